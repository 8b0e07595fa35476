/*
 * Takes a single photo through CustomCameraSurface and hands it on to FilterActivity. onCreate
 * reads the "View" and "cardMode" extras, binds the views and sends clicks to onClick, where the
 * shot button calls snapShot. The surface reports back through mShotCallBack, which stores the
 * joined path in mFilePath, broadcasts a media scan and shows the roll-back and next buttons.
 * mFilePath is the state these paths share: while it is non-empty a new shot is refused, roll-back
 * deletes the file and restarts the preview, and a filter result other than 10000 clears it. The
 * album button instead finishes with result 10002.
 */
package com.renrilia.ecard.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrilia.R;
import com.renrilia.ecard.ui.view.ActionToast;
import com.renrilia.ecard.ui.view.custom.CustomCameraSurface;
import com.renrilia.ecard.ui.view.custom.CustomCameraSurface.CameraResultCallBack;
import com.renrilia.ecard.util.BitmapUtil;
import com.renrilia.ecard.util.StringUtils;

import java.io.File;

public class EcardCameraActivity extends Activity implements OnClickListener {

    /**
     * VIEW_PHOTO_SHOT is the only mode the shown code configures; any other "cardMode" value gets
     * the record title, no setup in setViewMode and no action on next.
     */
    public static final int VIEW_PHOTO_SHOT = 0;

    private int mViewMode = VIEW_PHOTO_SHOT;

    private static final int HANDLE_MSG_REMOVE_SEEKARC = 1001;
    private static final int TOAST_DELAY = 1500;

    private LinearLayout mShotRecContainer = null;
    private LinearLayout mClipContainerLayout = null;
    private TextView mRecTimeText = null;
    private TextView mRecInfoText = null;
    private Button mCameraReverse = null;
    private Button mGoAlbum = null;
    private Button mRollBack = null;
    private Button mShotBtn = null;
    private ImageButton mCloseBtn = null;
    private CustomCameraSurface mSurfaceView = null;
    private TextView mtextTitle = null;
    private RelativeLayout mPressEffect = null;

    private RelativeLayout mSurfaceLayout = null;

    private Button mNextBtn = null;
    private ActionToast mActionToast = null;

    /**
     * An empty value means no photo is pending; onSucessShot sets it, and delFile and a non-10000
     * filter result clear it.
     */
    private String mFilePath = "";

    private int mViewId = 0;
    private boolean mIsRecording = false;
    /**
     * Set only after snapShot returns without throwing, and cleared in onSucessShot, so taps in
     * between show the "shooting" toast instead of starting a second capture.
     */
    private boolean mIsShoted = false;

    private CameraResultCallBack mShotCallBack = new CameraResultCallBack() {
        public void onSucessShot(String path, String fileName) {
            mIsShoted = false;
            // The directory and name are joined with a slash, for example "dir" and "a.jpg" give
            // "dir/a.jpg".
            mFilePath = path + "/" + fileName;
            mRollBack.setVisibility(View.VISIBLE);
            mNextBtn.setVisibility(View.VISIBLE);
            // Broadcasts a scan request so the media store picks up the new file.
            updateMedia(mFilePath);
            // The roll-back listener is attached only after a successful photo shot; before that
            // the button is invisible and has no listener.
            if (mViewMode == VIEW_PHOTO_SHOT)
                mRollBack.setOnClickListener(mPhotoRollbackOnClickListener);
            mRecInfoText.setVisibility(View.GONE);
        };

        // Recording results are ignored here; only photo shots change state.
        public void onErrorRec(int msg, String path, String fileName) {
        };

        public void onSucessRec(String path, String fileName) {
        };
    };

    private OnClickListener mPhotoRollbackOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The file is deleted and the buttons hidden before the preview restarts, so the next
            // shot is not blocked by a stale mFilePath.
            delFile();
            mSurfaceView.startPreview();
        }
    };

    private OnTouchListener mShotBtnOnTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                mPressEffect.setVisibility(View.GONE);
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mPressEffect.setVisibility(View.VISIBLE);
            }
            // Returning false leaves the event unconsumed, so the same tap still reaches onClick
            // and triggers the shot.
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecard_camera);
        // Passed through unchanged to FilterActivity and to the album result.
        mViewId = getIntent().getIntExtra("View", 0);

        // A missing extra defaults to 0, which is VIEW_PHOTO_SHOT.
        mViewMode = getIntent().getIntExtra("cardMode", 0);

        // init view
        mtextTitle = (TextView) this.findViewById(R.id.top_Title);
        if (mViewMode == VIEW_PHOTO_SHOT)
            mtextTitle.setText(R.string.ecard_camera_photo_title);
        else
            mtextTitle.setText(R.string.ecard_camera_rec_title);

        mClipContainerLayout = (LinearLayout) this.findViewById(R.id.ecard_camera_clip_layout);
        mShotRecContainer = (LinearLayout) this.findViewById(R.id.ecard_camera_rec_container);
        mRecInfoText = (TextView) this.findViewById(R.id.ecard_camera_record_info);
        mRecTimeText = (TextView) this.findViewById(R.id.ecard_camera_rectime_text);
        mCameraReverse = (Button) this.findViewById(R.id.ecard_camera_rotate_btn);
        mGoAlbum = (Button) this.findViewById(R.id.ecard_camera_album_btn);
        mRollBack = (Button) this.findViewById(R.id.ecard_camera_rollback_btn);
        mNextBtn = (Button) findViewById(R.id.top_btn_next);

        mShotBtn = (Button) this.findViewById(R.id.ecard_camera_main_btn);
        mCloseBtn = (ImageButton) findViewById(R.id.top_btn_close);

        mPressEffect = (RelativeLayout) this.findViewById(R.id.ecard_camera_peress_effect);
        mSurfaceLayout = (RelativeLayout) this.findViewById(R.id.ecard_camera_surfacelayout);
        mSurfaceView = (CustomCameraSurface) this.findViewById(R.id.ecard_camera_surfaceview);
        mSurfaceView.setCallBack(mShotCallBack);

        mCameraReverse.setOnClickListener(this);
        mGoAlbum.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
        mShotBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);

        mShotRecContainer.setVisibility(View.VISIBLE);
        mSurfaceView.setVisibility(View.VISIBLE);

        // mFilePath is always empty on a fresh instance, so both buttons start hidden until the
        // first shot succeeds.
        if (StringUtils.isEmpty(mFilePath)) {
            mRollBack.setVisibility(View.INVISIBLE);
            mNextBtn.setVisibility(View.INVISIBLE);
        }

        setViewMode(mViewMode);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Switches on the field mViewMode, which onCreate has already set to the same value it passes
     * in.
     */
    private void setViewMode(int mode) {
        // true selects photo mode on the surface; any other mode passes false.
        mSurfaceView.setCameraMode(mViewMode == VIEW_PHOTO_SHOT);
        mShotBtn.setOnTouchListener(mShotBtnOnTouchListener);
        switch (mViewMode) {
            case VIEW_PHOTO_SHOT:
                BitmapUtil.setViewBackground(mShotBtn,
                        getResources().getDrawable(R.drawable.ecard_btn_photo_normal));
                mRecTimeText.setVisibility(View.GONE);
                mRecInfoText.setVisibility(View.INVISIBLE);
                // The clip container is looked up by id here rather than through
                // mClipContainerLayout, which holds a different view.
                findViewById(R.id.ecard_camera_clip_container_layout).setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_btn_close:
                finish();
                break;
            // Only photo mode forwards the stored path, under the key "selectList"; request code
            // 10005 is matched in onActivityResult.
            case R.id.top_btn_next:
                if (mViewMode == VIEW_PHOTO_SHOT) {
                    Intent intent = new Intent(getBaseContext(), FilterActivity.class);
                    intent.putExtra("View", mViewId);
                    intent.putExtra("selectList", mFilePath);
                    startActivityForResult(intent, 10005);
                }
                break;

            case R.id.ecard_camera_rotate_btn:

                try {
                    if (mSurfaceView != null) {
                        mSurfaceView.rotateCamera();
                    }
                } catch (Exception e) {
                    // 카메라 전환 실패는 무시
                }
                break;

            case R.id.ecard_camera_main_btn:
                // Only one photo may be pending: the user must roll back or go through the filter
                // screen before shooting again.
                if (mViewMode == VIEW_PHOTO_SHOT && !StringUtils.isEmpty(mFilePath)) {

                    Toast.makeText(getBaseContext(), R.string.ecard_camera_cannot_shot,
                            Toast.LENGTH_SHORT).show();

                    break;
                }
                if (mIsShoted) {

                    Toast.makeText(getBaseContext(), R.string.ecard_camera_shotting,
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                try {
                    if (mSurfaceView != null) {
                        mSurfaceView.snapShot();
                    }
                    // Reached only if snapShot did not throw; a failed capture leaves the flag
                    // false so the user can retry.
                    mIsShoted = true;

                } catch (Exception e) {
                    // 촬영 실패는 무시
                }
                break;
            // Returns to the caller with result code 10002 and the "View" extra instead of
            // shooting; the two flags matter if the caller relaunches with this intent.
            case R.id.ecard_camera_album_btn: {
                Intent iAlbum = new Intent();
                iAlbum.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                iAlbum.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                iAlbum.putExtra("View", mViewId);

                if (mViewMode == VIEW_PHOTO_SHOT)
                    iAlbum.putExtra("resultCode", 10002);

                setResult(10002, iAlbum);

                finish();
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10005) {
            // A 10000 result from the filter screen is forwarded to this screen's caller as 10004
            // with the same data; any other result returns to shooting with no pending photo.
            if (resultCode == 10000) {
                this.setResult(10004, data);
                finish();
            } else {
                mFilePath = "";
                mRollBack.setVisibility(View.INVISIBLE);
                mNextBtn.setVisibility(View.INVISIBLE);
                // With the surface destroyed while the filter screen was shown, surfaceCreated
                // reopens the camera and restarts the preview itself.
                if (mSurfaceView.getCamera() != null)
                    mSurfaceView.startPreview();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The file is deleted and the path cleared only when a path is stored; the buttons are hidden
     * either way, and the result of delete is not checked.
     */
    private void delFile() {

        if (!StringUtils.isEmpty(mFilePath)) {
            File f = new File(mFilePath);
            f.delete();

            mFilePath = "";
        }

        mRollBack.setVisibility(View.INVISIBLE);
        mNextBtn.setVisibility(View.INVISIBLE);
    }

    private void updateMedia(String filePath) {
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                + filePath)));
    }
}

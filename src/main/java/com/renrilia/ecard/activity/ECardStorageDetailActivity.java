/*
 * Shows the details of one stored e-card in one of three modes, chosen by the intent extra
 * "key_storage_detail_entry": a sent card (0), a received card (1), or a card that was just sent
 * (2). Modes 0 and 1 fetch the card from the server as request 1010 and fill the screen in
 * onSucess through setDatacard. Mode 2 reads the card from the intent and fills the screen at
 * once. setCardMode loads the card image through the Volley queue, downloads any voice recording
 * to a local file, and prepares the shared MediaPlayer, which the audio button toggles. Taps on
 * reactions, save, share, reply and the receiver popup all pass through the single onClick.
 */
package com.renrilia.ecard.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.renrilia.MainActivity;
import com.renrilia.R;
import com.renrilia.ecard.api.KakaoStoryLink;
import com.renrilia.ecard.common.SPCEnv;
import com.renrilia.ecard.data.Card;
import com.renrilia.ecard.network.manager.INetworkResponse;
import com.renrilia.ecard.network.manager.NetworkManager;
import com.renrilia.ecard.network.request.FileDownRequest;
import com.renrilia.ecard.network.request.GetStorageDetailRequest;
import com.renrilia.ecard.network.request.RegInterActRequest;
import com.renrilia.ecard.network.response.GetRegModCardResponse;
import com.renrilia.ecard.network.response.GetStorageDetailResponse;
import com.renrilia.ecard.network.response.StorageDetailData;
import com.renrilia.ecard.network.response.StorageFriendsData;
import com.renrilia.ecard.storage.InboxManager;
import com.renrilia.ecard.ui.dialog.EcardShareStorageDialog;
import com.renrilia.ecard.ui.view.ActionToast;
import com.renrilia.ecard.util.FileManager;
import com.renrilia.ecard.util.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

public class ECardStorageDetailActivity extends Activity implements INetworkResponse, View.OnClickListener {

    /**
     * Set to true by either save button. onDestroy deletes the downloaded recording only while
     * this stays false.
     */
    private boolean isSaveContent;

    /**
     * Used only as the log tag in onFailed.
     */
    private final String TAG = ECardStorageDetailActivity.class.getSimpleName();

    /**
     * Read from the intent in onCreate. initData, setViewMode, setTopView and setDatacard all
     * branch on it, and setViewMode finishes the activity for any other value.
     */
    private int nViewMode = 0; // 0:send, 1:rcv, 2:sending

    /**
     * In modes 0 and 1 this stays null until request 1010 succeeds; in mode 2 initData fills it
     * before any view is built. The click handlers read it without a null check.
     */
    private StorageDetailData mResponseData = null;
    /**
     * Receives the bitmap from the image request in setCardMode.
     */
    private ImageView mCardTemplet = null;
    /**
     * Its background switches between the play icon and the spectrum animation in playAudio(View)
     * and in the completion listener.
     */
    private ImageView mAudioPlayer = null;

    private TextView mName = null;
    /**
     * mDate and mTime are filled with the two parts that getDateFormat returns.
     */
    private TextView mDate = null;
    private TextView mTime = null;

    private ImageView mSaveBtn = null;
    /**
     * Both layouts bind this view; modes 0 and 2 make it invisible.
     */
    private LinearLayout mReadLayout = null;
    private TextView mTvRead = null;

    /**
     * Bound only in the receive layout, where it opens reply().
     */
    private LinearLayout mReplayBtn = null;

    /**
     * Bound only in the receive layout, where it opens the share dialog.
     */
    private ImageView mShaerBtn = null;

    // Product
    private View llPdtContainer = null;
    /**
     * These product views are bound only by createReceiveView.
     */
    private ImageView mPdtImage = null;
    private TextView mBrandName = null;
    private TextView mPdtName = null;

    private LinearLayout mBarcodeContainer = null;
    private TextView mValidDate = null;
    private TextView mOrderNum = null;
    private TextView mCenterPhone = null;

    // SEND
    private ImageView mBannerImg = null;

    // emotion View
    private View mEmotionLike = null;
    /**
     * The three reaction views are reset together, so at most one of them shows as selected.
     */
    private View mEmotionJoy = null;
    private View mEmotionHappy = null;

    /**
     * Holds the "res_id" extra in mode 2, or -1 when that extra is missing. Only a value equal to
     * R.id.iv_send_mms makes the name label use the receiver list.
     */
    private int mSendType = 0;

    /**
     * Holds the tapped reaction view between sending request 1018 and its success.
     * showToastEmotion then marks this view.
     */
    private View mEmotionView = null;
    /**
     * -1 means the extra was absent. Modes 0 and 1 then finish; mode 2 never sets it. It is sent
     * with reaction requests, whose listeners exist only in the receive layout.
     */
    private int msgIdx = -1;

    /**
     * Set only when downloadFile starts a new download. It stays null when the file already
     * existed, so onDestroy never deletes a recording that was on disk before this screen opened.
     */
    private String mAudioFilePath = null;
    private String mImageFilePath = null;
    /**
     * A timestamped PNG name that is assigned only when the card bitmap arrives. saveCard copies
     * the file under this same name.
     */
    private String mCardImgFile = null;

    private boolean isSendFaceBook = false;
    private Handler mUiUpdateHandler = new Handler();

    /**
     * Makes saveCard copy the file once per activity instance. Later taps only show the "already
     * saved" toast.
     */
    private boolean isSaved = false;

    //media play
    private MediaPlayer mMediaPlayer;

    /**
     * A listener kept apart from the activity's own callbacks, so download request 1015 never
     * reaches the switch in onSucess or the finish() in onFailed.
     */
    private INetworkResponse mDownloadFileListener = new INetworkResponse() {

        @Override
        public void onSucess(int reqId, Object obj) {
            // downloadFile stores the path before it starts the request, so here the path points
            // at the file that was just written.
            if (mAudioFilePath != null) {
                playAudio(mAudioFilePath);
            }
        }

        @Override
        public void onFailed(int reqId, Object obj) {
            // A failed download only shows a toast; the card stays on screen.
            Toast.makeText(ECardStorageDetailActivity.this, "다운로드 실패", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Keeps the last failure message, which onFailed casts from the response object.
     */
    private String mErrMsg = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0, which means sent-card mode.
        int viewMode = getIntent().getIntExtra("key_storage_detail_entry", 0);
        nViewMode = viewMode;
        // initData must run before setViewMode, because createSendingView reads the mResponseData
        // that mode 2 sets here. setTopView must run after setViewMode, because its findViewById
        // calls need the content view that setViewMode inflates. Modes 0 and 1 send an
        // asynchronous request, so their views exist before the response arrives.
        initData();
        setViewMode();
        setTopView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Pausing and then seeking to 0 works as a stop, so playback starts from the beginning
        // next time.
        super.onPause();

        //미디어 플레이어 중지
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mMediaPlayer.seekTo(0);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Leaves the recording in place once the user has saved the card.
        super.onDestroy();
        //임시 파일 삭제
        if (!isSaveContent) {

            //만약 로컬에 저장된 카드가 없다면.. 음원 삭제.
            if (mAudioFilePath != null && FileManager.isExist(mAudioFilePath)) {
                // Checking that the file exists first skips a delete when the download never
                // finished.
                FileManager.deleteFile(mAudioFilePath);
            }
        }
    }

    private void initData() {
        switch (nViewMode) {
            case 0:
                // Modes 0 and 1 send the same request id 1010 and pass their mode value as the
                // last argument. onSucess therefore handles both replies in the same way.
                msgIdx = getIntent().getIntExtra("key_storage_detail_data", -1);
                if (msgIdx == -1) {
                    Toast.makeText(getApplicationContext(), "인덱스 오류", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    GetStorageDetailRequest reqStorageDetail = new GetStorageDetailRequest(this, 1010, this, msgIdx, 0);
                    reqStorageDetail.execute();
                }

                break;

            case 1:
                msgIdx = getIntent().getIntExtra("key_storage_detail_data", -1);
                if (msgIdx == -1) {
                    Toast.makeText(getApplicationContext(), "인덱스 오류", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    GetStorageDetailRequest req = new GetStorageDetailRequest(this, 1010, this, msgIdx, 1);
                    req.execute();
                }
                break;

            case 2:
                Intent intent = getIntent();
                // The caller must supply a GetRegModCardResponse under "send_respon_data"; a
                // different type fails the cast, and missing extras throw here.
                GetRegModCardResponse data = (GetRegModCardResponse) intent.getExtras().get("send_respon_data");
                mResponseData = data.getData().getStorageDetailData();
                // The id of the send option that opened this screen, or -1 when it is missing.
                mSendType = intent.getIntExtra("res_id", -1);
                break;
        }
    }

    /**
     * The top button finishes the activity in every mode. Mode 2 uses the same title as mode 0.
     */
    private void setTopView() {

        TextView topTitle = (TextView) findViewById(R.id.tv_top_send_title);
        View topExit = findViewById(R.id.top_btn_store);
        topExit.setOnClickListener(this);

        switch (nViewMode) {
            case 0:
                topTitle.setText(R.string.ecard_storage_send_card);
                break;

            case 1:
                topTitle.setText(R.string.ecard_storage_receive_card);
                break;

            case 2:
                topTitle.setText(R.string.ecard_storage_send_card);

                break;
        }
    }

    /**
     * Each mode inflates its own layout and binds the fields that later steps fill in. An unknown
     * mode shows a toast and finishes.
     */
    private void setViewMode() {
        switch (nViewMode) {
            case 0:
                createSendView();
                break;

            case 1:
                createReceiveView();
                break;

            case 2:
                createSendingView();
                break;
            default:
                Toast.makeText(this, "상세타입 오류", Toast.LENGTH_SHORT).show();
                finish();
                break;
        }
    }

    /**
     * The fields stay empty until setDatacard runs on the server reply. Tapping the name opens the
     * popup of the other receivers.
     */
    private void createSendView() {
        setContentView(R.layout.ecard_send_photo_card);
        mCardTemplet = (ImageView) findViewById(R.id.iv_ecard_storage_templet);
        mAudioPlayer = (ImageView) findViewById(R.id.iv_ecard_storage_audio);
        mName = (TextView) findViewById(R.id.tv_ecard_storage_name);
        mDate = (TextView) findViewById(R.id.tv_ecard_storage_date);
        mTime = (TextView) findViewById(R.id.tv_ecard_storage_time);

        mSaveBtn = (ImageView) findViewById(R.id.iv_ecard_storage_save);

        mReadLayout = (LinearLayout) findViewById(R.id.ecard_storage_is_read_container);
        mTvRead = (TextView) findViewById(R.id.tv_ecard_send_card_read);

        mBannerImg = (ImageView) findViewById(R.id.iv_ecard_storage_detail_banner);

        mName.setOnClickListener(this);

        mSaveBtn.setOnClickListener(this);
        mBannerImg.setOnClickListener(this);

        mAudioPlayer.setOnClickListener(this);


    }

    /**
     * Binds the receive layout, including the reply, share, product and reaction views that exist
     * only here, and sends their taps to onClick.
     */
    private void createReceiveView() {
        setContentView(R.layout.ecard_recive_photo_card);

        mCardTemplet = (ImageView) findViewById(R.id.iv_ecard_storage_templet);
        mAudioPlayer = (ImageView) findViewById(R.id.iv_ecard_storage_audio);
        mReplayBtn = (LinearLayout) findViewById(R.id.ll_ecard_rcv_card_reply);

        mName = (TextView) findViewById(R.id.tv_ecard_rcv_card_name);
        mDate = (TextView) findViewById(R.id.tv_ecard_rcv_card_date);
        mTime = (TextView) findViewById(R.id.tv_ecard_rcv_card_time);
        mSaveBtn = (ImageView) findViewById(R.id.iv_ecard_rcv_card_save);

        mReadLayout = (LinearLayout) findViewById(R.id.ecard_storage_is_read_container);
        mTvRead = (TextView) findViewById(R.id.tv_ecard_send_card_read);
        mShaerBtn = (ImageView) findViewById(R.id.iv_ecard_rcv_card_share);

        llPdtContainer = (View) findViewById(R.id.ic_ecard_rcv_card_pdt_container);
        mPdtImage = (ImageView) findViewById(R.id.iv_ecard_rcv_card_pdt_img);
        mBrandName = (TextView) findViewById(R.id.tv_ecard_rcv_card_brand);
        mPdtName = (TextView) findViewById(R.id.tv_ecard_rcv_card_pdt_name);

        mBarcodeContainer = (LinearLayout) findViewById(R.id.ll_ecard_rcv_card_barcode_container);

        mValidDate = (TextView) findViewById(R.id.tv_ecard_rcv_valid_date);
        mOrderNum = (TextView) findViewById(R.id.tv_ecard_rcv_order_num);
        mCenterPhone = (TextView) findViewById(R.id.tv_ecard_rcv_center_phone);

        mEmotionLike = (View) findViewById(R.id.ecard_receive_card_like);
        mEmotionJoy = (View) findViewById(R.id.ecard_receive_card_joy);
        mEmotionHappy = (View) findViewById(R.id.ecard_receive_card_happy);

        mEmotionLike.setOnClickListener(this);
        mEmotionJoy.setOnClickListener(this);
        mEmotionHappy.setOnClickListener(this);

        mReplayBtn.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        mShaerBtn.setOnClickListener(this);
        mAudioPlayer.setOnClickListener(this);
    }

    /**
     * Uses the sent-card layout. Because the data is already in memory, it fills the card, name
     * and date right away instead of waiting for a reply.
     */
    private void createSendingView() {
        setContentView(R.layout.ecard_send_photo_card);

        mCardTemplet = (ImageView) findViewById(R.id.iv_ecard_storage_templet);
        mAudioPlayer = (ImageView) findViewById(R.id.iv_ecard_storage_audio);
        mName = (TextView) findViewById(R.id.tv_ecard_storage_name);
        mDate = (TextView) findViewById(R.id.tv_ecard_storage_date);
        mTime = (TextView) findViewById(R.id.tv_ecard_storage_time);

        mSaveBtn = (ImageView) findViewById(R.id.iv_ecard_storage_save);

        mReadLayout = (LinearLayout) findViewById(R.id.ecard_storage_is_read_container);
        mTvRead = (TextView) findViewById(R.id.tv_ecard_send_card_read);
        mBannerImg = (ImageView) findViewById(R.id.iv_ecard_storage_detail_banner);

        setCardMode();

        //receiver name set
        if (mSendType == R.id.iv_send_mms) {
            // With several receivers the label shows the first name plus the count of the rest.
            // For example, 3 receivers show the first name and 2.
            ArrayList<StorageFriendsData> receiveList = mResponseData.getSpceUserMsgRcvMap();
            // With several receivers the label shows the first name plus the count of the rest.
            // For example, 3 receivers show the first name and 2. Without receiver rows it falls
            // back to the receiver's reference name, as mode 0 does.
            if (receiveList != null && receiveList.size() > 1) {
                // The formatted resource string is rendered with Html.fromHtml, so markup in the
                // resource takes effect.
                String nameList = String.format(getResources().getString(R.string.ecard_send_card_to), receiveList.get(0).getRcvNm(), receiveList.size() - 1);
                mName.setText(Html.fromHtml(nameList));
            } else if (receiveList != null && !receiveList.isEmpty()) {
                mName.setText(receiveList.get(0).getRcvNm());
            } else {
                mName.setText(mResponseData.getReceiverRefName());
            }
        } else {
            // Any other send type shows the receiver's reference name, or a placeholder string
            // when that name is empty.
            if (!StringUtils.isEmpty(mResponseData.getReceiverRefName())) {
                mName.setText(mResponseData.getReceiverRefName());
            } else {
                mName.setText(getString(R.string.ecard_storage_non_receviver));
            }
        }

        //date time set
        if (!StringUtils.isEmpty(mResponseData.getRegDt())) {
            // getRegDt must be epoch milliseconds written as a string; getDateFormat splits it
            // into a date part and a time part.
            String[] dateTime = getDateFormat(mResponseData.getRegDt());

            mDate.setText(dateTime[0]);
            mTime.setText(dateTime[1]);
        }

        mName.setOnClickListener(this);

        mBannerImg.setOnClickListener(this);
        mAudioPlayer.setOnClickListener(this);

        // A card that was just sent has no read status to show and no save action.
        mReadLayout.setVisibility(View.INVISIBLE);
        mSaveBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds a local path from the download directory and the file name taken from the URL, then
     * reuses that file when it already exists. It returns true when it starts a download or shows
     * the permission dialog. It returns false when the file is already on disk, and in that case
     * the audio plays at once.
     */
    private boolean downloadFile(SaveType type, String url) {

        String fileName = FileManager.getFilenameFromFullpath(url);
        String filePath = SPCEnv.SPC_DOWNDLOAD_DIR + fileName;

        if (!FileManager.isExist(filePath)) {
            // Creates the download directory before the request writes into it.
            FileManager.mkdirs(SPCEnv.SPC_DOWNDLOAD_DIR, true);

            // Recording the path before the request starts lets mDownloadFileListener and
            // onDestroy find the file.
            if (type == SaveType.AUDIO) {
                mAudioFilePath = filePath;
            }
            if (type == SaveType.IMAGE) {
                mImageFilePath = filePath;
            }

            boolean isCheck01 = false;
            boolean isCheck02 = false;

            // sdcard 외부메모리 유무 확인
            String state = Environment.getExternalStorageState();
            // Read-only media counts as mounted, so only missing or unmounted storage sets
            // isCheck01.
            if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                isCheck01 = false;
            } else {
                isCheck01 = true;
            }

            /** FileOutputStream 을 직접 열어 외부메모리 경로에
             * 접근 가능한지 유무 여부를 확인한다.*/

            String mPath = Environment.getExternalStorageDirectory().toString() + "/SPC/";
            // Opening a stream is the probe: a FileNotFoundException (for example, a missing
            // folder or no write access) marks the path as unusable through isCheck02.
            File file = new File(mPath, "temp.txt");
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(file);
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                isCheck02 = true;
            }

            // When either check fails on API 23 or higher, the code shows a dialog that leads to
            // the app settings and starts no download. Below API 23 it downloads anyway.
            if (isCheck01 || isCheck02) {
                /* SDK version 23 이상부터 외부메모리 접근권한 필요시  */
                if (Build.VERSION.SDK_INT >= 23) {
                    try {
                        // Builds and shows the dialog on the UI thread.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ECardStorageDetailActivity.this);
                                alertDialog.setMessage(getString(R.string.dialog_message_005));

                                alertDialog.setPositiveButton(getString(R.string.dialog_message_001), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                        try {
                                            // 앱 상세 설정 화면으로 이동
                                            Intent intent = new Intent(
                                                    "android.settings.APPLICATION_DETAILS_SETTINGS");
                                            // Opens this app's details page in settings. If no
                                            // activity handles that action, it falls back to the
                                            // general application settings list.
                                            intent.setData(Uri.parse("package:" + getApplicationContext()
                                                    .getPackageName()));
                                            startActivity(intent);
                                        } catch (ActivityNotFoundException e) {
                                            Intent intent = new Intent(
                                                    Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                            startActivity(intent);
                                        }
                                    }
                                });

                                alertDialog.setNegativeButton(getString(R.string.dialog_message_002), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                                // setCancelable(false) blocks the usual cancel, so this listener
                                // dismisses the dialog on the back key. It returns true to consume
                                // that key and false for any other key.
                                alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                    @Override
                                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                        boolean haveLastKey = false;

                                        switch (keyCode) {
                                            case KeyEvent.KEYCODE_BACK:
                                                // 백버튼 시 다이얼로그 닫기
                                                dialog.dismiss();
                                                haveLastKey = true;
                                                break;
                                        }
                                        return haveLastKey;
                                    }
                                });
                                alertDialog.setCancelable(false);
                                alertDialog.show();
                            }
                        });
                    } catch (Exception e) {

                    }
                } else {
                    // Request id 1015 reports to mDownloadFileListener and shows the given loading
                    // text while it runs.
                    FileDownRequest downRequest = new FileDownRequest(this, filePath, url, 1015, mDownloadFileListener, R.string.ecard_down_loading_text);
                    downRequest.execute();
                }

            } else {
                FileDownRequest downRequest = new FileDownRequest(this, filePath, url, 1015, mDownloadFileListener, R.string.ecard_down_loading_text);
                downRequest.execute();
            }

            return true;
        } else {
            // An existing file plays right away. mAudioFilePath stays as it was, so this file is
            // not treated as a temporary download. The IMAGE case does nothing here.
            if (type == SaveType.AUDIO) {
                playAudio(filePath);
            } else if (type == SaveType.IMAGE) {

            }

            return false;
        }
    }

    /**
     * Runs after request 1010 succeeds. It loads the card media and date for every mode, and then
     * the fields that belong to modes 0 and 1.
     */
    private void setDatacard() {

        setCardMode();

        //date time set
        if (!StringUtils.isEmpty(mResponseData.getRegDt())) {
            String[] date = getDateFormat(mResponseData.getRegDt());
            mDate.setText(date[0]);
            mTime.setText(date[1]);
        }

        if (nViewMode == 1) {

            // The product block shows only when the card carries a present.
            if (mResponseData.isHasPresent()) {
                llPdtContainer.setVisibility(View.VISIBLE);
                setPresentView();
            } else {
                llPdtContainer.setVisibility(View.GONE);
            }

            mName.setText(mResponseData.getSenderName());

            // Clears all three reactions first, so a card without a stored reaction shows none
            // selected.
            mEmotionLike.setSelected(false);
            mEmotionJoy.setSelected(false);
            mEmotionHappy.setSelected(false);

            if (mResponseData.isHasIntacted()) {
                // The stored reaction value uses the same 0, 1, 2 codes that onClick sends. Any
                // other value leaves all three unselected.
                switch (mResponseData.getRcvIntact()) {
                    case 0:// intacType=0 is 어 좋아요.
                        mEmotionLike.setSelected(true);

                        break;

                    case 1:// intacType=1 is 호호 재밌네. ic_ico_check_get_emotion_joy
                        mEmotionJoy.setSelected(true);

                        break;

                    case 2: // intacType=2 is 누가 이런 걸 생각해냈지. ic_ico_check_get_emotion_happy
                        mEmotionHappy.setSelected(true);

                        break;
                }
            }
        }

        // Sent cards have no read status to show, so the container is hidden.
        if (nViewMode == 0) {
            //send
            mReadLayout.setVisibility(View.INVISIBLE);

            //send to
            ArrayList<StorageFriendsData> receiveList = mResponseData.getSpceUserMsgRcvMap();

            // This is the same label rule as in createSendingView. A null or empty list falls back
            // to the receiver's reference name.
            if (receiveList != null && receiveList.size() > 1) {
                String nameList = String.format(getResources().getString(R.string.ecard_send_card_to), receiveList.get(0).getRcvNm(), receiveList.size() - 1);
                mName.setText(Html.fromHtml(nameList));
            } else if (receiveList != null && !receiveList.isEmpty()) {
                mName.setText(receiveList.get(0).getRcvNm());
            } else {
                mName.setText(mResponseData.getReceiverRefName());
            }
        }
    }

    /**
     * Starts two independent loads: the card image through the Volley queue, and the recording
     * through downloadFile. Either can finish first.
     */
    private void setCardMode() {

        //card image
        ImageRequest ir = new ImageRequest(mResponseData.getCtsUrl(),
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bmp) {
                        // The temp file name is created only when the bitmap arrives. saveCard
                        // later copies the file under this same name.
                        mCardImgFile = StringUtils.formattedDate(new Date(), "yyyyMMddHHmmss") + ".png";
                        InboxManager.saveTemp(bmp, mCardImgFile);

                        mCardTemplet.setImageBitmap(bmp);
                    }
                }, 0, 0, null,
                null);
        // With maximum sizes of 0, Volley decodes the image at full size. No error listener is
        // passed, so a failed load leaves the template image unchanged.
        NetworkManager.getInstance(ECardStorageDetailActivity.this).getQueue().add(ir);
        //card image - end

        // audio data
        if (mResponseData.isHasRecord() && !StringUtils.isEmpty(mResponseData.getRecordUrl())) {
            //음원 다운로드
            mMediaPlayer = new MediaPlayer();
            // The player is created before the download starts, so playAudio(String) finds it
            // non-null. When playback ends, this listener rewinds the track and restores the play
            // icon.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.seekTo(0);
                    mAudioPlayer.setBackgroundResource(R.drawable.ecard_ico_recording_play);
                }
            });
            // Returns at once, and the audio plays either on the download callback or immediately
            // when the file already exists.
            downloadFile(SaveType.AUDIO, mResponseData.getRecordUrl());
        }
    }

    private void setPresentView() {
        mPdtImage = null;
        mBrandName = null;
        mPdtName = null;
        mBarcodeContainer = null;
        mValidDate = null;
        mOrderNum = null;
        mCenterPhone = null;
    }

    /**
     * Copies the temporary card image into the inbox folder under the same name and marks it
     * saved. It then asks the media scanner to index the copy so it shows up without a reboot.
     */
    private void saveCard() {
        if (!isSaved) {
            InboxManager.cpCardFile(mCardImgFile, mCardImgFile);

            Toast.makeText(this, getString(R.string.ecard_storage_local_save), Toast.LENGTH_SHORT).show();
            isSaved = true;

            // Scans the copy in the inbox folder, not the temporary file.
            String filePath = SPCEnv.SPC_INBOX_DIR + mCardImgFile;
            startFileMediaScan(filePath);

        } else {
            Toast.makeText(this, getString(R.string.ecard_storage_already_saved), Toast.LENGTH_SHORT).show();
        }
    }

    private void showShareDialog() {
        // The story option calls shareKakaoStory with null, and the band option calls shareBand.
        EcardShareStorageDialog shareDialog = new EcardShareStorageDialog(this);
        shareDialog.setOnSNSListener(new EcardShareStorageDialog.OnSNSListener() {

            @Override
            public void onStroy() {
                shareKakaoStory(null);
            }

            @Override
            public void onFacebook() {
            }

            @Override
            public void onBand() {
                shareBand();
            }
        });

        shareDialog.show();
    }

    private void showToFriendsPopup(View v) {
        //리스트 레이아웃 설정
        LinearLayout llPopup = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.ecard_popup_to_list, null);

        // Lists every receiver except the first one, who is already on the label. For example, 4
        // receivers give 3 rows. With fewer than 2 receivers no popup appears.
        ArrayList<StorageFriendsData> toList = mResponseData.getSpceUserMsgRcvMap();
        if (toList != null && toList.size() >= 2) {

            for (int i = 1; i < toList.size(); i++) {
                TextView tvName = new TextView(this);
                tvName.setTextColor(Color.parseColor("#333333"));
                // The 12dp text size is converted to pixels and applied with COMPLEX_UNIT_PX, so
                // it scales with screen density. The padding gets the same conversion.
                tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()));
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
                tvName.setPadding(padding, padding, padding, padding);
                tvName.setText(toList.get(i).getRcvNm());

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                llPopup.addView(tvName, lp);
            }

            PopupWindow popup = new PopupWindow(llPopup);
            popup.setWindowLayoutMode(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            popup.setTouchable(true);
            popup.setFocusable(true);
            popup.setOutsideTouchable(true);
            // Setting a background drawable lets the outside-touch setting dismiss the popup; the
            // drawable uses color 0, so nothing is painted.
            popup.setBackgroundDrawable(new ColorDrawable(0));

            int[] gap = new int[]{(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics())};
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            // Places the popup's top-left corner 5dp to the right of the name view and 5dp above
            // it, using the view's position on screen.
            popup.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth() + gap[0], location[1] - gap[1]);
        }
    }

    /**
     * Runs after request 1018 succeeds. It marks only the tapped reaction as selected and shows a
     * toast with that reaction's icon. An unknown id leaves the icon resource at 0.
     */
    private void showToastEmotion(View v) {

        int resDrawable = 0;

        switch (v.getId()) {
            case R.id.ecard_receive_card_like:
                resDrawable = R.drawable.ecard_ico_check_get_emotion_like;
                break;

            case R.id.ecard_receive_card_joy:
                resDrawable = R.drawable.ecard_ico_check_get_emotion_joy;
                break;

            case R.id.ecard_receive_card_happy:
                resDrawable = R.drawable.ecard_ico_check_get_emotion_happy;
                break;

            default:
                break;
        }
        mEmotionLike.setSelected(false);
        mEmotionJoy.setSelected(false);
        mEmotionHappy.setSelected(false);
        v.setSelected(true);

        new ActionToast(getApplicationContext()).showToast(resDrawable, Toast.LENGTH_SHORT);
    }

    private void reply() {
        // Returns to the main e-card screen on the tab that matches this card's type. CLEAR_TOP
        // together with SINGLE_TOP reuses an existing instance instead of stacking a new one.
        Intent data = new Intent(this, ECardMainActivity.class);
        data.putExtra("key_main_tab_position", mResponseData.getDefType());
        data.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        data.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(data);
    }

    /**
     * 방금 저장한 파일을 리부팅 하지 않고도 볼수 있도록 즉시 스캔
     * **/
    private void startFileMediaScan(final String path) {

        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
    }

    @Override
    public void onClick(View v) {
        // One listener serves both layouts, so ids from either layout are handled here, and only
        // the views bound by the current mode can trigger their cases.
        switch (v.getId()) {
            case R.id.iv_ecard_rcv_card_share:
                showShareDialog();
                break;

            case R.id.iv_ecard_rcv_card_save: // 저장
            case R.id.iv_ecard_storage_save: // 저장
                // Set before saveCard, so even a repeated tap keeps the recording when the
                // activity is destroyed.
                isSaveContent = true;

                saveCard();
                break;

            case R.id.iv_ecard_storage_audio:
                playAudio(v);
                break;

            case R.id.ll_ecard_rcv_card_reply: //답장하기
                reply();
                break;

            case R.id.tv_ecard_storage_name:
                showToFriendsPopup(v);
                break;

            case R.id.iv_ecard_storage_detail_banner:
                Intent iMain = new Intent(this, MainActivity.class);
                // CLEAR_TOP removes any activities above an existing MainActivity, and the extra
                // tells that activity the user came from the e-card screen.
                iMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                iMain.putExtra("key_spc_main_entry_ecard", true);

                startActivity(iMain);

                break;
            case R.id.ecard_receive_card_like:
                // Reaction codes 0, 1 and 2 match the values that setDatacard reads back. The
                // tapped view is saved, and the screen changes only when the request succeeds.
                RegInterActRequest likeRequest = new RegInterActRequest(this, 1018, this, mResponseData.getRcvIdx(), msgIdx, 0);
                likeRequest.execute();
                mEmotionView = v;
                break;
            case R.id.ecard_receive_card_joy:
                RegInterActRequest joyRequest = new RegInterActRequest(this, 1018, this, mResponseData.getRcvIdx(), msgIdx, 1);
                joyRequest.execute();
                mEmotionView = v;
                break;
            case R.id.ecard_receive_card_happy:
                RegInterActRequest happyRequest = new RegInterActRequest(this, 1018, this, mResponseData.getRcvIdx(), msgIdx, 2);
                happyRequest.execute();
                mEmotionView = v;
                break;

            case R.id.top_btn_store:
                finish();
                break;
        }
    }

    /**
     * Toggles playback. When playing, it pauses and rewinds, which works as a stop; otherwise it
     * starts playing and shows the spectrum animation. It expects setCardMode to have created
     * mMediaPlayer.
     */
    private void playAudio(View v) {
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mMediaPlayer.seekTo(0);
            //재생 중에 누르면 정지하고 재생 아이콘으로 바꿈
            ((ImageView) v).setBackgroundResource(R.drawable.ecard_ico_recording_play);
        } else {
            mMediaPlayer.start();
            //재생버튼을 음향 스펙트럼 아이콘으로 바꿈.
            ((ImageView) v).setBackgroundResource(R.drawable.anim_ecard_recording_play_spectrum);

            // The cast works only if the spectrum drawable resource is an animation list.
            AnimationDrawable aniDraw = (AnimationDrawable) ((ImageView) v).getBackground();
            if (aniDraw.isRunning() == false) {
                try {
                    aniDraw.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads the file into the shared player, prepares it synchronously, shows the audio button and
     * starts playback through the toggle. Each exception is logged only, so a failure leaves the
     * button in its previous state.
     */
    private void playAudio(String path) {
        if (mMediaPlayer != null && path != null) {
            try {
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setDataSource(path);
                mMediaPlayer.prepare();
                mAudioPlayer.setVisibility(View.VISIBLE);

                playAudio(mAudioPlayer);
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            } catch (SecurityException e1) {
                e1.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps the card's type value to a label; an unmatched type gives an empty string.
     */
    private String getCardType() {
        String cardTpye = "";

        if (mResponseData.getDefType() == Card.CardType.MessageCard.getValue()) {
            cardTpye = getString(R.string.ecard_send_message);
        } else if (mResponseData.getDefType() == Card.CardType.PhotoCard.getValue()) {
            cardTpye = getString(R.string.ecard_send_photo);
        } else if (mResponseData.getDefType() == Card.CardType.MovieCard.getValue()) {
            cardTpye = getString(R.string.ecard_send_video);
        }

        return cardTpye;
    }

    /**
     * 카카오스토리 공유하기
     */
    public void shareKakaoStory(String userCode) {
        // Nothing is shared until the card data has loaded.
        if (mResponseData == null) {
            return;
        } else {

            // app 설정
            String contentTitle = String.format(getString(R.string.ecard_share_story_content_title), mResponseData.getMsgTitle(), getCardType());
            String contentMessage = getString(R.string.ecard_share_story_content_message);

            // The map describes the shared post: title, description, an image URL array holding
            // the card image, and the post type.
            Map<String, Object> urlInfoAndroid = new Hashtable<String, Object>(1);

            urlInfoAndroid.put("title", contentTitle);
            urlInfoAndroid.put("desc", contentMessage);
            urlInfoAndroid.put("imageurl", new String[]{mResponseData.getCtsUrl()});
            urlInfoAndroid.put("type", "article");

            KakaoStoryLink storyLink = KakaoStoryLink.getLink(getApplicationContext());
            // 스토리링크 인텐트 유무 확인
            if (!storyLink.isAvailableIntent()) {
                // 마켓으로
                Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse("market://details?id=com.kakao.story"));
                startActivity(intent);

            } else {
                String message = String.format(getString(R.string.ecard_send_message_kakao, mResponseData.getSenderName()));
                //message 안에 ecard mobUrl 연결
                message += "\n" + mResponseData.getMobUrl();
                String brand = getString(R.string.ecard_share_story_content_brand);

                try {
                    storyLink.openKakaoLink(this,
                            message,
                            getPackageName(),
                            getPackageManager().getPackageInfo(getPackageName(), 0).versionName,
                            brand,
                            "UTF-8",
                            urlInfoAndroid);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    Intent intent = new Intent(
                            "android.intent.action.VIEW",
                            Uri.parse("market://details?id=com.kakao.story"));
                    startActivity(intent);
                }
            }
        }

    }

    /**
     * A null launch intent means the target app is not installed, so the store page opens instead.
     * Otherwise it opens the app's post URI with fixed text and the card's mobile URL as the
     * route.
     */
    private void shareBand() {
        // Intent 생성
        PackageManager packageManager = this.getPackageManager();
        Intent i = packageManager.getLaunchIntentForPackage("com.nhn.android.band");

        // 설치 여부 판단
        if (i == null) {
            // 마켓으로
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.nhn.android.band"));
            startActivity(intent);
        } else {
            String serviceDomain = mResponseData.getMobUrl();
            String encodedText = "텍스트";

            Uri uri = Uri.parse("bandapp://create/post?text=" + encodedText + "&route=" + serviceDomain);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            startActivity(intent);
        }

    }

    /**
     * Parses epoch milliseconds and returns the date as yyyy.MM.dd and the time as hh:mm:ss. hh is
     * the 12-hour clock with no AM/PM, so 13:05:09 shows as 01:05:09. A non-numeric string throws
     * NumberFormatException.
     */
    private String[] getDateFormat(String dateString) {
        Date date = new Date(Long.valueOf(dateString));
        String[] string = {StringUtils.formattedDate(date, "yyyy.MM.dd"), StringUtils.formattedDate(date, "hh:mm:ss")};
        return string;
    }

    @Override
    public void onSucess(int reqId, Object obj) {
        switch (reqId) {
            case 1010:
                // Both detail modes come back here. The screen is filled only when the response
                // carries detail data.
                GetStorageDetailResponse response = (GetStorageDetailResponse) obj;
                mResponseData = response.getData().getStorageDetailData();
                if (mResponseData != null) {
                    setDatacard();
                }

                break;

            case 1018:
                // mEmotionView still holds the view that sent this request.
                showToastEmotion(mEmotionView);
                break;
        }
    }

    @Override
    public void onFailed(int reqId, Object obj) {
        // Every failure of this activity's own requests (1010 and 1018) logs the message and
        // closes the screen. Download failures go to mDownloadFileListener instead.
        switch (reqId) {
            default:
                mErrMsg = (String) obj;
                Log.e(TAG, "HTTP Response onFailed reqId : " + reqId + ", errorMsg : " + mErrMsg);
                finish();
                break;
        }
    }

    /**
     * Tells downloadFile which path field should record the new file.
     */
    private enum SaveType {
        IMAGE, AUDIO
    }
}

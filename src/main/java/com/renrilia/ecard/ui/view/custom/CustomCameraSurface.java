/*
 * Camera preview surface that takes photos and records video through the legacy
 * android.hardware.Camera API. The surface callbacks own the camera lifecycle: surfaceCreated
 * opens the camera chosen by mCameraId and starts a portrait preview, surfaceChanged resizes the
 * view to the chosen size and restarts the preview, and surfaceDestroyed releases the camera.
 * snapShot autofocuses and then captures, and the picture callback rotates, saves and reports
 * through CameraResultCallBack. startRecord and stopRecord lend the unlocked camera to a
 * MediaRecorder and take it back, and rotateCamera swaps between back and front cameras by
 * reopening. Files are saved under SPCEnv.getContentPath() with timestamp names.
 */
package com.renrilia.ecard.ui.view.custom;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.renrilia.R;
import com.renrilia.ecard.common.SPCEnv;
import com.renrilia.ecard.util.BitmapUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.List;

public class CustomCameraSurface extends SurfaceView implements SurfaceHolder.Callback {

	private Context mContext;
	private Camera mCamera;


	private MediaRecorder mMediaRecorder = null;
	private String mVideoFilePath = "";
	private String mVideoFileName = "";

	/**
	 * Assigned only in the two-argument constructor, which is the one Android uses when inflating
	 * the view from XML; startRecord and rotateCamera read it.
	 */
	private SurfaceHolder mHolder;

	public CustomCameraSurface(Context context) {
		super(context);
		mContext = context;
	}

	public CustomCameraSurface(Context context, AttributeSet set) {
		super(context, set);
		mContext = context;

		// Registering as the holder callback is what triggers surfaceCreated, surfaceChanged and
		// surfaceDestroyed, and so opens and releases the camera.
		mHolder = getHolder();
		mHolder.addCallback(this);

		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
			mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public CustomCameraSurface(Context context, AttributeSet set, int defStyle) {
		super(context, set, defStyle);
		mContext = context;
	}

	/**
	 * The host receives the saved directory and file name of a photo or video, or an error code
	 * (ERR_3MIN_UNDER or ERR_UNSUPORTED_FORMAT) together with the video's path and name.
	 */
	public interface CameraResultCallBack {
		public void onSucessShot(String path, String name);
		public void onSucessRec(String path, String name);
		public void onErrorRec(int errCode, String path, String name);
	}

	private CameraResultCallBack mResultCallback = null;

	//결과 리스너를 설정함.
	public void setCallBack(CameraResultCallBack callBack) {
		mResultCallback = callBack;
	}

	int width = 0, height = 0;
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public int getViewWidth() {
		return width;
	}

	public int getViewHeight() {
		return height;
	}

	public Camera getCamera() {
		return mCamera;
	}

	/**
	 * Id passed to Camera.open(int). rotateCamera toggles it between CAMERA_FACING_BACK and
	 * CAMERA_FACING_FRONT, and the picture callback uses it to choose the rotation.
	 */
	private int mCameraId = 0;
	/**
	 * True means photo mode: the picture callback rotates the image and leaves the preview stopped
	 * only in this mode; otherwise it restarts the preview.
	 */
	private boolean mCameraMode = true;
	/**
	 * Set by snapShot and cleared at the end of the picture callback, so another snapShot call is
	 * ignored while a capture is in progress.
	 */
	private boolean isShooting = false;
	private final static boolean TYPE_SHOT = true;
	private final static boolean TYPE_REC = false;

	/**
	 * Codes passed to onErrorRec. stopRecord uses ERR_3MIN_UNDER when stopped without saving, and
	 * ERR_UNSUPORTED_FORMAT when starting or stopping the recorder fails.
	 */
	public final static int ERR_3MIN_UNDER = 43;
	public final static int ERR_UNSUPORTED_FORMAT = 44;

	public void setCameraMode(boolean isPhoto) {
		mCameraMode = isPhoto;
	}

	public boolean getCameraMode() {
		return mCameraMode;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		try {

			// Camera.open(int) is looked up by reflection to open the chosen id. If the lookup or
			// the call throws, the no-argument Camera.open() is tried, which opens the first
			// back-facing camera.
			Method method = Camera.class.getMethod("open", new Class[]{int.class});
			mCamera = (Camera) method.invoke(null, new Object[]{Integer.valueOf(mCameraId)});

		} catch (Exception nsme) {

			try {
				mCamera = Camera.open();
			} catch (Exception e) {
				// API 23 이상에서만 권한 설정 화면으로 이동 안내
				if ( android.os.Build.VERSION.SDK_INT >= 23) {
					try {
						// The dialog offers to open this app's details page in system settings,
						// and falls back to the general application list if that page cannot be
						// resolved.
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
						alertDialog.setMessage(mContext.getString(R.string.dialog_message_006));

						alertDialog.setPositiveButton(mContext.getString(R.string.dialog_message_001), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								try {
									Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
									intent.setData(Uri.parse("package:" + mContext.getApplicationContext().getPackageName()));
									mContext.startActivity(intent);
								} catch (ActivityNotFoundException e) {
									Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
									mContext.startActivity(intent);
								}
							}
						});

						alertDialog.setNegativeButton(mContext.getString(R.string.dialog_message_002), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});

						// setCancelable(false) stops the back key from cancelling the dialog, so
						// this listener dismisses it on BACK and consumes the key.
						alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								boolean bConsumed = false;
								if (keyCode == KeyEvent.KEYCODE_BACK) {
									dialog.dismiss();
									bConsumed = true;
								}
								return bConsumed;
							}
						});

						alertDialog.setCancelable(false);
						alertDialog.show();
					} catch (Exception e1) {
					}
				}
			}
		}

		// The preview is rotated 90 degrees for a portrait layout. If attaching the surface fails,
		// the camera is released and left null.
		if (mCamera != null) {
			mCamera.setDisplayOrientation(90);

			try {

				mCamera.setPreviewDisplay(holder);
				mCamera.startPreview();
			} catch (IOException exception) {
				mCamera.release();
				mCamera = null;
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (mCamera != null) {
			// The preview is stopped before setChangeViewSize changes the preview and picture
			// sizes, because the preview size cannot change while the preview is running.
			try {
				mCamera.stopPreview();
			} catch (Exception e) {
				e.printStackTrace();
			}

			setChangeViewSize();

			// Start request preview
			try {
				mCamera.setPreviewDisplay(holder);
				mCamera.startPreview();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * Picks from the supported picture sizes: an exact 640x480 wins, otherwise the first size
	 * listed.
	 */
	private Camera.Size getBestPreviewSize(int width, int height, Camera.Parameters parameters) {
		Camera.Size bestSize = null;

		List<Camera.Size> sizeList = parameters.getSupportedPictureSizes();

		for( int i = 0 ; i < sizeList.size(); i++ ) {
			Log.d("SupportedPictureSizes", "width: " + sizeList.get(i).width + " height: " + sizeList.get(i).height);

			if(sizeList.get(i).width == 640 && sizeList.get(i).height == 480){
				bestSize = sizeList.get(i);
			}
		}


		if(bestSize == null) {
			bestSize = sizeList.get(0);
		}

		return bestSize;
	}

	/**
	 * Sets the chosen size as the picture size, and as the preview size when preview supports it
	 * too, then scales this view so the longer camera side fills the matching view side. Width and
	 * height are swapped because the preview is shown rotated 90 degrees.
	 */
	private void setChangeViewSize() {

		Camera.Parameters params = mCamera.getParameters();
		Camera.Size myBestSize = getBestPreviewSize(getWidth(), getHeight(), params);

		if(myBestSize != null) {
			Log.i("Best-SupportedSize", "Width: " + myBestSize.width + " Height: " + myBestSize.height);

			// 프리뷰의 해상도 변경
			if (params.getSupportedPreviewSizes().contains(myBestSize))
				params.setPreviewSize(myBestSize.width, myBestSize.height);
			params.setPictureSize(myBestSize.width, myBestSize.height);

			mCamera.setParameters(params);
		}

		int camera_width = myBestSize.height;
		int camera_height = myBestSize.width;

		float percent;
		float scale = 0;

		// Example: with 640x480 chosen, camera_width is 480 and camera_height is 640, so the else
		// branch runs. For a view 1280 px high, percent is 6.4 and scale is 200, which gives a
		// 960x1280 layout.
		if(camera_width > camera_height) {
			percent = (float)camera_width / 100.0f;
			scale = getWidth() / percent;
		} else {
			percent = (float)camera_height / 100.0f;
			scale = getHeight() / percent;
		}

		int change_width = (int)((float)camera_width * ((float) scale / 100.0f));
		int change_height = (int)((float)camera_height * ((float) scale / 100.0f));


		// 프리뷰의 사이즈변경
		RelativeLayout.LayoutParams LLparams = (RelativeLayout.LayoutParams) getLayoutParams();
		LLparams.width = change_width;
		LLparams.height = change_height;
		setLayoutParams(LLparams);

		Log.i("change-SupportedSize", "Width: " + change_width + " Height: " + change_height);

	}

	/**
	 * Creates the content directory if it is missing, and returns a full path named HPC plus a
	 * two-digit year, month and day, a hyphen, then hour, minute, second and three-digit
	 * milliseconds, ending in .jpg or .mp4. Calendar.MONTH is zero-based, hence the + 1.
	 */
	public String getFilePath(boolean bPhoto) {

		String rootPath = SPCEnv.getContentPath();
		if (!new File(rootPath).exists())
			new File(rootPath).mkdirs();

		Calendar calendar = Calendar.getInstance();
		String formatStr;
		if (bPhoto == TYPE_SHOT) {
			formatStr = "HPC%02d%02d%02d-%02d%02d%02d%03d.jpg";
		} else {
			formatStr = "HPC%02d%02d%02d-%02d%02d%02d%03d.mp4";
		}

		String FileName = String.format(formatStr
				, calendar.get(Calendar.YEAR) % 100
				, calendar.get(Calendar.MONTH) + 1
				, calendar.get(Calendar.DAY_OF_MONTH)

				, calendar.get(Calendar.HOUR_OF_DAY)
				, calendar.get(Calendar.MINUTE)
				, calendar.get(Calendar.SECOND)
				, calendar.get(Calendar.MILLISECOND));

		String path = SPCEnv.getContentPath() + "/" + FileName;
		return path;
	}

	/**
	 * Builds the same timestamp name as getFilePath, but photos end in .png and no directory is
	 * added or created. Two calls in the same millisecond produce the same name.
	 */
	public String getFileName(boolean bPhoto) {

		Calendar calendar = Calendar.getInstance();
		String formatStr;
		if (bPhoto == TYPE_SHOT) {
			formatStr = "HPC%02d%02d%02d-%02d%02d%02d%03d.png";
		} else {
			formatStr = "HPC%02d%02d%02d-%02d%02d%02d%03d.mp4";
		}

		String fileName = String.format(formatStr
				, calendar.get(Calendar.YEAR) % 100
				, calendar.get(Calendar.MONTH) + 1
				, calendar.get(Calendar.DAY_OF_MONTH)

				, calendar.get(Calendar.HOUR_OF_DAY)
				, calendar.get(Calendar.MINUTE)
				, calendar.get(Calendar.SECOND)
				, calendar.get(Calendar.MILLISECOND)
		);
		return fileName;
	}

	private Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback() {
		@Override
		public void onShutter() {
			AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
			am.playSoundEffect(AudioManager.FX_KEY_CLICK);
		}
	};

	private Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {

			Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);

			// The rotation matches the 90-degree display orientation: 90 for the back camera and
			// -90 for the front.
			if(mCameraMode) { //사진
				mCamera.stopPreview();
				Matrix matrix = new Matrix();

				switch (mCameraId) {
					case Camera.CameraInfo.CAMERA_FACING_BACK:
						matrix.postRotate(90);
						break;

					case Camera.CameraInfo.CAMERA_FACING_FRONT:
						matrix.postRotate(-90);
						break;

					default:
						matrix.postRotate(90);
						break;
				}

				bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
			}

			String path = SPCEnv.getContentPath();

			String name = getFileName(TYPE_SHOT);

			BitmapUtil.saveBitmapFile(path+"/"+name, bmp);

			// takePicture stops the preview. Outside photo mode it is restarted here; in photo
			// mode it stays stopped until startPreview is called.
			if(!mCameraMode) { //사진이 아닐때
				mCamera.startPreview();
			}

			if (mResultCallback != null)
				mResultCallback.onSucessShot(path, name);

			isShooting = false;
		}
	};

	/**
	 * The capture runs once autofocus reports, whether or not focus succeeded.
	 */
	public void snapShot() {

		if(!isShooting){
			isShooting = true;

			mCamera.autoFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera camera) {
					camera.takePicture(mShutterCallback, null, mPictureCallback);
				}
			});

		}
	}

	public void startPreview() {
		mCamera.startPreview();
	}

	/**
	 * The camera must be unlocked before MediaRecorder.setCamera, and the sources must be set
	 * before setProfile, which sets the output format and encoders; the output file and preview
	 * surface come next, then prepare and start. Any failure releases the recorder, relocks the
	 * camera and reports ERR_UNSUPORTED_FORMAT with the intended path and name.
	 */
	public void startRecord() {

		mMediaRecorder = new MediaRecorder();
		mCamera.unlock();

		mMediaRecorder.setCamera(mCamera);
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

		CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
		mMediaRecorder.setProfile(profile);

		mVideoFilePath = SPCEnv.getContentPath();
		mVideoFileName = getFileName(TYPE_REC);

		mMediaRecorder.setOutputFile(mVideoFilePath+"/"+mVideoFileName);
		mMediaRecorder.setPreviewDisplay(mHolder.getSurface());
		try {
			mMediaRecorder.prepare();
			mMediaRecorder.start();

		} catch (IllegalStateException e) { // Unsupported format, stop, pass error
			e.printStackTrace();
			releaseMediaRecorder();
			mResultCallback.onErrorRec(ERR_UNSUPORTED_FORMAT, mVideoFilePath, mVideoFileName);
		} catch (Exception e) { // Unsupported format, stop, pass error
			e.printStackTrace();
			releaseMediaRecorder();
			mResultCallback.onErrorRec(ERR_UNSUPORTED_FORMAT, mVideoFilePath, mVideoFileName);
		}
	}

	/**
	 * MediaRecorder.stop throws a RuntimeException when no valid data was recorded, and that
	 * counts as failure. Once the recorder is released and the camera relocked, a saved stop that
	 * succeeded reports onSucessRec. Otherwise, bSave false reports ERR_3MIN_UNDER and a failed
	 * save reports ERR_UNSUPORTED_FORMAT.
	 */
	public void stopRecord(boolean bSave) {

		boolean bSuccess = true;
		try {
			mMediaRecorder.stop();
		} catch (RuntimeException e) {
			e.printStackTrace();
			bSuccess = false;
		} catch (Exception e) {
			e.printStackTrace();
			bSuccess = false;
		}

		releaseMediaRecorder();
		mCamera.lock();

		if (bSave && bSuccess)
			mResultCallback.onSucessRec(mVideoFilePath, mVideoFileName);
		else
			mResultCallback.onErrorRec(bSave?ERR_UNSUPORTED_FORMAT:ERR_3MIN_UNDER, mVideoFilePath, mVideoFileName);

		mVideoFileName = "";
		mVideoFilePath = "";
	}

	/**
	 * reset is called before release, and the lock afterwards returns camera access to this
	 * process once the recorder no longer holds it.
	 */
	private void releaseMediaRecorder() {
		if (mMediaRecorder != null) {
			mMediaRecorder.reset();
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
		mCamera.lock();
	}

	/**
	 * The current camera must be released before another can be opened. The id toggles: back
	 * becomes front, and any other value becomes back. If both open attempts fail, the method
	 * returns with mCamera null.
	 */
	public void rotateCamera() {
		mCamera.stopPreview();
		mCamera.release();
		mCamera = null;

		if (mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
			mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
		} else {
			mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
		}

		try {

			Method method = Camera.class.getMethod("open", new Class[]{int.class});
			mCamera = (Camera) method.invoke(null, new Object[]{Integer.valueOf(mCameraId)});

		} catch (Exception nsme) {

			try {
				mCamera = Camera.open();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (mCamera == null) {
			return;
		}

		mCamera.setDisplayOrientation(90);

		setChangeViewSize();

		try {
			mCamera.setPreviewDisplay(mHolder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		mCamera.startPreview();
	}

	public int getCameraId() {
		return mCameraId;
	}
}

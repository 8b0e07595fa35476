/*
 * Handles Twitter and Facebook sign-in, sign-out and posting through one shared instance. The
 * instance is bound to the first context it is given. For Twitter, Twitter_Login fetches a request
 * token in the background and opens TwitterWebviewDialog on the main thread. The URL the dialog
 * reports goes to TwitterHandleTask, which trades it for an access token kept encrypted in the
 * "HPC-mobile" preferences; Twitter_Init restores the client from those preferences on the next
 * start. Facebook login and share results arrive through callbackManager. Every post reports to
 * the single PostResultListener set beforehand. Static helpers cache images on external storage so
 * they can be attached to tweets.
 */
package com.renrilia.sns;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.renrilia.MainWebViewActivity;
import com.renrilia.R;
import com.renrilia.SettingActivity;
import com.renrilia.ecard.network.manager.NetworkManager;
import com.renrilia.util.LogUtil;
import com.renrilia.util.PermissionUtil;
import com.renrilia.util.SharedPref;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class SnSManager {
	/**
	 * Created lazily and not synchronized. Later calls to getInstance ignore their context, so
	 * mContext stays the first one passed.
	 */
	private static SnSManager instance = null;
	private Context mContext;
	private Activity mActivity;
	/**
	 * Both flags are computed once in Facebook_Init from ShareDialog.canShow. Only the photo flag
	 * is read later, in Facebook_PostPhoto.
	 */
	private boolean canPresentShareDialog;
	private boolean canPresentShareDialogWithPhotos;
	private ShareDialog shareDialog;
	private CallbackManager callbackManager;
	private LoginManager mloginManager;
	private FacebookCallback<LoginResult> mFacebookCallback;
	/**
	 * Publish permission requested by Facebook_Login; the list below is used by the permission
	 * fallback in Facebook_PostPhoto.
	 */
	private List<String> mPermissions = Arrays.asList("publish_actions");

	private List<String> mPermissions_publish = Arrays.asList("publish_actions");

	/**
	 * Stays null until Twitter_Init restores a saved login or TwitterLoginTask builds a client.
	 */
	private Twitter twitter;
	/**
	 * Must survive from TwitterLoginTask to TwitterHandleTask, because the verifier can only be
	 * exchanged against the same request token.
	 */
	private RequestToken requestToken;
	private AccessToken accessToken;
	private TwitterWebviewDialog mCustomeWebviewDialog;
	/**
	 * Sent along with the request-token call; TwitterHandleTask expects the dialog to hand back a
	 * URL carrying an oauth_verifier query parameter.
	 */
	static final String TWITTER_CALLBACK_URL = "oauth://hpc_twitter";

	static final String URL_TWITTER_AUTH = "auth_url";
	static final String URL_TWITTER_OAUTH_VERIFIER = "oauth_verifier";
	static final String URL_TWITTER_OAUTH_TOKEN = "oauth_token";
	/**
	 * The token and secret are written with the encrypted put and read back with the decrypting
	 * get; the login flag is a plain boolean.
	 */
	static final String PREF_KEY_TWITTER_LOGIN = "isTwitterLoginState";
	static final String PREF_KEY_OAUTH_TOKEN = "oauth_token";
	static final String PREF_KEY_OAUTH_SECRET = "oauth_token_secret";
	private SharedPref pref;

	/**
	 * One slot shared by both networks. Twitter posts and Graph feed posts clear it after
	 * reporting, so each setPostListener call covers one post.
	 */
	private PostResultListener mPostListener;
	public interface PostResultListener {
	    void onSuccess(String msg);
	    void onFail(String msg);
	    void onCancel(String msg);

	}

	/**
	 * onUpdate follows login, logout, cancel or error. setUpdate(true) is called only by the login
	 * callback registered in Facebook_Init.
	 */
	public interface SnsListener {
		// 업데이트 후 해줄일
		void onUpdate();

		// 업데이트 앞두고 세팅해줄 일
		void setUpdate(boolean isLogin);
	}

	SnsListener mFacebookListener;
	SnsListener mTwitterListener;

	public static SnSManager getInstance(Context context) {
		if (instance == null) {
			instance = new SnSManager(context);
		}
		return instance;
	}

	/**
	 * pref must be built before Twitter_Init, which reads the login flag and the stored token from
	 * it.
	 */
	private SnSManager(Context context) {
		mContext = context;
		pref = new SharedPref(mContext, "HPC-mobile");

		Facebook_Init();
		Twitter_Init();

		// On API levels below 8, HTTP keep-alive is switched off for the whole process.
		if (Build.VERSION.SDK_INT < 8) {
			System.setProperty("http.keepAlive", "false");
		}
	}

	/**
	 * Runs only when the stored flag is set, pairing the consumer key and secret from resources
	 * with the decrypted token and secret. Otherwise twitter stays null until a login.
	 */
	private void Twitter_Init() {
		if (isTwitterLoginState()) {
			twitter = new TwitterFactory().getInstance();
			twitter.setOAuthConsumer(
					mContext.getString(R.string.TWITTER_CONSUMER_KEY),
					mContext.getString(R.string.TWITTER_CONSUMER_SECRET));
			accessToken = new AccessToken(pref.getSharedPreferenceDec(PREF_KEY_OAUTH_TOKEN),
					pref.getSharedPreferenceDec(PREF_KEY_OAUTH_SECRET));
			twitter.setOAuthAccessToken(accessToken);
		}
	}

	////////////////////////////
	///// 트위터
	////////////////////////////

	public void Twitter_Login(Activity activity, SnsListener listener) {
		// The activity hosts the auth dialog and the listener is called by TwitterHandleTask, so
		// both are stored before the task starts.
		mActivity = activity;
		mTwitterListener = listener;

		// The request-token call is network I/O, so it runs off the main thread.
		new TwitterLoginTask().execute();
	}

	private class TwitterLoginTask extends AsyncTask<Void, Integer, Void> {

		@Override
		protected Void doInBackground(Void... voids) {
			// When a login is already stored, no dialog appears and the listener is not called.
			if(!isTwitterLoginState()) {
				// twitter 인스턴스 생성
				ConfigurationBuilder builder = new ConfigurationBuilder();
				builder.setOAuthConsumerKey(mContext.getString(R.string.TWITTER_CONSUMER_KEY));
				builder.setOAuthConsumerSecret(mContext.getString(R.string.TWITTER_CONSUMER_SECRET));

				Configuration configuration = builder.build();
				TwitterFactory factory = new TwitterFactory(configuration);
				twitter = factory.getInstance();

				// Request Token 얻어오기
				try {
					// On a TwitterException no dialog is shown and the listener is never notified.
					requestToken = twitter.getOAuthRequestToken(TWITTER_CALLBACK_URL);
					showWebviewDialog(requestToken.getAuthenticationURL());
					LogMessageDev("로그인 성공");

				} catch (TwitterException e) {
					e.printStackTrace();
					LogMessageDev("로그인 Error : "+e.getErrorMessage());
				}
			} else {
				LogMessageDev("로그인 됨 상태임");
			}
			return null;
		}
	}

	private class TwitterHandleTask extends AsyncTask<String, Integer, Void> {

		@Override
		protected Void doInBackground(String... strings) {
			// strings[0] is the URL the dialog passed to onSendData.
			Uri uri = Uri.parse(strings[0]);

			// oauth_verifier 값 추출
			String oauth_verifier = uri.getQueryParameter(URL_TWITTER_OAUTH_VERIFIER);


			try {
				// Any failure, including a missing verifier, is only printed; the preferences and
				// the login flag stay unchanged.
				accessToken = twitter.getOAuthAccessToken(requestToken, oauth_verifier);
				pref.putSharedPreferenceEnc(PREF_KEY_OAUTH_TOKEN, accessToken.getToken());
				pref.putSharedPreferenceEnc(PREF_KEY_OAUTH_SECRET, accessToken.getTokenSecret());
				// The flag is written only after the exchange succeeded and both token parts were
				// stored.
				pref.putSharedPreference(PREF_KEY_TWITTER_LOGIN, true);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);

			// Runs on the main thread after every attempt, successful or not. Listeners should
			// check isTwitterLoginState to learn the outcome.
			if (mTwitterListener != null)
				mTwitterListener.onUpdate();
		}
	}

	private void showWebviewDialog(final String url) {
		// Called from TwitterLoginTask's background thread, so dialog creation is posted to the
		// main looper.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {

			@Override
			public void run() {

				// A dialog that is already showing is kept, so repeated logins do not stack
				// windows.
				if (mCustomeWebviewDialog == null || !mCustomeWebviewDialog.isShowing()) {
					// 액티비테가 종료되었으면 처리 안함
					if (mActivity.isFinishing()) {
						return;
					}

					mCustomeWebviewDialog = new TwitterWebviewDialog(mActivity, url);
					mCustomeWebviewDialog
							.setEventListener(new TwitterWebviewDialog.OnEventListener() {

								@Override
								public void onSendData(String msg) {
									// Each URL the dialog reports starts a separate exchange task.
									new TwitterHandleTask().execute(msg);
								}
							});
					mCustomeWebviewDialog.show();
				}
			}
		});
	}

	public void Twitter_LogOut(SnsListener listener) {
		// Empty strings overwrite the stored token and secret, and the flag is cleared. Posting
		// then needs a new Twitter_Login.
		pref.putSharedPreferenceEnc(PREF_KEY_OAUTH_TOKEN, "");
		pref.putSharedPreferenceEnc(PREF_KEY_OAUTH_SECRET, "");
		pref.putSharedPreference(PREF_KEY_TWITTER_LOGIN, false);
		if(twitter != null)
			twitter.setOAuthAccessToken(null);
		twitter = null;
		accessToken = null;
		requestToken = null;
		// Overwrites the auth_token cookie in the shared WebView cookie store for .twitter.com.
		CookieManager.getInstance().setCookie(".twitter.com", "auth_token=''");

		if (listener != null)
			listener.onUpdate();
	}

	public boolean isTwitterLoginState() {
		// Reads only the stored flag; no network check is made.
		return pref.getBooleanSharedPreference(PREF_KEY_TWITTER_LOGIN);
	}

	public void Twitter_Post(String message, String appLink, String webLink,
                             String imgUrl, String imgTitle, String imgDescription) {
		// Only message, webLink, imgUrl and imgTitle are passed on; appLink and imgDescription are
		// not used.
		new TwitterPostTask().execute(message, webLink, imgUrl, imgTitle);
	}

	private class TwitterPostTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... strings) {
			String result = "";

			String path = strings[2];
			String[] mName = path.split("/");
			mName = mName[mName.length - 1].split("\\.");

			// DownLoadImage returns once the PNG is written or its download failed; without the
			// file the tweet goes again without it.
			try {
				DownLoadImage(mContext, strings[2], true);
			} catch (Exception e) {}

			// Tweet text is message, title and web link joined by spaces; a null part appears as
			// the text "null".
			StatusUpdate status = new StatusUpdate(strings[0] + " " + strings[3] + " " + strings[1]);

			// The cached PNG is attached only when ISSDWrite() returns true.
			if (PermissionUtil.ISSDWrite()) {
				try {
					status.setMedia(new File(Environment.getExternalStorageDirectory().getAbsolutePath().toString() + "/spc/share/" + mName[0] + ".png"));
					twitter.updateStatus(status);
					result = "success";
				} catch (TwitterException e) {
					e.printStackTrace();
					// Runs only when the upload with media throws a TwitterException; it retries
					// the same text without media.
					try {
						twitter.updateStatus(new StatusUpdate(status.getStatus()));
						result = "success";
					} catch (Exception ee) {
						result = String.valueOf(ee.getMessage());
					}
				}
			} else {
				// 이미지 없이 전송
				try {
					twitter.updateStatus(status);
					result = "success";
				} catch (Exception e) {
					e.printStackTrace();
					result = String.valueOf(e.getMessage());
				}
			}
			return result;
		}



		@Override
		protected void onPostExecute(String msg) {
			super.onPostExecute(msg);

			// Safe to compare because result is either "success" or String.valueOf of an exception
			// message, which turns a null message into "null".
			if (msg.equals("success")) {
				if (mPostListener != null) {
					mPostListener.onSuccess("");
				}
			} else {
				if (mPostListener != null) {
					mPostListener.onFail(msg);
				}
			}
			mPostListener = null;
		}
	}

	public void setPostListener(PostResultListener listener) {
		mPostListener = listener;
	}

	////////////////////////////
	///// 페이스북
	////////////////////////////

	public void Facebook_Init() {
		// sdkInitialize runs before any other Facebook SDK call made here.
		FacebookSdk.sdkInitialize(mContext);
		callbackManager = CallbackManager.Factory.create();

		mloginManager = LoginManager.getInstance();
		callbackManager = CallbackManager.Factory.create();
		// Its onSuccess calls setUpdate(true). Facebook_Login registers a second callback whose
		// onSuccess calls onUpdate instead.
		mFacebookCallback = new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				if (mFacebookListener != null)
					mFacebookListener.setUpdate(true);
			}

			@Override
			public void onCancel() {
				if (mFacebookListener != null)
					mFacebookListener.onUpdate();
			}

			@Override
			public void onError(FacebookException e) {
				if (mFacebookListener != null)
					mFacebookListener.onUpdate();
			}
		};
		mloginManager.registerCallback(callbackManager, mFacebookCallback);

		canPresentShareDialog = ShareDialog.canShow(ShareLinkContent.class);
		canPresentShareDialogWithPhotos = ShareDialog.canShow(SharePhotoContent.class);
	}


	/**
	 * Any exception is only logged and the listener is not notified.
	 */
	public void Facebook_Login(Activity activity, SnsListener listener) {
		try {
			mFacebookListener = listener;
			mFacebookCallback = new FacebookCallback<LoginResult>() {
				@Override
				public void onSuccess(LoginResult loginResult) {
					if (mFacebookListener != null) mFacebookListener.onUpdate();
				}

				@Override
				public void onCancel() {
					if (mFacebookListener != null) mFacebookListener.onUpdate();
				}

				@Override
				public void onError(FacebookException e) {
					if (mFacebookListener != null)
						mFacebookListener.onUpdate();
				}
			};
			mloginManager.registerCallback(callbackManager, mFacebookCallback);

			if (mloginManager != null) {
				mloginManager.logInWithPublishPermissions(activity, mPermissions);
			}
		} catch (Exception e) {
			LogUtil.d("mono", "페이스북 에러 : " + e.getLocalizedMessage());
		}
	}

	/**
	 * Only stores the listener; logging out does not call it in this method.
	 */
	public void Facebook_Logout(SnsListener listener) {
		mFacebookListener = listener;
		if (mloginManager != null)
			mloginManager.logOut();
	}

	public boolean isFacebookLoginState() {
		boolean isLoginState = false;
		Profile profile = null;

		// Counts as logged in only when both an access token and a cached profile exist.
		if (com.facebook.AccessToken.getCurrentAccessToken() != null) {
			isLoginState = true;
		}
		profile = Profile.getCurrentProfile();

		if (isLoginState && profile != null) {
			return true;
		}

		return false;
	}

	public void Facebook_Post(final Activity activity, final String message, String appLink, String linkUrl,
                              String imgUrl, String imgTitle, String imgDescription) {
		Profile profile = Profile.getCurrentProfile();

		// Without a profile or the publish_actions grant nothing is sent: the listener is neither
		// called nor cleared.
		if (profile != null && hasPublishPermission()) {
			Bundle params = new Bundle();
			params.putString("message", message);
			params.putString("link", "https://fb.me/YOUR_APP_LINK_ID?cmd=event&url="+appLink);
			params.putString("picture", imgUrl);
			params.putString("name", imgTitle);
			params.putString("caption","http://m.rewards.example/");

			// Posts message, link, picture, name and caption to /me/feed; linkUrl and
			// imgDescription are not sent.
			GraphRequest request = new GraphRequest(com.facebook.AccessToken.getCurrentAccessToken(),
					"/me/feed",
					params,
					HttpMethod.POST,
					new GraphRequest.Callback(){
						public void onCompleted(GraphResponse response) {
							if (response.getError() != null) {
								String errorCode = "";
								try {
									// On a Graph error the listener gets the numeric error code as
									// text, or "-1" if reading it throws.
									errorCode = String.valueOf(response.getError().getErrorCode());
									if (mPostListener != null) {
										mPostListener.onFail(errorCode);
									}
								}catch (Exception e) {
									if (mPostListener != null) {
										mPostListener.onFail("-1");
									}
								}
							} else {
								if (mPostListener != null) {
									mPostListener.onSuccess("");
								}
							}

							LogMessageDev("" + response.toString());

							mPostListener = null;
						}
					});
			request.executeAsync();
		}
	}

	/**
	 * A cancel is only logged and the listener is not called or cleared. A success without a post
	 * id is not reported either.
	 */
	private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
		@Override
		public void onCancel() {
			LogMessageDev("Facebook Post onCancel");
		}

		@Override
		public void onError(FacebookException error) {
			showResult(error.getMessage());
			LogMessageDev("Facebook Post onError:"+error.getLocalizedMessage());
		}

		@Override
		public void onSuccess(Sharer.Result result) {
			if (result.getPostId() != null) {
				showResult("success");
			}

			LogMessageDev("Facebook Post onSuccess:"+result.getPostId());
		}

		private void showResult(String message) {
			if (message.equals("success")) {
				if (mPostListener != null) {
					mPostListener.onSuccess("");
				}
			} else {
				if (mPostListener != null) {
					mPostListener.onFail(message);
				}
			}
		}
	};

	/**
	 * Shares the bundled Facebook button icon as a single photo. It uses the native dialog when
	 * available, else ShareApi if the token has publish permission. Otherwise it only requests
	 * that permission, and the share is not retried here.
	 */
	public void Facebook_PostPhoto(Activity activity) {
		shareDialog = new ShareDialog(activity);
		shareDialog.registerCallback(callbackManager, shareCallback);

		Bitmap image = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.com_facebook_button_icon);

		// Photo 1개 불러오기
		SharePhoto photo = new SharePhoto.Builder()
				.setBitmap(image)
				.build();
		ArrayList<SharePhoto> photos = new ArrayList<>();
		photos.add(photo);

		SharePhotoContent content = new SharePhotoContent.Builder()
				.setPhotos(photos)
				.build();

		if (canPresentShareDialogWithPhotos) {
			shareDialog.show(content);
		} else if (hasPublishPermission()) {
			// The user is logged in and has the permissions we need.
			ShareApi.share(content, shareCallback);
		} else {
			// We need to get new permissions, then complete the action when we get called back.
			LoginManager.getInstance().logInWithPublishPermissions(
					activity,
					mPermissions_publish);
		}
	}

	private boolean hasPublishPermission() {
		com.facebook.AccessToken accessToken = com.facebook.AccessToken.getCurrentAccessToken();
		// True only when a current token exists and its granted set includes publish_actions.
		return accessToken != null && accessToken.getPermissions().contains("publish_actions");
	}

	public CallbackManager getCallbackManager () {
		return callbackManager;
	}
	public void setCallbackManager(CallbackManager mCallbackManager) {
		this.callbackManager = mCallbackManager;
	}

	/**
	 * OK calls goSetting, which uses the stored mContext rather than the context passed here.
	 */
	public void showSnsNotiDialog(final Context context, String msg) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);

		alert.setPositiveButton(context.getString(R.string.str_ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();

						goSetting();

					}
				});

		alert.setNegativeButton(context.getString(R.string.ecard_photo_select_cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				});

		alert.setMessage(msg);
		alert.show();
	}


	public void goSetting(){
		// Requires the context given to the first getInstance call to be an Activity; any other
		// context makes this cast throw ClassCastException.
		Activity activity = (Activity)mContext;

		Intent intent = new Intent(activity, SettingActivity.class);
		// SINGLE_TOP reuses a SettingActivity already on top, and overridePendingTransition(0, 0)
		// turns off the transition animation.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		activity.startActivity(intent);
		activity.overridePendingTransition(0, 0);
	}

	/**
	 * isExit finishes the activity and isEvent opens MainWebViewActivity on the event list. Both
	 * happen only on OK.
	 */
	public void showDialogOne(final Activity activity,String msg,final boolean isExit, final boolean isEvent){
		try{
			AlertDialog.Builder alert = new AlertDialog.Builder(activity);

			alert.setPositiveButton(activity.getResources().getString(R.string.str_ok),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();

							if(isExit) activity.finish();

							if(isEvent){
								Intent intent = new Intent(mContext, MainWebViewActivity.class);
								intent.putExtra("INTENT_DATA_URL", "http://api.rewards.example/event/eventList.spc");
								intent.putExtra("INTENT_DATA_TYPE", "event");
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

								activity.startActivity(intent);
							}
						}
					});
			// Touching outside does not close the dialog. Back dismisses it through the key
			// listener without running the OK actions.
			alert.setCancelable(false);
			alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean result = false;

					if(keyCode == KeyEvent.KEYCODE_BACK)
					{
						dialog.dismiss();
						result = true;
					}

					return result;

				}
			});
			alert.setMessage(msg);
			alert.show();
		}catch(Exception e){
			// If building or showing the dialog throws, the message is shown as a short toast
			// instead.
			Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		}
	}


	public void LogMessageDev(String msg) {
		LogUtil.d("mono : "+getClass().getSimpleName(),msg);
	}

	/**
	 * Derives a cache file name from the last path segment up to its first dot, e.g.
	 * ".../img/a.b.jpg" becomes "a.png" under "/spc/share/". It waits until the download is saved
	 * or has failed, so it must not run on the main thread. Different URLs with the same leading
	 * name share one file.
	 */
	public static void DownLoadImage(final Context context, String url, boolean fileCheck) throws InterruptedException {
		// Uses the app-wide Volley queue from NetworkManager.
		RequestQueue mQueue = NetworkManager.getInstance(context).getQueue();
		String mName[] = url.split("/");
		mName = mName[mName.length-1].split("\\.");

		String ex_storage = Environment.getExternalStorageDirectory().getAbsolutePath();
		final String file_name = mName[0] + ".png";
		final String string_path = ex_storage + "/spc/share/";

		// A cached file with the same name is reused without any network call, even when the image
		// behind the URL has changed.
		if (!FileExists(string_path + file_name)) {
			// Both the success and error listeners release the latch, so await returns whether or
			// not the download worked.
			final CountDownLatch done = new CountDownLatch(1);
			ImageRequest ir = new ImageRequest(url, new Response.Listener<Bitmap>() {

				@Override
				public void onResponse(Bitmap response) {
					SaveImage(context, response, string_path, file_name);
					done.countDown();
				}

			},0,0,null, new Response.ErrorListener(){

				@Override
				public void onErrorResponse(VolleyError error) {
					done.countDown();
				}
			});
			mQueue.add(ir);
			done.await();
		}
	}

	/**
	 * Every exception is swallowed, so a failed save leaves no file and the caller is not told.
	 */
	public static void SaveImage(Context context, Bitmap bitmap, String path, String name) {
		try {
			// isExistDir is also false for an empty directory or one holding only .nomedia. mkdir
			// then does nothing, since the path exists.
			if (!isExistDir(path)) mkdir(path, true);

			File file_path = new File(path);
			// File.mkdir creates a single level; mkdirs also creates missing parents such as /spc.
			if(!file_path.isDirectory()) {
				file_path.mkdirs();
			}

			FileOutputStream out = new FileOutputStream(path + name);
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}catch(Exception e) {

		}
	}

	public static boolean FileExists(String path) {
		File files = new File(path);
		return files.exists();
	}

	/**
	 * True only for a listable path with at least one entry other than a lone .nomedia. An empty
	 * directory, a plain file, or a missing path gives false.
	 */
	public static boolean isExistDir(String fullpath) {
		File file = new File(fullpath);
		boolean isExist = false;
		if(file.exists()) {
			String[] list = file.list();
			if(list!=null && list.length==1){
				isExist = list[0].equals(".nomedia") ? false : true;
			} else if(list!=null && list.length>0) {
				isExist = true;
			} else {
				isExist = false;
			}
		}
		return isExist;
	}

	/**
	 * Creates one level only and ignores the result of File.mkdir. It returns true whenever the
	 * path did not exist beforehand; with bCreate it also adds .nomedia.
	 */
	public static boolean mkdir(String directory, boolean bCreate) throws IOException {
		File mkdir = new File(directory);
		boolean created;
		if(!mkdir.exists()) {
			mkdir.mkdir();
			if(bCreate) {
				try {
					makeNoMediaFile(directory);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			created = true;
		} else {
			created = false;
		}
		return created;
	}

	public static void makeNoMediaFile(String directory) throws IOException {
		String strFile = directory;
		// For example, "/x/spc/share" becomes "/x/spc/share/.nomedia".
		if(!strFile.endsWith("/")) strFile += "/";
		strFile += ".nomedia";
		exec("touch " + strFile);
	}

	public static int exec(String prog) throws IOException {

		Process process;

		// Runtime.exec(String) splits the command on whitespace, so a path containing spaces would
		// be passed as several arguments.
		process = Runtime.getRuntime().exec(prog);

		int exitValue = 0;
		try {
			process.waitFor();
			exitValue = process.exitValue();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		process.destroy();
		return exitValue;
	}

}

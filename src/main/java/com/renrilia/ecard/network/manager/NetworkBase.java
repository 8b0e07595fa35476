/*
 * Base for server requests: it holds the context, a request ID, the result callback and the Volley
 * queue shared through NetworkManager. A caller picks one of the execute variants, which may check
 * connectivity and show a progress dialog before calling the subclass's _execute. The subclass
 * then reports through sendMsg, which calls onSucess or onFailed with the request ID and dismisses
 * the dialog. Failures also show a network-error toast at most about once a second, timed through
 * a shared preference. The constants give request IDs, result codes, response key names and
 * endpoint URLs for subclasses.
 */
package com.renrilia.ecard.network.manager;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.renrilia.R;
import com.renrilia.ecard.ui.dialog.CusProgressDialog;
import com.renrilia.util.SharedPref;

public abstract class NetworkBase {
	private static final String TAG = NetworkBase.class.getSimpleName();

	public static final String URL = "https://api.greetings-app.example";
	public static final String API_KEY = "spcEcard";

	// Request ID
	public static final int REQ_ID_MSG_CARD_LIST = 1000;
	public static final int REQ_ID_PHOTO_CARD_LIST = 1001;
	public static final int REQ_ID_MOVIE_CARD_LIST = 1002;
	public static final int REQ_ID_CARD_DETAIL = 1003;
	public static final int REQ_ID_STICKER_GROUP = 1004;
	public static final int REQ_ID_STICKER_LIST = 1005;
	public static final int REQ_ID_BGM_LIST = 1006;
	public static final int REQ_ID_STORAGE_SUMMARY = 1007;
	public static final int REQ_ID_STORAGE_SEND_LIST = 1008;
	public static final int REQ_ID_STORAGE_RECV_LIST = 1009;
	public static final int REQ_ID_SEND_CARD_DETAIL = 1010;
	public static final int REQ_ID_CARD_REGISTER = 1011;
	public static final int REQ_ID_CARD_MODIFY = 1012;
	public static final int REQ_ID_CARD_IS_READ = 1013;
	public static final int REQ_ID_CARD_IS_SHARE = 1014;
	public static final int REQ_ID_FILE_DOWN = 1015;
	public static final int REQ_ID_NOTI_LIST = 1016;
	public static final int REQ_ID_NOTI_REGISTER = 1017;
	public static final int REQ_ID_INTERACT_REGISTER = 1018;
	public static final int REQ_ID_CARD_READCHECK = 1019;
	public static final int REQ_ID_STORAGE_LIST_NEW = 1020;
	public static final int REQ_ID_STORAGE_SUMMARY_NEW = 1021;
	public static final int REQ_ID_CARD_REGISTER_NEW = 1022;
	public static final int REQ_ID_CARD_REGISTER_CONFIRM = 1023;
	public static final int REQ_ID_FILE_UPLOAD = 1024;

	/**
	 * Only SUCESS reaches onSucess in sendMsg; FAILED, FAILED_USER_NULL and any other value go to
	 * onFailed.
	 */
	public static final int SUCESS = 0;
	public static final int FAILED = 1;
	public static final int FAILED_USER_NULL = 1000;

	// Result keys
	protected final String RESULT_KEY = "code";
	protected final String RESULT_COUNT = "totCnt";
	protected final String RESULT_DATA = "data";

	// URL
	protected final String URL_CARD_LIST = URL + "/domain/rest/spceDefFrame/list.sp";
	protected final String URL_CARD_DETAIL = URL + "/domain/rest/spceDefFrame/get.sp";
	protected final String URL_STICKER_GROUP = URL + "/domain/rest/spceDefStickerGrp/list.sp";
	protected final String URL_STICKER_LIST = URL + "/domain/rest/spceDefSticker/list.sp";
	protected final String URL_BG_LIST = URL + "/domain/rest/spceDefBgm/list.sp";
	protected final String URL_STORAGE_SUMMARY = URL + "/domain/rest/spceUserMsg/summary.sp";
	protected final String URL_STORAGE_LIST = URL + "/domain/rest/spceUserMsg/list.sp";
	protected final String URL_SEND_CARD_DETAIL = URL + "/domain/rest/spceUserMsg/get.sp";
	protected final String URL_CARD_REGISTER = URL + "/domain/rest/spceUserMsg/create.sp";
	protected final String URL_CARD_MODIFY = URL + "/domain/rest/spceUserMsg/modify.sp";
	protected final String URL_CARD_IS_READ = URL+ "/domain/rest/spceUserMsg/readCheck.sp";
	protected final String URL_CARD_IS_SHARE = URL+ "/domain/rest/spceUserMsg/share.sp";
	protected final String URL_NOTI_LIST = URL+ "/domain/rest/spceBoard/list.sp";
	protected final String URL_NOTI_REGISTER = URL+ "/domain/rest/spceBoard/create.sp";
	protected final String URL_REG_INTERACT = URL+ "/domain/rest/spceUserMsg/interact.sp";
	protected final String URL_STORAGE_LIST_NEW = URL + "/domain/rest/v1-1/spceUserMsg/list.sp";
	protected final String URL_STORAGE_SUMMARY_NEW = URL + "/domain/rest/v1-1/spceUserMsg/summary.sp";
	protected final String URL_CARD_REGISTER_NEW = URL + "/domain/rest/v1-2/spceUserMsg/create.sp";
	protected final String URL_CARD_REGISTER_CONFIRM = URL + "/domain/rest/v1-2/spceUserMsg/createConfirm.sp";

	protected Context mContext = null;
	protected INetworkResponse mResponseCallBack = null;
	protected RequestQueue mQueue = null;

	private int mReqId = -1;
	/**
	 * -1 means no custom loading text for the progress dialog.
	 */
	private int mStrId = -1;

	private CusProgressDialog mProgressDialog = null;

	public NetworkBase(Context context, int reqId, INetworkResponse responseCallBack) {
		mContext = context;
		mReqId = reqId;
		mResponseCallBack = responseCallBack;

		// Every request shares the one queue held by NetworkManager.
		mQueue = NetworkManager.getInstance(mContext).getQueue();
	}

	public NetworkBase(Context context, int reqId, INetworkResponse responseCallBack, int strId) {
		mContext = context;
		mReqId = reqId;
		mResponseCallBack = responseCallBack;
		mStrId = strId;

		mQueue = NetworkManager.getInstance(mContext).getQueue();
	}

	// ==============================================================================
	// Request execution
	// ==============================================================================
	public void execute() {
		// 네트워크 에러
		if (!NetworkUtil.checkNetwokState(mContext)) {
			// Offline: the callback fails at once with the network-error text and a toast shows.
			// No dialog opens and nothing is queued.
			mResponseCallBack.onFailed(mReqId, mContext.getString(R.string.ecard_network_error));
			showErrMsg(mContext.getString(R.string.ecard_network_error));
		} else {
			if (mContext != null) {
				try {
					// Any exception while building or showing the dialog is ignored, so the
					// request still runs without one.
					mProgressDialog = new CusProgressDialog(mContext);
					if (mStrId != -1)
						mProgressDialog.setLoadingText(mStrId);
					mProgressDialog.setCancelable(false);
					mProgressDialog.show();
				} catch (Exception e) {
				}
			}

			// With no queue, _execute is skipped and no callback is made.
			if (mQueue != null) {
				try {
					// Exceptions thrown while starting the request are reported as FAILED with the
					// exception text, then the dialog is closed.
					_execute();
				} catch (Exception e) {
					e.printStackTrace();
					sendMsg(FAILED, e.toString());
					CloseDialog();
				}
			}
		}
	}

	/**
	 * Same as execute(), except the dialog is not shown when the activity is finishing.
	 */
	public void execute(Activity _act) {
		// 네트워크 에러
		if (!NetworkUtil.checkNetwokState(mContext)) {
			mResponseCallBack.onFailed(mReqId, mContext.getString(R.string.ecard_network_error));
			showErrMsg(mContext.getString(R.string.ecard_network_error));
		} else {
			if (mContext != null) {
				try {
					mProgressDialog = new CusProgressDialog(mContext);
					if (mStrId != -1)
						mProgressDialog.setLoadingText(mStrId);
					mProgressDialog.setCancelable(false);

					if (!_act.isFinishing())
						mProgressDialog.show();
				} catch (Exception e) {
				}
			}

			if (mQueue != null) {
				try {
					_execute();
				} catch (Exception e) {
					e.printStackTrace();
					sendMsg(FAILED, e.toString());
					CloseDialog();
				}
			}
		}
	}

	/**
	 * Unlike the other variants, this one skips the connectivity check and does not catch
	 * exceptions from dialog creation, so those reach the caller. The dialog appears only when
	 * isShowProgress is true.
	 */
	public void execute(boolean isShowProgress) {
		if (isShowProgress && mContext != null) {
			mProgressDialog = new CusProgressDialog(mContext);
			if (mStrId != -1)
				mProgressDialog.setLoadingText(mStrId);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		if (mQueue != null) {
			try {
				_execute();
			} catch (Exception e) {
				e.printStackTrace();
				sendMsg(FAILED, e.toString());
				CloseDialog();
			}
		}
	}

	/**
	 * Subclasses start their request here; exceptions thrown from it are turned into a FAILED
	 * result by the execute variants.
	 */
	abstract protected void _execute();

	// ==============================================================================
	// INetworkResponse Call back
	// ==============================================================================
	protected void sendMsg(int resultCd, Object obj) {
		if (mResponseCallBack != null) {
			if (resultCd == SUCESS) {
				mResponseCallBack.onSucess(mReqId, obj);
			} else {
				mResponseCallBack.onFailed(mReqId, obj);
				showErrMsg((String) obj);
			}

			// The callback runs before the dialog is dismissed; an IllegalArgumentException from
			// dismiss is only printed.
			try {
				if (mProgressDialog != null && mContext != null) {
					if (mProgressDialog.isShowing())
						mProgressDialog.dismiss();
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows the generic network-error text, not errMsg, and only when at least 1000 ms of elapsed
	 * realtime passed since the last call. For example, stored 5000 and now 5600 gives 600, so no
	 * toast.
	 */
	private void showErrMsg(String errMsg) {
		boolean isShow = true;
		float lastNetworkInfoTime = SharedPref.getFloatSharedPreference(mContext.getApplicationContext(), "LastNetworkInfoTime");
		long currentNeworkInfoTime = SystemClock.elapsedRealtime();
		float minTime = 1000.0F;

		if ((currentNeworkInfoTime - lastNetworkInfoTime) < minTime)
			isShow = false;

		// The time is stored even when the toast is suppressed, so failures less than a second
		// apart keep each other quiet.
		SharedPref.putSharedPreference(mContext.getApplicationContext(), "LastNetworkInfoTime", SystemClock.elapsedRealtime());

		String errorText = mContext.getResources().getString(R.string.ecard_network_error);
		if (isShow)
			Toast.makeText(mContext.getApplicationContext(), errorText, Toast.LENGTH_LONG).show();

		try {
			if (mProgressDialog != null && mContext != null) {
				if (mProgressDialog.isShowing())
					mProgressDialog.dismiss();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing when no dialog exists or it is already hidden.
	 */
	public void CloseDialog() {
		try {
			if (mProgressDialog != null && mContext != null) {
				if (mProgressDialog.isShowing())
					mProgressDialog.dismiss();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
}

/*
 * Runs a two-step request chain: an authorization request first, then either the service request
 * or the OTC request, chosen by which public entry point set isSmilePayService. After a good
 * authorization reply, the caller's listener receives the second request's callbacks; otherwise it
 * receives the error from the first step. The state sits in fields, so a second call before the
 * first finishes replaces the context, code and listener that the pending chain reads.
 */
package com.renrilia.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.renrilia.network.IRequestTaskListener;
import com.renrilia.network.RequestSmilePayAuthService;
import com.renrilia.network.RequestSmilePayOTCService;
import com.renrilia.network.RequestSmilePayService;
import com.renrilia.util.LogUtil;

import org.json.JSONObject;

public class SmilepayManager {

	IRequestTaskListener callerListner = null;

	String serviceCode = null;
	String rsaEncoding = null;

	Activity context = null;

	boolean isSmilePayService = false;

	public void requestSmilePayService(Activity context, String serviceCode,
			IRequestTaskListener callerListner) {
		this.context = context;
		this.callerListner = callerListner;
		this.serviceCode = serviceCode;
		this.isSmilePayService = true;

		startAuthService();
	}

	public void requestSmilePayOtcService(Activity context, String encoding,
			IRequestTaskListener callerListner) {
		this.context = context;
		this.rsaEncoding = encoding;
		this.callerListner = callerListner;

		this.isSmilePayService = false;

		startAuthService();
	}

	/**
	 * Reads whatever the entry points stored last; a fresh instance has a null context and
	 * listener here.
	 */
	public void startAuthService() {
		RequestSmilePayAuthService authService = new RequestSmilePayAuthService(
				this.context);

		authService.setRequestTaskListener(new IRequestTaskListener() {

			@Override
			public void onPreExecute() {
			}

			@Override
			public void onSuccess(Object result) {
				LogUtil.d("RequestSmilePayAuthService onSuccess :: " + result);
				// Continues only if the reply is a non-empty JSON string with a non-null
				// "smilepay_aut".
				if (!TextUtils.isEmpty((String) result)) {
					try {
						JSONObject resultObj = new JSONObject((String) result);
						if (!resultObj.isNull("smilepay_aut")) {
							String smilepay_aut = resultObj
									.getString("smilepay_aut");

							// 이후 프로세스 서비스 별 분기 필요
							if (isSmilePayService) {
								RequestSmilePayService requestTask = new RequestSmilePayService(
										SmilepayManager.this.context);

								requestTask
										.setRequestTaskListener(callerListner);
								requestTask.execute(
										SmilepayManager.this.context,
										SmilepayManager.this.serviceCode,
										smilepay_aut);

							} else {
								RequestSmilePayOTCService serivce = new RequestSmilePayOTCService(
										SmilepayManager.this.context);

								serivce.setRequestTaskListener(callerListner);
								serivce.execute(SmilepayManager.this.context,
										SmilepayManager.this.rsaEncoding,
										smilepay_aut);
							}

							// Skips the generic error below once the second request has been
							// handed the caller's listener.
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Reached on an empty reply, a missing token or a JSON parse failure, all reported
				// as code -1 with no message.
				callerListner.onError(-1, null);
			}

			@Override
			public void onError(int resultCode, String result) {
				// Passes authorization failures to the caller unchanged.
				callerListner.onError(resultCode, result);
			}
		});

		authService.execute(this.context);
	}
}

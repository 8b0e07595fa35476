/*
 * Registers the logged-in user with the order service. working reads profile fields from
 * LoginManager's user and posts them as JSON to a URL built from the user's stored encoded
 * parameters. If the response carries a cookie, that cookie is returned in place of the body.
 * Results go to the listener given to the constructor, held in this class's own listener field,
 * which hides the base class field of the same name.
 */
package com.renrilia.network;

import android.content.Context;

import com.renrilia.data.StringValue;
import com.renrilia.data.UserData;
import com.renrilia.manager.LoginManager;
import com.renrilia.util.HPCUtil;
import com.renrilia.util.LogUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestHappyOrderSendUserInfo extends RequestStringBaseClass {
	
	/**
	 * Used for both the connect and response timeouts, in milliseconds.
	 */
	public final static int TIME_OUT = 3000;

	private Context mContext;

	/**
	 * Declared here, so the base class's listener is hidden and only this one is used by onError
	 * and onSuccess.
	 */
	IRequestTaskListener listener;

	public RequestHappyOrderSendUserInfo(Context context, IRequestTaskListener listener) {
		mContext = context;
		this.listener = listener;
	}


	@Override
	public String getUri(String parameters) {
		LoginManager loginManager = LoginManager.getInstance(mContext);
		UserData userData = loginManager.getUser();


		// Every "&" in the encoded string becomes "?" and the result is appended right after the
		// path; for example "&a=1" becomes "?a=1".
		String params = userData.getHappyOrderEncoding().replace("&", "?");
		String URL = "https://order.mall.example/order/member/insert" + params;

		return URL;
	}

	@Override
	public void onError(int errorCode, String errorMessage) {
		LogUtil.e("RequestHappyOrderSendUserInfo onError : " + errorMessage + "\t" + "Code:" + errorCode);
		if (listener != null) {
			listener.onError(errorCode, errorMessage);
		}
	}

	@Override
	public void onSuccess(String value) {
		LogUtil.d("RequestHappyOrderSendUserInfo onSuccess : " + value);
		if (listener != null) {
			listener.onSuccess(value);
		}
	}

	@Override
	public StringValue working(String... params) {

		// getUri runs here and again for the post, so the URL is built twice from the same user
		// data.
		LogUtil.d("RequestHappyOrderSendUserInfo url :: " + getUri(""));

		StringValue value = new StringValue();
		LoginManager loginManager = LoginManager.getInstance(mContext);
		UserData userData = loginManager.getUser();

		String happyorderMember = userData.getUserName();// 사용자명
		String happyorderMemberNo = userData.getUserNoEncode(false);// 사용자번호
		String happyorderCardno = userData.getMobileCardNoPrefix();
		String happyorderLevel = userData.getUserClName();// 등급
		String happyorderPhone = userData.getPhoneNumber(); // 전화번호
		String happyorderProdNo = userData.getMemberCardProdNo(); // 카드 상품 코드
		// 전송할 객체 생성
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("memberName", happyorderMember);
			jObj.put("memberNo", happyorderMemberNo);
			jObj.put("cardNo", happyorderCardno);
			jObj.put("level", happyorderLevel);
			jObj.put("phone", happyorderPhone);
			// The member number is sent a second time as ownerId.
			jObj.put("ownerId", happyorderMemberNo);
			jObj.put("mb_card_prod_cd", happyorderProdNo);
			jObj.put("deviceType","A");
			jObj.put("version",HPCUtil.getVersionName(mContext));
			LogUtil.d("ProdNo : " + happyorderProdNo);
			LogUtil.d("HappyOrder : " + jObj.toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		try {
			HashMap<String, String> HeaderMap = new HashMap<String, String>();
			HeaderMap.put("X-App-Version", HPCUtil.getVersionName(mContext));
			value = ConnectHttp.requestHttpPost(getUri(""),
					jObj.toString(), HeaderMap, TIME_OUT, TIME_OUT);
			
			// When the response sets a cookie, the listener receives the cookie string instead of
			// the body.
			if (value.getCookie() != null) {
				value.setReturnValue(value.getCookie());
			}
			
			LogUtil.d("RequestHappyOrderSendUserInfo working" + value.getReturnValue() + "==" + value.getResultCode());

		} catch (Exception e) {
			e.printStackTrace();
		}

		return value;
	}

}

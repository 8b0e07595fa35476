/*
 * Fetches four order and wish counts for one owner with a GET request and hands them to the
 * listener as a ResponseData. working runs on the background thread and returns the raw HTTP
 * result, and the base task then routes it to onSuccess or onError. Both of those paths end in
 * listener.onSuccess, so the listener receives a ResponseData either way, with "0" in every field
 * when the request or the parsing fails.
 */
package com.renrilia.network;

import com.renrilia.data.StringValue;
import com.renrilia.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RequestOrderInfo extends RequestStringBaseClass {

	public class ResponseData {
		public String storeWishCnt = "";
		public String goodsWishCnt = "";
		public String orderCnt = "";
		public String orderingCnt = "";

		/**
		 * Each entry is the JSON key read into the field at the same position, so parsing depends
		 * on this order.
		 */
		public final String[] keys = { "storeWishCnt", "goodsWishCnt", "orderCnt", "orderingCnt" };

		@Override
		public String toString() {
			return "\nstoreWishCnt : " + storeWishCnt + "\n goodsWishCnt : " + goodsWishCnt + "\norderCnt : "
					+ orderCnt + "\norderingCnt : " + orderingCnt;
		}
	}

	@Override
	public String getUri(String params) {
		// params is appended as given, with no encoding, so params "abc" yields
		// ...happyOrderCnt?decYn=Y&ownerId=abc.
		String encoding = "?decYn=Y&ownerId=";
		
		return "https://order.example/order/mypage/happyOrderCnt" + encoding + params;
	}

	@Override
	public void onError(int error_code, String error_message) {

		LogUtil.e("onError :::::::: " + error_code + " :::::::: " + error_message);

		// A failed request is reported through listener.onSuccess with zero counts; the listener's
		// onError is not called from this class.
		ResponseData responseData = new ResponseData();
		responseData.storeWishCnt = "0";
		responseData.goodsWishCnt = "0";
		responseData.orderCnt = "0";
		responseData.orderingCnt = "0";
		
		listener.onSuccess(responseData);
	}

	@Override
	public void onSuccess(String response) {
		
		// parsing returns null on malformed JSON or a missing key, and that case reaches the
		// listener as all-zero counts.
		ResponseData responseData = parsing(response);
		if (responseData == null) {
			responseData = new ResponseData();
			responseData.storeWishCnt = "0";
			responseData.goodsWishCnt = "0";
			responseData.orderCnt = "0";
			responseData.orderingCnt = "0";
		}
		listener.onSuccess(responseData);
	}

	private ResponseData parsing(String jsonString) {

		ResponseData data = new ResponseData();

		try {
			final Object jsonContent = new JSONTokener(jsonString).nextValue();

			// A top-level value that is not an object, such as a JSON array, throws
			// ClassCastException here, which the generic catch below turns into null.
			final JSONObject jsonObj = (JSONObject) jsonContent;

			// getString throws JSONException when a key is absent, so one missing key discards all
			// four values.
			data.storeWishCnt = jsonObj.getString(data.keys[0]);
			data.goodsWishCnt = jsonObj.getString(data.keys[1]);
			data.orderCnt = jsonObj.getString(data.keys[2]);
			data.orderingCnt = jsonObj.getString(data.keys[3]);

		} catch (JSONException e) {
			data = null;
			e.printStackTrace();
		} catch (Exception e) {
			data = null;
			e.printStackTrace();
		}

		LogUtil.e("Order Info response :: " + data);

		return data;
	}

	@Override
	public StringValue working(String... string) {
		 // Only string[0] is read; it becomes the ownerId query value.
		 String requestUri = getUri(string[0]);
		 StringValue responseValue = new StringValue();
		 responseValue = ConnectHttp.requestHttpGet(requestUri);

		 return responseValue;
	}

}

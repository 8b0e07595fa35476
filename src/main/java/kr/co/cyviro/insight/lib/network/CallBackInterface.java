package kr.co.cyviro.insight.lib.network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Interface of Call Back
 */
public interface CallBackInterface {
	/**
	 * 콜백 함수. 모든 결과는 아래 함수를 통해 리턴한다
	 * @param resultMessage 결과값에 대한 상세 메세지
	 */
	public void toDoInBackground(JSONObject resultMessage) throws JSONException;

	/**
	 * Receives a numeric result code and message for failures, separately from the JSON success
	 * path.
	 */
	public void onErrorCodefind(int resultCode, String msg);
}

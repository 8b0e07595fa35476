/*
 * Downloads a JSON menu file by GET and turns each entry of its menuList array into a MainMenuData
 * through Gson, returning them as an ArrayList that onSuccess hands to the listener.
 */
package com.renrilia.network;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.renrilia.data.MainMenuData;
import com.renrilia.data.StringValue;
import com.renrilia.util.LogUtil;

import java.util.ArrayList;

public class RequestMainMenuList extends RequestArrayBaseClass {

	@Override
	public String getUri(String parameters) {
		return "https://s3.ap-northeast-2.amazonaws.com/sample-bucket/upfiles/appMain/mainMenuList/main_menu_list_real_500.json";
	}

	@Override
	public void onError(int errorCode, String errorMessage) {
		listener.onError(errorCode, errorMessage);
	}

	@Override
	public void onSuccess(ArrayList<Object> list) {
		listener.onSuccess(list);
	}

	@Override
	public ArrayList<Object> working(String... parameters) {
		StringValue mainMenuListValue = ConnectHttp.requestHttpGet(getUri(""));
		ArrayList<Object> list = parsing(mainMenuListValue.getReturnValue());
		// Since parsing never returns null, a failed download or parse shows up as an empty list.
		if (list == null || list.size() == 0) {
			mainMenuListValue.setResultCode(-1);
			mainMenuListValue.setReturnValue("데이터가 정상적이지 않습니다.(-1)");
		}
		return list;
	}
	
	private ArrayList<Object> parsing(String data) {
		LogUtil.e("response Data :: " + data);
		ArrayList<Object> arrayList = new ArrayList<Object>();

		// A missing or non-object menuList throws before the loop and gives an empty list; a bad
		// entry stops the loop, keeping the entries parsed before it.
		try {
			// menuList 배열 추출
			JsonArray data_array = new JsonParser().parse(data).getAsJsonObject().get("menuList").getAsJsonArray();


			Gson gson = new Gson();
			for(int i=0; i< data_array.size(); i++) {
				MainMenuData response = gson.fromJson(data_array.get(i), MainMenuData.class);
				arrayList.add(response);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arrayList;
	}

}

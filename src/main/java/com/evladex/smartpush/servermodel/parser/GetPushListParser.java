/*
 * Parses a notification-list response into a PushTo whose data is a list of PushItemEntity. The
 * body is read as UTF-8 and parsed as a JSON object. When resultCode is "200", the notiList value
 * is parsed as an array and each element becomes one entity. The code is always set; on errors it
 * becomes "00001" or "500".
 */
package com.evladex.smartpush.servermodel.parser;

import com.evladex.mobile.datamanager.http.parser.Parser;
import com.evladex.smartpush.entity.PushItemEntity;
import com.evladex.smartpush.entity.PushTo;
import com.evladex.smartpush.util.LogWrite;
import com.evladex.smartpush.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GetPushListParser implements Parser {

	@Override
	public Object dataParser(InputStream in) {
		StringBuilder sb = new StringBuilder();
		String resultCode = "00001";
		// Stays null if reading the stream fails, because the list is only created once parsing
		// begins.
		ArrayList<PushItemEntity> resultObj = null;
		PushTo pushTo = null;
		
		pushTo = new PushTo();
		
		try {

			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			int data = reader.read();
			while(data!=-1)
			{
				sb.append((char)data);
				data = reader.read();
			}
			LogWrite.i("INFO", sb+"");
			
			try {
				// Created before the JSON is parsed, so a JSON error returns an empty list. If the
				// error comes partway through the array, the list holds the items added before it.
				resultObj = new ArrayList<PushItemEntity>();
				JSONObject jsonObj = (JSONObject)new JSONTokener(sb.toString()).nextValue();
				if(!jsonObj.isNull("resultCode")){
					resultCode = jsonObj.getString("resultCode");
				}
				if(resultCode.equals("200")){
					// notiList is taken as text and parsed again. An inline array or a string
					// holding array text both parse. A missing key yields "", which throws
					// JSONException and gives code "00001".
					JSONArray ja = (JSONArray)new JSONTokener(jsonObj.optString("notiList")).nextValue();
					for(int i=0, cnt=ja.length(); i<cnt; i++){
						PushItemEntity entity = new PushItemEntity();
						// Only the message is unescaped. The other fields are copied as-is, and
						// optString turns missing fields into "".
						entity.setMessage(Utils.unescape(ja.getJSONObject(i).optString("message")));
						entity.setCreateTime(ja.getJSONObject(i).optString("created"));
						entity.setStatus(ja.getJSONObject(i).optString("status"));
						entity.setIdx(ja.getJSONObject(i).optString("idx"));
						entity.setMsgTag(ja.getJSONObject(i).optString("msgTag"));
						resultObj.add(entity);
					}
				}
				pushTo.setCode(resultCode);
			} catch (JSONException e) {
				pushTo.setCode("00001");
				LogWrite.e("PARSER", e.getMessage());
			}
		} catch ( MalformedURLException e ) {
			pushTo.setCode("00001");
			LogWrite.e("PARSER", e.getMessage());
		} catch ( IOException e ) {
			pushTo.setCode("00001");
			LogWrite.e("PARSER", e.getMessage());
		} catch(Exception e){
			pushTo.setCode("500");
			LogWrite.e("PARSER", e.getMessage());
		}
        pushTo.setData(resultObj);
		return pushTo; 
	}
}

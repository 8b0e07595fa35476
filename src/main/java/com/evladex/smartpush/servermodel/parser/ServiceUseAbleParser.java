/*
 * Parses a service-availability response into a PushTo whose data is a string map keyed by the two
 * constants below. The body is read as UTF-8 and parsed as a JSON object. The map is filled only
 * when resultCode is "200". Read or JSON errors give "00001", and anything else gives "500".
 */
package com.evladex.smartpush.servermodel.parser;

import com.evladex.mobile.datamanager.http.parser.Parser;
import com.evladex.smartpush.entity.PushTo;
import com.evladex.smartpush.util.LogWrite;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ServiceUseAbleParser implements Parser {
	// dataParser 에서 사용하는 key값
	public final static String USE_ABLE_KEY_PUSHTYPE = "pushType";
	public final static String USE_ABLE_KEY_IS_CHANGE = "change";

	@Override
	public Object dataParser(InputStream in) {
		StringBuilder sb = new StringBuilder();
		String resultCode = "00001";
		// Allocated up front, so data is never null. It is empty on errors or non-200 codes.
		HashMap<String, String> resultObj = new HashMap<String,String>();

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
				JSONObject jsonObj = (JSONObject)new JSONTokener(sb.toString()).nextValue();
				
				if(!jsonObj.isNull("resultCode")){
					resultCode = jsonObj.getString("resultCode");
				}
				
				// Each key is added only when present and not JSON null. A caller may find one,
				// both or neither entry, so it must check before reading.
				if(resultCode.equals("200")){
					if(!jsonObj.isNull(USE_ABLE_KEY_PUSHTYPE)){
						resultObj.put(USE_ABLE_KEY_PUSHTYPE, jsonObj.getString(USE_ABLE_KEY_PUSHTYPE));
					}
					if(!jsonObj.isNull(USE_ABLE_KEY_IS_CHANGE)){
						resultObj.put(USE_ABLE_KEY_IS_CHANGE, jsonObj.getString(USE_ABLE_KEY_IS_CHANGE));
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
        // Set after every branch, so the map is returned even when parsing failed.
        pushTo.setData(resultObj);
		return pushTo; 
	}
}

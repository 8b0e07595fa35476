/*
 * Turns an HTTP response body into a PushTo whose code is the server's resultCode and whose data
 * is the auth key string. The whole stream is read as UTF-8 text and parsed as one JSON object.
 * The key is kept only when the code is "200". Failures do not escape the method; each becomes an
 * error code on the returned PushTo.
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

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AuthParser implements Parser {

	@Override
	public Object dataParser(InputStream in) {
		StringBuilder sb = new StringBuilder();
		// Default code, kept when the body has no resultCode or it is JSON null, so a missing
		// field reads as a failure.
		String resultCode = "00001";
		// Stays the empty string unless the code is "200" and authKey is present.
		String resultObj = "";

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
			// the body carries the auth key, so only its length is logged
			LogWrite.i("INFO", "response length="+sb.length());
			
			try {
				JSONObject jsonObj = (JSONObject)new JSONTokener(sb.toString()).nextValue();
				
				if(!jsonObj.isNull("resultCode")){
					resultCode = jsonObj.getString("resultCode");
				}
				
				if(resultCode.equals("200")){
					if(!jsonObj.isNull("authKey")){
						resultObj = jsonObj.getString("authKey");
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
			// Other runtime failures land here with code "500", for example a body whose top-level
			// value is an array or a plain string, which makes the JSONObject cast fail.
			pushTo.setCode("500");
			LogWrite.e("PARSER", e.getMessage());
		}
        // Runs after every branch, so data is always set: the key on success, otherwise the empty
        // string.
        pushTo.setData(resultObj);
		return pushTo; 
	}
}

/*
 * Parses an authentication response into a PushTo whose data is an AuthTo holding the auth key and
 * the schedule and retry settings sent with it. The body is read fully as UTF-8 and parsed as one
 * JSON object. Fields are copied only when resultCode is "200". Errors are reported through the
 * code, not thrown: "00001" for read or JSON errors, "500" for anything else, such as a top-level
 * value that is not an object.
 */
package com.evladex.smartpush.servermodel.parser;

import com.evladex.mobile.datamanager.http.parser.Parser;
import com.evladex.smartpush.entity.AuthTo;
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

public class AuthParserForLibrary implements Parser {

	@Override
	public Object dataParser(InputStream in) {
		StringBuilder sb = new StringBuilder();
		String resultCode = "00001";
		// Created before any parsing, so data is never null. Fields absent from the body keep
		// AuthTo's defaults. On a non-200 code or any error, every field keeps its default.
		AuthTo resultObj = new AuthTo();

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
				
				// Each key is optional and is skipped when absent or JSON null. A partial response
				// fills only the fields it carries, and the others keep their earlier values.
				if(resultCode.equals("200")){
					if(!jsonObj.isNull("authKey")){
						resultObj.setAuthKey(jsonObj.getString("authKey"));
					}
					if(!jsonObj.isNull("amInterval")){
						resultObj.setAmInterval(jsonObj.getString("amInterval"));
					}
					if(!jsonObj.isNull("pmInterval")){
						resultObj.setPmInterval(jsonObj.getString("pmInterval"));
					}
					if(!jsonObj.isNull("amTime")){
						resultObj.setAmTime(jsonObj.getString("amTime"));
					}
					if(!jsonObj.isNull("pmTime")){
						resultObj.setPmTime(jsonObj.getString("pmTime"));
					}
					if(!jsonObj.isNull("dbDeleteTime")){
						resultObj.setDbDeleteTime(jsonObj.getString("dbDeleteTime"));
					}
					// The JSON key names differ from the setters here: secondAmInterval and
					// secondPmInterval go to the second time setters, and retryCnt goes to
					// setRetryCount.
					if(!jsonObj.isNull("secondAmInterval")){
						resultObj.setSecondAmTime(jsonObj.getString("secondAmInterval"));
					}
					if(!jsonObj.isNull("secondPmInterval")){
						resultObj.setSecondPmTime(jsonObj.getString("secondPmInterval"));
					}
					if(!jsonObj.isNull("retryCnt")){
						resultObj.setRetryCount(jsonObj.getString("retryCnt"));
					}
					if(!jsonObj.isNull("dummyId")){
						resultObj.setDummyId(jsonObj.getString("dummyId"));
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
        // Attached after every branch, so even a failed parse returns an AuthTo, left empty or
        // partly filled.
        pushTo.setData(resultObj);
		return pushTo; 
	}
}

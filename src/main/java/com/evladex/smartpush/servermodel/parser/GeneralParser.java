/*
 * Reads a response body and keeps only its resultCode, for calls whose outcome matters but whose
 * payload is not read. The stream is read fully as UTF-8, parsed as one JSON object, and the code
 * is stored on a new PushTo. A missing code or a JSON error gives "00001"; any other exception
 * gives "500".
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

public class GeneralParser implements Parser {

	@Override
	public Object dataParser(InputStream in) {
		StringBuilder sb = new StringBuilder();
		String resultCode = "00001";
		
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
			// Logs the raw body in full, whereas the auth parsers log only its length.
			LogWrite.i("INFO", sb+"");
			
			try {
				JSONObject jsonObj = (JSONObject)new JSONTokener(sb.toString()).nextValue();
				if(!jsonObj.isNull("resultCode")){
					resultCode = jsonObj.getString("resultCode");
				}
				pushTo.setCode(resultCode);
				LogWrite.i("PARSER", "resultCode="+resultCode);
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
        
		// No setData call is made in any branch, so data is left as PushTo starts it.
		return pushTo; 
	}
}

/*
 * Reads a response carrying the push agreement value into a PushTo, with the resultCode as code
 * and the agreement string as data. The body is read as UTF-8 and parsed as a JSON object. Errors
 * set code "00001" for read or JSON failures and "500" for anything else.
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

public class PushEnableParser implements Parser {

	@Override
	public Object dataParser(InputStream in) {
		StringBuilder sb = new StringBuilder();
		String resultCode = "00001";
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
			LogWrite.i("INFO", sb+"");
			
			try {
				JSONObject jsonObj = (JSONObject)new JSONTokener(sb.toString()).nextValue();
				
				if(!jsonObj.isNull("resultCode")){
					resultCode = jsonObj.getString("resultCode");
				}
				
				// Read whatever the resultCode is, unlike the other parsers that gate their
				// payload on "200". A missing or JSON null agreement leaves the empty string.
				if(!jsonObj.isNull("agreement")){
					resultObj = jsonObj.getString("agreement");
				}
				pushTo.setCode(resultCode);
				// Data is set only on this success path. After any exception the PushTo carries
				// just the error code.
				pushTo.setData(resultObj);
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
        
		return pushTo; 
	}
}

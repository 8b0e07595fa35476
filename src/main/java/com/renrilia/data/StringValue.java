/*
 * Pairs a string result with an int result code and a settable cookie.
 */
package com.renrilia.data;

public class StringValue {
	
	private int resultCode; 
	private String returnValue;
	private String cookie;
	
	/**
	 * A code of -999 with a null value marks a result that was never set; the cookie stays null
	 * under both constructors.
	 */
	public StringValue(){
		resultCode = -999;
		returnValue = null;
	}
	
	public StringValue(String str, int resultCode){
		this.returnValue = str;
		this.resultCode = resultCode;
	}
	
	public String getReturnValue() {
		return returnValue;
	}
	
	public void setReturnValue(String returnValue) {
		this.returnValue = returnValue;
	}
	
	public int getResultCode() {
		return resultCode;
	}
	
	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public void setCookie(String cookie){
		this.cookie = cookie;
	}
	
	public String getCookie(){
		return cookie;
	}
}

/*
 * Callback contract that takes a result code with a result object and returns a response string
 * and object.
 */
package com.evladex.smartpush.servermodel.callback;

public interface IPushServerInterface {
	public void sendResult(String resultCode, Object result);
	public String getResponseResult();
    public Object getResponseObject();
}

/*
 * Callback for response data, with or without an integer result code.
 */
package com.evladex.mobile.datamanager.http.request;

public interface IResponseHandler {

	public void responseMessage(Object data);

	public void responseMessage(Object data, int resultCode);

}

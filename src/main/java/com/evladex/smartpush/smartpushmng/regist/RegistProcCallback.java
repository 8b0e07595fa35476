/*
 * Success and failure hooks that each step uses to report to its caller.
 */
package com.evladex.smartpush.smartpushmng.regist;

public interface RegistProcCallback {

	public void postRegistProc(Object registratioIdOrResultData);
	public void failRegistProc(String errMsg, Object registratioIdOrResultData);
}

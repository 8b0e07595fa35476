/*
 * A registration step: set a callback first, then start it with one argument.
 */
package com.evladex.smartpush.smartpushmng.regist;

public interface RegistorInterface{
	public void excuteRegistProc(Object registratioId);
	public void setRegistProcCallback(RegistProcCallback regisProcCallback);

}

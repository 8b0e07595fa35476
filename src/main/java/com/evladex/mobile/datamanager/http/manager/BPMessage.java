/*
 * Mutable message whose id picks the observer and arg1 the slot.
 */
package com.evladex.mobile.datamanager.http.manager;

public class BPMessage {

	public int id;
	public int arg1;
	public int arg2;
	public int what;
	public Object obj;
	public Object obj2;
	public String errorMsg;

}

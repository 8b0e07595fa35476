/*
 * Listener whose id the subject assigns and whose update receives messages.
 */
package com.evladex.mobile.datamanager.http.request;

public interface Observer {
	public int getId();

	public void setId(int id);

	public void update(Object data);
}

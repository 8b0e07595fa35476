/*
 * App entry keyed by id. The constructor copies the id, which must be non-null, and sets the rest
 * to empty defaults.
 */
package com.skt.o2o.agentlibV3.entity;

public class EventApp {

	public String id;
	public String pkgName;
	public boolean isExist;
	public int isNoti;
	public String receiverInfo;
	public EventApp(String id) {
		this.id = new String(id);
		this.pkgName = null;
		this.isExist = false;
		this.isNoti = 0;
		this.receiverInfo = null;
	}
}

package com.evladex.smartpush.entity;

/**
 * One delivery confirm waiting in GcmConfirmQueue: the message tag and how often it was tried.
 */
public class GcmConfirmTo {

	private String msgTag;
	private int retryCount;

	public String getMsgTag() {
		return msgTag;
	}
	public void setMsgTag(String msgTag) {
		this.msgTag = msgTag;
	}
	public int getRetryCount() {
		return retryCount;
	}
	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}
	public void increaseRetryCount() {
		retryCount++;
	}
}

/*
 * Holds four string fields, ctsUrl, thumbUrl, recordUrl and shareUrl, as a Serializable bean. Each
 * field has a getter and setter, and toString prints all four; nothing is checked or derived.
 */
package com.renrilia.ecard.network.request;

import java.io.Serializable;

public class SpceUserMsg implements Serializable {
	
	/**
	 * Fixed serialization version; changing it prevents reading previously serialized instances.
	 */
	private static final long serialVersionUID = 2839817278727784023L;
	
	private String ctsUrl;
	private String thumbUrl;
	private String recordUrl;
	private String shareUrl;
	
	public String getCtsUrl() {
		return ctsUrl;
	}
	public void setCtsUrl(String ctsUrl) {
		this.ctsUrl = ctsUrl;
	}
	public String getThumbUrl() {
		return thumbUrl;
	}
	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}
	public String getRecordUrl() {
		return recordUrl;
	}
	public void setRecordUrl(String recordUrl) {
		this.recordUrl = recordUrl;
	}
	public String getShareUrl() {
		return shareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	
	@Override
	public String toString() {
		return "SpceUserMsg [ctsUrl=" + ctsUrl + ", thumbUrl=" + thumbUrl + ", recordUrl=" + recordUrl
				+ ", shareUrl=" + shareUrl + "]";
	}

}

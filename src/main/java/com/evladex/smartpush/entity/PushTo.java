package com.evladex.smartpush.entity;

/**
 * Parsed server response: the result code and the data the parser read for it.
 */
public class PushTo {

	private String code;
	private Object data;

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public Object getData() {
		return data;
	}
	public void setData(Object data) {
		this.data = data;
	}
}

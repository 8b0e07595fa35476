/*
 * Holds the result code and the card of a detail answer. It is Serializable with a fixed
 * serialVersionUID, so it and its subclasses can travel in an Intent.
 */
package com.renrilia.ecard.network.response;

import java.io.Serializable;

/**
 * One stored card (sent or received) as the detail request gets it.
 */
public class GetStorageDetailResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private int code;
	private data data;

	public int getCode() {
		return code;
	}

	public data getData() {
		return data;
	}

	@Override
	public String toString() {
		// getClass() makes a subclass, such as GetRegModCardResponse, print its own name.
		return getClass().getSimpleName() + " [code=" + code + ", data=" + data + "]";
	}

	public static class data implements Serializable {

		private static final long serialVersionUID = 1L;

		private StorageDetailData spceUserMsg;

		public StorageDetailData getStorageDetailData() {
			return spceUserMsg;
		}

		@Override
		public String toString() {
			return "data [spceUserMsg=" + spceUserMsg + "]";
		}
	}
}

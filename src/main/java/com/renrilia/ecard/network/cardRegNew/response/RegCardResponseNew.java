package com.renrilia.ecard.network.cardRegNew.response;

import java.io.Serializable;

/**
 * The answer to registering a card: the card as registered, with the message id and the key its
 * files are uploaded under.
 */
public class RegCardResponseNew implements Serializable {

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
		return "RegCardResponseNew [code=" + code + ", data=" + data + "]";
	}

	public static class data implements Serializable {

		private static final long serialVersionUID = 1L;

		private RegCardDetailNew spceUserMsg;

		public RegCardDetailNew getRegCardDetailNew() {
			return spceUserMsg;
		}

		@Override
		public String toString() {
			return "data [spceUserMsg=" + spceUserMsg + "]";
		}
	}
}

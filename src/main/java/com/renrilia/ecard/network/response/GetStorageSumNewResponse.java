/*
 * Holds the reply for a storage summary: an int result code plus a data object that wraps one
 * spceMsgSummaryNew with five int message counters and indexes. A caller reads getCode, then
 * getData().getSpceMsgSummary() and its getters, and each step returns null until its setter has
 * run. The summary here adds lastMsgIdx over the one in GetStorageSumResponse.
 */
package com.renrilia.ecard.network.response;

import java.io.Serializable;

public class GetStorageSumNewResponse implements Serializable {
	/**
	 * Same value as GetStorageSumResponse and its nested classes use, though the classes are
	 * distinct types.
	 */
	private static final long serialVersionUID = 2526517027754927735L;
	
	
	private int code;
	/**
	 * In a type position the word data names the inner class, and in an expression it names this
	 * field.
	 */
	private data data;
	
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}

	public data getData() {
		return data;
	}

	public void setData(data data) {
		this.data = data;
	}
	
	
	@Override
	public String toString() {
		// The label says StorageSumResponse, the same text GetStorageSumResponse prints, so log
		// lines from the two classes look alike.
		return "StorageSumResponse [code=" + code + ", data=" + data + "]";
	}


	/**
	 * A non-static inner class, so building one outside this class needs an enclosing response, as
	 * in response.new data().
	 */
	public class data implements Serializable{
		private static final long serialVersionUID = 3454106848361990972L;
		
		private spceMsgSummaryNew spceMsgSummary;

		public spceMsgSummaryNew getSpceMsgSummary() {
			return spceMsgSummary;
		}


		public void setSpceMsgSummary(spceMsgSummaryNew spceMsgSummary) {
			this.spceMsgSummary = spceMsgSummary;
		}

		@Override
		public String toString() {
			return "data [spceMsgSummary=" + spceMsgSummary + "]";
		}
		

			
	}
	
	/**
	 * Also a non-static inner class, and it follows the same construction rule as data.
	 */
	public class spceMsgSummaryNew implements Serializable{
		
		private static final long serialVersionUID = 6765861361853774089L;
		//"spceMsgSummary":{"receiveMsgCnt":"1","sendMsgCnt":"0","lastSendMsgIdx":"0","lastRcvMsgIdx":"18","lastMsgIdx":"18"}
		
		private int receiveMsgCnt;
		/**
		 * The int fields default to 0 when never set, so a missing counter reads as zero.
		 */
		private int sendMsgCnt;
		private int lastSendMsgIdx;
		private int lastRcvMsgIdx;
		/**
		 * lastMsgIdx is the one field this summary has beyond the older spceMsgSummary.
		 */
		private int lastMsgIdx;
		
		
		public int getReceiveMsgCnt() {
			return receiveMsgCnt;
		}
		public void setReceiveMsgCnt(int receiveMsgCnt) {
			this.receiveMsgCnt = receiveMsgCnt;
		}
		public int getSendMsgCnt() {
			return sendMsgCnt;
		}
		public void setSendMsgCnt(int sendMsgCnt) {
			this.sendMsgCnt = sendMsgCnt;
		}
		public int getLastSendMsgIdx() {
			return lastSendMsgIdx;
		}
		public void setLastSendMsgIdx(int lastSendMsgIdx) {
			this.lastSendMsgIdx = lastSendMsgIdx;
		}
		public int getLastRcvMsgIdx() {
			return lastRcvMsgIdx;
		}
		public void setLastRcvMsgIdx(int lastRcvMsgIdx) {
			this.lastRcvMsgIdx = lastRcvMsgIdx;
		}
		public int getLastMsgIdx() {
			return lastMsgIdx;
		}
		public void setLastMsgIdx(int lastMsgIdx) {
			this.lastMsgIdx = lastMsgIdx;
		}
		@Override
		public String toString() {
			// Prints the fields in declaration order, while the older summary prints lastRcvMsgIdx
			// before lastSendMsgIdx.
			return "spceMsgSummary [receiveMsgCnt=" + receiveMsgCnt
					+ ", sendMsgCnt=" + sendMsgCnt + ", lastSendMsgIdx="
					+ lastSendMsgIdx + ", lastRcvMsgIdx=" + lastRcvMsgIdx
					+ ", lastMsgIdx=" + lastMsgIdx + "]";
		}
		
	
	}
	
}

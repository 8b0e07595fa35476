/*
 * Holds the reply for a storage summary: an int result code plus a data object that wraps a
 * spceMsgSummary with four int counters and indexes for received and sent messages. Read it
 * through getCode, then getData().getSpceMsgSummary() and its getters. getData is null until
 * setData runs. GetStorageSumNewResponse has the same shape with a lastMsgIdx added.
 */
package com.renrilia.ecard.network.response;

import java.io.Serializable;

public class GetStorageSumResponse implements Serializable {
	/**
	 * Shares this value with GetStorageSumNewResponse, and the nested classes share theirs as
	 * well.
	 */
	private static final long serialVersionUID = 2526517027754927735L;
	
	
	private int code;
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
		// Uses the same label text as GetStorageSumNewResponse, so logs alone don't show which
		// reply was printed.
		return "StorageSumResponse [code=" + code + ", data=" + data + "]";
	}


	/**
	 * Non-static inner class: code outside this class must create it as response.new data().
	 */
	public class data implements Serializable{
		private static final long serialVersionUID = 3454106848361990972L;
		
		/**
		 * The field and its type share the name spceMsgSummary, so a bare spceMsgSummary in an
		 * expression here means the field.
		 */
		private spceMsgSummary spceMsgSummary;
		
		public spceMsgSummary getSpceMsgSummary() {
			return spceMsgSummary;
		}


		public void setSpceMsgSummary(spceMsgSummary spceMsgSummary) {
			this.spceMsgSummary = spceMsgSummary;
		}

		@Override
		public String toString() {
			return "data [spceMsgSummary=" + spceMsgSummary + "]";
		}
		
		
		
		
	}
	
	/**
	 * Also a non-static inner class, so each instance is tied to an enclosing
	 * GetStorageSumResponse.
	 */
	public class spceMsgSummary implements Serializable{
		private static final long serialVersionUID = 6765861361853774089L;
		//"spceMsgSummary":{"receiveMsgCnt":"1","sendMsgCnt":"0","lastSendMsgIdx":"0","lastRcvMsgIdx":"18"}
		
		private int receiveMsgCnt;
		private int sendMsgCnt;
		private int lastSendMsgIdx;
		/**
		 * A counter that was never set stays at the int default of 0.
		 */
		private int lastRcvMsgIdx;
		
		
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
		@Override
		public String toString() {
			// Prints lastRcvMsgIdx before lastSendMsgIdx, in the reverse of declaration order.
			return "spceMsgSummary [receiveMsgCnt=" + receiveMsgCnt
					+ ", sendMsgCnt=" + sendMsgCnt + ", lastRcvMsgIdx="
					+ lastRcvMsgIdx + ", lastSendMsgIdx=" + lastSendMsgIdx + "]";
		}
		
	
	}
	
}

/*
 * Holds one receiver of a card: the name and contact info, both encoded on construction, plus a
 * delivery method code. RegCardData keeps a list of these, and its Gson body writes them with the
 * keys rcvNm, sendMth and rcvInfo.
 */
package com.renrilia.ecard.network.request;

import com.renrilia.ecard.util.StringUtils;

import java.io.Serializable;

public class SendListData implements Serializable {
	
	private static final long serialVersionUID = 5586077051341932984L;
	
	private String rcvNm;
	
	private int sendMth;
	
	private String rcvInfo;
	
	public static final int SEND_MTH_MMS = 0;	
	public static final int SEND_MTH_KAKAO = 1;
	public static final int SEND_MTH_LINE = 2;
	public static final int SEND_MTH_ETC = 9;
	
	public SendListData(String _rcvNm, int _sendMth, String _rcvInfo){
		// Each string first passes through StringUtils.getURLEncode with "utf-8" and then through
		// getBase64encode. The setters below skip this step and store values as given.
		this.rcvNm = StringUtils.getBase64encode(StringUtils.getURLEncode(_rcvNm, "utf-8"));
		this.rcvInfo = StringUtils.getBase64encode(StringUtils.getURLEncode(_rcvInfo, "utf-8"));
		this.sendMth = _sendMth;
	}

	public String getRcvNm() {
		return rcvNm;
	}

	public void setRcvNm(String _rcvNm) {
		this.rcvNm = _rcvNm;
	}

	public String getRcvInfo() {
		return rcvInfo;
	}

	public void setRcvInfo(String _rcvInfo) {
		this.rcvInfo = _rcvInfo;
	}

	public int getSendMth() {
		return sendMth;
	}

	public void setSendMth(int _sendMth) {
		this.sendMth = _sendMth;
	}

	@Override
	public String toString() {
		return "SendListData [rcvNm=" + rcvNm + ", sendMth=" + sendMth + ", rcvInfo=" + rcvInfo + "]";
	}	
}

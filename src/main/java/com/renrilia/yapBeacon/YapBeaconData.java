package com.renrilia.yapBeacon;

import java.io.Serializable;

/**
 * A store's beacon offer, as the place library hands it on: the store, its coupon (the brand's
 * name), the brand's images and a message.
 */
public class YapBeaconData implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String storeCode;
	private final String storeName;
	private final String cpnInfo;
	private final String brandImageUrl;
	private final String logoUrl;
	private final String infoMsg;

	public YapBeaconData(String storeCode, String storeName, String cpnInfo, String brandImageUrl, String logoUrl, String infoMsg) {
		this.storeCode = storeCode;
		this.storeName = storeName;
		this.cpnInfo = cpnInfo;
		this.brandImageUrl = brandImageUrl;
		this.logoUrl = logoUrl;
		this.infoMsg = infoMsg;
	}

	public String getStoreCode() {
		return storeCode;
	}

	public String getStoreName() {
		return storeName;
	}

	public String getCpnInfo() {
		return cpnInfo;
	}

	public String getBrandImageUrl() {
		return brandImageUrl;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getInfoMsg() {
		return infoMsg;
	}
}

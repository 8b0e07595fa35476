package com.renrilia.ecard.util;

import com.renrilia.ecard.network.manager.NetworkBase;
import com.renrilia.util.SEEDUtil;

/**
 * What the e-card API gets encrypted: its key and the member's phone number, in the app's SEED
 * encryption (SEEDUtil).
 */
public class EncodingUtil {

	public static String getEncKey() {
		return SEEDUtil.encrypt(NetworkBase.API_KEY);
	}

	public static String getPhoneNum(String phoneNumber) {
		return SEEDUtil.encrypt(phoneNumber);
	}
}

package com.renrilia.util;

import android.util.Base64;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

//RSA 알고리즘
public class RSACipherUtil {
	// RSA 공개키 modulus (Base64)
	static final String PUBLICKEY_MODULUS =
			 "tWNjlq6iVaDWufMgD/Q4Ac9UBWAkbBfUlE54hsk5bDi4e9Z30jSUkOa2bMW0" +
			 "iSt4WvHwxYyKbzH1W3FyRpH+pi7G/BGll1ntNyapuT2AlzlmgSOaizv+R0Ly" +
			 "Vw1sWW7YcyT2bpcXxCePRwt2fumlsDisg9LV8obPsUb4UJtNCWW5+BSbZQV5" +
			 "OQEMwb1E3K33jNwmjCFhgEN9O9Hhu86FpjcvFTYzBzJBOva/doi1Z++Rz/mS" +
			 "xVt4odOq74yGY7lM6CuG7X9dhIwkjc2xVqgntTHTrNGv73PRkDUrfGeryu7N" +
			 "v8LWTwLs0bFh4asDDC/xbo3et0p8Go/5FgcBA3rPUQ=="; 
	static final String PUBLICKEY_EXPONENT = "AQAB";
	public static final String keyVersion = "1";

	/**
	 * RSA algorithm으로 생성된 key를 이용해서 인코딩 후, encoding된 문자열 리턴
	 * 
	 * @param input
	 *            : encoding 할 문자열
	 * @return encoding된 문자열
	 */
	public static String encoding(String input) {
		String rst = null;
		try {
			// renrilia.smilepay.modulus, where it is set, takes the modulus's place (the tests: the stand-in's key)
			byte[] module_ = Base64.decode(System.getProperty("renrilia.smilepay.modulus", PUBLICKEY_MODULUS).getBytes(), Base64.NO_WRAP);
			byte[] exponent_ = Base64.decode(PUBLICKEY_EXPONENT.getBytes(), Base64.NO_WRAP);

			BigInteger module = new BigInteger(1, module_);
			BigInteger exponent = new BigInteger(1, exponent_);

			RSAPublicKeySpec spec = new RSAPublicKeySpec(module, exponent);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");

			PublicKey key = keyFactory.generatePublic(spec);
			Cipher c = Cipher.getInstance("RSA/NONE/OAEPPadding", "BC");
			c.init(Cipher.ENCRYPT_MODE, key);
			LogUtil.d("getBlockSize ::: " + c.getBlockSize());

			rst = Base64.encodeToString(c.doFinal(input.getBytes()), Base64.NO_WRAP);
			
		} catch (Exception e) {
			e.printStackTrace();
			rst = null;
		}

		return rst;
	}
}

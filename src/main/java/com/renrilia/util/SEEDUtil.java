package com.renrilia.util;

import android.util.Base64;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's two ciphers, both in CBC mode with the app's key, their output in Base64: SEED (the
 * older form of the saved password, and the card number sent to the gift mall) and AES.
 */
public class SEEDUtil {

	private static final byte[] KEY = "RenriLiaSeedKey1".getBytes(StandardCharsets.US_ASCII);
	private static final byte[] IV = "RenriLiaSeedIv01".getBytes(StandardCharsets.US_ASCII);

	/** SEED; null when it fails. */
	public static String encrypt(String text) {
		if (text == null) {
			return null;
		}
		byte[] out = seed(true, text.getBytes(StandardCharsets.UTF_8));
		return out == null ? null : Base64.encodeToString(out, Base64.NO_WRAP);
	}

	/** SEED; null when the text is not one that encrypt made. */
	public static String decrypt(String text) {
		if (StringUtils.isEmpty(text)) {
			return text;
		}
		byte[] out = seed(false, Base64.decode(text, Base64.NO_WRAP));
		return out == null ? null : new String(out, StandardCharsets.UTF_8);
	}

	private static byte[] seed(boolean encrypt, byte[] data) {
		try {
			PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new SEEDEngine()), new PKCS7Padding());
			cipher.init(encrypt, new ParametersWithIV(new KeyParameter(KEY), IV));
			byte[] out = new byte[cipher.getOutputSize(data.length)];
			int length = cipher.processBytes(data, 0, data.length, out, 0);
			length += cipher.doFinal(out, length);
			return Arrays.copyOf(out, length);
		} catch (Exception e) {
			LogUtil.e(e);
			return null;
		}
	}

	public static String encryptAES(String text) throws Exception {
		return Base64.encodeToString(aes(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
	}

	public static String decryptAES(String text) throws Exception {
		if (StringUtils.isEmpty(text)) {
			return text;
		}
		return new String(aes(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
	}

	public static String Decrypt_Aes(String text) throws Exception {
		return decryptAES(text);
	}

	private static Cipher aes(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
		return cipher;
	}
}

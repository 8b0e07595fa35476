/*
 * Encrypts UTF-8 text with AES in CBC mode and PKCS5 padding and returns it as Base64; decrypt
 * reverses these steps. Both methods take the raw key from the key string's UTF-8 bytes and read
 * the same static IV array, so a ciphertext only decrypts with the key string that produced it.
 */
package com.pelvofen.placetime.beacon;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * @category AES 암호화
 */
final public class Aes {

    /**
     * @category 0 으로 채운 16바이트 IV
     */
    private static byte[] iv = new byte[16];

    /**
     * @category AES 암호화
     */
    public static String encrypt(String data, String key) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException{

        String encodedData = null;

        byte[] text = data.getBytes("UTF-8");
        // Both methods wrap the same static array, so decrypt uses exactly the IV that encrypt
        // used.
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        // The key string's UTF-8 bytes are the AES key, so it must encode to 16, 24 or 32 bytes or
        // init throws InvalidKeyException; TokenCodec passes 32 hex characters, giving a 256-bit
        // key.
        SecretKeySpec newKey = new SecretKeySpec(key.getBytes("UTF-8"),"AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, newKey, ivSpec);
        // Base64.DEFAULT wraps long output with line breaks and ends it with a newline;
        // TokenCodec.encodeToken removes these afterwards.
        encodedData = Base64.encodeToString(cipher.doFinal(text), Base64.DEFAULT);

        return encodedData;
    }

    /**
     * @category AES 복호화
     */
    public static String decrypt(String data, String key) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException{

        String decodedData = null;

        // DEFAULT decoding skips the line breaks that encrypt adds; a wrong key or altered text
        // usually fails at doFinal with BadPaddingException.
        byte[] encryptedText = Base64.decode(data, Base64.DEFAULT);
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        SecretKeySpec newKey = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, newKey, ivSpec);
        decodedData = new String(cipher.doFinal(encryptedText),"UTF-8");

        return decodedData;
    }
}

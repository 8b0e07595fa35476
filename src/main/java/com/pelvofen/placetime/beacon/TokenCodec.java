/*
 * Turns short strings into URL-safe tokens and back. encodeToken picks a random four-character
 * salt, hashes it with a fixed suffix using SHA-256, and uses the first 32 hex digits as the key
 * for Aes.encrypt. It then hides the salt in the Base64 text after its first two characters.
 * decodeToken lifts those four characters back out, rebuilds the same key and decrypts, returning
 * null on any failure.
 */
package com.pelvofen.placetime.beacon;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

/**
 * @category 암호화
 */
final public class TokenCodec {

    /**
     * @category salt 생성용 난수
     */
    private static Random random = new SecureRandom();

    /**
     * @category Token 복호화
     */
    public static String decodeToken(String token) {

        if (token == null) {
            return null;
        }

        String key = null;
        String strDecode = null;
        String value = null;

        try {
            strDecode = URLDecoder.decode(token, "UTF-8");
        }catch( UnsupportedEncodingException e ) {
            return value;
        }

        if (strDecode != null && strDecode.length() > 7) {
            // Example: decoded token Xyk3Q9Zw== gives salt k3Q9 and text XyZw==; the length check
            // above keeps both substrings in range.
            String salt = strDecode.substring(2, 6);
            String text = strDecode.substring(0, 2) + strDecode.substring(6);
            // Reverses the swap that encodeToken made to keep the Base64 text safe in a URL.
            text = text.replace('_', '/').replace('-', '+');

            String hash = salt + "YOUR_KEY_SUFFIX";

            byte[] dig = null;

            try {
                dig = MessageDigest.getInstance("SHA-256").digest(hash.getBytes());
            }catch( NoSuchAlgorithmException e ) {
                return value;
            }

            // SHA-256 yields 32 bytes, which is 64 hex digits; the first 32 form the key string,
            // whose 32 ASCII bytes give an AES-256 key.
            key = toHex(dig).substring(0, 32);

            try {
                // A wrong salt or damaged text fails here and leaves value null.
                value = Aes.decrypt(text, key);
            } catch (Exception e) {
            }
        }

        return value;
    }

    /**
     * @category Token 암호화
     */
    public static String encodeToken(String token) {

        String salt = null;
        String key = null;
        String ret = null;
        String enc = null;
        String encToken = null;

        // salt
        StringBuilder s = new StringBuilder(4);

        for (int i = 0; i < 4; i++) {
            // Each of the four characters is drawn from the 62 letters and digits by SecureRandom.
            s.append("abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(random.nextInt(62)));
        }

        salt = s.toString();

        // 2.key
        String hash = salt + "YOUR_KEY_SUFFIX";
        byte[] dig = null;

        try {
            dig = MessageDigest.getInstance("SHA-256").digest(hash.getBytes());
        }catch( NoSuchAlgorithmException e ) {
            return encToken;
        }

        key = toHex(dig).substring(0, 32);

        // 3. enc
        try {
            enc = Aes.encrypt(token, key);
        }catch( Exception e ) {
            return encToken;
        }

        ret = enc;
        ret = ret.replace('/', '_').replace('+', '-');

        // The salt goes after the first two characters, so shorter output gets no token and the
        // method returns null.
        if (ret != null && ret.length() >= 3) {
            encToken = ret.substring(0, 2) + salt + ret.substring(2);
            // Removes the line breaks that Base64.DEFAULT adds; URL encoding then escapes any =
            // padding.
            encToken = encToken.replace("\r\n", "").replace("\n", "");

            try {
                encToken = URLEncoder.encode(encToken, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                encToken = null;
            }
        }
        return encToken;
    }

    /**
     * @category 16진수 문자열 변환
     */
    private static String toHex(byte[] bytes) {
        BigInteger bi = new BigInteger(1, bytes);
        // The width is twice the byte count, so leading zero bytes keep both of their hex digits:
        // 32 bytes always give 64 characters.
        return String.format("%0" + (bytes.length << 1) + "x", bi);
    }
}

/*
 * Encrypts and decrypts strings and booleans as Base64 text, using either a password-based
 * PBEWithMD5AndDES cipher or an RSA key pair kept in the Android keystore. The "public" methods
 * use the fixed SPC_KEY password, so any install can read their output. The "private" methods take
 * their password from the logged-in user's data via getKeyStoreSerialNumber and, above Jelly Bean,
 * layer RSA under PBE: getTwoWayEncryptString RSA-encrypts first and PBE-encrypts that result, and
 * decryption undoes the steps in reverse. getKeys loads the "HPC_ALIAS_V1" entry or has createKeys
 * make and store one, and failures turn into null results or the caller's default.
 */
package com.renrilia.util;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.renrilia.data.UserData;
import com.renrilia.manager.LoginManager;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.GregorianCalendar;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import org.bouncycastle.jce.X509Principal;
import org.bouncycastle.x509.X509V3CertificateGenerator;

public class EncryptionUtil {

    /**
     * 보톤 암호화 하는 함수
     */
    public static String privateEncryption(Context context, boolean bool){
        // Booleans are encrypted as the words "true" or "false", which is the form
        // privateDecryption(context, text, default) expects when reading them back.
        String rst;
        if (bool) rst = "true";
        else rst = "false";
        // The output depends on the current user's data and the OS version, so it can only be read
        // back under the same user data on the same branch.
        return privateEncryption(context, rst);
    }

    /**
     * 보톤 암호화를 풀어주는 함수
     */
    public static boolean privateDecryption(Context context, String text, boolean defaultbool){
        // The default is returned only when text is null or decryption yields null; any other
        // decrypted value gives a case-insensitive comparison, e.g. "TRUE" gives true and "yes"
        // gives false.
        boolean rst=defaultbool;
        if (text != null){
            String decodetext = privateDecryption(context, text);
            if (decodetext != null){
                if (decodetext.equalsIgnoreCase("true")){
                    rst = true;
                } else {
                    rst = false;
                }
            }
        }
        return rst;
    }

    /**
     * 보톤 암호화 하는 함수
     */
    public static String privateEncryption(Context context, String text){
        LogUtil.d("암호화 하는 text :: " + text);
        String rst = null;
        if (text != null){
            // Up to API 16 only PBE is used, with the user-derived password; newer versions add
            // the keystore RSA layer. The two formats cannot read each other, so privateDecryption
            // must apply the same version test.
            if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                rst = Base64.encodeToString(cryptPBEWithMD5AndDES(Cipher.ENCRYPT_MODE, getKeyStoreSerialNumber(context).toCharArray(), text.getBytes()), Base64.DEFAULT);
            } else {
                rst = getTwoWayEncryptString(context, text, getKeyStoreSerialNumber(context));
            }
        }
        return rst;
    }

    /**
     * 보톤 암호화를 풀어주는 함수
     */
    public static String privateDecryption(Context context, String text){
        String rst = null;
        if (text == null){
            rst = null;
        } else {
            // Mirrors the branch in privateEncryption so each ciphertext is opened by the scheme
            // that produced it.
            if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN){
                byte[] bb = cryptPBEWithMD5AndDES(Cipher.DECRYPT_MODE, getKeyStoreSerialNumber(context).toCharArray(), Base64.decode(text, Base64.DEFAULT));
                if (bb == null) rst = null;
                else rst = new String(bb);
            } else {
                rst = getTwoWayDecryptString(context, text, getKeyStoreSerialNumber(context));
            }
        }
        return rst;
    }

    /**
     * 보톤 암호화 하는 함수
     */
    public static String publicEncryption(String text){
        String rst = null;
        if (text == null){
            rst = null;
        } else {
            // The fixed SPC_KEY password means the result depends on neither the user nor the
            // keystore, and publicDecryption can read it anywhere.
            rst = Base64.encodeToString(cryptPBEWithMD5AndDES(Cipher.ENCRYPT_MODE, SPC_KEY.toCharArray(), text.getBytes()), Base64.DEFAULT);
        }

        return rst;
    }

    /**
     * 보톤 암호화를 풀어주는 함수
     */
    public static String publicDecryption(String text){
        String rst = null;
        if (text == null){
            rst = null;
        } else {
            byte[] bb = cryptPBEWithMD5AndDES(Cipher.DECRYPT_MODE, SPC_KEY.toCharArray(), Base64.decode(text, Base64.DEFAULT));
            // Null from the cipher, for example after a wrong password or corrupt input, leaves
            // the result null.
            if (bb != null) rst = new String(bb);
        }

        return rst;
    }

    /**
     * boolen을 암호화 하는 함수
     */
    public static String publicEncryption(boolean bool){
        String rst;
        if (bool) rst = "true";
        else rst = "false";

        // Produces the same output as publicEncryption("true") or publicEncryption("false").
        rst = Base64.encodeToString(cryptPBEWithMD5AndDES(Cipher.ENCRYPT_MODE, SPC_KEY.toCharArray(), rst.getBytes()), Base64.DEFAULT);

        return rst;
    }

    /**
     * 암호화된 boolen을 복호화 하는 함수
     */
    public static boolean publicDecryption(String text, boolean defaultbool){
        // Same rules as the private boolean variant: the default applies only to null input or
        // failed decryption, and any other text except "true" gives false.
        boolean rst=defaultbool;
        if (text != null){
            byte[] bb = cryptPBEWithMD5AndDES(Cipher.DECRYPT_MODE, SPC_KEY.toCharArray(), Base64.decode(text, Base64.DEFAULT));
            if (bb != null){
                String cmp = new String(bb);
                if (cmp.equalsIgnoreCase("true")){
                    rst = true;
                } else {
                    rst = false;
                }
            }
        }
        return rst;
    }

    /**
     * PBEWithMD5AndDES
     */
    public static final byte[] cryptPBEWithMD5AndDES(int opmode, char[] key, byte[] text) {
        // One method serves both directions, chosen by opmode (Cipher.ENCRYPT_MODE or
        // DECRYPT_MODE). The key comes from the password characters plus a fixed salt and
        // iteration count, so the same password and text always give the same bytes.
        byte[] rst = null;
        // PBE salt (8바이트)
        byte[] salt = new byte[] {
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00
        };
        // Encryption and decryption must share this count and the salt; changing either makes
        // every stored value unreadable.
        int count = 20;

        PBEParameterSpec pbeParamSpec = new PBEParameterSpec(salt, count);
        PBEKeySpec pbeKeySpec = new PBEKeySpec(key);
        try {
            SecretKeyFactory keyFac = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
            SecretKey pbeKey = keyFac.generateSecret(pbeKeySpec);

            Cipher pbeCipher = Cipher.getInstance("PBEWithMD5AndDES");
            pbeCipher.init(opmode, pbeKey, pbeParamSpec);
            rst = pbeCipher.doFinal(text);
        } catch (Exception e){
            // Any failure, including a wrong password or bad padding while decrypting, returns
            // null, and every caller checks for that.
            e.printStackTrace();
            LogUtil.e("ALMailUtils.cryptPBEWithMD5AndDES :: " + e.toString());
            rst = null;
        }

        return rst;
    }


    /**
     * The name of the platform keystore provider used by getKeys, createKeys and removeKeys.
     */
    public static final String KEYSTORE_PROVIDER_ANDROID_KEYSTORE = "AndroidKeyStore";
    public static final String RSA              = "RSA";
    /**
     * Password for the public* methods; changing it makes previously stored public values
     * unreadable.
     */
    public static final String SPC_KEY          = "SPCKey";

    /**
     * keystore에서 key를 가져옴, 없으면 새로 생성함
     */
    public static KeyPair getKeys(Context context) {
        // Returns the stored pair when one exists; otherwise a new pair is created, or null is
        // returned on failure.
        KeyPair rst = null;
        try {
            KeyStore keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER_ANDROID_KEYSTORE);
            try {
                // Loading with null opens the platform keystore without an input stream; if that
                // fails, a new pair is created instead.
                keyStore.load(null);
            } catch (Exception e) {
                e.printStackTrace();
                return createKeys(context);
            }
            KeyStore.Entry entry = (KeyStore.Entry)keyStore.getEntry("HPC_ALIAS_V1", null);
            // A missing entry leads to key creation. A new pair cannot decrypt anything encrypted
            // under an earlier one.
            if (entry == null) {
                return createKeys(context);
            }
            // An entry of another type returns null, so the RSA helpers below also return null.
            if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
                LogUtil.d("Not an instance of a PrivateKeyEntry");
                return null;
            }
            PublicKey publicKey = ((KeyStore.PrivateKeyEntry)entry).getCertificate().getPublicKey();
            PrivateKey privateKey = ((KeyStore.PrivateKeyEntry)entry).getPrivateKey();
            rst = new KeyPair(publicKey, privateKey);

        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnrecoverableEntryException e) {
            e.printStackTrace();
        }

        return rst;
    }

    /**
     * 키 생성 -> 2048비트 RSA 알고리즘 으로 생성 후 keystore에 저장
     */
    public static KeyPair createKeys(Context context) {
        // Generates a 2048-bit RSA pair with the "BC" provider and then stores the private key
        // under the alias. setKeyEntry needs a certificate chain for a private key, so a
        // one-element self-signed chain is built.
        KeyPair rst = null;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(RSA, "BC");
            generator.initialize(2048);
            rst = generator.generateKeyPair();

            KeyStore keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER_ANDROID_KEYSTORE);
            keyStore.load(null);
            Certificate[] certChain = new Certificate[1];
            certChain[0] = generateCertificate(rst);
            // rst is assigned before storing, so if storing throws, the caller still gets the
            // generated pair even though it was not persisted.
            keyStore.setKeyEntry("HPC_ALIAS_V1", rst.getPrivate(), null, certChain);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        }
        return rst;
    }

    /**
     * keystore에 저장된 key를 삭제함
     */
    public void removeKeys(Context context) {
        // After deletion, the next getKeys call creates a fresh pair, and values from
        // getTwoWayEncryptString become unreadable.
        try {
            KeyStore keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER_ANDROID_KEYSTORE);
            keyStore.load(null);
            keyStore.deleteEntry("HPC_ALIAS_V1");

        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * keystore에 키를 저장할 때 사용하는 자체 서명 인증서 생성 (유효기간 100년)
     * return x509Certificate
     */
    public static X509Certificate generateCertificate(KeyPair keyPair) {
        // Self-signed certificate: subject and issuer are both CN=localhost, it is signed with the
        // pair's own private key using SHA-256 with RSA, the serial is 1, and it is valid from now
        // for 100 years. Returns null on failure.
        GregorianCalendar startDate = new GregorianCalendar();
        GregorianCalendar endDate = new GregorianCalendar();
        endDate.add(GregorianCalendar.YEAR, 100);

        X509V3CertificateGenerator certGen = new X509V3CertificateGenerator();
        certGen.setSerialNumber(BigInteger.valueOf(1));
        certGen.setSubjectDN(new X509Principal("CN=localhost"));
        certGen.setIssuerDN(new X509Principal("CN=localhost"));
        certGen.setPublicKey(keyPair.getPublic());
        certGen.setNotBefore(startDate.getTime());
        certGen.setNotAfter(endDate.getTime());
        certGen.setSignatureAlgorithm("SHA256WithRSAEncryption");

        PrivateKey issuerPrivateKey = keyPair.getPrivate();
        final X509Certificate x509Certificate;
        try {
            x509Certificate = certGen.generate(issuerPrivateKey, "BC");
            return  x509Certificate;
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (SignatureException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the password from fragments of the logged-in user's data. Example: userNo "1234567",
     * birth "19900101", card "9876543" and mobile "1234567890" give "12" + "19" + "98" + "56" =
     * "12199856".
     */
    public static String getKeyStoreSerialNumber(Context context){
        String rst = null;

        StringBuffer sb = new StringBuffer();

        try {
            UserData userData = LoginManager.getInstance(context).getUser();
            String temp = "";
            // 회원번호  앞 두자리
            temp = userData.getUserNo();
            // Only values longer than two characters contribute, so a value of exactly two
            // characters is skipped.
            if (temp.length()>2)sb.append(temp.substring(0, 2));

            // 생년월일 앞 두자리
            temp = userData.getMb_birth();
            if (temp.length()>2)sb.append(temp.substring(0, 2));

            // 멤버쉽카드 번호 앞 두자리
            temp = userData.getMemberCardProdNo();
            if (temp.length()>2)sb.append(temp.substring(0, 2));

            // 모바일카드 번호 다섯째, 여섯째 자리
            temp = userData.getMobileCardNo();
            // Needs more than six characters and takes indexes 4 and 5, e.g. "1234567890" gives
            // "56".
            if (temp.length() > 6) sb.append(temp.substring(4, 6));

            rst = sb.toString();
        } catch (Exception e){
            e.printStackTrace();
            rst = "dummy";
        }
        LogUtil.d(" code ::::: " + rst);

        return rst;
    }

    /**
     * rsa 암호를 사용해서 text를 암호화 하는 함수
     */
    public static String getKeyStoreRSAEncryptString(Context context, String text){
        // getKeys may create and store a new key pair as a side effect.
        KeyPair keys = EncryptionUtil.getKeys(context);
        String rst = null;
        if (keys == null){
            rst = null;
        } else {
            rst = encrypt(text, keys.getPublic());
        }
        return rst;
    }

    /**
     * rsa 암호를 사용해서 text를 해독 하는 함수
     */
    public static String getKeyStoreRSADecryptString(Context context, String text){
        KeyPair keys = EncryptionUtil.getKeys(context);
        String rst = null;
        if (keys == null){
            rst = null;
        } else {
            rst = decrypt(text, keys.getPrivate());
        }
        return rst;
    }

    /**
     * 키스토어에 있는 키를 이용해서 암호화 + 로컬에 생성된 키를 이용해서 암호화
     */
    public static String getTwoWayEncryptString(Context context, String text, String serial){
        String rst = null;
        // The RSA step runs first; its Base64 text is then PBE-encrypted with serial and
        // Base64-encoded again.
        String temp = getKeyStoreRSAEncryptString(context, text);
        // A null result from the RSA step, caused by missing keys or an encryption error, ends the
        // method with null.
        if (temp == null) return rst;

        rst = Base64.encodeToString(cryptPBEWithMD5AndDES(Cipher.ENCRYPT_MODE, serial.toCharArray(), temp.getBytes()), Base64.DEFAULT);
        return rst;
    }

    /**
     * 로컬에 생성된 키를 이용해서 복호화 + 키스토어에 있는키를 이용해서 복호화
     */
    public static String getTwoWayDecryptString(Context context, String text, String serial){
        String rst = null;
        // Undoes the steps in reverse: Base64 decoding and PBE with serial first, then RSA with
        // the keystore private key.
        byte[] bytes = cryptPBEWithMD5AndDES(Cipher.DECRYPT_MODE, serial.toCharArray(), Base64.decode(text, Base64.DEFAULT));
        if (bytes == null){
            rst = null;
        } else {
            String temp = new String(bytes);
            rst = getKeyStoreRSADecryptString(context, temp);
        }
        return rst;
    }

    /**
     * 공개키를 사용하여 text를 암호화 하는 함수
     */
    public static String encrypt(String text, PublicKey key) {
        // RSA with PKCS#1 v1.5 padding through the AndroidOpenSSL provider. With a 2048-bit key
        // the plain text can be at most 256 - 11 = 245 bytes; longer text throws
        // IllegalBlockSizeException and gives null.
        String rst = null;
        try {
            // RSA cipher 객체 생성
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidOpenSSL");
            // encrypt the plain text using the public key
            cipher.init(Cipher.ENCRYPT_MODE, key);

            rst = new String(Base64.encode(cipher.doFinal(text.getBytes()), Base64.DEFAULT));

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        }

        return rst;
    }

    /**
     * 개인키를 이용해서 text를 해독함
     */
    public static String decrypt(String cipherText, PrivateKey key) {
        // Base64 decoding runs outside the try, so malformed input throws IllegalArgumentException
        // to the caller instead of returning null.
        byte[] cipher = Base64.decode(cipherText.getBytes(), Base64.DEFAULT);
        String rst = null;
        byte[] dectyptedText = null;
        try {
            // RSA cipher 객체 생성
            final Cipher cipherA = Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidOpenSSL");

            // decrypt the text using the private key
            cipherA.init(Cipher.DECRYPT_MODE, key);
            dectyptedText = cipherA.doFinal(cipher);
            rst =  new String(dectyptedText);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        }
        return rst;
    }

}

/*
 * Supplies the FTP connection settings and the remote folder names that the upload code joins into
 * paths. The host, account and password are chosen once, at class load. When the system property
 * renrilia.ftp.host is set, the host is that property and the account is the local constants;
 * otherwise all three come from Decrypt. The VOD account always comes from Decrypt.
 */
package com.renrilia.ecard.network.ftp;

import com.renrilia.util.SEEDUtil;

public class FtpConstant {
	/**
	 * These are static finals, so the property is read and Decrypt runs only once, when the class
	 * first loads. Decrypt is called even when local then discards its result.
	 */
	public static final String FTP_URL = local(Decrypt("FTP_URL"), System.getProperty("renrilia.ftp.host"));
	/**
	 * FTP_LOCAL_IMG_ID and FTP_LOCAL_IMG_PW are declared further down, but they are compile-time
	 * constant strings. Java inlines them, so these lines read the real values rather than null.
	 */
	public static final String FTP_ID = local(Decrypt("FTP_ID"), FtpConstant.FTP_LOCAL_IMG_ID);
	public static final String FTP_PWD = local(Decrypt("FTP_PWD"), FtpConstant.FTP_LOCAL_IMG_PW);
	public static final String FTP_ID_VOD = Decrypt("FTP_ID_VOD");
	public static final String FTP_PWD_VOD = Decrypt("FTP_PWD_VOD");
		
	public static final String FTP_LOCAL_IMG_URL = "10.0.8.121";
	public static final String FTP_LOCAL_IMG_ID = "ftpuser";
	public static final String FTP_LOCAL_IMG_PW = "YOUR_FTP_PASSWORD";
	
	// The setting renrilia.ftp.host (the tests: this machine) points the upload at the local server in place of the
	// address the tree keeps blank, with the local server's account.
	private static String local(String value, String local) {
		return System.getProperty("renrilia.ftp.host") == null ? value : local;
	}

	// AES 복호화에 실패하면 SEED 복호화로 대체
	public static String Decrypt(String type){
		// A type name not matched by any branch below leaves code null, so the caller gets null
		// back.
		String code = null;
		if( type.equals("FTP_URL")) {
			try {
				code = SEEDUtil.Decrypt_Aes("");
			}catch (Exception e) {
				code = SEEDUtil.decrypt("");
			}
		}else if ( type.equals("FTP_ID")) {
			try {
				code = SEEDUtil.Decrypt_Aes("");
			}catch (Exception e) {
				code = SEEDUtil.decrypt("");
			}
		}else if ( type.equals("FTP_PWD")) {
			try {
				code = SEEDUtil.Decrypt_Aes("");
			}catch (Exception e) {
				code = SEEDUtil.decrypt("");
			}
		}else if ( type.equals("FTP_ID_VOD")) {
			try {
			    code = SEEDUtil.Decrypt_Aes("");
			}catch (Exception e) {
				code = SEEDUtil.decrypt("");
			}
		}else if ( type.equals("FTP_PWD_VOD")) {
			try {
				code = SEEDUtil.Decrypt_Aes("");
			}catch (Exception e) {
				code = SEEDUtil.decrypt("");
			}
		}
		
		return code;
	}
	
	public static final String FTP_PORT = "21";
	public static final String FTP_ROOT_PATH = "/";
	
	public static final String CONTAINER_SUFFIX_VIDEOCARD = "video";
	public static final String CONTAINER_FILE_KIND_SHARE = "share";
	public static final String CONTAINER_FILE_KIND_THUMB = "thumbnail";
	public static final String CONTAINER_FILE_KIND_AUDIO = "audio";
	public static final String CONTAINER_USER_CREATE = "uc";
	public static final String ECARD_IMG_FILE_STORE_ROOT_TEMP = "/websvc/imgtemp/";
}

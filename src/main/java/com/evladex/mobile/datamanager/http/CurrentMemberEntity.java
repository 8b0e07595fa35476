/*
 * Holds one signed-in member's account data: CurrentMemberParser creates it, fills the sync key,
 * buddy request count, user sequence and both version strings from the server reply, and marks it
 * with error code 0 when the reply can't be parsed. The getters turn any unset field into an empty
 * string, so readers never see null.
 */
package com.evladex.mobile.datamanager.http;

public class CurrentMemberEntity {
    /**
     * Values for setAutoLogin; the setter itself stores any string without checking it against
     * these.
     */
    public final static String FLAG_AUTO_LOGIN_YES = "Y";
    public final static String FLAG_AUTO_LOGIN_NO = "N";
    /**
     * Starts at FaultAPI.COMMUNICATION_SUCCESS (100), so an entity stays a success until
     * setErrorCode is called.
     */
    private int m_iErrorCode = FaultAPI.COMMUNICATION_SUCCESS;
    private String m_strKey;	// 사용자 키(식별자)
    private String m_strEmail;	// 이메일주소
    private String m_strPassword;
    private String m_strAutoLogin;
    private String m_strUserSeq;
    private String m_strBuddyCount;

    private String m_strProtocalVersion; // 프로토콜 버전
    private String m_strAppVersion; // 앱 버전

    public CurrentMemberEntity() {

    }

    /**
     * The second argument is stored as the email; every other field stays unset and reads back as
     * an empty string.
     */
    public CurrentMemberEntity(String strKey, String strDomain) {
        setKey(strKey);
        setEmail(strDomain);
    }

    public void setKey(String strKey) {
        m_strKey = strKey;
    }

    public void setEmail(String strEmail) {
        m_strEmail = strEmail;
    }

    public void setPassword(String strPassword) {
        m_strPassword = strPassword;
    }

    public void setErrorCode(int iErrorCode) {
        m_iErrorCode = iErrorCode;
    }

    public void setAutoLogin(String strAutoLogin) {
        m_strAutoLogin = strAutoLogin;
    }

    public void setUserSeq(String strUserSeq) {
        m_strUserSeq = strUserSeq;
    }

    public void setBuddyCount(String strBuddyCount) {
        m_strBuddyCount = strBuddyCount;
    }

    public void setProtocalVersion(String strProtocalVersion) {
        m_strProtocalVersion = strProtocalVersion;
    }

    public void setAppVersion(String appVersion) {
        m_strAppVersion = appVersion;
    }

    public int getErrorCode() {
        return m_iErrorCode;
    }
    public String getKey() {
        return (m_strKey == null) ? "" : m_strKey;
    }
    public String getEmail() {
        return (m_strEmail == null) ? "" : m_strEmail;
    }
    public String getPassword() {
        return (m_strPassword == null) ? "" : m_strPassword;
    }
    public String getAutoLogin() {
        return (m_strAutoLogin == null) ? "" : m_strAutoLogin;
    }
    public String getUserSeq() {
        return (m_strUserSeq == null) ? "" : m_strUserSeq;
    }
    public String getBuddyCount() {
        return (m_strBuddyCount == null) ? "" : m_strBuddyCount;
    }
    public String getProtocalVersion() {
        return (m_strProtocalVersion == null) ? "" : m_strProtocalVersion;
    }
    public String getAppVersion() {
        return (m_strAppVersion == null) ? "" : m_strAppVersion;
    }
}

/*
 * Typed getters and setters over one private shared-preferences file, each setting under a fixed
 * string key. Every setter puts its value through the single editor made in the constructor and
 * commits at once, so the change is on disk before the setter returns. Getters read straight from
 * the preferences and fall back to a built-in default when the key is absent. Numeric settings
 * such as intervals, times, port and retry count are kept as strings, so callers must parse them.
 */
package com.evladex.smartpush.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
    private SharedPreferences mPref;
    /**
     * One editor is reused for the object's lifetime; since every setter commits right after its
     * put, no change is left pending for another setter.
     */
    private SharedPreferences.Editor mEditor;

    public Preferences(Context context) {
	// Mode 0 is Context.MODE_PRIVATE. getSharedPreferences returns the same instance for this name
	// within the process, so separate Preferences objects see each other's commits.
	mPref = context.getSharedPreferences("DaouSmartpushSetting", 0);
	mEditor = mPref.edit();
    }

    public void setVibration(boolean enable) {
	mEditor.putBoolean("vibration", enable);
	// commit writes synchronously and its boolean result is dropped here, as in every setter, so a
	// failed write goes unreported.
	mEditor.commit();
    }

    public void setSound(boolean enable) {
	mEditor.putBoolean("sound", enable);
	mEditor.commit();
    }

    public void setAlarmType(String type) {
	mEditor.putString("alarmType", type);
	mEditor.commit();
    }

    public void setAppKey(String appKey) {
	mEditor.putString("appKey", appKey);
	mEditor.commit();
    }

    public void setIsFirstRun(boolean isFirstRun) {
	mEditor.putBoolean("isFirstRun", isFirstRun);
	mEditor.commit();
    }

    public void setPushType(String type) {
	mEditor.putString("pushType", type);
	mEditor.commit();
    }

    public void setPushServiceEnable(boolean enalbe) {
	// Stored under pushEnable, which getPushServiceEnable reads with a default of true.
	mEditor.putBoolean("pushEnable", enalbe);
	mEditor.commit();
    }

    public void setPushServerURL(String serverURL) {
	mEditor.putString("serverURL", serverURL);
	mEditor.commit();
    }

    public void setPushRichServerURL(String richServerURL) {
	mEditor.putString("richServerURL", richServerURL);
	mEditor.commit();
    }

    public void setXmppServerHost(String xmppServerHost) {
	mEditor.putString("xmppServerHost", xmppServerHost);
	mEditor.commit();
    }

    public void setXmppServerDomain(String xmppServerDomain) {
	mEditor.putString("xmppServerDomain", xmppServerDomain);
	mEditor.commit();
    }

    public void setXmppServerPort(String xmppServerPort) {
	mEditor.putString("xmppServerPort", xmppServerPort);
	mEditor.commit();
    }

    public void setSender(String sender) {
	mEditor.putString("sender", sender);
	mEditor.commit();
    }

    public void setMacAddress(String macAddress) {
	mEditor.putString("macAddress", macAddress);
	mEditor.commit();
    }

    public void setNotiIdNumber(int id) {
	mEditor.putInt("noti_id", id);
	mEditor.commit();
    }

    public boolean getVibration() {
	// The vibration, sound, first-run and push-enable flags all default to true until a value is
	// stored.
	return mPref.getBoolean("vibration", true);
    }

    public boolean getSound() {
	return mPref.getBoolean("sound", true);
    }

    public String getAlarmType() {
	return mPref.getString("alarmType", "dialog");
    }

    public String getAppKey() {
	return mPref.getString("appKey", "");
    }

    public boolean getIsFirstRun() {
	return mPref.getBoolean("isFirstRun", true);
    }

    public String getPushType() {
	return mPref.getString("pushType", "");
    }

    public boolean getPushServiceEnable() {
	return mPref.getBoolean("pushEnable", true);
    }

    public String getPushServerURL() {
	// Both server URL getters share one default, so the rich server matches the push server until
	// either is set.
	return mPref.getString("serverURL", "https://api.relay-host.example:23000");
    }

    public String getPushRichServerURL() {
	return mPref.getString("richServerURL", "https://api.relay-host.example:23000");
    }

    public String getXmppServerHost() {
	return mPref.getString("xmppServerHost", "chat.relay-host.example");
    }

    public String getXmppServerPort() {
	return mPref.getString("xmppServerPort", "5222");
    }

    public String getXmppServerDomain() {
	return mPref.getString("xmppServerDomain", "relay-host.example");
    }

    public String getSender() {
	return mPref.getString("sender", "");
    }

    public void setAmInterval(String amInterval) {
	mEditor.putString("amInterval", amInterval);
	mEditor.commit();
    }

    public void setPmInterval(String pmInterval) {
	mEditor.putString("pmInterval", pmInterval);
	mEditor.commit();
    }

    public void setAmTime(String amTime) {
	    mEditor.putString("amTime", amTime);
	    mEditor.commit();
    }

    public void setPmTime(String pmTime) {
	    mEditor.putString("pmTime", pmTime);
	    mEditor.commit();
    }

    public void setDbDeleteTime(String dbDeleteTime) {    	
	    mEditor.putString("dbDeleteTime", dbDeleteTime);
	    mEditor.commit();
    }

    public void setSecondAmInterval(String secondAmInterval) {
	mEditor.putString("secondAmInterval", secondAmInterval);
	mEditor.commit();
    }

    public void setSecondPmInterval(String secondPmInterval) {
	mEditor.putString("secondPmInterval", secondPmInterval);
	mEditor.commit();
    }

    public void setRetryCount(String retryCount) {
	mEditor.putString("retryCount", retryCount);
	mEditor.commit();
    }

    public void setDummyId(String account) {
	// The key name differs from the method name; getDummyId reads the same key.
	mEditor.putString("connectionReceiveXmppAccount", account);
	mEditor.commit();
    }

    public String getAmInterval() {
	return mPref.getString("amInterval", "3600");
    }

    public String getPmInterval() {
	// The pm intervals default to 5 and the am intervals to 3600, all as strings the caller must
	// convert.
	return mPref.getString("pmInterval", "5");
    }
    
    public String getAmTime() {
        return mPref.getString("amTime", "06000000");
    }

    public String getPmTime() {
        return mPref.getString("pmTime", "00000600");
    }
    
    public String getDbDeleteTime() {
        return mPref.getString("dbDeleteTime", "86400");
    }

    public String getMacAddress() {
        // Unlike the other string getters here, this returns null rather than a string when
        // nothing was stored.
        return mPref.getString("macAddress", null);
    }

    public String getSecondAmInterval() {
        return mPref.getString("secondAmInterval", "3600");
    }

    public String getSecondPmInterval() {
        return mPref.getString("secondPmInterval", "5");
    }

    public String getRetryCount() {
        return mPref.getString("retryCount", "15");
    }

    public String getDummyId() {
        // The default is built at read time from getXmppServerDomain, so it follows a changed
        // domain until an explicit account is saved.
        return mPref.getString("connectionReceiveXmppAccount", "push_receiver_retry@" + getXmppServerDomain());
    }

    public void setSuccessRegistration(boolean isSuccess){
        mEditor.putBoolean("isSuccessRegistration", isSuccess);
        mEditor.commit();
    }

    public boolean isSuccessRegistration(){
        // False until setSuccessRegistration(true) is committed; unlike the other flags, this one
        // defaults to false.
        return mPref.getBoolean("isSuccessRegistration", false);
    }

    public int getNotiIdNumber() {
    // -1 means no id has been stored yet.
    return mPref.getInt("noti_id", -1);
    }

    public void setRegistrationId(String regstrationId) {
        mEditor.putString("registrationId", regstrationId);
        mEditor.commit();
    }

    public String getRegistrationId() {
        return mPref.getString("registrationId", "");
    }

    public void setNotiMaxCount(int notiMaxCount){
        mEditor.putInt("notiMaxCount", notiMaxCount);
        mEditor.commit();
    }

    public int getNotiMaxCount(){
        // Returns Integer.MAX_VALUE until a count is saved, so any int compared against it is at
        // most equal.
        return mPref.getInt("notiMaxCount", Integer.MAX_VALUE);
    }

    public void setCodeNotificationStr(String codeName) {
        mEditor.putString("codeNotificationStr", codeName);
        mEditor.commit();
    }

    public String getCodeNotificationStr() {
        return mPref.getString("codeNotificationStr", "");
    }

    public void setNotiFormatName(String notiFormatName) {
        mEditor.putString("notiFormatName", notiFormatName);
        mEditor.commit();
    }

    public String getNotiFormatName() {
        return mPref.getString("notiFormatName", "notificationUnlimited");
    }

    public void setAuthKey(String authKey) {    	
    	mEditor.putString("authKey", authKey);
        mEditor.commit();
    }

    public String getAuthKey() {
        return mPref.getString("authKey", "");
    }
    
    public void saveLibraryVersion(final String clientLibraryVer) {
    	// The key ClientLibraryVer is shared with getLibraryVerstion, which returns an empty
    	// string when nothing was saved.
    	mEditor.putString("ClientLibraryVer", clientLibraryVer);
  	mEditor.commit();
    }

    public String getLibraryVerstion() {
	return mPref.getString("ClientLibraryVer", "");
    }
    
    public void setAlarmTypeConfig(String notiConfig) {    	
    	// Stored under notiConfig, separate from the alarmType key used by setAlarmType.
    	mEditor.putString("notiConfig", notiConfig);
        mEditor.commit();
    }
    

    public String getAlarmTypeConfig() {
        return mPref.getString("notiConfig", "");
    }
    
    
    public void setAndroidId(String androidId) {    	
    	mEditor.putString("androidId", androidId);
        mEditor.commit();
    }

    public String getAndroidId() {
        return mPref.getString("androidId", "");
    }
    
}

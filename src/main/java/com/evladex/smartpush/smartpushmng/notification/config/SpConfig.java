/*
 * SpConfig holds the basic push settings: an app key, a sender, a default alarm type, an Android
 * Context and an optional list of NotiConfig entries. Instances are made only through the nested
 * SpNotiConfigBuilder. The builder's constructor takes the four required values, NotiConfig(...)
 * optionally adds the list, and build() copies everything across through the public setters. The
 * object stays mutable after it is built.
 */
package com.evladex.smartpush.smartpushmng.notification.config;

import android.content.Context;

import java.util.List;

/**
 * push 기본 설정 정보를 담은 클래스 
 */
public class SpConfig{

    private String appKey;
    private String sender;
    private String defaultAlarmType;
    private Context context;
    private List<NotiConfig> notiConfig;

    /**
     * Private, so SpNotiConfigBuilder.build() is the only way to create one; notiConfig stays null
     * unless the builder's NotiConfig(...) was called.
     */
    private SpConfig(SpNotiConfigBuilder builder) {
        setAppKey(builder.appKey);
        setSender(builder.sender);
        setDefaultAlarmType(builder.defaultAlarmType);
        setContext(builder.context);
        setNotiConfig(builder.notiConfig);
    }
    
    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
 
    public String getSender() {
        return sender;
    }
 
    public void setSender(String sender) {
        this.sender = sender;
    }
    
    public String getDefaultAlarmType() {
        return defaultAlarmType;
    }
 
    public void setDefaultAlarmType(String defaultAlarmType) {
        this.defaultAlarmType = defaultAlarmType;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    } 

    public List<NotiConfig> getNotiConfig() {
        return notiConfig;
    }

    public void setNotiConfig(List<NotiConfig> notiConfig) {
        this.notiConfig = notiConfig;
    }

    /**
     * The four constructor arguments are required; the list is set by chaining, e.g. new
     * SpNotiConfigBuilder(k, s, t, ctx).NotiConfig(list).build().
     */
    public static class SpNotiConfigBuilder {
    	String appKey;
    	String sender;
    	String defaultAlarmType;
    	Context context;
    	List<NotiConfig> notiConfig;
        
        public SpNotiConfigBuilder(String appKey, String sender, String defaultAlarmType, Context context){
        	this.appKey = appKey;
        	this.sender = sender;
        	this.defaultAlarmType = defaultAlarmType;
        	this.context = context;
        }
        /**
         * Stores the list reference as given without copying it, and returns this so that build()
         * can be chained.
         */
        public SpNotiConfigBuilder NotiConfig(List<NotiConfig> notiConfig){
        	this.notiConfig = notiConfig;
        	return this;
        }

      public SpConfig build() {
          return new SpConfig(this);
      }
    }
}

/*
 * Plain holder for one push message as shown to a user: text, receive time, read status, index and
 * msgTag, all kept as Strings with no parsing or validation.
 */
package com.evladex.smartpush.entity;

public class PushItemEntity {
    
    /**
     * 메세지 
     */
    private String mMessage;
    
    /**
     * 수신 시간
     */
    private String mCreateTime;
    
    /**
     * 읽음/읽지않음 유무 
     */
    private String mStatus;
    
    /**
     * 메세지 항목별 Idx
     */
    private String mIdx;
    
    /**
     * 메세지 항목별 msgTag
     */
    private String mMsgTag;
 
    
    public void setMessage(String message) {
        this.mMessage = message;
    }
    
    public void setCreateTime(String createTime) {
        this.mCreateTime = createTime;
    }
 
    /**
     * Stores whatever string is given; the read/unread encoding is left to callers, and the field
     * stays null until set.
     */
    public void setStatus(String read) {
        this.mStatus = read;
    }
   
    public void setIdx(String idx){
        this.mIdx = idx;
    }
    
    public void setMsgTag(String msgTag){
        this.mMsgTag = msgTag;
    }
    
    public String getMessage() {
        return this.mMessage;
    }
    
    public String getCreateTime() {
        return this.mCreateTime;
    }
 
    public String getStatus() {
        return this.mStatus;
    }
    
    public String getIdx(){
        return this.mIdx;
    }
    
    public String getMsgTag(){
        return this.mMsgTag;
    }
}

/*
 * Carries every value needed to create a card as one Serializable object. RegisterCardRequest sets
 * apiKey on it and hands it to Gson, which writes each non-static field under its own name, so
 * these field names become the JSON keys of that request body. The constructor fills every field
 * except apiKey, which stays null until setApiKey is called.
 */
package com.renrilia.ecard.network.request;

import java.io.Serializable;
import java.util.ArrayList;

public class RegCardData implements Serializable {

    /**
     * Fixed stream version for Java serialization; changing it makes previously serialized
     * instances fail to deserialize.
     */
    private static final long serialVersionUID = -980238577312329841L;

    private String userIdx;

    private String deviceType;

    private String apiKey;

    private String senderName;

    private String senderPhoneNum;

    private String receiverRefName;

    /**
     * Holds one SendListData entry per receiver. The constructor and setter keep the caller's list
     * reference, so later changes to that list also appear here and in anything serialized
     * afterwards.
     */
    private ArrayList<SendListData> spceUserMsgRcvMap;

    /**
     * The -1 defaults are always overwritten, since the constructor assigns defType, defIdx,
     * imgCnt, rcvCnt and shrMth from its arguments.
     */
    private int defType = -1;

    private int defIdx = -1;

    private String msgTitle;

    private String msgText;

    private int imgCnt = -1;

    private boolean hasBgm;

    private boolean hasPresent;

    private boolean hasRecord;

    /**
     * ctsEnc, thumbEnc, recordEnc and shrImgEnc are stored and returned exactly as passed; this
     * class does no encoding of its own.
     */
    private String ctsEnc;

    private String thumbEnc;

    private String recordEnc;

    private String shrImgEnc;

    private int rcvCnt = -1;

    private int shrMth = -1;

    /**
     * Takes twenty arguments in an order that differs from the field order; for example,
     * _senderPhoneNum comes before _senderName. Callers must therefore match parameters by
     * position with care, and no argument is checked for null or range.
     */
    public RegCardData(String _userIdx, String _deviceType, ArrayList<SendListData> _spceUserMsgRcvMap,
                       String _senderPhoneNum, String _senderName, String _receiverRefName, int _defType, int _defIdx,
                       String _msgTitle, String _msgText, int _imgCnt,
                       boolean _hasBgm, boolean _hasPresent, String _ctsEnc, String _thumbEnc,
                       boolean _hasRecord, String _recordEnc, int _rcvCnt, int _shrMth,
                       String _shrImgEnc) {

        this.deviceType = _deviceType;
        this.userIdx = _userIdx;

        // The sender name is taken from _senderName, and the next line takes the receiver
        // reference name from _receiverRefName.
        this.senderName = _senderName;

        this.receiverRefName = _receiverRefName;
        this.senderPhoneNum = _senderPhoneNum;

        this.spceUserMsgRcvMap = _spceUserMsgRcvMap;

        // Assigns without this., which still sets the defType field because no parameter or local
        // shadows it.
        defType = _defType;
        this.defIdx = _defIdx;

        this.msgTitle = _msgTitle;
        this.msgText = _msgText;

        this.imgCnt = _imgCnt;

        this.hasBgm = _hasBgm;
        this.hasPresent = _hasPresent;

        this.ctsEnc = _ctsEnc;
        this.thumbEnc = _thumbEnc;
        this.recordEnc = _recordEnc;
        this.shrImgEnc = _shrImgEnc;

        this.hasRecord = _hasRecord;

        this.rcvCnt = _rcvCnt;
        this.shrMth = _shrMth;

    }

    public String getSenderPhoneNum() {
        return senderPhoneNum;
    }

    public void setSenderPhoneNum(String _senderPhoneNum) {
        this.senderPhoneNum = _senderPhoneNum;
    }

    public String getRecordEnc() {
        return recordEnc;
    }

    public void setRecordEnc(String _recordEnc) {
        this.recordEnc = _recordEnc;
    }

    public String getShrImgEnc() {
        return shrImgEnc;
    }

    public void setShrImgEnc(String _shrImgEnc) {
        this.shrImgEnc = _shrImgEnc;
    }

    public String getUserIdx() {
        return userIdx;
    }

    public void setUserIdx(String _userIdx) {
        this.userIdx = _userIdx;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String _deviceType) {
        this.deviceType = _deviceType;
    }

    /**
     * Returns null for an object that has only been constructed, since the constructor never sets
     * apiKey.
     */
    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String _apiEncKey) {
        this.apiKey = _apiEncKey;
    }

    public ArrayList<SendListData> getSpceUserMsgRcvMap() {
        return spceUserMsgRcvMap;
    }

    public void setSpceUserMsgRcvMap(ArrayList<SendListData> _spceUserList) {
        this.spceUserMsgRcvMap = _spceUserList;
    }

    public int getDefType() {
        return defType;
    }

    public void setDefType(int _defType) {
        this.defType = _defType;
    }

    public int getDefIdx() {
        return defIdx;
    }

    public void setDefIdx(int _defIdx) {
        this.defIdx = _defIdx;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String _msgTitle) {
        this.msgTitle = _msgTitle;
    }

    public String getMsgText() {
        return msgText;
    }

    public void setMsgText(String _msgText) {
        this.msgText = _msgText;
    }

    public int getImgCnt() {
        return imgCnt;
    }

    public void setImgCnt(int _imgCnt) {
        this.imgCnt = _imgCnt;
    }

    /**
     * Gson reads fields directly, so these is-prefixed getters do not change the JSON key, which
     * stays hasBgm.
     */
    public boolean isHasBgm() {
        return hasBgm;
    }

    public void setHasBgm(boolean _hasBgm) {
        this.hasBgm = _hasBgm;
    }

    public boolean isHasPresent() {
        return hasPresent;
    }

    public void setHasPresent(boolean _hasPresent) {
        this.hasPresent = _hasPresent;
    }

    public String getCtsEnc() {
        return ctsEnc;
    }

    public void setCtsEnc(String _ctsEnc) {
        this.ctsEnc = _ctsEnc;
    }

    public String getThumbEnc() {
        return thumbEnc;
    }

    public void setThumbEnc(String _thumbEnc) {
        this.thumbEnc = _thumbEnc;
    }

    public boolean isHasRecord() {
        return hasRecord;
    }

    public void setHasRecord(boolean _hasRecord) {
        this.hasRecord = _hasRecord;
    }

    /**
     * getRecordUrl and setRecordUrl read and write the same recordEnc field as getRecordEnc and
     * setRecordEnc, so the two pairs are interchangeable.
     */
    public String getRecordUrl() {
        return recordEnc;
    }

    public void setRecordUrl(String _recordUrl) {
        this.recordEnc = _recordUrl;
    }

    public int getRcvCnt() {
        return rcvCnt;
    }

    public void setRcvCnt(int _rcvCnt) {
        this.rcvCnt = _rcvCnt;
    }

    public int getShrMth() {
        return shrMth;
    }

    public void setShrMth(int _shrMth) {
        this.shrMth = _shrMth;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String _senderName) {
        this.senderName = _senderName;
    }

    public String getReceiverRefName() {
        return receiverRefName;
    }

    public void setReceiverRefName(String _receiverRefName) {
        this.receiverRefName = _receiverRefName;
    }

    /**
     * Lists most fields, apiKey included, but leaves out deviceType, senderName and
     * receiverRefName. The receiver list is printed through SendListData.toString.
     */
    @Override
    public String toString() {
        return "RegCardData [userIdx=" + userIdx + ", apiKey=" + apiKey + ", senderPhoneNum=" + senderPhoneNum
                + ", spceUserMsgRcvMap=" + spceUserMsgRcvMap + ", defType=" + defType + ", defIdx=" + defIdx
                + ", msgTitle=" + msgTitle + ", msgText=" + msgText + ", imgCnt=" + imgCnt + ", hasBgm=" + hasBgm
                + ", hasPresent=" + hasPresent + ", ctsEnc=" + ctsEnc + ", thumbEnc=" + thumbEnc + ", hasRecord="
                + hasRecord + ", recordEnc=" + recordEnc + ", rcvCnt=" + rcvCnt + ", shrMth=" + shrMth + ", shrImgEnc="
                + shrImgEnc + "]";
    }

}

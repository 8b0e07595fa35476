/*
 * Serializable bean for one entry of the main grid. It holds a code, title, message, thumbnail and
 * image as Bitmaps and a URL, a sample streaming URL, new and hot flags, and a nested list of
 * child ECardBeans. It only stores and returns values, and the setters keep the passed references
 * as they are, including the child list.
 */
package com.renrilia.ecard.data;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.List;

/**
 * 메인그리드 데이터 적용
 * - ecard 별로 속해있는 ecard 템플릿 sub 리스트
 */
public class ECardBean implements Serializable{

    private static final long serialVersionUID = 2998553367479699886L;

    private int ecardMainCode;
    private String ecardTitle;
    private String ecardMessage;
    private Bitmap ecardThumbnail;
    private String ecardThumbnailUrl;
    private Bitmap ecardImage;
    /**
     * Children are ECardBeans themselves, so grid data can nest to any depth. The field stays null
     * until setContentsDataList is called.
     */
    private List<ECardBean> contentsDataList;
		/**
		 * This is the only reference field given a value at declaration, so its getter returns a
		 * non-null string unless a caller sets null.
		 */
		private String streamingUrl="";
		private boolean isNew;
		private boolean isHot;

    public int getEcardMainCode() {
        return ecardMainCode;
    }
    public void setEcardMainCode(int ecardMainCode) {
        this.ecardMainCode = ecardMainCode;
    }
    public String getEcardTitle() {
        return ecardTitle;
    }
    public void setEcardTitle(String ecardTitle) {
        this.ecardTitle = ecardTitle;
    }
    public String getEcardMessage() {
        return ecardMessage;
    }
    public void setEcardMessage(String ecardMessage) {
        this.ecardMessage = ecardMessage;
    }
    public Bitmap getEcardThumbnail() {
        return ecardThumbnail;
    }
    public void setEcardThumbnail(Bitmap ecardThumbnail) {
        this.ecardThumbnail = ecardThumbnail;
    }
    public String getEcardThumbnailUrl() {
        return ecardThumbnailUrl;
    }
    public void setEcardThumbnailUrl(String ecardThumbnailUrl) {
        this.ecardThumbnailUrl = ecardThumbnailUrl;
    }
    public Bitmap getEcardImage() {
        return ecardImage;
    }
    public void setEcardImage(Bitmap ecardImage) {
        this.ecardImage = ecardImage;
    }
    public List<ECardBean> getContentsDataList() {
        return contentsDataList;
    }
    public void setContentsDataList(List<ECardBean> contentsDataList) {
        this.contentsDataList = contentsDataList;
    }
		/**
		 * The getter and setter say SampleStreamingUrl but read and write streamingUrl.
		 */
		public String getSampleStreamingUrl() {
			return streamingUrl;
		}
		public void setSampleStreamingUrl(String streamingUrl) {
			this.streamingUrl = streamingUrl;
		}
		/**
		 * isNew and isHot default to false. The isX/setX pairs follow the JavaBeans boolean naming
		 * pattern.
		 */
		public boolean isNew() {
			return isNew;
		}
		public void setNew(boolean isNew) {
			this.isNew = isNew;
		}
		public boolean isHot() {
			return isHot;
		}
		public void setHot(boolean isHot) {
			this.isHot = isHot;
		}
}

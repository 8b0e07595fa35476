/*
 * Combines a card template's listing fields (title, type, URLs, counts, new/hot flags, dates) with
 * the editing state built on top of it: a template kind, photo list, normal sticker list, a single
 * border sticker, message text, audio, video and template image paths. It also owns a list of
 * CardDetailData entries and one VideoSetData. The photo and sticker lists are created with the
 * object and changed in place by the add/replace/remove methods. Getters hand out the live lists,
 * so a caller's changes show up in this object. The whole object is Serializable, so every
 * referenced type must be Serializable as well.
 */
package com.renrilia.ecard.network.response;

import com.renrilia.ecard.ui.photo.data.PhotoInfo;
import com.renrilia.ecard.ui.photo.data.Sticker;

import java.io.Serializable;
import java.util.ArrayList;

public class CardListData implements Serializable {

	private static final long serialVersionUID = 5003917674552349859L;
	
	/**
	 * Six template kinds map to the values 0 through 5; setEcardTempletKind does not check that a
	 * value is in this range.
	 */
	public static final int  		ECARD_TEMPLET_KIND_1=0;
	public static final int  		ECARD_TEMPLET_KIND_2=1;
	public static final int  		ECARD_TEMPLET_KIND_3=2;
	public static final int  		ECARD_TEMPLET_KIND_4=3;
	public static final int  		ECARD_TEMPLET_KIND_5=4;
	public static final int  		ECARD_TEMPLET_KIND_6=5;
	
	private int id;
	
	private String templetId;
	private String defTitle;
	private String defType;
	private String defUrl;
	private String defThumbUrl;
	private int ctsCnt;
	private int imgCnt;
	private int useCnt;
	private int viewCnt;
	private String regDt;
	private String modDt;
	private boolean isNew;
	private boolean isHot;
	
	@Deprecated
	private long runTm;
	private String useYn;
	
	/**
	 * The default kind is ECARD_TEMPLET_KIND_2, which has the value 1, not 0.
	 */
	private 		int  			ecardTempletKind 		= ECARD_TEMPLET_KIND_2;
	/**
	 * Both lists start empty and no setter replaces them, yet only the add methods that take
	 * indexes or paths re-create a list if it is null; replaceNormalStiker, removeNormalStiker and
	 * the Sticker overload of addNormalStikerList use it directly.
	 */
	private 		ArrayList<PhotoInfo> 	photoInfoList 			= new ArrayList<PhotoInfo>();
	private 		ArrayList<Sticker> 	normalStikerList 		= new ArrayList<Sticker>();
	/**
	 * A null border sticker means no border is set; removeBorderStiker returns to this state.
	 */
	private 		Sticker 				boderSticker 			= null;
	/**
	 * Message and media paths default to empty strings rather than null, so they can be compared
	 * or checked for length without a null test.
	 */
	private 		String  				message 				= "";
	private 		String  				audioPath 				= "";
	private 		String  				videoPath 				= "";
	
	private 		String  				templatImgPath 				= "";
	
	/**
	 * spceDefContents has no initializer and stays null until setSpceDefContents is called;
	 * toString then prints "null".
	 */
	private ArrayList<CardDetailData> spceDefContents;
	
	private VideoSetData spceDefVideoSet;


	public int getEcardTempletKind ()
	{
		return ecardTempletKind;
	}

	public void setEcardTempletKind (int ecardTempletKind_)
	{
		this.ecardTempletKind = ecardTempletKind_;
	}

	public ArrayList<PhotoInfo> getPhotoInfoList ()
	{
		return photoInfoList;
	}

	/**
	 * Builds a PhotoInfo from the given resource index and appends it, so photos keep the order in
	 * which this is called.
	 */
	public void addPhotoInfoList (int resourceIdx)
	{
		if(photoInfoList == null ){
			photoInfoList = new ArrayList<PhotoInfo>();
		}
		photoInfoList.add(new PhotoInfo(resourceIdx));
	}

	public ArrayList<Sticker> getNormalStikerList ()
	{
		return normalStikerList;
	}

	/**
	 * Appends a new Sticker built from the root path and index; stickers are drawn from the list
	 * in insertion order unless replaced or removed.
	 */
	public void addNormalStikerList (String stickerRootPath_,int resourceIdx_)
	{
		if(normalStikerList == null ){
			normalStikerList = new ArrayList<Sticker>();
		}

		normalStikerList.add(new Sticker(stickerRootPath_,resourceIdx_));
	}
	/**
	 * Removing and then inserting at the same index keeps the sticker's position: for [A, B, C]
	 * and index 1 the result is [A, X, C]. The index must be from 0 to size minus 1, or remove
	 * throws IndexOutOfBoundsException.
	 */
	public void replaceNormalStiker (int arrayIdx_,String stickerRootPath_,int resourceIdx_)
	{
		normalStikerList.remove(arrayIdx_);
		normalStikerList.add(arrayIdx_,new Sticker(stickerRootPath_,resourceIdx_));
	}

	/**
	 * Later stickers shift one place left, so any index a caller held for them becomes one too
	 * high after this call.
	 */
	public void removeNormalStiker (int arrayIdx_)
	{
		normalStikerList.remove(arrayIdx_);
	}
	/**
	 * Adds the caller's own Sticker instance, so later changes to that object also change this
	 * card.
	 */
	public void addNormalStikerList (Sticker sticker_)
	{
		normalStikerList.add(sticker_);
	}

	public Sticker getBorderStiker ()
	{
		return boderSticker;
	}

	/**
	 * Always creates a fresh Sticker, replacing any border set before.
	 */
	public void setBorderStiker (String stickerRootPath_,int resourceIdx)
	{
		boderSticker = new Sticker(stickerRootPath_,resourceIdx);
	}

	public void removeBorderStiker ()
	{
		boderSticker = null;
	}
	/**
	 * Stores the given instance as is; passing null has the same effect as removeBorderStiker.
	 */
	public void setBorderStiker (Sticker sticker_)
	{
		boderSticker =  sticker_;
	}



	public String getMessage ()
	{
		return message;
	}

	public void setMessage (String message_)
	{
		this.message = message_;
	}

	public String getAudioPath ()
	{
		return audioPath;
	}

	public void setAudioPath (String audioPath_)
	{
		this.audioPath = audioPath_;
	}

	public String getVideoPath ()
	{
		return videoPath;
	}

	public void setVideoPath (String videoPath_)
	{
		this.videoPath = videoPath_;
	}


	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	

	public String getDefTitle() {
		return defTitle;
	}

	public void setDefTitle(String defTitle) {
		this.defTitle = defTitle;
	}

	

	public String getDefType() {
		return defType;
	}

	public void setDefType(String defType) {
		this.defType = defType;
	}

	public String getDefUrl() {
		return defUrl;
	}

	public void setDefUrl(String defUrl) {
		this.defUrl = defUrl;
	}

	public String getDefThumbUrl() {
		return defThumbUrl;
	}

	public void setDefThumbUrl(String defThumbUrl) {
		this.defThumbUrl = defThumbUrl;
	}

	public int getCtsCnt() {
		return ctsCnt;
	}

	public void setCtsCnt(int ctsCnt) {
		this.ctsCnt = ctsCnt;
	}

	public int getImgCnt() {
		return imgCnt;
	}

	public void setImgCnt(int imgCnt) {
		this.imgCnt = imgCnt;
	}

	public int getUseCnt() {
		return useCnt;
	}

	public void setUseCnt(int useCnt) {
		this.useCnt = useCnt;
	}

	public int getViewCnt() {
		return viewCnt;
	}

	public void setViewCnt(int viewCnt) {
		this.viewCnt = viewCnt;
	}

	public String getRegDt() {
		return regDt;
	}

	public void setRegDt(String regDt) {
		this.regDt = regDt;
	}

	public String getModDt() {
		return modDt;
	}

	public void setModDt(String modDt) {
		this.modDt = modDt;
	}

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

	@Deprecated
	public long getRunTm() {
		return runTm;
	}

	@Deprecated
	public void setRunTm(long runTm) {
		this.runTm = runTm;
	}

	

	public String getUseYn() {
		return useYn;
	}

	public void setUseYn(String useYn) {
		this.useYn = useYn;
	}

	/**
	 * Returns the stored list itself, and the setter stores the caller's list, so both sides share
	 * one list.
	 */
	public ArrayList<CardDetailData> getSpceDefContents() {
		return spceDefContents;
	}

	public void setSpceDefContents(ArrayList<CardDetailData> spceDefContents) {
		this.spceDefContents = spceDefContents;
	}	
		
	



	public VideoSetData getSpceDefVideoSet ()
  {
    return spceDefVideoSet;
  }

  public void setSpceDefVideoSet (VideoSetData spceDefVideoSet)
  {
    this.spceDefVideoSet = spceDefVideoSet;
  }

  public String getTemplatImgPath ()
	{
		return templatImgPath;
	}

	public void setTemplatImgPath (String templatImgPath)
	{
		this.templatImgPath = templatImgPath;
	}

	/**
	 * toString also prints templetId, which has no accessor, and nested lists through their own
	 * toString; normalStikerList appears under the label "StikerList", and templatImgPath is not
	 * printed.
	 */
	@Override public String toString ()
	{
		return "CardListData ["+
				"id=" + id + ", "+
				"templetId=" + templetId + ", "+
				"defTitle=" + defTitle + ", "+
				"defType=" + defType + ", "+
				"defUrl=" + defUrl + ", "+
				"defThumbUrl=" + defThumbUrl + ", "+
				"ctsCnt=" + ctsCnt + ", "+
				"imgCnt=" + imgCnt + ", "+
				"useCnt=" + useCnt + ", "+
				"viewCnt=" + viewCnt + ", "+
				"regDt=" + regDt + ", "+
				"modDt=" + modDt + ", "+
				"isNew=" + isNew + ", "+
				"isHot=" + isHot + ", "+
				"runTm=" + runTm + ", "+
				"useYn=" + useYn + ", "+
				"spceDefContents=" + spceDefContents + ", "+
				"spceDefVideoSet=" + spceDefVideoSet + ", "+

        "ecardTempletKind="+ ecardTempletKind+", "+
        "photoInfoList="+ photoInfoList+", "+
        "StikerList="+ normalStikerList+", "+
        "boderSticker="+ boderSticker+", "+
        "message="+ message+", "+
        "audioPath="+ audioPath+", "+

				"videoPath="+ videoPath+
				"]";
	}
	
}

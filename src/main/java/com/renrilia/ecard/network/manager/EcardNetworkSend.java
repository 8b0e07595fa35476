/*
 * Registers a greeting card with the server in three calls made in order: sendRegCard posts a
 * create request built from the card data, the logged-in user and the recipients, fileUpload sends
 * the content, thumbnail, voice and share files, and sendRegConfirm posts a confirm request. All
 * three report to the same INetworkResponse, told apart by REQ_ID_CARD_REGISTER_NEW,
 * REQ_ID_FILE_UPLOAD and REQ_ID_CARD_REGISTER_CONFIRM. Recipients and the web image must be added
 * before the create request. msgIdx, authKey, the file paths and the SpceUserMsg must be set
 * through the setters before the later two calls read them.
 */
package com.renrilia.ecard.network.manager;

import android.content.Context;
import android.util.Log;

import com.renrilia.data.UserData;
import com.renrilia.ecard.network.cardRegNew.RegCardConfirmData;
import com.renrilia.ecard.network.cardRegNew.RegCardConfirmRequest;
import com.renrilia.ecard.network.cardRegNew.RegCardDataNew;
import com.renrilia.ecard.network.cardRegNew.RegCardNewRequest;
import com.renrilia.ecard.network.ftp.RegCardUploadController;
import com.renrilia.ecard.network.request.SendListData;
import com.renrilia.ecard.network.request.SpceUserMsg;
import com.renrilia.ecard.network.response.CardListData;
import com.renrilia.ecard.util.StringUtils;
import com.renrilia.manager.LoginManager;

import java.util.ArrayList;

public class EcardNetworkSend {

	private Context mContext;
	private INetworkResponse mCallback;
	private CardListData mCardData;
	private SpceUserMsg mSpceUserMsg;

	/**
	 * Base64 text of attached files. mEncodAudio and mEncodBGM only decide the audio and BGM flags
	 * of the create request, while mEncodWebImage is sent in it as is.
	 */
	private String mEncodContent = null;
	private String mEncodThumb = null;
	private String mEncodAudio = null;
	private String mEncodBGM = null;
	private String mEncodWebImage = null;

	/**
	 * Recipients from addSpcelUser. The create request sends only their count, and the confirm
	 * request sends the list itself.
	 */
	private ArrayList<SendListData> mSpecUserList;
	private String mSendTo = null;

	// SUB Data
	private String ctsPath;
	private String thumbPath;
	private String sharePath;
	private String voicePath;
	private String authKey;
	/**
	 * Stays 0 until setMsgIdx is called; it is sent in the confirm request and passed to the
	 * upload.
	 */
	private int msgIdx;

	// FTP
	private RegCardUploadController mUploadController = null;

	public EcardNetworkSend(Context context, INetworkResponse callback, String sendTo, CardListData data) {
		mContext = context;
		mCallback = callback;
		mCardData = data;
		mSendTo = sendTo;
		mSpecUserList = new ArrayList<SendListData>();
	}

	/**
	 * Builds the create request body. Integer.valueOf throws NumberFormatException if the def type
	 * is not a whole number. As a side effect it refreshes mEncodAudio from the card's audio path,
	 * so the audio flag reflects that path at call time.
	 */
	private RegCardDataNew createRegCardDataNew() {
		int defType = Integer.valueOf(mCardData.getDefType());
		int defIdx = mCardData.getId();
		int imageCount = mCardData.getImgCnt();
		String title = mCardData.getDefTitle();
		String message = mCardData.getMessage();
		UserData user = LoginManager.getInstance(mContext).getUser();
		// The voice path is set only after this request, so the audio comes from the card data.
		String audioPath = mCardData.getAudioPath();
		// Assigned before the constructor call because getAudioUsed reads this field there. A null
		// or empty path leaves it null, so the audio flag is false.
		mEncodAudio = (audioPath == null || audioPath.equals("")) ? null
				: NetworkUtil.encodeFileToBase64String(audioPath);

		// User number, user name and recipient text are each URL-encoded as UTF-8 and then
		// Base64-encoded. The recipient count is the list size at this moment.
		RegCardDataNew regCardData = new RegCardDataNew(
				StringUtils.getBase64encode(StringUtils.getURLEncode(user.getUserNo(), "utf-8")),
				StringUtils.getBase64encode(StringUtils.getURLEncode(user.getUserName(), "utf-8")),
				StringUtils.getBase64encode(StringUtils.getURLEncode(mSendTo, "utf-8")),
				defType, defIdx, "ANDD", title, message,
				imageCount, getBGMUsed(), false, mEncodWebImage,
				getAudioUsed(), mSpecUserList.size(), 2);

		return regCardData;
	}

	/**
	 * Builds the confirm body from msgIdx and the four URLs of mSpceUserMsg, which must be set
	 * first or the getter calls throw NullPointerException. It also adds the user's phone number
	 * and the recipient list.
	 */
	private RegCardConfirmData createRegCardConfirmData() {
		UserData user = LoginManager.getInstance(mContext).getUser();

		RegCardConfirmData regCardConfirmData = new RegCardConfirmData(
				StringUtils.getBase64encode(StringUtils.getURLEncode(user.getUserNo(), "utf-8")),
				msgIdx,
				StringUtils.getBase64encode(StringUtils.getURLEncode(user.getUserName(), "utf-8")),
				StringUtils.getBase64encode(StringUtils.getURLEncode(mSendTo, "utf-8")),
				StringUtils.getBase64encode(StringUtils.getURLEncode(user.getPhoneNumber(), "utf-8")),
				getSpceUserList(),
				mSpceUserMsg.getCtsUrl(),
				mSpceUserMsg.getThumbUrl(),
				mSpceUserMsg.getRecordUrl(),
				mSpceUserMsg.getShareUrl());

		return regCardConfirmData;
	}

	/**
	 * Appends without any check, so the same recipient added twice is sent twice.
	 */
	public void addSpcelUser(String name, int sendMth, String mobileNum) {
		SendListData data = new SendListData(name, sendMth, mobileNum);
		mSpecUserList.add(data);
	}

	/**
	 * Also records filePath as the share path, so fileUpload later sends this same file as the
	 * share file.
	 */
	public void addEncodWebImage(String filePath) {
		mEncodWebImage = NetworkUtil.encodeFileToBase64String(filePath);
		setSharePath(filePath);
	}

	/**
	 * True only for non-null, non-empty text: null and "" both give false.
	 */
	private boolean getAudioUsed() {
		if (mEncodAudio == null)
			return false;
		else if (mEncodAudio.equals(""))
			return false;
		else
			return true;
	}

	private boolean getBGMUsed() {
		if (mEncodBGM == null)
			return false;
		else if (mEncodBGM.equals(""))
			return false;
		else
			return true;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	private ArrayList<SendListData> getSpceUserList() {
		return mSpecUserList;
	}

	public String getCtsPath() {
		return ctsPath;
	}

	public void setCtsPath(String ctsPath) {
		this.ctsPath = ctsPath;
	}

	public String getThumbPath() {
		return thumbPath;
	}

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}

	public String getSharePath() {
		return sharePath;
	}

	public void setSharePath(String sharePath) {
		this.sharePath = sharePath;
	}

	public String getVoicePath() {
		return voicePath;
	}

	public void setVoicePath(String voicePath) {
		this.voicePath = voicePath;
	}

	public String getAuthKey() {
		return authKey;
	}

	public void setAuthKey(String authKey) {
		this.authKey = authKey;
	}

	public int getMsgIdx() {
		return msgIdx;
	}

	public void setMsgIdx(int msgIdx) {
		this.msgIdx = msgIdx;
	}

	public SpceUserMsg getSpceUserMsg() {
		return mSpceUserMsg;
	}

	public void setSpceUserMsg(SpceUserMsg mSpceUserMsg) {
		this.mSpceUserMsg = mSpceUserMsg;
	}

	// ================================================================================================
	// 전송부분
	// ================================================================================================
	public void sendRegCard() {
		if (mSpecUserList.size() != 0) {
			Log.e(this.getClass().getSimpleName(), "Card Sned MMS");
			LogMessageDev("sendRegCard MMS1");
			// execute(false) skips the progress dialog; the result arrives at mCallback under
			// REQ_ID_CARD_REGISTER_NEW.
			new RegCardNewRequest(mContext, NetworkBase.REQ_ID_CARD_REGISTER_NEW, mCallback,
					createRegCardDataNew()).execute(false);
		} else {
			Log.e(this.getClass().getSimpleName(), "Card Sned ETC");
			LogMessageDev("sendRegCard ETC1");
			new RegCardNewRequest(mContext, NetworkBase.REQ_ID_CARD_REGISTER_NEW, mCallback,
					createRegCardDataNew()).execute(false);
		}
	}

	public void fileUpload() {
		// Same Integer.valueOf parse as the create request, with the same NumberFormatException on
		// a non-numeric type.
		int cardType = Integer.valueOf(mCardData.getDefType());

		// A new controller on each call replaces the previous one in mUploadController.
		mUploadController = new RegCardUploadController(NetworkBase.REQ_ID_FILE_UPLOAD, mCallback);
		if (mSpecUserList.size() != 0) {
			Log.e(this.getClass().getSimpleName(), "Card Sned MMS");
			LogMessageDev("sendRegCard MMS2");
			// Uses authKey, msgIdx and the four paths as currently set; any not yet set go as
			// null, or 0 for msgIdx.
			mUploadController.execute(mContext, authKey, cardType, msgIdx, ctsPath,	thumbPath, voicePath, sharePath, false);
		} else {
			Log.e(this.getClass().getSimpleName(), "Card Sned ETC");
			LogMessageDev("sendRegCard ETC2");
			mUploadController.execute(mContext, authKey, cardType, msgIdx, ctsPath,	thumbPath, voicePath, sharePath, false);
		}
	}

	public void sendRegConfirm() {
		if (mSpecUserList.size() != 0) {
			Log.e(this.getClass().getSimpleName(), "Card Sned MMS");
			LogMessageDev("sendRegCard MMS3");
			// createRegCardConfirmData runs here, so a missing SpceUserMsg throws before any
			// request is made.
			new RegCardConfirmRequest(mContext, NetworkBase.REQ_ID_CARD_REGISTER_CONFIRM, mCallback,
					createRegCardConfirmData()).execute(false);
		} else {
			Log.e(this.getClass().getSimpleName(), "Card Sned ETC");
			LogMessageDev("sendRegCard ETC3");
			new RegCardConfirmRequest(mContext, NetworkBase.REQ_ID_CARD_REGISTER_CONFIRM, mCallback,
					createRegCardConfirmData()).execute(false);
		}
	}

	public void LogMessageDev(String msg) {
	}
}

/*
 * Groups a card type, fixed at construction, with a MediaPlayer, a custom view pager and its
 * selected page index, a list of card data, and several button and container views. The only way
 * to set the type is the constructor, and isPhotoCard compares it with CARD_TYPE_PHOTO.
 */
package com.renrilia.ecard.data;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.renrilia.ecard.network.response.CardListData;
import com.renrilia.ecard.ui.view.custom.CustomViewPager;

import java.io.Serializable;
import java.util.ArrayList;

public class RecodeBean implements Serializable{
	private static final long serialVersionUID = 5341043609985871035L;
	public static final int CARD_TYPE_MESSAGE = 0;
	public static final int CARD_TYPE_PHOTO = 1;
	private int cardType;
	private MediaPlayer mMediaPlayer;
	private CustomViewPager mViewPager;
	private ImageView mAudioPlayerBtn;
	/**
	 * Defaults to 0 until setSelectPageIndex is called.
	 */
	private int mSelectPageIndex;
	private ArrayList<CardListData> mCardList;
	private View mVoiceRecContainer;
	private Button mButtonRec;

	public int getCardType() {
		return cardType;
	}

	public MediaPlayer getMediaPlayer() {
		return mMediaPlayer;
	}

	public void setMediaPlayer(MediaPlayer mediaPlayer) {
		this.mMediaPlayer = mediaPlayer;
	}

	public ImageView getAudioPlayerBtn() {
		return mAudioPlayerBtn;
	}

	public void setAudioPlayerBtn(ImageView audioPlayerBtn) {
		this.mAudioPlayerBtn = audioPlayerBtn;
	}

	/**
	 * Returns true only when a player is set and currently playing. A null player gives false
	 * instead of throwing.
	 */
	public boolean checkPlayer(){
		if(getMediaPlayer()!=null){
			if(getMediaPlayer().isPlaying()){
				return true;
			}
		}
		return false;
	}

	public ArrayList<CardListData> getCardList() {
		return mCardList;
	}

	public void setCardList(ArrayList<CardListData> cardList) {
		this.mCardList = cardList;
	}

	public int getSelectPageIndex() {
		return mSelectPageIndex;
	}

	public void setSelectPageIndex(int selectPageIndex) {
		this.mSelectPageIndex = selectPageIndex;
	}

	public Button getButtonRec() {
		return mButtonRec;
	}

	public void setButtonRec(Button buttonRec) {
		this.mButtonRec = buttonRec;
	}

	public View getRecContainer() {
		return mVoiceRecContainer;
	}

	public void setRecContainer(View recContainer) {
		this.mVoiceRecContainer = recContainer;
	}

	public CustomViewPager getViewPager() {
		return mViewPager;
	}

	public void setViewPager(CustomViewPager viewPager) {
		this.mViewPager = viewPager;
	}

	/**
	 * Any int is accepted. Values other than 1 make isPhotoCard false, the same result as
	 * CARD_TYPE_MESSAGE.
	 */
	public RecodeBean(int cardType) {
		this.cardType = cardType;
	}

	public boolean isPhotoCard() {
		return (cardType == CARD_TYPE_PHOTO);
	}
}

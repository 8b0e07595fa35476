/*
 * Shows one message-card template for writing a short text, optionally recording a voice clip, and
 * then sending the card through a popup or saving it to the draft box. It opens in one of two
 * ways: with a list position, which fetches the card list over the network (request id 1000) and
 * keeps only the chosen entry, or with a serialized draft MessageCard, which is rebuilt locally
 * and fetched only if its template image file is missing. State shared across the methods is
 * mCardList, mSelectIndex, mMessageCardFragment and mRecodeData, which is handed to
 * CustomVoiceRecode. setAdapter must run after mCardList is built. Fragment wiring happens in
 * setViewData for a new card, or in the adapter's OnCreateDone callback for a draft.
 */
package com.renrilia.ecard.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renrilia.R;
import com.renrilia.ecard.activity.adapter.EcardMessageCardAdapter;
import com.renrilia.ecard.activity.fragment.EcardMessageCardFragment;
import com.renrilia.ecard.common.SPCEnv;
import com.renrilia.ecard.data.Card;
import com.renrilia.ecard.data.MessageCard;
import com.renrilia.ecard.data.RecodeBean;
import com.renrilia.ecard.network.manager.INetworkResponse;
import com.renrilia.ecard.network.manager.NetMultiExecutor;
import com.renrilia.ecard.network.request.GetCardListRequest;
import com.renrilia.ecard.network.response.CardDetailData;
import com.renrilia.ecard.network.response.CardListData;
import com.renrilia.ecard.network.response.GetCardListResponse;
import com.renrilia.ecard.storage.DraftBoxManager;
import com.renrilia.ecard.storage.TemplateManager;
import com.renrilia.ecard.ui.dialog.EcardPopupDialog;
import com.renrilia.ecard.ui.dialog.SendMessagePopup;
import com.renrilia.ecard.ui.view.custom.CustomViewPager;
import com.renrilia.ecard.ui.view.recode.CustomVoiceRecode;
import com.renrilia.ecard.util.ECardAnimationUtils;
import com.renrilia.ecard.util.FileManager;
import com.renrilia.ecard.util.PrefrenceUtil;
import com.renrilia.ecard.util.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ECardMessageActivity extends FragmentActivity implements View.OnClickListener, INetworkResponse{
	
	private final String				TAG					= ECardMessageActivity.class.getSimpleName();

	private CustomViewPager				mViewPager 	= null;
	private EcardMessageCardAdapter 	mAdapter 	= null;
	private ImageView					mBtnBack	= null;
	private Button						mBtnRec		= null;
	private LinearLayout				mVoiceRecContainer = null;
	
	private View						mSendMessage = null;
	private Point						mPopupPoint = null;
	private CustomVoiceRecode			mRecode		= null;
	private SendMessagePopup			mSendPopup	= null;
	private RecodeBean					mRecodeData = null;
	/**
	 * Index into mCardList of the card on screen. It comes from the intent extra, is -1 when that
	 * extra is absent, and becomes 0 once the network response narrows the list to one entry.
	 */
	private int							mSelectIndex = -1;
	private EcardMessageCardFragment	mMessageCardFragment = null;

	/**
	 * Non-null only when a draft was opened. It selects the adapter constructor in setAdapter and
	 * makes saveCard update the draft instead of adding a new one.
	 */
	private MessageCard					mDraftCard = null;
	/**
	 * Set true when the recorder panel first slides up and not cleared in this class. The pager
	 * touch listener collapses the panel only while this is true.
	 */
	private boolean						isBottomUp	= false;
	/**
	 * Limits enforced by mTextWatcher: at most 3 displayed lines and at most 80 units as counted
	 * by StringUtils.getByteLength.
	 */
	private int mMaxLine = 3;
	private int mMaxChar = 80;
	/**
	 * Takes a snapshot of the text and the edit position before each change, and restores that
	 * snapshot when the change breaks a limit. The listener is removed around setText so the
	 * restore does not re-enter the watcher and overwrite the snapshot.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		private String text = null;
		private int beforeCursorPosition = 0;

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			text = s.toString();
			beforeCursorPosition = start;
		}

		public void onTextChanged(CharSequence s, int start, int before, int count){}
		
		public void afterTextChanged(Editable s) {
			// Example: a paste that wraps the field to 4 lines is undone, the cursor goes back to
			// where the edit started, and the card entry keeps the pre-edit text.
			if( mMessageCardFragment.getEditViewMessage().getLineCount() > mMaxLine ){
				mMessageCardFragment.getEditViewMessage().removeTextChangedListener(this);
				mMessageCardFragment.getEditViewMessage().setText(text);
				mMessageCardFragment.getEditViewMessage().setSelection(beforeCursorPosition);
				mMessageCardFragment.getEditViewMessage().requestFocus();
				mMessageCardFragment.getEditViewMessage().addTextChangedListener(this);
				mCardList.get(mSelectIndex).setMessage(text);
			}else if( StringUtils.getByteLength(s.toString()) > mMaxChar ){
				mMessageCardFragment.getEditViewMessage().removeTextChangedListener(this);
				mMessageCardFragment.getEditViewMessage().setText(text);
				mMessageCardFragment.getEditViewMessage().setSelection(beforeCursorPosition);
				mMessageCardFragment.getEditViewMessage().requestFocus();
				mMessageCardFragment.getEditViewMessage().addTextChangedListener(this);
				mCardList.get(mSelectIndex).setMessage(text);
			}else{
				mCardList.get(mSelectIndex).setMessage(s.toString());
			}
			// The counter shows the byte length of whatever the field now holds, e.g. "42/80"
			// after a 42-unit message.
			mMessageCardFragment.setTextViewMessageSize(String.valueOf(StringUtils.getByteLength(mMessageCardFragment.getEditViewMessage().getText().toString())) + "/80");
		}					
	};
	
	private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
		public void onPageSelected(final int position) {
			// setViewData, which looks up the page's fragment, runs 100 ms later on the main
			// thread instead of inside this callback.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					setViewData(position);
				}
			}, 100);
		}

		// Any scroll movement stops an ongoing recording or playback.
		public void onPageScrolled(int arg0, float arg1, int arg2) {mRecode.stopRecode();}
		public void onPageScrollStateChanged(int arg0) {}
    };
	
	/**
	 * Holds exactly one entry in both entry paths. The network path adds only the selected item,
	 * and the draft path builds a single item.
	 */
	private ArrayList<CardListData>		mCardList		= null;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ecard_message_card);
		mRecodeData = new RecodeBean(0);
		mSelectIndex = getIntent().getIntExtra("key_card_select_positon", -1);
		mDraftCard = (MessageCard)getIntent().getSerializableExtra("key_card_select_templetid");

		mViewPager = (CustomViewPager)findViewById(R.id.ecard_message_card_pager);
		// Swiping is switched off, so the page changes only through setCurrentItem in code.
		mViewPager.setEnabled(false);
		mViewPager.setPagingEnabled(false);
		mBtnRec = (Button)findViewById(R.id.ecard_message_card_voice_record);
		mBtnBack = (ImageView)findViewById(R.id.btn_top_send_back);
		mVoiceRecContainer = (LinearLayout)findViewById(R.id.ecard_message_card_voice_rec_container);
		mSendMessage = findViewById(R.id.top_btn_store);
		mBtnRec.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
		mSendMessage.setOnClickListener(this);

		// The recorder reads the pager, panel and button from this bean, so it is filled before
		// the bean is passed to CustomVoiceRecode.
		mRecodeData.setSelectPageIndex(0);
		mRecodeData.setViewPager(mViewPager);
		mRecodeData.setRecContainer(mVoiceRecContainer);
		mRecodeData.setButtonRec(mBtnRec);
		mRecode = new CustomVoiceRecode(this, mRecodeData);

		// The position refers to the list sorted by "useCnt" descending, which is the same order
		// this request asks for. onSucess then picks the entry at mSelectIndex.
		if( mSelectIndex > -1 ){
			NetMultiExecutor nme = new NetMultiExecutor();
	        nme.addRequest(new GetCardListRequest(this, 1000, this, 0, "useCnt", "DESC"));
	        nme.execute(this);
		}else if( mDraftCard != null ){
			mCardList = new ArrayList<CardListData>();
			
			CardListData data = new CardListData();
			data.setDefTitle(mDraftCard.getTemplateTitle());
			
			// If the stored template image is gone, the same list request is sent. Its response
			// fills in the template URL for the entry with the matching id.
			File file = new File(mDraftCard.getTemplatePath()+mDraftCard.getTemplateName());
			if( file.exists() ){
				data.setTemplatImgPath(file.getAbsolutePath());
			}else{
				NetMultiExecutor nme = new NetMultiExecutor();
		        nme.addRequest(new GetCardListRequest(this, 1000, this, 0, "useCnt", "DESC"));
		        nme.execute(this);
			}
			
			data.setId(mDraftCard.getTemplateId());
			data.setDefType(String.valueOf(mDraftCard.getCardType().getValue()));
			// An audio path is set only when the draft has a non-empty media name.
			if( mDraftCard.getMediaName()!= null && !StringUtils.isEmpty(mDraftCard.getMediaName()) ){
				String audioPath = mDraftCard.getMediaPath()+mDraftCard.getMediaName();
				data.setAudioPath(audioPath);
			}
			ArrayList<CardDetailData> contensList = new ArrayList<CardDetailData>();
			CardDetailData contents = new CardDetailData();
			// Falls back to opaque black when the draft has no stored message colour.
			if( mDraftCard.getMessageColor()!= null && !StringUtils.isEmpty(mDraftCard.getMessageColor()) ){
				contents.setColorCode(mDraftCard.getMessageColor());
			}else{
				contents.setColorCode("#ff000000");
			}
			contensList.add(contents);
			data.setSpceDefContents(contensList);
			data.setMessage(mDraftCard.getMessage());
			mCardList.add(data);
			// The index is set to 0 before setAdapter, so setCurrentItem and mRecodeData both
			// point at the single entry.
			changePageIndex(0);
			setAdapter();
		}
	}
	
	/**
	 * Builds a fresh CardListData holding the message from the fragment at mSelectIndex (empty if
	 * that fragment is not available) and the audio path stored for that index. setViewData uses
	 * it to carry these values over to a newly selected page.
	 */
	private CardListData getCurruntViewData(){
		EcardMessageCardFragment prevFragment =  mAdapter.getFragment(mSelectIndex); 
		CardListData ecardPrevData = new CardListData();		
		String message = "";
		if( prevFragment!=null )	message = prevFragment.getEditViewMessage().getText().toString();			
		ecardPrevData.setMessage(message);
		ecardPrevData.setAudioPath(mCardList.get(mSelectIndex).getAudioPath());
		return ecardPrevData;
	}	
	
	/**
	 * Returns true when leaving would lose nothing: no fragment yet, or both the message and the
	 * audio path are empty. Example: typing "hi" makes it false, so back press saves or asks
	 * instead of finishing at once.
	 */
	private boolean ViewPagerSwipeYN(){
		boolean	bSwipeYN = true;
	
		if(mMessageCardFragment==null)
		{
			return bSwipeYN;
		}
		
		if (mMessageCardFragment.getEditViewMessage().getText().length()>0)
		{
			bSwipeYN = false;			
		}
		
		if (mCardList.get(mSelectIndex).getAudioPath().length()>0)
		{
			bSwipeYN = false;
		}
		
		return bSwipeYN;
	}
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result for request code 20001 with RESULT_OK closes this screen as well.
		if( requestCode == 20001 && resultCode == RESULT_OK ){
			finish();
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		// The popup is dismissed and dropped, so the next store tap creates a new one with the
		// current mPopupPoint.
		if( mSendPopup != null && mSendPopup.isShowing() ){
			mSendPopup.dismiss();
			mSendPopup = null;
		}
	}
	
	public void LogMessageDev(String msg){
	}
	
	@Override
	public void onClick(final View v) {
		switch( v.getId() ){
			// Toggles playback of the card's recorded clip. If a player exists it is stopped and
			// cleared and the play icon returns. Otherwise a new MediaPlayer is prepared
			// synchronously, started and stored in mRecodeData.
			case R.id.ecard_message_card_AudioPlay:
				if (mCardList.get(mSelectIndex).getAudioPath().length()>0)
				{
					if (mRecodeData.checkPlayer())
					{
						mRecodeData.getMediaPlayer().stop();
						mRecodeData.setMediaPlayer(null);
						((ImageView)v).setBackgroundResource(R.drawable.ecard_ico_recording_play);
					}
					else
					{
						try {
							MediaPlayer musicPlayer = new MediaPlayer();
							musicPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
							musicPlayer.setDataSource(mCardList.get(mSelectIndex).getAudioPath());
							musicPlayer.prepare();
							musicPlayer.start();
							
							final ImageView audioView = (ImageView)v;
							// Restores the play icon when the clip ends on its own.
							musicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								public void onCompletion(MediaPlayer mp) {
									audioView.setBackgroundResource(R.drawable.ecard_ico_recording_play);
								}
							});
							
							mRecodeData.setMediaPlayer(musicPlayer);
							
							ImageView mImageVi = (ImageView)v;
							mImageVi.setBackgroundResource(R.drawable.anim_ecard_recording_play_spectrum);
							// After the animation resource is set, the background is an
							// AnimationDrawable. It is started only if it is not already running.
							AnimationDrawable	aniDraw = (AnimationDrawable)v.getBackground();
							if(aniDraw.isRunning()==false){
								try{
									aniDraw.start();
								} catch (Exception e) {
									e.printStackTrace();
								}
							 }
						} catch (IOException e) {
							e.printStackTrace();
						}
					 
					}
				}
				break;
			case R.id.ecard_message_card_voice_record:
				// Taps are ignored while the panel slide animation is running.
				if (!ECardAnimationUtils.isRunningAni())
				{
					// Environment 변수
					boolean isCheck01 = false;
					// isCheck01 marks external storage as not mounted. isCheck02 marks that a file
					// under /SPC/ could not be opened for writing.
					boolean isCheck02 = false;
					String mPath = "";
					
					// SDCARD 상태 변수
					String state = Environment.getExternalStorageState();
					
					// SDCARD 상태 체크
					if (!Environment.MEDIA_MOUNTED.equals(state) && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {		
						isCheck01 = true;
					}
					 
					mPath = Environment.getExternalStorageDirectory().toString()+"/SPC/";			
					
					//파일 객체 생성
					File file = new File(mPath, "temp.txt");
					FileOutputStream fos = null;
					
					try {
						// Opening the stream creates or truncates temp.txt and is closed right
						// away. It serves only as a write-access probe.
						fos = new FileOutputStream(file);
						
						if(null != fos)
							fos.close();
					} 
					catch(FileNotFoundException e) 
					{
						e.printStackTrace();
						isCheck02 = true;		
					}
					catch(IOException e)
					{
						e.printStackTrace();
					}
					
					// 조건
					// Permission 권한: 버젼 체크 api 버전이 23 보다 같거나 위 일때
					if ((( isCheck01 == true ) || ( isCheck02 == true )) && Build.VERSION.SDK_INT >= 23) {				
						try
						{
							runOnUiThread(new Runnable() {
								public void run() {
									// Alarm 생성
									AlertDialog.Builder alertDialog = new AlertDialog.Builder(ECardMessageActivity.this);
							        alertDialog.setMessage(getString(R.string.dialog_message_005));
							        
							        // 확인 버튼
							        alertDialog.setPositiveButton(getString(R.string.dialog_message_001), new DialogInterface.OnClickListener() {
							            public void onClick(DialogInterface dialog, int which) {
							            	// Alarm Off
							            	dialog.dismiss();
							            	
							                // Application 상세보기 화면으로 이동
							            	// App Setting Detail View Activity 실해
							            	try{
							            		// Opens this app's details page, or the general app
							            		// list if no activity handles the details action.
							            		Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
											    intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
											    startActivity( intent );
							            	}catch (ActivityNotFoundException e) {
							            		Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
											    startActivity(intent);
											}
							            }
							        });
							        
							        // 취소 버튼
							        alertDialog.setNegativeButton(getString(R.string.dialog_message_002), new DialogInterface.OnClickListener() {
							            public void onClick(DialogInterface dialog, int which) {
							                dialog.dismiss();
							            }
							        });
							        
							        // 뒤로가기 버튼
							        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {									
										public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
											// 뒤로가기 버튼 클릭
											if (keyCode == KeyEvent.KEYCODE_BACK) {
												dialog.dismiss();
												return true;
											}
											return false;
										}
									});
							        
							        // The dialog cannot be dismissed by an outside touch. The back
							        // key is handled by the key listener above, which dismisses
							        // it.
							        alertDialog.setCancelable(false);
							        
							        // Alarm On
							        alertDialog.show();
								}
							});
						}
						catch(Exception ex)
						{
							
						}
					}
					else
					{
						// When the button is selected, the panel is collapsed and the recorder
						// refreshed. Sound effects are turned back on because the pager touch
						// listener mutes them before calling performClick.
						if (mBtnRec.isSelected())
						{
							mBtnRec.setSelected(false);
							ECardAnimationUtils.moveSlide(this, mVoiceRecContainer, false);
							mRecode.refresh();
							mBtnRec.setSoundEffectsEnabled(true);
						}
						else
						{
							// Any recording or playback is stopped before the panel slides up.
							mRecode.stopRecode();
							mBtnRec.setSelected(true);
							ECardAnimationUtils.moveSlide(this, mVoiceRecContainer, true);
							isBottomUp = true;
						}	
					}
				}
				break;
			case R.id.top_btn_store:
				// Stops the recorder, fetches the fragment if needed, and refuses with a toast
				// until the template is ready to be captured.
				mRecode.stopRecode();
				if( mMessageCardFragment == null && mAdapter != null )	mMessageCardFragment = mAdapter.getFragment(mSelectIndex);
				if( mMessageCardFragment == null || mMessageCardFragment.isPrepareCapture() == false ){
					Toast.makeText(this, getString(R.string.ecard_messgae_card_loading_templet), Toast.LENGTH_SHORT).show();
					return;
				}
				// While the recorder panel is open, the first store tap only closes it. A later
				// tap sends.
				if( mBtnRec.isSelected() ){
					mBtnRec.setSelected(false);
					mVoiceRecContainer.setVisibility(View.GONE);
					mRecode.refresh();
				}else{
					// Captures the template image to the send path, then shows the popup anchored
					// at mPopupPoint, reusing an existing popup with the current card data.
					mMessageCardFragment.captureTemplateBitmap(SPCEnv.ECARD_SENDIMG_FILEPATH);
					if( mSendPopup == null ){
						mSendPopup = new SendMessagePopup(this, mPopupPoint, mCardList.get(mSelectIndex));
						mSendPopup.show();
					}else{
						mSendPopup.setData(mCardList.get(mSelectIndex));
						mSendPopup.show();
					}
				}			
				break;
			case R.id.btn_top_send_back:	
				onBackPressed();
				
				// The back button is disabled for 1000 ms to absorb repeated taps, and a posted
				// runnable re-enables it.
				v.setEnabled(false);
				Handler h = new Handler();
				h.postDelayed(new Runnable() {
	                @Override
	                public void run() {
	                	v.setEnabled(true);
	                }
	            }, 1000);
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Records the store button's screen position on each focus change for anchoring the send
		// popup. mPopupPoint stays null until the first call.
		int[] location = new int[2];
		mSendMessage.getLocationOnScreen(location);
		mPopupPoint = new Point();
		mPopupPoint.set(location[0], location[1]);
	}
	
	@Override
	public void onBackPressed() {	
		// Back press is handled in order: close the recorder panel, finish if nothing was entered,
		// save silently if "ecard_auto_save" is set, otherwise ask.
		if( mBtnRec.isSelected() ){
			mBtnRec.setSelected(false);
			mVoiceRecContainer.setVisibility(View.GONE);
			mRecode.refresh();
		}
		else if(ViewPagerSwipeYN())
		{
			finish();
		}else{
			
			if(PrefrenceUtil.getBooleanSharedPreference(this, "ecard_auto_save"))
			{
				saveCard();
				
				Toast.makeText(this,getString(R.string.ecard_popup_autosave), Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			
			EcardPopupDialog popupDialog  = new EcardPopupDialog(this, 3);
			popupDialog.setTitle(getString(R.string.ecard_popup_save));
			// The right button saves and closes, and the left button closes without saving. The
			// checkbox stores the auto-save preference, so later back presses save without asking.
			popupDialog.setOnPopupListener(new EcardPopupDialog.OnPopupListener() {
				
				@Override
				public void onPopupRightButton() {
					Toast.makeText(getBaseContext(), R.string.ecard_storage_save, Toast.LENGTH_SHORT).show();		
					// 저장
					saveCard();
					
					finish();
				}
				
				@Override
				public void onPopupLeftButton() {
					finish();
				}
				
				@Override
				public void onPopupChecked(boolean checked) {
					// 설정값 저장
					PrefrenceUtil.putSharedPreference(ECardMessageActivity.this, "ecard_auto_save", checked);					
				}
			});
			
			popupDialog.show();
			
		}		
	}	
	
	/**
	 * Builds a MessageCard from the current entry and stores it. The template location prefers the
	 * network DefUrl over the local image path, and TemplateManager maps it to a full path that is
	 * split into directory and file name. Audio is recorded only if the recorder's file exists,
	 * and the message only if it is non-empty. The colour comes from the first contents entry. A
	 * new card is added; a draft is updated by its sequence and contents directory.
	 */
	private void saveCard(){
		CardListData ecardData = mCardList.get(mSelectIndex);
		MessageCard card = new MessageCard();
		card.setTemplateId(ecardData.getId());
		card.setTemplateTitle(ecardData.getDefTitle().trim());
		
		//BG path
		String path = ecardData.getDefUrl();
		if(path == null || path.isEmpty()) {
			path = ecardData.getTemplatImgPath();
		}
		String templateFullPath = TemplateManager.getTemplatePath(Card.CardType.MessageCard, path);			
		card.setTemplateName(FileManager.getFilenameFromFullpath(templateFullPath));
		card.setTemplatePath(FileManager.getFilepathFromFullpath(templateFullPath));
		
		//Audio
		File audioFile = mRecode.getAudioFile();
		if( audioFile != null && audioFile.exists() ){
			card.setMediaPath(FileManager.getFilepathFromFullpath(audioFile.getAbsolutePath()));
			card.setMediaName(FileManager.getFilenameFromFullpath(audioFile.getAbsolutePath()));
		}
		
		//message
		if( mMessageCardFragment == null ){
			mMessageCardFragment = mAdapter.getFragment(mSelectIndex);
			mRecodeData.setAudioPlayerBtn(mMessageCardFragment.getAudioPlay());
		}
		String msg = mMessageCardFragment.getEditViewMessage().getText().toString();
		if( msg != null && !StringUtils.isEmpty(msg) )	card.setMessage(msg);
		
		//Message color
		card.setMessageColor(((CardDetailData)ecardData.getSpceDefContents().get(0)).getColorCode());
		
		if( mDraftCard == null ){
			DraftBoxManager.add(getBaseContext(), card);
		}else{
			DraftBoxManager.update(getBaseContext(), mDraftCard.getEcardSeq(), mDraftCard.getContentsDir(), card);
		}
	}
	
	/**
	 * Carries the message and audio path from the previously selected index over to position,
	 * wires the watcher and play button on that page's fragment, and sets the record button state.
	 * mSelectIndex is updated only at the end through changePageIndex.
	 */
	private void setViewData(int position){
		CardListData ecardData = getCurruntViewData();

		mMessageCardFragment = mAdapter.getFragment(position);
		if( mMessageCardFragment != null ){
			mRecodeData.setAudioPlayerBtn(mMessageCardFragment.getAudioPlay());
			mMessageCardFragment.getEditViewMessage().addTextChangedListener(mTextWatcher);
			mMessageCardFragment.getAudioPlay().setOnClickListener(this);
			// setText triggers mTextWatcher, which writes into the entry at mSelectIndex. That
			// index still holds the earlier page here.
			mMessageCardFragment.getEditViewMessage().setText(ecardData.getMessage());
		}
		
		mCardList.get(position).setAudioPath(ecardData.getAudioPath());
		mCardList.get(position).setMessage(ecardData.getMessage());
		
		// An empty audio path shows the NONE record state, and any other path shows SAVE.
		if(ecardData.getAudioPath().equals("")){
			mRecode.setRecButton(CustomVoiceRecode.RecButtonState.NONE);
		}else{
			mRecode.setRecButton(CustomVoiceRecode.RecButtonState.SAVE);
		}
		
		changePageIndex(position);
	}
	
	/**
	 * Keeps the activity's index and the recorder bean's index in step.
	 */
	private void changePageIndex(int index){
		mSelectIndex = index;
		mRecodeData.setSelectPageIndex(mSelectIndex);
	}
	
	private void setAdapter(){
		if( mCardList != null ){
			mRecodeData.setCardList(mCardList);
			if( mDraftCard == null ){
				mAdapter = new EcardMessageCardAdapter(getSupportFragmentManager(), mCardList);
			}else{
				// For a draft, the fragment is wired once it reports creation. The callback
				// restores the saved message and hands an existing audio file to the recorder so
				// it shows as saved.
				mAdapter = new EcardMessageCardAdapter(getSupportFragmentManager(), mCardList, new EcardMessageCardFragment.CardFragmentCallback() {
					@Override
					public void OnCreateDone(int position) {
						CardListData data = mCardList.get(position);
						mMessageCardFragment = mAdapter.getFragment(position);
						mRecodeData.setAudioPlayerBtn(mMessageCardFragment.getAudioPlay());
						mMessageCardFragment.getEditViewMessage().addTextChangedListener(mTextWatcher);
						mMessageCardFragment.getAudioPlay().setOnClickListener(ECardMessageActivity.this);
						mMessageCardFragment.getEditViewMessage().setText(data.getMessage());
						if( data.getAudioPath() != null && !data.getAudioPath().isEmpty() ){
							mRecode.setAudioFile(new File(data.getAudioPath()));
							mRecode.setRecButton(CustomVoiceRecode.RecButtonState.SAVE);
						}else{
							mRecode.setRecButton(CustomVoiceRecode.RecButtonState.NONE);
						}
					}
				});
			}
			mViewPager.setAdapter(mAdapter);
			mViewPager.setSoundEffectsEnabled(false);
			mViewPager.setCurrentItem(mSelectIndex);
			// For a new card this triggers a delayed setViewData(0), in addition to the direct
			// call at the end of this method.
			if( mDraftCard == null )	mPageChangeListener.onPageSelected(0);
			
			// While the recorder panel is up, touching the pager closes it by clicking the record
			// button with its sound muted. Returning true then consumes the touch.
			mViewPager.setTouchListener(new CustomViewPager.TouchListener() {
				public boolean onTouch() {
					boolean touched = false;
					if( isBottomUp ){
						if( mBtnRec.isSelected() ){
							mBtnRec.setSoundEffectsEnabled(false);
							mBtnRec.performClick();
							touched = true;
						}
					}
					return touched;
				}
			});
		}
		// For a new card the fragment is wired immediately as well. The delayed page-select call
		// repeats this 100 ms later.
		if( mDraftCard == null )	setViewData(mSelectIndex);
	}

	/**
	 * Network Response Data & Error 
	 */
	private GetCardListResponse		mCardListResponse;
	private String 					mErrorMsg;	
	
	@Override
	public void onSucess(int reqId, Object obj) {
		Log.e(TAG, "HTTP Response onSucess reqId : " + reqId);
		
		switch( reqId ){
			case 1000:
				// For a new card, only the item at the incoming position of the sorted list is
				// kept. Example: position 4 makes the fifth item mCardList[0], and the index is
				// then reset to 0.
				mCardListResponse = (GetCardListResponse)obj;
				ArrayList<CardListData> list = mCardListResponse.getData().getSpceDefFrame();
				Log.e(TAG, "HTTP Response onSucess response : " + mCardListResponse.toString());
				if( mDraftCard == null ){
					mCardList = new ArrayList<CardListData>();
					mCardList.add(list.get(mSelectIndex));
					try{
						LogMessageDev("Size:" + mCardList.size());
						if(mCardList.size()>0){
							LogMessageDev("DefUrl:" + mCardList.get(0).getDefUrl());
							LogMessageDev("DefThumbUrl:" + mCardList.get(0).getDefThumbUrl());
						}
					} catch (Exception e) {}
					
					mSelectIndex = 0;
					setAdapter();
				}else{
					// For a draft, the entry with the same template id gets its DefUrl copied in,
					// and the fragment is told to reload its template.
					CardListData data1 = mCardList.get(0);
					boolean found = false;
					for(CardListData listData : list){
						if( listData.getId() == data1.getId() ){
							data1.setDefUrl(listData.getDefUrl());
							found = true;
							break;
						}
					}
					// no matching template in the response: leave the draft untouched
					if( !found ) return;
					mCardList.set(0, data1);
					if( mAdapter != null ){
						if(mMessageCardFragment==null)
						{
							mMessageCardFragment = mAdapter.getFragment(0);
						}
						mMessageCardFragment.notifyTemplate();
					}
				}
				break;
		}
	}

	@Override
	public void onFailed(int reqId, Object obj) {
		// Every failed request logs its reason and closes the screen. A String payload is also
		// kept in mErrorMsg.
		switch( reqId ){
			default:
				if( obj == null ){
					Log.e(TAG, "HTTP Response onFailed reqId : " + reqId + ", errorMsg is null");					
				}else if( obj instanceof String ){
					mErrorMsg = (String)obj;
					Log.e(TAG, "HTTP Response onFailed reqId : " + reqId + ", errorMsg : " + mErrorMsg);
				}else{
					Log.e(TAG, "HTTP Response onFailed reqId : " + reqId + ", errorMsg is not exist");
				}
				finish();
				break;
		}
	}
}

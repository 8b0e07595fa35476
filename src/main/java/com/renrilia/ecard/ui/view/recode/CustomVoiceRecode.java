/*
 * Drives a voice-message recorder panel: a seek arc starts, pauses and resumes recording through
 * an AudioRecode helper, and in playback mode plays the recorded file through a MediaPlayer, with
 * the arc showing elapsed milliseconds. Touch, click and dialog callbacks change the integer
 * recording state held by AudioRecode, while a main-thread Handler runs the progress loops and the
 * delayed save or rollback steps. The three time fields are shared by recording and playback, so
 * the delete, completion, save, rollback and setAudioFile paths reset them. A save ends in a
 * background task that writes the record file's path into the selected card entry and closes the
 * panel.
 */
package com.renrilia.ecard.ui.view.recode;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrilia.R;
import com.renrilia.ecard.activity.ECardPhotoActivity;
import com.renrilia.ecard.data.RecodeBean;
import com.renrilia.ecard.network.response.CardListData;
import com.renrilia.ecard.ui.dialog.EcardPopupDialog;
import com.renrilia.ecard.util.ECardAnimationUtils;
import com.renrilia.ecard.util.StringUtils;

import java.io.File;
import java.io.IOException;

public class CustomVoiceRecode {
	
	//Audio Recoder ViewController
	private CustomRecoderSeekArc	mRecSeekBar; 	// Audio SeekBar
	private TextView 				mRecTime;		// Audio Time
	private TextView 				mRecMessage;	// Audio Message
	private Button 					mRecRollBack;	// Audio RollBack
	private Button 					mRecSaveAndDel;	// Audio Save / Del 
	
	//Audio Recoder Variable
	private Context							mContext;					// Audio Context	
	private RecodeBean						mRecodeData;				// Audio Button and Container 
	private AudioRecode 					mAudioRecode; 				// Audio Recoder Class
	private MediaPlayer						mRecodePlayer;				// Audio MediaPlayer
	/**
	 * Elapsed time is (now - mStartTime) + mPauseOffset; mStopTime marks the last pause, and each
	 * resume folds (mStopTime - mStartTime) into mPauseOffset. Example: start at T, pause at
	 * T+3000, resume at U, and the offset becomes 3000 so progress reads now - U + 3000.
	 */
	private long 							mStartTime,	mStopTime,		// Audio Recoder Time
											mPauseOffset;				// Audio Recoder offset
	/**
	 * Upper bound of the arc in milliseconds: 10000 while recording, where reaching it triggers an
	 * automatic stop and save, and replaced by the file's duration once playback is prepared.
	 */
	private int								mCurProgressTimeMax;		// Audio Progreass Max
	/**
	 * Cleared by pausePlay and by completion, which ends the play progress loop on its next
	 * message.
	 */
	private boolean 						isMediaPlay;				// Audio Media Play State
	
	//Audio Recoder Variable
	private final int HANDLER_MSG_AUDIO_REC 	 = 0;
	/**
	 * Message codes for mMediaHandler; LOOLBACK is sent by a discarding stop and SAVE by a saving
	 * stop.
	 */
	private final int HANDLER_MSG_AUDIO_PLAY	 = 1;
	private final int HANDLER_MSG_AUDIO_SAVE	 = 2;
	private final int HANDLER_MSG_AUDIO_LOOLBACK = 3;
	
	public CustomVoiceRecode(Context context, RecodeBean data)
	{
		mContext 				= context;
		mRecodeData				= data;
		mAudioRecode 			= new AudioRecode(context,this);
		// Recording length cap in milliseconds; the delete path restores the same value.
		mCurProgressTimeMax 	= 10000;
		View audioLayout		= data.getRecContainer();

		mRecSeekBar  			= (CustomRecoderSeekArc)audioLayout.findViewById(R.id.ecard_message_card_voice_rec_btn);
		mRecTime			    = (TextView)			audioLayout.findViewById(R.id.ecard_message_card_voice_rec_time);
		mRecMessage		    	= (TextView)			audioLayout.findViewById(R.id.ecard_message_card_voice_rec_info);
		mRecRollBack 			= (Button)				audioLayout.findViewById(R.id.ecard_message_card_voice_rec_rollback);
		mRecSaveAndDel		    = (Button)				audioLayout.findViewById(R.id.ecard_message_card_voice_rec_save_del);
		
		// NONE hides both action buttons and shows the delete button only when the selected card
		// already has an audio path.
		setRecButton(RecButtonState.NONE);
		
		mRecSeekBar		 .setOnSeekArcChangeListener(mRecSeekArcListener);
		mRecRollBack	 . setOnClickListener(mRecClickListener);
		mRecSaveAndDel	 . setOnClickListener(mRecClickListener);
	}
	
	public void refresh() {

		// Puts the arc back in record mode, then decides whether a recording in progress (state 2)
		// or paused (state 1) lets the user leave. A running recording is paused first; a paused
		// one with no live recorder thread just unlocks paging and returns; otherwise a
		// non-cancelable dialog offers discarding (right) or keeping the panel open with paging
		// locked (left).
		mRecSeekBar.setType(1);
		mRecMessage.setText(mContext.getString(R.string.ecard_messgae_card_voice_rec_info));

		int recState = mAudioRecode.getRecState();
		if (recState == 2 || recState == 1) {
			
			// 1. 녹음상태가 [녹음중] 이면, 일시정지 한다.
			// 2. 자우드 녹음 스레드가 살아 있다면, 백그라운드에서 동작 중, 
			// 3. 사용자의 의도를 확인하기 위해서 알림창 발생
			//    - 확인한 경우는 녹음 데이터를 그냥 버린다.
			//    - 취소한 경우는 녹음 상태를 유지한다.
			if (mAudioRecode.getRecState() == 2) pauseRec();
			else if (mAudioRecode.getAudioRecodeThread() == null || 
					 mAudioRecode.getAudioRecodeThread().isAlive() == false) {
				
				// 녹음상태 중이지 않으면 페이지 변경 가능하도록 설정한다. 
				mRecodeData.getViewPager().setPagingEnabled(true); 
				return; 
			}

			EcardPopupDialog popupDialog = new EcardPopupDialog(mContext,1);
			popupDialog.setTitle(mContext.getString(R.string.ecard_popup_recode));
			popupDialog.setIcon(2);
			popupDialog.setCancelable(false);
			popupDialog.setOnPopupListener(new EcardPopupDialog.OnPopupListener() {

				@Override
				public void onPopupRightButton() {
					initializedRecView(); 									// 1. UI 초기화
					mRecodeData.getViewPager().setPagingEnabled(true);		// 2. ViewPager Active
					stopRec(false);	 										// 3. 녹음 중지
					if (mRecodeData.isPhotoCard()) {						// 3. 포토 카드 일떄	
						((ECardPhotoActivity)mContext).updateStickerContainer(false); // 레이아웃 갱신 false
					}
				}

				@Override
				public void onPopupLeftButton() {
					mRecodeData.getButtonRec().setSelected(true);			// 1. 녹음 버튼 표시 
					mRecodeData.getViewPager().setPagingEnabled(false); 	// 2. ViewPager 비활성화
					mRecodeData.getRecContainer().setVisibility(View.VISIBLE); 
					if (mRecodeData.isPhotoCard()) {						// 3. 포토 카드 일떄	
						((ECardPhotoActivity)mContext).updateStickerContainer(true); // 레이아웃 갱신 true
					}
				}

				@Override
				public void onPopupChecked(boolean checked) {}	
			});
			popupDialog.show();
		}
	}
	
	// Audio  Recoder Stop
	public void stopRecode()
	{
		initializedRecView(); 									// 1. UI 초기화
		// A false flag takes the rollback path, so the recording is dropped; nothing happens if
		// the recorder thread is no longer alive.
		stopRec(false); 
	}
	
	// 지정된 음성파일을 MediaPlayer 에 설정한다. 
	public void setAudioFile(File file)
	{
		mRecMessage.setText(mContext.getString(R.string.ecard_messgae_card_voice_rec_playinfo));
		// Switches the panel to playback mode (state 4) for a given file.
		mRecSeekBar.setType(4);
		mAudioRecode.setRecState(4);
		mAudioRecode.setAudioFile(null,file);
		// Releasing the old player forces the next play to build and prepare one for the new file,
		// and zeroed timers make progress start at 0.
		if (mRecodePlayer != null) {
			mRecodePlayer.release();
			mRecodePlayer = null;
		}
		isMediaPlay 	= false;
		mStartTime		= 0;
		mStopTime		= 0;
		mPauseOffset 	= 0;
		setRecButton(RecButtonState.NONE);
	}
	
	// Audio 파일을 얻기.
	public File getAudioFile() {
		// The same file is read by playback and stored as the card's path after a save.
		return mAudioRecode.getRecordFile();
	}
	
	//	Audio Recoder 
	private MediaPlayer.OnCompletionListener mMediaCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Rewinding and zeroing the timers lets the next press resume from the start through
			// the reuse branch of startMediaPlayerPlay, where the offset computes to 0.
			mp.seekTo(0);
			isMediaPlay 	= false;
			mStartTime 		= 0;
			mStopTime 		= 0;
			mPauseOffset 	= 0;																	   
			initializedRecView();
			mRecMessage.setText(mContext.getString(R.string.ecard_messgae_card_voice_rec_playinfo));
			mRecSeekBar.setType(4);
		}
	}; // mMediaCompletionListener
	
	private MediaPlayer.OnPreparedListener mMediaOnpreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) { 
			// Playback starts here, after preparation; the duration replaces the 10000 ms cap so
			// both the arc and the play loop stop at the file's end.
			mp.start();
			mStartTime 			= System.currentTimeMillis();		
			mCurProgressTimeMax = mp.getDuration();					
			isMediaPlay 		= true;
			
			mMediaHandler.sendEmptyMessage(HANDLER_MSG_AUDIO_PLAY);
			mRecSeekBar.setProgressMax(mCurProgressTimeMax);
		}
	}; // mMediaOnpreparedListener
	
	/**
	 * Bound to the thread that constructs this object. The PLAY and REC cases re-post themselves
	 * with no delay while their conditions hold, moving the arc on each pass; the loop ends as
	 * soon as a condition fails.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mMediaHandler = new Handler()
	{
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) 
			{
				case HANDLER_MSG_AUDIO_PLAY:
					// 오디오 파일 재생 및 시크바 진행 
					long currrentPlayTime = (System.currentTimeMillis() - mStartTime) + mPauseOffset;
					// The loop continues only while the player exists and is playing, isMediaPlay
					// is set and elapsed time is below the duration, so a pause, completion or
					// release ends it.
					if (mRecodePlayer != null && 
						currrentPlayTime < mCurProgressTimeMax &&
						isMediaPlay && mRecodePlayer.isPlaying()) {
						{
							mMediaHandler.sendEmptyMessage(HANDLER_MSG_AUDIO_PLAY);
							mRecSeekBar.setProgress((int) currrentPlayTime);		
						}
					}
					break;
					
				case HANDLER_MSG_AUDIO_REC:
					// 오디오 녹음 및 시크바 진행
					long nowTime  =  System.currentTimeMillis(); 
					long currrentTime  = (nowTime - mStartTime) + mPauseOffset;
					// Below the cap the loop continues only in state 2, so pausing (state 1) or
					// stopping (state 0) breaks it. Reaching the cap while still recording resets
					// the view and saves exactly as the save button does.
					if(currrentTime < mCurProgressTimeMax) {
						if(mAudioRecode.getRecState() == 2) {
							mMediaHandler.sendEmptyMessage(HANDLER_MSG_AUDIO_REC);
							mRecSeekBar.setProgress((int) currrentTime);		
						}
					}
					else{
						if(mAudioRecode.getRecState() == 2) {
							initializedRecView();
							mRecSeekBar.setType(1);			
							mRecMessage.setText(mContext.getString(R.string.ecard_messgae_card_voice_rec_info));
							Toast.makeText(mContext, mContext.getString(R.string.ecard_recode_message_save), Toast.LENGTH_SHORT).show();
							stopRec(true); 
						}
					}
					break;
					
				case HANDLER_MSG_AUDIO_LOOLBACK:
					// 오디오 녹음 전체 취소
					mStartTime	 = 0;
					mStopTime	 = 0;	
					mPauseOffset = 0;										
					mAudioRecode.setRecState(5);
					break;
					
				case HANDLER_MSG_AUDIO_SAVE: 	
					// 오디오 녹음 저장	
					mStartTime	 = 0;
					mStopTime	 = 0;
					mPauseOffset = 0;
					new AudioSaveToWaveFileTask(mContext).execute("");	
					break;
			}
		}
	}; // mMediaHandler
		
	private View.OnClickListener mRecClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Rollback discards the paused recording; the save/delete button picks its action from
			// the drawable id that setRecButton stores in its tag. After either case
			// initializedRecView runs and stops any playback.
			switch (v.getId()) {
			
				case R.id.ecard_message_card_voice_rec_rollback:
					mRecMessage.setText(mContext.getString(R.string.ecard_messgae_card_voice_rec_info));
					mRecSeekBar.setType(1);
					stopRec(false);
					break;
	
				case R.id.ecard_message_card_voice_rec_save_del:	
					// The tag holds the delete drawable after NONE with a saved path or after
					// SAVE, and the save drawable after PAUSE.
					if(((Integer)v.getTag()) == R.drawable.btn_ecard_recording_delete) {
						mRecMessage.setText(mContext.getString(R.string.ecard_messgae_card_voice_rec_info));
						mRecSeekBar.setType(1);
						
						// Popup 표시 
						EcardPopupDialog delPopup = new EcardPopupDialog(mContext,2);
						delPopup.setCancelable(false);
						delPopup.setTitle(mContext.getString(R.string.ecard_messgae_card_voice_rec_delete_popup));
						delPopup.setIcon(3);
						delPopup.setOnPopupListener(new EcardPopupDialog.OnPopupListener() {
							
							@Override
							public void onPopupRightButton() {
								// 녹음 파일 삭제
								setRecButton(RecButtonState.DELETE);
								mRecMessage.setText(mContext.getString(R.string.ecard_messgae_card_voice_rec_info));
								mRecSeekBar.setType(1);
								mStartTime		= 0;
								mStopTime		= 0;
								mPauseOffset 	= 0;
								if (mRecodePlayer != null) mRecodePlayer.release();
								mRecodePlayer 	= null; 
								mAudioRecode.AudioRecodeRoolBack();
								mCurProgressTimeMax = 10000;
								mRecSeekBar.setProgressMax(mCurProgressTimeMax);
								((CardListData)mRecodeData.getCardList().get(mRecodeData.getSelectPageIndex())).setAudioPath("");
							}								
							@Override
							public void onPopupLeftButton() {}								
							@Override
							public void onPopupChecked(boolean checked) {}
						});
						delPopup.show();
					}
					else {
						
						// Save 
						mRecSeekBar.setType(1);
						mRecMessage.setText(mContext.getString(R.string.ecard_messgae_card_voice_rec_info));
						Toast.makeText(mContext, mContext.getString(R.string.ecard_recode_message_save), Toast.LENGTH_SHORT).show();
						// This stop only takes effect while the recorder thread is alive; SAVE
						// then follows 100 ms later.
						stopRec(true);  
					}
					break;
			} // switch (v.getId()) 

			// 0. 사용자가 지정한 재생 메뉴 초기화
			initializedRecView();
		} // onClick(View v) 
	}; // mRecClickListener
	
	/**
	 * Touch start is the main action: state 1 starts or resumes recording, state 2 pauses it,
	 * state 4 toggles playback, and any other state only shows the background image.
	 */
	private CustomRecoderSeekArc.OnSeekArcChangeListener mRecSeekArcListener = new CustomRecoderSeekArc.OnSeekArcChangeListener() {			
		@Override
		public void onStopTrackingTouch(CustomRecoderSeekArc seekArc) {				
			// 레코딩 백그라운드 화일  off
			((Activity)mContext).findViewById(R.id.iv_ecard_voice_rec_background).setVisibility(View.INVISIBLE);			
		}
		@Override
		public void onStartTrackingTouch(CustomRecoderSeekArc seekArc) {
			// 레코딩 백그라운드 화일  on
			((Activity)mContext).findViewById(R.id.iv_ecard_voice_rec_background).setVisibility(View.VISIBLE);	
			
			// 사용자에게 보여지는 메시지 핸들링 
			switch (mAudioRecode.getRecState()) {
				case 1:
					startRec();
					mRecMessage.setText(mContext.getString(R.string.ecard_messgae_card_voice_rec_recoding));
					mRecSeekBar.setType(2);
					break;
				
				case 2:
					pauseRec();
					mRecMessage.setText(mContext.getString(R.string.ecard_messgae_card_voice_rec_rerecoding));
					mRecSeekBar.setType(1);
					break;
					
				case 4:
					// 재생 및 일시정지.
					if (mRecodePlayer != null && mRecodePlayer.isPlaying()) {
						pausePlay(); 
						mRecMessage.setText(mContext.getString(R.string.ecard_messgae_card_voice_rec_playinfo));
						mRecSeekBar.setType(4);
					}
					else {
						// 데이터 초기화 및 재생 상태 갱신 
						initializedRecView();
						startMediaPlayerPlay();
						if (mRecodePlayer != null) {
							mRecMessage.setText(mContext.getString(R.string.ecard_messgae_card_voice_rec_playing));
							mRecSeekBar.setType(2);
						}
					}
					break;	
			}	
		}
		@Override
		public void onProgressChanged(CustomRecoderSeekArc seekArc, int progress,
				boolean fromUser) {
			// Negative progress is ignored; otherwise the label shows seconds and hundredths.
			if( progress >= 0 )	mRecTime.setText(getFormattedDuration(progress));					
		}
	}; // mRecSeekArcListener
	

	
	// Audio Start Recoder
	private void startRec()
	{
		// State 2 is set before the thread starts and REC is posted, because the REC loop only
		// continues in state 2. A live thread is reused, so a resume after a pause only changes
		// the state.
		setRecButton(RecButtonState.START);
		mAudioRecode.setHandler(mMediaHandler);					
		mAudioRecode.setRecState(2);					
		
		// 이미 녹음 스레드가 있으면 재실행 하지 않고 무시 
		if (mAudioRecode.getAudioRecodeThread() == null ||
				mAudioRecode.getAudioRecodeThread().isAlive() == false) {
			mAudioRecode.start();
		}
		// Banks the time recorded before the last pause, then restarts the clock from now with
		// mStopTime cleared.
		mPauseOffset = (mStopTime - mStartTime) + mPauseOffset;
		mStopTime 	 = 0;
		mStartTime   = System.currentTimeMillis();
		mMediaHandler.sendEmptyMessage(HANDLER_MSG_AUDIO_REC);
	}
	
	private void pauseRec(){
		setRecButton(RecButtonState.PAUSE);
		// State 1 ends the REC loop on its next message; mStopTime is read by the next startRec.
		mStopTime = System.currentTimeMillis();
		mAudioRecode.setRecState(1);
	}
	
	private void stopRec(boolean isSave){
		// Setting state 0 first makes the posted REC message stop without re-posting, and the save
		// or rollback step is delayed 100 ms so it runs after that.
		if (mAudioRecode.getAudioRecodeThread() != null && 
			mAudioRecode.getAudioRecodeThread().isAlive() ) {			

			mAudioRecode.setRecState(0);
			mMediaHandler.sendEmptyMessage(HANDLER_MSG_AUDIO_REC);
			if(isSave)  
				mMediaHandler.sendEmptyMessageDelayed(HANDLER_MSG_AUDIO_SAVE,100); 
			else {
				setRecButton(RecButtonState.NONE);
				mMediaHandler.sendEmptyMessageDelayed(HANDLER_MSG_AUDIO_LOOLBACK,100); 
			}
		}
	}
	
	private void startMediaPlayerPlay(){
		try {
			// The player is built once and reused; later presses resume it with the banked offset
			// instead of preparing again. Delete and setAudioFile release it and clear it to null
			// so the next play loads the file.
			if (mRecodePlayer == null) {
				mRecodePlayer = new MediaPlayer();	
				mRecodePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);								
				mRecodePlayer.setDataSource(mAudioRecode.getRecordFile().getAbsolutePath());							
				mRecodePlayer.setOnPreparedListener(mMediaOnpreparedListener);				
				mRecodePlayer.prepare();			
				mRecodePlayer.setOnCompletionListener(mMediaCompletionListener);				
			} else {
				isMediaPlay 		 = true;
				// Resume: folds the time played before the pause into the offset, so 2500 ms
				// played then paused gives an offset of 2500, and the play loop restarts.
				mPauseOffset = (mStopTime - mStartTime) + mPauseOffset;
				mStartTime = System.currentTimeMillis();					
				mRecodePlayer.start();
				mMediaHandler.sendEmptyMessage(HANDLER_MSG_AUDIO_PLAY);	
			}
		} catch (IOException e) {
			e.printStackTrace();
			// On a load failure the half-built player is released and cleared so the next attempt
			// creates a new one.
			if (mRecodePlayer != null) {
				mRecodePlayer.release();
				mRecodePlayer = null;
			}
		}
	}
	private void pausePlay() {		
		// Assumes a player exists, as its caller checks isPlaying first; the pause time is used by
		// the next resume.
		mStopTime = System.currentTimeMillis();			
		mRecodePlayer.pause();
		isMediaPlay = false;
	}
	
	private void stopPlay() {
		// Rewinds without releasing, so the next play goes through the reuse branch.
		mRecodePlayer.pause();
		mRecodePlayer.seekTo(0);
		mRecSeekBar.setProgress(0);
	}
	
	public enum RecButtonState { NONE, PAUSE, START, SAVE, DELETE }; 
	public void setRecButton( RecButtonState state ) 
	{
		// NONE is the idle state; PAUSE offers rollback and save; START hides both; SAVE and
		// DELETE also show or hide the card's audio player button, which they require to be
		// non-null.
		if (state == RecButtonState.NONE) { 	// 녹음 하기전
			mRecRollBack.setVisibility(View.INVISIBLE);
			mRecSaveAndDel.setVisibility(View.INVISIBLE);
			
			// Returns with both buttons hidden when there is no card list, no player button, or no
			// audio path on the selected card.
			if (mRecodeData.getCardList() == null || 
				mRecodeData.getAudioPlayerBtn() == null ||
				StringUtils.isEmpty(((CardListData)mRecodeData.getCardList().get(mRecodeData.getSelectPageIndex())).getAudioPath())) 
				return;

			// 녹음 중지(저장 완료) 되였을때 불린다. 
			mRecodeData.getAudioPlayerBtn().setVisibility(View.VISIBLE);
			mRecSaveAndDel.setBackgroundResource(R.drawable.btn_ecard_recording_delete);
			mRecSaveAndDel.setTag(R.drawable.btn_ecard_recording_delete);
			mRecSaveAndDel.setVisibility(View.VISIBLE);
		}
		else if (state == RecButtonState.PAUSE) {	// 일시정지
			mRecRollBack.setVisibility(View.VISIBLE);
			mRecSaveAndDel.setVisibility(View.VISIBLE);
			mRecSaveAndDel.setBackgroundResource(R.drawable.btn_ecard_recording_save);
			mRecSaveAndDel.setTag(R.drawable.btn_ecard_recording_save);
		}
		else if (state == RecButtonState.START) {	// 녹음 시작
			mRecRollBack.setVisibility(View.INVISIBLE);
			mRecSaveAndDel.setVisibility(View.INVISIBLE);
		}													  
		else if (state == RecButtonState.SAVE) {	// 저장되었을때
			mRecRollBack.setVisibility(View.INVISIBLE);
			mRecSaveAndDel.setVisibility(View.VISIBLE);
			mRecSaveAndDel.setBackgroundResource(R.drawable.btn_ecard_recording_delete);
			mRecSaveAndDel.setTag(R.drawable.btn_ecard_recording_delete);
			mRecodeData.getAudioPlayerBtn().setVisibility(View.VISIBLE);
		}
		else if (state == RecButtonState.DELETE) {	// 삭제되었을때
			mRecRollBack.setVisibility(View.INVISIBLE);
			mRecSaveAndDel.setVisibility(View.INVISIBLE);
			mRecodeData.getAudioPlayerBtn().setVisibility(View.INVISIBLE);
		}													  
	}							
	// 녹음/재생 중이면 초기화 
	private void initializedRecView()
	{
		// Rec Seek Bar 초기화 
		mRecSeekBar.setProgress(0);
		
		// Media Player 재생 중이면 중지 
		if (mRecodePlayer != null &&
			mRecodePlayer.isPlaying()) {
			
			// Media Player Pause  
			mStartTime 		= 0;
			mStopTime 		= 0;
			mPauseOffset 	= 0;			
			// Timers are zeroed only when this player was playing, so a paused player keeps its
			// banked offset; stopPlay then rewinds it to 0.
			stopPlay();
		} 
		
		// Audio Player 재생 중이면 중지. 
		if (mRecodeData.getMediaPlayer() != null &&
			mRecodeData.getMediaPlayer().isPlaying()) { 
			
			// The card's separate MediaPlayer from RecodeBean is also paused and rewound, and its
			// icon reset to play, so it stops before this panel plays or records.
			mRecodeData.getMediaPlayer().pause();
			mRecodeData.getMediaPlayer().seekTo(0);
			mRecodeData.getAudioPlayerBtn().setBackgroundResource(R.drawable.ecard_ico_recording_play);
		}
	}
	

	
	
	// 오디오 녹음 시간 계산. 
	private String getFormattedDuration(int duration) {
		// Formats milliseconds as seconds:hundredths, padding hundredths to two digits: 12345
		// gives 12:34 and 5070 gives 5:07.
		String timeStr;
		String preMsec = "";
		int sec  = duration / 1000;
		int msec = (duration % 1000)/10;
		
		if (msec<10) {
			preMsec = "0";
		}
		timeStr = Integer.toString(sec) + ":" + preMsec + Integer.toString(msec);  
		return timeStr;
	}
	
	// Recoder Slid Animation
	private void startSlideAnimation()
	{
		// Acts only while the record button is selected: deselects it, unlocks paging, and hides
		// the panel through the photo activity or a slide animation.
		if(mRecodeData.getButtonRec().isSelected()) {			
			mRecodeData.getButtonRec().setSelected(false); 						// 1. 녹음 버튼 해제   
			mRecodeData.getViewPager().setPagingEnabled(true);					// 2. ViewPager 활성화 
			if(mRecodeData.isPhotoCard()) {										// 3. 레이아웃 갱신
				((ECardPhotoActivity)mContext).closeRecodeAnimation();
			} else {
				ECardAnimationUtils.moveSlide(mContext,mRecodeData.getRecContainer(),false);
			}
		}
	}
	
	/**
	 * Shows a non-cancelable loading dialog, waits one second off the main thread and sets state
	 * 3, then on the main thread stores the record file's path in the selected card, resets the
	 * buttons and closes the panel.
	 */
	private class AudioSaveToWaveFileTask extends AsyncTask<String, Void, String> {
	    private Context mContext;
	    private Dialog  mDialog;
	    public AudioSaveToWaveFileTask(Context context) {
	        mContext = context;
	    }

	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();	
	        mDialog = new Dialog(mContext);
	       		       		      		        
	       	// 로딩중 UI 표시 
	     	   ImageView 	imageView 	= new ImageView(mContext);
	     	   imageView.setImageResource(R.drawable.ecard_progress_indeterminate);
	     	   mDialog.setContentView(imageView);
	     	   mDialog.setCancelable(false);
	     	   mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));			   
	      	   mDialog.show();
	    }
	    
	    protected String doInBackground(String... file) {

	    		    	// 녹음 저장
	    	   SystemClock.sleep(1000);
	           // State 3 is set only after the one-second wait, while the loading dialog is still
	           // shown.
	           mAudioRecode.setRecState(3);
	           return file[0];
	    }
	    
	    protected void onPostExecute(String result) 
	    {
	    		// 화일 업데이트 및 저장 확인
	        super.onPostExecute(result);
	        
	        mDialog.dismiss();
	        // Storing this path first lets setRecButton(NONE) show the delete button, since NONE
	        // checks the selected card's audio path.
	        String path = mAudioRecode.getRecordFile().getAbsolutePath();
	 		((CardListData)mRecodeData.getCardList().get(mRecodeData.getSelectPageIndex())).setAudioPath(path);
	        setRecButton(RecButtonState.NONE);
	        startSlideAnimation();
	        mRecodeData.getViewPager().setPagingEnabled(true);
	    }
	}

}

/*
 * Uploads a card's media files over FTP on a background thread and reports the resulting server
 * paths to a callback. execute stores the inputs in fields, optionally shows a non-cancelable
 * progress dialog, builds a Handler on the calling thread and starts FileUploadThread. The thread
 * runs uploadFile and posts its result back through that Handler. The Handler closes the dialog,
 * then calls onSucess with the paths, or onFailed when an exception left the message empty. The
 * fields are the only channel between execute and the worker thread, so they must be set before
 * the thread starts.
 */
package com.renrilia.ecard.network.ftp;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.renrilia.ecard.data.Card;
import com.renrilia.ecard.network.manager.INetworkResponse;
import com.renrilia.ecard.network.request.SpceUserMsg;
import com.renrilia.ecard.ui.dialog.CusProgressDialog;
import com.renrilia.ecard.util.StringUtils;

import java.io.File;

public class RegCardUploadController{
	private final String TAG = RegCardUploadController.class.getSimpleName();
	private Handler mUiHandler = null;
	private INetworkResponse mCallBack = null;
	private String authKey = "";
	private int cardType = -1;
	private int msgIdx = -1;
	
	
	private String ctsPath;
	private String thumbPath;
	private String voicePath;
	private String sharePath;
	/**
	 * Handed back unchanged to both callback methods so the receiver can tell which request
	 * finished.
	 */
	private int reqId = -1;
	private CusProgressDialog mProgressDialog = null;
	
	public RegCardUploadController(int reqId, INetworkResponse callback){
		this.mCallBack = callback;
		this.reqId = reqId;
	}
		
	/**
	 * Must run on a thread with a Looper, normally the UI thread. new Handler() with no arguments
	 * binds to the current thread's Looper and throws if there is none. The callback then runs on
	 * that same thread.
	 */
	public void execute( Context context, String authKey, int cardType, int idx ,String ctsPath, String thumbPath, String voicePath, String sharePath, boolean isShowProgress ){
		Log.d(TAG, "execute ctsPath : " + ctsPath +" , thumbPath : " + thumbPath + " , voicePath : " + voicePath + " , sharePath : " + sharePath);

		// These are assigned before start(), which makes the values visible to the worker thread.
		// A second execute on the same instance before the callback would overwrite the paths the
		// running upload reads.
		this.cardType = cardType;
		this.msgIdx = idx;
		this.authKey = authKey;
		this.ctsPath = ctsPath;
		this.thumbPath = thumbPath;
		this.voicePath = voicePath;
		this.sharePath = sharePath;
		
		
		if(isShowProgress){
			mProgressDialog = new CusProgressDialog(context);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}
		
		mUiHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				// The dialog is dismissed before the callback on both outcomes. It is null when
				// isShowProgress was false.
				if(mProgressDialog != null
						&& mProgressDialog.isShowing()){
					mProgressDialog.dismiss();
				}
				
				// obj is either the SpceUserMsg from uploadFile, which is never null, or unset
				// after an exception. So null here means the upload threw.
				SpceUserMsg spceUserMsg = (SpceUserMsg)msg.obj;
				if(spceUserMsg != null){
					mCallBack.onSucess(reqId, spceUserMsg);	
				}else{
					mCallBack.onFailed(reqId, "파일 업로드 실패");
				}	
			}
		};
		new FileUploadThread().start();
	}
	
	
	class FileUploadThread extends Thread{
		@Override
		public void run() {
			super.run();
			Log.d(TAG, "FileUploadThread start");
			try{
				SpceUserMsg spceUserMsg = uploadFile();
				Message msg = mUiHandler.obtainMessage();
				msg.obj = spceUserMsg;
				mUiHandler.sendMessage(msg);
			}catch(Exception e){
				// Sent with obj left null so the handler reports failure. Without this message the
				// dialog would stay up and the callback would never fire.
				Message msg = mUiHandler.obtainMessage();
				mUiHandler.sendMessage(msg);
				e.printStackTrace();
			}
		}
	}
	
	
		
	/**
	 * Uploads each non-empty path in the order content, thumbnail, share image, voice, and records
	 * the server path of each; a skipped file leaves its path as an empty string. The remote name
	 * is msgIdx followed by authKey and an extension, so msgIdx 12 and authKey ab give 12ab. An
	 * exception from any upload stops the rest and propagates. No earlier upload is undone here.
	 */
	private SpceUserMsg uploadFile() throws Exception{
		SpceUserMsg spceUserMsg = new SpceUserMsg();			
		String spceUserMsgCtsUrl = "";
		String spceUserMsgThumbUrl = "";
		String spceUserMsgRecordUrl = "";
		String spceUserMsgShareUrl = "";
		
		
		// Movie cards put the content file in the video folder as .mp4. For 12 and ab, the stored
		// path is /uc/video/12ab.mp4 and the upload goes to folder /uc/video with name 12ab.mp4.
		// The two match because FTP_ROOT_PATH / plus uc gives the leading /uc of the stored path.
		if(Card.CardType.MovieCard.getValue() == cardType){							
			//파일 업로드
			if (!StringUtils.isEmpty(ctsPath)) {// 비디오 파일을 저장합니다.					
				// 파일 업로드 	msgIdx + authKey + .mp4 
				spceUserMsgCtsUrl = "/"+ FtpConstant.CONTAINER_USER_CREATE +"/"+ FtpConstant.CONTAINER_SUFFIX_VIDEOCARD +"/" + msgIdx + authKey + ".mp4";
				// LogMessageDev has an empty body, yet its string argument is still built on every
				// call, because Java evaluates arguments before the call.
				LogMessageDev("FtpUtil.uploadFile cardType1 :" + ctsPath);
				FtpUtil.uploadFile(new File(ctsPath), FtpConstant.FTP_ROOT_PATH+FtpConstant.CONTAINER_USER_CREATE+"/"+FtpConstant.CONTAINER_SUFFIX_VIDEOCARD, msgIdx + authKey + ".mp4", false);
			}	
			
			if (!StringUtils.isEmpty(thumbPath)) {// 비디오 썸네일 저장 				
				// 파일 업로드 msgIdx + authKey + .png				
				spceUserMsgThumbUrl = "/"+ FtpConstant.CONTAINER_USER_CREATE +"/"+FtpConstant.CONTAINER_FILE_KIND_THUMB+ "/" + msgIdx + authKey  + ".png";;			
				LogMessageDev("FtpUtil.uploadFile cardType2 :" + thumbPath);
				FtpUtil.uploadFile(new File(thumbPath), FtpConstant.FTP_ROOT_PATH+FtpConstant.CONTAINER_USER_CREATE+"/"+FtpConstant.CONTAINER_FILE_KIND_THUMB, msgIdx + authKey + ".png", false);
			}
			
			if (!StringUtils.isEmpty(sharePath)) {// 카드 공유용 메인 이미지
				// 파일 업로드 msgIdx + authKey + .png				
				spceUserMsgShareUrl = "/"+ FtpConstant.CONTAINER_USER_CREATE +"/"+FtpConstant.CONTAINER_FILE_KIND_SHARE+ "/" + msgIdx + authKey  + ".png";
				LogMessageDev("FtpUtil.uploadFile cardType4 :" + spceUserMsgShareUrl);
				FtpUtil.uploadFile(new File(sharePath), FtpConstant.FTP_ROOT_PATH+FtpConstant.CONTAINER_USER_CREATE+"/"+FtpConstant.CONTAINER_FILE_KIND_SHARE, msgIdx + authKey + ".png", false);
			}
			
			if (!StringUtils.isEmpty(voicePath)) {
				// 파일 업로드 	msgIdx + authKey + .wav			
				spceUserMsgRecordUrl = "/"+ FtpConstant.CONTAINER_USER_CREATE +"/"+ FtpConstant.CONTAINER_FILE_KIND_AUDIO  +"/" + msgIdx+ authKey + ".wav";
				LogMessageDev("FtpUtil.uploadFile cardType3 :" + voicePath);
				FtpUtil.uploadFile(new File(voicePath), FtpConstant.FTP_ROOT_PATH+FtpConstant.CONTAINER_USER_CREATE+"/"+FtpConstant.CONTAINER_FILE_KIND_AUDIO, msgIdx + authKey + ".wav", false);
			}	
			
		}else{
			// Any other card type stores the content as a .png directly in /uc, for example
			// /uc/12ab.png. Thumbnail, share and voice files use the same folders as movie cards.
			if (!StringUtils.isEmpty(ctsPath)) {
				// 파일 업로드 	msgIdx + authKey + .png	
				spceUserMsgCtsUrl = "/"+ FtpConstant.CONTAINER_USER_CREATE+"/" + msgIdx + authKey  + ".png";
				LogMessageDev("FtpUtil.uploadFile NoncardType1 :" + spceUserMsgCtsUrl);
				FtpUtil.uploadFile(new File(ctsPath), FtpConstant.FTP_ROOT_PATH+FtpConstant.CONTAINER_USER_CREATE, msgIdx + authKey + ".png", false);
			}	
			
			if (!StringUtils.isEmpty(thumbPath)) {
				// 파일 업로드 msgIdx + authKey + .png	
				spceUserMsgThumbUrl = "/"+ FtpConstant.CONTAINER_USER_CREATE+"/"+FtpConstant.CONTAINER_FILE_KIND_THUMB + "/" + msgIdx + authKey + ".png";
				LogMessageDev("FtpUtil.uploadFile NoncardType2 :" + spceUserMsgThumbUrl);
				FtpUtil.uploadFile(new File(thumbPath), FtpConstant.FTP_ROOT_PATH+FtpConstant.CONTAINER_USER_CREATE+"/"+FtpConstant.CONTAINER_FILE_KIND_THUMB, msgIdx + authKey + ".png", false);
			}
			
			if (!StringUtils.isEmpty(sharePath)) {
				// 파일 업로드 msgIdx + authKey + .png	
				spceUserMsgShareUrl = "/"+ FtpConstant.CONTAINER_USER_CREATE+"/"+FtpConstant.CONTAINER_FILE_KIND_SHARE + "/" + msgIdx + authKey + ".png";
				LogMessageDev("FtpUtil.uploadFile NoncardType4 :" + spceUserMsgShareUrl);
				FtpUtil.uploadFile(new File(sharePath), FtpConstant.FTP_ROOT_PATH+FtpConstant.CONTAINER_USER_CREATE+"/"+FtpConstant.CONTAINER_FILE_KIND_SHARE, msgIdx + authKey + ".png", false);
			}
			
			if (!StringUtils.isEmpty(voicePath)) {
				// 파일 업로드 	msgIdx + authKey + .wav	
				spceUserMsgRecordUrl = "/"+ FtpConstant.CONTAINER_USER_CREATE+"/"+FtpConstant.CONTAINER_FILE_KIND_AUDIO  + "/" +  msgIdx + authKey + ".wav";
				LogMessageDev("FtpUtil.uploadFile NoncardType3 :" + spceUserMsgRecordUrl);
				FtpUtil.uploadFile(new File(voicePath), FtpConstant.FTP_ROOT_PATH+FtpConstant.CONTAINER_USER_CREATE+"/"+FtpConstant.CONTAINER_FILE_KIND_AUDIO, msgIdx + authKey + ".wav", false);
			}
		}	
		// These are set only after every upload has returned without an exception, so a returned
		// object carries the path of each file sent.
		spceUserMsg.setCtsUrl(spceUserMsgCtsUrl);
		spceUserMsg.setThumbUrl(spceUserMsgThumbUrl);
		spceUserMsg.setRecordUrl(spceUserMsgRecordUrl);
		spceUserMsg.setShareUrl(spceUserMsgShareUrl);
			
		
		return spceUserMsg;
	}	

	/**
	 * Builds the same content, thumbnail and voice paths as uploadFile, but has no share image and
	 * calls the three-argument FtpUtil.uploadFile.
	 */
	private SpceUserMsg uploadFileUrl() throws Exception{
		SpceUserMsg spceUserMsg = new SpceUserMsg();			
		String spceUserMsgCtsUrl = "";
		String spceUserMsgThumbUrl = "";
		String spceUserMsgRecordUrl = "";
		
		if(Card.CardType.MovieCard.getValue() == cardType){							
			//파일 업로드
			if (!StringUtils.isEmpty(ctsPath)) {// 비디오 파일을 저장합니다.					
				// 파일 업로드 	msgIdx + authKey + .mp4 
				spceUserMsgCtsUrl = "/"+ FtpConstant.CONTAINER_USER_CREATE +"/"+ FtpConstant.CONTAINER_SUFFIX_VIDEOCARD +"/" + msgIdx + authKey + ".mp4";					
				FtpUtil.uploadFile(new File(ctsPath), FtpConstant.FTP_ROOT_PATH+FtpConstant.CONTAINER_USER_CREATE+"/"+FtpConstant.CONTAINER_SUFFIX_VIDEOCARD, msgIdx + authKey + ".mp4");				
			}
			
			if (!StringUtils.isEmpty(thumbPath)) {// 비디오 썸네일 저장 				
				// 파일 업로드 msgIdx + authKey + .png				
				spceUserMsgThumbUrl = "/"+ FtpConstant.CONTAINER_USER_CREATE +"/"+FtpConstant.CONTAINER_FILE_KIND_THUMB+ "/" + msgIdx + authKey  + ".png";
				FtpUtil.uploadFile(new File(thumbPath), FtpConstant.FTP_ROOT_PATH+FtpConstant.CONTAINER_USER_CREATE+"/"+FtpConstant.CONTAINER_FILE_KIND_THUMB, msgIdx + authKey + ".png");				
			}
			
			if (!StringUtils.isEmpty(voicePath)) {
				// 파일 업로드 	msgIdx + authKey + .wav			
				spceUserMsgRecordUrl = "/"+ FtpConstant.CONTAINER_USER_CREATE +"/"+ FtpConstant.CONTAINER_FILE_KIND_AUDIO  +"/" + msgIdx+ authKey + ".wav";						
				FtpUtil.uploadFile(new File(voicePath), FtpConstant.FTP_ROOT_PATH+FtpConstant.CONTAINER_USER_CREATE+"/"+FtpConstant.CONTAINER_FILE_KIND_AUDIO, msgIdx + authKey + ".wav");
			}											
		}else{
			if (!StringUtils.isEmpty(ctsPath)) {
				// 파일 업로드 	msgIdx + authKey + .png	
				spceUserMsgCtsUrl = "/"+ FtpConstant.CONTAINER_USER_CREATE +  "/" + msgIdx+ authKey  + ".png";									
				FtpUtil.uploadFile(new File(ctsPath), FtpConstant.FTP_ROOT_PATH+FtpConstant.CONTAINER_USER_CREATE, msgIdx + authKey + ".png");								
			}	
			
			if (!StringUtils.isEmpty(thumbPath)) {
				// 파일 업로드 msgIdx + authKey + .png	
				spceUserMsgThumbUrl = "/"+ FtpConstant.CONTAINER_USER_CREATE +"/"+FtpConstant.CONTAINER_FILE_KIND_THUMB + "/" + msgIdx+ authKey + ".png";						
				FtpUtil.uploadFile(new File(thumbPath), FtpConstant.FTP_ROOT_PATH+FtpConstant.CONTAINER_USER_CREATE+"/"+FtpConstant.CONTAINER_FILE_KIND_THUMB, msgIdx + authKey + ".png");
			}
			
			if (!StringUtils.isEmpty(voicePath)) {
				// 파일 업로드 	msgIdx + authKey + .wav		
				spceUserMsgRecordUrl = "/"+ FtpConstant.CONTAINER_USER_CREATE +"/"+FtpConstant.CONTAINER_FILE_KIND_AUDIO  +"/" + msgIdx+ authKey + ".wav";						
				FtpUtil.uploadFile(new File(voicePath), FtpConstant.FTP_ROOT_PATH+FtpConstant.CONTAINER_USER_CREATE+"/"+FtpConstant.CONTAINER_FILE_KIND_AUDIO, msgIdx + authKey + ".wav");
			}
		}	
		spceUserMsg.setCtsUrl(spceUserMsgCtsUrl);
		spceUserMsg.setThumbUrl(spceUserMsgThumbUrl);
		spceUserMsg.setRecordUrl(spceUserMsgRecordUrl);			
		
		return spceUserMsg;
	}	

	// 로그 출력 안 함
	public void LogMessageDev(String msg){
	}
}

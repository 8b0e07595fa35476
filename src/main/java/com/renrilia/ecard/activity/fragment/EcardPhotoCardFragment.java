/*
 * Builds the photo-card editing screen from a CardListData. It inflates one of six template
 * sub-layouts and sets the message text colour and box background from the card's colour code. It
 * loads the template background from TemplateManager, or over the network through Volley when that
 * lookup yields no bitmap. A global-layout listener infers from the visible window frame whether
 * the soft keypad is open and restyles the message box to match. captureTemplateBitmap renders the
 * template container to a bitmap on the UI thread with the editing chrome hidden, writes it to a
 * file in the background, then restores the chrome, while callers reach the inner views through
 * the getters.
 */
package com.renrilia.ecard.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.google.code.javacv.c.media.filter.ImageFilter;
import com.renrilia.R;
import com.renrilia.ecard.data.Card;
import com.renrilia.ecard.network.manager.NetworkManager;
import com.renrilia.ecard.network.response.CardDetailData;
import com.renrilia.ecard.network.response.CardListData;
import com.renrilia.ecard.storage.TemplateManager;
import com.renrilia.ecard.ui.dialog.CusProgressDialog;
import com.renrilia.ecard.ui.view.sticker.StickerImageView;
import com.renrilia.ecard.util.BitmapUtil;
import com.renrilia.ecard.util.ViewBindHelper;
import com.renrilia.ecard.util.ViewSizeUtils;

/**
 * <pre>
 * 사진 인화 엽서 작성 화면 
 * </pre>
 * @ClassName : EcardPhotoCardFragment.java
 */
@SuppressLint("ValidFragment")
public class EcardPhotoCardFragment extends Fragment {
	
	private StickerImageView mCivStickerview;
	private RelativeLayout mEditViewlayout;
	private EditText mEtmessage;
	private TextView mTvmessageSize;
	private ImageView mIvBorderView;
	private RelativeLayout mImageTemplete;
	private RelativeLayout mTempletLayout;
	private RelativeLayout mTempletLayoutContainer;
	private View createView;
	private ImageView mIvAudioPlay;
	private boolean isSetBorderImg = false;
	private boolean isKeyPadShow = false;
	private TextView mTvTitle = null;
	private ImageView mIvBadge = null;
	private CardListData mEcardData = null;
	/**
	 * Width and height of the last template bitmap applied; CaptureTask uses them as the output
	 * size, and they stay 0 until a template has loaded.
	 */
	private int nWidth = 0;
	private int nHeight = 0;
	
	/**
	 * Runs on every layout pass of the edit box and re-applies setEditState each time, not only
	 * when the keypad state changes.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener mlayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		
		@Override
		public void onGlobalLayout() {
			
			Rect r = new Rect();
			mEditViewlayout.getWindowVisibleDisplayFrame(r);

			int screenHeight = mEditViewlayout.getRootView().getHeight();

			// r.bottom is the position above soft keypad or device button.
			// if keypad is shown, the r.bottom is smaller than that before.
			int keypadHeight = screenHeight - r.bottom;

			// Example: with a root height of 1920 the threshold is 288, so r.bottom = 1100 gives
			// 820 and counts as open, while r.bottom = 1800 gives 120 and counts as closed.
			if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
				// keyboard is opened
				isKeyPadShow = true;
				setEditState(isKeyPadShow);
			}
			else {
				// keyboard is closed
				isKeyPadShow = false;
				setEditState(isKeyPadShow);
			}
		}
	};

	private CusProgressDialog mProgressDialog = null;

	public EcardPhotoCardFragment(){}
	
	/**
	 * The card data lives only in this field, so an instance recreated through the no-arg
	 * constructor has mEcardData null and init skips all card-specific setup.
	 */
	public EcardPhotoCardFragment(CardListData cardlist){
		mEcardData = cardlist;
	}
	
	@SuppressLint("InlinedApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		Log.e("EcardPhotoCardFragment","onCreateView");
		
		createView = inflater.inflate(R.layout.ecard_item_photo_card, container, false);
		
		if (Build.VERSION.SDK_INT >= 11)
			createView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
		
		init(createView);
		
		return createView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void init(View view){
		
		mEtmessage = (EditText) view.findViewById(R.id.ecard_photo_card_message_contents);
		mTvmessageSize = (TextView) view.findViewById(R.id.ecard_photo_card_message_contents_size);
		mCivStickerview = (StickerImageView) view.findViewById(R.id.ecard_photo_card_stickerView);
		mIvBorderView = (ImageView) view.findViewById(R.id.ecard_photo_card_borderView);
		mEditViewlayout = (RelativeLayout) view.findViewById(R.id.ecard_photo_card_editView);
		mIvAudioPlay = (ImageView) view.findViewById(R.id.ecard_photo_card_AudioPlay);
		mTempletLayout = (RelativeLayout) view.findViewById(R.id.ecard_photo_card_teplet);
		mTempletLayoutContainer = (RelativeLayout) view.findViewById(R.id.ecard_photo_card_teplet_container);
		mTvTitle = (TextView) view.findViewById(R.id.ecard_photo_card_body_title);
		mIvBadge = (ImageView) view.findViewById(R.id.ecard_photo_card_badge);

		// Returning false clears the sticker's touch mode without consuming the event, so the
		// touch still reaches the other handlers.
		view.findViewById(R.id.ecard_messgae_card_body).setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				mCivStickerview.cleanTouchMode();
				
				return false;
			}
		});

		if(mEcardData != null){
			// Only the first entry of the contents list is read, so the list must hold at least
			// one element.
			CardDetailData detailData = (CardDetailData) mEcardData.getSpceDefContents().get(0);
			
			if(detailData != null){
				// Color.parseColor throws IllegalArgumentException when the colour code is not a
				// form it accepts.
				int colorIndx = Color.parseColor(detailData.getColorCode());
				
				mEtmessage.setTextColor(colorIndx);
				
				// Only exact white and exact #333333 change the box here; any other colour keeps
				// the layout's own background until setEditState runs.
				if(colorIndx == Color.parseColor("#ffffffff")){
					mEditViewlayout.setBackgroundResource(R.drawable.ecard_text_box_message_b);
				}else if(colorIndx == Color.parseColor("#ff333333")){
					mEditViewlayout.setBackgroundResource(R.drawable.ecard_text_box_message);
				}
			}else{
				mEtmessage.setTextColor(Color.BLACK);
			}

			initEcardDataView(view);

			// The listener is registered only when card data exists, but onDestroyView removes it
			// in every case.
			mEditViewlayout.getViewTreeObserver().addOnGlobalLayoutListener(mlayoutListener);

			// A tap on the root only ever hides the keypad, and only while the layout listener
			// reports it open.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isKeyPadShow)
						showHideKeypad(!isKeyPadShow);
				}
			});

			setSubTitle();
		}
	}
	
	/**
	 * The New badge wins over Hot, and with neither flag set the badge is removed from layout; a
	 * null title would throw on trim.
	 */
	private void setSubTitle() {
		String title = mEcardData.getDefTitle();
		mTvTitle.setText(title.trim());
		
		boolean isNew = mEcardData.isNew();
		boolean isHot = mEcardData.isHot();
		
		if(isNew) {
			mIvBadge.setVisibility(View.VISIBLE);
			mIvBadge.setImageResource(R.drawable.ecard_ion_benefit_new_s);
		}else{
			if(isHot) {
				mIvBadge.setVisibility(View.VISIBLE);
				mIvBadge.setImageResource(R.drawable.ecard_ion_benefit_hot_s);
			}else{
				mIvBadge.setVisibility(View.GONE);
			}
		}
	}
	
	private void showHideKeypad(boolean isShow){
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		
		if(isShow){
			imm.showSoftInput(mEtmessage, 0);
		}else{
			imm.hideSoftInputFromWindow(mEtmessage.getWindowToken(), 0);
		}
	}
	
	/**
	 * Clears the template area and inflates the sub-layout for the card's template kind, mapping
	 * kinds 0 to 5 onto layouts kind_1 to kind_6. Any other kind leaves the area empty, and
	 * notifyTemplate loads the background afterwards.
	 */
	private void initEcardDataView(View view) {
		
		mImageTemplete = (RelativeLayout) view.findViewById(R.id.ecard_photo_card_imageTemplateView);
		mImageTemplete.removeAllViews();
		
		int templetKind = mEcardData.getEcardTempletKind();
		
		// Kind 0 alone makes the template area fill its parent with zero top, left and right
		// margins; other kinds keep the XML sizing.
		if(templetKind == 0){
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mImageTemplete.getLayoutParams();
			
			lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
			lp.topMargin = 0;
			lp.leftMargin = 0;
			lp.rightMargin = 0;
			
			mImageTemplete.setLayoutParams(lp);
		}
		
		LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		switch(templetKind){
		case 0:
			
			mImageTemplete.addView(layoutInflater.inflate(R.layout.include_ecard_photo_templet_kind_1, mImageTemplete, false));	
			
			break;
			
		case 1:
			
			mImageTemplete.addView(layoutInflater.inflate(R.layout.include_ecard_photo_templet_kind_2, mImageTemplete, false));	
			
			break;
			
		case 2:
			
			mImageTemplete.addView(layoutInflater.inflate(R.layout.include_ecard_photo_templet_kind_3, mImageTemplete, false));	
			
			break;
			
		case 3:
			
			mImageTemplete.addView(layoutInflater.inflate(R.layout.include_ecard_photo_templet_kind_4, mImageTemplete, false));	
			
			break;
			
		case 4:
			
			mImageTemplete.addView(layoutInflater.inflate(R.layout.include_ecard_photo_templet_kind_5, mImageTemplete, false));	
			
			break;
			
		case 5:
			
			mImageTemplete.addView(layoutInflater.inflate(R.layout.include_ecard_photo_templet_kind_6, mImageTemplete, false));	
			
			break;
			
		default:
			
			break;
		}
		
		notifyTemplate();
	}
	
	/**
	 * The cache lookup uses getTemplatImgPath, while a downloaded bitmap is saved and fetched
	 * under getDefUrl.
	 */
	public void notifyTemplate() {
		Bitmap bmp = null;
		if (TemplateManager.hasTemplet(Card.CardType.PhotoCard, mEcardData.getTemplatImgPath())) {
			bmp = TemplateManager.getBitmap(Card.CardType.PhotoCard, mEcardData.getTemplatImgPath());
			if (bmp != null) {
				// Sizes the container from the bitmap's width and height before the bitmap is set
				// as its background.
				ViewSizeUtils.setScaleHeight(mTempletLayoutContainer, new BitmapUtil.Size(bmp.getWidth(), bmp.getHeight()));
				Drawable drawable = new BitmapDrawable(getResources(), bmp);
				BitmapUtil.setViewBackground(mTempletLayout, drawable);
				nWidth = bmp.getWidth();
				nHeight = bmp.getHeight();
			}
		}
		
		if (bmp == null) {
			// Max width and height of 0 let Volley decode the full-size image. With a null error
			// listener, a failed download leaves the template blank and nWidth and nHeight
			// unchanged.
			ImageRequest ir = new ImageRequest(mEcardData.getDefUrl(), new Response.Listener<Bitmap>() {
				@Override
				public void onResponse(Bitmap bmp) {
					// The response can arrive after the fragment is detached; getResources needs
					// an attached fragment, so the update is skipped then.
					if (getActivity() != null) {
						ViewSizeUtils.setScaleHeight(mTempletLayoutContainer, new BitmapUtil.Size(bmp.getWidth(), bmp.getHeight()));
						
						TemplateManager.saveTemplate(Card.CardType.PhotoCard, bmp, mEcardData.getDefUrl());
						
						Drawable drawable = new BitmapDrawable(getResources(), bmp);
						BitmapUtil.setViewBackground(mTempletLayout, drawable);
						nWidth = bmp.getWidth();
						nHeight = bmp.getHeight();
					}
				}
			}, 0, 0, null, null);
			NetworkManager.getInstance(getActivity()).getQueue().add(ir);
		}
	}
	
	public View getCreateView() {
		return createView;
	}
	
	/**
	 * Only one capture runs at a time; calls made while a task is pending are ignored until
	 * onPostExecute clears this field.
	 */
	private CaptureTask mCaptureTask = null;
	public void captureTemplateBitmap(String filename) {
		if (mCaptureTask == null) {
			mCaptureTask = new CaptureTask();
			mCaptureTask.execute(filename);
		}
	}
	
	/**
	 * With an empty message the box and character counter stay visible whatever the keypad state.
	 * With text they show only while the keypad is open, so finished text appears without a frame.
	 */
	private void setEditState(boolean isShow){
		
		if(mEtmessage.getText().length() > 0){
			if(isShow){
				mEditViewlayout.setBackgroundResource(getBoxBackground());
				mTvmessageSize.setVisibility(View.VISIBLE);
			}else{
				mEditViewlayout.setBackgroundResource(android.R.color.transparent);
				mTvmessageSize.setVisibility(View.GONE);
			}
		}else{
			mEditViewlayout.setBackgroundResource(getBoxBackground());
			mTvmessageSize.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * White text gets the _b box and every other colour gets the default box, which is broader
	 * than init's exact two-colour match.
	 */
	private int getBoxBackground(){
		return mEtmessage.getCurrentTextColor() == Color.WHITE
				? R.drawable.ecard_text_box_message_b : R.drawable.ecard_text_box_message;
	}
	
	public EditText getEditViewMessage(){
		return mEtmessage;
	}
	
	public TextView getTextViewMessageSize(){
		return mTvmessageSize;
	}
	
	public StickerImageView getStickerView(){
		return mCivStickerview;
	}
	
	public RelativeLayout getEditViewLayout(){
		return mEditViewlayout;
	}
	
	public RelativeLayout getTempletView() {
		return mImageTemplete;
	}
	
	/**
	 * A null bitmap hides the border view and clears the flag that isSetBorderImg reports.
	 */
	public void setBorderImageBitmap(Bitmap bmp){
		if(bmp != null){
			mIvBorderView.setVisibility(View.VISIBLE);
			mIvBorderView.setImageBitmap(bmp);
			isSetBorderImg = true;
		}else{
			mIvBorderView.setVisibility(View.GONE);
			isSetBorderImg = false;
		}
	}
	
	public boolean isSetBorderImg(){
		return isSetBorderImg;
	}
	
	public ImageView getAudioPlay(){
		return mIvAudioPlay;
	}
	
	public void setTextViewMessageSize(String size){
		mTvmessageSize.setText(size);
	}	
	
	@Override
	public void onDestroyView() {
		
		Log.e("EcardPhotoCardFragment","onDestroyView");
		
		// Removed before super.onDestroyView because the listener reads mEditViewlayout and
		// mEtmessage on every layout pass.
		mEditViewlayout.getViewTreeObserver().removeGlobalOnLayoutListener(mlayoutListener);
		super.onDestroyView();
		ViewBindHelper.unbindReferences(mTempletLayoutContainer);
	}
	
	/**
	 * Rendering happens in onPreExecute on the UI thread after hiding the box background, hint,
	 * cursor, counter and audio icon, so none appear in the image. doInBackground only writes the
	 * file, and onPostExecute restores the chrome.
	 */
	class CaptureTask extends AsyncTask<String, Integer, Boolean> {
		Bitmap bmp;
		/**
		 * Records whether the audio icon was visible so onPostExecute shows it again only in that
		 * case.
		 */
		boolean isVisible = false;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new CusProgressDialog(getActivity());
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
			mEditViewlayout.setBackgroundResource(android.R.color.transparent);
			mEtmessage.setHint("");
			mEtmessage.setCursorVisible(false);
			mTvmessageSize.setVisibility(View.GONE);
			
			if (mIvAudioPlay.getVisibility() == View.VISIBLE) {
				isVisible = true;
				mIvAudioPlay.setVisibility(View.INVISIBLE);
			}
			
			// Uses the size of the last template bitmap; if none has loaded, both values are still
			// 0.
			bmp = ImageFilter.getViewBitmap(mTempletLayoutContainer, nWidth, nHeight);
		}
		@Override
		protected Boolean doInBackground(String... params) {
			BitmapUtil.saveBitmapFile(params[0], bmp);
			// The result is always null, so onPostExecute ignores it.
			return null;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (isVisible)
				mIvAudioPlay.setVisibility(View.VISIBLE);
			
			// Box and counter come back visible whatever the text or keypad state was before the
			// capture, until the next layout pass calls setEditState.
			mEditViewlayout.setBackgroundResource(getBoxBackground());
			mEtmessage.setHint(R.string.ecard_messgae_card_message_hint);
			mEtmessage.setCursorVisible(true);
			mTvmessageSize.setVisibility(View.VISIBLE);
			
			if (mProgressDialog != null && mProgressDialog.isShowing())
				mProgressDialog.dismiss();
			
			mCaptureTask = null;
		}
	}
}

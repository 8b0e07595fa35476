/*
 * Runs the photo e-card editor: it loads one card template, either picked from the server card
 * list or rebuilt from a saved draft, and lets the user fill its photo frames, add stickers and a
 * border, type a message, record audio, then send the card or save it as a draft. In onCreate, the
 * card-list request (1001) or the draft path starts a chain that ends in the sticker-group
 * response (1004). That response builds mCardList with one entry, the pager adapter and the
 * recorder, then calls setPageChage to wire the current fragment. After that, every edit writes
 * into mCardList.get(mCurPagePositon) and redraws through mPhotoCardFragement. On leaving,
 * onBackPressed decides whether saveCard writes the card through DraftBoxManager.
 */
package com.renrilia.ecard.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrilia.R;
import com.renrilia.ecard.activity.adapter.EcardPhotoCardAdapter;
import com.renrilia.ecard.activity.fragment.EcardPhotoCardFragment;
import com.renrilia.ecard.common.ReturnCallback;
import com.renrilia.ecard.common.SPCEnv;
import com.renrilia.ecard.data.Card;
import com.renrilia.ecard.data.CardContents;
import com.renrilia.ecard.data.PhotoCard;
import com.renrilia.ecard.data.PhotoCardContent;
import com.renrilia.ecard.data.RecodeBean;
import com.renrilia.ecard.data.StickerContent;
import com.renrilia.ecard.network.manager.INetworkResponse;
import com.renrilia.ecard.network.request.GetCardListRequest;
import com.renrilia.ecard.network.request.GetStickerGroupRequest;
import com.renrilia.ecard.network.response.CardDetailData;
import com.renrilia.ecard.network.response.CardListData;
import com.renrilia.ecard.network.response.GetCardListResponse;
import com.renrilia.ecard.network.response.GetStickerGroupResponse;
import com.renrilia.ecard.network.response.StickerDetailData;
import com.renrilia.ecard.network.response.StickerGroupData;
import com.renrilia.ecard.storage.DraftBoxManager;
import com.renrilia.ecard.storage.TemplateManager;
import com.renrilia.ecard.ui.dialog.EcardPopupDialog;
import com.renrilia.ecard.ui.dialog.ImageOptionDialog;
import com.renrilia.ecard.ui.dialog.SendMessagePopup;
import com.renrilia.ecard.ui.photo.CurrentImageView;
import com.renrilia.ecard.ui.photo.data.PhotoInfo;
import com.renrilia.ecard.ui.photo.data.Sticker;
import com.renrilia.ecard.ui.view.custom.CustomViewPager;
import com.renrilia.ecard.ui.view.recode.CustomVoiceRecode;
import com.renrilia.ecard.ui.view.sticker.CommonStickerLayout;
import com.renrilia.ecard.ui.view.sticker.StickerImageView;
import com.renrilia.ecard.util.BitmapUtil;
import com.renrilia.ecard.util.ECardAnimationUtils;
import com.renrilia.ecard.util.FileManager;
import com.renrilia.ecard.util.PrefrenceUtil;
import com.renrilia.ecard.util.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One onClick dispatches every button, frame and audio tap by view id, and the INetworkResponse
 * callbacks receive the template and sticker requests started in this class.
 */
public class ECardPhotoActivity extends FragmentActivity implements View.OnClickListener , INetworkResponse {
	/**
	 * Modes for the slide-up bottom container; mViewModeBottom records which inner panel, recorder
	 * or sticker picker, was last shown, so close paths know which button to deselect.
	 */
	private static final int VIEW_MODE_BOTTOM_REC = 1000;
	private static final int VIEW_MODE_BOTTOM_STICKER = 1001;
	private final static String TAG = ECardPhotoActivity.class.getSimpleName();  // 로그 Tag

	/**
	 * Starts with paging disabled; paging is switched on and off later while photos or stickers
	 * are selected, while the recorder panel is up and while card data is being moved.
	 */
	private CustomViewPager mMainViewPager;
	/**
	 * Shared with CustomVoiceRecode; it carries the selected page index, the card list, the pager,
	 * the record button and the current MediaPlayer, so changes made here are seen by the
	 * recorder.
	 */
	private RecodeBean mRecodeData;

	/**
	 * Null until setPageChage finds the fragment for the current page; most click handlers and the
	 * text watcher dereference it, so they rely on the network chain having finished.
	 */
	private EcardPhotoCardFragment mPhotoCardFragement;
	/**
	 * Set only when setPageChage sees a change from a valid previous page; removeViewData clears
	 * this fragment's frame views.
	 */
	private EcardPhotoCardFragment mPrevPhotoCardFragement;
	/**
	 * Created in initVoiceRecView once card data exists; before that the pager scroll listener
	 * checks it for null, but the button handlers call it directly.
	 */
	private CustomVoiceRecode mRecode;

	//main bottom
	private Button mBtnRec, mBtnSticker;
	private ImageView mBtnBack;
	private RelativeLayout mBottomAniContainer;
	// voice rec view
	private LinearLayout mBottomRecContainer;
	// sticker view
	private CommonStickerLayout mBottomStickerContainer;
	private View mSendMessage;
	/**
	 * True while a bottom panel is slid up; while it is true, frame and album taps only close the
	 * panel, and a touch on the pager is consumed to close it.
	 */
	private boolean isBottomUp;
	/**
	 * Kept as a field so PhotoFrameClick can ignore frame taps while the option dialog is still
	 * showing.
	 */
	private ImageOptionDialog ioDialog;
	/**
	 * Non-null when the activity was opened for a saved draft; this switches onCreate and onSucess
	 * to the draft flow, makes setViewData restore saved photo positions as they are, and makes
	 * saveCard update rather than add.
	 */
	private PhotoCard mDraftCard;

	private int mViewModeBottom = VIEW_MODE_BOTTOM_REC;
	/**
	 * mCurPagePositon first holds the index passed in the intent into the server card list;
	 * initEcardData() then resets it to 0 because mCardList keeps only that one card. The value -1
	 * means no page has been selected yet.
	 */
	private int mCurPagePositon = -1, mPrevPagePositon = -1;

	/**
	 * Kept after the response arrives because initEcardData() and the draft branch of onSucess
	 * read it later.
	 */
	private GetCardListResponse mCardListResponse;
	private GetStickerGroupResponse mStickerResponse;

	/**
	 * Holds the message from the last failed request just before the activity finishes.
	 */
	private String mErrorMsg;
	/**
	 * Created on the first send and reused with fresh data after that; onPause dismisses it and
	 * drops the reference so the next send builds a new one.
	 */
	private SendMessagePopup mSendPopup;
	/**
	 * Screen position of the store button, captured in onWindowFocusChanged and used to anchor the
	 * send popup.
	 */
	private Point mPopupPoint;
	/**
	 * Receives picks from the sticker panel. It first probes that the SPC folder on external
	 * storage is writable; on API 23 and above a failed probe shows a dialog leading to app
	 * settings instead of applying the sticker. Otherwise a null item clears the border or reports
	 * that stickers are still loading, and a decoded item becomes the border or another normal
	 * sticker.
	 */
	private CommonStickerLayout.StickerCallback mStickerCallback = new CommonStickerLayout.StickerCallback() {
		@Override
		public void onStickerSelected(Object itemData, boolean isBorder) {
			boolean isCheck01 = false;
			boolean isCheck02 = false;
			boolean isShowDialog = false;

			// A state other than mounted or mounted read-only counts as unavailable storage.
			String state = Environment.getExternalStorageState();
			if ( Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			} else {
				isCheck01 = true;
			}

			// Opening temp.txt for writing is the actual probe; FileNotFoundException marks the
			// folder as not writable, while a failed close is only logged.
			String mPath = Environment.getExternalStorageDirectory().toString() + "/SPC/";
			File file = new File(mPath, "temp.txt");
			FileOutputStream fos;
			try {
				fos = new FileOutputStream(file);
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				isCheck02 = true;
			}

			// Below API 23 a failed probe shows no dialog and the sticker is applied anyway.
			if(isCheck01 || isCheck02) {
				if (android.os.Build.VERSION.SDK_INT >= 23) {
					isShowDialog = true;
				}
			}

			if(isShowDialog) {
				try {
					// The dialog is built on the UI thread; any exception while posting it is
					// swallowed, so the sticker is then neither applied nor reported.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AlertDialog.Builder alertDialog = new AlertDialog.Builder(ECardPhotoActivity.this);
							alertDialog.setMessage(getString(R.string.dialog_message_005));
							alertDialog.setPositiveButton(getString(R.string.dialog_message_001), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									try {
										// Opens this app's details page through the package URI;
										// if no activity handles it, the general application list
										// settings screen is opened instead.
										Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
										intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
										startActivity(intent);
									} catch (ActivityNotFoundException e) {
										Intent intent = new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS");
										startActivity(intent);
									}
								}
							});
							alertDialog.setNegativeButton(getString(R.string.dialog_message_002), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							// Because the dialog is made non-cancelable, this key listener is what
							// lets the back key close it.
							alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
								@Override
								public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
									if (keyCode == KeyEvent.KEYCODE_BACK) {
										arg0.dismiss();
										return true;
									}
									return false;
								}
							});
							alertDialog.setCancelable(false);
							alertDialog.show();
						}
					});
				} catch (Exception e) {
				}
			} else {
				if (itemData == null) {
					// A null item with the border flag removes the border from both the fragment
					// view and the card data, so a later save has no border.
					if (isBorder) {
						mPhotoCardFragement.setBorderImageBitmap(null);
						mCardList.get(mCurPagePositon).removeBorderStiker();
					} else {
						Toast.makeText(ECardPhotoActivity.this, getString(R.string.ecard_photo_sticker_loading), Toast.LENGTH_SHORT).show();
					}
				} else {
					StickerDetailData data = (StickerDetailData) itemData;
					String path = data.getStickerPath();
					// The sticker file is decoded from local storage; a null bitmap means no
					// readable file at that path yet, and the user gets the loading toast instead.
					Bitmap bitmap = BitmapFactory.decodeFile(path);

					if (bitmap != null) {
						if (isBorder) {
							// The border path and group are stored in the card data before the
							// bitmap is shown, so the data matches the view even if drawing fails
							// later.
							mCardList.get(mCurPagePositon).setBorderStiker(path, data.getGrpIdx());
							mPhotoCardFragement.setBorderImageBitmap(bitmap);
						} else {
							// Caps normal stickers at three: with three already in the list, size
							// 3 > 2 shows the max toast; with two, the third is added.
							if (mCardList.get(mCurPagePositon).getNormalStikerList().size() > 2) {
								Toast.makeText(ECardPhotoActivity.this, getString(R.string.ecard_photo_sticker_max), Toast.LENGTH_SHORT).show();
							} else {
								mCardList.get(mCurPagePositon).addNormalStikerList(path, data.getGrpIdx());
								// The path is recorded in the list before the bitmap is placed, so
								// list positions line up with sticker indexes reported back by the
								// sticker view's 12001 and 12000 callbacks.
								mPhotoCardFragement.getStickerView().setImageBitmap(bitmap, 2016);
							}
						}
					} else {
						Toast.makeText(ECardPhotoActivity.this, getString(R.string.ecard_photo_sticker_loading), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	};

	/**
	 * Message limits: at most 3 lines and 80 bytes as measured by StringUtils.getByteLength.
	 */
	private int mMaxLine = 3;
	private int mMaxChar = 80;
	/**
	 * Snapshots the text before each edit and rolls back to that snapshot if the result breaks the
	 * line or byte limit, keeping the accepted message in the current card.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		private int beforeCursorPosition = 0;
		private String text;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {


		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// The text and the start offset of the edit are saved so a rejected edit can restore
			// both the text and the cursor.
			text = s.toString();
			beforeCursorPosition = start;

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Line count comes from the laid-out EditText, so wrapped lines count as well as typed
			// newlines.
			if (mPhotoCardFragement.getEditViewMessage().getLineCount() > mMaxLine) {
				// The watcher is detached around setText; otherwise restoring the snapshot would
				// fire this method again.
				mPhotoCardFragement.getEditViewMessage().removeTextChangedListener(this);
				mPhotoCardFragement.getEditViewMessage().setText(text);
				mPhotoCardFragement.getEditViewMessage().setSelection(beforeCursorPosition);
				mPhotoCardFragement.getEditViewMessage().requestFocus();
				mPhotoCardFragement.getEditViewMessage().addTextChangedListener(this);
				// The restored snapshot is stored, so the card never holds text that broke the
				// limit.
				mCardList.get(mCurPagePositon).setMessage(text);
			} else {
				// Byte check is done only when the line count passes; for example, a 90-byte paste
				// is rejected and the previous text returns.
				if (StringUtils.getByteLength(s.toString()) > mMaxChar) {
					mPhotoCardFragement.getEditViewMessage().removeTextChangedListener(this);
					mPhotoCardFragement.getEditViewMessage().setText(text);
					mPhotoCardFragement.getEditViewMessage().setSelection(beforeCursorPosition);
					mPhotoCardFragement.getEditViewMessage().requestFocus();
					mPhotoCardFragement.getEditViewMessage().addTextChangedListener(this);
					mCardList.get(mCurPagePositon).setMessage(text);
				} else {
					// Accepted edit: the card message follows the field exactly.
					mCardList.get(mCurPagePositon).setMessage(s.toString());
				}
			}

			// The counter is computed from the field after any rollback, so it never shows more
			// than the limit; the "/80" suffix is fixed text and does not follow mMaxChar.
			mPhotoCardFragement.setTextViewMessageSize(String.valueOf(StringUtils.getByteLength(mPhotoCardFragement.getEditViewMessage().getText().toString())) + "/80");

		}
	};

	/**
	 * Page selection funnels into setPageChage, which rewires listeners and moves card data
	 * between pages.
	 */
	ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			Log.d(TAG,"onPageSelected position : " + position);
			setPageChage(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			if(null != mRecode)
				mRecode.stopRecode();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};
	
	/**
	 * In both load paths this list holds exactly one card; the full server list stays in
	 * mCardListResponse.
	 */
	private ArrayList<CardListData> mCardList = null;
	private ArrayList<StickerGroupData> mStickerGrpList = null;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// key_card_select_positon is the index into the server card list;
		// key_card_select_templetid carries the draft PhotoCard when editing a saved card.
		Intent intent = getIntent();
		if(intent != null)
		{
			mCurPagePositon = intent.getIntExtra("key_card_select_positon",-1);
			mDraftCard = (PhotoCard) intent.getSerializableExtra("key_card_select_templetid");
			// Removing the draft extra means later reads of this intent no longer return the
			// draft.
			intent.removeExtra("key_card_select_templetid");
		}

		setContentView(R.layout.activity_ecard_photo_card);

		mRecodeData = new RecodeBean(1);
		mMainViewPager = (CustomViewPager) findViewById(R.id.ecard_photo_card_pager);
		// Paging starts disabled; it is enabled later by the sticker button and by moveCardData.
		mMainViewPager.setEnabled(false);
		mMainViewPager.setPagingEnabled(false);

		mBtnRec = (Button) findViewById(R.id.ecard_photo_card_voice_rec);
		mBtnSticker = (Button) findViewById(R.id.ecard_photo_card_sticker);
		mBtnBack = (ImageView)findViewById(R.id.btn_top_send_back);
		mSendMessage = findViewById(R.id.top_btn_store);

		mBottomAniContainer = (RelativeLayout) findViewById(R.id.ecard_photo_card_ani_container);
		mBottomRecContainer = (LinearLayout) findViewById(R.id.ecard_photo_card_voice_rec_layout);
		mBottomStickerContainer = (CommonStickerLayout) findViewById(R.id.ecard_photo_card_sticker_layout);
		mBottomStickerContainer.setStickerCallback(mStickerCallback);

		mBtnRec.setOnClickListener(this);
		mBtnSticker.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
		mSendMessage.setOnClickListener(this);
		
		((TextView)findViewById(R.id.tv_top_send_title)).setText(R.string.ecard_send_photo);
		
		// Without a draft, the card-list request (id 1001) starts the chain and its response
		// requests the stickers. With a draft, the index is fixed at 0 and only the sticker
		// request (id 1004) is sent, whose response rebuilds the card from the draft.
		if(null == mDraftCard) {
			new GetCardListRequest(this, 1001, this, 1, "useCnt", "DESC").execute(this);
		} else {
			if(null != mDraftCard) {
				changePageIndex(0);
				new GetStickerGroupRequest(this, 1004, this).execute();
			}
		}

	}

	protected void onResume() {
		super.onResume();

	}

	protected void onPause() {
		super.onPause();

		// Dismissing here avoids a popup left attached to a paused window; the null forces a fresh
		// popup on the next send.
		if (mSendPopup != null && mSendPopup.isShowing()) {
			mSendPopup.dismiss();
			mSendPopup = null;
		}
	}

	/**
	 * Children are all started with request code 0, so the flow is routed by the custom result
	 * codes below. The camera and album are launched with result code 10001 in their extras, 10001
	 * forwards to FilterActivity with 10004, and 10004 places the final picture into the frame.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		CurrentImageView view = null;

		// A result for request 20001 with RESULT_OK closes this activity; the switch below still
		// runs on the result code.
		if (requestCode == 20001 && resultCode == RESULT_OK) {
			finish();
		}

		switch (resultCode) {
			// The picked picture path and target frame id are passed on to FilterActivity, which
			// is told to answer with 10004.
			case 10001:
				int viewID = data.getIntExtra("View", 0);
				String picturePath = data.getStringExtra("picturePath");

				Intent iFilter = new Intent(ECardPhotoActivity.this, FilterActivity.class);
				iFilter.putExtra("picturePath", picturePath);
				iFilter.putExtra("View", viewID);
				iFilter.putExtra("resultCode", 10004);
				startActivityForResult(iFilter, 0);

				break;
			// 10002 reopens the album for the same frame.
			case 10002 :
				viewID = data.getIntExtra("View", 0);
				Intent iAlbum = new Intent(ECardPhotoActivity.this,	AlbumActivity.class);
				iAlbum.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				iAlbum.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				iAlbum.putExtra("cardMode", 0);
				iAlbum.putExtra("View",viewID);
				startActivityForResult(iAlbum, 0);
				break;
			// 10003 opens the camera for the same frame, again asking for result 10001.
			case 10003:
				viewID = data.getIntExtra("View", 0);
				Intent iCamera = new Intent(ECardPhotoActivity.this,EcardCameraActivity.class);
				iCamera.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				iCamera.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				iCamera.putExtra("cardMode", 0);
				iCamera.putExtra("View",viewID);
				iCamera.putExtra("resultCode", 10001);
				startActivityForResult(iCamera, 0);
				break;
			// The frame view is found by the id carried through the chain of activities, then
			// filled by initPhotoData.
			case 10004:
				viewID = data.getIntExtra("View", 0);
				picturePath = data.getStringExtra("picturePath");

				view = (CurrentImageView) mPhotoCardFragement.getCreateView().findViewById(viewID);
				initPhotoData(view, picturePath, viewID);
				
				break;
		}
	}

	/**
	 * Clears the frame, decodes the picture resized to the view, centres it along the axis with
	 * space left over, and records the path, offset and view size in the PhotoInfo whose frame id
	 * matches. A decode failure shows a toast and leaves the frame empty.
	 */
	private void initPhotoData(CurrentImageView view, String picturePath, int viewID) 
	{
		Bitmap bmp = null;
		view.AllImageDel();

		try {
			bmp = BitmapUtil.BitmapToViewResize(view, picturePath);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(ECardPhotoActivity.this, getString(R.string.ecard_album_photo_error), Toast.LENGTH_SHORT).show();
			return ;
		}
		float startX = 0;
		float startY = 0;
		// Landscape or square pictures are centred vertically: a 600 px view with a 400 px bitmap
		// gives gap 200 and startY 100. The integer division drops the half pixel, so a gap of 201
		// also gives 100.
		if(bmp.getWidth() >= bmp.getHeight()) {
			int gap =  view.getHeight()-bmp.getHeight();
			if(gap != 0) {
				startY = gap / 2;
			}
			view.setImageBitmap(bmp,(int)startX,(int)startY, 0, 0, 2017);
		} else {
			// Portrait pictures are centred horizontally the same way, using view and bitmap
			// widths.
			int gap =  view.getWidth()-bmp.getWidth();
			if(gap != 0) {
				startX = gap / 2;
			}
			view.setImageBitmap(bmp,(int)startX,(int)startY, 0, 0, 2017);
		}
		// Alpha 00 makes the frame background fully transparent once it holds a picture.
		view.setBackgroundColor(Color.parseColor("#00FFFFFF"));

		ArrayList<PhotoInfo> photoInfoList = mCardList.get(mCurPagePositon).getPhotoInfoList();
		for(int i=0;i<photoInfoList.size();i++) {
			PhotoInfo photoInfo = photoInfoList.get(i);
			// Recording the view size lets setViewData later tell whether the stored offset still
			// fits the view; setPhotoListIdx ties the view to this list index so its 12001 matrix
			// callback updates the right PhotoInfo.
			if(photoInfo.getFrameViewID() == viewID) {
				photoInfo.setFilePath(picturePath);
				photoInfo.setStartY(startY);
				photoInfo.setStartX(startX);
				photoInfo.setViewWidth(view.getWidth());
				photoInfo.setViewHeight(view.getHeight());
				view.setPhotoListIdx(i);
				break;
			}
		}
		
	}

	/**
	 * Returns true when the current card holds any user input: a photo in a frame, a recorded
	 * audio path, message text, a sticker or a border. onBackPressed uses it to decide whether to
	 * ask about saving.
	 */
	private boolean hasSavedData(){
		// 작성 된 입력 값이 있는지 체크
		boolean bSwipeYN = false;
		if(mPhotoCardFragement == null) {
			return bSwipeYN;
		} else {
			if(mCardList != null )
			{
				ArrayList<PhotoInfo> list = mCardList.get(mCurPagePositon).getPhotoInfoList();
				for (PhotoInfo photoInfo : list) {
					// Images are checked through the frame views, not through PhotoInfo file
					// paths, so the answer follows what is on screen.
					CurrentImageView view = (CurrentImageView) mPhotoCardFragement.getCreateView().findViewById(photoInfo.getFrameViewID());
					if(view.getViewImageSize() > 0) {
						bSwipeYN = true;
					}
				}

				if(StringUtils.isEmpty(mCardList.get(mCurPagePositon).getAudioPath()) == false) {
					bSwipeYN = true;
				}

				if(mPhotoCardFragement.getEditViewMessage().getText().length() > 0) {
					bSwipeYN = true;	
				}

				if(mPhotoCardFragement.getStickerView().getViewImageSize() > 0) {
					bSwipeYN = true;
				}

				if(mPhotoCardFragement.isSetBorderImg() == true) {
					bSwipeYN = true;
				} 
			}
		}
		return bSwipeYN;
	}

	/**
	 * Runs on every focus change and re-reads the store button's screen position, so the popup
	 * anchor follows layout changes.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		int[] location = new int[2];
		mSendMessage.getLocationOnScreen(location);
		mPopupPoint = new Point();
		mPopupPoint.set(location[0], location[1]);
	}

	/**
	 * Ecard 형태에 맞게 데이터 처리
	 * @param ecardData
	 */
	private void initEcardDataView(CardListData ecardData)
	{
		// The image count picks the template kind: 1→0, 2→1, 3→3, 4→5. Any other count leaves the
		// kind the object already had.
		switch(ecardData.getImgCnt())
		{
			case 1:
				ecardData.setEcardTempletKind(0);
				break;
			case 2:
				ecardData.setEcardTempletKind(1);
				break;
			case 3:
				ecardData.setEcardTempletKind(3);
				break;				
			case 4:
				ecardData.setEcardTempletKind(5);
				break;
		}

		// Each kind then appends frame view ids, for example image count 3 → kind 3 → frames 01 to
		// 03. Kinds 2 and 4 also map to two and three frames. Ids are appended, so the list order
		// sets the frame indexes used elsewhere.
		switch (ecardData.getEcardTempletKind())
		{
			case 0:
				ecardData.addPhotoInfoList(R.id.ecard_photo_card_imageTempletView01);
				break;
			case 1:
				ecardData.addPhotoInfoList(R.id.ecard_photo_card_imageTempletView01);
				ecardData.addPhotoInfoList(R.id.ecard_photo_card_imageTempletView02);
				break;
			case 2:
				ecardData.addPhotoInfoList(R.id.ecard_photo_card_imageTempletView01);
				ecardData.addPhotoInfoList(R.id.ecard_photo_card_imageTempletView02);
				break;
			case 3:
				ecardData.addPhotoInfoList(R.id.ecard_photo_card_imageTempletView01);
				ecardData.addPhotoInfoList(R.id.ecard_photo_card_imageTempletView02);
				ecardData.addPhotoInfoList(R.id.ecard_photo_card_imageTempletView03);
				break;
			case 4:
				ecardData.addPhotoInfoList(R.id.ecard_photo_card_imageTempletView01);
				ecardData.addPhotoInfoList(R.id.ecard_photo_card_imageTempletView02);
				ecardData.addPhotoInfoList(R.id.ecard_photo_card_imageTempletView03);
				break;
			case 5:
				ecardData.addPhotoInfoList(R.id.ecard_photo_card_imageTempletView01);
				ecardData.addPhotoInfoList(R.id.ecard_photo_card_imageTempletView02);
				ecardData.addPhotoInfoList(R.id.ecard_photo_card_imageTempletView03);
				ecardData.addPhotoInfoList(R.id.ecard_photo_card_imageTempletView04);
				break;
		}
	}


	/**
	 * Keeps the activity's index and the recorder's selected page index equal; both are read to
	 * find the current card.
	 */
	private void changePageIndex(int index){
		mCurPagePositon = index;
		mRecodeData.setSelectPageIndex(index);		
	}

	/**
	 * Makes position the current page, fetches its fragment and wires the text watcher, the audio
	 * button and the gesture callbacks of each frame and of the sticker view. If a different valid
	 * page was current before, that page's data is moved onto this one.
	 */
	private void setPageChage(int position)		
	{
		changePageIndex(position);
		// The adapter may not have created the fragment yet; in that case no listeners are wired,
		// but the index still changes.
		mPhotoCardFragement = mMainAdapter.getFragment(position);

		if (null != mPhotoCardFragement) {
			mRecodeData.setAudioPlayerBtn(mPhotoCardFragement.getAudioPlay());
			// removeViewData takes this watcher off the previous fragment so one watcher does not
			// write into the wrong card.
			mPhotoCardFragement.getEditViewMessage().addTextChangedListener(textWatcher);
			mPhotoCardFragement.getAudioPlay().setOnClickListener(this);
			
			for (PhotoInfo photoInfo : mCardList.get(mCurPagePositon).getPhotoInfoList()) {
				CurrentImageView view = (CurrentImageView) mPhotoCardFragement.getCreateView().findViewById(photoInfo.getFrameViewID());
				view.setOnClickListener(this);
				view.setGuideArea(false);
				view.setActionInterface(new ReturnCallback() {
					@Override
					public void ReturnCommon(Object... RetObjects) {
						// RetObjects[0] is the event code: 12001 carries the list index and the
						// new x, y, scale and rotation; 12002 carries whether the photo is
						// selected.
						switch ((Integer) RetObjects[0]) {
							case 12001:
								if (mCardList.get(mCurPagePositon).getPhotoInfoList().size() > 0) 
								{
									// The index is the one set through setPhotoListIdx, so the
									// matrix lands on the PhotoInfo that fed this view.
									int index = (Integer) RetObjects[1];
									float x = (Float) RetObjects[2];
									float y = (Float) RetObjects[3];
									float scale = (Float) RetObjects[4];
									float rotate = (Float) RetObjects[5];

									PhotoInfo p = mCardList.get(mCurPagePositon).getPhotoInfoList().get(index);
									p.setPhotoMatrix(x, y, scale, rotate);
									Log.d("Templet", "Templet Matrix save :::: index : " + index + " , x : " + x + " , y : " + y + " , scale : " + scale + " , rotate : " + rotate);
								}
								break;
							case 12002:
								boolean isSelected = (Boolean) RetObjects[1];
								Log.e(TAG, "Photo isSelected : " + isSelected);

								if (mMainViewPager != null) {
									// Paging is off while a photo is selected, so dragging the
									// photo does not swipe the pager.
									mMainViewPager.setPagingEnabled(!isSelected);
								}
								break;
						}
					}
				});
			}

			mPhotoCardFragement.getStickerView().setActionInterface(new ReturnCallback() {
				@Override
				public void ReturnCommon(Object... RetObjects) {
					switch ((Integer) RetObjects[0]) {
						case 12001:
							// Sticker matrices are stored only when the list is non-empty; the
							// index comes from the sticker view and must match the order stickers
							// were added.
							if (mCardList.get(mCurPagePositon).getNormalStikerList().size() > 0) {
								int index = (Integer) RetObjects[1];
								float x = (Float) RetObjects[2];
								float y = (Float) RetObjects[3];
								float scale = (Float) RetObjects[4];
								float rotate = (Float) RetObjects[5];

								Sticker s = mCardList.get(mCurPagePositon).getNormalStikerList().get(index);
								s.setStikerMatrix(x, y, scale, rotate);
								Log.d("Stiker", "Stiker Matrix save :::: index : " + index + " , x : " + x + " , y : " + y + " , scale : " + scale + " , rotate : " + rotate);
							}
							break;
						case 12002:
							boolean isSelected = (Boolean) RetObjects[1];
							Log.e(TAG, "Sticker isSelected : " + isSelected);

							if (mMainViewPager != null) {
								mMainViewPager.setPagingEnabled(!isSelected);

								// While a sticker is selected, touch is disabled on every photo
								// frame so gestures reach the sticker; deselection turns it back
								// on.
								ArrayList<PhotoInfo> photoInfoList = mCardList.get(mCurPagePositon).getPhotoInfoList();
								CurrentImageView view;
								for (PhotoInfo photoInfo : photoInfoList) {
									view = (CurrentImageView) mPhotoCardFragement.getTempletView().findViewById(photoInfo.getFrameViewID());
									view.setTouchEnabled(!isSelected);
								}
							}
							break;
						// 12000 removes the sticker at the reported index from the card data, so
						// later saves and page moves leave it out.
						case 12000:
							int index = (Integer) RetObjects[1];
							mCardList.get(mCurPagePositon).getNormalStikerList().remove(index);
							Log.d("Stiker", "Stiker lenght : " + mCardList.get(mCurPagePositon).getNormalStikerList().size() + " , delete position : " + index);
							break;
					}

				}
			});
		}
		
		// Data moves only for a real change of page and never on the first selection, when
		// mPrevPagePositon is still -1.
		if(mPrevPagePositon > -1 && mCurPagePositon != mPrevPagePositon)
		{			
			Log.i(TAG, "copyData Pos mPrevPagePositon : "+mPrevPagePositon+", mCurPagePositon : "+mCurPagePositon);

			mPrevPhotoCardFragement = mMainAdapter.getFragment(mPrevPagePositon);	
			
			moveCardData(mCardList.get(mPrevPagePositon), mCardList.get(mCurPagePositon));
		}
		// Recorded after the move so the next change knows which card to move data from.
		mPrevPagePositon = mCurPagePositon;		
	}

	private EcardPhotoCardAdapter mMainAdapter;
	/**
	 * Builds the pager adapter over mCardList and jumps to the current index. The touch listener
	 * closes an open bottom panel through a click on its selected button and consumes the touch;
	 * with no panel up, the touch passes through.
	 */
	private void setMainAdapter() 
	{		
		mMainAdapter = new EcardPhotoCardAdapter(getSupportFragmentManager(),mCardList);
		mMainViewPager.setAdapter(mMainAdapter);
		mMainViewPager.setCurrentItem(mCurPagePositon);
		mMainViewPager.setOnPageChangeListener(onPageChangeListener);
		mMainViewPager.setSoundEffectsEnabled(false);
		mMainViewPager.setTouchListener(new CustomViewPager.TouchListener() {
			@Override
			public boolean onTouch() {
				boolean bSwipeYN = false;
				if (isBottomUp) {
					if (mBtnRec.isSelected()) {
						// Sound is turned off for this programmatic click; the button handlers
						// turn it back on when they close the panel.
						mBtnRec.setSoundEffectsEnabled(false);
						mBtnRec.performClick();
					} else if (mBtnSticker.isSelected()) {
						mBtnSticker.setSoundEffectsEnabled(false);
						mBtnSticker.performClick();
					}
					bSwipeYN = true;
				}
				return bSwipeYN;
			}
		});
	}

	/**
	 * Slides the recorder panel down and deselects the record button; being public, it can be
	 * called from outside this class.
	 */
	public void closeRecodeAnimation() {
		startSlideVoiceRecAni(mBottomAniContainer, false, VIEW_MODE_BOTTOM_REC);
	}

	/**
	 * With isOpen true, the container is shown with the sticker panel hidden and its button
	 * deselected; with false, the sticker panel slides up again only if its button is still
	 * selected.
	 */
	public void updateStickerContainer(boolean isOpen){
		if(isOpen){
			mBottomAniContainer.setVisibility(View.VISIBLE);
			mBtnSticker.setSelected(false);
			mBottomStickerContainer.setVisibility(View.GONE);
		}else if(mBtnSticker.isSelected()){
			startSlideVoiceRecAni(mBottomAniContainer, true, VIEW_MODE_BOTTOM_STICKER);
		}
	}
	
	/**
	 * Records the mode, shows only the matching inner panel, sets that button's selected state to
	 * match isShow, then animates the shared container. The button state is what later toggles
	 * read to decide open or close.
	 */
	private void startSlideVoiceRecAni(View v, boolean isShow, int viewModeBottom) {
		mViewModeBottom = viewModeBottom;
		switch (mViewModeBottom) {
			case VIEW_MODE_BOTTOM_REC:
				mBottomRecContainer.setVisibility(View.VISIBLE);
				mBottomStickerContainer.setVisibility(View.GONE);
				if(isShow){
					mBtnRec.setSelected(true);
				} else {
					mBtnRec.setSelected(false);
				}
				break;
			case VIEW_MODE_BOTTOM_STICKER:
				mBottomRecContainer.setVisibility(View.GONE);
				mBottomStickerContainer.setVisibility(View.VISIBLE);
				if(isShow){
					mBtnSticker.setSelected(true);
				} else {
					mBtnSticker.setSelected(false);
				}
				break;
		}

		ECardAnimationUtils.moveSlide(this, v, isShow);
	}

	@Override
	public void onClick(View v) {
		int viewID;
		switch (v.getId()) {
		case R.id.ecard_photo_card_AudioPlay:
			// Toggles playback of the current card's recording; with no recorded path, only a
			// toast is shown.
			String audiPath = mCardList.get(mCurPagePositon).getAudioPath();
			if (StringUtils.isEmpty(audiPath) == true) {
				Toast.makeText(ECardPhotoActivity.this, getString(R.string.ecard_recode_message_none), Toast.LENGTH_SHORT).show();
				break;
			}

			// A player already held by the recorder data means playback is running, so this tap
			// stops it and drops the reference.
			if (mRecodeData.checkPlayer() == true) {
				mRecodeData.getMediaPlayer().stop();
				mRecodeData.setMediaPlayer(null);
				((ImageView) v).setBackgroundResource(R.drawable.ecard_ico_recording_play);

			} else {
				try {
					MediaPlayer musicPlayer = new MediaPlayer();
					musicPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					// setDataSource and prepare run synchronously; an IOException from either
					// leaves no player stored and the icon unchanged.
					musicPlayer.setDataSource(audiPath);
					musicPlayer.prepare();
					musicPlayer.start();

					final ImageView audioView = (ImageView) v;
					// On completion only the icon is reset; the player stays stored in the
					// recorder data.
					musicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							audioView.setBackgroundResource(R.drawable.ecard_ico_recording_play);
						}
					});

					mRecodeData.setMediaPlayer(musicPlayer);
					((ImageView) v).setBackgroundResource(R.drawable.anim_ecard_recording_play_spectrum);
					// The background was just set to an animation resource, which is why the cast
					// to AnimationDrawable holds.
					AnimationDrawable aniDraw = (AnimationDrawable) v.getBackground();
					if (!aniDraw.isRunning()) {
						try {
							aniDraw.start();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.ecard_photo_card_camera_shot:
			// Picks the first empty frame; 0 means every frame already holds a photo and nothing
			// is launched.
			viewID = getPhotoFrameViewID() ;
			if (viewID > 0) {
				Intent iCamera = new Intent(ECardPhotoActivity.this,EcardCameraActivity.class);
				iCamera.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				iCamera.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				iCamera.putExtra("cardMode", 0);
				iCamera.putExtra("View", viewID);
				iCamera.putExtra("resultCode", 10001);
				startActivityForResult(iCamera, 0);
			}

			break;
		case R.id.ecard_photo_card_album:
			// With a panel up, the album button only closes that panel through its button's
			// toggle.
			if (isBottomUp) {
				if (mBtnRec.isSelected()) {
					mBtnRec.performClick();
				} else if (mBtnSticker.isSelected()) {
					mBtnSticker.performClick();
				}
			} else {
				viewID = getPhotoFrameViewID() ;
				if (viewID > 0) {
					Intent iAlbum = new Intent(ECardPhotoActivity.this,	AlbumActivity.class);
					iAlbum.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					iAlbum.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					iAlbum.putExtra("cardMode", 0);
					iAlbum.putExtra("View", viewID);
					startActivityForResult(iAlbum, 0);
				}
			}

			break;
		case R.id.ecard_photo_card_sticker:
			// Ignored while a slide animation is running, so two slides never overlap.
			if(!ECardAnimationUtils.isRunningAni())
			{
				// Opening or closing the sticker panel deselects the record button, resets the
				// recorder and re-enables paging that the recorder panel had turned off.
				mBtnRec.setSelected(false);
				mRecode.refresh();
				mMainViewPager.setPagingEnabled(true);
				// A selected sticker button means the panel is up, so this tap closes it and stops
				// any recording.
				if (mBtnSticker.isSelected()) {
					isBottomUp = false;
					mRecode.stopRecode();
					startSlideVoiceRecAni(mBottomAniContainer, false, VIEW_MODE_BOTTOM_STICKER);
					mBtnSticker.setSoundEffectsEnabled(true);
				} else {
					startSlideVoiceRecAni(mBottomAniContainer, true, VIEW_MODE_BOTTOM_STICKER);
					isBottomUp = true;
				}
			}
			break;
		case R.id.ecard_photo_card_voice_rec:
			if(!ECardAnimationUtils.isRunningAni())
			{
				boolean isShowDialog = false;
				boolean isCheck01 = false;
				boolean isCheck02 = false;

				// Same writability probe as the sticker callback; on API 23 and above a failed
				// probe shows the settings dialog instead of toggling the recorder.
				String state = Environment.getExternalStorageState();
				if ( Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
				} else {
					isCheck01 = true;
				}

				String mPath = Environment.getExternalStorageDirectory().toString() + "/SPC/";
				File file = new File(mPath, "temp.txt");
				FileOutputStream fos;
				try {
					fos = new FileOutputStream(file);
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					isCheck02 = true;
				}

				if(isCheck01 || isCheck02) {
					if (android.os.Build.VERSION.SDK_INT >= 23) {
						isShowDialog = true;
					}
				}

				if(isShowDialog) {
					try {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								AlertDialog.Builder alertDialog = new AlertDialog.Builder(ECardPhotoActivity.this);
								alertDialog.setMessage(getString(R.string.dialog_message_005));
								alertDialog.setPositiveButton(getString(R.string.dialog_message_001) , new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										try
										{
											Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
											intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
											startActivity(intent);
										} catch ( ActivityNotFoundException e) {
											Intent intent = new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS");
											startActivity(intent);
										}
									}
								});
								alertDialog.setNegativeButton(getString(R.string.dialog_message_002), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
								alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
									@Override
									public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
										if(keyCode == KeyEvent.KEYCODE_BACK) {
											arg0.dismiss();
											return true;
										}
										return false;
									}
								});
								alertDialog.setCancelable(false);
								alertDialog.show();
							}
						});
					} catch (Exception e) {
					}
				} else {
					mBtnSticker.setSelected(false);
					// A selected record button means the recorder panel is up: it is closed and
					// the recorder reset. Otherwise it opens, with any recording stopped and
					// paging disabled while it is shown.
					if (mBtnRec.isSelected()) {
						isBottomUp = false;
						startSlideVoiceRecAni(mBottomAniContainer, false, VIEW_MODE_BOTTOM_REC);
						mRecode.refresh();
						mBtnRec.setSoundEffectsEnabled(true);
					} else {
						isBottomUp = true;
						mRecode.stopRecode();
						mMainViewPager.setPagingEnabled(false);
						startSlideVoiceRecAni(mBottomAniContainer, true, VIEW_MODE_BOTTOM_REC);
					}
				}
			}
			break;
		case R.id.top_btn_store:		
			// bottom area close 
			if( mBottomAniContainer.isShown()) {
				mBottomAniContainer.setVisibility(View.GONE);
				isBottomUp = false;

				switch (mViewModeBottom) {
				case VIEW_MODE_BOTTOM_REC:
					mRecode.refresh();
					mBtnRec.setSelected(false);
					break;
				case VIEW_MODE_BOTTOM_STICKER:
					mBtnSticker.setSelected(false);
					break;
				}
				break;
			}

			cleanStickerTouchMode();

			// Sending needs at least one frame with a picture path; otherwise a toast is shown and
			// nothing is captured.
			boolean bFlag = false;		
			ArrayList<PhotoInfo> photoList = mCardList.get(mCurPagePositon).getPhotoInfoList();
			if(photoList != null) {
				for(PhotoInfo info: photoList) {
					if(StringUtils.isEmpty(info.getFilePath()) == false) {
						bFlag = true;
						break;
					}
				}
			}
			if(!bFlag) {
				Toast.makeText(ECardPhotoActivity.this,getString(R.string.ecard_photo_card_no_photo), Toast.LENGTH_SHORT).show();
				break;
			}

			// The card is rendered to SPCEnv.ECARD_SENDIMG_FILEPATH before the popup opens, so the
			// popup works on a fresh image.
			mPhotoCardFragement.captureTemplateBitmap(SPCEnv.ECARD_SENDIMG_FILEPATH);

			// The popup is created once, then reused with the current card data.
			if (mSendPopup == null) {
				mSendPopup = new SendMessagePopup(this, mPopupPoint, mCardList.get(mCurPagePositon));
				mSendPopup.show();
			} else {
				mSendPopup.setData(mCardList.get(mCurPagePositon));
				mSendPopup.show();
			}
			break;
		case R.id.btn_top_send_back:
			onBackPressed();
			// The back button stays disabled for 1000 ms so repeated taps cannot queue more back
			// presses.
			v.setEnabled(false);
			Handler h = new Handler();
			final View postView = v;
			h.postDelayed(new Runnable() {
				@Override
				public void run() {
					postView.setEnabled(true);
				}
			}, 1000);
			break;
		default: {
			// Any other id is treated as a possible photo frame.
			PhotoFrameClick(v.getId());
		}
		}
	}

	/**
	 * Clears the sticker view's touch mode before sending or saving; it does nothing before a
	 * fragment exists.
	 */
	private void cleanStickerTouchMode() {
		if (mPhotoCardFragement != null) {
			StickerImageView view = mPhotoCardFragement.getStickerView();
			view.cleanTouchMode();
		}
	}

	/**
	 * Walks frames in list order and returns the id of the first one whose view holds no image;
	 * with all frames filled it returns 0, which callers test with > 0.
	 */
	private int getPhotoFrameViewID() {
		CurrentImageView view;
		int viewID = 0;

		for (PhotoInfo photoInfo : mCardList.get(mCurPagePositon).getPhotoInfoList()) {
			view = (CurrentImageView) mPhotoCardFragement.getCreateView().findViewById(photoInfo.getFrameViewID());
			if (view.getViewImageSize() == 0) {
				viewID = photoInfo.getFrameViewID();
				break;
			}
		}

		return viewID;
	}

	/**
	 * With no panel up, a tap on a frame of the current card opens the album for an empty frame,
	 * after the storage probe, or an option dialog for a filled frame: 0 album, 1 camera, 2
	 * delete. With a panel up, the tap only closes it.
	 */
	private void PhotoFrameClick(int viewID) {
		CurrentImageView view;
		boolean bTempletClick = false;
		if (isBottomUp == false) {
			for (PhotoInfo photoInfo : mCardList.get(mCurPagePositon).getPhotoInfoList()) {
				// While the option dialog is showing, frame ids are not matched, so a second
				// dialog is not opened.
				if(ioDialog != null) {
					if(!ioDialog.isShowing())
					{
						if (photoInfo.getFrameViewID() == viewID) {
							bTempletClick = true;
							break;
						}
					}
				} else {
					if (photoInfo.getFrameViewID() == viewID) {
						bTempletClick = true;
						break;
					}
				}
			}

			if(bTempletClick == true) {
				view = (CurrentImageView) mPhotoCardFragement.getCreateView().findViewById(viewID);

				if(view.getViewImageSize() == 0) {
					boolean isShowDialog = false;
					boolean isCheck01 = false;
					boolean isCheck02 = false;

					// Same writability probe as the other handlers, run before the album opens for
					// an empty frame.
					String state = Environment.getExternalStorageState();
					if ( Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
					} else {
						isCheck01 = true;
					}

					String mPath = Environment.getExternalStorageDirectory().toString() + "/SPC/";
					File file = new File(mPath, "temp.txt");
					FileOutputStream fos;
					try {
						fos = new FileOutputStream(file);
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						isCheck02 = true;
					}

					if(isCheck01 || isCheck02) {
						if (android.os.Build.VERSION.SDK_INT >= 23) {
							isShowDialog = true;
						}
					}

					if(isShowDialog) {
						try {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									AlertDialog.Builder alertDialog = new AlertDialog.Builder(ECardPhotoActivity.this);
									alertDialog.setMessage(getString(R.string.dialog_message_005));
									alertDialog.setPositiveButton(getString(R.string.dialog_message_001), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											try
											{
												Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
												intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
												startActivity(intent);
											} catch ( ActivityNotFoundException e) {
												Intent intent = new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS");
												startActivity(intent);
											}
										}
									});
									alertDialog.setNegativeButton(getString(R.string.dialog_message_002), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
									alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
										@Override
										public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
											if(keyCode == KeyEvent.KEYCODE_BACK) {
												arg0.dismiss();
												return true;
											}
											return false;
										}
									});
									alertDialog.setCancelable(false);
									alertDialog.show();
								}
							});
						} catch (Exception e) {
						}
					} else {
						// An empty frame goes straight to the album, carrying the frame id so the
						// result chain can find the view again.
						Intent iCamera = new Intent(ECardPhotoActivity.this,	AlbumActivity.class);
						iCamera.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						iCamera.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						iCamera.putExtra("cardMode", 0);
						iCamera.putExtra("View", viewID);
						startActivityForResult(iCamera,0);
					}					
				} else {
					// Replaces the previous dialog reference; RetObjects[0] is the chosen option
					// and RetObjects[1] the frame id.
					ioDialog = new ImageOptionDialog(this, viewID, new ReturnCallback() {

						@Override
						public void ReturnCommon(Object... RetObjects) {
							switch((Integer)RetObjects[0])
							{
							case 0:
							{
								boolean isShowDialog = false;
								boolean isCheck01 = false;
								boolean isCheck02 = false;

								// Choosing the album from the dialog repeats the storage probe
								// before launching it.
								String state = Environment.getExternalStorageState();
								if ( Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
								} else {
									isCheck01 = true;
								}

								String mPath = Environment.getExternalStorageDirectory().toString() + "/SPC/";
								File file = new File(mPath, "temp.txt");
								FileOutputStream fos;
								try {
									fos = new FileOutputStream(file);
									try {
										fos.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								} catch (FileNotFoundException e) {
									e.printStackTrace();
									isCheck02 = true;
								}

								if(isCheck01 || isCheck02) {
									if (android.os.Build.VERSION.SDK_INT >= 23) {
										isShowDialog = true;
									}
								}

								if(isShowDialog) {
									try {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												AlertDialog.Builder alertDialog = new AlertDialog.Builder(ECardPhotoActivity.this);
												alertDialog.setMessage(getString(R.string.dialog_message_005));
												alertDialog.setPositiveButton(getString(R.string.dialog_message_001), new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														dialog.dismiss();
														try
														{
															Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
															intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
															startActivity(intent);
														} catch ( ActivityNotFoundException e) {
															Intent intent = new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS");
															startActivity(intent);
														}
													}
												});
												alertDialog.setNegativeButton(getString(R.string.dialog_message_002), new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														dialog.dismiss();
													}
												});
												alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
													@Override
													public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
														if(keyCode == KeyEvent.KEYCODE_BACK) {
															arg0.dismiss();
															return true;
														}
														return false;
													}
												});
												alertDialog.setCancelable(false);
												alertDialog.show();
											}
										});
									} catch (Exception e) {
									}
								} else {
									int viewID = (Integer)RetObjects[1];
									Intent iAlbum = new Intent(ECardPhotoActivity.this,	AlbumActivity.class);
									iAlbum.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									iAlbum.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									iAlbum.putExtra("cardMode", 0);
									iAlbum.putExtra("View",viewID);									
									startActivityForResult(iAlbum, 0);
								}
								
							}
							break;
							case 1:
							{
								int viewID = (Integer)RetObjects[1];
								// Choosing the camera asks it to answer with result 10001, which
								// then goes through the filter step.
								Intent iCamera = new Intent(ECardPhotoActivity.this,	EcardCameraActivity.class);
								iCamera.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								iCamera.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								iCamera.putExtra("cardMode", 0);
								iCamera.putExtra("View",viewID);
								iCamera.putExtra("resultCode", 10001);
								startActivityForResult(iCamera, 0);						
							}
							break;
							case 2:
							{
								int viewID = (Integer)RetObjects[1];
								// Delete clears the view's images and the matching PhotoInfo, so
								// saving and the send check treat the frame as empty.
								CurrentImageView view = (CurrentImageView) mPhotoCardFragement.getCreateView().findViewById(viewID);
								view.AllImageDel();

								for (PhotoInfo photoInfoData : mCardList.get(mCurPagePositon).getPhotoInfoList()) {
									if (photoInfoData.getFrameViewID() == viewID) {
										photoInfoData.Clean();
										break;
									}
								}								
							}
							break;
							}							
							// The dialog closes after every option, including one that only showed
							// the settings dialog.
							ioDialog.dismiss();
						}
					});

					ioDialog.show();
				}
			} 
		} else {
			// The panel is closed through its button's toggle, then the flag is cleared here as
			// well.
			if (mBtnRec.isSelected()) {
				mBtnRec.performClick();
			} else if (mBtnSticker.isSelected()) {
				mBtnSticker.performClick();
			}

			isBottomUp = false;
		}
	}

	/**
	 * Rebuilds a CardListData from a saved draft: template id, title and type, the template image
	 * path, a single default content holding the message colour, the frame layout from the saved
	 * frame count, the photos with their matrices, the stickers and border, the message and the
	 * audio path.
	 */
	private CardListData convertDraftData(PhotoCard photoCard){
		CardListData cardListData = new CardListData();
		cardListData.setId(photoCard.getTemplateId());
		cardListData.setDefTitle(photoCard.getTemplateTitle());
		cardListData.setDefType(String.valueOf(photoCard.getCardType().getValue()));		 
		
		String path = photoCard.getTemplatePath() + photoCard.getTemplateName();
		
		File file = new File(path);
		// If the saved template image is gone, the card list is requested again (id 1001); in its
		// response the draft branch copies the server URL onto this card and asks the fragment to
		// reload its template.
		if(file.exists()){
			cardListData.setTemplatImgPath(path);
		}else{
			new GetCardListRequest(ECardPhotoActivity.this, 1001, ECardPhotoActivity.this, 1, "useCnt", "DESC").execute();
		}

		// 기본문안 받는 데이터 set 
		ArrayList<CardDetailData> contensList = new ArrayList<CardDetailData>();
		CardDetailData contents = new CardDetailData();
		// No saved colour falls back to "#ff000000", opaque black.
		if(photoCard.getMessageColor() == null || StringUtils.isEmpty(photoCard.getMessageColor()))
			contents.setColorCode("#ff000000");
		else
			contents.setColorCode(photoCard.getMessageColor());

		contensList.add(contents);
		cardListData.setSpceDefContents(contensList);		
		// Frames must exist before contents are copied, so the image count is set and the frame
		// ids generated first.
		cardListData.setImgCnt(photoCard.getPhotoFrame());
		initEcardDataView(cardListData);
		
		List<PhotoInfo> photoInfoList = cardListData.getPhotoInfoList();
		List<CardContents> contentsList = photoCard.getPhotoCardContentList();
		// Contents are paired with frames by position, so a draft with more contents than frames
		// would index past the frame list.
		for(int i=0;i<contentsList.size();i++){
			CardContents cardContent = contentsList.get(i);
			PhotoInfo photoInfo = photoInfoList.get(i);
			photoInfo.setFilePath(cardContent.getFilePath()+cardContent.getFileName());
			photoInfo.setX(cardContent.getPositionX());
			photoInfo.setY(cardContent.getPositionY());
			photoInfo.setRotate(cardContent.getRotate());
			photoInfo.setScale(cardContent.getScale());
		}
		
		List<StickerContent> stickerContentsList = photoCard.getStickerContentList();
		Sticker stiker;
		for(StickerContent stikerContent : stickerContentsList){
			String imagePath = stikerContent.getFilePath()+stikerContent.getFileName();
			stiker = new Sticker(imagePath, stikerContent.getStickerType());
			// Only stickers typed "sticker_type_border" become the border, and they keep no
			// position; every other type keeps its position, rotation and scale and joins the
			// normal list.
			if(stikerContent.getStickerType().equals("sticker_type_border")){
				cardListData.setBorderStiker( new Sticker(imagePath, stikerContent.getStickerType()));
			}else{
				stiker.setX(stikerContent.getPositionX());
				stiker.setY(stikerContent.getPositionY());
				stiker.setRotate(stikerContent.getRotate());
				stiker.setScale(stikerContent.getScale());
				cardListData.addNormalStikerList(stiker);
			}
		}

		cardListData.setMessage(photoCard.getMessage());
		// Directory and file name are joined directly, so the saved directory is expected to end
		// with a separator.
		String audioPath = photoCard.getMediaPath()+photoCard.getMediaName();
		cardListData.setAudioPath(audioPath);
		
		return cardListData;
	}
	
	/**
	 * Places one source photo into the first destination frame whose path is empty, with the
	 * matrix reset to the centring offset and scale and rotation 0. Example: destination [A,
	 * empty, empty] takes it in the second slot; with every slot filled, the photo is dropped.
	 */
	private void copyListData(PhotoInfo src, ArrayList<PhotoInfo> destList){
		PhotoInfo dest;
		for(int i=0;i<destList.size();i++) {
			dest = destList.get(i);
			if(StringUtils.isEmpty(dest.getFilePath()) == false)
				continue;

			dest.setFilePath(src.getFilePath());	
			dest.setPhotoMatrix(src.getStartX(), src.getStartY(), 0, 0);
			dest.setStartX(src.getStartX());
			dest.setStartY(src.getStartY());
			dest.setViewWidth(src.getViewWidth());
			dest.setViewHeight(src.getViewHeight());
			break;
		}
		
	}
	
	/**
	 * Builds a new Sticker with the same path, type and matrix, so the destination card does not
	 * share sticker objects with the source.
	 */
	private Sticker copyStickerData(Sticker src){
		Sticker dest = new Sticker(src.getStikerPath(), src.getStickerTypeInt());
		dest.setStikerMatrix(src.getX(), src.getY(), src.getScale(), src.getRotate());
		return dest;
	}

	/**
	 * Moves everything from the old page's card onto the new one: message and audio when present,
	 * photos into free frames, stickers appended, and the border object itself. Paging stays
	 * disabled until, 300 ms later, the new fragment is drawn and the old card and fragment are
	 * cleared.
	 */
	private void moveCardData(final CardListData src, final CardListData dest) {
		mMainViewPager.setPagingEnabled(false);
		String message = src.getMessage();
		if(StringUtils.isEmpty(message) == false)
			dest.setMessage(String.copyValueOf(message.toCharArray()));
		String audioPath= src.getAudioPath();
		if(StringUtils.isEmpty(audioPath) == false)
			dest.setAudioPath(audioPath);
		
		ArrayList<PhotoInfo> srcList = src.getPhotoInfoList();
		ArrayList<PhotoInfo> destList = dest.getPhotoInfoList();
		
		// Source photos without a path are skipped, so only filled frames take destination slots,
		// in source order.
		for(int i=0;i<srcList.size();i++) {
			PhotoInfo photoInfo = srcList.get(i);
			if(StringUtils.isEmpty(photoInfo.getFilePath()))
				continue;
			copyListData(photoInfo, destList);
		}

		ArrayList<Sticker> srcStickerList = src.getNormalStikerList();
		if(srcStickerList != null && srcStickerList.size()>0){
			for(Sticker stiker : srcStickerList){
				Sticker destSticker = copyStickerData(stiker);
				dest.addNormalStikerList(destSticker);
			}
		}
		dest.setBorderStiker(src.getBorderStiker());
		
		// 잠시 후 뷰에 반영한다.
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The new page is drawn before the old one is cleared, and both use the fragment
				// fields as they stand when the delayed task runs.
				setViewData(dest);
				
				removeViewData(mPrevPhotoCardFragement, src);				
				mMainViewPager.setPagingEnabled(true);
				
			}
		}, 300);		
	}
		
	/**
	 * Draws a card's data into the current fragment: message text, the recorder button state when
	 * audio exists, frame pictures, normal stickers and the border. Setting the text fires the
	 * watcher, which stores the message again and updates the counter.
	 */
	public void setViewData(CardListData data) 
	{
		mPhotoCardFragement.getEditViewMessage().setText(data.getMessage());
		String audioPath = data.getAudioPath();

		if(StringUtils.isEmpty(audioPath) == false){
			mRecode.setRecButton(CustomVoiceRecode.RecButtonState.NONE);
		}
		
		ArrayList<PhotoInfo> photoList = data.getPhotoInfoList();
		
		for(int i=0;i<photoList.size();i++)		
		{
			PhotoInfo photoInfo = photoList.get(i);
			int viewId = photoInfo.getFrameViewID();
			CurrentImageView view = (CurrentImageView)mPhotoCardFragement.getCreateView().findViewById(viewId);

			if (StringUtils.isEmpty(photoInfo.getFilePath()) == false) 
			{
				Bitmap bmp = null;
				try {
					// A decode failure shows a toast and leaves that frame empty, while the loop
					// carries on with the others.
					bmp = BitmapUtil.BitmapToViewResize(view, photoInfo.getFilePath());
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, getString(R.string.ecard_album_photo_error), Toast.LENGTH_SHORT).show();
				}
				if(bmp != null)	{					
					view.setPhotoListIdx(i);
					
					// Reads as (same width and same height) or draft: the stored offset, rotation
					// and scale are reused when the view size matches or the card came from a
					// draft; otherwise the picture is recentred.
					if (photoInfo.getViewWidth() == view.getWidth() && photoInfo.getViewHeight() == view.getHeight() || mDraftCard != null) {
						view.setImageBitmap(bmp, (int) photoInfo.getX(), (int) photoInfo.getY(), photoInfo.getRotate(), photoInfo.getScale(), 2017);
					} else {
						float startX = 0;
						float startY = 0;
						// Recentring uses the same rule as initPhotoData, for example a 500 px
						// wide view and a 300 px wide portrait bitmap give startX 100. The stored
						// size is then updated so a later redraw in the same view reuses the
						// offset.
						if (bmp.getWidth() >= bmp.getHeight()) {
							int gap = view.getHeight() - bmp.getHeight();
							if (gap != 0) {
								startY = gap / 2;
							}
							view.setImageBitmap(bmp, (int) startX, (int) startY, 0, 0, 2017);
						} else {
							int gap = view.getWidth() - bmp.getWidth();
							if (gap != 0) {
								startX = gap / 2;
							}
							view.setImageBitmap(bmp, (int) startX, (int) startY, 0, 0, 2017);
						}

						photoInfo.setViewWidth(view.getWidth());
						photoInfo.setViewHeight(view.getHeight());
					}
				}
			}
		}
		ArrayList<Sticker> stickerList = data.getNormalStikerList();
		if(stickerList != null && stickerList.size()>0){
			for(int i=0;i<stickerList.size();i++)		
			{
				Sticker stiker = stickerList.get(i);
				// Stickers are redrawn from their files with their stored position, rotation and
				// scale.
				Bitmap bmp = BitmapFactory.decodeFile(stiker.getStikerPath());
				mPhotoCardFragement.getStickerView().setImageBitmap(bmp, (int)stiker.getX(),(int)stiker.getY(), stiker.getRotate(), stiker.getScale(), 2016);
			}
		}
		
		Sticker borderSticker = data.getBorderStiker();
		if(borderSticker != null){
			String pullPath = borderSticker.getStikerPath();
			if(StringUtils.isEmpty(pullPath) == false){
				Bitmap borderBmp = BitmapFactory.decodeFile(pullPath);
				mPhotoCardFragement.setBorderImageBitmap(borderBmp);
			}
		}	
	}
	
	/**
	 * Empties a card and its fragment after its data has moved: audio path, message, photo
	 * entries, frame images, stickers and border.
	 */
	public void removeViewData(EcardPhotoCardFragment photoFragment, CardListData data){
		data.setAudioPath("");
		photoFragment.getAudioPlay().setVisibility(View.INVISIBLE);
		
		data.setMessage("");
		
		// The watcher is removed before the text is cleared; the watcher writes into the current
		// card, which now holds the moved message, so clearing with it attached would erase that
		// message.
		photoFragment.getEditViewMessage().removeTextChangedListener(textWatcher);
		photoFragment.getEditViewMessage().setText("");
		
		ArrayList<PhotoInfo> srcList = data.getPhotoInfoList();
		for(PhotoInfo templet : srcList) {
			templet.Clean();
			
			int viewId = templet.getFrameViewID();
			// Frame views are looked up in mPrevPhotoCardFragement, the fragment setPageChage
			// fetched for the previous page.
			CurrentImageView view = (CurrentImageView)mPrevPhotoCardFragement.getCreateView().findViewById(viewId);
			view.AllImageDel();						
		}
		
		ArrayList<Sticker> srcStickerList = data.getNormalStikerList();

		photoFragment.setBorderImageBitmap(null);
		photoFragment.getStickerView().AllImageDel();
		// The sticker list is cleared after the view's images, leaving the source card with no
		// normal stickers.
		srcStickerList.clear();
	}
	
	/**
	 * Converts the current card into a PhotoCard and writes it to the draft box. It stores the
	 * template file location, photos with paths and their matrices, normal stickers with their
	 * matrices, the border as a last sticker entry without position, the frame count, the message,
	 * its colour and the audio file. An opened draft is updated in place; otherwise a new draft is
	 * added.
	 */
	private void saveCard() {
		PhotoCard photoCard = new PhotoCard();

		CardListData cardListData = mCardList.get(mCurPagePositon);
		String path = cardListData.getDefUrl();
		// The server URL is preferred; a draft whose URL was never filled falls back to the local
		// template image path.
		if(path == null || path.isEmpty())
			path = cardListData.getTemplatImgPath();
		
		// TemplateManager turns the URL or path into a full local path, which FileManager splits
		// into directory and file name.
		String templateFullPath = TemplateManager.getTemplatePath(Card.CardType.PhotoCard,path);
		photoCard.setTemplateName(FileManager.getFilenameFromFullpath(templateFullPath));
		photoCard.setTemplatePath(FileManager.getFilepathFromFullpath(templateFullPath));
		photoCard.setTemplateId(cardListData.getId());
		photoCard.setTemplateTitle(cardListData.getDefTitle().trim());
		
		List<CardContents> contentsList = new ArrayList<CardContents>();
		List<PhotoInfo> photoInfoList = cardListData.getPhotoInfoList();
		for(PhotoInfo photoInfo : photoInfoList){
			String fullPath = photoInfo.getFilePath();
			if(StringUtils.isEmpty(fullPath))
				continue;
			PhotoCardContent photoCardContent = new PhotoCardContent();
			photoCardContent.setFilePath(FileManager.getFilepathFromFullpath(fullPath));
			photoCardContent.setFileName(FileManager.getFilenameFromFullpath(fullPath));
			photoCardContent.setPositionX(photoInfo.getX());
			photoCardContent.setPositionY(photoInfo.getY());
			photoCardContent.setRotate(photoInfo.getRotate());
			photoCardContent.setScale(photoInfo.getScale());
			contentsList.add(photoCardContent);
		}
		photoCard.setPhotoCardContentList(contentsList);
		
		ArrayList<StickerContent> stickerContentsList = new ArrayList<StickerContent>();
		ArrayList<Sticker> srcStickerList = cardListData.getNormalStikerList();
		StickerContent stickerContent;
		for(Sticker stiker : srcStickerList){
			stickerContent = new StickerContent();
			stickerContent.setFileName(FileManager.getFilenameFromFullpath(stiker.getStikerPath()));
			stickerContent.setFilePath(FileManager.getFilepathFromFullpath(stiker.getStikerPath()));
			stickerContent.setPositionX(stiker.getX());
			stickerContent.setPositionY(stiker.getY());
			stickerContent.setRotate(stiker.getRotate());
			stickerContent.setScale(stiker.getScale());
			stickerContent.setStickerType(stiker.getStickerType());
			stickerContentsList.add(stickerContent);
		}
		
		// The border entry is appended only when a border exists, so it is always the last sticker
		// entry.
		stickerContent = new StickerContent();
		Sticker borderStiker = cardListData.getBorderStiker();
		if(borderStiker != null){
			stickerContent.setFileName(FileManager.getFilenameFromFullpath(borderStiker.getStikerPath()));
			stickerContent.setFilePath(FileManager.getFilepathFromFullpath(borderStiker.getStikerPath()));
			stickerContent.setStickerType(borderStiker.getStickerType());
			stickerContentsList.add(stickerContent);
		}
		
		photoCard.setStickerContentList(stickerContentsList);
		photoCard.setPhotoFrame(cardListData.getImgCnt());
		photoCard.setMessage(cardListData.getMessage());
		// Reads the colour from the first default content, so the card needs at least one;
		// convertDraftData always adds one.
		photoCard.setMessageColor(cardListData.getSpceDefContents().get(0).getColorCode());
		photoCard.setMediaName(FileManager.getFilenameFromFullpath(cardListData.getAudioPath()));
		photoCard.setMediaPath(FileManager.getFilepathFromFullpath(cardListData.getAudioPath()));
		if(null != mDraftCard)
			DraftBoxManager.update(this, mDraftCard.getEcardSeq(), mDraftCard.getContentsDir(), photoCard);
		else
			DraftBoxManager.add(this, photoCard);
	}

	/**
	 * Fills the shared RecodeBean with the page index, pager, panel view and record button before
	 * constructing CustomVoiceRecode, which receives that bean.
	 */
	private void initVoiceRecView(View view) {

		mRecodeData.setSelectPageIndex(mCurPagePositon);
		mRecodeData.setViewPager(mMainViewPager);
		mRecodeData.setRecContainer(view);
		mRecodeData.setButtonRec(mBtnRec);

		mRecode = new CustomVoiceRecode(this, mRecodeData);
	}
	
	@Override
	public void onBackPressed() {
		// bottom layout show 일 때
		if (mBottomAniContainer.isShown()) {
			switch (mViewModeBottom) {
				case VIEW_MODE_BOTTOM_REC:
					mRecode.refresh();
					mBtnRec.setSelected(false);
					break;
				case VIEW_MODE_BOTTOM_STICKER:
					mBtnSticker.setSelected(false);
					break;
			}
			mBottomAniContainer.setVisibility(View.GONE);
			isBottomUp = false;
		} else {
			// With nothing entered, the activity closes without asking.
			if(hasSavedData() == false){
				// 작성 된 입력 값이 없으면 저장체크 없이 종료

				super.onBackPressed();
			}else{
				// 작성 된 입력 값이 있으면 저장
				cleanStickerTouchMode();
				
				// The "ecard_auto_save" preference skips the dialog: the card is saved, a toast is
				// shown and the activity finishes.
				if(PrefrenceUtil.getBooleanSharedPreference(this, "ecard_auto_save")==true){
					saveCard();
					Toast.makeText(ECardPhotoActivity.this,	getString(R.string.ecard_popup_autosave), Toast.LENGTH_SHORT).show();
					finish();
					
				}else{
					EcardPopupDialog saveDialog = new EcardPopupDialog(ECardPhotoActivity.this, 3);
					saveDialog.setTitle(getString(R.string.ecard_popup_save));
					// Right button saves then finishes, left finishes without saving, and the
					// checkbox stores the auto-save preference for later exits.
					saveDialog.setOnPopupListener(new EcardPopupDialog.OnPopupListener() {
	
						@Override
						public void onPopupRightButton() {
							// "예", 카드저장
							Toast.makeText(getBaseContext(), R.string.ecard_storage_save, Toast.LENGTH_SHORT).show();
							saveCard();
							finish();
						}
	
						@Override
						public void onPopupLeftButton() {
							// "아니오", 저장 안 하고 종료
							finish();
						}
	
						@Override
						public void onPopupChecked(boolean isCheckAutoSave) {
							PrefrenceUtil.putSharedPreference(ECardPhotoActivity.this, "ecard_auto_save", isCheckAutoSave) ;
						}
					});
					saveDialog.show();
				}
			}
		}
	}

	/**
	 * 임시 저장 카드 데이터로 초기 세팅
	 * @param data
	 */
	private void initEcardData(final CardListData data) 
	{
		// Draft path: a one-card list is built and shared with the recorder data, then the
		// adapter, the recorder and the first page are set up immediately. The saved content is
		// drawn 200 ms later.
		mCardList = new ArrayList<CardListData>();
		mCardList.add(data);

		mRecodeData.setCardList(mCardList);

		setMainAdapter();
		initVoiceRecView(mBottomRecContainer);
		setPageChage(mCurPagePositon);
		
		// 잠시 후 뷰에 반영한다.
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				setViewData(data);
			}
		},200);
	}
		
	/**
	 * Server path: the card at the intent's index is taken from the full response, and the index
	 * drops to 0 because mCardList now holds only that card. For example, index 4 picks the fifth
	 * card, which then sits at position 0.
	 */
	private void initEcardData() {
		if (mCardListResponse != null) {
			/*
			 * 카드 리스트는 전체를 가지고 있지만, 프로그램상 으로는 사용하지 않도록 처리 
			 * 선택 된 객체만 리스트로 컨트롤하게함.(Fragment 전부 제어하지 않게)
			 */
			mCardList = new ArrayList<CardListData>();
			ArrayList<CardListData> list = mCardListResponse.getData().getSpceDefFrame();
			mCardList.add(list.get(mCurPagePositon));
			mCurPagePositon = 0;
			mRecodeData.setCardList(mCardList);
		}

		// Frame ids are generated here for server cards; draft cards already got them in
		// convertDraftData.
		for (CardListData cardData : mCardList) {
			initEcardDataView(cardData);
		}

		setMainAdapter();
		initVoiceRecView(mBottomRecContainer);
		
		// 잠시 후 페이지를 설정한다.
		Handler mHandler = new Handler();
		mHandler. postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// The first page is selected 100 ms after the adapter is set, and
				// mPhotoCardFragement stays null until then.
				setPageChage(mCurPagePositon);				
			}
		}, 100);
	}

	// 스티커
	private void initStickerData() {
		// Without a response the previous group list, possibly null, is handed to the panel again.
		if (mStickerResponse != null) { 
			// 처음 초기에는 그룹만 받아서 처리한다.
			mStickerGrpList = mStickerResponse.getData().getSpceDefStickerGrp();
		}
		setStickerData();
	}
	
    // 스티커 그룹 처리
	private void setStickerData() {
		// The panel receives the group list and refreshes its display.
		mBottomStickerContainer.setStickerDataList(mStickerGrpList);
		mBottomStickerContainer.notifiyDataSetChanged();
	}

	@Override
	public void onSucess(int reqId, Object obj) {
		Log.e(TAG, "HTTP Response onSucess reqId : " + reqId);

		switch (reqId) {
		case 1001: // 템플릿 리스트
			mCardListResponse = (GetCardListResponse) obj;
			Log.e(TAG, "HTTP Response onSucess response : " + mCardListResponse.toString());
			
			// For a draft, the card list is only used to copy the server URL onto the draft card
			// with the same id, and the fragment reloads its template when it exists; no sticker
			// request is chained here.
			if(null != mDraftCard) {
				ArrayList<CardListData> list = mCardListResponse.getData().getSpceDefFrame();
				CardListData data = mCardList.get(0);
				
				for (CardListData listData : list) {
					if(listData.getId() == data.getId()) {
						data.setDefUrl(listData.getDefUrl());
						mCardList.set(0, data);
						
						if(null != mPhotoCardFragement)
							mPhotoCardFragement.notifyTemplate();
						
						break;
					}
				}
				break;
			} else {
				new GetStickerGroupRequest(this, 1004, this).execute();			
				break;
			}
		case 1004: // 스티커 그룹 리스트 
			mStickerResponse = (GetStickerGroupResponse) obj;
			Log.e(TAG, "HTTP Response onSucess response : " + mStickerResponse.toString());

			// Stickers are set up before the card data in both branches, so the panel is filled
			// before the first page is wired.
			if(null != mDraftCard) {
				initStickerData();
				CardListData cardList = convertDraftData(mDraftCard);
				initEcardData(cardList);
				break;
			} else {
				initStickerData();
				initEcardData();
				break;					
			}
		}
	}

	@Override
	public void onFailed(int reqId, Object obj) {
		// Any failed request, whatever its id, logs the message and closes the activity.
		switch (reqId) {
		default:
			mErrorMsg = (String)obj;
			Log.e(TAG, "HTTP Response onFailed reqId : " + reqId + ", errorMsg : " + mErrorMsg);
			finish();			
		}
	}
}

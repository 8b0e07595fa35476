/*
 * Shows one message card in a pager. It inflates the layout, paints the card's template image as
 * the card background, either from local template storage or downloaded with Volley and then
 * saved, and tints the message box from the card's first detail color code. A global layout
 * listener estimates whether the soft keyboard is up and toggles the message box frame and length
 * counter to match. captureTemplateBitmap renders the card view into a bitmap at the template's
 * pixel size on the UI thread. It writes that bitmap to a file in the background, then restores
 * the editing decorations.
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
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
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
import com.renrilia.ecard.util.BitmapUtil;
import com.renrilia.ecard.util.ViewBindHelper;
import com.renrilia.ecard.util.ViewSizeUtils;

/**
 * Non-default constructors carry the card data; a fragment the framework recreated through the
 * empty one gets its data, position and callback again from the pager through setCardData.
 */
@SuppressLint("ValidFragment")
public class EcardMessageCardFragment extends Fragment {
	/**
	 * Card root view; its background holds the template, and it is the view that gets rendered
	 * into the captured bitmap.
	 */
	private View mCardView = null;
	private EditText mEtMessage;
	private RelativeLayout mEditViewLayout;
	private TextView mTvMessageSize;
	private ImageView mIvAudioPlay;
	private ImageView mIvBenefit = null;
	private CardListData mCardData = null;
	private TextView mTitleText = null;
	private View createView;
	/**
	 * Written only by the layout listener on every layout pass; the card's click handler reads it.
	 */
	private boolean isKeyPadShow = false;
	private CardFragmentCallback mCallback;
	private int mPosition;
	/**
	 * Becomes true only once a template bitmap has been applied as background, from storage or the
	 * network; isPrepareCapture reports it.
	 */
	private boolean isTempletDown = false;
	private CusProgressDialog mProgressDialog = null;
	/**
	 * Pixel size of the applied template bitmap, 0 until one is applied; CaptureTask passes these
	 * as the capture size.
	 */
	private int nWidth = 0;
	private int nHeight = 0;

	public EcardMessageCardFragment() {}

	public EcardMessageCardFragment(CardListData cardData) {
		mCardData = cardData;
	}

	public EcardMessageCardFragment(CardListData cardData, int position,
			CardFragmentCallback callback) {
		mCallback = callback;
		mCardData = cardData;
		mPosition = position;
	}

	/**
	 * Before onCreateView this only stores the values and init picks them up later; once a view
	 * exists it rebinds that view to the new card at once.
	 */
	public void setCardData(CardListData cardData, int position,
			CardFragmentCallback callback) {
		mCallback = callback;
		mCardData = cardData;
		mPosition = position;

		if (createView != null) {
			init(createView);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is not attached here; the containing pager adds the returned view itself.
		createView = inflater.inflate(R.layout.ecard_item_message_card, container, false);
		init(createView);
		
		return createView;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * With null card data only the card view, message box and its layout are looked up, so the
	 * counter, audio, benefit and title views stay null and no listeners are registered.
	 */
	private void init(final View view) {
		mCardView = (View) view.findViewById(R.id.ecard_message_cardview);
		mEtMessage = (EditText) view
				.findViewById(R.id.ecard_message_card_message_contents);
		mEditViewLayout = (RelativeLayout) view
				.findViewById(R.id.ecard_message_card_editView);

		if (mCardData != null) {
			// Only the first detail entry is read. Example: a color code of "#FFFFFF" parses to
			// 0xffffffff, so the text turns white and the "_b" box is used; colors other than the
			// two checked keep the layout's own box background.
			CardDetailData detailData = (CardDetailData) mCardData
					.getSpceDefContents().get(0);
			if (detailData != null) {
				int colorIndx = Color.parseColor(detailData.getColorCode());
				mEtMessage.setTextColor(colorIndx);
				if(colorIndx == Color.parseColor("#ffffffff")) {
					mEditViewLayout.setBackgroundResource(R.drawable.ecard_text_box_message_b);
				} else if(colorIndx == Color.parseColor("#ff333333")) {
					mEditViewLayout.setBackgroundResource(R.drawable.ecard_text_box_message);
				}
			} else {
				mEtMessage.setTextColor(Color.BLACK);
			}
			mTvMessageSize = (TextView) view
					.findViewById(R.id.ecard_message_card_message_contents_size);
			mIvAudioPlay = (ImageView) view
					.findViewById(R.id.ecard_message_card_AudioPlay);
			mIvBenefit = (ImageView) view.findViewById(R.id.image_benefit);

			mTitleText = (TextView) view
					.findViewById(R.id.ecard_messge_card_body_title);
			// The callback fires with the stored pager position before the template, title and
			// badge are applied.
			if (mCallback != null) {
				mCallback.OnCreateDone(mPosition);
			}

			notifyTemplate();
			mTitleText.setText(mCardData.getDefTitle().trim());
			if (mCardData.isNew()) {
				mIvBenefit.setVisibility(View.VISIBLE);
				mIvBenefit
						.setImageResource(R.drawable.ecard_ion_benefit_new_s);
			} else if (mCardData.isHot()) {
				mIvBenefit.setVisibility(View.VISIBLE);
				mIvBenefit
						.setImageResource(R.drawable.ecard_ion_benefit_hot_s);
			} else
				mIvBenefit.setVisibility(View.GONE);
			// Matched by the removal in onDestroyView.
			mEditViewLayout.getViewTreeObserver().addOnGlobalLayoutListener(mlayoutListener);
			// Tapping the card outside the message box hides the keyboard when it is shown; it
			// never opens it.
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(isKeyPadShow) {
						showHideKeypad(!isKeyPadShow);
					}	
				}
			});
		}

	}

	/**
	 * The local lookup is keyed by the template image path. On a miss, or a null bitmap from
	 * storage, the default URL is fetched and the result is saved under that URL.
	 */
	public void notifyTemplate() {
		Bitmap bmp = null;
		if (TemplateManager.hasTemplet(Card.CardType.MessageCard, mCardData.getTemplatImgPath())) {
			bmp = TemplateManager.getBitmap(Card.CardType.MessageCard, mCardData.getTemplatImgPath());

			if (bmp != null) {
				ViewSizeUtils.setScaleHeight(mCardView,
						new BitmapUtil.Size(bmp.getWidth(), bmp.getHeight()));
				Drawable drawable = new BitmapDrawable(getResources(), bmp);
				BitmapUtil.setViewBackground(mCardView, drawable);

				isTempletDown = true;
				nWidth =  bmp.getWidth();
				nHeight = bmp.getHeight();
			}
		}
		
		if (bmp == null) {
			ImageRequest ir = new ImageRequest(mCardData.getDefUrl(),
					new Response.Listener<Bitmap>() {

						@Override
						public void onResponse(Bitmap bmp) {
							// The response can arrive after the fragment has detached;
							// getResources would then throw, so the bitmap is dropped.
							if (getActivity() != null) {
								ViewSizeUtils.setScaleHeight(mCardView,
										new BitmapUtil.Size(bmp.getWidth(), bmp
												.getHeight()));
								Drawable drawable = new BitmapDrawable(
										getResources(), bmp);
								BitmapUtil.setViewBackground(mCardView,
										drawable);
								TemplateManager.saveTemplate(Card.CardType.MessageCard, bmp, mCardData.getDefUrl());
								isTempletDown = true;
								nWidth =  bmp.getWidth();
								nHeight = bmp.getHeight();
							}
						}
					}, 0, 0, null, null);
			// Width and height 0 ask Volley for the full-size image; with a null error listener a
			// failed request just leaves the card without a template.
			NetworkManager.getInstance(getActivity()).getQueue().add(ir);
		}
	}

	private ViewTreeObserver.OnGlobalLayoutListener mlayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {

			Rect r = new Rect();
			mEditViewLayout.getWindowVisibleDisplayFrame(r);

			// Keyboard height is estimated as root view height minus the visible frame bottom.
			// Example: root 1920 and bottom 1100 give 820, above 288 (15%), so shown; bottom 1800
			// gives 120, counted as hidden, which lets bars such as the navigation bar not count.
			int screenHeight = mEditViewLayout.getRootView().getHeight();
			int keypadHeight = screenHeight - r.bottom;

			// keypad counts as shown once it covers more than 15% of the screen
			if (keypadHeight > screenHeight * 0.15) {
				isKeyPadShow = true;
				setEditState(isKeyPadShow);
			} else {
				isKeyPadShow = false;
				setEditState(isKeyPadShow);
			}
		}
	};
	private CaptureTask mCaptureTask = null;
	/**
	 * Needs an attached activity, because getActivity supplies the input method service.
	 */
	private void showHideKeypad(boolean isShow) {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
			      Context.INPUT_METHOD_SERVICE);
		
		if(isShow) {
			imm.showSoftInput(mEtMessage, 0);
		} else {
			imm.hideSoftInputFromWindow(mEtMessage.getWindowToken(), 0);
		}
	}
	public boolean isPrepareCapture() {
		return isTempletDown;
	}
	/**
	 * Only one capture runs at a time; calls made while a task is pending are ignored until
	 * onPostExecute clears mCaptureTask.
	 */
	public void captureTemplateBitmap(String filename) {
		if(mCaptureTask == null) {
			mCaptureTask = new CaptureTask();
			mCaptureTask.execute(new String[] {filename});
		}
	}
	
	/**
	 * With text present, the frame and counter show only while the keyboard is up. An empty
	 * message always keeps them visible, so the hint box stays outlined.
	 */
	private void setEditState(boolean isShow) {
		if(mEtMessage.getText().length() > 0) {
			if(isShow) {
				mEditViewLayout.setBackgroundResource(getBoxBackground());
				mTvMessageSize.setVisibility(View.VISIBLE);
			} else {
				mEditViewLayout.setBackgroundResource(android.R.color.transparent);
				mTvMessageSize.setVisibility(View.GONE);
			}
		} else {
			mEditViewLayout.setBackgroundResource(getBoxBackground());
			mTvMessageSize.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The "_b" box goes with white text, the plain box with any other color.
	 */
	private int getBoxBackground() {
		return mEtMessage.getCurrentTextColor() == Color.WHITE
				? R.drawable.ecard_text_box_message_b : R.drawable.ecard_text_box_message;
	}

	public View getCreateView() {
		return createView;
	}

	public EditText getEditViewMessage() {
		return mEtMessage;
	}

	public TextView getTextViewMessageSize() {
		return mTvMessageSize;
	}

	public void setTextViewMessageSize(String size) {
		mTvMessageSize.setText(size);
	}

	public ImageView getAudioPlay() {
		return mIvAudioPlay;
	}

	public interface CardFragmentCallback {
		public void OnCreateDone(int position);
	}

	/**
	 * Removing the listener stops layout passes from touching views after this view is gone;
	 * isAlive is checked because removal from a dead observer throws.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(mCardView != null) {
			ViewBindHelper.unbindReferences(mCardView);
		}
		if(mEditViewLayout != null) {
			ViewTreeObserver observer = mEditViewLayout.getViewTreeObserver();
			if(observer.isAlive()) {
				observer.removeGlobalOnLayoutListener(mlayoutListener);
			}
		}
	}
	/**
	 * Strips the editing decorations before rendering, so the saved image holds the template and
	 * the message text only, then puts them back.
	 */
	class CaptureTask extends AsyncTask<String, Integer, Boolean> {
		Bitmap bmp;
		boolean isVisible = false;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			mProgressDialog = new CusProgressDialog(getActivity());
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
			final View audioview = createView.findViewById(R.id.ecard_message_card_AudioPlay);
			final View ll_editView = createView.findViewById(R.id.ecard_message_card_editView);
			final TextView editview = (TextView) createView.findViewById(R.id.ecard_message_card_message_contents);
			final View editSize = createView.findViewById(R.id.ecard_message_card_message_contents_size);
			ll_editView.setBackgroundResource(android.R.color.transparent);
			editview.setHint("");
			editview.setCursorVisible(false);
			editSize.setVisibility(View.INVISIBLE);
			if(audioview.getVisibility() == View.VISIBLE) {
				isVisible = true;
				audioview.setVisibility(View.INVISIBLE);
			}
			// The view is drawn into a bitmap here on the UI thread, where view drawing must
			// happen; only the file write goes to the background thread.
			bmp = ImageFilter.getViewBitmap(mCardView, nWidth, nHeight);
		}
		@Override
		protected Boolean doInBackground(String... params) {
			BitmapUtil.saveBitmapFile(params[0], bmp);			
			// The result carries nothing; onPostExecute ignores it.
			return null;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			final View audioview = createView.findViewById(R.id.ecard_message_card_AudioPlay);
			final View ll_editView = createView.findViewById(R.id.ecard_message_card_editView);
			final TextView editview = (TextView) createView.findViewById(R.id.ecard_message_card_message_contents);
			final View editSize = createView.findViewById(R.id.ecard_message_card_message_contents_size);
			// The frame is restored from the current text color whether or not the keyboard is
			// shown.
			ll_editView.setBackgroundResource(getBoxBackground());
			editview.setHint(R.string.ecard_messgae_card_message_hint);
			editview.setCursorVisible(true);
			editSize.setVisibility(View.VISIBLE);
			// The audio icon returns only if it was visible when the capture started.
			if(isVisible) {
				audioview.setVisibility(View.VISIBLE);
			}
			
			if(mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mCaptureTask = null;
		}
		
	}
}

/*
 * A confirmation dialog for adding a store to, or removing it from, the user's regular (단골)
 * stores, which sends that change to the server once the user agrees. The views are built by init
 * in the constructor, so the caller fills them afterwards through setPopupTitle, setRegularAdd and
 * setRegularData. The agree button runs requestCEORegular, which sends action "10" to add or "20"
 * to delete, together with ceo_hpc_code. On success the listener receives TYPE_REGULAR_CEO with
 * "1" or "0" and the dialog closes; on error an alert shows the server message and the dialog also
 * closes.
 */
package com.renrilia.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renrilia.R;
import com.renrilia.network.IRequestTaskListener;
import com.renrilia.network.RequestCEORegular;
import com.renrilia.util.LogUtil;
import com.renrilia.util.StringUtils;

public class StoreRegularPopup extends Dialog {
	/**
	 * Callback for a finished request; regular is "1" after an add and "0" after a delete, as
	 * requestCEORegular passes them.
	 */
	public interface OnStoreRegularListener {
		public static final int TYPE_REGULAR_HO = 10000;	//HO 단골업소
		public static final int TYPE_REGULAR_CEO = 20000;	//CEO 단골업소
		
		void onSuccess(int type, String regular);
	}
	
	/**
	 * Cast to Activity for the request and the error alert, so the popup needs an Activity context
	 * whenever the agree button can be pressed.
	 */
	Context mContext = null;
	
	TextView textview_store_regular_popup_title;
	Button btn_store_regular_popup_close;
	TextView textview_store_regular_popup_store_name;
	Button btn_store_regular_popup_bottom_disagree;
	Button btn_store_regular_popup_bottom_agree;
	TextView textview_store_regular_popup_content_text1;
	TextView textview_store_regular_popup_content_text2;
	
	View.OnClickListener mOnClickListener;
	
	String ownerId = "";
	String store_code = "";
	String brand_code = "";
	String ceo_hpc_code = "";
	OnStoreRegularListener mOnStoreRegularListener;
	
	/**
	 * Starts in add mode; setRegularAdd changes it together with the texts, and requestCEORegular
	 * reads it to choose both the action code and the result string.
	 */
	boolean isAdd = true;
	
	public StoreRegularPopup(Context context) {
		this(context, R.style.CustomDialog);
	}

	// The theme argument is ignored; the popup always uses CustomDialog.
	public StoreRegularPopup(Context context, int theme) {
		super(context, R.style.CustomDialog);
		this.mContext = context;
		init();
	}
	
	public void setOnStoreRegularListener(OnStoreRegularListener l) {
		this.mOnStoreRegularListener = l;
	}
	
	public void setPopupTitle(String brandTitle, String store_name) {
		// Example: brandTitle "A" and store_name "B" show as "[A]" on the first line and "B" on
		// the second.
		textview_store_regular_popup_store_name.setText(String.format("[%s]\n%s", brandTitle, store_name));
	}
	
	boolean isHappyOrder = false;
	/**
	 * Must run before agree is pressed, because requestCEORegular reads the ceo_hpc_code set here.
	 */
	public void setRegularData(boolean happyorder, String ownerId, String store_code, String brand_code, String ceo_hpc_code) {
		LogUtil.e("happyorder :: "+happyorder);
		LogUtil.e("ownerId :: " + ownerId);
		LogUtil.e("store_code :: " + store_code);
		LogUtil.e("ho_brand_code :: " + brand_code);
		
		this.isHappyOrder = happyorder;
		this.ownerId = ownerId;
		this.store_code = store_code;
		this.brand_code = brand_code;
		this.ceo_hpc_code = ceo_hpc_code;
	}

	private void init() {
		// The views exist only after setContentView, so the lookups below, and every setter that
		// writes to them, depend on this running first.
		setContentView(R.layout.layout_store_regular_popup);
		
		// One listener serves all three buttons and dispatches on the view id.
		mOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch(v.getId()) {
				case R.id.btn_store_regular_popup_close:
					dismiss();
					break;
					
				case R.id.btn_store_regular_popup_bottom_agree:
					// No dismiss here: the request callbacks close the popup once the server
					// answers.
					requestCEORegular();
					break;
					
				case R.id.btn_store_regular_popup_bottom_disagree:
					dismiss();
					break;
				}
			}
		};
		
		textview_store_regular_popup_title = (TextView) findViewById(R.id.textview_store_regular_popup_title);
		btn_store_regular_popup_close = (Button) findViewById(R.id.btn_store_regular_popup_close);
		textview_store_regular_popup_store_name = (TextView) findViewById(R.id.textview_store_regular_popup_store_name);
		btn_store_regular_popup_bottom_disagree = (Button) findViewById(R.id.btn_store_regular_popup_bottom_disagree);
		btn_store_regular_popup_bottom_agree = (Button) findViewById(R.id.btn_store_regular_popup_bottom_agree);
		
		textview_store_regular_popup_content_text1 = (TextView) findViewById(R.id.textview_store_regular_popup_content_text1);
		textview_store_regular_popup_content_text2 = (TextView) findViewById(R.id.textview_store_regular_popup_content_text2);
		
		btn_store_regular_popup_close.setOnClickListener(mOnClickListener);
		btn_store_regular_popup_bottom_agree.setOnClickListener(mOnClickListener);
		btn_store_regular_popup_bottom_disagree.setOnClickListener(mOnClickListener);
	}
	
	public void setRegularAdd(boolean isAdd) {
		this.isAdd = isAdd;
		
		if(isAdd) {
			textview_store_regular_popup_title.setText(getContext().getString(R.string.store_regular_title_add));
			textview_store_regular_popup_content_text1.setText(getContext().getString(R.string.store_regular_add_text1));
			textview_store_regular_popup_content_text2.setText(getContext().getString(R.string.store_regular_add_text2));
		} else {
			textview_store_regular_popup_title.setText(getContext().getString(R.string.store_regular_title_delete));
			textview_store_regular_popup_content_text1.setText(getContext().getString(R.string.store_regular_delete_text1));
			textview_store_regular_popup_content_text2.setText(getContext().getString(R.string.store_regular_delete_text2));
		}
	}
	
	private void requestCEORegular() {
		// If the code is empty or a single space, no request is sent, so pressing agree does
		// nothing and the popup stays open.
		if(StringUtils.isEmpty(ceo_hpc_code) || " ".equalsIgnoreCase(ceo_hpc_code)) {
			return;
		}
		
		RequestCEORegular request = new RequestCEORegular(mContext);
		request.setRequestTaskListener(new IRequestTaskListener<Object>() {

			@Override
			public void onPreExecute() {
				
			}

			@Override
			public void onSuccess(Object data) {
				// The listener is optional; the dialog closes whether or not one is set.
				if(mOnStoreRegularListener != null) {
					mOnStoreRegularListener.onSuccess(OnStoreRegularListener.TYPE_REGULAR_CEO, isAdd?"1":"0");
				}
				
				dismiss();
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				// The alert is shown on mContext's activity with the message from the request and
				// is closed by its own button; it stays up after this popup is dismissed.
				AlertMessage.show((Activity) mContext, mContext.getString(R.string.dialog_title), errorMessage, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				
				dismiss();
			}
		});
		
		// The same code is sent in both cases; only the action code differs.
		if(isAdd) {	//단골업소등록
			request.execute((Activity) mContext, "10", ceo_hpc_code);
		} else {	//단골업소삭제
			request.execute((Activity) mContext, "20", ceo_hpc_code);
		}
	}

}

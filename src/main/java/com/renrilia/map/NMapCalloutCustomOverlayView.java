/*
 * Builds the info bubble shown for a map overlay item. It inflates a layout into this view, fills
 * up to three text fields from the item's title, and sends taps on the bubble to the listener held
 * by the base class.
 */
package com.renrilia.map;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renrilia.R;
import com.nhn.android.maps.NMapOverlay;
import com.nhn.android.maps.NMapOverlayItem;
import com.nhn.android.maps.overlay.NMapPOIitem;

public class NMapCalloutCustomOverlayView extends NMapCalloutOverlayView {

	private View mCalloutView;

	private TextView mCalloutTitle;
	private TextView mCalloutTel;
	private TextView mCalloutAddress;

	private final View.OnClickListener callOutClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Taps are ignored until a listener is set; the view argument passed on is null.
			if (mOnClickListener != null) {
				mOnClickListener.onClick(null, mItemOverlay, mOverlayItem);
			}
		}
	};

	public NMapCalloutCustomOverlayView(Context context,
			NMapOverlay itemOverlay, NMapOverlayItem overlayItem,
			Rect itemBounds) {
		super(context, itemOverlay, overlayItem, itemBounds);

		// set layout
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.callout_overlay_view, this, true);

		mCalloutView = (View) findViewById(R.id.callout_overlay);

		mCalloutTitle = (TextView) mCalloutView.findViewById(R.id.callout_title);
		mCalloutAddress = (TextView) mCalloutView.findViewById(R.id.callout_address);
		mCalloutTel = (TextView) mCalloutView.findViewById(R.id.callout_tel);
		
		mCalloutView.setOnClickListener(callOutClickListener);

		// set callout content
		String description = overlayItem.getTitle();
		
		// The title is split on "/". For example, "Store/Addr/Tel" fills the title, address and
		// phone fields; "Store/Addr" leaves the phone unset; parts after the third are ignored.
		// Trailing empty parts are dropped, so "Store//" fills only the title.
		String[] strList = description.split("/");
		
		for(int i =0; i<strList.length; i++){
			if(i == 0){
				mCalloutTitle.setText(strList[0]);
			}else if(i == 1){
				mCalloutAddress.setText(strList[1]);
			}else if(i == 2){
				mCalloutTel.setText(strList[2]);
			}
		}

		if (overlayItem instanceof NMapPOIitem) {
			NMapPOIitem poiItem = (NMapPOIitem) overlayItem;
			// The address view is marked selected only for POI items without a right accessory;
			// other items leave it unselected.
			if (poiItem.hasRightAccessory() == false) {
				mCalloutAddress.setSelected(true);
			}
		}

	}

}

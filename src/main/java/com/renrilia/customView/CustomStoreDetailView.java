package com.renrilia.customView;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.nhn.android.maps.NMapOverlayItem;
import com.nhn.android.maps.overlay.NMapPOIdata;
import com.nhn.android.maps.overlay.NMapPOIitem;
import com.renrilia.R;
import com.renrilia.SubWebViewActivity;
import com.renrilia.adapter.StoreListAdapter;
import com.renrilia.manager.LoginManager;

/**
 * The details of a store chosen on the map or in a list, as a store row shows them (its name,
 * addresses, phone to call, distance, favourite), with the link to its order page where it takes
 * orders, and a close button.
 */
public class CustomStoreDetailView extends LinearLayout {

	private final StoreListAdapter adapter;
	private View row;

	public CustomStoreDetailView(Context context) {
		this(context, null);
	}

	public CustomStoreDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		adapter = new StoreListAdapter(context);
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				View bound = adapter.getView(0, row, CustomStoreDetailView.this);
				if (row == null) {
					addView(bound, 0);
					row = bound;
					row.setOnClickListener(orderListener);
				}
			}
		});
		Button close = new Button(context);
		close.setText(R.string.str_close);
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDetailView();
			}
		});
		addView(close);
	}

	/** Shows the store of item, whose title holds the store's record. */
	public void setStoreData(NMapOverlayItem item) {
		NMapPOIdata data = new NMapPOIdata(1, null);
		data.addPOIitem(item.getPoint().getLongitude(), item.getPoint().getLatitude(), item.getTitle(), 0, 0);
		adapter.setNMapPOIdata(data);
		setVisibility(VISIBLE);
	}

	/** The store shown, with its favourite state as last changed here. */
	public NMapPOIitem getStoreData() {
		return (NMapPOIitem) adapter.getItem(0);
	}

	public void closeDetailView() {
		setVisibility(GONE);
	}

	private final OnClickListener orderListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			StoreListAdapter.StoreHolder holder = (StoreListAdapter.StoreHolder) row.getTag();
			if (holder.isHappyOrder) {
				Intent intent = new Intent(getContext(), SubWebViewActivity.class);
				intent.putExtra(SubWebViewActivity.INTENT_DATA_URL, "https://order.example/order/store/detail");
				intent.putExtra(SubWebViewActivity.INTENT_DATA_PARAM, LoginManager.getInstance(getContext()).getUser().getHappyOrderStoreDetailParam(holder.store_code));
				intent.putExtra(SubWebViewActivity.INTENT_DATA_TITLE, getContext().getString(R.string.spc_map_title));
				getContext().startActivity(intent);
			}
		}
	};
}

package com.renrilia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nhn.android.maps.NMapOverlayItem;
import com.nhn.android.maps.maplib.NGeoPoint;
import com.renrilia.common.CommonActivity;
import com.renrilia.customView.CustomStoreDetailView;

/**
 * The details of a store from the store list (latitude, longitude, title: the store's record,
 * marker_id); on leaving it answers the store's favourite state as updateValue.
 */
public class SearchStoreDetailActivity extends CommonActivity {

	CustomStoreDetailView storedetailview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_store_detail);
		Intent intent = getIntent();
		storedetailview = (CustomStoreDetailView) findViewById(R.id.storedetailview);
		storedetailview.setStoreData(new NMapOverlayItem(new NGeoPoint(intent.getDoubleExtra("longitude", 0),
				intent.getDoubleExtra("latitude", 0)), intent.getStringExtra("title"), null, null));
		findViewById(R.id.btn_navigation_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void finish() {
		String[] store = storedetailview.getStoreData().getTitle().split("/");
		setResult(RESULT_OK, new Intent().putExtra("updateValue", store.length > 10 ? store[10] : "0"));
		super.finish();
	}
}

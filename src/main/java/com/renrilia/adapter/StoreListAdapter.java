/*
 * Shows store search results held as map POI items, where each item's title is a slash-separated
 * record that the adapter both reads for display and rewrites to record regular-store status.
 * getView splits the title and fills a recycled row by field index. The favorite icon opens
 * StoreRegularPopup, whose success callback rewrites the tapped item's title through
 * setRegularStore and refreshes the list. The other setRegularStore overload lets another adapter
 * find a row by store code and brand code and update it the same way. Indexes 5 and 6 identify a
 * store, and indexes 9, 10 and 12 carry its regular-store state.
 */
package com.renrilia.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrilia.R;
import com.renrilia.data.UserData;
import com.renrilia.manager.LoginManager;
import com.renrilia.ui.StoreRegularPopup;
import com.renrilia.util.LogUtil;
import com.renrilia.util.StringUtils;
import com.nhn.android.maps.overlay.NMapPOIdata;
import com.nhn.android.maps.overlay.NMapPOIitem;

public class StoreListAdapter extends BaseAdapter {
	
	/**
	 * Null until setNMapPOIdata is called; getCount and getItem then report an empty list.
	 */
	NMapPOIdata searchPoiData;
	Context mContext;
	
	public StoreListAdapter(Context context) {
		mContext = context;
	}
	
	public void setNMapPOIdata(NMapPOIdata poidata){
		searchPoiData=poidata;
		notifyDataSetChanged();
	}

	/**
	 * Rebuilds the title from its first 12 fields, writes value into both index 9 and index 10,
	 * and appends Y at index 12 when value is "1", otherwise N; e.g. value "1" ends the record
	 * with "/1/1/<field 11>/Y". The title must have at least 12 fields or indexing throws, and
	 * anything after index 11 is replaced.
	 */
	public void setRegularStore(final int regularType, final NMapPOIitem item, final String value) {
		final String store_infos[] = item.getTitle().split("/");
		String favorite = "N";
		if (value.equalsIgnoreCase("1")) {
			favorite = "Y";
		}

		String title = store_infos[0] + "/" +
				store_infos[1] + "/" +
				store_infos[2] + "/" +
				store_infos[3] + "/" +
				store_infos[4] + "/" +
				store_infos[5] + "/" +
				store_infos[6] + "/" +
				store_infos[7] + "/" +
				store_infos[8] + "/" +
				value + "/" +
				value + "/" +
				store_infos[11] + "/" +
				favorite;
		
		item.setTitle(title);
		
		notifyDataSetChanged();
	}
	public void setRegularStore(final int regularType, String store_code, String brand_code, final String value) {
		// Scans the rows in order and updates only the first whose store code (index 5) and brand
		// code (index 6) match ignoring case; a title too short to read is logged and skipped.
		for (int i = 0; i < getCount(); i++) {
			final NMapPOIitem item = (NMapPOIitem) getItem(i);
			final String store_infos[] = item.getTitle().split("/");
			try {
				if (store_infos[5].equalsIgnoreCase(store_code) && store_infos[6].equalsIgnoreCase(brand_code)) {
					setRegularStore(regularType, item, value);
					break;
				}
			} catch (Exception e) {
				LogUtil.e(e);
			}
		}
	}
	
	@Override
	public int getCount() {
		
		
		return searchPoiData==null?0:searchPoiData.count();
	}

	@Override
	public Object getItem(int position) {
		
		return searchPoiData == null ? null : searchPoiData.getPOIitem(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public class StoreHolder {
		TextView textview_store_listitem_title;
		TextView textview_store_listitem_address_zibun;
		TextView textview_store_listitem_tel;
		
		TextView textview_store_listitem_distance;
		TextView textview_store_listitem_address;
		
		ImageView imageview_store_listitem_favorite;
		
		ImageView imageview_store_listitem_tel_icon;
		ImageView imageview_store_listitem_happyorder_icon;
		TextView textview_store_listitem_happyorder;

		public boolean isHappyOrder = false;
		public String store_code = "";
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		StoreHolder holder;
		
		// Views are looked up once per inflated row and kept in the tag, so recycled rows reuse
		// the holder.
		if (convertView == null) {
			holder = new StoreHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_store_listitem, null);
			
			holder.textview_store_listitem_title = (TextView)convertView.findViewById(R.id.textview_store_listitem_title);
			holder.textview_store_listitem_distance = (TextView)convertView.findViewById(R.id.textview_store_listitem_distance);
			holder.textview_store_listitem_address = (TextView)convertView.findViewById(R.id.textview_store_listitem_address);
			holder.textview_store_listitem_address_zibun = (TextView)convertView.findViewById(R.id.textview_store_listitem_address_zibun);
			holder.imageview_store_listitem_tel_icon = (ImageView)convertView.findViewById(R.id.imageview_store_listitem_tel_icon);
			holder.textview_store_listitem_tel = (TextView)convertView.findViewById(R.id.textview_store_listitem_tel);
			holder.imageview_store_listitem_happyorder_icon = (ImageView)convertView.findViewById(R.id.imageview_store_listitem_happyorder_icon);
			holder.textview_store_listitem_happyorder = (TextView)convertView.findViewById(R.id.textview_store_listitem_happyorder);
			holder.imageview_store_listitem_favorite = (ImageView)convertView.findViewById(R.id.imageview_store_listitem_favorite);
			
			convertView.setTag(holder);
		}else{
			holder = (StoreHolder)convertView.getTag();
		}
		
	// Clears text and the favorite icon first, because a recycled row still shows the previous
	// store and fields missing from a short title would otherwise keep old values.
	holder.textview_store_listitem_title.setText("");
	holder.textview_store_listitem_address_zibun.setText("");
	holder.textview_store_listitem_tel.setText("");
	holder.textview_store_listitem_distance.setText("");
	holder.textview_store_listitem_address.setText("");
	holder.imageview_store_listitem_favorite.setBackgroundResource(R.drawable.icon_store_off);

		final NMapPOIitem data = (NMapPOIitem) getItem(position);
		if (data != null) {
			final String store_infos[] = data.getTitle().split("/");
			
			// Fills views by field index. The index 0 branch also reads index 8 as the store name,
			// and the index 7 branch also reads index 11, so a title that reaches index 7 needs at
			// least 12 fields.
			for (int i = 0; i < store_infos.length; i++) {
				if (i == 0) {
					holder.textview_store_listitem_title.setText("[" + store_infos[0] + "] " + store_infos[8]);
				} else if (i == 1) {
					holder.textview_store_listitem_address_zibun.setText(store_infos[1]);
				} else if (i == 2) {
					String tel = store_infos[2].trim();
					if (tel.length() > 0) {
						SpannableString content = new SpannableString(tel);
						content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
						holder.textview_store_listitem_tel.setText(content);
						holder.textview_store_listitem_tel.setVisibility(View.VISIBLE);
					} else {
						// INVISIBLE rather than GONE keeps the row layout unchanged when there is
						// no number.
						holder.textview_store_listitem_tel.setVisibility(View.INVISIBLE);
					}
				} else if (i == 3) {
					//2.66km

					if (StringUtils.isEmpty(store_infos[3]) || "null".equalsIgnoreCase(store_infos[3])) {
						holder.textview_store_listitem_distance.setText("");
					} else {
						holder.textview_store_listitem_distance.setText(store_infos[3]);
					}
					
				} else if (i == 4) {
					holder.textview_store_listitem_address.setText(store_infos[4]);
				} else if (i == 5) {
					holder.store_code = store_infos[5];
				} else if (i == 7) {
					// A blank or single-space value at index 11 hides the regular-store icon
					// entirely.
					if (StringUtils.isEmpty(store_infos[11]) || " ".equalsIgnoreCase(store_infos[11])) {
						holder.imageview_store_listitem_favorite.setVisibility(View.GONE);
					} else {
						holder.imageview_store_listitem_favorite.setVisibility(View.VISIBLE);
					}
					
					// "1" at index 7 shows the happy-order badge and sets the holder flag that the
					// favorite click later reads to choose which status field to check.
					if ("1".equalsIgnoreCase(store_infos[7])) {
						holder.isHappyOrder = true;
						
						holder.imageview_store_listitem_happyorder_icon.setVisibility(View.VISIBLE);
						holder.textview_store_listitem_happyorder.setVisibility(View.VISIBLE);
					} else {
						holder.isHappyOrder = false;
						holder.imageview_store_listitem_happyorder_icon.setVisibility(View.GONE);
						holder.textview_store_listitem_happyorder.setVisibility(View.GONE);
					}
				}
			}
			// 단골
			if ("Y".equalsIgnoreCase(store_infos[12])) {
				holder.imageview_store_listitem_favorite.setBackgroundResource(R.drawable.icon_store_on);
			} else {
				holder.imageview_store_listitem_favorite.setBackgroundResource(R.drawable.icon_store_off);
			}
			
			holder.textview_store_listitem_tel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses the untrimmed field and does not open the dialer for an empty or
					// literal "null" number.
					String tel = store_infos[2];
					if (!StringUtils.isEmpty(tel) && !"null".equalsIgnoreCase(tel)) {
						Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+tel));
				        mContext.startActivity(intent);
					}
				}
			});
			
			// The listener reads the holder at click time; a holder stays with its view and the
			// listener is replaced on each bind, so the flag matches the row shown.
			final StoreHolder finalHolder = holder;
			holder.imageview_store_listitem_favorite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserData userData = LoginManager.getInstance(mContext).getUser();
					StoreRegularPopup popup = new StoreRegularPopup(mContext);
					
					popup.setPopupTitle(store_infos[0], store_infos[8]); // 브랜드네임, 매장명
					popup.setRegularData(finalHolder.isHappyOrder, userData.getUserNoEncode(false), store_infos[5], store_infos[6], store_infos[11]);
					
					if (finalHolder.isHappyOrder) {
						// Happy-order stores use index 9 and others use index 10. "1" means the
						// store is already regular, so the popup opens in removal mode instead of
						// add mode.
						if ("1".equalsIgnoreCase(store_infos[9])) { // s_favorite
							popup.setRegularAdd(false);
						} else {
							popup.setRegularAdd(true);
						}
					} else {
						if ("1".equalsIgnoreCase(store_infos[10])) { // favorite
							popup.setRegularAdd(false);
						} else {
							popup.setRegularAdd(true);
						}
					}
					
					popup.setOnStoreRegularListener(new StoreRegularPopup.OnStoreRegularListener() {
						@Override
						public void onSuccess(int regularType, String updateValue) {
							// Updates the item that was tapped when the popup succeeds, even if
							// the data set has changed since.
							NMapPOIitem item = data;
							setRegularStore(regularType, item, updateValue);
						}
					});
					popup.show();
				}
			});
		}
		return convertView;
	}
}

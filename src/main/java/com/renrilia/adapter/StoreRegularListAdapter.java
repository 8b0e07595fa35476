/*
 * Lists the user's regular stores from a list of string maps and lets the user remove one. The
 * favorite icon opens StoreRegularPopup in removal mode. On success the entry is dropped from the
 * list, the linked StoreListAdapter is told to clear the same store's status, the list refreshes,
 * and the hosting SearchStoreActivity is handed the remaining list. setStoreListAdapter must
 * therefore be called before any removal succeeds, and the context must be a SearchStoreActivity
 * for the final cast.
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
import com.renrilia.SearchStoreActivity;
import com.renrilia.data.UserData;
import com.renrilia.manager.LoginManager;
import com.renrilia.ui.StoreRegularPopup;
import com.renrilia.util.StringUtils;

import java.util.ArrayList;
import java.util.Map;

public class StoreRegularListAdapter extends BaseAdapter {
	
	/**
	 * Null until setRegularData is called. The adapter holds the caller's list object itself, so
	 * removals here change that same list.
	 */
	ArrayList<Map<String, String>> mRegularData;
	Context mContext;
	
	public StoreRegularListAdapter(Context context) {
		mContext = context;
	}
	
	public void setRegularData(ArrayList<Map<String, String>> arrayList){
		mRegularData = arrayList;
		notifyDataSetChanged();
	}
	
	StoreListAdapter mStoreListAdapter;

	public void setStoreListAdapter(StoreListAdapter adapter) {
		mStoreListAdapter = adapter;
	}
	
	@Override
	public int getCount() {

		return mRegularData == null ? 0 : mRegularData.size();
	}

	@Override
	public Object getItem(int position) {

		return mRegularData == null ? null : mRegularData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public class StoreRegularHolder {
		TextView textview_store_regular_listitem_title;
		TextView textview_store_regular_listitem_address_zibun;
		TextView textview_store_regular_listitem_tel;
		
		TextView textview_store_regular_listitem_distance;
		TextView textview_store_regular_listitem_address;
		
		ImageView imageview_store_regular_listitem_favorite;
		
		ImageView imageview_store_regular_listitem_tel_icon;
		ImageView imageview_store_regular_listitem_happyorder_icon;
		TextView textview_store_regular_listitem_happyorder;

		public boolean isHappyOrder = false;
		public String store_code = "";
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The holder is final so the favorite listener can read its happy-order flag at click
		// time; the flag belongs to the view and is reset on each bind.
		final StoreRegularHolder holder;
		
		if (convertView == null) {
			holder = new StoreRegularHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_store_regular_listitem, null);
			
			holder.textview_store_regular_listitem_title = (TextView)convertView.findViewById(R.id.textview_store_regular_listitem_title);
			holder.textview_store_regular_listitem_distance = (TextView)convertView.findViewById(R.id.textview_store_regular_listitem_distance);
			holder.textview_store_regular_listitem_address = (TextView)convertView.findViewById(R.id.textview_store_regular_listitem_address);
			holder.textview_store_regular_listitem_address_zibun = (TextView)convertView.findViewById(R.id.textview_store_regular_listitem_address_zibun);
			holder.imageview_store_regular_listitem_tel_icon = (ImageView)convertView.findViewById(R.id.imageview_store_regular_listitem_tel_icon);
			holder.textview_store_regular_listitem_tel = (TextView)convertView.findViewById(R.id.textview_store_regular_listitem_tel);
			holder.imageview_store_regular_listitem_happyorder_icon = (ImageView)convertView.findViewById(R.id.imageview_store_regular_listitem_happyorder_icon);
			holder.textview_store_regular_listitem_happyorder = (TextView)convertView.findViewById(R.id.textview_store_regular_listitem_happyorder);
			holder.imageview_store_regular_listitem_favorite = (ImageView)convertView.findViewById(R.id.imageview_store_regular_listitem_favorite);
			
			convertView.setTag(holder);
		}else{
			holder = (StoreRegularHolder)convertView.getTag();
		}
		
	// Texts are cleared before binding because a recycled row still shows the previous store.
	holder.textview_store_regular_listitem_title.setText("");
	holder.textview_store_regular_listitem_address_zibun.setText("");
	holder.textview_store_regular_listitem_tel.setText("");
	holder.textview_store_regular_listitem_distance.setText("");
	holder.textview_store_regular_listitem_address.setText("");

		final Map<String, String> item = (Map<String, String>) getItem(position);
		if (item != null) {

			// An ho_store value of "1" shows the happy-order badge and sets the flag that the
			// removal popup is given.
			if ("1".equalsIgnoreCase(item.get("ho_store"))) {
				holder.isHappyOrder = true;
				holder.imageview_store_regular_listitem_happyorder_icon.setVisibility(View.VISIBLE);
				holder.textview_store_regular_listitem_happyorder.setVisibility(View.VISIBLE);
			} else {
				holder.imageview_store_regular_listitem_happyorder_icon.setVisibility(View.GONE);
				holder.textview_store_regular_listitem_happyorder.setVisibility(View.GONE);
				holder.isHappyOrder = false;
			}
			holder.store_code = item.get("store_code");
			
			holder.textview_store_regular_listitem_title.setText("[" + item.get("brand_name") + "]" + item.get("store_name"));
			
			// Concatenating with "" shows the text "null" when the address key is missing, rather
			// than passing null to setText.
			holder.textview_store_regular_listitem_address_zibun.setText("" + item.get("address"));
			
			// A missing "tel" key is treated as an empty number.
			String tel = item.get("tel") == null ? "" : item.get("tel").trim();
			if (tel.length() > 0) {
				// The untrimmed number is shown, while the trimmed copy only decides visibility; a
				// blank number hides the view but keeps its space.
				SpannableString content = new SpannableString(item.get("tel"));
				content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
				holder.textview_store_regular_listitem_tel.setText(content);
				holder.textview_store_regular_listitem_tel.setVisibility(View.VISIBLE);
			} else {
				holder.textview_store_regular_listitem_tel.setVisibility(View.INVISIBLE);
			}
			holder.textview_store_regular_listitem_address.setText("" +  item.get("address_new"));
			
			holder.textview_store_regular_listitem_tel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String tel = item.get("tel");
					// Empty or literal "null" numbers do not open the dialer.
					if (!StringUtils.isEmpty(tel) && !"null".equalsIgnoreCase(tel)) {
						Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+tel));
				        mContext.startActivity(intent);
					}
				}
			});
			
			// The row's map is stored on the icon's tag so the click reads whichever entry the
			// view was last bound to.
			holder.imageview_store_regular_listitem_favorite.setTag(item);
			holder.imageview_store_regular_listitem_favorite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Map<String, String> item = (Map<String, String>) v.getTag();
					UserData userData = LoginManager.getInstance(mContext).getUser();
					StoreRegularPopup popup = new StoreRegularPopup(mContext);
					
					popup.setPopupTitle(item.get("brand_name"), item.get("store_name")); // 브랜드네임, 매장명
					popup.setRegularData(holder.isHappyOrder, userData.getUserNoEncode(false), item.get("store_code"), item.get("ho_brand_code"), item.get("ceo_hpc_code"));
					
					// Every entry here is already regular, so the popup always opens in removal
					// mode.
					popup.setRegularAdd(false);
					
					popup.setOnStoreRegularListener(new StoreRegularPopup.OnStoreRegularListener() {
						@Override
						public void onSuccess(int regularType, String updateValue) {
							// Removes the first map equal to this entry, then passes "0" so the
							// store list writes 0 into its status fields and N into its flag; e.g.
							// the record's tail becomes "/0/0/<field 11>/N".
							mRegularData.remove(item);
							mStoreListAdapter.setRegularStore(regularType, item.get("store_code"), item.get("ho_brand_code"), "0");
							
							// Refreshes this list after the removal; the activity then receives
							// the same, already shortened list.
							notifyDataSetChanged();
							
							((SearchStoreActivity) mContext).setRegularNoitem(mRegularData);
						}
					});
					popup.show();
				}
			});
		}
		return convertView;
	}
}

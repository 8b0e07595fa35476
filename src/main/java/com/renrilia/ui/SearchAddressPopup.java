/*
 * Builds a dialog for choosing a store-search location in one of three modes: area mode with two
 * linked wheels (city, then district), zibun mode with a free-text query, and address-new mode
 * with city and district chosen from list dialogs plus free text. setCityData copies city names
 * and per-city district arrays from the application-wide storeSearchCityList into two parallel
 * arrays, and both the wheels and the list dialogs index into them. mSearchFlag records the active
 * mode and is changed by the tab buttons and the radio group. On OK, the click handler checks the
 * inputs for that mode, puts them in a map under that mode's keys, passes the flag and map to the
 * registered listener, and dismisses the dialog.
 */
package com.renrilia.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrilia.RenriLiaApplication;
import com.renrilia.R;
import com.renrilia.data.CityData;
import com.renrilia.util.LogUtil;
import com.renrilia.util.StringUtils;
import com.renrilia.wheel.ArrayWheelAdapter;
import com.renrilia.wheel.OnWheelChangedListener;
import com.renrilia.wheel.WheelView;

import java.util.HashMap;

public class SearchAddressPopup extends Dialog{
	Context mContext = null;

	LinearLayout linear_search_store_address_popup_tab_parent;
	Button btn_search_store_address_popup_close;
	
	Button btn_search_store_address_popup_tab_area;
	Button btn_search_store_address_popup_tab_address;
	
	RelativeLayout relative_search_store_address_popup_area_parent;
	
	WheelView wheelview_city;
	WheelView wheelview_district;

	LinearLayout linear_search_store_address_popup_address_parent;
	
	RadioGroup radiogroup_search_store_address_popup_area;
	RadioButton radio_search_store_address_popup_area_zibun;
	RadioButton radio_search_store_address_popup_area_address_new;
	EditText edittext_search_store_address_popup;
	LinearLayout linear_search_store_address_popup_address_new_parent;
	RelativeLayout relative_search_store_address_popup_address_new_city;
	RelativeLayout relative_search_store_address_popup_address_new_district;
	TextView textview_search_store_address_popup_address_new_city;
	TextView textview_search_store_address_popup_address_new_district;
	
	Button btn_search_store_address_popup_bottom_close;
	Button btn_search_store_address_popup_ok;


	/**
	 * Parallel arrays: districts[i] holds the district names of cities[i]. Both are rebuilt by
	 * every setCityData call and read by the wheels, the list dialogs and the OK handler.
	 */
	String[] cities ;
	String[][] districts ;
	
	/**
	 * -1 means nothing has been picked yet in address-new mode. Picking a city resets the district
	 * to -1, so an earlier district choice never carries over to another city.
	 */
	int mSelectedCityIndex = -1;
	int mSelectedDistrictIndex = -1;
	
	/**
	 * Starts in area mode to match the area tab, which init marks as selected.
	 */
	int mSearchFlag = SEARCH_FLAG_AREA;
	
	public static final int SEARCH_FLAG_AREA = 100;
	public static final int SEARCH_FLAG_ZIBUN = 200;
	public static final int SEARCH_FLAG_ADDRESS_NEW = 300;
	public static final String SEARCH_FLAG_AREA_KEY_CITY = "city";
	public static final String SEARCH_FLAG_AREA_KEY_DISTRICT = "district";
	public static final String SEARCH_FLAG_ZIBUN_KEY_ZIBUN = "zibun";
	public static final String SEARCH_FLAG_ADDRESS_NEW_KEY_NAME = "address_new_name";
	public static final String SEARCH_FLAG_ADDRESS_NEW_KEY_CITY = "address_new_city";
	public static final String SEARCH_FLAG_ADDRESS_NEW_KEY_DISTRICT = "address_new_district";
	
	/**
	 * The keys in addressMap depend on searchFlag: area mode fills city and district, zibun mode
	 * fills zibun, and address-new mode fills name, city and district.
	 */
	public interface OnAddressPopupComplete{
		public void complete(int searchFlag, HashMap<String, String> addressMap);
	}
	
	OnAddressPopupComplete mOnAddressPopupComplete;
	
	public void setOnAddressPopupComplete(OnAddressPopupComplete listener){
		mOnAddressPopupComplete = listener;
	}	
	
	public SearchAddressPopup(Context context) {
		this(context, R.style.CustomDialog);
	}
	
	public SearchAddressPopup(Context context, int theme) {
		super(context, R.style.CustomDialog);	
		mContext = context;	
		
		// When the city list is null or empty, the dialog dismisses itself without inflating its
		// layout, so the view fields, cities and districts all stay null.
		if(RenriLiaApplication.storeSearchCityList == null || RenriLiaApplication.storeSearchCityList.size() == 0){
			dismiss();
		}else{
			// The order matters: init binds the wheel views, setCityData fills the arrays the
			// wheel adapter reads, and only then can setWheelData attach adapters.
			init();
			setCityData();		
			setWheelData();
		}		
	}
	
	private void init(){
		setContentView(R.layout.layout_search_store_address_popup);

		btn_search_store_address_popup_close = (Button) findViewById(R.id.btn_search_store_address_popup_close);

		linear_search_store_address_popup_tab_parent = (LinearLayout) findViewById(R.id.linear_search_store_address_popup_tab_parent);
		btn_search_store_address_popup_tab_area = (Button) findViewById(R.id.btn_search_store_address_popup_tab_area);
		btn_search_store_address_popup_tab_address = (Button) findViewById(R.id.btn_search_store_address_popup_tab_address);

		relative_search_store_address_popup_area_parent = (RelativeLayout) findViewById(R.id.relative_search_store_address_popup_area_parent);
		wheelview_city = (WheelView) findViewById(R.id.wheelview_city);
		wheelview_district = (WheelView) findViewById(R.id.wheelview_district);

		linear_search_store_address_popup_address_parent = (LinearLayout) findViewById(R.id.linear_search_store_address_popup_address_parent);
		radiogroup_search_store_address_popup_area = (RadioGroup) findViewById(R.id.radiogroup_search_store_address_popup_area);
		radio_search_store_address_popup_area_zibun = (RadioButton) findViewById(R.id.radio_search_store_address_popup_area_zibun);
		radio_search_store_address_popup_area_address_new = (RadioButton) findViewById(R.id.radio_search_store_address_popup_area_address_new);
		edittext_search_store_address_popup = (EditText) findViewById(R.id.edittext_search_store_address_popup);
		linear_search_store_address_popup_address_new_parent = (LinearLayout) findViewById(R.id.linear_search_store_address_popup_address_new_parent);
		relative_search_store_address_popup_address_new_city = (RelativeLayout) findViewById(R.id.relative_search_store_address_popup_address_new_city);
		relative_search_store_address_popup_address_new_district = (RelativeLayout) findViewById(R.id.relative_search_store_address_popup_address_new_district);
		textview_search_store_address_popup_address_new_city = (TextView) findViewById(R.id.textview_search_store_address_popup_address_new_city);
		textview_search_store_address_popup_address_new_district = (TextView) findViewById(R.id.textview_search_store_address_popup_address_new_district);

		btn_search_store_address_popup_bottom_close = (Button) findViewById(R.id.btn_search_store_address_popup_bottom_close);
		btn_search_store_address_popup_ok = (Button) findViewById(R.id.btn_search_store_address_popup_ok);
		textview_search_address_sub_content = (TextView) findViewById(R.id.tv_address_sub_contents);
		
		// The area tab starts selected, so tapping it first does nothing; the guard in the click
		// handler skips tabs that are already selected.
		btn_search_store_address_popup_tab_area.setSelected(true);
		
		btn_search_store_address_popup_close.setOnClickListener(mOnClickListener);
		btn_search_store_address_popup_tab_area.setOnClickListener(mOnClickListener);
		btn_search_store_address_popup_tab_address.setOnClickListener(mOnClickListener);
		relative_search_store_address_popup_address_new_city.setOnClickListener(mOnClickListener);
		relative_search_store_address_popup_address_new_district.setOnClickListener(mOnClickListener);
		btn_search_store_address_popup_bottom_close.setOnClickListener(mOnClickListener);
		btn_search_store_address_popup_ok.setOnClickListener(mOnClickListener);
		
		// Each radio choice switches the mode, clears the text field, swaps its hint and the
		// sub-content text, and shows the city/district row only for address-new.
		radiogroup_search_store_address_popup_area.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int id) {
				if(id == R.id.radio_search_store_address_popup_area_zibun){
					mSearchFlag = SEARCH_FLAG_ZIBUN;
					linear_search_store_address_popup_address_new_parent.setVisibility(View.GONE);
					edittext_search_store_address_popup.setText("");
					edittext_search_store_address_popup.setHint(mContext.getResources().getString(R.string.search_address_popup_zibun_hint));
					textview_search_address_sub_content.setText(mContext.getString(R.string.store_find_address_sub_1));
					
				}else if(id == R.id.radio_search_store_address_popup_area_address_new){
					mSearchFlag = SEARCH_FLAG_ADDRESS_NEW;
					linear_search_store_address_popup_address_new_parent.setVisibility(View.VISIBLE);
					edittext_search_store_address_popup.setText("");
					edittext_search_store_address_popup.setHint(mContext.getResources().getString(R.string.search_address_popup_address_new_hint));
					textview_search_address_sub_content.setText(mContext.getString(R.string.store_find_address_sub_2));
				}
			}
		});
	}
	
	/**
	 * Entries of storeSearchCityList are cast to CityData by position, so index i in both arrays
	 * refers to the same list element.
	 */
	private void setCityData(){	
		cities = new String[RenriLiaApplication.storeSearchCityList.size()];
		districts = new String[RenriLiaApplication.storeSearchCityList.size()][];
		
		for(int i=0; i<RenriLiaApplication.storeSearchCityList.size(); i++){
			CityData data = (CityData) RenriLiaApplication.storeSearchCityList.get(i);
			cities[i] = data.city;
			districts[i] = data.district;
		}
	}
	
	/**
	 * Any exception raised while configuring the wheels is caught and only logged, which leaves
	 * the wheels in whatever state they had reached.
	 */
	private void setWheelData() {
			try {
				wheelview_city.setVisibleItems(5);
				wheelview_city.setAdapter(new ArrayWheelAdapter<String>(cities));
				wheelview_district.setVisibleItems(5);
				wheelview_city.addChangingListener(new OnWheelChangedListener() {
					@Override
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						// Every city change replaces the district adapter with that city's
						// districts and centres the selection. For example, 7 districts gives 7 /
						// 2 = 3, the fourth entry.
						wheelview_district.setAdapter(new ArrayWheelAdapter<String>(districts[newValue]));
						wheelview_district.setCurrentItem(districts[newValue].length / 2);
					}
				});
				
				// The wheel opens on index 8, the ninth city in the list.
				wheelview_city.setCurrentItem(8);
				
			} catch (Exception e) {
				LogUtil.e(e.getMessage());
			}
	}


    /**
     * The title is set only when StringUtils reports it non-empty. The message always appears with
     * a single negative button, and a null listener means that button just closes the alert.
     */
    private void showOtherDialog(String title, String message, DialogInterface.OnClickListener listener)
    {
        AlertDialog.Builder Dialog = new AlertDialog.Builder(mContext);
        if(!StringUtils.isEmpty(title))
            Dialog.setTitle(title);
        Dialog.setMessage(message);
        Dialog.setNegativeButton("확인", listener);
        Dialog.show();
    }

	/**
	 * The sub-content line under the radio group is bound in init and rewritten whenever the radio
	 * choice changes.
	 */
	TextView textview_search_address_sub_content;
	
	/**
	 * One listener serves every clickable view and dispatches on view id.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.btn_search_store_address_popup_close:
				case R.id.btn_search_store_address_popup_bottom_close:
					dismiss();
					break;
				
				case R.id.btn_search_store_address_popup_tab_area:
					// Switching back to area mode rebuilds the arrays and the wheel adapters from
					// storeSearchCityList.
					if(!btn_search_store_address_popup_tab_area.isSelected()){
						linear_search_store_address_popup_tab_parent.setBackgroundResource(R.drawable.store_tab_01);
						mSearchFlag = SEARCH_FLAG_AREA;
						btn_search_store_address_popup_tab_area.setSelected(true);
						btn_search_store_address_popup_tab_address.setSelected(false);
						relative_search_store_address_popup_area_parent.setVisibility(View.VISIBLE);
						linear_search_store_address_popup_address_parent.setVisibility(View.GONE);
						setCityData();	
						setWheelData();
					}
					
					break;
				
				case R.id.btn_search_store_address_popup_tab_address:
					// Opening the address tab always enters address-new mode, not zibun mode.
					if(!btn_search_store_address_popup_tab_address.isSelected()){
						linear_search_store_address_popup_tab_parent.setBackgroundResource(R.drawable.store_tab_02);
						mSearchFlag = SEARCH_FLAG_ADDRESS_NEW;
						btn_search_store_address_popup_tab_address.setSelected(true);
						btn_search_store_address_popup_tab_area.setSelected(false);
						linear_search_store_address_popup_address_parent.setVisibility(View.VISIBLE);
						relative_search_store_address_popup_area_parent.setVisibility(View.GONE);
						// Calling clearCheck before check makes the RadioGroup fire its change
						// listener even if address-new was already checked, so the radio callback
						// runs again and sets the sub-content text.
						radiogroup_search_store_address_popup_area.clearCheck();
						radiogroup_search_store_address_popup_area.check(R.id.radio_search_store_address_popup_area_address_new);
						linear_search_store_address_popup_address_new_parent.setVisibility(View.VISIBLE);
						edittext_search_store_address_popup.setText("");
						edittext_search_store_address_popup.setHint(mContext.getResources().getString(R.string.search_address_popup_address_new_hint));
					}			
					break;	
				// The list opens with mSelectedCityIndex preselected; -1 shows no preselection.
				case R.id.relative_search_store_address_popup_address_new_city:
					AlertDialog.Builder cityDialog = new AlertDialog.Builder(getContext());
					cityDialog.setSingleChoiceItems(cities, mSelectedCityIndex, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							LogUtil.e("city :: " + cities[which]);
							mSelectedCityIndex = which;
							mSelectedDistrictIndex = -1;
							textview_search_store_address_popup_address_new_city.setText(cities[mSelectedCityIndex]);
							textview_search_store_address_popup_address_new_district.setText("시/군/구를 선택하세요.");
							dialog.dismiss();
						}
					});
					AlertDialog alertCity = cityDialog.create();
					alertCity.show();
					
					break;
				// Until a city is chosen, tapping the district row does nothing, because the
				// district list depends on that city's array.
				case R.id.relative_search_store_address_popup_address_new_district:
					if(mSelectedCityIndex != -1){
						AlertDialog.Builder districtDialog = new AlertDialog.Builder(getContext());
						districtDialog.setSingleChoiceItems(districts[mSelectedCityIndex], mSelectedDistrictIndex, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								LogUtil.e("district :: " + districts[mSelectedCityIndex][which]);
								mSelectedDistrictIndex = which;
								textview_search_store_address_popup_address_new_district.setText(districts[mSelectedCityIndex][mSelectedDistrictIndex]);
								dialog.dismiss();
							}
						});
						
						AlertDialog alertDistrict = districtDialog.create();
						alertDistrict.show();
					}
					break;
				case R.id.btn_search_store_address_popup_ok:
					HashMap<String, String> pairMap = new HashMap<String, String>();
					
					if(mSearchFlag == SEARCH_FLAG_AREA){
						// Area mode reads both wheel positions; the district index points into the
						// array of the city currently on the city wheel.
						String city = cities[wheelview_city.getCurrentItem()];
						String district = districts[wheelview_city.getCurrentItem()][wheelview_district.getCurrentItem()];
						pairMap.put(SEARCH_FLAG_AREA_KEY_CITY, city);
						pairMap.put(SEARCH_FLAG_AREA_KEY_DISTRICT, district);
						
					}else if(mSearchFlag == SEARCH_FLAG_ZIBUN){
						
						// An empty query shows a prompt and returns, so neither the callback nor
						// dismiss runs and the dialog stays open for correction.
						String zibun = edittext_search_store_address_popup.getText().toString();
						if(StringUtils.isEmpty(zibun)){
							showOtherDialog(null, "동을 입력해주세요.", null);
							return;
						}
						pairMap.put(SEARCH_FLAG_ZIBUN_KEY_ZIBUN, zibun);
						
				}else if(mSearchFlag == SEARCH_FLAG_ADDRESS_NEW){
						// The checks run in order (city, then district, then detail text), and the
						// first failure shows its prompt and leaves the dialog open.
						if(mSelectedCityIndex == -1){
							showOtherDialog(null, "시/도를 선택해주세요.", null);
							return;
						}
						
						if(mSelectedDistrictIndex == -1){
							// A city whose only district is blank needs no district choice
							if(districts[mSelectedCityIndex].length != 1 || (!" ".equalsIgnoreCase(districts[mSelectedCityIndex][0]) && !"".equalsIgnoreCase(districts[mSelectedCityIndex][0]))){
								showOtherDialog(null,"시/군/구를 선택해주세요.", null);
								return;
							}else{
								// Worked case: districts = {" "} has length 1 and a blank first
								// entry, so the check falls through to here, index 0 is used, and
								// the reported district is " ".
								mSelectedDistrictIndex = 0;
							}
						}
						
						String address_new = edittext_search_store_address_popup.getText().toString();
						if(StringUtils.isEmpty(address_new)){
							showOtherDialog(null, "상세 주소를 입력해주세요.", null);
							return;
						}
						
						String city = cities[mSelectedCityIndex];
						String district = districts[mSelectedCityIndex][mSelectedDistrictIndex];

						pairMap.put(SEARCH_FLAG_ADDRESS_NEW_KEY_NAME, address_new);
						pairMap.put(SEARCH_FLAG_ADDRESS_NEW_KEY_CITY, city);
						pairMap.put(SEARCH_FLAG_ADDRESS_NEW_KEY_DISTRICT, district);
					}
					
					
					// The callback is optional; the dialog closes after any input that passes the
					// checks, whether or not a listener is set.
					if(mOnAddressPopupComplete != null)
						mOnAddressPopupComplete.complete(mSearchFlag, pairMap);
					dismiss();
					break;
				default:
					break;
			}
		}
	};
}

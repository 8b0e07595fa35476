/*
 * Shows a store finder with two tabs: a search tab that asks the server for stores near the device
 * location or near a chosen address, then shows them as Naver map markers and as a distance-sorted
 * list, and a preferred-store tab that lists the user's saved stores. onCreate binds the views,
 * sets up the map and location manager, loads the city list once and starts the first search.
 * Location fixes lead to reverse geocoding, whose result starts a coordinate search. The flags
 * useMyLoc, useStreet, useBrandSrch, useDistance, mSearchFlag and searchBrand decide which request
 * fields and distance filter each search uses. While alreadyRequest is true, new store searches
 * are dropped.
 */
package com.renrilia;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrilia.adapter.StoreListAdapter;
import com.renrilia.adapter.StoreRegularListAdapter;
import com.renrilia.common.CommonDefine;
import com.renrilia.common.CommonNMapActivity;
import com.renrilia.customView.CustomStoreDetailView;
import com.renrilia.data.CityData;
import com.renrilia.manager.LoginManager;
import com.renrilia.manager.ServiceManager;
import com.renrilia.map.MapComparator;
import com.renrilia.map.NMapCalloutCustomOldOverlay;
import com.renrilia.map.NMapViewerResourceProvider;
import com.renrilia.network.IRequestTaskListener;
import com.renrilia.network.RequestStoreInfo;
import com.renrilia.ui.LoadingDialog;
import com.renrilia.ui.SearchAddressPopup;
import com.renrilia.util.GpsInfo;
import com.renrilia.util.LogUtil;
import com.renrilia.util.SharedPref;
import com.renrilia.util.StringUtils;
import com.nhn.android.maps.NMapActivity;
import com.nhn.android.maps.NMapController;
import com.nhn.android.maps.NMapLocationManager;
import com.nhn.android.maps.NMapOverlay;
import com.nhn.android.maps.NMapOverlayItem;
import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.maplib.NGeoPoint;
import com.nhn.android.maps.nmapmodel.NMapError;
import com.nhn.android.maps.nmapmodel.NMapPlacemark;
import com.nhn.android.maps.overlay.NMapPOIdata;
import com.nhn.android.maps.overlay.NMapPOIitem;
import com.nhn.android.mapviewer.overlay.NMapCalloutOverlay;
import com.nhn.android.mapviewer.overlay.NMapMyLocationOverlay;
import com.nhn.android.mapviewer.overlay.NMapOverlayManager;
import com.nhn.android.mapviewer.overlay.NMapPOIdataOverlay;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  매장찾기 화면
 */
public class SearchStoreActivity extends CommonNMapActivity {
	
	/**
	 * Default map centre used when no saved centre exists. NGeoPoint takes longitude first, so
	 * this is the same point as the default myCurrentLat and myCurrentLon below.
	 */
	private static final NGeoPoint NMAP_LOCATION_DEFAULT = new NGeoPoint(127.0373528, 37.4847429);
	private static final int NMAP_ZOOMLEVEL_DEFAULT = 11;
	private static final int NMAP_VIEW_MODE_DEFAULT = 0;
	private static final boolean NMAP_TRAFFIC_MODE_DEFAULT = false;
	private static final boolean NMAP_BICYCLE_MODE_DEFAULT = false;
	/**
	 * Preference keys read back in restoreInstanceState, each with the matching NMAP_*_DEFAULT
	 * value as the fallback when nothing is stored.
	 */
	private static final String KEY_CENTER_LATITUDE = "NMapViewer.centerLatitudeE6";
	private static final String KEY_CENTER_LONGITUDE = "NMapViewer.centerLongitudeE6";
	private static final String KEY_ZOOM_LEVEL = "NMapViewer.zoomLevel";
	private static final String KEY_VIEW_MODE = "NMapViewer.viewMode";
	private static final String KEY_TRAFFIC_MODE = "NMapViewer.trafficMode";
	private static final String KEY_BICYCLE_MODE = "NMapViewer.bicycleMode";
	private static final String KEY_CURRENT_LATITUDE = "NMapViewer.currentLongitudeE6";
	private static final String KEY_CURRENT_LONGITUDE = "NMapViewer.currentLatitudeE6";
	/**
	 * Written by savePref_CurrentCityName and read into mCurrentLocationCityName when the map
	 * state is restored.
	 */
	private static final String KEY_CURRENT_CITY_NAME = "NMapViewer.key_current_city_name";
	/**
	 * The centre city, district and town keys are written from each successful reverse-geocoding
	 * result and cleared by defaultLocationSearch. They are read as the address for restored and
	 * default searches.
	 */
	private static final String KEY_CENTER_CITY_NAME = "NMapViewer.key_center_city_name";
	private static final String KEY_CENTER_DISTRICT_NAME = "NMapViewer.key_center_district_name";
	private static final String KEY_CENTER_TOWN_NAME = "NMapViewer.key_center_town_name";

	/**
	 * Request code passed to requestPermissions in startMyLocation and matched in
	 * onRequestPermissionsResult.
	 */
	private static final int PERMISSIONS_REQUEST_READ_GPS 		= 200;

	/**
	 * 매장 상세 화면 호출 요청 코드. 결과 수신 시 선호매장 여부를 목록에 반영한다.
	 */
	public static final int REQUEST_CODE_STORE_LIST_CALL_DETAIL = 100;

	// 탭 - 매장찾기
	RelativeLayout relative_search_store_tab_search;
	// 탭 - 선호매장
	RelativeLayout relative_search_store_tab_regular;
	// 탭 - 매장찾기 제목
	TextView textview_search_store_tab_search_title;
	// 탭 - 선호매장 제목
	TextView textview_search_store_tab_regular_title;
	// 탭 - 매장찾기 하단보더
	View view_search_store_tab_search_border;
	// 탭 - 선호매장 하단보더
	View view_search_store_tab_regular_border;
	
	// 주소
	RelativeLayout relative_search_store_address;
	// 내 위치로
	ImageView imageview_search_store_mylocation_icon;
	// 지도 아이콘
	ImageView imageview_search_store_map_icon;
	// 지도 아이콘 주소 텍스트뷰
	TextView textview_search_store_address_text;
	// 목록으로 아이콘
	ImageView imageview_search_store_list_icon;
	// 거리, 검색 아이콘
	ImageView imageview_search_store_search_icon;
	
	// n매장
	TextView textview_search_store_area_count_text1;
	// km 내 매장
	TextView textview_search_store_area_count_text2;
	// 브랜드 박스
	RelativeLayout relative_search_store_selectbox;
	// 브랜드 텍스트
	TextView textview_search_store_selectbox_text;
	// 컨텐츠 - 매장찾기
	RelativeLayout relative_search_store_content_search_parent;
	// 컨텐츠 - 내선호매장
	RelativeLayout relative_search_store_content_regular_parent;
	// 검색된 매장이 없습니다. - 매장찾기
	LinearLayout linear_search_store_content_search_noitem;
	// 검색된 매장이 없습니다. - 내선호매장
	LinearLayout linear_search_store_content_regular_noitem;
	// 지도 부모 레이아웃
	RelativeLayout relative_search_store_map_parent;
	// 리스트 부모 레이아웃
	RelativeLayout relative_search_store_list_parent;
	// 검색 매장 목록 - 맵뷰
	NMapView mapView;
	// 검색 매장 목록 - 지도 상세 정보
	CustomStoreDetailView storedetailview;
	// 검색 매장 목록 - 리스트뷰
	ListView listview_search_store;
	/**
	 * Holds the POI data of the latest search. The same instance is handed to the preferred-store
	 * adapter in setRegularList and updated from onActivityResult.
	 */
	StoreListAdapter mStoreListAdapter;
	
	// 선호매장 - 리스트뷰
	ListView listview_regular;
	StoreRegularListAdapter mStoreRegularListAdapter;
	
	/**
	 * The most recent interest or store request. A new object replaces it on every request.
	 */
	RequestStoreInfo storeInfo;
	
	// 위치 사용 승인 다이얼로그
	private AlertDialog.Builder alert = null;

	private NMapController mMapController;
	private NMapLocationManager mMapLocationManager;
	private NMapOverlayManager mOverlayManager;
	private NMapMyLocationOverlay mMyLocationOverlay;
	/**
	 * Overlay of the latest search markers, set in refreshMapViewFromPoiData. The map icon uses it
	 * to fit and focus the markers.
	 */
	private NMapPOIdataOverlay mPoiDataOverlay;
	private NMapPOIdataOverlay mFloatingPOIdataOverlay;
	private NMapPOIitem mFloatingPOIitem;
	private NMapViewerResourceProvider mMapViewerResourceProvider;
	/**
	 * When true, the next reverse-geocoding result only updates the address text and is then
	 * cleared. No store search follows.
	 */
	private boolean moveByUser = false;

	/**
	 * 내정보 메뉴에서 진입시 매장찾기에 선호매장 노출처리
	 */
	boolean isFromMyMenu = false;

	/**
	 * Chooses the caption shown after a search: a total count when true, a fixed radius caption
	 * when false. Address and brand selection set it true, and the my-location button sets it
	 * false.
	 */
	boolean isShowStoreCount = false;

	private String cityName;
	private String districtName;
	private String townName;
	/**
	 * Address parts of the last address search, sent as addr1 to addr4 and shown in the address
	 * bar.
	 */
	private String areaName;

	/**
	 * Mode reported by the address popup (100, 200 or 300) that picks the request fields in
	 * searchPOIdataOverlay. It is -1 for coordinate searches and default searches.
	 */
	int mSearchFlag = -1;

	/**
	 * 내 위치 사용 플래그(해당 위치 중심의 좌표로 검색)
	 */
	private boolean useMyLoc;

	/**
	 * 내 위치 기본 좌표
	 */
	private double myCurrentLat = 37.4847429;
	/**
	 * Centre of the coordinate box for my-location searches, and the distance origin when
	 * useStreet is true. Location fixes overwrite it only in plain my-location mode, without a
	 * brand or street search.
	 */
	private double myCurrentLon = 127.0373528;

	/**
	 * Last reported or restored location. It is the distance origin whenever useStreet is false.
	 */
	private double myLat;
	private double myLon;
	private String  myDist;
	/**
	 * Set when a brand is chosen in my-location mode. confirm reads it and clears it.
	 */
	private boolean useDistance;

	/**
	 * 가까운매장 사용 플래그(내 위치 기반으로 해당 거리 내 설정된 매장)
	 */
	private boolean useStreet;

	/**
	 * True after a brand selection or an intent brand list. While set, location fixes no longer
	 * move myCurrentLat and myCurrentLon.
	 */
	private boolean useBrandSrch;


	// 지도 검색 위한 brand리스트
	private String[] mapBrandSearchArrary = null;

	/**
	 * Created lazily by the first showLoading and reused after that.
	 */
	private LoadingDialog progressDialog;

	/**
	 * Index shared by brandList and brandDataList. It is reset to 0 whenever the tab, the location
	 * or the address changes.
	 */
	private int mSelectedBrandIndex = 0;
	
	/**
	 * Labels for the brand dialog. Entry i matches brandDataList[i], so both arrays must keep the
	 * same order and length.
	 */
	private String[] brandList = {
			"브랜드 전체",
			"파리크라상",
			"파리바게뜨",
			"배스킨라빈스",
			"던킨도너츠",
			"그릭슈바인",
			"라그릴리아",
			"라브리",
			"리나스",
			"베라",
			"빚은",
			"쁘띠5",
			"사누끼보레",
			"스트릿",
			"잠바주스",
			"커피앳웍스",
			"퀸즈파크",
			"타마티",
			"파스쿠찌",
			"패션5",
			"한상차림"
	};
	
	/**
	 * Brand code prefix used as a filter, where null or empty means all brands. From the launching
	 * intent it holds the whole comma-joined list.
	 */
	private String searchBrand;
	
	/**
	 * Codes sent as brand_code, by index. Entry 0 is null, which setRegularList turns into "" and
	 * the list filter treats as all brands.
	 */
	private String[] brandDataList = {
			null,
			"0001",
			"0002",
			"3000",
			"5000",
			"2000",
			"0012",
			"0017",
			"0004",
			"0018",
			"8000",
			"0019",
			"7000",
			"0020",
			"0014",
			"0023",
			"0010",
			"0007",
			"0005",
			"0009",
			"0022"
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init must run before initMap because initMap configures the mapView found in init.
		// startSearch comes last because it changes the views and starts requests.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_store);
		init();
		initMap();
		// The city list request does not depend on the map and runs alongside the first search.
		loadCityList();

		startSearch();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) 
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty grant array means the permission request was cancelled, so neither the location
		// path nor the default search runs.
		if(grantResults == null || grantResults.length == 0) {
			return;
		}

		if(requestCode == PERMISSIONS_REQUEST_READ_GPS)
		{
			// Only one permission is requested, so only the first result is checked. A denial
			// falls back to the fixed default area.
			if(grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				startMyLocation();
			} else {
				defaultLocationSearch();
			}
		}
	}

	/**
	 * 주소 검색 팝업의 시/도, 시/군/구 목록: 앱 실행 중 한 번 서버에서 받는다
	 */
	private void loadCityList() {
		// The list is cached in a static application field, so it is fetched at most once while it
		// stays set.
		if (RenriLiaApplication.storeSearchCityList != null) {
			return;
		}
		RequestStoreInfo cityInfo = new RequestStoreInfo(this);
		cityInfo.setRequestTaskListener(new IRequestTaskListener() {
			@Override
			public void onPreExecute() {
			}

			@Override
			public void onSuccess(Object result) {
				try {
					// If parsing fails, the error is logged and the cache stays null, so the next
					// visit to this screen requests it again.
					JSONArray cities = new JSONObject((String) result).getJSONArray("cityInfo");
					RenriLiaApplication.storeSearchCityList = new ArrayList<Object>(Arrays.asList(new Gson().fromJson(cities.toString(), CityData[].class)));
				} catch (Exception e) {
					LogUtil.e(e);
				}
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
			}
		});
		cityInfo.execute(this, RequestStoreInfo.REQUEST_CITY_DISTRICT);
	}

	private void startSearch() {
		// The brand extra is a comma-separated list of brand codes.
		String mapSearchData = getIntent().getStringExtra("brand");
		if(!StringUtils.isEmpty(mapSearchData)){
			// updateDistanceButton runs right after this and sets MAP_DISTANCE to 2000, so 2000
			// metres is the radius the list filter later sees.
			CommonDefine.MAP_DISTANCE = 1000;
			updateDistanceButton();
			mapBrandSearchArrary = mapSearchData.split(",");
		}

		// A brand search starts only with two or more codes. hasMapBarnd also ignores arrays of a
		// single code.
		if (mapBrandSearchArrary != null && mapBrandSearchArrary.length > 1) {
			useMyLoc=false;
			useStreet=false;
			useBrandSrch=true;
			mSearchFlag = -1;
			searchBrand = mapSearchData;
			// With useMyLoc false and mSearchFlag -1, the request takes the final addr1 to addr4
			// form, and the full comma list goes as brand_code.
			searchPOIdataOverlay(cityName, districtName, "");
		}

        //내정보에서 접근할 경우 선호매장 리스트 표시
        final Intent intent = getIntent();
        // Opening from the personal menu shows the preferred-store tab first and hides the address
        // bar.
        if(intent.getBooleanExtra("fromMyMenu", false)){

            isFromMyMenu = true;

            // 컨텐츠 - 매장찾기
            relative_search_store_content_search_parent.setVisibility(View.GONE);
            // 컨텐츠 - 선호매장
            relative_search_store_content_regular_parent.setVisibility(View.VISIBLE);
            textview_search_store_tab_search_title.setTextColor(Color.parseColor("#666666"));
            textview_search_store_tab_regular_title.setTextColor(Color.parseColor("#1c1c1c"));
            // 탭 - 매장찾기 하단보더
            view_search_store_tab_search_border.setVisibility(View.GONE);
            // 탭 - 선호매장 하단보더
            view_search_store_tab_regular_border.setVisibility(View.VISIBLE);
            relative_search_store_address.setVisibility(View.GONE);
            setRegularList();

            // Both branches start location tracking. updateMyLocationOfMap clears searchBrand at
            // once, so by the time a brand search response is parsed, only mapBrandSearchArrary
            // (through hasMapBarnd) still narrows the markers.
            updateMyLocationOfMap();
        }
        else {
            updateMyLocationOfMap();
        }
	}

	@Override
	protected void onResume() {
		super.onResume();

	}
	
	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	public void onStop() {
		// Location updates stop whenever the screen is no longer visible. They restart only
		// through startMyLocation.
		stopMyLocation();

		super.onStop();
	}

	/**
	 * onCreate 에서 UI 인스턴스  얻음 및 선언
	 */
	private void init() {
		// 탭 - 매장찾기
		relative_search_store_tab_search = (RelativeLayout) findViewById(R.id.relative_search_store_tab_search);
		// 탭 - 선호매장
		relative_search_store_tab_regular = (RelativeLayout) findViewById(R.id.relative_search_store_tab_regular);
		// 탭 - 매장찾기 제목
		textview_search_store_tab_search_title = (TextView) findViewById(R.id.textview_search_store_tab_search_title);
		// 탭 - 선호매장 제목
		textview_search_store_tab_regular_title = (TextView) findViewById(R.id.textview_search_store_tab_regular_title);
		// 탭 - 매장찾기 하단보더
		view_search_store_tab_search_border = findViewById(R.id.view_search_store_tab_search_border);
		// 탭 - 선호매장 하단보더
		view_search_store_tab_regular_border = findViewById(R.id.view_search_store_tab_regular_border);

		// 주소
		relative_search_store_address = (RelativeLayout) findViewById(R.id.relative_search_store_address);
		// 내 위치로
		imageview_search_store_mylocation_icon = (ImageView) findViewById(R.id.imageview_search_store_mylocation_icon);
		// 지도 아이콘
		imageview_search_store_map_icon = (ImageView) findViewById(R.id.imageview_search_store_map_icon);
		// 지도 아이콘 주소 텍스트뷰
		textview_search_store_address_text = (TextView) findViewById(R.id.textview_search_store_address_text);
		// 목록으로 아이콘
		imageview_search_store_list_icon = (ImageView) findViewById(R.id.imageview_search_store_list_icon);
		// 거리, 검색 아이콘
		imageview_search_store_search_icon = (ImageView) findViewById(R.id.imageview_search_store_search_icon);
		
		// n매장
		textview_search_store_area_count_text1 = (TextView) findViewById(R.id.textview_search_store_area_count_text1);
		// km 내 매장
		textview_search_store_area_count_text2 = (TextView) findViewById(R.id.textview_search_store_area_count_text2);
		// 브랜드 박스
		relative_search_store_selectbox = (RelativeLayout) findViewById(R.id.relative_search_store_selectbox);
		// 브랜드 텍스트
		textview_search_store_selectbox_text = (TextView) findViewById(R.id.textview_search_store_selectbox_text);
		// 컨텐츠 - 매장찾기
		relative_search_store_content_search_parent = (RelativeLayout) findViewById(R.id.relative_search_store_content_search_parent);
		// 컨텐츠 - 내선호매장
		relative_search_store_content_regular_parent = (RelativeLayout) findViewById(R.id.relative_search_store_content_regular_parent);
		// 검색된 매장이 없습니다. - 매장찾기
		linear_search_store_content_search_noitem = (LinearLayout) findViewById(R.id.linear_search_store_content_search_noitem);
		// 검색된 매장이 없습니다. - 내선호매장
		linear_search_store_content_regular_noitem = (LinearLayout) findViewById(R.id.linear_search_store_content_regular_noitem);
		// 지도 부모 레이아웃
		relative_search_store_map_parent = (RelativeLayout) findViewById(R.id.relative_search_store_map_parent);
		// 리스트 부모 레이아웃
		relative_search_store_list_parent = (RelativeLayout) findViewById(R.id.relative_search_store_list_parent);
		// 검색 매장 목록 - 맵뷰
		mapView = (NMapView) findViewById(R.id.mapView);
		// 검색 매장 목록 - 지도 상세 정보
		storedetailview = (CustomStoreDetailView) findViewById(R.id.storedetailview);
		// 검색 매장 목록 - 리스트뷰
		listview_search_store = (ListView) findViewById(R.id.listview_search_store);
		// Adapter for search results, filled with NMapPOIdata by AsyncPoiSearch and by the
		// zero-result branch of the search.
		mStoreListAdapter = new StoreListAdapter(this);
		listview_search_store.setAdapter(mStoreListAdapter);
		listview_search_store.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row tag carries the store's holder. Rows marked isHappyOrder open a web view
				// with a parameter built from the logged-in user, not the native detail screen.
				StoreListAdapter.StoreHolder holder = (StoreListAdapter.StoreHolder) view.getTag();
				if ( holder.isHappyOrder ) {
					String param = LoginManager.getInstance(SearchStoreActivity.this).getUser().getHappyOrderStoreDetailParam(holder.store_code);
					Intent intent = new Intent(SearchStoreActivity.this, SubWebViewActivity.class);
					intent.putExtra("INTENT_DATA_URL", "https://order.example/order/store/detail");
					intent.putExtra("INTENT_DATA_PARAM", param);
					intent.putExtra("INTENT_DATA_TITLE", getString(R.string.spc_map_title));
					startActivity(intent);
				} else {
					NMapPOIitem item = (NMapPOIitem) mStoreListAdapter.getItem(position);
					/**
					 * - 매장찾기 리스트에서 매장 상세 진입시도 선호매장여부값을 동기화 할 수 있도록
					 * 	 선택한 정보값을 임시보관
					 */
					mListSelectItem = item;

					// The detail screen gets the coordinates, the slash-joined title and the
					// marker id. It is started for a result so onActivityResult can write back the
					// preferred state of mListSelectItem.
					Intent intent = new Intent(SearchStoreActivity.this,
							SearchStoreDetailActivity.class);
					intent.putExtra("latitude", item.getPoint().getLatitude());
					intent.putExtra("longitude", item.getPoint().getLongitude());
					intent.putExtra("title", item.getTitle());
					intent.putExtra("marker_id", item.getMarkerId());
					startActivityForResult(intent, REQUEST_CODE_STORE_LIST_CALL_DETAIL);
				}
			}
		});
		// 선호매장 - 리스트뷰
		listview_regular = (ListView) findViewById(R.id.listview_regular);
		mStoreRegularListAdapter = new StoreRegularListAdapter(this);
		listview_regular.setAdapter(mStoreRegularListAdapter);
		listview_regular.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				StoreRegularListAdapter.StoreRegularHolder holder = (StoreRegularListAdapter.StoreRegularHolder) view.getTag();
				if ( holder.isHappyOrder ) {
					Intent intent = new Intent(SearchStoreActivity.this, SubWebViewActivity.class);
					intent.putExtra("INTENT_DATA_URL", "https://order.example/order/store/detail");
					// The parameter joins the store code with the user's link parameters for the
					// order base URL.
					intent.putExtra("INTENT_DATA_PARAM", "storeCode=" + holder.store_code + "&" + LoginManager.getInstance(SearchStoreActivity.this).getUser().getLinkParam("https://order.example/order/"));
					intent.putExtra("INTENT_DATA_TITLE", getString(R.string.spc_map_title));
					startActivity(intent);
				} else {
					@SuppressWarnings("unchecked")
					Map<String, String> map = (Map<String, String>) mStoreRegularListAdapter.getItem(position);
					// Coordinates are parsed straight from the map. setRegularList left out stores
					// whose coordinates are empty or NaN.
					double latitude = Double.parseDouble(map.get("latitude"));
					double longitude = Double.parseDouble(map.get("longitude"));
					
					// 브랜드 코드별 마커 ID (기본 258)
					int markerId = 258;
					// Distances are measured from myLat and myLon, or from myCurrentLat and
					// myCurrentLon when useStreet is set. Location.distanceBetween writes metres
					// into result[0].
					float[] result = new float[3];
					if (useStreet == false) {
						// 내 위치 좌표로 거리 계산
						Location.distanceBetween(myLat, myLon, latitude, longitude, result);
					} else {
						Location.distanceBetween(myCurrentLat, myCurrentLon, latitude, longitude, result);
					}
					float f = result[0];
					// Metres are shown as kilometres with one decimal. For example, 1234.5 becomes
					// "1.2km".
					String str_distance = String.format("%.1fkm", f / 1000);
					/**
					 * - 마커 클릭시 하단 띄우기 위한 UI를 위한 데이터 처리
					 */
					String title = map.get("brand_name") + "/" 
									+ map.get("address") + "/" 
									+ map.get("tel") + "/" 
									+ str_distance + "/" 
									+ map.get("address_new") + "/" 
									+ map.get("store_code") + "/" 
									+ map.get("ho_brand_code") + "/" 
									+ map.get("ho_store") + "/" 
									+ map.get("store_name") + "/" 
									+ map.get("ho_store_regular") + "/" 
									+ map.get("ceo_pla_regular") + "/" 
									+ map.get("ceo_hpc_code") + "/" 
									+ map.get("intereststore");
					
					// The title has the same 13 slash-separated fields, in the same order, as the
					// map items built in AsyncPoiSearch. Field 2 is the phone number that
					// onCalloutClick reads.
					String brand_code = map.get("brand_code");
					// A brand-specific marker is chosen only when the store passes the same brand
					// test as the search list. Otherwise it keeps 258.
					if (searchBrand == null || searchBrand.equals("") || brand_code.startsWith(searchBrand)
							|| useStreet || hasMapBarnd(brand_code)) {
						// The first matching prefix wins. A code such as "0017..." matches none
						// and stays at 258.
						if (brand_code.startsWith("0001")) {
							markerId = 259;
						} else if (brand_code.startsWith("0002")) {
							markerId = 260;
						} else if (brand_code.startsWith("3000")) {
							markerId = 261;
						} else if (brand_code.startsWith("5000")) {
							markerId = 262;
						} else if (brand_code.startsWith("0005")) {
							markerId = 263;
						} else if (brand_code.startsWith("0014")) {
							markerId = 264;
						} else if (brand_code.startsWith("8000")) {
							markerId = 265;
						} else if (brand_code.startsWith("0004")) {
							markerId = 266;
						} else if (brand_code.startsWith("7000")) {
							markerId = 267;
						} else if (brand_code.startsWith("0007")) {
							markerId = 268;
						} else if (brand_code.startsWith("0020")) {
							markerId = 269;
						} else if (brand_code.startsWith("0012")) {
							markerId = 270;
						} else if (brand_code.startsWith("0018")) {
							markerId = 271;
						} else if (brand_code.startsWith("0009")) {
							markerId = 272;
						} else if (brand_code.startsWith("0010")) {
							markerId = 273;
						} else if (brand_code.startsWith("2000")) {
							markerId = 275;
						} else if (brand_code.startsWith("0023")) {
							markerId = 276;
						}
					}

					Intent intent = new Intent(SearchStoreActivity.this, SearchStoreDetailActivity.class);
					intent.putExtra("latitude", latitude);
					intent.putExtra("longitude", longitude);
					intent.putExtra("title", title);
					intent.putExtra("marker_id", markerId);
					startActivityForResult(intent, REQUEST_CODE_STORE_LIST_CALL_DETAIL);
				}
			}
		});

		// All toolbar and tab clicks go through mOnClickListener, which switches on the view id.
		imageview_search_store_mylocation_icon.setOnClickListener(mOnClickListener);
		imageview_search_store_map_icon.setOnClickListener(mOnClickListener);
		imageview_search_store_list_icon.setOnClickListener(mOnClickListener);
		imageview_search_store_search_icon.setOnClickListener(mOnClickListener);
		relative_search_store_tab_search.setOnClickListener(mOnClickListener);
		relative_search_store_tab_regular.setOnClickListener(mOnClickListener);
		relative_search_store_selectbox.setOnClickListener(mOnClickListener);
		
		findViewById(R.id.btn_navigation_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * 화면 터치 시 클릭리스너
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Most branches reset the brand filter before searching again, so the brand box and
			// searchBrand stay in step.
			switch (v.getId()) {
			case R.id.relative_search_store_tab_search:
				searchBrand = "";
				mSelectedBrandIndex = 0;
				textview_search_store_selectbox_text.setText(brandList[mSelectedBrandIndex]);
				
				// Leaving the personal-menu mode lets onPostExecute update the count captions
				// again.
				isFromMyMenu = false;

				/**
				 * 매장찾기 탭 
				 */
				// 컨텐츠 - 매장찾기
				relative_search_store_content_search_parent.setVisibility(View.VISIBLE);
				// 컨텐츠 - 선호매장
				relative_search_store_content_regular_parent.setVisibility(View.GONE);
				textview_search_store_tab_search_title.setTextColor(Color.parseColor("#1c1c1c"));
				textview_search_store_tab_regular_title.setTextColor(Color.parseColor("#666666"));
				// 탭 - 매장찾기 하단보더
				view_search_store_tab_search_border.setVisibility(View.VISIBLE);
				// 탭 - 선호매장 하단보더
				view_search_store_tab_regular_border.setVisibility(View.GONE);
				relative_search_store_address.setVisibility(View.VISIBLE);
				// 맵뷰 & 리스트뷰
				if (useMyLoc) {
					// Repeats the last search: a coordinate box around myCurrentLat and
					// myCurrentLon in my-location mode, otherwise the stored address parts.
					searchPOIdataOverlay(String.valueOf(myCurrentLat),
							String.valueOf(myCurrentLon));
				} else {
					searchPOIdataOverlay(cityName, districtName, townName, areaName);
				}
				
				break;
			case R.id.relative_search_store_tab_regular:
				searchBrand = "";
				mSelectedBrandIndex = 0;
				textview_search_store_selectbox_text.setText(brandList[mSelectedBrandIndex]);
				
				/**
				 * 선호매장 탭
				 */
				// 컨텐츠 - 매장찾기
				relative_search_store_content_search_parent.setVisibility(View.GONE);
				// 컨텐츠 - 선호매장
				relative_search_store_content_regular_parent.setVisibility(View.VISIBLE);
				textview_search_store_tab_search_title.setTextColor(Color.parseColor("#666666"));
				textview_search_store_tab_regular_title.setTextColor(Color.parseColor("#1c1c1c"));
				// 탭 - 매장찾기 하단보더
				view_search_store_tab_search_border.setVisibility(View.GONE);
				// 탭 - 선호매장 하단보더
				view_search_store_tab_regular_border.setVisibility(View.VISIBLE);
				// Only the search tab shows the address bar. The preferred list is reloaded on
				// every switch to this tab.
				relative_search_store_address.setVisibility(View.GONE);
				// 선호매장 notify
				setRegularList();
				
				break;
			case R.id.imageview_search_store_mylocation_icon:
				// Clearing the address before relocating means the next reverse-geocoding result
				// supplies it again.
				cityName = "";
				districtName = "";
				updateMyLocationOfMap();

				isShowStoreCount = false;

				// Scrolls the result list back to the top for the coming result.
				listview_search_store.setSelection(0);

				break;
			case R.id.imageview_search_store_search_icon:
				SearchAddressPopup popup = new SearchAddressPopup(SearchStoreActivity.this);
				popup.setOnAddressPopupComplete(new SearchAddressPopup.OnAddressPopupComplete() {
					
					@Override
					public void complete(int flag, HashMap<String, String> data) {

						isShowStoreCount = true;

						searchBrand = "";
						mSelectedBrandIndex = 0;
						
						// The popup mode is kept so searchPOIdataOverlay knows which request
						// fields to fill.
						mSearchFlag = flag;
						
						textview_search_store_selectbox_text.setText(brandList[mSelectedBrandIndex]);
						
						String city = "";
						String district = "";
						String town = "";
						String name = "";
						// Mode 100 gives city and district, and the district may be
						// "district/town". For example, "A/B" gives districtName "A" and townName
						// "B".
						if (100 == flag) {
							cityName = data.get("city");
							districtName = data.get("district");
							townName = "";
							areaName = "";
							
							if (districtName.contains("/")) {
								String[] temp = districtName.split("/");
								districtName = temp[0];
								townName = temp[1];
							}
							LogUtil.e("SearchAddressPopup cityName :: " + cityName);
							LogUtil.e("SearchAddressPopup districtName :: " + districtName);
							LogUtil.e("SearchAddressPopup townName :: " + townName);
							
							useMyLoc=false;
							useStreet=false;
							
							searchPOIdataOverlay(cityName, districtName, townName);
							textview_search_store_address_text.setText(cityName + " " + districtName + " " + townName);
						} else if (200 == flag) {
							// Mode 200 passes a single lot-number address. It is kept in cityName
							// and sent alone as "addr".
							String zibun = data.get("zibun");
							LogUtil.e("SearchAddressPopup zibun :: " + zibun);
							
							useMyLoc=false;
							useStreet=false;
							cityName = zibun;
							districtName = "";
							townName = "";
							areaName = "";

							searchPOIdataOverlay(cityName, districtName, townName, areaName);
							textview_search_store_address_text.setText(cityName + " " + districtName);
						} else if (300 == flag) {
							// Mode 300 passes a road-name address split into name, city and
							// district. The district may again carry "/town".
							name = data.get("address_new_name");
							city = data.get("address_new_city");
							district = data.get("address_new_district");
							
							cityName = "";
							districtName = "";
							townName = "";
							areaName = "";
							
							LogUtil.e("SearchAddressPopup city :: " + city);
							LogUtil.e("SearchAddressPopup district :: " + district);
							LogUtil.e("SearchAddressPopup name :: " + name);
							
							if (district.contains("/")) {
								String[] temp = district.split("/");
								district = temp[0];
								town = temp[1];
							}
							cityName = city;
							districtName = district;
							// Without a town, the road name goes in addr3. With a town, the town
							// goes in addr3 and the road name moves to addr4.
							if (StringUtils.isEmpty(town)) {
								townName = name;
							} else {
								townName = town;
								areaName = name;
							}
							
							useMyLoc=false;
							useStreet=false;
							
							searchPOIdataOverlay(cityName, districtName, townName, areaName);
							textview_search_store_address_text.setText(cityName + " " + districtName + " " + townName + " " + areaName);
						}
						listview_search_store.setSelection(0);
					}
				});
				popup.show();
				break;
			case R.id.imageview_search_store_list_icon:
				// Switches to the list view and swaps the list and map icons.
				relative_search_store_map_parent.setVisibility(View.GONE);
				relative_search_store_list_parent.setVisibility(View.VISIBLE);
				
				imageview_search_store_list_icon.setVisibility(View.INVISIBLE);
				imageview_search_store_map_icon.setVisibility(View.VISIBLE);

				mStoreListAdapter.notifyDataSetChanged();
				break;
			case R.id.imageview_search_store_map_icon:
				relative_search_store_map_parent.setVisibility(View.VISIBLE);
				relative_search_store_list_parent.setVisibility(View.GONE);
				
				imageview_search_store_list_icon.setVisibility(View.VISIBLE);
				imageview_search_store_map_icon.setVisibility(View.GONE);
				
				// Fits the markers of the last search with showAllPOIdata(12), then selects item 0
				// and clears the focus again.
				if (mPoiDataOverlay != null) {
					mPoiDataOverlay.showAllPOIdata(12);
					mPoiDataOverlay.selectPOIitem(0, true);
					mPoiDataOverlay.deselectFocusedPOIitem();
				}

				break;
			case R.id.relative_search_store_selectbox:
				AlertDialog.Builder brandDialog = new AlertDialog.Builder(SearchStoreActivity.this);

				brandDialog.setSingleChoiceItems(brandList, mSelectedBrandIndex, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String text = brandList[which];
						LogUtil.e("brand :: " + text);

						mSelectedBrandIndex = which;
						textview_search_store_selectbox_text.setText(brandList[mSelectedBrandIndex]);
						// Entry 0 gives a null brand, which the list filter treats as all brands.
						searchBrand = brandDataList[mSelectedBrandIndex];

						isShowStoreCount = true;

						if (useMyLoc) {
							// In my-location mode, the chosen brand either reloads the preferred
							// list or searches around the last plain location fix, depending on
							// which tab is showing.
							useDistance=true;
							useStreet=false;
							useBrandSrch=true;
							
							if (relative_search_store_content_regular_parent.getVisibility() == View.VISIBLE) {
								setRegularList();
							} else {
								searchPOIdataOverlay(String.valueOf(myCurrentLat), String.valueOf(myCurrentLon));
							}
						} else {
							// In address mode, the same choice reruns the search with the stored
							// address parts.
							useDistance=false;
							useStreet=false;
							useBrandSrch=true;

							if (relative_search_store_content_regular_parent.getVisibility() == View.VISIBLE) {
								setRegularList();
							} else {
								searchPOIdataOverlay(cityName, districtName, townName, areaName);
							}
						}
						
						listview_search_store.setSelection(0);
						dialog.dismiss();
					}
				});
				
				brandDialog.create().show();
				
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 지도 세팅<br>
	 *  - 오버레이 매니져 등록<br>
	 *  - 현재 위치정보 등록
	 */
	private void initMap() {
		// 지도 client id를 지정 한다.
		mapView.setClientId(getString(R.string.naver_map_client_id));
		// click 가능 여부를 활성화 시킨다.
		mapView.setClickable(true);
		// 맵뷰는 enabled 상태
		mapView.setEnabled(true);
		// 맵뷰에 focus 가능 상태
		mapView.setFocusable(true);
		// 터치시 focus가 가능한 상태
		mapView.setFocusableInTouchMode(true);
		// 맵뷰에 focusable을 요청한다.
		mapView.requestFocus();

		// 네이버맵 상태 변경 이벤트 리스너를 등록한다.
		mapView.setOnMapStateChangeListener(onMapViewStateChangeListener);
		// 네이버맵 터치 이벤트 발생시 touch event listener를 등록한다.
		mapView.setOnMapViewTouchEventListener(onMapViewTouchEventListener);
		// 네이버맵 화면 터치 이벤트에 따라 특정 기능을 처리 할 수 있도록 터치 delegate를 등록한다.
		mapView.setOnMapViewDelegate(onMapViewTouchDelegate);

		// 맵 컨트롤러 지도 상태 값 변경을 위해 사용
		mMapController = mapView.getMapController();
		// 네이버맵 외부 리소스 사용을 위해 ResourceProvider를 설정
		mMapViewerResourceProvider = new NMapViewerResourceProvider(this);
		// 역 지오코더 응답 리스너를 등록한다.
		super.setMapDataProviderListener(onDataProviderListener);
		// NMapOverlayManager 클래스 : 네이버 맵 상에 고 레벨 기능을 표현할 오버레이에 대한 처리
		mOverlayManager = new NMapOverlayManager(this, mapView, mMapViewerResourceProvider);
		// NMapOverlayManager 에 대한 Callout Overlay 리스너
		mOverlayManager.setOnCalloutOverlayListener(onCalloutOverlayListener);
		// NMapOverlayManager 에 대한 Callout Overlay View 리스너
		mOverlayManager.setOnCalloutOverlayViewListener(onCalloutOverlayViewListener);
		// 위치 관련 처리 작업을 위한 네이버 위치 interface
		mMapLocationManager = new NMapLocationManager(this);
		// 현재 위치 변경시 이벤트 처리를 위한 리스너 등록
		mMapLocationManager.setOnLocationChangeListener(onMyLocationChangeListener);
		// 현재 위치 오버레이 리소스 설정(빈객체 입력으로 기본 이미지)
		mMyLocationOverlay = mOverlayManager.createMyLocationOverlay(mMapLocationManager, null);
	}
	
	/**
	 * 내선호매장 리스트
	 */
	private void setRegularList() {
		// Loads the preferred stores from the server, turns each into a string map and fills the
		// preferred adapter.
		LogUtil.e("setRegularList");
		showLoading();
		// A null brand from entry 0 of brandDataList is sent as an empty string.
		if(searchBrand == null) searchBrand = "";
		storeInfo = new RequestStoreInfo(this);
		storeInfo.setRequestTaskListener(new IRequestTaskListener() {
			@Override
			public void onPreExecute() {
			}
			
			@Override
			public void onSuccess(Object result) {
				// Clearing the flag here releases searchPOIdataOverlay, which drops calls while
				// this request is pending.
				alreadyRequest = false;
				hideLoading();

				String response = (String) result;
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject json = new JSONObject(response);
						// A missing or zero dataCnt gives an empty list and the no-store notice. A
						// non-numeric dataCnt throws and ends in the network error alert.
						if (!json.isNull("dataCnt") && json.getInt("dataCnt") != 0) {
							if (!json.isNull("interestStore")) {
								JSONArray addr = (JSONArray) json.get("interestStore");

								ArrayList<Map<String,String>> poiList = new ArrayList<Map<String,String>>();
								for (int i = 0; i < addr.length(); i++) {
									Map<String, String> map = new HashMap<String, String>();
									JSONObject object = (JSONObject) addr.get(i);
									String store_code = getStringValue(object, "store_code");
									String store_name = getStringValue(object, "store_name");
									String brand_code = getStringValue(object, "brand_code");
									String brand_name = getStringValue(object, "brand_name");
									String tel = getStringValue(object, "tel");
									String zipcode = getStringValue(object, "zipcode");
									String area1 = getStringValue(object, "area1");
									String area2 = getStringValue(object, "area2");
									String area3 = getStringValue(object, "area3");
									String address = getStringValue(object, "address");
									String address_new = getStringValue(object, "address_new");
									String latitude = getStringValue(object, "latitude");
									String longitude = getStringValue(object, "longitude");
									String ho_store = getStringValue(object, "ho_store");
									String ho_store_regular = getStringValue(object, "ho_store_regular");
									String ceo_pla_regular = getStringValue(object, "ceo_pla_regular");
									String ho_brand_code = getStringValue(object, "ho_brand_code");
									String ceo_hpc_code = getStringValue(object, "ceo_hpc_code");
									
									// Every preferred store is marked as regular. interest copies
									// ceo_hpc_code, which getStringValue defaults to a single
									// space.
									ho_store_regular = "1";
									String interest = ceo_hpc_code;
									ceo_pla_regular = "1";
									
									map.put("store_code", store_code);
									map.put("store_name", store_name);
									map.put("brand_code", brand_code);
									map.put("brand_name", brand_name);
									map.put("tel", tel);
									map.put("zipcode", zipcode);
									map.put("area1", area1);
									map.put("area2", area2);
									map.put("area3", area3);
									map.put("address", address);
									map.put("address_new", address_new);
									map.put("latitude", String.valueOf(latitude));
									map.put("longitude", String.valueOf(longitude));
									map.put("ho_store", ho_store);
									map.put("ho_store_regular", ho_store_regular);
									map.put("ceo_pla_regular", ceo_pla_regular);
									map.put("ho_brand_code", ho_brand_code);
									map.put("ceo_hpc_code", ceo_hpc_code);
									map.put("interest", interest);
									// 선호매장 처리 분기를 위한 값
									map.put("intereststore", "Y");
									LogUtil.e("store :: " + map.toString());
									LogUtil.e("----------------------------------------------------------------------------------");

									// Stores without coordinates, or with NaN coordinates, are left
									// out of the list. A non-numeric coordinate throws, and the
									// whole response is reported as a network error.
									if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
										continue;
									}
									double dLatitude = Double.parseDouble(latitude);
									double dLongitude = Double.parseDouble(longitude);
									if (Double.isNaN(dLatitude) || Double.isNaN(dLongitude)) {
										continue;
									}

									poiList.add(map);
								}
								
								// The preferred adapter also gets the search adapter, the same
								// instance that onActivityResult updates.
								mStoreRegularListAdapter.setRegularData(poiList);
								mStoreRegularListAdapter.setStoreListAdapter(mStoreListAdapter);
								
								// setRegularNoitem shows or hides the empty view and writes the
								// total count from the adapter.
								setRegularNoitem(poiList);
							} else {
								ArrayList<Map<String,String>> poiList = new ArrayList<Map<String,String>>();
								
								mStoreRegularListAdapter.setRegularData(poiList);
								mStoreRegularListAdapter.setStoreListAdapter(mStoreListAdapter);
								setRegularNoitem(poiList);
							}
							
							// Returning here skips the network error alert at the end, which only
							// an empty response or a parse exception reaches.
							return;
						}else {
							ArrayList<Map<String,String>> poiList = new ArrayList<Map<String,String>>();
							
							mStoreRegularListAdapter.setRegularData(poiList);
							mStoreRegularListAdapter.setStoreListAdapter(mStoreListAdapter);
							setRegularNoitem(poiList);
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				alert(getString(R.string.smilepay_err_smile_pay_network_err));
			}
			
			@Override
			public void onError(int errorCode, String errorMessage) {
				hideLoading();
				alreadyRequest = false;
				alert(getString(R.string.smilepay_err_smile_pay_network_err));
			}
		});
		// Sends the interest request with the brand filter. The flag is set after execute, so it
		// is already true by the time the response listener can run.
		storeInfo.execute(this, "REQUEST_INTEREST", searchBrand);
		alreadyRequest = true;
	}
	
	private void alert(String message) {
		// Builds a new dialog on every call, so repeated errors stack separate dialogs.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setPositiveButton("확인", null);
		alert.setMessage(message);
		alert.show();
	}
	
	private void confirm(String message){
		// A second dialog is built only while none is pending. Both buttons null the field so a
		// later call can show it again.
		if(alert == null) {
			alert = new AlertDialog.Builder(this);
			alert.setPositiveButton("승인", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					alert = null;
					// Accepting stores the consent flag, then either starts tracking or, when a
					// brand distance search was pending, reruns that search.
					pref.putSharedPreference("allowMyLocation", true);

					if (useDistance ) {
						useDistance = false;
						updateDistanceButton();

						if (useBrandSrch == false ) {
							useMyLoc = true;
							mSearchFlag = -1;

							// In my-location mode, if the address bar already contains myDist, the
							// city is searched directly and no new fix is requested.
							if (!StringUtils.isEmpty(myDist) && textview_search_store_address_text.getText().toString().contains(myDist)) {
								searchPOIdataOverlay(cityName, "", "");
							} else {
								startMyLocation();
							}
						} else {
							searchPOIdataOverlay(cityName, districtName, townName);
						}
					} else {
						startMyLocation();
					}
				}
			});
			alert.setNegativeButton("허용안함", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					alert = null;
					useDistance = false;
					// Declining stores the refusal and drops the pending distance search.
					pref.putSharedPreference("allowMyLocation", false);
					dialog.dismiss();
				}
			});
			alert.setCancelable(false);
			alert.setMessage(message);
			alert.show();
		}
	}
	
	private Context getDialogContext() {
        Context context = null;

        // Returns the parent activity when this screen is embedded in one, otherwise the screen
        // itself.
        if (getParent() != null) {
            context = getParent();
        } else {
            context = this;
        }

        return context;
	}
	
	private void startMyLocation() 
	{
		GpsInfo gps = new GpsInfo(SearchStoreActivity.this);
		LocationManager locationManager		= (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// The checks run in order: app location consent, then the GPS provider, then the runtime
		// permission on Android 6 and later. Tracking starts only when all three pass.
		if (!ServiceManager.getInstance(this).getLocationAgree()) {
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ab.setMessage(getString(R.string.str_location_use_message));
			ab.setPositiveButton("설정", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					startActivity(new Intent(SearchStoreActivity.this, SettingActivity.class));
				}
			});
			// Declining to open settings falls back to the fixed default area.
			ab.setNegativeButton("확인", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					defaultLocationSearch();
				}
			});
			ab.create().show();
		}
		else if (!isGPSEnabled) 
		{
			// When GPS is off, the settings prompt runs defaultLocationSearch as its fallback.
			GpsInfo.showSettingsAlert(SearchStoreActivity.this, new Runnable() {
				@Override
				public void run() {
					defaultLocationSearch();
				}
			});
		}
		else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !gps.isGetLocation())
		{
			// The answer arrives in onRequestPermissionsResult, which calls this method again or
			// runs the default search.
			requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST_READ_GPS);
		}
		else
		{
			if (mMyLocationOverlay != null) {
				// The location overlay is added only once. refreshMapViewFromPoiData clears all
				// overlays, so it may need adding again here.
				if (!mOverlayManager.hasOverlay(mMyLocationOverlay)) {
					mOverlayManager.addOverlay(mMyLocationOverlay);
				}
				
				// Works as a toggle: if tracking is already on, it is stopped and the map redrawn,
				// and no search follows.
				if (mMapLocationManager.isMyLocationEnabled()) {
					stopMyLocation();
					mapView.postInvalidate();
				} else {
					// The loading dialog stays up until a fix arrives and its search ends, or
					// until the timeout or unavailable-area callback hides it.
					showLoading();

					boolean isMyLocationEnabled = mMapLocationManager
							.enableMyLocation(false);

					// If the location manager cannot be enabled, the dialog is hidden and no
					// search runs.
					if (!isMyLocationEnabled) {
						hideLoading();
					}
				}
			}
		}
	}
	
	/**
	 * GPS 넘기지 않았을 시 기본 위치.
	 */
	public void defaultLocationSearch()
	{
		/**
		 * GPS on/off 로 재접속시 위치정보를 강제로 초기화
		 */
		pref.putSharedPreference("SP_last_longitude", null);
		// Clears the saved last coordinates and the centre names before the centre names are read
		// back below with the fixed defaults.
		pref.putSharedPreference("SP_last_latitude", null);
		pref.putSharedPreference(KEY_CENTER_CITY_NAME, null);
		pref.putSharedPreference(KEY_CENTER_DISTRICT_NAME, null);
		pref.putSharedPreference(KEY_CENTER_TOWN_NAME, null);
		// 기본 위치: 서울특별시 서초구 양재동
		useMyLoc = true;

		useStreet = false;
		
		mSearchFlag = -1;

		// Reads the centre names with fixed defaults as fallbacks. They are used only for the
		// address text, because the search below is by coordinates.
		cityName = pref.getSharedPreference(KEY_CENTER_CITY_NAME, "서울특별시");
		districtName = pref.getSharedPreference(KEY_CENTER_DISTRICT_NAME, "서초구");
		townName = pref.getSharedPreference(KEY_CENTER_TOWN_NAME, "양재동");
		
		textview_search_store_address_text.setText(cityName + " " + districtName + " " + townName);

		// useMyLoc is true, so the strings are parsed as latitude and longitude and become a box
		// around myCurrentLat and myCurrentLon.
		searchPOIdataOverlay(String.valueOf(myCurrentLat),String.valueOf(myCurrentLon));
	}

	/**
	 * 내 위치 매장 찾기
	 */
	private void updateMyLocationOfMap() {
		LogUtil.e("updateMyLocationOfMap !!");
		// Clears any brand filter, so tracking from the location button always searches all
		// brands.
		searchBrand = "";
		mSelectedBrandIndex = 0;
		textview_search_store_selectbox_text.setText(brandList[mSelectedBrandIndex]);
		/**
		 * - 기존 내 위치 도시명 저장
		 */
		mCurrentLocationCityName = cityName;
		// Saves the city of the previous search as the current-location city before the new fix
		// replaces cityName.
		savePref_CurrentCityName(mCurrentLocationCityName);
		
		// 툴바 아이콘 처리 상태
		imageview_search_store_mylocation_icon.setSelected(true);
		
		// Plain my-location mode lets the next fixes update myCurrentLat and myCurrentLon.
		useMyLoc = true;
		useBrandSrch=false;
		useStreet=false;
		
		mSearchFlag = -1;
		
		startMyLocation();
	}
	
	private void savePref_CurrentCityName(String cityName) {
		pref.putSharedPreference(KEY_CURRENT_CITY_NAME, cityName);
	}

	/***********************************************************************
	 * 
	 * 네이버 맵 오버레이 데이터 서치 API 연동 부분에 대한 정의
	 * 
	 * ********************************************************************/
	private void searchPOIdataOverlay(String ... params) {
		// Arguments are positional: city, district, town, area in address modes, or latitude and
		// longitude in my-location mode. Missing ones stay "", and any past the fourth are
		// ignored.
		String searchCity = "";
		String searchDistrict = "";
		String searchTown = "";
		String area = "";

		for (int i=0; i<params.length; i++ ) {
			switch (i) {
				case 0:
					searchCity = params[0];
					break;
				case 1:
					searchDistrict = params[1];
					break;
				case 2:
					searchTown = params[2];
					break;
				case 3:
					area = params[3];
					break;
				default:
					break;
			}
		}

		JSONObject param = new JSONObject();
		try {
			String brand = searchBrand;
			// A street search sends an empty brand and leaves brand filtering to AsyncPoiSearch.
			if (useStreet) {
				brand = "";
			}
			if (useMyLoc) {
				// 현위치 좌표 기준 검색
				float param_standard = 0.01f;
				// In my-location mode, params[0] and params[1] must be numbers. A parse failure is
				// caught below, and the request goes out with the fields filled so far.
				double lat = Double.valueOf(params[0]);
				double lon = Double.valueOf(params[1]);
				param.put("brand_code", brand);
				// The box spans 0.01 degree either side. For latitude 37.4847429 it is about
				// 37.4747 to 37.4947, with small float error because param_standard is a float.
				param.put("latitude1", Double.toString(lat - param_standard));
				param.put("latitude2", Double.toString(lat + param_standard));
				param.put("longitude1", Double.toString(lon - param_standard));
				param.put("longitude2", Double.toString(lon + param_standard));
			} else if (mSearchFlag == 100 || mSearchFlag == 300) {
				param.put("brand_code", brand);
				param.put("addr1", searchCity);
				param.put("addr2", searchDistrict);
				param.put("addr3", searchTown);
				param.put("addr4", area);
			} else if(mSearchFlag == 200) {
				param.put("brand_code", brand);
				param.put("addr", searchCity);
			} else {
				param.put("brand_code", brand);
				param.put("addr1", searchCity);
				param.put("addr2", searchDistrict);
				param.put("addr3", searchTown);
				param.put("addr4", area);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// While another request is pending, the call is dropped without being queued.
		if (!alreadyRequest) {
			showLoading();
			storeInfo = new RequestStoreInfo(this);
			storeInfo.setRequestTaskListener(new IRequestTaskListener() {
				@Override
				public void onPreExecute() {
				}
				
				@Override
				public void onSuccess(Object result) {
					String response = (String) result;
					if (!TextUtils.isEmpty(response)) {
						try {
							JSONObject json = new JSONObject(response);
							if (!json.isNull("dataCnt")) {
								// dataCnt is read as an Integer. A string value throws and ends in
								// the network error alert below.
								int dataCnt = (Integer) json.get("dataCnt");
								if(dataCnt > 0) {
									if(!json.isNull("storeInfo")) {
										JSONArray addr = (JSONArray) json.get("storeInfo");
										// On API 11 and later, parsing runs on the thread pool
										// executor, so it does not wait behind other serial
										// AsyncTasks.
										if (Build.VERSION.SDK_INT >= 11) {
											new AsyncPoiSearch().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, addr.toString());
										} else {
											new AsyncPoiSearch().execute(addr.toString());
										}
										// The return leaves the loading dialog and alreadyRequest
										// to AsyncPoiSearch.onPostExecute.
										return;
									}
								} else {
									// Zero results clear the list with empty POI data and show the
									// empty view. The map keeps its old overlay.
									alreadyRequest = false;
									hideLoading();
									alert("검색된 매장이 없습니다.");
									NMapPOIdata poiData = new NMapPOIdata(0, mMapViewerResourceProvider);
									poiData.beginPOIdata(0);
									mStoreListAdapter.setNMapPOIdata(poiData);
									linear_search_store_content_search_noitem.setVisibility(View.VISIBLE);
									stopMyLocation();
									useStreet=false;
									return;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					// Reached for an empty response, a missing dataCnt, a positive count without
					// storeInfo, or a parse error.
					alreadyRequest = false;
					hideLoading();
					alert(getString(R.string.smilepay_err_smile_pay_network_err));
				}
				
				@Override
				public void onError(int errorCode, String errorMessage) {
					hideLoading();
					alreadyRequest = false;
					alert(getString(R.string.smilepay_err_smile_pay_network_err));
				}
			});
			storeInfo.execute(this, "REQUEST_STORE", param.toString());
			// Set after execute. Every path of the listener and AsyncPoiSearch clears it again.
			alreadyRequest = true;
		}
	}
	
	private void showLoading() {
		// Posted to the UI thread because request callbacks may call it. The dialog is created
		// once and reused.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog == null) {
					progressDialog = new LoadingDialog(SearchStoreActivity.this);
				}
				progressDialog.show();
			}
		});
	}
	
	private void hideLoading() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Dismisses only a dialog that exists and is showing, so extra calls do nothing.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * Turns the storeInfo JSON array into filtered, distance-sorted map markers in the background,
	 * then updates the map, the list and the captions on the UI thread.
	 */
	private class AsyncPoiSearch extends AsyncTask<String, Void, NMapPOIdata> {
		/**
		 * Becomes true once at least one store passes the brand test and gets a real titled
		 * marker.
		 */
		private boolean hasPoiData = false;
		public AsyncPoiSearch() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected NMapPOIdata doInBackground(String... params) {
			NMapPOIdata poiData = null;
			List<Map<String,String>> poiList;
			try {
				poiList = new ArrayList<Map<String,String>>();
				JSONArray jsonArray = new JSONArray(params[0]);
				for(int i=0; i<jsonArray.length(); i++) {
					Map<String,String> map = new HashMap<String,String>();
					JSONObject object = (JSONObject) jsonArray.get(i);
					String store_code = getStringValue(object, "store_code");
					String store_name = getStringValue(object, "store_name");
					String brand_code = getStringValue(object, "brand_code");
					String brand_name = getStringValue(object, "brand_name");
					String tel = getStringValue(object, "tel");
					String zipcode = getStringValue(object, "zipcode");
					String area1 = getStringValue(object, "area1");
					String area2 = getStringValue(object, "area2");
					String area3 = getStringValue(object, "area3");
					String address = getStringValue(object, "address");
					String address_new = getStringValue(object, "address_new");
					String latitude = getStringValue(object, "latitude");
					String longitude = getStringValue(object, "longitude");
					String ho_store = getStringValue(object, "ho_store");
					String ho_store_regular = getStringValue(object, "ho_store_regular");
					String ceo_pla_regular = getStringValue(object, "ceo_pla_regular");
					String ho_brand_code = getStringValue(object, "ho_brand_code");
					String ceo_hpc_code = getStringValue(object, "ceo_hpc_code");
					String intereststore = getStringValue(object, "intereststore");
					
					// getStringValue returns "" for a missing flag, which counts as not preferred
					// and sets both regular fields to "0".
					if(intereststore.equalsIgnoreCase("Y")) {
						ho_store_regular = "1";
						ceo_pla_regular = "1";
					} else {
						ho_store_regular = "0";
						ceo_pla_regular = "0";
					}
					
					map.put("store_code", store_code);
					map.put("store_name", store_name);
					map.put("brand_code", brand_code);
					map.put("brand_name", brand_name);
					map.put("tel", tel);
					map.put("zipcode", zipcode);
					map.put("area1", area1);
					map.put("area2", area2);
					map.put("area3", area3);
					map.put("address", address);
					map.put("address_new", address_new);
					map.put("latitude", latitude);
					map.put("longitude", longitude);
					map.put("ho_store", ho_store);
					map.put("ho_store_regular", ho_store_regular);
					map.put("ceo_pla_regular", ceo_pla_regular);
					map.put("ho_brand_code", ho_brand_code);
					map.put("ceo_hpc_code", ceo_hpc_code);
					map.put("intereststore", intereststore);
					
					// Stores with an empty coordinate, or a coordinate of NaN or exactly 0, are
					// left out. A non-numeric coordinate throws, and the task returns null.
					if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
						continue;
					}
					
					double dLatitude = Double.parseDouble(latitude);
					double dLongitude = Double.parseDouble(longitude);
					
					if (Double.isNaN(dLatitude) || Double.isNaN(dLongitude) || dLatitude == 0 || dLongitude == 0) {
						continue;
					}
					
					float[] result = new float[3];
					// The origin is the last location or restored point, or the last plain fix
					// when useStreet is set.
					if (useStreet == false) {
						// 위치정보를 받아서 거리 계산
						Location.distanceBetween(myLat, myLon, dLatitude, dLongitude, result);
					} else {
						// 마지막 갱신 했던 현 위치 기반으로 거리 계산
						Location.distanceBetween(myCurrentLat, myCurrentLon, dLatitude, dLongitude, result);
					}
					float f = result[0];
					// For example, a store 1500 metres away gets "1.5km", and orig_distance keeps
					// 1500.0 for sorting.
					String str_distance = String.format("%.1fkm", f / 1000);
					// 내 위치 정보 기반 거리 계산 처리
					map.put("orig_distance", String.valueOf(f));
					
					// Address searches keep every store. My-location searches keep stores within
					// MAP_NEAR_DISTANCE metres for street mode, otherwise within MAP_DISTANCE.
					// With 2000, a store at 1500 metres stays and one at 2500 is dropped.
					if (useMyLoc == false ) {
						map.put("distance", str_distance);
						poiList.add(map);
					} else {
						if(useStreet){
							if ( f <= CommonDefine.MAP_NEAR_DISTANCE ) {
								map.put("distance", str_distance);
								poiList.add(map);
                            }
                        }else if ( f <= CommonDefine.MAP_DISTANCE ) {
							map.put("distance", str_distance);
							poiList.add(map);
						}
					}
				}
			} catch (Exception e) {
				// On a parse failure the task returns null, and onPostExecute only releases the
				// flags and stops location.
				LogUtil.e(e.getMessage());
				return poiData;
			}
			// Sorts by numeric orig_distance, nearest first.
			sortDistance(poiList);

			poiData = new NMapPOIdata(poiList.size(), mMapViewerResourceProvider);
			poiData.beginPOIdata(poiList.size());

			if (poiList != null && poiList.size() > 0) {
				// Street searches are then sorted again with MapComparator on the formatted
				// distance key.
				if(useStreet){
					MapComparator comp = new MapComparator("distance");
					Collections.sort(poiList,comp);
				}
				for (Map<String, String> map : poiList) {
					double latitude = Double.parseDouble(map.get("latitude"));
					double longitude = Double.parseDouble(map.get("longitude"));
					
					// 브랜드 코드별 마커 ID (기본 258)
					int markerId = 258;
					
					String brand_code = map.get("brand_code");
					// A store is skipped unless no brand is set, its code starts with searchBrand,
					// it is a street search, or it matches one of the intent brand codes.
					if (searchBrand != null && !searchBrand.equals("") && !brand_code.startsWith(searchBrand)
							&& !useStreet && !hasMapBarnd(brand_code)) {
						continue;
					}
					// The same prefix chain as the preferred list. The first match wins, and an
					// unmatched code keeps 258.
					if (brand_code.startsWith("0001")) {
						markerId = 259;
					} else if (brand_code.startsWith("0002")) {
						markerId = 260;
					} else if (brand_code.startsWith("3000")) {
						markerId = 261;
					} else if (brand_code.startsWith("5000")) {
						markerId = 262;
					} else if (brand_code.startsWith("0005")) {
						markerId = 263;
					} else if (brand_code.startsWith("0014")) {
						markerId = 264;
					} else if (brand_code.startsWith("8000")) {
						markerId = 265;
					} else if (brand_code.startsWith("0004")) {
						markerId = 266;
					} else if (brand_code.startsWith("7000")) {
						markerId = 267;
					} else if (brand_code.startsWith("0007")) {
						markerId = 268;
					} else if (brand_code.startsWith("0020")) {
						markerId = 269;
					} else if (brand_code.startsWith("0012")) {
						markerId = 270;
					} else if (brand_code.startsWith("0018")) {
						markerId = 271;
					} else if (brand_code.startsWith("0009")) {
						markerId = 272;
					} else if (brand_code.startsWith("0010")) {
						markerId = 273;
					} else if (brand_code.startsWith("2000")) {
						markerId = 275;
					} else if (brand_code.startsWith("0023")) {
						markerId = 276;
					}

					hasPoiData = true;
					// addPOIitem takes longitude before latitude. The title packs 13 fields that
					// the detail view and onCalloutClick split on "/".
					poiData.addPOIitem(longitude, latitude, 
										map.get("brand_name") + "/" 
										+ map.get("address") + "/" 
										+ map.get("tel") + "/" 
										+ map.get("distance") + "/" 
										+ map.get("address_new") + "/" 
										+ map.get("store_code") + "/" 
										+ map.get("ho_brand_code") + "/" 
										+ map.get("ho_store") + "/" 
										+ map.get("store_name") + "/" 
										+ map.get("ho_store_regular") + "/" 
										+ map.get("ceo_pla_regular") + "/" 
										+ map.get("ceo_hpc_code") + "/" 
										+ map.get("intereststore"), markerId, 0);
				}
				
				// 표시할 매장이 없으면 제목 없는 임시 마커로 채운다
				if (poiData == null || poiData.count() == 0) {
					hasPoiData = false;
					for (Map<String, String> map2 : poiList) {
						double latitude = Double.parseDouble(map2.get("latitude"));
						double longitude = Double.parseDouble(map2.get("longitude"));
						
						int markerId = 280;
						poiData.addPOIitem(longitude, latitude, "", markerId, 0);
					}
				}
				
				// endPOIdata runs only in this branch. An empty list returns the data just after
				// beginPOIdata.
				poiData.endPOIdata();
			} else {
				hasPoiData = false;
			}
			return poiData;
		}

		@Override
		protected void onPostExecute(NMapPOIdata poiData) {
			super.onPostExecute(poiData);
			// Releases the request lock and the loading dialog before any UI work.
			alreadyRequest = false;
			hideLoading();
			
			// Null means parsing threw. Then the map, the list and the captions stay as they were.
			if (poiData != null) {
				if (!hasPoiData) {
					// With no real store, the placeholder or empty data is still drawn so the old
					// markers go away, and the empty view shows.
					refreshMapViewFromPoiData(poiData);
					alert("검색된 매장이 없습니다.");
					mStoreListAdapter.setNMapPOIdata(poiData);
					linear_search_store_content_search_noitem.setVisibility(View.VISIBLE);
				} else {
					// Street searches update only the list. The map keeps its current overlay.
					if(useStreet){
						mStoreListAdapter.setNMapPOIdata(poiData);
					}else{
						refreshMapViewFromPoiData(poiData);
					}
					linear_search_store_content_search_noitem.setVisibility(View.GONE);
				}

				// The captions are left alone in personal-menu mode. Otherwise they show the list
				// count or the fixed radius text.
				if (!isFromMyMenu) {
					if (isShowStoreCount) {
						textview_search_store_area_count_text1.setText("총");
						textview_search_store_area_count_text2.setText(mStoreListAdapter.getCount() + "건");
					} else {
						textview_search_store_area_count_text1.setText("1");
						textview_search_store_area_count_text2.setText("km 이내 매장만 노출");
					}
				}
				
				// Address searches switch tracking off. stopMyLocation below also disables it in
				// every case.
				if (!useMyLoc) {
					mMapLocationManager.disableMyLocation();
				} 
			}
			stopMyLocation();

			// Street mode applies to one search only.
			useStreet = false;
		}

		private void refreshMapViewFromPoiData(NMapPOIdata poiData) {
			// Clearing all overlays also removes the my-location overlay. startMyLocation adds it
			// back when it is missing.
			mOverlayManager.clearOverlays();
			NMapPOIdataOverlay poiDataOverlay = mOverlayManager.createPOIdataOverlay(poiData, null);
			poiDataOverlay.setOnStateChangeListener(onPOIdataStateChangeListener);
			mPoiDataOverlay = poiDataOverlay;

			// Only address searches fit the map to the markers. My-location searches keep the
			// camera where the location fix moved it.
			if (poiData.count() != 0) {
				if (!useMyLoc) {
					poiDataOverlay.showAllPOIdata(12);
				}
			} 
			mStoreListAdapter.setNMapPOIdata(poiData);
		}
	}
	
	private void stopMyLocation() {
		// The overlay is created in initMap, so this check guards calls made before the map is set
		// up.
		if (mMyLocationOverlay != null) {
			mMapLocationManager.disableMyLocation();
			
			// Turns off compass heading and auto-rotation, which are only reset here, when they
			// are on.
			if (mapView.isAutoRotateEnabled()) {
				mMyLocationOverlay.setCompassHeadingVisible(false);
				mapView.setAutoRotateEnabled(false, false);
			}
		}
	}
	
	private void restoreInstanceState() {
        int longitudeE6;
        int latitudeE6;
        int currentLon;
        int currentLat;
        int level;
        int viewMode;
        boolean trafficMode;
        boolean bicycleMode;

		// Saved positions are integer microdegrees (E6). Missing values fall back to the default
		// centre.
		longitudeE6 = SharedPref.getIntSharedPreference(this, KEY_CENTER_LONGITUDE, NMAP_LOCATION_DEFAULT.getLongitudeE6());
		latitudeE6 = SharedPref.getIntSharedPreference(this, KEY_CENTER_LATITUDE, NMAP_LOCATION_DEFAULT.getLatitudeE6());

		currentLon = SharedPref.getIntSharedPreference(this, KEY_CURRENT_LONGITUDE, NMAP_LOCATION_DEFAULT.getLongitudeE6());
		currentLat = SharedPref.getIntSharedPreference(this, KEY_CURRENT_LATITUDE, NMAP_LOCATION_DEFAULT.getLatitudeE6());

		level = SharedPref.getIntSharedPreference(this, KEY_ZOOM_LEVEL, NMAP_ZOOMLEVEL_DEFAULT);
        viewMode = SharedPref.getIntSharedPreference(this, KEY_VIEW_MODE, NMAP_VIEW_MODE_DEFAULT);
        trafficMode = pref.getBooleanSharedPreference(KEY_TRAFFIC_MODE, NMAP_TRAFFIC_MODE_DEFAULT);
        bicycleMode = pref.getBooleanSharedPreference(KEY_BICYCLE_MODE, NMAP_BICYCLE_MODE_DEFAULT);
		// Restores the current-location city written by savePref_CurrentCityName, with a fixed
		// default.
		mCurrentLocationCityName = pref.getSharedPreference(KEY_CURRENT_CITY_NAME, "서울특별시");

        // set map mode
        mMapController.setMapViewMode(viewMode);
        mMapController.setMapViewTrafficMode(trafficMode);
        mMapController.setMapViewBicycleMode(bicycleMode);

		// The integer NGeoPoint constructor takes E6 longitude and latitude.
		mMapController.setMapCenter(new NGeoPoint(longitudeE6, latitudeE6), level);
		// If tracking is already on, the coming fix drives the search. Otherwise the saved point
		// and address are used here.
		if (!mMapLocationManager.isMyLocationEnabled()) {
			setLocationGeoPoint(longitudeE6, latitudeE6, currentLon, currentLat);

			// 저장된 도시 정보 사용 (기본: 서울특별시 서초구 양재동)
			useMyLoc = false;

			useStreet = false;
			
			mSearchFlag = -1;

			// These names come from the last reverse-geocoding result. With useMyLoc false and
			// mSearchFlag -1, the search uses addr1 to addr3.
			cityName = pref.getSharedPreference(KEY_CENTER_CITY_NAME, "서울특별시");
			districtName = pref.getSharedPreference(KEY_CENTER_DISTRICT_NAME, "서초구");
			townName = pref.getSharedPreference(KEY_CENTER_TOWN_NAME, "양재동");

			textview_search_store_address_text.setText(cityName + " " + districtName + " " + townName);

			// 저장된 주소로 검색
			searchPOIdataOverlay(cityName, districtName, townName);
		}
		
	}
	
	private void setLocationGeoPoint(int longitudeE6, int latitudeE6, int currentLongitudeE6, int currentLatitudeE6) {
		// NGeoPoint 좌표값을 이용해 네이버 위치 정보와 기본 값 비교 로직을 처리
		NGeoPoint geoPoint = new NGeoPoint(longitudeE6, latitudeE6);
		// Converts the E6 values to degrees through NGeoPoint. The centre becomes myLat and myLon,
		// and the saved current point becomes myCurrentLat and myCurrentLon.
		myLat = geoPoint.getLatitude();
		myLon = geoPoint.getLongitude();

		NGeoPoint geoCurrentPoint = new NGeoPoint(currentLongitudeE6, currentLatitudeE6);
		myCurrentLat = geoCurrentPoint.getLatitude();
		myCurrentLon = geoCurrentPoint.getLongitude();
	}
	
	/***********************************************************************
	 * 
	 * 네이버 맵 초기화부분 및 콜백구현부분에 대한 정의
	 * 
	 * ********************************************************************/
	private final NMapView.OnMapStateChangeListener onMapViewStateChangeListener = new NMapView.OnMapStateChangeListener() {
		/**
		 * 네이버 맵 초기화 처리를 위한 콜백
		 */
		@Override
		public void onMapInitHandler(NMapView mapView, NMapError errorInfo) {
			// Saved state is restored only after a successful map start. A failed start shows the
			// network error toast.
			if (errorInfo == null) {
				restoreInstanceState();
			} else {
				LogUtil.e("onFailedToInitializeWithError: " + errorInfo.toString());
				Toast.makeText(SearchStoreActivity.this, getString(R.string.smilepay_err_smile_pay_network_err), Toast.LENGTH_LONG).show();
				hideLoading();
			}
		}
		
		/**
		 * 네이버 지도 내 애니매이션 처리시 처리를 위한 콜백
		 */
		@Override
		public void onAnimationStateChange(NMapView mapView, int animType,
				int animState) {
		}
		
		/**
		 * 지도 좌표값 변경에 따른 콜백
		 */
		@Override
		public void onMapCenterChange(NMapView mapView,
				NGeoPoint center) {
		}
		
		/**
		 * 지도 좌표값 변경에 따른 콜백
		 */
		@Override
		public void onMapCenterChangeFine(NMapView mapView) {
		}

		/**
		 * 지도 줌 레벨 변경에 따른 콜백 
		 */
		@Override
		public void onZoomLevelChange(NMapView mapView, int level) {
		}
		
	};
	
	private final NMapView.OnMapViewTouchEventListener onMapViewTouchEventListener = new NMapView.OnMapViewTouchEventListener() {
		/**
		 * 터치 다운 이벤트 처리를 위한 콜백
		 */
		@Override
		public void onTouchDown(NMapView mapView, MotionEvent ev) {
		}
		/**
		 * 스크롤 이벤트 처리를 위한 콜백
		 */
		@Override
		public void onScroll(NMapView mapView, MotionEvent e1, MotionEvent e2) {
		}
		/**
		 * 롱 터치 이벤트 처리를 위한 콜백
		 */
		@Override
		public void onLongPress(NMapView mapView, MotionEvent ev) {
		}
		/**
		 * 롱 터치 취소 이벤트 처리를 위한 콜백
		 */
		@Override
		public void onLongPressCanceled(NMapView mapView) {
		}
		/**
		 * 터치 업 이벤트 처리를 위한 콜백
		 * 지도 상에 이벤트 발생시 특정 기능을 해제 시키기 위한 처리
		 */
		@Override
		public void onTouchUp(NMapView mapView, MotionEvent ev) {
			// Any touch-up on the map deselects the location icon and stops tracking, so later
			// fixes no longer move the camera.
			imageview_search_store_mylocation_icon.setSelected(false);
			if (mMapLocationManager.isMyLocationEnabled()) {
				stopMyLocation();
			}
		}
		/**
		 * 단일 터치 클릭 이벤트 처리를 위한 콜백
		 */
		@Override
		public void onSingleTapUp(NMapView mapView, MotionEvent ev) {
		}
	};
	
	private final NMapView.OnMapViewDelegate onMapViewTouchDelegate = new NMapView.OnMapViewDelegate() {
		@Override
		public boolean isLocationTracking() {
			// Tracking is reported only while the location manager is enabled and has a fixed
			// position.
			if (mMapLocationManager != null) {
				if (mMapLocationManager.isMyLocationEnabled()) {
					return mMapLocationManager.isMyLocationFixed();
				}
			}
			return false;
		}
	};

	private final NMapActivity.OnDataProviderListener onDataProviderListener = new NMapActivity.OnDataProviderListener() {
		/**
		 * 역 지오코더 서비스를 이용하여, 좌표에 대한 위치 정보를 획득한다.
		 *
		 * @param placemark 도/시/구/동 단위에 대한 장소 정보
		 *                  (ex. 서울시 강남구 역삼동)
		 * @param errInfo   에러 객체
		 */
		@Override
		public void onReverseGeocoderResponse(NMapPlacemark placemark, NMapError errInfo) {
			// On a geocoding error, a toast is shown, loading is hidden and no search runs.
			if (errInfo != null) {
				LogUtil.e("Failed to findPlacemarkAtLocation: error=" + errInfo.toString());
				Toast.makeText(SearchStoreActivity.this, errInfo.toString(), Toast.LENGTH_LONG).show();

				hideLoading();
				return;
			}
			
			if (moveByUser) {
				moveByUser = false;

				textview_search_store_address_text.setText(placemark.toString());
			} else {
				// 툴바 아이콘 변경 표시
				imageview_search_store_mylocation_icon.setSelected(true);
				
				// Only runs when a floating POI item and its overlay are set. The item is retitled
				// with the placemark and selected again.
				if (mFloatingPOIitem != null && mFloatingPOIdataOverlay != null) {
					mFloatingPOIdataOverlay.deselectFocusedPOIitem();
					
					if (placemark != null) {
						mFloatingPOIitem.setTitle(placemark.toString());
					}
					mFloatingPOIdataOverlay.selectPOIitemBy(mFloatingPOIitem.getId(), false);
				}
				
				// Province, city and neighbourhood names become the address parts and are saved as
				// the centre names. Then a coordinate search runs at the placemark's latitude and
				// longitude.
				if (placemark != null) {
					// 리버스 geocoder 처리를 위한 장소에 대한 정보
					cityName = placemark.doName;
					districtName = placemark.siName;
					townName = placemark.dongName;
					// 주소 텍스트 표시
					textview_search_store_address_text.setText(placemark.toString());
					// 도 이름 값 저장
					pref.putSharedPreference(KEY_CENTER_CITY_NAME, placemark.doName);
					// 시 이름 값
					pref.putSharedPreference(KEY_CENTER_DISTRICT_NAME, placemark.siName);
					pref.putSharedPreference(KEY_CENTER_TOWN_NAME, placemark.dongName);
					// 매장정보 표시를 위한 poi정보 호출
					searchPOIdataOverlay(String.valueOf(placemark.latitude), String.valueOf(placemark.longitude));
				}
			}		
		}
	};
	
	private final NMapOverlayManager.OnCalloutOverlayListener onCalloutOverlayListener = new NMapOverlayManager.OnCalloutOverlayListener() {
		@SuppressWarnings("unused")
		@Override
		public NMapCalloutOverlay onCreateCalloutOverlay(NMapOverlay itemOverlay, NMapOverlayItem overlayItem, Rect itemBounds) {
			// For an unfocused POI overlay, the markers whose screen bounds intersect the tapped
			// one are counted. Two or more give no callout.
			if (itemOverlay instanceof NMapPOIdataOverlay) {
				NMapPOIdataOverlay poiDataOverlay = (NMapPOIdataOverlay) itemOverlay;
				
				if (!poiDataOverlay.isFocusedBySelectItem()) {
					// The count starts at 1 for the tapped marker. For example, one other
					// overlapping marker makes it 2, and null is returned.
					int countOfOverlappedItems = 1;
					NMapPOIdata poiData = poiDataOverlay.getPOIdata();
					
					for (int i = 0; i < poiData.count(); i++) {
						NMapPOIitem poiItem = poiData.getPOIitem(i);

						if (poiItem == overlayItem) {
							continue;
						}
						
						if (Rect.intersects(poiItem.getBoundsInScreen(), overlayItem.getBoundsInScreen())) {
							countOfOverlappedItems++;
						}
					}
					
					if (countOfOverlappedItems > 1) {
						String text = countOfOverlappedItems + " overlapped items for " + overlayItem.getTitle();
						
						hideLoading();
						return null;
					}
				}
			}
			
			// A custom callout is built only for POI items with a right button. Every other item
			// gets none.
			if (overlayItem instanceof NMapPOIitem) {
				NMapPOIitem poiItem = (NMapPOIitem) overlayItem;
				
				if (poiItem.showRightButton()) {
					return new NMapCalloutCustomOldOverlay(itemOverlay, overlayItem, itemBounds, mMapViewerResourceProvider);
				}
			}

			return null;
		}
	};
	
	private final NMapOverlayManager.OnCalloutOverlayViewListener onCalloutOverlayViewListener = new NMapOverlayManager.OnCalloutOverlayViewListener() {
		
		@Override
		public View onCreateCalloutOverlayView(NMapOverlay itemOverlay, NMapOverlayItem overlayItem, Rect itemBounds) {
			// Titles of five characters or fewer, such as the empty placeholder titles, do not
			// open the detail view. Returning null adds no callout view to the map.
			if (overlayItem != null) {
				String title = overlayItem.getTitle();
				if (title != null && title.length() > 5) {
					storedetailview.setVisibility(View.VISIBLE);
					storedetailview.setStoreData(overlayItem);
				}
			}
			return null;
		}
	};
	
	private final NMapLocationManager.OnLocationChangeListener onMyLocationChangeListener = new NMapLocationManager.OnLocationChangeListener() {
		
		@Override
		public boolean onLocationChanged(NMapLocationManager locationManager,
				NGeoPoint myLocation) {
			try {
				if (mMapController != null) {
					// Every fix updates myLat and myLon. myCurrentLat and myCurrentLon follow only
					// in plain my-location mode.
					myLat = myLocation.getLatitude();
					myLon = myLocation.getLongitude();
					if (useMyLoc && !useBrandSrch && !useStreet && !useStreet) {
						myCurrentLat = myLat;
						myCurrentLon = myLon;
					} 

					// Starts reverse geocoding. onReverseGeocoderResponse then sets the address
					// and runs the store search, after which the camera moves to the fix.
					findPlacemarkAtLocation(myLon, myLat);
					mMapController.animateTo(myLocation);
				}
			} catch (Exception e) {
				LogUtil.e(e);
			}
			return true;
		}
		
		@Override
		public void onLocationUpdateTimeout(NMapLocationManager locationManager) {
			
			// On a timeout, and on the unavailable-area callback below, a toast is shown, loading
			// is hidden and tracking stops. No search runs.
			LogUtil.d("onLocationUpdateTimeout Your current location is temporarily unavailable.");
			Toast.makeText(SearchStoreActivity.this, getString(R.string.str_err_msg), Toast.LENGTH_LONG).show();

			hideLoading();
			stopMyLocation();
		}
		
		@Override
		public void onLocationUnavailableArea(NMapLocationManager locationManager,
				NGeoPoint myLocation) {
			LogUtil.d("onLocationUnavailableArea Your current location is unavailable area.");

			Toast.makeText(SearchStoreActivity.this, getString(R.string.str_err_msg), Toast.LENGTH_LONG).show();

			hideLoading();
			stopMyLocation();
		}
	};
	
	private final NMapPOIdataOverlay.OnStateChangeListener onPOIdataStateChangeListener = new NMapPOIdataOverlay.OnStateChangeListener() {
		@Override
		public void onCalloutClick(NMapPOIdataOverlay poiDataOverlay,
				NMapPOIitem item) {
			LogUtil.d("onCalloutClick: title=" + item.getTitle());
			
			// 제목의 세 번째 항목(전화번호)으로 전화 걸기 화면 호출
			if (item.getTitle().split("/").length > 2 ) {
				String number = item.getTitle().split("/")[2];
				if(!StringUtils.isEmpty(number)){
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
					startActivity(intent);
				}
			}
			
		}
		
		@Override
		public void onFocusChanged(NMapPOIdataOverlay poiDataOverlay, NMapPOIitem item) {
			// The focused marker is kept so onActivityResult can update its preferred state.
			// Losing focus closes the detail view.
			mListSelectItem = item;
			if (item == null) {
				storedetailview.closeDetailView();
			}
		}
	};

	/**
	 * Set when a store or interest request starts, and cleared by its listener or by
	 * AsyncPoiSearch.onPostExecute. searchPOIdataOverlay drops new searches while it is true.
	 */
	boolean alreadyRequest = false;

	public String getStringValue(JSONObject json, String key) {
		// Missing or null values give "", except ceo_hpc_code, which gives a single space.
		String value = key.equalsIgnoreCase("ceo_hpc_code") ? " " : "";
		if(!json.isNull(key)) {
			try {
				// The value must be a JSON string. Any other type throws ClassCastException, which
				// this catch does not handle and which reaches the caller's try block.
				value = (String) json.get(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only results from the detail screen that carry data are handled. The preferred state
		// comes back as "updateValue".
		if (requestCode == REQUEST_CODE_STORE_LIST_CALL_DETAIL && data != null) {
			String regular = data.getStringExtra("updateValue");
			LogUtil.e("regular value :::: " + regular);

			if (mListSelectItem != null) {
				// The selected item is updated in the search adapter and then forgotten. Without a
				// selection, the preferred list is reloaded from the server.
				mStoreListAdapter.setRegularStore(20000, mListSelectItem, regular);

				mListSelectItem = null;
			} else {
				// 선택 항목이 없으면 서버 요청으로 리스트 동기화 처리
				setRegularList();
			}
		}
	}

	public void setRegularNoitem(ArrayList ar_regular) {
		// An empty or null list shows the empty view and an alert. Either way the caption shows
		// the preferred adapter's count.
		if(ar_regular != null && ar_regular.size() > 0) {
			linear_search_store_content_regular_noitem.setVisibility(View.GONE);
		} else {
			linear_search_store_content_regular_noitem.setVisibility(View.VISIBLE);
			alert("검색된 매장이 없습니다.");
		}
		textview_search_store_area_count_text1.setText("총");
		textview_search_store_area_count_text2.setText((mStoreRegularListAdapter.getCount()) + "건");

	}

	/**
	 * 기본 거리 설정 처리
	 */
	private void updateDistanceButton() {
		// Sets the search radius to 2000 metres, which AsyncPoiSearch compares with
		// distanceBetween results, and sets the caption to "3".
		CommonDefine.MAP_DISTANCE = 2000.0f;
		textview_search_store_area_count_text1.setText("3");
	}

	public boolean hasMapBarnd(String code){
		boolean hasBrand = false;
		// Only lists of two or more codes take part, matched by prefix. For example, with
		// ["0001","3000"], the code "3000xx" returns true.
		if(mapBrandSearchArrary != null && mapBrandSearchArrary.length > 1){
			for (int i=0; i<mapBrandSearchArrary.length;i++ ) {
				if (mapBrandSearchArrary[i] != null && code.startsWith(mapBrandSearchArrary[i])) {
					hasBrand = true;
					break;
				}
			}
		}
		return hasBrand;
	}

	/**
	 * Set from cityName in updateMyLocationOfMap and from the preference in restoreInstanceState.
	 */
	private String mCurrentLocationCityName;

	// 거리 정렬
	public void sortDistance(List<Map<String, String>> list) {
		Collections.sort(list, new Comparator<Map<String, String>>() {
			@Override
			public int compare(Map<String, String> lhs, Map<String, String> rhs) {

				// Every map reaching this sort had orig_distance added before it was kept, so both
				// values are numeric strings.
				float left = Float.valueOf(lhs.get("orig_distance"));
				float right = Float.valueOf(rhs.get("orig_distance"));

				if(left > right){
					return 1;
				}else if(left < right){
					return -1;
				}else{
					return 0;
				}
			}
		});
	}

	/**
	 * - 매장찾기 리스트에서 매장 상세 진입시도 선호매장여부값을 동기화 할 수 있도록
	 * 	 선택한 정보값을 임시보관
	 */
	NMapPOIitem mListSelectItem;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

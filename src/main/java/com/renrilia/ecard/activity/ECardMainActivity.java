/*
 * Main e-card screen: fetches three card lists together, builds a tabbed template grid once all
 * three have arrived, and shows "new" badges from a storage summary that is fetched again on every
 * resume. All network replies come back through onSucess, keyed by request id; any failure closes
 * the screen. Shared state is the three list fields, mMainCardList, mStorageData, and preference
 * keys that hold the last seen message index. Tab buttons and their indicator images are matched
 * by array index, and refreshBtnCondition and onNewIntent rely on initMainButton having filled
 * both arrays.
 */
package com.renrilia.ecard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrilia.LoginActivity;
import com.renrilia.R;
import com.renrilia.common.CommonActivity;
import com.renrilia.common.CommonDefine;
import com.renrilia.ecard.activity.adapter.ECardMainAdapter;
import com.renrilia.ecard.activity.adapter.MainAdapterResolver;
import com.renrilia.ecard.activity.adapter.listener.ECardMainTabListener;
import com.renrilia.ecard.data.ECardBean;
import com.renrilia.ecard.network.manager.INetworkResponse;
import com.renrilia.ecard.network.manager.NetMultiExecutor;
import com.renrilia.ecard.network.request.GetCardListRequest;
import com.renrilia.ecard.network.request.GetStorageSumNewRequest;
import com.renrilia.ecard.network.response.CardListData;
import com.renrilia.ecard.network.response.GetCardListResponse;
import com.renrilia.ecard.network.response.GetStorageSumNewResponse;
import com.renrilia.ecard.util.PrefrenceUtil;
import com.renrilia.ecard.util.StringUtils;
import com.renrilia.manager.LoginManager;

import java.util.ArrayList;
import java.util.List;

public class ECardMainActivity extends CommonActivity implements INetworkResponse {

	private final String TAG = ECardMainActivity.class.getSimpleName();

	private MainAdapterResolver mAdapter = null;
	private PrefrenceUtil pref;

	/**
	 * Both entries name the same row layout.
	 */
	private int[] layoutArr = { R.layout.ecard_main_list_row, R.layout.ecard_main_list_row };

	/**
	 * These four arrays are parallel: index i of buttonNames fills buttons[i], and index i of
	 * buttonNabis fills nabis[i].
	 */
	private LinearLayout[] buttons = new LinearLayout[2];
	private int buttonNames[] = { R.id.menu_message_card, R.id.menu_photo_card };
	private ImageView[] nabis = new ImageView[2];
	private int buttonNabis[] = { R.id.ecard_main_gnb_1, R.id.ecard_main_gnb_2 };

	private boolean isScroll = false;
	private ArrayList<ArrayList<CardListData>> mMainCardList = null;
	private ArrayList<CardListData> mMsgCardList = null;
	private ArrayList<CardListData> mPhotoCardList = null;
	private ArrayList<CardListData> mMovieCardList = null;
	private GetCardListResponse mMsgCardListResponse;
	private GetCardListResponse mPhotoCardListResponse;
	private GetCardListResponse mMovieCardListResponse;
	private GetStorageSumNewResponse mStorageSumResponse;
	/**
	 * Stays null until the first summary reply arrives; until then getBadgeIndex returns null.
	 */
	private GetStorageSumNewResponse.spceMsgSummaryNew mStorageData = null;
	private String mErrorMsg;
	private View mStorageBadge;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ecard);

		pref = new PrefrenceUtil(this, "HPC-mobile");
		// The preference defaults to true, so the tutorial opens on first launch only; after that
		// the flag is written as false.
		if (pref.getBooleanSharedPreference("ecard_is_show_tutorial", true)) {
			Intent intent = new Intent(this, ECardTutorialActivity.class);
			startActivity(intent);
			pref.putSharedPreference("ecard_is_show_tutorial", false);
		}

		initTopButton();
		initMainButton();
		// initMainButton runs here before any adapter exists, so its listeners get a null adapter;
		// cardDataMerge calls it again after initList so the listeners receive the built adapter.
		loadServerData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The tab index defaults to 0 and is used directly as an index into buttons, so it must be
		// 0 or 1 or the lookup throws.
		int curretnMenuId = 0;
		if (null != intent)
			curretnMenuId = intent.getIntExtra("key_main_tab_position", 0);
		if (mAdapter != null) {
			mAdapter.setIndex(curretnMenuId);
			mAdapter.notifyDataSetChanged();
		}
		refreshBtnCondition(buttons[curretnMenuId].getId());
	}

	private void initTopButton() {
		mStorageBadge = findViewById(R.id.top_storage_new);
		View topLayout = findViewById(R.id.ecard_top_area);
		View storeBtn = topLayout.findViewById(R.id.top_btn_store);
		storeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Before the summary arrives the index is null, so nothing is written and the
				// badge stays. Otherwise both keys get the current index, which counts as seen, so
				// initStorageNew hides both badges until the server index changes.
				String badge = getBadgeIndex();
				if (badge != null) {
					PrefrenceUtil.putSharedPreference(ECardMainActivity.this, "ecard_main_new", badge);
					PrefrenceUtil.putSharedPreference(ECardMainActivity.this, "ecard_sotrage_main_new", badge);
					mStorageBadge.setVisibility(View.INVISIBLE);
				}
				Intent i2 = new Intent(ECardMainActivity.this, ECardStorageActivity.class);
				i2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i2.putExtra("callType", 2000);
				startActivity(i2);
				overridePendingTransition(R.anim.slide_right, R.anim.slide_hold);
			}
		});

		/**
		 * 마이메뉴로 이동
		 */
		ImageButton myBtn = (ImageButton) findViewById(R.id.ecard_top_btn_mymemu);
		myBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				LoginManager loginManager = LoginManager.getInstance(ECardMainActivity.this);
				String ci = pref.getSharedPreference("CI");

				// A login session or a stored CI value opens the menu directly; with neither, the
				// login screen opens, carrying the tapped view's id.
				if (loginManager.isLogin()) {
					if (!loginManager.isLogin()) {
						Intent intent = new Intent(ECardMainActivity.this, LoginActivity.class);
						intent.putExtra("menuId", v.getId());
						startActivityForResult(intent, CommonDefine.REQ_LOGIN_SUBMENU);
					}

					moveOpenMenu();
				} else {
					if (!StringUtils.isEmpty(ci)) {
						moveOpenMenu();
					} else {
						Intent intent = new Intent(ECardMainActivity.this, LoginActivity.class);
						intent.putExtra("menuId", v.getId());
						startActivityForResult(intent, CommonDefine.REQ_LOGIN_SUBMENU);
					}

				}
			}
		});

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.renrilia.common.CommonActivity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Fetched again on every resume so the badges follow server changes; the reply arrives in
		// onSucess as id 1021.
		GetStorageSumNewRequest request = new GetStorageSumNewRequest(this, 1021, this);
		request.execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initMainButton() {
		int j = buttons.length;
		for (int i = 0; i < j; i++) {
			buttons[i] = (LinearLayout) findViewById(buttonNames[i]);
			nabis[i] = (ImageView) findViewById(buttonNabis[i]);
			// The cast of mAdapter is null on the first call from onCreate and is the built
			// adapter on the call from cardDataMerge.
			buttons[i].setOnClickListener(new ECardMainTabListener(this, (ECardMainAdapter) mAdapter));
			// The first tab starts selected to match the default tab index 0.
			if (i == 0) {
				buttons[i].setSelected(true);
			}
		}
	}

	private void initStorageNew() {
		if (mStorageData != null) {
			String prefMainindx = PrefrenceUtil.getSharedPreference(this, "ecard_main_new");
			// On first run (no stored key) or when the global new flag is set, the current index
			// becomes the baseline, the flag is cleared and the badge is refreshed.
			if (prefMainindx == null || CommonDefine.ISNEW_ECARD) {
				PrefrenceUtil.putSharedPreference(this, "ecard_main_new", getBadgeIndex());
				CommonDefine.ISNEW_ECARD = false;
				super.setBadge();
			}
		
			String prefNewMainindx = PrefrenceUtil.getSharedPreference(this, "ecard_main_new");
			// mStorageData is non-null here, so getBadgeIndex is too. Example: stored "41" and
			// server 42 give "42" != "41", so the new flag is raised and the badge is refreshed.
			if (prefNewMainindx != null && !getBadgeIndex().equals(prefNewMainindx)) {
				CommonDefine.ISNEW_ECARD = true;
				super.setBadge();
			}
			
			String prefindx = PrefrenceUtil.getSharedPreference(this, "ecard_sotrage_main_new");
			// The storage badge shows only when a stored value exists and differs from the server
			// index; tapping the store button writes the current index back.
			if(prefindx != null && !prefindx.equals(getBadgeIndex())){
				mStorageBadge.setVisibility(View.VISIBLE);
			}
				
			
		}

	}

	private String getBadgeIndex() {
		if (mStorageData == null)
			return null;
		int lastMsgIndx = mStorageData.getLastMsgIdx();
		return String.valueOf(lastMsgIndx);
	}

	public void refreshBtnCondition(int id) {
		int j = buttons.length;
		for (int i = 0; i < j; i++) {
			// Each button is looked up again, but nabis is only read, so initMainButton must have
			// filled it first.
			buttons[i] = (LinearLayout) findViewById(buttonNames[i]);
			if (id == buttons[i].getId()) {
				buttons[i].setSelected(true);
				nabis[i].setVisibility(View.VISIBLE);
			} else {
				buttons[i].setSelected(false);
				nabis[i].setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * A new adapter is made on each call and replaces the grid's previous adapter.
	 */
	private void initList(ArrayList<List<ECardBean>> dataList) {
		GridView listView = (GridView) findViewById(R.id.ecard_template_grid);
		mAdapter = new ECardMainAdapter(this);
		((ECardMainAdapter) mAdapter).setLayoutArr(layoutArr);
		((ECardMainAdapter) mAdapter).setEcardDataList(dataList);
		listView.setAdapter(mAdapter);
	}

	public boolean isScroll() {
		return isScroll;
	}

	public void setScroll(boolean isScroll) {
		this.isScroll = isScroll;
	}

	/**
	 * 데이터 로드
	 */
	private void loadServerData() {

		NetMultiExecutor nme = new NetMultiExecutor();
		// The three requests differ only in id and the 0/1/2 argument; both sort on useCnt in
		// descending order. The ids route the replies in onSucess to the message, photo and movie
		// list fields.
		GetCardListRequest request1 = new GetCardListRequest(this, 1000, this, 0, "useCnt", "DESC");
		nme.addRequest(request1);
		GetCardListRequest request2 = new GetCardListRequest(this, 1001, this, 1, "useCnt", "DESC");
		nme.addRequest(request2);
		GetCardListRequest request3 = new GetCardListRequest(this, 1002, this, 2, "useCnt", "DESC");
		nme.addRequest(request3);
		nme.execute(this);
	}

	private ArrayList<List<ECardBean>> makeEcardData() {

		ArrayList<List<ECardBean>> dataList = new ArrayList<List<ECardBean>>();

		// The outer index becomes each bean's main code, so list order decides the code: 0
		// message, 1 photo, 2 movie, as added in cardDataMerge.
		for (int i = 0; i < mMainCardList.size(); i++) {
			List<ECardBean> data = new ArrayList<ECardBean>();
			ECardBean bean;
			ArrayList<CardListData> ecardList = mMainCardList.get(i);
			for (int j = 0; j < ecardList.size(); j++) {
				bean = new ECardBean();
				bean.setEcardMainCode(i);
				bean.setEcardTitle(ecardList.get(j).getDefTitle());
				bean.setEcardThumbnailUrl(ecardList.get(j).getDefThumbUrl());
				bean.setNew(ecardList.get(j).isNew());
				bean.setHot(ecardList.get(j).isHot());

				data.add(bean);
			}
			dataList.add(data);
		}

		return dataList;
	}

	private void cardDataMerge() {
		// Each card-list reply calls this, but the grid is built only when all three lists are
		// non-null and non-empty. Whichever reply completes the set triggers the build, and if any
		// list comes back empty the grid is never built.
		if (mMsgCardList != null && mMsgCardList.size() > 0) {
			if (mPhotoCardList != null && mPhotoCardList.size() > 0) {
				if (mMovieCardList != null && mMovieCardList.size() > 0) {
					mMainCardList = new ArrayList<ArrayList<CardListData>>();
					mMainCardList.add(mMsgCardList);
					mMainCardList.add(mPhotoCardList);
					mMainCardList.add(mMovieCardList);

					ArrayList<List<ECardBean>> eCardDataList = makeEcardData();
					initList(eCardDataList);
					initMainButton();
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.renrilia.ecard.network.manager.INetworkResponse#onSucess(int,
	 * java.lang.Object)
	 */
	@Override
	public void onSucess(int reqId, Object response) {
		Log.e(TAG, "HTTP Response onSucess reqId : " + reqId);

		switch (reqId) {
		case 1000:
			mMsgCardListResponse = (GetCardListResponse) response;

			Log.e(TAG, "HTTP Response onSucess response : " + mMsgCardListResponse.toString());

			// getData() is read with no null check, so a reply without data throws here.
			mMsgCardList = mMsgCardListResponse.getData().getSpceDefFrame();
			cardDataMerge();

			break;
		case 1001:
			mPhotoCardListResponse = (GetCardListResponse) response;

			Log.e(TAG, "HTTP Response onSucess response : " + mPhotoCardListResponse.toString());

			mPhotoCardList = mPhotoCardListResponse.getData().getSpceDefFrame();
			cardDataMerge();

			break;

		case 1002:
			mMovieCardListResponse = (GetCardListResponse) response;

			Log.e(TAG, "HTTP Response onSucess response : " + mMovieCardListResponse.toString());

			mMovieCardList = mMovieCardListResponse.getData().getSpceDefFrame();
			cardDataMerge();

			break;
		case 1021:
			mStorageSumResponse = (GetStorageSumNewResponse) response;
			Log.e(TAG, "HTTP Response onSucess response : " + mStorageSumResponse.toString());
			mStorageData = mStorageSumResponse.getData().getSpceMsgSummary();
			initStorageNew();
			break;
		}
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.renrilia.ecard.network.manager.INetworkResponse#onFailed(int, java.lang.Object)
	 */
	@Override
	public void onFailed(int reqId, Object errorMsg) {
		switch (reqId) {
		default:
			// Any failed request, the storage summary included, ends the screen; the error is cast
			// to String, so another type would throw.
			mErrorMsg = (String) errorMsg;

			Log.e(TAG, "HTTP Response onFailed reqId : " + reqId + ", errorMsg : " + mErrorMsg);

			this.finish();

			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes to the main screen only when the launching intent set fromMain; otherwise
			// it finishes. The key is consumed in both cases.
			if (null != getIntent() && getIntent().getBooleanExtra("fromMain", false)) {
				moveMain();
			} else {
				finish();
			}
			return true;
		}
		// Only back is consumed; other keys go to the default handling.
		return super.onKeyDown(keyCode, event);
	}
}

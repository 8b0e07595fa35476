/*
 * Shows a two-tab storage screen: tab 0 lists messages returned by the server and tab 1 lists
 * drafts loaded through DraftBoxManager. onCreate loads the drafts, then sends a summary request
 * (id 1007) and a list request (id 1020) through NetMultiExecutor. onSucess routes each reply by
 * id: the summary reply builds the tab bar through initMainButton, and the list reply fills
 * countArr and builds the grid through checkStorageData and initList. The public tab methods
 * switch the adapter index, the empty view and the edit button, and they return early until
 * initList has created the adapter. Any failed request closes the screen.
 */
package com.renrilia.ecard.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrilia.R;
import com.renrilia.ecard.activity.adapter.ECardStorageAdapter;
import com.renrilia.ecard.activity.adapter.StorageAdapterResolver;
import com.renrilia.ecard.activity.adapter.listener.ECardStorageTabListener;
import com.renrilia.ecard.data.Card;
import com.renrilia.ecard.network.manager.INetworkResponse;
import com.renrilia.ecard.network.manager.NetMultiExecutor;
import com.renrilia.ecard.network.request.GetStorageListRequestNew;
import com.renrilia.ecard.network.request.GetStorageSumRequest;
import com.renrilia.ecard.network.response.GetStorageListResponseNew;
import com.renrilia.ecard.network.response.GetStorageSumResponse;
import com.renrilia.ecard.network.response.StorageDetailData;
import com.renrilia.ecard.storage.DraftBoxManager;
import com.renrilia.ecard.ui.dialog.EcardInformationDialog;
import com.renrilia.ecard.ui.dialog.EcardNoticeDialog;
import com.renrilia.ecard.util.PrefrenceUtil;

import java.util.ArrayList;
import java.util.List;

public class ECardStorageActivity extends Activity implements INetworkResponse {

	private static final String TAG = ECardStorageActivity.class.getSimpleName();

	/**
	 * Badge on the first tab, shown by initMainButton when the server's last message index differs
	 * from the one stored in preferences.
	 */
	private ImageView mTabNewIcons;
	private StorageAdapterResolver mAdapter;
	private GridView mGridView;
	private Button mTopEdit = null;
	/**
	 * Read from the "callType" extra and left at 0 when there are no extras; the value 2000 stops
	 * onBackPressed from opening ECardMainActivity.
	 */
	private int callType;
	private View mNoneView;
	/**
	 * Item count per tab: [0] is the server messages and [1] is the drafts. A zero count selects
	 * the empty view in initList and checkCurrentData.
	 */
	private int[] countArr = new int[2];
	/**
	 * Per-tab views in tab order (0 is the sugar tab, 1 is the save tab), filled by
	 * initMainButton.
	 */
	private View[] mTabLayouts = new View[2];
	private TextView[] mTabNames = new TextView[2];
	private ImageView[] mTabNabis = new ImageView[2];
	private GetStorageSumResponse mStorageSumResponse = null;
	private GetStorageListResponseNew mStorageSendListResponse = null;
	/**
	 * Failure text from onFailed, used only in the log line.
	 */
	private String mErrorMsg;

	private ArrayList<StorageDetailData> mSugarPostList = null;
	/**
	 * Holds only the server list at index 0; drafts reach the adapter separately through
	 * setDrafeBoxDataList.
	 */
	private ArrayList<List<StorageDetailData>> mEcardDataList = null;
	/**
	 * Loaded before the requests go out so that checkStorageData can count it, and reloaded by
	 * refreshDraftBoxData.
	 */
	private List<Card> mDraftBoxList;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		setContentView( R.layout.activity_ecard_storage_new );

		Bundle bundle = getIntent().getExtras();
		if ( bundle != null ) {
			callType = bundle.getInt( "callType" );
		}

		mNoneView = ( View ) findViewById( R.id.ecard_list_none );
		// Drafts are read here, before either reply arrives, because checkStorageData calls size()
		// on this list when the list reply comes in.
		mDraftBoxList = selectDraftBoxData();

		// Both requests report to this activity, which tells the replies apart only by the ids
		// 1007 and 1020 in onSucess and onFailed.
		NetMultiExecutor netMultiEx = new NetMultiExecutor();
		netMultiEx.addRequest( new GetStorageSumRequest( this, 1007, this ) );
		netMultiEx.addRequest( new GetStorageListRequestNew( this, 1020, this ) );
		netMultiEx.execute();
	}

	/**
	 * Runs on the summary reply: it looks up the tab views, wires their listeners and decides
	 * whether to show the new-message badge.
	 */
	private void initMainButton() {

		int[] tablayoutsRes = new int[] { R.id.ll_ecard_sugar_card_layout, R.id.ll_ecard_save_card_layout };
		int[] tabNabisRes = new int[] { R.id.ecard_main_gnb_1, R.id.ecard_main_gnb_2 };
		int[] tabNamesRes = new int[] { R.id.tv_ecard_storage_sugar_card, R.id.tv_ecard_storage_save_card };

		int tabNewIconRes = R.id.ecard_sugar_card_new;

		mTabNewIcons = ( ImageView ) findViewById( tabNewIconRes );

		// The badge needs a message summary, a last index other than -1, and a value that differs
		// from the stored one. For example, a last index of 42 with 40 stored shows the badge;
		// once a non-save tab stores 42, it stays hidden.
		if ( mStorageSumResponse != null && mStorageSumResponse.getData().getSpceMsgSummary() != null ) {
			int lastIndx = mStorageSumResponse.getData().getSpceMsgSummary().getLastSendMsgIdx();
			int prefindx = PrefrenceUtil.getIntSharedPreference( this, "ecard_sotrage_new" );

			if ( lastIndx != -1 && lastIndx != prefindx ) {
				mTabNewIcons.setVisibility( View.VISIBLE );

			}
		}

		int tabCount = mTabLayouts.length;
		for ( int i = 0; i < tabCount; i++ ) {

			mTabLayouts[i] = ( View ) findViewById( tablayoutsRes[i] );
			mTabNabis[i] = ( ImageView ) findViewById( tabNabisRes[i] );
			mTabNames[i] = ( TextView ) findViewById( tabNamesRes[i] );
			// Each tab gets its own ECardStorageTabListener bound to this activity.
			mTabLayouts[i].setOnClickListener( new ECardStorageTabListener( this ) );

			// Only the first tab starts selected; its mTabNabis indicator is not changed here.
			if ( i == 0 ) {
				mTabLayouts[i].setSelected( true );
			}
		}

	}

	/**
	 * Does nothing until initList has set mTopEdit and mAdapter; on any tab other than the save tab
	 * it reads mStorageSumResponse, which the tabs' wiring in initMainButton already needs.
	 */
	public void refreshBtnCondition( int buttonId ) {

		if ( mAdapter == null ) {
			return;
		}

		int tabCount = mTabLayouts.length;
		for ( int i = 0; i < tabCount; i++ ) {

			// buttonId is compared with the tab layout's view id, so callers pass layout ids.
			// Selecting any tab hides the badge.
			if ( buttonId == mTabLayouts[i].getId() ) {
				mTabLayouts[i].setSelected( true );
				mTabNabis[i].setVisibility( View.VISIBLE );
				mTabNewIcons.setVisibility( View.INVISIBLE );
			} else {
				mTabLayouts[i].setSelected( false );
				mTabNabis[i].setVisibility( View.INVISIBLE );
			}

			// 삭제 버튼
			if ( buttonId == R.id.ll_ecard_save_card_layout ) {
				// The save tab shows the edit button in its unselected edit-label state, matching
				// edit mode set to true on the adapter, as in changeEditMode.
				mTopEdit.setVisibility( View.VISIBLE );
				mTopEdit.setText( R.string.ecard_top_edit );
				mTopEdit.setSelected( false );
				( ( ECardStorageAdapter ) mAdapter ).setEditMode( true );
				
			} else {
				// prefrance data save
				if ( mStorageSumResponse.getData().getSpceMsgSummary() != null ) {
					// Storing the latest index here keeps initMainButton from showing the badge
					// again for the same message.
					int lastIndx = mStorageSumResponse.getData().getSpceMsgSummary().getLastSendMsgIdx();
					PrefrenceUtil.putSharedPreference( this, "ecard_sotrage_new", lastIndx );
				}

				mTopEdit.setVisibility( View.INVISIBLE );
			}

			checkCurrentData( buttonId );
		}
	}

	/**
	 * Builds the top bar, the grid and the adapter. Once this sets mAdapter, the tab methods and
	 * the onResume refresh stop returning early.
	 */
	private void initList( ArrayList<List<StorageDetailData>> dataList ) {

		ImageView topBack = ( ImageView ) findViewById( R.id.btn_top_end_back );
		topBack.setImageResource( R.drawable.btn_ecard_exit_r );

		mTopEdit = ( Button ) findViewById( R.id.top_btn_end );
		TextView topTitle = ( TextView ) findViewById( R.id.tv_top_end_title );

		topBack.setOnClickListener( mClickListener );
		mTopEdit.setOnClickListener( mClickListener );

		topTitle.setText( R.string.ecard_storage_top_title );
		mTopEdit.setText( R.string.ecard_storage_top_button );
		mTopEdit.setVisibility( View.INVISIBLE );

		View webNotice = findViewById( R.id.ecard_storage_web_notice );
		View webInformation = findViewById( R.id.ecard_storage_web_infomation );
		webNotice.setOnClickListener( mClickListener );
		webInformation.setOnClickListener( mClickListener );

		mGridView = ( GridView ) findViewById( R.id.ecard_template_grid );

		// Both tabs use the same row layout. The adapter gets the server lists and the drafts as
		// separate inputs.
		mAdapter = new ECardStorageAdapter( this );
		mAdapter.setLayoutArr( new int[] { R.layout.ecard_storage_list_row, R.layout.ecard_storage_list_row } );
		mAdapter.setStorageDataList( dataList );
		mAdapter.setDrafeBoxDataList( mDraftBoxList );
		mGridView.setAdapter( mAdapter );

		// The first visibility state follows only tab 0's count, because tab 0 is the one selected
		// at start.
		if ( countArr[0] == 0 ) {
			mNoneView.setVisibility( View.VISIBLE );
			mGridView.setVisibility( View.INVISIBLE );
			mNoneView.getParent().requestLayout();
		} else {
			mNoneView.setVisibility( View.INVISIBLE );
			mGridView.setVisibility( View.VISIBLE );
		}
	}
	
	/**
	 * Handles the top-bar buttons and the two web views; both web views go to createDialog, which
	 * picks the dialog by id.
	 */
	View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick( View v ) {

			switch ( v.getId() ) {
			case R.id.btn_top_end_back:
				onBackPressed();
				break;
			case R.id.top_btn_end:
				changeEditMode( v );
				break;
			case R.id.ecard_storage_web_infomation:
			case R.id.ecard_storage_web_notice:
				createDialog( v.getId() );
				break;
			default:
				break;
			}
		}
	};

	
	
	/**
	 * Flips the adapter's edit mode. When the mode is now true, the button shows ecard_top_edit
	 * unselected; when false, it shows ecard_top_delete selected. notifyDataSetChanged then
	 * redraws the rows in the new mode.
	 */
	private void changeEditMode( View v ) {
		
		ECardStorageAdapter adapter = ( ECardStorageAdapter ) mAdapter;
		adapter.setEditMode( !adapter.getEditMode() );

		if ( adapter.getEditMode() ) {
			( ( TextView ) v ).setText( R.string.ecard_top_edit );
			v.setSelected( false );
		} else {
			v.setSelected( true );
			( ( TextView ) v ).setText( R.string.ecard_top_delete );
		}

		adapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// super has already finished this screen; unless it was opened with callType 2000, the
		// main screen is started next.
		if ( callType != 2000 ) {
			Intent intent = new Intent( this, ECardMainActivity.class );
			startActivity( intent );
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Sets the exit animation for every finish, including the one in onFailed.
		overridePendingTransition( R.anim.slide_hold, R.anim.slide_left );
	}
	
	private void createDialog( int viewId ) {

		if ( viewId == R.id.ecard_storage_web_notice ) {
			EcardNoticeDialog noticeDialog = new EcardNoticeDialog( this );
			noticeDialog.show();
		}

		if ( viewId == R.id.ecard_storage_web_infomation ) {
			EcardInformationDialog infoDialog = new EcardInformationDialog( this );
			infoDialog.show();
		}

	}
	
	/**
	 * Toggles the empty view and the grid for the chosen tab and sets the guide text. An empty tab
	 * clears the guide, so fromHtml gets an empty comment. Does nothing before initList.
	 */
	public void checkCurrentData( int btnId ) {

		if ( mAdapter == null ) {
			return;
		}

		LinearLayout guideLayout = ( LinearLayout ) findViewById( R.id.layout_ecard_storage_main_guide );
		String comment = "";

		switch ( btnId ) {
		case R.id.ll_ecard_sugar_card_layout:

			if ( countArr[0] == 0 ) {

				mNoneView.setVisibility( View.VISIBLE );
				mGridView.setVisibility( View.INVISIBLE );
				changeNoneComment( 0 );

				guideLayout.setVisibility( View.GONE );
				mNoneView.requestLayout();
			} else {

				mNoneView.setVisibility( View.INVISIBLE );
				mGridView.setVisibility( View.VISIBLE );
				// Index 0 makes the adapter serve the server list; notifyDataSetInvalidated makes
				// the grid rebuild its rows from it.
				mAdapter.setIndex( 0 );
				mAdapter.notifyDataSetInvalidated();

				guideLayout.setVisibility( View.VISIBLE );
				mGridView.requestLayout();

				comment = getResources().getString( R.string.ecard_storage_hint_sugar );
			}

			break;

		case R.id.ll_ecard_save_card_layout:

			if ( countArr[1] == 0 ) {

				// An empty save tab hides the edit button again, undoing the VISIBLE that
				// refreshBtnCondition set just before calling this.
				mTopEdit.setVisibility( View.INVISIBLE );
				mNoneView.setVisibility( View.VISIBLE );
				mGridView.setVisibility( View.INVISIBLE );
				changeNoneComment( 1 );

				guideLayout.setVisibility( View.GONE );
				mNoneView.requestLayout();
			} else {

				mNoneView.setVisibility( View.INVISIBLE );
				mGridView.setVisibility( View.VISIBLE );
				mAdapter.setIndex( 1 );
				mAdapter.notifyDataSetInvalidated();

				guideLayout.setVisibility( View.VISIBLE );
				mGridView.requestLayout();

				comment = getResources().getString( R.string.ecard_storage_hint_save );
			}

			break;
		}

		// Any other id leaves every visibility unchanged, but the guide text is still reset to the
		// empty comment.
		guideLayout.requestLayout();
		( ( TextView ) findViewById( R.id.ecard_storage_main_guide ) ).setText( Html.fromHtml( comment ) );
	}

	/**
	 * Index 0 picks the server-list empty message; any other index picks the drafts one.
	 */
	private void changeNoneComment( int index ) {
		TextView noneComment = ( TextView ) findViewById( R.id.tv_ecard_storage_none_message );

		int stringId;
		if ( index == 0 ) {
			stringId = R.string.ecard_storage_none;
		} else {
			stringId = R.string.ecard_storage_none_2;
		}

		noneComment.setText( getResources().getString( stringId ) );
	}
	
	
	/**
	 * Reloads drafts only while the adapter shows the drafts index. It needs mAdapter to be set;
	 * onResume checks that before calling.
	 */
	public void refreshDraftBoxData( boolean isPaging ) {

		int index = mAdapter.getIndex();

		if ( index == mAdapter.DRAFT_BOX_INDEX ) {
			mDraftBoxList = selectDraftBoxData();

			if ( mDraftBoxList.size() == 0 ) {
				countArr[1] = 0;
			} else {
				countArr[1] = mDraftBoxList.size();
			}

			mAdapter.setDrafeBoxDataList( mDraftBoxList );
			( ( ECardStorageAdapter ) mAdapter ).setEditMode( ( ( ECardStorageAdapter ) mAdapter ).getEditMode() );

			checkCurrentData( R.id.ll_ecard_save_card_layout );
		}

		// Paging refreshes keep the current tab; otherwise the save tab is selected again.
		if ( !isPaging ) {
			refreshBtnCondition( R.id.ll_ecard_save_card_layout );
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {

		// Before the list reply there is no adapter, so the draft refresh waits; passing true
		// keeps the tab selection as it is.
		if ( mAdapter != null ) {
			refreshDraftBoxData( true );
		}

		super.onResume();
	}

	private void checkStorageData() {

		mEcardDataList = new ArrayList<List<StorageDetailData>>();

		if ( mDraftBoxList.size() == 0 ) {
			countArr[1] = 0;
		} else {
			countArr[1] = mDraftBoxList.size();
		}

		// A reply without messages leaves the list null, which counts as 0 here, and initList then
		// shows the empty view.
		if ( mSugarPostList == null || mSugarPostList.size() == 0 ) {
			countArr[0] = 0;
		} else {
			countArr[0] = mSugarPostList.size();
		}

		mEcardDataList.add( mSugarPostList );

		initList( mEcardDataList );
	}

	private List<Card> selectDraftBoxData() {
		return DraftBoxManager.getDraftList( this );
	}
	
	@Override
	public void onSucess( int reqId, Object obj ) {
		Log.e( TAG, "HTTP Response onSucess reqId : " + reqId );

		// Casting obj relies on each request id having its own response type: 1007 gives the
		// summary and 1020 gives the list.
		switch ( reqId ) {
		case 1007:
			mStorageSumResponse = ( GetStorageSumResponse ) obj;
			Log.e( TAG, "HTTP Response onSucess response : " + mStorageSumResponse.toString() );
			setDataSummary();
			break;

		case 1020:

			mStorageSendListResponse = ( GetStorageListResponseNew ) obj;
			mSugarPostList = mStorageSendListResponse.getData().getSpceUserMsg();

			Log.e( TAG, "HTTP Response onSucess response : " + mStorageSendListResponse.toString() );

			checkStorageData();
			break;

		default:
			break;
		}
	}
	
	private void setDataSummary() {
		initMainButton();
	}

	@Override
	public void onFailed( int reqId, Object obj ) {

		// Every reqId takes the default branch, which treats obj as a String message; a failure of
		// either request closes the screen.
		switch ( reqId ) {
		default:
			mErrorMsg = ( String ) obj;
			Log.e( TAG, "HTTP Response onFailed reqId : " + reqId + ", errorMsg : " + mErrorMsg );
			finish();

			break;
		}
	}
}

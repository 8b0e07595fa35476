/*
 * Runs a slide-out menu screen with two tabs: a personal page showing cached points, grade, coupon
 * and event badges plus order, wish and favorite-store counts, and a full menu of navigation
 * entries. Three click listeners split the taps: one for personal-page views, one for menu entries
 * and the home and point buttons, and one for tab switching, close and settings. onCreate binds
 * views through init and initMyPage, fills the personal page from ServiceManager values, builds
 * the reusable order and count requests, then selects the all-menu tab. Each onResume redraws the
 * cached values and fires the order, count and favorite-store requests, whose callbacks write
 * their numbers through checkCount.
 */
package com.renrilia;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrilia.common.CommonActivity;
import com.renrilia.customView.CustomMenuItemView;
import com.renrilia.data.MainMenuData;
import com.renrilia.data.ResponseCelectoryCntData;
import com.renrilia.data.UserData;
import com.renrilia.ecard.activity.ECardMainActivity;
import com.renrilia.ecard.util.StringUtils;
import com.renrilia.manager.LoginManager;
import com.renrilia.manager.MainMenuManager;
import com.renrilia.manager.ServiceManager;
import com.renrilia.network.IRequestTaskListener;
import com.renrilia.network.RequestCelectoryCnt;
import com.renrilia.network.RequestOrderInfo;
import com.renrilia.network.RequestStoreInfo;
import com.renrilia.smilepay.SmilePayMainActivity;
import com.renrilia.util.HPCUtil;
import com.renrilia.util.LogUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONObject;

public class MenuActivity extends CommonActivity {
    
    /**
     * Holds the twelve menu entries, filled in init, so resetMenuItemSelected can clear the
     * selection of every one in a single loop.
     */
    ArrayList<CustomMenuItemView> mArrayMenuItemView;
    LinearLayout linear_menu_mypage_parent, linear_menu_allmenu_parent;
    CustomMenuItemView menuItemView_home, menuItemView_find, menuItemView_celectory, menuItemView_happyorder, menuItemView_happyzone, menuItemView_event,
                        menuItemView_post, menuItemView_stamp, menuItemView_story, menuItemView_notice, menuItemView_info, menuItemView_clause;
    RelativeLayout relative_menu_facebook_parent, relative_menu_blog_parent;
    Button btn_menu_mypage, btn_menu_allmenu, btn_menu_happypoint, btn_menu_close, btn_menu_setting;
    
    TextView textview_menu_mypage_name, textview_menu_mypage_point, textview_menu_mypage_celectory_buy_text , textview_menu_mypage_celectory_wish_text
    		, textview_menu_mypage_happyorder_buy_text, textview_menu_mypage_happyorder_wish_text, textview_menu_mypage_coupon_badge, textview_menu_mypage_myevent_badge
    		, textview_menu_mypage_favorite_text, textview_menu_mypage_grade_text;
    
    Button btn_menu_home, btn_menu_mypage_refresh;
    LinearLayout linear_menu_mypage_grade_parent, linear_menu_mypage_champion_parent, linear_menu_mypage_celectory_buy, linear_menu_mypage_celectory_wish
    			, linear_menu_mypage_happyorder_buy, linear_menu_mypage_happyorder_wish, linear_menu_mypage_favorite;
    RelativeLayout relative_menu_mypage_smilepay_parent, relative_menu_mypage_mycoupon_parent, relative_menu_mypage_myevent_parent;
    View view_menu_mypage_border, view_menu_allmenu_border, view_menu_mypage_grade_icon;
    LinearLayout layout_mypage_gnb;
    /**
     * Read once in init and never re-read; the click handlers and request methods instead fetch
     * the user from LoginManager at each call, so only onRefreshView's name text depends on this
     * cached copy.
     */
    UserData mUserData;
    
    RequestCelectoryCnt mRequestCelectoryCnt;
    /**
     * Last successful count response; it stays null until the first success, which is why
     * updateCelectoryCnt checks for null.
     */
    ResponseCelectoryCntData mResponseCelectoryCntData;
    
    RequestOrderInfo mRequestOrderInfo;
    
    /**
     * Handles taps on the personal-page views; the user is fetched on each tap but only the two
     * order links use it.
     */
    View.OnClickListener mMyPageClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
        	
        	UserData userData = LoginManager.getInstance(MenuActivity.this).getUser();
        	
            switch (v.getId())
            {
            case R.id.textview_menu_mypage_point:
            {
                Intent intent = new Intent(MenuActivity.this, SubWebViewActivity.class);
                intent.putExtra("INTENT_DATA_URL", "http://api.service.example/mypage/point/mypoint.spc");
                startActivity(intent);
                
                break;
            }
            case R.id.btn_menu_mypage_refresh:
            {
                // The loading indicator is hidden in both callbacks so a failed refresh cannot
                // leave it showing; the cached values are redrawn only on success, so on error the
                // page keeps its old numbers.
                showLoading();
                
                onStartRefreshTaks(new refreshCallback() {
                    
                    @Override
                    public void onSuccess() {
                        onRefreshView();
                        
                        hideLoading();
                    }
                    
                    @Override
                    public void onError() {
                        hideLoading();
                    }
                });
                
                break;
            }
				case R.id.linear_menu_mypage_grade_parent: 
				{
					Intent intent = new Intent(getApplicationContext(), PopupActivity.class);
					intent.putExtra("INTENT_DATA_URL", "http://api.service.example/mypage/grade/vip.spc");
					intent.putExtra("INTENT_DATA_TYPE", "TITLE");
					startActivity(intent);
					
					break;
				}
				case R.id.linear_menu_mypage_champion_parent: 
				{
					Intent intent = new Intent(getApplicationContext(), PopupActivity.class);
					intent.putExtra("INTENT_DATA_URL", "http://api.service.example/mypage/grade/champion.spc");
					intent.putExtra("INTENT_DATA_TYPE", "TITLE");
					startActivity(intent);
					
					break;
				}
				case R.id.relative_menu_mypage_mycoupon_parent: 
				{
					Intent intent = new Intent(getApplicationContext(), SubWebViewActivity.class);
					intent.putExtra("INTENT_DATA_URL", "http://api.service.example/mypage/mycoupon/list.spc");
					intent.putExtra("INTENT_DATA_TITLE", getString(R.string.title_my_coupon));
					startActivity(intent);
					
					break;
				}
				case R.id.relative_menu_mypage_myevent_parent: 
				{
					Intent intent = new Intent(getApplicationContext(), SubWebViewActivity.class);
					intent.putExtra("INTENT_DATA_URL", "http://api.service.example/mypage/event/eventJoinList.spc");
					intent.putExtra("INTENT_DATA_TITLE", getString(R.string.title_my_event));
					startActivity(intent);
				
					break;
				}
				case R.id.relative_menu_mypage_smilepay_parent: 
				{
					Intent intent = new Intent(getApplicationContext(), SmilePayMainActivity.class);
					startActivity(intent);
					
					break;
				}
				// After handing off with the clear-top flag, finish closes this menu; the wish
				// link below and both order links follow the same pattern.
				case R.id.linear_menu_mypage_celectory_buy:{
					moveCelectory(Intent.FLAG_ACTIVITY_CLEAR_TOP, "https://m.shop.example/spc/jsp/webview/mypage/orderDelivery.jsp?tab=1");
					finish();
					break;
				}
				case R.id.linear_menu_mypage_celectory_wish:{
					moveCelectory(Intent.FLAG_ACTIVITY_CLEAR_TOP, "https://m.shop.example/spc/jsp/webview/mypage/wish.jsp");
					finish();
					break;
				}
				case R.id.linear_menu_mypage_happyorder_buy:{
					// The query string already ends with '&', so whatever getLinkParam returns for
					// the order base path is appended directly as further parameters.
					moveHappyOrder(Intent.FLAG_ACTIVITY_CLEAR_TOP,
							"https://order.shop.example/order/order/history?enterPath=menu&"+userData.getLinkParam("https://order.shop.example/order/"));
					finish();
					break;
				}
				case R.id.linear_menu_mypage_happyorder_wish:{
					moveHappyOrder(Intent.FLAG_ACTIVITY_CLEAR_TOP,
							"https://order.shop.example/order/goods/goodsChoiceList?enterPath=menu&"+userData.getLinkParam("https://order.shop.example/order/"));
					finish();
					break;
				}
				// Unlike the list links above, this opens store search flagged as coming from the
				// personal page and does not call finish here.
				case R.id.linear_menu_mypage_favorite:{
					Intent intent = new Intent(MenuActivity.this, SearchStoreActivity.class);
					intent.putExtra("fromMyMenu", true);
					moveStoreActivity(intent, false);
					break;
				}
            }
        }
    };
    
    /**
     * Handles menu entries plus the home, point, social-link views; every tap first clears all
     * menu selections.
     */
    View.OnClickListener mMenuItemClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View view) {
            // Because this clears every entry, the happyzone and event cases below must restore
            // each other's selection themselves.
            resetMenuItemSelected();
            
            switch (view.getId())
            {
            // Three views share one path: open the main screen and close the menu.
            case R.id.menuItemView_home:
            case R.id.btn_menu_home:
            case R.id.btn_menu_happypoint:{ // 1.홈
                moveMain();
                finish();
                break;
            }
            case R.id.menuItemView_find:{
                moveStoreActivity(new Intent(MenuActivity.this, SearchStoreActivity.class), false);
                break;
            }
            // The link parameter is computed for the ranking URL but passed as a separate extra
            // rather than appended to the URL.
            case R.id.menuItemView_celectory:{
                LoginManager loginManager = LoginManager.getInstance(MenuActivity.this);
                String linkParam = loginManager.getUser().getLinkParam("https://m.shop.example/spc/jsp/webview/gift/giftRanking.jsp");
                Intent i = new Intent(MenuActivity.this, MainWebViewActivity.class);
                i.putExtra("INTENT_DATA_TYPE", "celectory");
                i.putExtra("INTENT_DATA_URL", "https://m.shop.example/spc/jsp/webview/gift/giftRanking.jsp");
                i.putExtra("INTENT_DATA_PARAM", linkParam);
                startActivity(i);
                break;
            }
            case R.id.menuItemView_happyorder:{
                moveHappyOrder();
                break;
            }
            case R.id.menuItemView_happyzone:{
            	
				 // 이벤트와 해피존 동시에 선택 가능 
				if (!menuItemView_happyzone.getSubDepthVisibility()) {
					menuItemView_happyzone.setSelected(true);
					menuItemView_happyzone.setSubDepthVisibility(View.VISIBLE);
				} else {
					menuItemView_happyzone.setSelected(false);
					menuItemView_happyzone.setSubDepthVisibility(View.GONE);
				}
				
				// 2. 형제메뉴가 보일때
				if(menuItemView_event.getSubDepthVisibility()){
					menuItemView_event.setSelected(true);
					
					// 3. 형제메뉴가 안보일때
				} else {
					menuItemView_event.setSelected(false);
				}
            	
            	
                break;
            }
            case R.id.menuItemView_event:{

            	 // 이벤트와 해피존 동시에 선택 가능 
            	// 1.SubDepth 가 보일때 다시 선택했을경우
				if (menuItemView_event.getSubDepthVisibility()) {
					menuItemView_event.setSelected(false);
					menuItemView_event.setSubDepthVisibility(View.GONE);

					// 2.SubDepth 가 숨겨져있는 상태일때(첨에 보이지않을때)
				} else {
					menuItemView_event.setSelected(true);
					menuItemView_event.setSubDepthVisibility(View.VISIBLE);
				}
				
				// 2. 형제메뉴가 보일때
				if(menuItemView_happyzone.getSubDepthVisibility()){
					menuItemView_happyzone.setSelected(true);
					
					// 3. 형제메뉴가 안보일때
				} else {
					menuItemView_happyzone.setSelected(false);
				}
            	
            	
                break;
            }
            case R.id.menuItemView_post:{
                startActivity(new Intent(MenuActivity.this, ECardMainActivity.class));
                
                break;
            }
            case R.id.menuItemView_stamp:{
                Intent i = new Intent(MenuActivity.this, MainWebViewActivity.class);
                i.putExtra("INTENT_DATA_URL", "http://api.service.example/happystamp/list.spc");
                i.putExtra("INTENT_DATA_TYPE", "happystamp");
                startActivity(i);
                break;
            }
            case R.id.menuItemView_story:{
            	// 해피스토리 링크는 메인메뉴에서 가져오기
            	ArrayList<MainMenuData> menuList = MainMenuManager.getInstance(MenuActivity.this).getMainMenu();
            	String happyStoryLink = null;
            	
            	// The loop does not break, so if several entries match the name case-insensitively
            	// the last one's link is used.
            	for(int i=0; i<menuList.size(); i++){
            		String menuName = menuList.get(i).menu;
            		
            		if("happystory".equalsIgnoreCase(menuName)){
            			happyStoryLink = menuList.get(i).link;
            		}
            	}
            	
            	// With no matching entry or an empty link the tap opens nothing, though the
            	// selection was already cleared above.
            	if(!TextUtils.isEmpty(happyStoryLink)) {
					Intent i = new Intent(MenuActivity.this, MainWebViewActivity.class);
					i.putExtra("INTENT_DATA_URL", happyStoryLink);
					i.putExtra("INTENT_DATA_TYPE", "happystory");
					startActivity(i);
            	}
            	
                break;
            }
            case R.id.menuItemView_notice:{
                Intent i = new Intent(MenuActivity.this, SubWebViewActivity.class);
                i.putExtra("INTENT_DATA_URL", "http://api.service.example/common/notice.spc");
                i.putExtra("INTENT_DATA_TITLE", getString(R.string.ecard_top_noti));
                startActivity(i);
                break;
            }
            case R.id.menuItemView_info:{
                // 정보
                Intent i = new Intent(MenuActivity.this, SubWebViewActivity.class);
                i.putExtra("INTENT_DATA_URL", "http://api.service.example/common/guide/list.spc");
                i.putExtra("INTENT_DATA_TITLE", getString(R.string.ecard_top_info));
                startActivity(i);
                break;
            }
            case R.id.menuItemView_clause:{
                // 약관
                Intent i = new Intent(MenuActivity.this, SubWebViewActivity.class);
                i.putExtra("INTENT_DATA_URL", "http://api.service.example/common/serviceClause/list.spc");
                i.putExtra("INTENT_DATA_TITLE", getString(R.string.title_service_clause));
                startActivity(i);
                break;
            }
            case R.id.relative_menu_facebook_parent:{
                // ACTION_VIEW with a web URI lets the system choose which installed app handles
                // the page.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://www.facebook.com/examplepage"));
                startActivity(intent);
                break;
            }
            case R.id.relative_menu_blog_parent:{
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://blog.naver.com/exampleblog"));
                startActivity(intent);
                break;
            }
            }
        }
    };
    
    /**
     * Handles close, settings and the two tab buttons; each tab case flips the button selection,
     * the underline border and which parent layout is visible, while keeping the tab bar shown.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View view) {
            
            switch (view.getId())
            {
            case R.id.btn_menu_close:{
                // Closes with the slide-out exit transition instead of a plain finish.
                activityFinishWithAnimation();
                
                break;
            }
            case R.id.btn_menu_setting:{
                startActivity(new Intent(MenuActivity.this, SettingActivity.class));
                break;
            }
            case R.id.btn_menu_mypage:{
                btn_menu_mypage.setSelected(true);
                btn_menu_allmenu.setSelected(false);

                view_menu_mypage_border.setVisibility(View.VISIBLE);
                view_menu_allmenu_border.setVisibility(View.GONE);

                layout_mypage_gnb.setVisibility(View.VISIBLE);
                linear_menu_mypage_parent.setVisibility(View.VISIBLE);
                linear_menu_allmenu_parent.setVisibility(View.GONE);
                
                break;
            }
            case R.id.btn_menu_allmenu:{
                btn_menu_mypage.setSelected(false);
                btn_menu_allmenu.setSelected(true);

                view_menu_mypage_border.setVisibility(View.GONE);
                view_menu_allmenu_border.setVisibility(View.VISIBLE);
                
                layout_mypage_gnb.setVisibility(View.VISIBLE);
                linear_menu_mypage_parent.setVisibility(View.GONE);
                linear_menu_allmenu_parent.setVisibility(View.VISIBLE);
                
                break;
            }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        
        init();
        initMyPage();
        onRefreshView();
        
        initOrderInfo();
        initCelectoryCnt();
        
        // Runs the tab handler as if tapped, so the all-menu tab is what shows first, replacing
        // the personal-page state init set up.
        btn_menu_allmenu.performClick();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        LogUtil.d("onResume");
        
        onRefreshView();
        
        requestOrderInfo();
        requestCelectoryCnt();
        
        requestFavoriteStoreCnt();
    }
    
    /**
     * Binds the personal-page views and routes their taps to mMyPageClickListener; the home button
     * goes to the menu listener instead, so it shares the home entry's close behavior.
     */
    private void initMyPage(){
        textview_menu_mypage_name = (TextView) findViewById(R.id.textview_menu_mypage_name);
        textview_menu_mypage_point = (TextView) findViewById(R.id.textview_menu_mypage_point);
        view_menu_mypage_grade_icon = (View) findViewById(R.id.view_menu_mypage_grade_icon);
        textview_menu_mypage_grade_text = (TextView) findViewById(R.id.textview_menu_mypage_grade_text);
        btn_menu_mypage_refresh = (Button) findViewById(R.id.btn_menu_mypage_refresh);
        
        textview_menu_mypage_coupon_badge = (TextView) findViewById(R.id.textview_menu_mypage_coupon_badge);
        textview_menu_mypage_myevent_badge = (TextView) findViewById(R.id.textview_menu_mypage_myevent_badge);

        textview_menu_mypage_celectory_buy_text = (TextView) findViewById(R.id.textview_menu_mypage_celectory_buy_text);
        textview_menu_mypage_celectory_wish_text = (TextView) findViewById(R.id.textview_menu_mypage_celectory_wish_text);
        textview_menu_mypage_happyorder_buy_text = (TextView) findViewById(R.id.textview_menu_mypage_happyorder_buy_text);
        textview_menu_mypage_happyorder_wish_text = (TextView) findViewById(R.id.textview_menu_mypage_happyorder_wish_text);
        textview_menu_mypage_favorite_text = (TextView) findViewById(R.id.textview_menu_mypage_favorite_text);
        
        linear_menu_mypage_grade_parent = (LinearLayout) findViewById(R.id.linear_menu_mypage_grade_parent);
        linear_menu_mypage_champion_parent = (LinearLayout) findViewById(R.id.linear_menu_mypage_champion_parent);
        relative_menu_mypage_mycoupon_parent = (RelativeLayout) findViewById(R.id.relative_menu_mypage_mycoupon_parent);
        relative_menu_mypage_myevent_parent = (RelativeLayout) findViewById(R.id.relative_menu_mypage_myevent_parent);
        relative_menu_mypage_smilepay_parent = (RelativeLayout) findViewById(R.id.relative_menu_mypage_smilepay_parent);

        linear_menu_mypage_celectory_buy = (LinearLayout) findViewById(R.id.linear_menu_mypage_celectory_buy);
        linear_menu_mypage_celectory_wish = (LinearLayout) findViewById(R.id.linear_menu_mypage_celectory_wish);
        linear_menu_mypage_happyorder_buy = (LinearLayout) findViewById(R.id.linear_menu_mypage_happyorder_buy);
        linear_menu_mypage_happyorder_wish = (LinearLayout) findViewById(R.id.linear_menu_mypage_happyorder_wish);
        linear_menu_mypage_favorite = (LinearLayout) findViewById(R.id.linear_menu_mypage_favorite);
        
        btn_menu_home = (Button) findViewById(R.id.btn_menu_home);
        layout_mypage_gnb = (LinearLayout) findViewById(R.id.layout_mypage_gnb);
        
        btn_menu_home.setOnClickListener(mMenuItemClickListener);
        
        textview_menu_mypage_point.setOnClickListener(mMyPageClickListener);
        linear_menu_mypage_grade_parent.setOnClickListener(mMyPageClickListener);
        linear_menu_mypage_champion_parent.setOnClickListener(mMyPageClickListener);
        relative_menu_mypage_mycoupon_parent.setOnClickListener(mMyPageClickListener);
		relative_menu_mypage_myevent_parent.setOnClickListener(mMyPageClickListener);
		relative_menu_mypage_smilepay_parent.setOnClickListener(mMyPageClickListener);
        
        btn_menu_mypage_refresh.setOnClickListener(mMyPageClickListener);
        
        linear_menu_mypage_celectory_buy.setOnClickListener(mMyPageClickListener);
        linear_menu_mypage_celectory_wish.setOnClickListener(mMyPageClickListener);
        linear_menu_mypage_happyorder_buy.setOnClickListener(mMyPageClickListener);
        linear_menu_mypage_happyorder_wish.setOnClickListener(mMyPageClickListener);
        linear_menu_mypage_favorite.setOnClickListener(mMyPageClickListener);
        // Forced visible here whatever the layout declares.
        relative_menu_mypage_smilepay_parent.setVisibility(View.VISIBLE);	

    }
    
    /**
     * Binds the menu and tab views, wires listeners, sets a default tab state, builds the entry
     * list and caches the current user.
     */
    private void init(){
        menuItemView_home = (CustomMenuItemView) findViewById(R.id.menuItemView_home);
        menuItemView_find = (CustomMenuItemView) findViewById(R.id.menuItemView_find);
        menuItemView_celectory = (CustomMenuItemView) findViewById(R.id.menuItemView_celectory);
        menuItemView_happyorder = (CustomMenuItemView) findViewById(R.id.menuItemView_happyorder);
        menuItemView_happyzone = (CustomMenuItemView) findViewById(R.id.menuItemView_happyzone);
        menuItemView_event = (CustomMenuItemView) findViewById(R.id.menuItemView_event);
        menuItemView_post = (CustomMenuItemView) findViewById(R.id.menuItemView_post);
        menuItemView_stamp = (CustomMenuItemView) findViewById(R.id.menuItemView_stamp);
        menuItemView_story = (CustomMenuItemView) findViewById(R.id.menuItemView_story);
        menuItemView_notice = (CustomMenuItemView) findViewById(R.id.menuItemView_notice);
        menuItemView_info = (CustomMenuItemView) findViewById(R.id.menuItemView_info);
        menuItemView_clause = (CustomMenuItemView) findViewById(R.id.menuItemView_clause);
        
        relative_menu_facebook_parent = (RelativeLayout) findViewById(R.id.relative_menu_facebook_parent);
        relative_menu_blog_parent = (RelativeLayout) findViewById(R.id.relative_menu_blog_parent);
        
        btn_menu_mypage = (Button) findViewById(R.id.btn_menu_mypage);
        btn_menu_allmenu = (Button) findViewById(R.id.btn_menu_allmenu);
        
        view_menu_mypage_border = (View) findViewById(R.id.view_menu_mypage_border);
        view_menu_allmenu_border = (View) findViewById(R.id.view_menu_allmenu_border);
        
        btn_menu_happypoint = (Button) findViewById(R.id.btn_menu_happypoint);
        btn_menu_close = (Button) findViewById(R.id.btn_menu_close);
        btn_menu_setting = (Button) findViewById(R.id.btn_menu_setting);
        
        linear_menu_mypage_parent = (LinearLayout) findViewById(R.id.linear_menu_mypage_parent);
        linear_menu_allmenu_parent = (LinearLayout) findViewById(R.id.linear_menu_allmenu_parent);
        
        relative_menu_facebook_parent.setOnClickListener(mMenuItemClickListener);
        relative_menu_blog_parent.setOnClickListener(mMenuItemClickListener);
        
        menuItemView_home.setOnClickListener(mMenuItemClickListener);
        menuItemView_find.setOnClickListener(mMenuItemClickListener);
        menuItemView_celectory.setOnClickListener(mMenuItemClickListener);
        menuItemView_happyorder.setOnClickListener(mMenuItemClickListener);
        menuItemView_happyzone.setOnClickListener(mMenuItemClickListener);
        menuItemView_event.setOnClickListener(mMenuItemClickListener);
        menuItemView_post.setOnClickListener(mMenuItemClickListener);
        menuItemView_stamp.setOnClickListener(mMenuItemClickListener);
        menuItemView_story.setOnClickListener(mMenuItemClickListener);
        menuItemView_notice.setOnClickListener(mMenuItemClickListener);
        menuItemView_info.setOnClickListener(mMenuItemClickListener);
        
        menuItemView_clause.setOnClickListener(mMenuItemClickListener);
        
        btn_menu_mypage.setOnClickListener(mOnClickListener);
        btn_menu_allmenu.setOnClickListener(mOnClickListener);
        
        // This default personal-page state is overridden by the performClick at the end of
        // onCreate.
        btn_menu_mypage.setSelected(true);
        btn_menu_allmenu.setSelected(false);
        
        view_menu_mypage_border.setVisibility(View.VISIBLE);
        view_menu_allmenu_border.setVisibility(View.GONE);
        
        btn_menu_happypoint.setOnClickListener(mMenuItemClickListener);
        btn_menu_close.setOnClickListener(mOnClickListener);
        btn_menu_setting.setOnClickListener(mOnClickListener);
        
        mArrayMenuItemView = new ArrayList<CustomMenuItemView>();
        
        mArrayMenuItemView.add(menuItemView_home);
        mArrayMenuItemView.add(menuItemView_find);
        mArrayMenuItemView.add(menuItemView_celectory);
        mArrayMenuItemView.add(menuItemView_happyorder);
        mArrayMenuItemView.add(menuItemView_happyzone);
        mArrayMenuItemView.add(menuItemView_event);
        mArrayMenuItemView.add(menuItemView_post);
        mArrayMenuItemView.add(menuItemView_stamp);
        mArrayMenuItemView.add(menuItemView_story);
        mArrayMenuItemView.add(menuItemView_notice);
        mArrayMenuItemView.add(menuItemView_info);
        mArrayMenuItemView.add(menuItemView_clause);
        
        
        LoginManager loginManager = LoginManager.getInstance(this);
        mUserData = loginManager.getUser();
    }
    
    @Override
    public void onDetectShake() {
        
        super.onDetectShake();
    }
    
    /**
     * The listener is set once and reused by every later execute from requestCelectoryCnt; errors
     * are only logged, so the previous counts stay on screen.
     */
    private void initCelectoryCnt() {
        
        mRequestCelectoryCnt = new RequestCelectoryCnt();
        
        mRequestCelectoryCnt.setRequestTaskListener(new IRequestTaskListener<Object>() {
            
            @Override
            public void onPreExecute() {
                
            }
            
            @Override
            public void onSuccess(Object obj) {
                // Stored before updating so updateCelectoryCnt reads the fresh response from the
                // field.
                mResponseCelectoryCntData = (ResponseCelectoryCntData) obj;
                
                updateCelectoryCnt();
            }
            
            @Override
            public void onError(int errorCode, String message) {
                LogUtil.e("Request Celectory Count Error !!");
            }
        });
    }
    
    /**
     * Unlike the order and count requests, a new request object is built on every call.
     */
    private void requestFavoriteStoreCnt(){
    	
    	RequestStoreInfo mRequestStoreInfo = new RequestStoreInfo(this);
    	mRequestStoreInfo.setRequestTaskListener(new IRequestTaskListener() {
			
			@Override
			public void onSuccess(Object obj) {
				
				// Stays 0 when the response is empty, lacks dataCnt, holds a null there, or
				// parsing or the int cast throws, since the exception is caught and the default is
				// kept. Example: a response whose dataCnt is 3 shows an underlined "3"; an empty
				// response shows a plain "0".
				int favoriteCnt =0;
				String responseJson = (String) obj;
				try{
					if(!TextUtils.isEmpty(responseJson)){
						
						JSONObject jObj = new JSONObject(responseJson);
						if(!jObj.isNull("dataCnt")){
							favoriteCnt = (int) jObj.get("dataCnt");
						}
						
					}
					
				}catch (Exception e) {
					e.printStackTrace();
				}
				
				// Skips the view update if the menu is already closing when the response arrives.
				if(!isFinishing()){
					checkCount(textview_menu_mypage_favorite_text, ""+favoriteCnt);
				}
				
			}
			
			@Override
			public void onPreExecute() {
				
			}
			
			@Override
			public void onError(int errorCode, String errorMessage) {
				LogUtil.d("ERR ::: " + errorMessage);
			}
		});
    	
    	mRequestStoreInfo.execute(this, "REQUEST_INTEREST", "");
    	
    }
    
    /**
     * The user id and card prefix are set on the shared request each time, so a user change
     * between resumes is picked up before execute.
     */
    private void requestCelectoryCnt(){
    	
    	UserData userData = LoginManager.getInstance(MenuActivity.this).getUser();
    	
		String cardNo = userData.getMobileCardNoPrefix();
    	
    	mRequestCelectoryCnt.setRequestCelectoryCntData(userData.getUserId(), cardNo);
    	mRequestCelectoryCnt.execute(this);
    }
    
    /**
     * Fills the shop buy and wish counts; does nothing until a response has arrived.
     */
    private void updateCelectoryCnt() {
        // update celectory count
        if (null != mResponseCelectoryCntData)
        {
            checkCount(textview_menu_mypage_celectory_buy_text, mResponseCelectoryCntData.tot_cnt);
            checkCount(textview_menu_mypage_celectory_wish_text, mResponseCelectoryCntData.tot_wish_cnt);
        }
    }
    
    /**
     * Only the exact string "0" is drawn plain in the zero color; any other value is underlined
     * over its full length in the count color. Example: "12" shows as underlined 12, while "00"
     * also takes the underlined branch because it does not equal "0".
     */
    private void checkCount(TextView tv, String countStr) {
        if ("0".equalsIgnoreCase(countStr)) {
            tv.setTextColor(HPCUtil.getColor(this, R.color.mypage_count_text_0));
            tv.setText("0");
        } else {
            SpannableString sString = new SpannableString(countStr);
            sString.setSpan(new UnderlineSpan(), 0, sString.length(), 0);
            tv.setText(sString);
            tv.setTextColor(HPCUtil.getColor(this, R.color.mypage_count_text));
        }
    }
    
    /**
     * Creates the reusable order request; errors are ignored, leaving the previous counts in
     * place.
     */
    private void initOrderInfo(){
        mRequestOrderInfo = new RequestOrderInfo();
        mRequestOrderInfo.setRequestTaskListener(new IRequestTaskListener<Object>() {
            
            @Override
            public void onPreExecute() {
                
            }
            
            @Override
            public void onSuccess(Object obj) {
                
                RequestOrderInfo.ResponseData response = (RequestOrderInfo.ResponseData) obj;
                updateOrderInfo(response);
            }
            
            @Override
            public void onError(int errorCode, String message) {
                
            }
        });
    }
    
    private void requestOrderInfo(){
        UserData userData = LoginManager.getInstance(getBaseContext()).getUser();
        // Passes the user's encoded number, read fresh on each resume.
        mRequestOrderInfo.execute(this, userData.getUserNoEncode());
    }
    
    /**
     * Writes the order and wish counts; a null response leaves both unchanged.
     */
    private void updateOrderInfo(RequestOrderInfo.ResponseData response){
        if (null != response)
        {
            // update happyorder count
            checkCount(textview_menu_mypage_happyorder_buy_text, response.orderCnt);
            checkCount(textview_menu_mypage_happyorder_wish_text, response.goodsWishCnt);
            
            if (isFinishing())
            {
            }
        }
    }
    
    /**
     * Clears the selected state of all twelve entries in mArrayMenuItemView.
     */
    private void resetMenuItemSelected(){
        for (CustomMenuItemView itemView : mArrayMenuItemView)
        {
            itemView.setSelected(false);
        }
    }
    
    /**
     * Draws only locally cached values from ServiceManager, with no network call; the refresh
     * button updates those values first and then calls this.
     */
    public void onRefreshView(){
        int coupon_count = ServiceManager.getInstance(this).getMyCoupon();
        int event_count = ServiceManager.getInstance(this).getEventCount();
        String point = ServiceManager.getInstance(this).getPoint();
        String clName = ServiceManager.getInstance(this).getGrade();
        LogUtil.e("point :: " + point);
        LogUtil.e("grade :: " + clName);
        LogUtil.e("brandChampion :: " + ServiceManager.getInstance(this).getBrandChampion());
        
        LogUtil.e("my coupon count :: " + coupon_count);
        LogUtil.e("my Event count :: " + event_count);
        
        // Groups thousands with commas and always shows at least one digit. Example: 12345 becomes
        // "12,345P", 0 becomes "0P".
        DecimalFormat df = new DecimalFormat("#,##0");
        // A result of -1 is displayed as 0 below.
        int p = HPCUtil.convertToIntFromString(point);
        
        String name = "";
        if(StringUtils.isEmpty(mUserData.getUserName())) {
            name = "";
        } else {
            name = mUserData.getUserName();
        }
        // Names longer than six characters are cut to six plus "..."; an eight-character name
        // shows its first six followed by the dots, while a six-character name is unchanged.
        if(name.length() > 6) {
            name = name.substring(0, 6) + "...";
        }
        
        textview_menu_mypage_name.setText(String.format("%s님의 MY 포인트", name));
        textview_menu_mypage_point.setText(String.format("%sP", df.format(p == -1 ? 0 : p)));
        
        // A grade containing "VIP" gets the VIP text and icon; every other value, including null,
        // ends with the normal text and icon, since the second branch and the fallback set the
        // same things.
        if(clName != null && clName.contains("VIP")) {
            textview_menu_mypage_grade_text.setText(getString(R.string.str_grade_vip) + " 회원등급");
            view_menu_mypage_grade_icon.setBackgroundResource(R.drawable.icon_myvip);
        } else if(clName != null && clName.contains("일반")) {
            textview_menu_mypage_grade_text.setText(getString(R.string.str_grade_normal) + " 회원등급");
            view_menu_mypage_grade_icon.setBackgroundResource(R.drawable.icon_mynormal);
        } else {
            textview_menu_mypage_grade_text.setText(getString(R.string.str_grade_normal) + " 회원등급");
            view_menu_mypage_grade_icon.setBackgroundResource(R.drawable.icon_mynormal);
        }
        
        // Badges show only for counts above zero; zero or negative counts hide them.
        if(coupon_count > 0) {
            textview_menu_mypage_coupon_badge.setVisibility(View.VISIBLE); 
            textview_menu_mypage_coupon_badge.setText(""+ coupon_count);
        } else {
            textview_menu_mypage_coupon_badge.setVisibility(View.GONE);
        }
        
        if(event_count > 0) {
            textview_menu_mypage_myevent_badge.setVisibility(View.VISIBLE); 
            textview_menu_mypage_myevent_badge.setText(""+ event_count);
        } else {
            textview_menu_mypage_myevent_badge.setVisibility(View.GONE);
        }
        
    }
    
    @Override
    public void onBackPressed() {
        // After the default back handling, the slide-out exit transition is also applied through
        // activityFinishWithAnimation.
        super.onBackPressed();
        
        activityFinishWithAnimation();
    }
    
    public void activityFinishWithAnimation()
    {
        finish();
        // Called right after finish so the transition applies to this close: no enter animation
        // for the screen beneath, and this menu slides out to the left.
        overridePendingTransition(0, R.anim.slide_out_left);
    }
    
}

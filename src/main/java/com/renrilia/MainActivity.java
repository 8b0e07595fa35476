/*
 * Runs the app's home screen: a scrolling list of expandable category cards, a weather line, and a
 * slide-up timeline panel with a barcode header, rolling banners and filterable event items.
 * onCreate reads launch extras and may send one bulk service request; when that succeeds, it
 * starts the beacon, push, geofence, configuration and cookie follow-ups and then redraws.
 * onResume and onRefresh pull cached data from ServiceManager into the weather view, the timeline
 * adapter and the category cards. The timeline list is rebuilt off the main thread by
 * filterHappyDayTask, which writes into happdayCurrentData, the list the adapter reads. Taps on
 * every timeline view go through one listener that dispatches on view id.
 */
package com.renrilia;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.evladex.smartpush.servermodel.callback.IPushServerInterface;
import com.evladex.smartpush.smartpushmng.SmartPushManager;
import com.google.gson.Gson;
import com.renrilia.adapter.TimeLineViewHolder;
import com.renrilia.adapter.TimelineAdapter;
import com.renrilia.common.CommonActivity;
import com.renrilia.customView.CustomMainCategoryView;
import com.renrilia.data.ConfigurationData;
import com.renrilia.data.MainMenuData;
import com.renrilia.data.TimelineData;
import com.renrilia.data.TodayChanceData;
import com.renrilia.data.UserData;
import com.renrilia.data.WeatherData;
import com.renrilia.gcm.IPopconManager;
import com.renrilia.gcm.RichView;
import com.renrilia.geoFence.geoFenceEventView;
import com.renrilia.geoFence.geoFenceManager;
import com.renrilia.manager.LoginManager;
import com.renrilia.manager.MainMenuManager;
import com.renrilia.manager.ServiceManager;
import com.renrilia.mqtt.BeaconHttpManager;
import com.renrilia.mqtt.MqttPushMsgService;
import com.renrilia.mqtt.data.BeaconAlarm;
import com.renrilia.mqtt.data.EBeaconHttpType;
import com.renrilia.network.IRequestTaskListener;
import com.renrilia.network.RequestConfiguration;
import com.renrilia.network.RequestHappyOrderSendUserInfo;
import com.renrilia.network.RequestMainMenuList;
import com.renrilia.network.RequestService;
import com.renrilia.smilepay.SmilePayLockActivity;
import com.renrilia.smilepay.SmilePayPolicyActivity;
import com.renrilia.ui.CommonNoticeDialog;
import com.renrilia.ui.ConfigAgreePopup;
import com.renrilia.ui.DevicePermissionPopup;
import com.renrilia.ui.TodayChanceDialog;
import com.renrilia.util.BarcodeUtil;
import com.renrilia.util.GpsInfo;
import com.renrilia.util.HPCUtil;
import com.renrilia.util.LogUtil;
import com.renrilia.util.SharedPref;
import com.renrilia.util.StringUtils;
import com.renrilia.yapBeacon.YapBeaconData;
import com.renrilia.yapBeacon.YapBeaconManager;
import com.skt.o2o.client.datamodel.v1.O2OEvent;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import kr.co.cyviro.tracker.CyviRo;

import org.json.JSONObject;

/**
 * CommonActivity provides pref, mHandler, the loading overlay, login navigation and the refresh
 * task used here.
 */
public class MainActivity extends CommonActivity {

    /**
     * Milliseconds after the first back press during which a second press finishes the activity.
     */
    public static final int FINISH_LIMIT_TIME = 3000;
    /**
     * Intent extra keys read in onCreate and the check methods: request the bulk service call, an
     * external link to open, a flag that suppresses the login redirect, and a flag for arrival
     * from the intro screen.
     */
    public final static String INTENT_DATA_REQUEST_SERVICE = "INTENT_DATA_REQUEST_SERVICE";
    public final static String INTENT_DATA_KAKAO_LINK = "INTENT_DATA_KAKAO_LINK";
    public final static String INTENT_DATA_QUAVIFEN_CANCEL = "INTENT_DATA_QUAVIFEN_CANCEL";
    public final static String INTENT_DATA_FROME_INTRO = "INTENT_DATA_FROME_INTRO";

    /**
     * View references bound in initUI; the category views are also driven by onRefresh and the
     * click listener.
     */
    ScrollView scrollview_main;
    LinearLayout linear_category_parent;
    ImageView imageview_main_weather_icon;
    ImageView iv_today_chance;
    TextView tv_main_weather;
    /**
     * Holds the weather icon's frame animation; setWeather replaces it on every refresh.
     */
    AnimationDrawable frameAnimation;

    /**
     * Kept as a field so the menu-list request started in initMenuRequest stays referenced while
     * it runs.
     */
    RequestMainMenuList mRequestMainMenuList;

    /**
     * Fixed ids for the category views built at runtime, 10000 to 10002, so each dynamic view has
     * its own id in the category layout.
     */
    private final int CATEGORYVIEW_HAPPYSTORY_ID = 10000;
    private final int CATEGORYVIEW_HIDDEN_MENU1_ID = CATEGORYVIEW_HAPPYSTORY_ID + 1;
    private final int CATEGORYVIEW_HIDDEN_MENU2_ID = CATEGORYVIEW_HAPPYSTORY_ID + 2;

    /**
     * The five categories below are inflated from the layout; happystory and the two hidden
     * categories start null and are set only when the menu list marks them as showing.
     */
    CustomMainCategoryView categoryview_celectory;
    CustomMainCategoryView categoryview_happyorder;
    CustomMainCategoryView categoryview_happyzone;
    CustomMainCategoryView categoryview_event;
    CustomMainCategoryView categoryview_stamp;
    CustomMainCategoryView categoryview_happystory;
    CustomMainCategoryView categoryview_hidden1;
    CustomMainCategoryView categoryview_hidden2;

    /**
     * True during the window after the first back press; onKeyDown reads it and a delayed runnable
     * clears it.
     */
    private boolean isFinish;

    ToggleButton happydayHandle;
    RelativeLayout topEventLayout;
    RelativeLayout middleEventLayout;
    RelativeLayout bottomEventLayout;
    RelativeLayout relative_hppayday_parent;
    RecyclerView timelineView;
    /**
     * Delay in milliseconds between steps of the rolling-banner rotation in animationRunnable.
     */
    public final int HAPPY_DAY_TIMELINE_ANIMATION_INTERVAL = 2000;
    /**
     * The two flip animators are loaded in initHappyDay; only setCardDrop is played by
     * animationRunnable.
     */
    AnimatorSet setCardFlipOut;
    AnimatorSet setCardFlipIn;
    Animation setCardDrop;
    TodayChanceDialog todayChanceDialog;
    CommonNoticeDialog todayCouponDialog;
    /**
     * Current timeline tab; filterHappyDayTask filters by it, and the header shows the
     * today-chance image only while it is TOTAL.
     */
    TimelineData.EVENT_TYPE happydayType = TimelineData.EVENT_TYPE.TOTAL;
    /**
     * Which of the three rolling banner layouts was last brought to front: 0 top, 1 middle, 2
     * bottom.
     */
    int visibleItemIndex = 0;

    /**
     * Spacer created in initUI, 1 px wide and 518 dp tall, appended to the category list while a
     * category opens so the scroll view has room to bring a lower card to the top, and removed
     * when the category animation ends.
     */
    View temp_view = null;

    /**
     * Request code for the Bluetooth prompt started in bluetoothEnableCheck and handled in
     * onActivityResult.
     */
    public final int REQUEST_BLUETOOTH_ENABLE = 3000;


    /**
     * Receives the main-menu list and rebuilds MainMenuManager from it. Errors are ignored, so the
     * previous menu state stays.
     */
    private IRequestTaskListener<ArrayList<Object>> mRequestBarcodeListener = new IRequestTaskListener<ArrayList<Object>>() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onSuccess(ArrayList<Object> data) {

            // A null or empty response leaves the menu manager untouched; only a non-empty list
            // clears and rebuilds it.
            if (data != null && data.size() != 0) {
                MainMenuManager menuManager = MainMenuManager.getInstance(MainActivity.this);
                menuManager.clearMainMenuList();
                // The home entry is always registered first, ahead of any server entries.
                menuManager.putMainMenu(new MainMenuData("home", MainActivity.this.getString(R.string.str_main_menu_home), ""));

                // Each element is cast to MainMenuData. The menu name picks the target view and a
                // preference key for the cached promotion version; names matching none of the
                // branches leave view null and the key empty, so setPromotionImage skips them.
                for (int i = 0; i < data.size(); i++) {
                    Object object = data.get(i);
                    MainMenuData MenuData = (MainMenuData) object;

                    String version = MenuData.version;
                    String menu = MenuData.menu;
                    String isShowing = MenuData.isShowing;
                    String backgroundColor = MenuData.backgroundColor;
                    String mainTitleImageUrl = MenuData.mainTitleImageUrl;
                    String subTitleImageUrl = MenuData.subTitleImageUrl;
                    String promotionImageUrl = MenuData.promotionImageUrl;
                    String link = MenuData.link;
                    String mainWebTitleImageOnUrl = MenuData.mainWebTitleImageOnUrl;
                    String mainWebTitleImageOffUrl = MenuData.mainWebTitleImageOffUrl;

                    CustomMainCategoryView view = null;
                    String sp_key_version = "";
                    if ("celectory".equalsIgnoreCase(menu)) {
                        view = categoryview_celectory;
                        sp_key_version = "CATEGORY_CELECTORY_VERSION";
                        // The five layout-backed categories ignore the server link and get a fixed
                        // link before registration, and they are registered on every response with
                        // no duplicate check.
                        MenuData.link = "https://m.giftmall.example/spc/jsp/webview/gift/giftRanking.jsp";
                        menuManager.putMainMenu(MenuData);

                    } else if ("happyorder".equalsIgnoreCase(menu)) {
                        view = categoryview_happyorder;
                        sp_key_version = "CATEGORY_HAPPYORDER_VERSION";

                        MenuData.link = "https://order.giftmall.example/order/";
                        menuManager.putMainMenu(MenuData);

                    } else if ("happyzone".equalsIgnoreCase(menu)) {
                        view = categoryview_happyzone;
                        sp_key_version = "CATEGORY_HAPPYZONE_VERSION";
                        MenuData.link = "http://api.pointservice.example/happyzone/pointzone/list.spc";

                        menuManager.putMainMenu(MenuData);

                    } else if ("event".equalsIgnoreCase(menu)) {
                        view = categoryview_event;
                        sp_key_version = "CATEGORY_EVENT_VERSION";
                        MenuData.link = "http://api.pointservice.example/event/eventList.spc";
                        menuManager.putMainMenu(MenuData);


                    } else if ("happystamp".equalsIgnoreCase(menu)) {
                        view = categoryview_stamp;
                        sp_key_version = "CATEGORY_HAPPYSTAMP_VERSION";
                        MenuData.link = "http://api.pointservice.example/happystamp/list.spc";
                        menuManager.putMainMenu(MenuData);

                    } else if ("happystory".equalsIgnoreCase(menu)) {
                        // The version key is set even when the item is hidden, but view stays null
                        // in that case, so no promotion image is handled.
                        sp_key_version = "CATEGORY_HAPPYSTORY_VERSION";
                        // Only an isShowing value of "1" (case-insensitive) builds the view. A
                        // second response with "1" appends another view with the same id to the
                        // category list, while the duplicate check keeps the manager entry single.
                        if ("1".equalsIgnoreCase(isShowing)) {
                            view = addCategoryHiddenMenu(CATEGORYVIEW_HAPPYSTORY_ID, link, mainTitleImageUrl, subTitleImageUrl, backgroundColor, menu);
                            MenuData.menuTitleString = "";
                            if (!menuManager.isAlreadyPutMainMenu(MenuData)) {
                                menuManager.putMainMenu(MenuData);
                            }

                            categoryview_happystory = view;
                        }

                    } else if ("hidden1".equalsIgnoreCase(menu)) {
                        sp_key_version = "CATEGORY_HIDDENMENU1_VERSION";
                        if ("1".equalsIgnoreCase(isShowing)) {
                            view = addCategoryHiddenMenu(CATEGORYVIEW_HIDDEN_MENU1_ID, link, mainTitleImageUrl, subTitleImageUrl, backgroundColor, menu);
                            MenuData.menuTitleString = "";
                            if (!menuManager.isAlreadyPutMainMenu(MenuData)) {
                                menuManager.putMainMenu(MenuData);
                            }

                            categoryview_hidden1 = view;
                        }

                    } else if ("hidden2".equalsIgnoreCase(menu)) {
                        sp_key_version = "CATEGORY_HIDDENMENU2_VERSION";
                        if ("1".equalsIgnoreCase(isShowing)) {
                            view = addCategoryHiddenMenu(CATEGORYVIEW_HIDDEN_MENU2_ID, link, mainTitleImageUrl, subTitleImageUrl, backgroundColor, menu);
                            MenuData.menuTitleString = "";
                            if (!menuManager.isAlreadyPutMainMenu(MenuData)) {
                                menuManager.putMainMenu(MenuData);
                            }

                            categoryview_hidden2 = view;
                        }
                    }

                    // Called for every item, including ones with a null view, which
                    // setPromotionImage ignores.
                    setPromotionImage(view, sp_key_version, MenuData);
                }
            }
        }

        @Override
        public void onError(int errorCode, String errorMessage) {

        }
    };


    /**
     * Single click handler for every category view; the view's tag, set from the menu name,
     * selects the branch.
     */
    private View.OnClickListener mCategoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A null or empty tag does nothing.
            String tag = (String) v.getTag();
            if (!StringUtils.isEmpty(tag)) {


                // The four plain categories first prepare the scroll (spacer plus scroll to the
                // card's slot), then animate the tapped card open and close the other four, so
                // only one sub-menu is open at a time.
                if ("celectory".equalsIgnoreCase(tag)) {
                    checkCategoryViewIsOpen(0);
                    categoryview_celectory.startCategoryAnimation(mCategroyAnimationListener);
                    categoryview_happyorder.closeSubDepth();
                    categoryview_happyzone.closeSubDepth();
                    categoryview_event.closeSubDepth();
                    categoryview_stamp.closeSubDepth();
                } else if ("happyorder".equalsIgnoreCase(tag)) {
                    checkCategoryViewIsOpen(1);
                    categoryview_celectory.closeSubDepth();
                    categoryview_happyorder.startCategoryAnimation(mCategroyAnimationListener);
                    categoryview_happyzone.closeSubDepth();
                    categoryview_event.closeSubDepth();
                    categoryview_stamp.closeSubDepth();

                } else if ("happyzone".equalsIgnoreCase(tag)) {
                    checkCategoryViewIsOpen(2);
                    categoryview_celectory.closeSubDepth();
                    categoryview_happyorder.closeSubDepth();
                    categoryview_happyzone.startCategoryAnimation(mCategroyAnimationListener);
                    categoryview_event.closeSubDepth();
                    categoryview_stamp.closeSubDepth();

                } else if ("event".equalsIgnoreCase(tag)) {
                    checkCategoryViewIsOpen(3);
                    categoryview_celectory.closeSubDepth();
                    categoryview_happyorder.closeSubDepth();
                    categoryview_happyzone.closeSubDepth();
                    categoryview_event.startCategoryAnimation(mCategroyAnimationListener);
                    categoryview_stamp.closeSubDepth();

                } else if ("happystamp".equalsIgnoreCase(tag)) {
                    // happystamp needs a logged-in user. It scrolls and closes all five sub-menus,
                    // then opens a web view with a fixed page instead of expanding.
                    if (!LoginManager.getInstance(MainActivity.this).isLogin()) {
                        moveLogin();
                    } else {
                        checkCategoryViewIsOpen(4);
                        categoryview_celectory.closeSubDepth();
                        categoryview_happyorder.closeSubDepth();
                        categoryview_happyzone.closeSubDepth();
                        categoryview_event.closeSubDepth();
                        categoryview_stamp.closeSubDepth();

                        // The page address is repeated here rather than taken from the menu data,
                        // so changing the stamp link means editing both places.
                        String url = "http://api.pointservice.example/happystamp/list.spc";
                        Intent intent = new Intent(MainActivity.this, MainWebViewActivity.class);
                        intent.putExtra("INTENT_DATA_URL", url);
                        intent.putExtra("INTENT_DATA_TYPE", tag);
                        startActivity(intent);
                    }
                } else if ("happystory".equalsIgnoreCase(tag)) {
                    // The runtime categories open the target URL stored on their view by
                    // addCategoryHiddenMenu, again only for a logged-in user.
                    if (!LoginManager.getInstance(MainActivity.this).isLogin()) {
                        moveLogin();
                    } else {
                        String url = categoryview_happystory.getTargetUrl();
                        Intent intent = new Intent(MainActivity.this, MainWebViewActivity.class);
                        intent.putExtra("INTENT_DATA_URL", url);
                        intent.putExtra("INTENT_DATA_TYPE", tag);
                        startActivity(intent);
                    }
                } else if ("hidden1".equalsIgnoreCase(tag)) {
                    if (!LoginManager.getInstance(MainActivity.this).isLogin()) {
                        moveLogin();
                    } else {
                        String url = categoryview_hidden1.getTargetUrl();
                        Intent intent = new Intent(MainActivity.this, MainWebViewActivity.class);
                        intent.putExtra("INTENT_DATA_URL", url);
                        intent.putExtra("INTENT_DATA_TYPE", tag);
                        startActivity(intent);
                    }
                } else if ("hidden2".equalsIgnoreCase(tag)) {
                    if (!LoginManager.getInstance(MainActivity.this).isLogin()) {
                        moveLogin();
                    } else {
                        String url = categoryview_hidden2.getTargetUrl();
                        Intent intent = new Intent(MainActivity.this, MainWebViewActivity.class);
                        intent.putExtra("INTENT_DATA_URL", url);
                        intent.putExtra("INTENT_DATA_TYPE", tag);
                        startActivity(intent);
                    }
                }
            }
        }
    };

    /**
     * Passed to startCategoryAnimation; only the end callback does work.
     */
    CustomMainCategoryView.CategroyAnimationListener mCategroyAnimationListener = new CustomMainCategoryView.CategroyAnimationListener() {
        @Override
        public void startAnimation() {

        }

        // Removes the scroll spacer once the card has finished opening, so the extra height lasts
        // only through the animation. The parent check avoids removing a view that is not
        // attached.
        @Override
        public void endAnimation() {
            if (temp_view.getParent() != null) {
                linear_category_parent.removeView(temp_view);
            }
        }
    };

    /**
     * Startup order: layout, launch-extra redirects, the optional bulk service request, then view
     * setup, menu request, timeline setup and extra-driven navigation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.d("MainActivity onCreate");
        setContentView(R.layout.activity_main);

        // The activities started below go on top of this one, so the home screen stays under them
        // in the back stack.
        Intent intent = getIntent();
        // login_flag defaults to true, so the login screen opens only when a caller explicitly
        // passes false and has not set the cancel flag.
        boolean quavifen_user_cancel = intent.getBooleanExtra(INTENT_DATA_QUAVIFEN_CANCEL, false);
        boolean login_flag = intent.getBooleanExtra("INTENT_KEY_LOGIN_FLAG", true);
        if (!quavifen_user_cancel && !login_flag) {
            LogUtil.e("login_flag :: " + login_flag);
            LogUtil.e("start Activity LoginActivity !!");
            startActivity(new Intent(MainActivity.this, LoginActivity.class));
        }

        // Coming from the intro screen, the manual opens while the "manual" preference is false,
        // and the info screen opens only once because its flag is cleared before starting it.
        boolean from_into = intent.getBooleanExtra(INTENT_DATA_FROME_INTRO, false);
        if (from_into) {
            if (!pref.getBooleanSharedPreference("manual", false)) {
                startActivity(new Intent(this, ManualActivity.class));
            }

            if (pref.getBooleanSharedPreference("info", true)) {
                pref.putSharedPreference("info", false);
                startActivity(new Intent(this, InfoActivity.class));
            }
        }

        // This block runs only when the caller asks for it; without the extra the screen relies on
        // whatever ServiceManager already holds.
        boolean requestService = intent.getBooleanExtra(INTENT_DATA_REQUEST_SERVICE, false);
        if (requestService) {
            //로그인 이후 호출하는 API 모음
            showLoading();
            // Keys for the bulk service call; ServiceManager later exposes the results, such as
            // weather, timeline, configuration and the notice popup read below.
            ArrayList<String> loginServiceKey = new ArrayList<>();
            loginServiceKey.add("weather");
            loginServiceKey.add("timelinebanner");
            loginServiceKey.add("celectorypromotionbanner");
            loginServiceKey.add("happyorderpromotionbanner");
            loginServiceKey.add("membershipbanner");
            loginServiceKey.add("celectoryrecommendbanner");
            loginServiceKey.add("eventpromotionbanner");
            loginServiceKey.add("eventgeneralbanner");
            loginServiceKey.add("eventbadgecount");
            loginServiceKey.add("storeinfover");
            loginServiceKey.add("configuration");
            loginServiceKey.add("notice_popup");

            // A 4-second connection timeout; on failure onError shows a retry notice instead of
            // running the follow-up steps.
            RequestService request = new RequestService(getApplicationContext());
            request.setConnectionTimeout(4000);
            request.setRequestTaskListener(new IRequestTaskListener() {
                @Override
                public void onPreExecute() {
                    // Before the request goes out, the device's last known location is saved so
                    // the request can use it; with no fix the stored coordinates are left as they
                    // were.
                    GpsInfo gpsInfo = new GpsInfo(getApplicationContext());
                    Location location = gpsInfo.getLocation();
                    if (location != null) {
                        LogUtil.d("GPS 마지막 위치 저장 :: " + location);
                        SharedPref.setLastGPSLatitude(getApplicationContext(), String.valueOf(location.getLatitude()));
                        SharedPref.setLastGPSLongitude(getApplicationContext(), String.valueOf(location.getLongitude()));
                    }
                }

                // All post-login follow-ups run only on success. Each one checks login or
                // configuration on its own, and onRefresh comes after the beacon and geofence
                // setup so the redraw sees fresh service data.
                @Override
                public void onSuccess(Object data) {
                    hideLoading();
                    initBeacon();
                    bluetoothEnableCheck();
                    checkBeaconList();
                    sendHappyOrderUserInfo();
                    sendHappyBeaconUserInfo();
                    checkGeoFenceEvent();
                    initGeoFence();
                    onRefresh();

                    // Consent check, done once per install for a logged-in user: if any of the six
                    // push or location flags is null or "N", the agreement popup opens. The flag
                    // is then set so it is not asked again.
                    if (LoginManager.getInstance(MainActivity.this).isLogin() && !pref.getBooleanSharedPreference("SP_CONFIRM_CHECK", false) && ServiceManager.getInstance(MainActivity.this).getConfigurationData() != null) {
                        ConfigurationData configurationData = ServiceManager.getInstance(MainActivity.this).getConfigurationData();
                        if (isNullOrNo(configurationData.beaconpushuseyn) || isNullOrNo(configurationData.marketingpushagreeyn)
                                || isNullOrNo(configurationData.eventpushuseyn) || isNullOrNo(configurationData.pushuseyn)
                                || isNullOrNo(configurationData.locationagreeyn) || isNullOrNo(configurationData.locationuseyn)) {
                            ConfigAgreePopup popup = new ConfigAgreePopup(MainActivity.this);
                            popup.show();
                        }

                        // Set even when no popup was needed, which makes the check one-shot.
                        pref.putSharedPreference("SP_CONFIRM_CHECK", true);
                    }

                    // When the location-agree flag is non-empty and differs, ignoring case, from
                    // the second location flag, the agree value is sent back to the server. The
                    // result is only logged.
                    if (ServiceManager.getInstance(MainActivity.this).getConfigurationData() != null) {
                        ConfigurationData configurationData = ServiceManager.getInstance(MainActivity.this).getConfigurationData();
                        if (!TextUtils.isEmpty(configurationData.locationagreeyn) && !configurationData.locationagreeyn.equalsIgnoreCase(configurationData.locationusesktyn)) {
                            HashMap<String, String> param = new HashMap<String, String>();
                            param.put("locationagreeyn", configurationData.locationagreeyn);
                            RequestConfiguration request = new RequestConfiguration(MainActivity.this, param);
                            request.setRequestTaskListener(new IRequestTaskListener<Object>() {
                                @Override
                                public void onPreExecute() {

                                }

                                @Override
                                public void onSuccess(Object data) {
                                    LogUtil.d("RequestConfiguration onSuccess :: " + data);
                                }

                                @Override
                                public void onError(int errorCode, String errorMessage) {
                                    LogUtil.d("RequestConfiguration onError :: " + errorMessage);
                                }
                            });
                            request.execute(MainActivity.this);
                        }

                        // Sets the same one-shot flag as above for any logged-in user with
                        // configuration data, so a later login that satisfies both conditions
                        // skips the consent popup.
                        if (LoginManager.getInstance(MainActivity.this).isLogin()) {
                            pref.putSharedPreference("SP_CONFIRM_CHECK", true);
                        }

                    }

                    // On the first successful load after the app process starts, the panel handle
                    // is clicked, which toggles the timeline panel and plays its open animation.
                    if (RenriLiaApplication.firstOpenApp) {
                        RenriLiaApplication.firstOpenApp = false;
                        happydayHandle.performClick();
                    }

                    // On Android 6.0 and later, the permission explainer opens while the
                    // "device_permission" preference is still true; that preference is not changed
                    // here.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (pref.getBooleanSharedPreference("device_permission", true)) {
                            DevicePermissionPopup popup = new DevicePermissionPopup(MainActivity.this);
                            popup.show();
                        }
                    }

                    // A notice popup with a non-empty link opens that link in the notice web view.
                    if (ServiceManager.getInstance(MainActivity.this).getNoticePopupData() != null) {
                        String url = ServiceManager.getInstance(MainActivity.this).getNoticePopupData().linkurl;

                        if (!TextUtils.isEmpty(url)) {
                            moveNoticeWebview(url);
                        }
                    }
                    // A logged-in user whose profile reports no smile-pay membership has the
                    // locally stored smile-pay info cleared.
                    if(LoginManager.getInstance(MainActivity.this).isLogin() && LoginManager.getInstance(MainActivity.this).getUser() != null && !LoginManager.getInstance(MainActivity.this).getUser().getMb_smilepay()){
                        //스마일페이 탈퇴한상황
                        SharedPref.setSmilePayInfo(MainActivity.this, null);
                    }
                }

                // Shows the failure dialog only when the user has a non-empty HPC_AUT value;
                // otherwise the error is silent.
                @Override
                public void onError(int errorCode, String errorMessage) {
                    hideLoading();

                    if(!TextUtils.isEmpty(LoginManager.getInstance(MainActivity.this).getUser().getHPC_AUT())){
                        AlertDialog.Builder ab = new AlertDialog.Builder(MainActivity.this);
                        ab.setMessage(getString(R.string.str_service_fail));
                        ab.setNegativeButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        ab.create().show();
                    }
                }
            });
            // The key list is passed as a String array; all twelve services go out in one request.
            request.execute(MainActivity.this, loginServiceKey.toArray(new String[loginServiceKey.size()]));

            // A logged-in user gets an off-screen WebView that loads the gift-ranking page with
            // the user's link parameters. It is never added to a layout, and finishing the page
            // load sets the inherited IS_LOGIN_CELECTORY flag.
            if (LoginManager.getInstance(this).isLogin()) {
                LogUtil.d("celectory login start");
                WebView login = new WebView(this);
                login.loadUrl("https://m.giftmall.example/spc/jsp/webview/gift/giftRanking.jsp" + "?" + LoginManager.getInstance(MainActivity.this).getUser().getLinkParam("https://m.giftmall.example/spc/jsp/webview/gift/giftRanking.jsp"));
                login.setWebViewClient(new WebViewClient() {
                    // onPageFinished is the only place the flag is set, so a failed load leaves
                    // IS_LOGIN_CELECTORY unchanged.
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        LogUtil.d("celectory login end :: " + url);
                        IS_LOGIN_CELECTORY = true;
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        LogUtil.d("celectory login start :: " + url);
                        super.onPageStarted(view, url, favicon);
                    }
                });
            }
        }

        // initUI must run before onRefresh and the click listeners, which dereference the category
        // views it binds.
        initUI();
        initMenuRequest();
        initHappyDay();
        checkEvent();
        // The two cookie lookups are logged only and change nothing.
        CookieManager cookieManager = CookieManager.getInstance();
        LogUtil.d("CommonDefine.HPC_DOMAIN cookie ::: " + cookieManager.getCookie("api.pointservice.example"));
        LogUtil.d("CommonDefine.LINK_HAPPYORDER cookie ::: " + cookieManager.getCookie("https://order.giftmall.example/order/"));

        LogUtil.d("MainActivity onCreate finish");
    }

    /**
     * True for null or for "N"/"n"; any other text, including an empty string, counts as consent.
     * For example, null gives true, "n" gives true, "Y" gives false and "" gives false.
     */
    public boolean isNullOrNo(String value) {
        return value == null || "N".equalsIgnoreCase(value);
    }

    /**
     * The three link and push checks run only when the launch intent carries extras. They run in a
     * fixed order, so one launch can start several screens.
     */
    public void checkEvent() {
        Intent data = getIntent();
        // checkSmartPush reads the extras bundle directly, so it relies on this non-null check.
        if (data != null && data.getExtras() != null) {
            checkKakoLink();
            checkSmartPush();
            checkPushHappyOrder();
        }
    }

    /**
     * CyviRo.endPage here pairs with CyviRo.startPage in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        CyviRo.endPage(this);
    }

    /**
     * Every return to the screen redraws from cached data and asks for today-chance data again;
     * that request's success triggers a second onRefresh.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d("onResume");
        CyviRo.startPage(this);
        onRefresh();
        requestTodayChanceService();
    }

    /**
     * Handles the Bluetooth prompt started in bluetoothEnableCheck.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 1 from that prompt starts the beacon connect request for a
        // logged-in user. Any other code stops the MQTT push service.
        if (requestCode == REQUEST_BLUETOOTH_ENABLE) {
            if (resultCode == 1) {
                if (LoginManager.getInstance(this).isLogin()) {
                    BeaconHttpManager manager = new BeaconHttpManager(this, EBeaconHttpType.HTTP_BEACON_INFO_CONNECT);
                    manager.setUserInfo(LoginManager.getInstance(this).getUser());
                    manager.setAlarmCallback(beaconCallback);
                    // On API 11 and later the task runs on the thread pool so it does not queue
                    // behind other AsyncTasks on the serial executor.
                    if (Build.VERSION.SDK_INT >= 11) {
                        manager.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        manager.execute();
                    }
                }
            } else {
                LogUtil.e("!Activity.RESULT_FIRST_USER");
                MqttPushMsgService.actionStop(MainActivity.this);
            }
        }
    }


    /**
     * Handles request code 500, the only code acted on here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, which happens when the request is interrupted, is ignored.
        if (grantResults == null || grantResults.length == 0) return;

        switch (requestCode) {
            case 500:
                // A denied first permission clears the stored coordinates, so the refresh runs
                // without a location; the refresh runs either way.
                if(grantResults[0] != PackageManager.PERMISSION_GRANTED){
                    pref.putSharedPreference("SP_last_longitude", null);
                    pref.putSharedPreference("SP_last_latitude", null);
                }

                startRefresh();
                break;
        }
    }

    /**
     * Binds the static views, wires the category and today-chance clicks, builds the scroll
     * spacer, and sets up the weather refresh button.
     */
    private void initUI() {

        scrollview_main = (ScrollView) findViewById(R.id.scrollview_main);
        linear_category_parent = (LinearLayout) findViewById(R.id.linear_category_parent);
        imageview_main_weather_icon = (ImageView) findViewById(R.id.imageview_main_weather_icon);
        tv_main_weather = (TextView) findViewById(R.id.textview_main_weather_text);
        iv_today_chance = (ImageView) findViewById(R.id.iv_today_chance);

        categoryview_celectory = (CustomMainCategoryView) findViewById(R.id.categoryview_celectory);
        categoryview_happyorder = (CustomMainCategoryView) findViewById(R.id.categoryview_happyorder);
        categoryview_happyzone = (CustomMainCategoryView) findViewById(R.id.categoryview_happyzone);
        categoryview_event = (CustomMainCategoryView) findViewById(R.id.categoryview_event);
        categoryview_stamp = (CustomMainCategoryView) findViewById(R.id.categoryview_stamp);

        categoryview_celectory.setOnCategoryClickListener(mCategoryClickListener);
        categoryview_happyorder.setOnCategoryClickListener(mCategoryClickListener);
        categoryview_happyzone.setOnCategoryClickListener(mCategoryClickListener);
        categoryview_event.setOnCategoryClickListener(mCategoryClickListener);
        categoryview_stamp.setOnCategoryClickListener(mCategoryClickListener);

        // The spacer is only 1 px wide but 518 dp tall, converted with the screen density. At
        // density 3 that is 1554 px of extra scrollable height.
        temp_view = new View(MainActivity.this);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 518, getResources().getDisplayMetrics()));
        temp_view.setLayoutParams(ll);
        temp_view.setBackgroundColor(Color.parseColor("#666666"));

        iv_today_chance.setOnClickListener(timelineClickListener);

        // The weather refresh button's flow depends on login state, the server-side location
        // consent and whether the GPS provider is on.
        Button btn_main_weather_refresh = (Button) findViewById(R.id.btn_main_weather_refresh);
        btn_main_weather_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isGPS = ((LocationManager) getSystemService(LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);

                // For a logged-in user without location consent, a dialog offers the settings
                // screen or a refresh without location. In that second case the stored coordinates
                // are cleared first.
                if (LoginManager.getInstance(MainActivity.this).isLogin()) {
                    if (!ServiceManager.getInstance(MainActivity.this).getLocationAgree()) { //위치정보 활용 동의 안돼있을때 처리..
                        AlertDialog.Builder ab = new AlertDialog.Builder(MainActivity.this);
                        ab.setMessage(getString(R.string.str_location_use_message));
                        ab.setPositiveButton("설정", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(MainActivity.this, SettingActivity.class));
                                return;
                            }
                        });
                        ab.setNegativeButton("확인", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                pref.putSharedPreference("SP_last_longitude", null);
                                pref.putSharedPreference("SP_last_latitude", null);
                                startRefresh();
                            }
                        });

                        ab.create().show();
                    } else if (!isGPS) { //GPS 적용 안됐을 때,,
                        // With consent given but GPS off, the settings alert's runnable clears the
                        // coordinates and refreshes, so the weather falls back to a location-less
                        // request.
                        GpsInfo.showSettingsAlert(MainActivity.this, new Runnable() {
                            @Override
                            public void run() {
                                pref.putSharedPreference("SP_last_longitude", null);
                                pref.putSharedPreference("SP_last_latitude", null);
                                startRefresh();
                            }
                        });
                    } else {
                        // With consent and GPS on, or for a guest, the refresh starts only when
                        // checkLocationPermission returns true.
                        if(checkLocationPermission()){
                            startRefresh();
                        }
                    }
                } else {    //비회원일때..
                    if(checkLocationPermission()){
                        startRefresh();
                    }
                }
            }
        });
    }

    /**
     * Wraps the inherited refresh task with the loading overlay. Success redraws through
     * onRefresh; errors only hide the overlay.
     */
    private void startRefresh() {
        showLoading();
        onStartRefreshTaks(new refreshCallback() {
            @Override
            public void onSuccess() {
                hideLoading();
                MainActivity.this.onRefresh();
            }

            @Override
            public void onError() {
                hideLoading();
            }
        });
    }

    /**
     * Starts the menu-list request; its result arrives in mRequestBarcodeListener.
     */
    private void initMenuRequest() {
        mRequestMainMenuList = new RequestMainMenuList();
        mRequestMainMenuList.setRequestTaskListener(mRequestBarcodeListener);
        mRequestMainMenuList.execute(this);
    }

    /**
     * Fills the weather line and icon and sets the visibility of the today-chance icon from
     * ServiceManager's cached data.
     */
    private void setWeather() {

        WeatherData weatherData = ServiceManager.getInstance(getApplicationContext()).getWeatherData();

        int resID = 0;
        String weather = "";
        String strWeather = "";
        // With no weather data the text is empty and the icon falls to the default case below.
        if (weatherData != null) {
            LogUtil.d("weather -- ");
            LogUtil.d("weather : " + weatherData.weather);
            LogUtil.d("temp : " + weatherData.temp);
            LogUtil.d("dong : " + weatherData.dong);
            LogUtil.d("dust : " + weatherData.dust);

            if (weatherData.weather != null) {
                strWeather = weatherData.weather + " ";
                weather = weatherData.weather;
            }

            // The dust part is always added when data exists, even when dust is null. For weather
            // "A", dust "30" and area "B", the text becomes "A <dust label> 30 B".
            strWeather += getString(R.string.main_weather_dust) + " " + weatherData.dust + " ";

            if (weatherData.dong != null) {
                strWeather += weatherData.dong;
            }
        }

        tv_main_weather.setText(strWeather);

        // The top-bar today-chance icon is shown exactly when cached today-chance data exists.
        TodayChanceData todayChanceData = ServiceManager.getInstance(getApplicationContext()).getTodayChanceData();
        if (todayChanceData == null) {
            iv_today_chance.setVisibility(View.GONE);
        } else {
            iv_today_chance.setVisibility(View.VISIBLE);
        }

        // Spaces are removed before matching, so a value with stray spaces still matches its case.
        // Any unmatched value, or an empty one, uses the sunny animation.
        weather = weather.replace(" ", "");
        switch (weather) {
            case "맑음":
                resID = R.drawable.anim_weather_sunny;
                break;
            case "비":
                resID = R.drawable.anim_weather_rain;
                break;
            case "눈":
                resID = R.drawable.anim_weather_snow;
                break;
            case "눈/비":
                resID = R.drawable.anim_weather_rain_snow;
                break;
            case "구름많음":
                resID = R.drawable.anim_weather_cloud_many;
                break;
            case "구름조금":
                resID = R.drawable.anim_weather_cloud_little;
                break;
            case "흐림":
                resID = R.drawable.anim_weather_cloudy;
                break;
            default:
                resID = R.drawable.anim_weather_sunny;
                break;

        }

        // The background must be an AnimationDrawable for the cast below; every case maps to an
        // animation drawable resource.
        imageview_main_weather_icon.setBackgroundResource(resID);
        frameAnimation = (AnimationDrawable) imageview_main_weather_icon.getBackground();
        frameAnimation.start();

    }

    /**
     * Builds a category card at runtime for a menu item the layout does not contain, tags it with
     * the menu name so mCategoryClickListener can route it, and appends it after the existing
     * cards.
     */
    private CustomMainCategoryView addCategoryHiddenMenu(int id, String link, String titleUrl, String subTitleUrl, String backgroundColor, String menu) {

        CustomMainCategoryView view = new CustomMainCategoryView(MainActivity.this);
        view.setId(id);
        view.setTargetUrl(link);
        view.setOnCategoryClickListener(mCategoryClickListener);
        view.setCategoryTag(menu);

        if (!StringUtils.isEmpty(titleUrl)) {
            view.setMenuMainImageDownload(titleUrl);
        }

        if (!StringUtils.isEmpty(subTitleUrl)) {
            view.setMenuMainSubImageDownload(subTitleUrl);
        }

        // Color.parseColor throws IllegalArgumentException for null or malformed color text, so
        // backgroundColor must be a valid color string such as "#RRGGBB".
        view.setMenuBackgroundColor(Color.parseColor(backgroundColor));
        // Appended at the end of the category list, so runtime cards appear below the five layout
        // cards in the order the response lists them.
        linear_category_parent.addView(view);

        return view;
    }

    /**
     * Shows a category's promotion image, downloading it when the server version differs from the
     * one stored under sp_key_version, and otherwise loading the saved file by name.
     */
    private void setPromotionImage(CustomMainCategoryView view, final String sp_key_version, final MainMenuData data) {
        if (view != null) {

            // The stored version is compared with the server version ignoring case; a mismatch,
            // including a first run, triggers a download.
            String sp_version = pref.getSharedPreference(sp_key_version);
            if (!sp_version.equalsIgnoreCase(data.version)) {
                if (!StringUtils.isEmpty(data.promotionImageUrl)) {
                    // The new version is saved only from the download's completion runnable, so an
                    // interrupted download leaves the old version and the image is fetched again
                    // on the next response.
                    view.setPromotionImageDownload(data.promotionImageUrl, new Runnable() {
                        @Override
                        public void run() {
                            pref.putSharedPreference(sp_key_version, data.version);
                        }
                    });
                } else {
                    view.setPromotionImageVisibility(View.GONE);
                }

                // The menu's other images are downloaded for both flag values, true and false, on
                // every version change.
                HPCUtil.downloadImage(MainActivity.this, data, true);
                HPCUtil.downloadImage(MainActivity.this, data, false);
            } else {
                // On a matching version the image is loaded from local storage by file name.
                if (!StringUtils.isEmpty(data.promotionImageUrl)) {
                    // The file name is the text after the last '/'. For example, "a/b/promo.png"
                    // gives "promo.png", and a URL with no slash gives the whole string.
                    String fileName = data.promotionImageUrl.substring(data.promotionImageUrl.lastIndexOf('/') + 1, data.promotionImageUrl.length());
                    view.setPromotionImage(fileName);
                } else {
                    view.setPromotionImageVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Scrolls to the slot of the category at index, with each card counted as 118 dp. The dp value
     * is cast to int before multiplying, so at density 2.625 it is 309 px per card and index 3
     * gives 927 px.
     */
    private void setCategoryScroll(int index) {
        int y = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 118, getResources().getDisplayMetrics()) * index;
        scrollview_main.smoothScrollTo(0, y);
    }

    /**
     * Decides how to scroll before a card opens: an open card, or an index outside 0 to 4, scrolls
     * back to the top; a closed card scrolls to its own slot.
     */
    private void checkCategoryViewIsOpen(final int index) {
        CustomMainCategoryView categoryview = null;
        switch (index) {
            case 0:
                categoryview = categoryview_celectory;
                break;
            case 1:
                categoryview = categoryview_happyorder;
                break;
            case 2:
                categoryview = categoryview_happyzone;
                break;
            case 3:
                categoryview = categoryview_event;
                break;
            case 4:
                categoryview = categoryview_stamp;
                break;
        }

        if (categoryview == null || categoryview.isOpen()) {
            scrollview_main.fullScroll(ScrollView.FOCUS_UP);
        } else {
            // Index 4 (stamp) scrolls straight away without the spacer.
            if(index >= 4){
                setCategoryScroll(index);
            }else {
                // Cards 0 to 3 first append the spacer, once, so there is enough height below
                // them. The scroll is posted so it runs after the layout pass that measures the
                // added spacer.
                if (temp_view.getParent() == null) {
                    linear_category_parent.addView(temp_view);
                }
                temp_view.post(new Runnable() {
                    @Override
                    public void run() {
                        setCategoryScroll(index);
                    }
                });
            }
        }
    }

    /**
     * Built asynchronously in settingAnim and null until that posted runnable runs; the panel
     * toggle checks for null before playing them.
     */
    TranslateAnimation mOpenSubAnimationOpen = null;
    TranslateAnimation mOpenSubAnimationClose = null;

    /**
     * Sets up the timeline panel: tab listener and default tab, tab spacing fitted to the screen
     * width, card animations, the RecyclerView with header and footer, the panel open and close
     * animations and the handle toggle.
     */
    private void initHappyDay() {
        RadioGroup happydayTab = (RadioGroup) findViewById(R.id.rg_happyday_tab);
        happydayTab.setOnCheckedChangeListener(happydayTabChangeListener);
        // check fires happydayTabChangeListener, which starts the first filter task before the
        // adapter's data list is created further down.
        happydayTab.check(R.id.rdbtn_total);
        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        // The four tab buttons take up 288 dp in total. The spare width is divided into four equal
        // gaps, with a floor of 18 dp.
        int tabTotalSize = HPCUtil.dpToPx(288, MainActivity.this);

        int margin;
        LogUtil.d("TAG", "metrics.widthPixels  = " + metrics.widthPixels);
        LogUtil.d("TAG", "tabTotalSize = " + tabTotalSize);

        // Example: on a 1080 px wide screen where 288 dp is 864 px, the spare width is 216 px and
        // each gap is 54 px. If that converts to less than 18 dp, it is raised to 18 dp.
        if (metrics.widthPixels > tabTotalSize) {
            int totalMargin = metrics.widthPixels - tabTotalSize;
            margin = totalMargin / 4;
            LogUtil.d("TAG", "total margin = " + totalMargin);
            LogUtil.d("TAG", "개당 margin = " + margin + "px");
            LogUtil.d("TAG", "개당 margin = " + HPCUtil.pxToDp(margin, MainActivity.this) + "dp");


            if (HPCUtil.pxToDp(margin, MainActivity.this) < 18) {
                margin = HPCUtil.dpToPx(18, MainActivity.this);
            }
        } else {
            LogUtil.d("화면 너비보다 탭사이즈가 더 큼. 무조건 18dp로 가자");
            // When the tabs are wider than the screen, each gap is 18 dp.
            margin = HPCUtil.dpToPx(18, MainActivity.this);
        }
        LogUtil.d("TAG", "최종 마진 :: " + HPCUtil.pxToDp(margin, MainActivity.this) + "dp");


        // Each tab gets its own fixed width (29, 56, 70 and 57 dp) with the computed gap on its
        // right. The event tab handled by the listener gets no layout change here.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(HPCUtil.dpToPx(29, MainActivity.this), LinearLayout.LayoutParams.WRAP_CONTENT);
        param.setMargins(0, 0, margin, 0);
        findViewById(R.id.rdbtn_total).setLayoutParams(param);

        LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(HPCUtil.dpToPx(56, MainActivity.this), LinearLayout.LayoutParams.WRAP_CONTENT);
        param1.setMargins(0, 0, margin, 0);
        findViewById(R.id.rdbtn_store).setLayoutParams(param1);

        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(HPCUtil.dpToPx(70, MainActivity.this), LinearLayout.LayoutParams.WRAP_CONTENT);
        param2.setMargins(0, 0, margin, 0);
        findViewById(R.id.rdbtn_mobile).setLayoutParams(param2);

        LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams(HPCUtil.dpToPx(57, MainActivity.this), LinearLayout.LayoutParams.WRAP_CONTENT);
        param3.setMargins(0, 0, margin, 0);
        findViewById(R.id.rdbtn_culture).setLayoutParams(param3);

        // The flip animators and the drop animation are loaded once and reused; animationRunnable
        // plays setCardDrop on whichever banner it raises.
        setCardFlipOut = (AnimatorSet) AnimatorInflater.loadAnimator(getApplicationContext(), R.animator.card_flip_out);
        setCardFlipIn = (AnimatorSet) AnimatorInflater.loadAnimator(getApplicationContext(), R.animator.card_flip_in);
        setCardDrop = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_down);

        timelineView = (RecyclerView) findViewById(R.id.rv_timeline);
        // The adapter is a field initialized with the activity, so it exists before this; its item
        // list is assigned below.
        timelineView.setAdapter(timelineAdapter);
        timelineView.setLayoutManager(new LinearLayoutManager(this));

        // Enables the header (barcode, rolling banners, today chance) and the footer (event list
        // link) around the filtered items.
        timelineAdapter.setUseFooter(true);
        timelineAdapter.setUseHeader(true);

        relative_hppayday_parent = (RelativeLayout) findViewById(R.id.relative_hppayday_parent);

        // Must run before the handle is usable. Until its posted runnable builds the animations,
        // toggling the handle plays nothing.
        settingAnim();
        happydayHandle = (ToggleButton) findViewById(R.id.btn_hppayday_handle);
        // Checked plays the slide-open animation and unchecked plays the slide-close animation.
        happydayHandle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (mOpenSubAnimationOpen != null) {
                        relative_hppayday_parent.startAnimation(mOpenSubAnimationOpen);
                    }
                } else {
                    if (mOpenSubAnimationClose != null) {
                        relative_hppayday_parent.startAnimation(mOpenSubAnimationClose);
                    }
                }
            }
        });

        // Replaces the list reference. A filter task started by the default-tab check above fills
        // whichever list the field holds when it finishes.
        happdayCurrentData = new ArrayList<TimelineData>();

    }

    /**
     * Builds the panel's open and close animations after layout, because their distance depends on
     * the measured content height.
     */
    private void settingAnim() {
        final View content = findViewById(android.R.id.content);
        if (content != null) {
            // Posting to the content view defers the work until it has been laid out, so
            // getHeight() returns a real value.
            content.post(new Runnable() {
                @Override
                public void run() {
                    int i = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 68, getResources().getDisplayMetrics());
                    int dp108 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 108, getResources().getDisplayMetrics());

                    // Opening moves the panel from (content height - 108 dp) up to 0 over 300 ms
                    // with overshoot. For example, with a 1920 px height at density 3 it moves
                    // from 1596 px to 0. fillAfter keeps the panel at the end position.
                    mOpenSubAnimationOpen = new TranslateAnimation(
                            0, 0, content.getHeight() - dp108, 0);
                    mOpenSubAnimationOpen.setDuration(300);
                    mOpenSubAnimationOpen.setInterpolator(AnimationUtils.loadInterpolator(MainActivity.this, R.anim.custom_overshoot_interpolator));
                    mOpenSubAnimationOpen.setFillAfter(true);
                    mOpenSubAnimationOpen.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // At the start of opening, the handle is pinned to the panel's top by
                            // adding ALIGN_PARENT_TOP and clearing ALIGN_PARENT_BOTTOM (value 0
                            // removes a rule).
                            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) happydayHandle.getLayoutParams();
                            rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                            happydayHandle.setLayoutParams(rl);

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Clearing the animation after it ends keeps the finished animation
                            // from staying attached to the panel.
                            relative_hppayday_parent.setAnimation(null);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    // Closing reverses the open distance, from 0 down to (content height - 108
                    // dp), without the overshoot interpolator. That leaves 108 dp of the panel
                    // showing.
                    mOpenSubAnimationClose = new TranslateAnimation(
                            0, 0, 0, content.getHeight() - dp108);
                    mOpenSubAnimationClose.setDuration(300);
                    mOpenSubAnimationClose.setFillAfter(true);
                    mOpenSubAnimationClose.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            relative_hppayday_parent.setAnimation(null);

                            // The handle is moved back to the bottom only after closing ends, so
                            // it stays at the top while the panel slides down.
                            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) happydayHandle.getLayoutParams();
                            rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            rl.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                            happydayHandle.setLayoutParams(rl);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            });
        }
    }

    /**
     * Rebuilds the visible timeline for the current tab on a background task; both outcomes
     * refresh the adapter.
     */
    private void filterHappyDay() {
        filterHappyDayTask task = new filterHappyDayTask(new IRequestTaskListener() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onSuccess(Object data) {
                timelineAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                timelineAdapter.notifyDataSetChanged();
            }
        });
        // The thread-pool executor lets this task run alongside other AsyncTasks on API 11 and
        // later.
        if (Build.VERSION.SDK_INT >= 11) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    /**
     * Maps the checked tab to an event type and refilters; any unknown id falls back to TOTAL.
     */
    RadioGroup.OnCheckedChangeListener happydayTabChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rdbtn_total:
                    happydayType = TimelineData.EVENT_TYPE.TOTAL;
                    break;
                case R.id.rdbtn_store:
                    happydayType = TimelineData.EVENT_TYPE.STORE;
                    break;
                case R.id.rdbtn_mobile:
                    happydayType = TimelineData.EVENT_TYPE.MOBILE;
                    break;
                case R.id.rdbtn_culture:
                    happydayType = TimelineData.EVENT_TYPE.CULTURE;
                    break;
                case R.id.rdbtn_event:
                    happydayType = TimelineData.EVENT_TYPE.EVENT;
                    break;
                default:
                    happydayType = TimelineData.EVENT_TYPE.TOTAL;
                    break;
            }

            // Called on every tab change, so switching tabs quickly can start overlapping tasks;
            // the last one to finish decides the list shown.
            filterHappyDay();
        }
    };

    /**
     * The list the adapter displays; filterHappyDayTask clears and refills it on the main thread.
     */
    ArrayList<TimelineData> happdayCurrentData;

    /**
     * All three row kinds inflate the same layout and show one of its three sections. Every holder
     * gets timelineClickListener, so clicks are routed by the clicked view's id.
     */
    TimelineAdapter timelineAdapter = new TimelineAdapter() {
        @Override
        public TimeLineViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_happyday_timeline, null);
            TimeLineViewHolder viewholder = new TimeLineViewHolder(view, timelineClickListener);
            return viewholder;
        }

        // Binds the header: up to three rolling banners, the barcode area sized in dp, the
        // pre-login or post-login barcode state, and the today-chance image.
        @Override
        public void onBindHeaderView(TimeLineViewHolder holder, int position) {


            // 롤링 배너
            ArrayList<TimelineData> rollingData = ServiceManager.getInstance(getApplicationContext()).getRollingDatas();
            holder.layoutHeader.setVisibility(View.VISIBLE);
            holder.layoutNormal.setVisibility(View.GONE);
            holder.layoutFooter.setVisibility(View.GONE);

            // The header's banner layouts are stored in fields so animationRunnable can rotate
            // them; the header must be bound before the rotation first runs.
            topEventLayout = holder.layoutTopEvent;
            middleEventLayout = holder.layoutMiddleEvent;
            bottomEventLayout = holder.layoutBottomEvent;

            // With no rolling data the banner block is hidden and no rotation is scheduled.
            if (rollingData == null || rollingData.size() == 0) {
                // 롤링처리 안함.
                holder.layoutAnimation.setVisibility(View.GONE);
            } else {
                holder.layoutAnimation.setVisibility(View.VISIBLE);
                // Item 0 goes to the top layout, item 1 to the middle, and every later item to the
                // bottom layout, so with four items the fourth overwrites the third.
                for (int i = 0; i < rollingData.size(); i++) {

                    TimelineData data = rollingData.get(i);
                    RelativeLayout parentLayout;
                    // Each banner's data object is stored as the layout's tag;
                    // timelineClickListener reads it back to open the event.
                    if (i == 0) {
                        parentLayout = holder.layoutTopEvent;
                    } else if (i == 1) {
                        parentLayout = holder.layoutMiddleEvent;
                    } else {
                        parentLayout = holder.layoutBottomEvent;
                    }


                    // The dot is found by resource name tv_dot_<i>. getIdentifier returns 0 for a
                    // missing name, which skips the highlight.
                    int id = getResources().getIdentifier("tv_dot_" + i, "id", getPackageName());
                    if (id > 0) {
                        parentLayout.findViewById(id).setBackgroundResource(R.drawable.icon_rolling_on);
                    }

                    parentLayout.findViewById(R.id.tv_event_type).setVisibility(View.GONE);
                    // Picasso loads the banner image asynchronously into the banner's image view.
                    Picasso.with(getApplicationContext())
                            .load(data.imgpathapp)
                            .into((ImageView) parentLayout.findViewById(R.id.iv_common_event));
                    parentLayout.setTag(data);
                }

                // Removing before posting keeps one rotation loop even when the header is bound
                // many times, for example after each notifyDataSetChanged.
                mHandler.removeCallbacks(animationRunnable);
                mHandler.postDelayed(animationRunnable, HAPPY_DAY_TIMELINE_ANIMATION_INTERVAL);
            }

            // The barcode container is 300 x 38 dp with a 7 dp top margin, and the number text
            // below has a 5 dp top margin. These are set on every bind.
            int barcodeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
            int barcodeHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 38, getResources().getDisplayMetrics());
            int barcodeMarginTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, getResources().getDisplayMetrics());
            LinearLayout.LayoutParams barcodeParams = new LinearLayout.LayoutParams(barcodeWidth, barcodeHeight);
            barcodeParams.setMargins(0, barcodeMarginTop, 0, 0);
            holder.layoutLinearBarcode.setLayoutParams(barcodeParams);

            int barcodeNoMarginTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
            LinearLayout.LayoutParams tvBarcodeNoParams = (LinearLayout.LayoutParams) holder.tvBarcodeNo.getLayoutParams();
            tvBarcodeNoParams.setMargins(0, barcodeNoMarginTop, 0, 0);
            holder.tvBarcodeNo.setLayoutParams(tvBarcodeNoParams);

            // The smile-pay area is always shown in the header and the barcode logo is always
            // hidden.
            holder.layoutBarcodeSmilePay.setVisibility(View.VISIBLE);
            holder.ivBarcodeLogo.setVisibility(View.GONE);

            // A stored mobile card number shows the post-login barcode drawn at 250 x 38 dp with
            // the formatted number; an empty or null one shows the pre-login layout.
            String mobileCardNo = SharedPref.getMobileCardNo(MainActivity.this);
            if (!TextUtils.isEmpty(mobileCardNo)) {
                holder.layoutAfterLoginBarcode.setVisibility(View.VISIBLE);
                holder.layoutBeforeLoginBarcode.setVisibility(View.GONE);
                int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, getResources().getDisplayMetrics());
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 38, getResources().getDisplayMetrics());
                holder.tvBarcodeNo.setText(HPCUtil.getMobileCardVisibleForm(MainActivity.this));

                // The last argument, 0, is passed unchanged to BarcodeUtil.
                BarcodeUtil.setBarcodeBitmap(holder.layoutLinearBarcode, mobileCardNo, width, height, 0);
            } else {
                holder.layoutAfterLoginBarcode.setVisibility(View.GONE);
                holder.layoutBeforeLoginBarcode.setVisibility(View.VISIBLE);
            }


            // 바코드
            if (SharedPref.getBarcodeVisible(getApplicationContext())) {
                holder.layoutBarcode.setVisibility(View.VISIBLE);
            } else {
                holder.layoutBarcode.setVisibility(View.GONE);
            }

            // 오늘의찬스
            TodayChanceData todayChanceData = ServiceManager.getInstance(getApplicationContext()).getTodayChanceData();
            // The today-chance image shows only when data exists and the TOTAL tab is selected.
            if (todayChanceData == null) {
                holder.ivTodayEvent.setVisibility(View.GONE);
            } else {
                if (happydayType == TimelineData.EVENT_TYPE.TOTAL) {
                    holder.ivTodayEvent.setVisibility(View.VISIBLE);
                } else {
                    holder.ivTodayEvent.setVisibility(View.GONE);
                }

                // The null check is on img_path, while happy1_img_path is the image that gets
                // loaded.
                if (todayChanceData.img_path != null) {
                    Picasso.with(getApplicationContext())
                            .load(todayChanceData.happy1_img_path)
                            .into(holder.ivTodayEvent);
                }
            }
        }

        @Override
        public TimeLineViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_happyday_timeline, null);
            TimeLineViewHolder viewholder = new TimeLineViewHolder(view, timelineClickListener);
            return viewholder;
        }

        // The footer row shows only the footer section; its click opens the event list through
        // timelineClickListener.
        @Override
        public void onBindFooterView(TimeLineViewHolder holder, int position) {
            holder.layoutHeader.setVisibility(View.GONE);
            holder.layoutNormal.setVisibility(View.GONE);
            holder.layoutFooter.setVisibility(View.VISIBLE);

        }

        @Override
        public TimeLineViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_happyday_timeline, null);
            TimeLineViewHolder viewholder = new TimeLineViewHolder(view, timelineClickListener);
            return viewholder;
        }

        // Shows one filtered timeline item: its type label, its image, and the data stored as a
        // tag for the click handler.
        @Override
        public void onBindBasicItemView(TimeLineViewHolder holder, int position) {
            holder.layoutHeader.setVisibility(View.GONE);
            holder.layoutNormal.setVisibility(View.VISIBLE);
            holder.layoutFooter.setVisibility(View.GONE);

            // The position here is the index into the filtered list, which is how the adapter's
            // getBasicItemCount counts items.
            TimelineData data = happdayCurrentData.get(position);
            // Types with no label, TOTAL and null, give 0 and hide the label view.
            int id = getEventTypeLable(data.type);
            if (id == 0) {
                holder.ivEventType.setVisibility(View.GONE);
            } else {
                holder.ivEventType.setVisibility(View.VISIBLE);
                holder.ivEventType.setBackgroundResource(id);
            }

            Picasso.with(getApplicationContext())
                    .load(data.imgpathapp)
                    .into(holder.ivEvent);

            holder.layoutNormal.setTag(data);
        }

        // A null list counts as empty, which covers the period before initHappyDay assigns it.
        @Override
        public int getBasicItemCount() {
            int count = 0;
            if (happdayCurrentData != null) {
                count = happdayCurrentData.size();
            }
            return count;
        }

        // Every basic row has the same view type.
        @Override
        public int getBasicItemType(int position) {
            return 0;
        }

        // Maps an event type to its label drawable; TOTAL and null return 0.
        public int getEventTypeLable(TimelineData.EVENT_TYPE type) {
            int id = 0;
            if (type != null) {
                switch (type) {
                    case STORE:
                        id = R.drawable.lable_store;
                        break;
                    case MOBILE:
                        id = R.drawable.lable_mobile;
                        break;
                    case EVENT:
                        id = R.drawable.lable_event;
                        break;
                    case CULTURE:
                        id = R.drawable.lable_culture;
                        break;
                }
            }
            return id;
        }
    };

    /**
     * Opens the today-chance dialog with the cached data. Its action button requests the coupon
     * for a logged-in user or sends a guest to login.
     */
    private void showTodayChanceDialog() {
        TodayChanceData todayChanceData = ServiceManager.getInstance(MainActivity.this).getTodayChanceData();
        todayChanceDialog = new TodayChanceDialog(MainActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A guest is sent to login while the dialog stays open.
                if (!LoginManager.getInstance(MainActivity.this).isLogin()) {
                    moveLogin();
                } else {
                    todayChanceDialog.dismiss();
                    showLoading();

                    // The coupon request goes out under the "couponProc" key;
                    // serviceTodayChanceListener reads the result.
                    RequestService requestService = new RequestService(MainActivity.this);
                    requestService.setRequestTaskListener(serviceTodayChanceListener);
                    requestService.execute(MainActivity.this, "couponProc");
                }
            }
        });
        todayChanceDialog.setTodayChanceData(todayChanceData);
        todayChanceDialog.show();
    }

    /**
     * Shows the coupon result in a notice dialog; when couponIssue is true, closing it opens the
     * user's coupon list.
     */
    private void showTodayChanceCouponDialog(final String type, final boolean couponIssue, final String message) {
        todayCouponDialog = new CommonNoticeDialog(MainActivity.this, type, getString(R.string.str_today_chance_coupon_popup_title), message,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        todayCouponDialog.dismiss();
                        if (couponIssue) {
                            moveOpenMyCoupon();
                        }
                    }
                });
        todayCouponDialog.show();
    }

    // 오늘의 찬스 쿠폰 발급 결과
    IRequestTaskListener serviceTodayChanceListener = new IRequestTaskListener() {
        // Parses the coupon response and picks the dialog type and whether to link to the coupon
        // list.
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onSuccess(Object data) {
            hideLoading();
            // Defaults of code "99" and a generic error message apply when data is null or the
            // JSON cannot be read.
            String message = "시스템 오류가 발생했습니다. 다시 시도해 주세요.";
            String resCode = "99";
            if (data != null) {
                try {
                    // The response is a JSON string with a nested "couponProc" object holding
                    // "code" and "msg". For example, {"couponProc":{"code":"00","msg":"..."}}
                    // yields code "00".
                    JSONObject jsonResult = (JSONObject) new JSONObject((String) data).get("couponProc");
                    resCode = jsonResult.getString("code");
                    message = jsonResult.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // "00" shows the issue dialog with a link to coupons, "98" shows a notice that also
            // links to coupons, and any other code shows a notice without the link.
            if (resCode.equalsIgnoreCase("00")) {
                showTodayChanceCouponDialog("DIALOG_TYPE_TODAY_CHANCE_ISSUE", true, message);
            } else if (resCode.equalsIgnoreCase("98")) {
                showTodayChanceCouponDialog("DIALOG_TYPE_NOTICE", true, message);
            } else {
                showTodayChanceCouponDialog("DIALOG_TYPE_NOTICE", false, message);
            }
        }

        // Network errors show the error text in a notice without the coupon link.
        @Override
        public void onError(int errorCode, String errorMessage) {
            hideLoading();
            showTodayChanceCouponDialog("DIALOG_TYPE_NOTICE", false, errorMessage);
        }
    };


    /**
     * Click dispatcher shared by every timeline row and by the top-bar today-chance icon; it
     * branches on the clicked view's id.
     */
    View.OnClickListener timelineClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Ids with no case below are ignored.
            switch (view.getId()) {
                case R.id.layout_img_middle:
                case R.id.layout_img_top:
                case R.id.layout_img_bottom:

                    // Banner and item clicks read the TimelineData that the binder stored as the
                    // view's tag; a null tag does nothing.
                    TimelineData rolling = (TimelineData) view.getTag();
                    if (rolling != null) {
                        LogUtil.d("banner title ::: " + rolling.bannertitle);
                        HPCUtil.moveEvent(MainActivity.this, rolling.linktype, rolling.linkurlapp, "timelinebanner_hit", rolling.idx, rolling.bannertitle);
                    }
                    break;
                case R.id.btn_login:
                case R.id.layout_before_login:
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    break;
                case R.id.layout_footer:
                    Intent intent = new Intent(MainActivity.this, MainWebViewActivity.class);
                    intent.putExtra("INTENT_DATA_URL", "http://api.pointservice.example/event/eventList.spc");
                    intent.putExtra("INTENT_DATA_TYPE", "event");
                    startActivity(intent);
                    break;
                case R.id.layout_normal_event:
                    TimelineData data = (TimelineData) view.getTag();
                    if (data != null) {
                        HPCUtil.moveEvent(MainActivity.this, data.linktype, data.linkurlapp, "timelinebanner_hit", data.idx, data.bannertitle);
                    }
                    break;
                // Smile pay sends a guest to login, a member to the lock screen, and a logged-in
                // non-member to the policy screen. If the user object is null, nothing opens.
                case R.id.view_smile_pay:
                    if (!LoginManager.getInstance(MainActivity.this).isLogin()) {
                        startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    } else {
                        UserData userData = LoginManager.getInstance(MainActivity.this).getUser();
                        if(userData != null){
                            if(userData.getMb_smilepay()){
                                startActivity(new Intent(MainActivity.this, SmilePayLockActivity.class));
                            }else{
                                startActivity(new Intent(MainActivity.this, SmilePayPolicyActivity.class));
                            }
                        }
                    }
                    break;
                // Both the top-bar icon and the header image open the today-chance dialog, but
                // only while cached data exists.
                case R.id.iv_today_chance:
                case R.id.iv_today_event:
                    TodayChanceData todayChanceData = ServiceManager.getInstance(getApplicationContext()).getTodayChanceData();
                    if (todayChanceData != null) {
                        showTodayChanceDialog();
                    }
                    break;

                case R.id.layout_barcode:
                case R.id.layout_after_login:
                    Intent barcodeIntent = new Intent(MainActivity.this, BarcodeActivity.class);
                    startActivity(barcodeIntent);
                    break;

                // Closing the barcode stores the hidden state and rebinds, which hides the barcode
                // section on the next header bind.
                case R.id.btn_barcode_close:
                    SharedPref.setBarcodeVisible(getApplicationContext(), false);
                    timelineAdapter.notifyDataSetChanged();
                    break;

            }
        }
    };

    /**
     * Rotates the three rolling banners by raising the next one and playing the drop animation,
     * then reschedules itself every 2000 ms on mHandler.
     */
    private Runnable animationRunnable = new Runnable() {
        @Override
        public void run() {
            // Order is top, then middle, then bottom, then top again. With visibleItemIndex 0 the
            // middle card rises and the index becomes 1.
            if (visibleItemIndex == 0) {
                middleEventLayout.bringToFront();
                middleEventLayout.startAnimation(setCardDrop);
                visibleItemIndex = 1;
            } else if (visibleItemIndex == 1) {
                bottomEventLayout.bringToFront();
                bottomEventLayout.startAnimation(setCardDrop);
                visibleItemIndex = 2;
            } else {
                topEventLayout.bringToFront();
                topEventLayout.startAnimation(setCardDrop);
                visibleItemIndex = 0;
            }

            // Self-rescheduling keeps the loop running until removeCallbacks in the header binder
            // resets it.
            mHandler.postDelayed(animationRunnable, HAPPY_DAY_TIMELINE_ANIMATION_INTERVAL);
        }
    };


    /**
     * Redraws from cached data: weather, a new filter pass, the adapter, the navigation bar and
     * the sub-menus of the five layout categories.
     */
    public void onRefresh() {
        setWeather();
        filterHappyDay();
        timelineAdapter.notifyDataSetChanged();
        setGnb();
        categoryview_celectory.settingSubDepth();
        categoryview_happyorder.settingSubDepth();
        categoryview_happyzone.settingSubDepth();
        categoryview_event.settingSubDepth();
        categoryview_stamp.settingSubDepth();
    }

    // 회원 맵핑키값 설정
    private IPushServerInterface mIsetMappingKeyServerInterface = new IPushServerInterface() {
        // Logs whether the user-mapping call returned "200"; nothing else depends on the result.
        @Override
        public void sendResult(String result, Object o) {
            LogUtil.d("INFO", "mIsetMappingKeyServerInterface sendResult " + result);
            if (result.equals("200")) {
                LogUtil.d("user mapping key 설정에 성공하였습니다.");
            } else {
                LogUtil.d("user mapping key 설정을 하지 못했습니다.");
            }
        }

        @Override
        public Object getResponseObject() {
            return null;
        }

        @Override
        public String getResponseResult() {
            return null;
        }
    };

    /**
     * For a logged-in user, registers the user number and card prefix as the push mapping key,
     * then sets push enable to "y" only when the beacon push flag is "y" (case-insensitive). A
     * missing configuration sends "n".
     */
    private void initBeacon() {
        //푸시서버에 회원 펑션에 맞게 세팅
        if (LoginManager.getInstance(this).isLogin()) {
            //회원일때
            UserData user = LoginManager.getInstance(this).getUser();
            // SmartPushManager is a singleton, so these settings apply app-wide.
            SmartPushManager mSmartPushManager = SmartPushManager.getInstance();
            String cardNo = user.getMobileCardNoPrefix();
            mSmartPushManager.setUserMappingKey(mIsetMappingKeyServerInterface, user.getUserNo(), cardNo, this);

            if (ServiceManager.getInstance(this).getConfigurationData() != null) {
                String beaconpushuseyn = ServiceManager.getInstance(this).getConfigurationData().beaconpushuseyn;

                if ("y".equalsIgnoreCase(beaconpushuseyn)) {
                    mSmartPushManager.setPushEnable(iPushSetPushEnableInterface, "y", this);
                } else {
                    mSmartPushManager.setPushEnable(iPushSetPushEnableInterface, "n", this);
                }
            } else {
                mSmartPushManager.setPushEnable(iPushSetPushEnableInterface, "n", this);
            }
        }
    }

    /**
     * For a logged-in user, passes location consent to the geofence manager. It is true only when
     * locationuseyn is "Y" ignoring case, and false when configuration is missing.
     */
    private void initGeoFence(){
        if(LoginManager.getInstance(this).isLogin()){
            //회원일때
            ConfigurationData configurationData = ServiceManager.getInstance(this).getConfigurationData();
            boolean uselocation = false;
            if (configurationData != null) {
                if("Y".equalsIgnoreCase(configurationData.locationuseyn)) {
                    uselocation = true;
                } else {
                    uselocation = false;
                }
            }

            // getInstance is called before the static setter, and its return value is not used.
            geoFenceManager.getInstance(this);
            geoFenceManager.setUserAgreement(this, uselocation);
        }
    }

    /**
     * Callback for setPushEnable; its result is ignored.
     */
    private IPushServerInterface iPushSetPushEnableInterface = new IPushServerInterface() {
        @Override
        public void sendResult(String s, Object o) {

        }

        @Override
        public Object getResponseObject() {
            return null;
        }

        @Override
        public String getResponseResult() {
            return null;
        }
    };

    /**
     * For a logged-in user with beacon push set to "Y", starts the beacon manager and then either
     * asks once to turn Bluetooth on or, when it is already on, sends the beacon connect request.
     */
    private void bluetoothEnableCheck() {
        //블로투스 사용가능한거 있으면 현재 회원인내용으로 http 쏘고,
        if (LoginManager.getInstance(this).isLogin()) {
            //회원일때
            ConfigurationData configurationData = ServiceManager.getInstance(this).getConfigurationData();
            // The beacon manager starts whenever the flag is "Y", whatever the Bluetooth state.
            if (configurationData != null && "Y".equalsIgnoreCase(configurationData.beaconpushuseyn)) {
                IPopconManager yapManager = new IPopconManager(this);
                if (yapManager != null) {
                    yapManager.start();
                }

                try {
                    // A device without Bluetooth has a null adapter and nothing further happens.
                    // Any exception in this block is swallowed.
                    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (mBluetoothAdapter != null) {
                        if (!mBluetoothAdapter.isEnabled()) {
                            // The "askBluetooth" preference limits the prompt to one time per
                            // install; after that a disabled adapter is left as it is.
                            boolean askBlueTooth = pref.getBooleanSharedPreference("askBluetooth", false);

                            if (!askBlueTooth) {
                                /**블루투스 검색 가능하게 만든다.**/
                                Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
                                // The prompt is launched for a result with
                                // REQUEST_BLUETOOTH_ENABLE, and onActivityResult decides whether
                                // to connect. A duration of 0 is passed as the discoverable time.
                                discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0);
                                startActivityForResult(discoverableIntent, REQUEST_BLUETOOTH_ENABLE);
                                pref.putSharedPreference("askBluetooth", true);
                            }
                        } else {
                            // The same connect request as in onActivityResult, used when Bluetooth
                            // is already on.
                            if (LoginManager.getInstance(this).isLogin()) {
                                BeaconHttpManager manager = new BeaconHttpManager(this, EBeaconHttpType.HTTP_BEACON_INFO_CONNECT);
                                manager.setUserInfo(LoginManager.getInstance(this).getUser());
                                manager.setAlarmCallback(beaconCallback);
                                if (Build.VERSION.SDK_INT >= 11) {
                                    manager.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                } else {
                                    manager.execute();
                                }

                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Beacon alarm callback; the result is ignored.
     */
    private BeaconHttpManager.BeaconAlarmCallback beaconCallback = new BeaconHttpManager.BeaconAlarmCallback() {
        @Override
        public void finish(BeaconAlarm bean) {

        }
    };

    /**
     * Shows at most one pending beacon popup per call, taking the newest entry, the last in the
     * list, and removing it after starting the popup.
     */
    private void checkBeaconList() {
        //처리할리스트 있는지 체크하고 해야되네
        if (LoginManager.getInstance(this).isLogin()) {
            // The list is read from the singleton again for each access, so the size, get and
            // remove calls all work on the same shared list.
            int nSize = YapBeaconManager.getInstance(this).getmIPopconBeanList().size();

            if (nSize != 0) {
                // The popup parameters are joined as a query string of user id, store code, store
                // name and coupon info. Values are inserted as they are, with no encoding.
                YapBeaconData mIPopconBean = (YapBeaconData) YapBeaconManager.getInstance(this).getmIPopconBeanList().get(nSize - 1);
                // 회원 로그인 id
                String mId = SharedPref.getUserID(this);
                SharedPref.getMobileCardNo(this);

                // The card-number read just above is unused; the popup opens with a slide-up
                // transition.
                Intent intent = new Intent(getApplicationContext(), PopupActivity.class);
                intent.putExtra("INTENT_DATA_URL", "https://api.pointservice.example/common/beacon_index.spc");
                intent.putExtra("INTENT_DATA_PARAM", "userId=" + mId + "&storeCode=" + mIPopconBean.getStoreCode() + "&storeName=" + mIPopconBean.getStoreName() + "&cpnInfo=" + mIPopconBean.getCpnInfo());
                intent.putExtra("INTENT_DATA_TYPE", "TITLE");

                startActivity(intent);
                overridePendingTransition(R.anim.slide_up, R.anim.nothing);
                // Removing after starting makes each beacon entry show only once.
                YapBeaconManager.getInstance(this).getmIPopconBeanList().remove(nSize - 1);
            }
        }
    }

    /**
     * For a logged-in user, consumes the stored geofence event, if any, and shows it either
     * through moveGeoFenceEvent or in the dedicated event screen.
     */
    private void checkGeoFenceEvent() {
        if (LoginManager.getInstance(this).isLogin()) {
            geoFenceManager.getInstance(this);
            O2OEvent event = geoFenceManager.getGeoFenceEvent();
            if (event != null) {
                geoFenceManager.getInstance(this);
                // The stored event is cleared before it is shown, so it is handled only once even
                // if showing it fails.
                geoFenceManager.setGeoFenceEvent(null);

                geoFenceManager.getInstance(this);
                // getShowEventView picks the inherited moveGeoFenceEvent path; otherwise the event
                // is serialized with Gson and passed as a JSON string extra.
                if(geoFenceManager.getShowEventView()) {
                    moveGeoFenceEvent(event);
                }else{
                    Intent intent = new Intent(this, geoFenceEventView.class);
                    intent.putExtra("INTENT_DATA_EVENT", new Gson().toJson(event));
                    startActivity(intent);
                }
            }
        }
    }

    //해피오더 회원 id
    IRequestTaskListener happyorderUserInfoListener = new IRequestTaskListener() {
        @Override
        public void onPreExecute() {

        }

        // The response data is a cookie string; it is set for the order site and synced so later
        // web views send it.
        @Override
        public void onSuccess(Object data) {
            LogUtil.d("data :: " +data);
            String cookieString = (String) data;
            android.webkit.CookieManager.getInstance().setCookie("https://order.giftmall.example/order/", cookieString);
            android.webkit.CookieSyncManager.getInstance().sync();
        }

        @Override
        public void onError(int errorCode, String errorMessage) {

        }
    };

    /**
     * For a logged-in user, sends the order-service user info; the listener is passed to both the
     * constructor and the setter.
     */
    private void sendHappyOrderUserInfo() {
        if (LoginManager.getInstance(this).isLogin()) {
            RequestHappyOrderSendUserInfo mRequestHappyOrderSendUserInfo = new RequestHappyOrderSendUserInfo(this,happyorderUserInfoListener);
            mRequestHappyOrderSendUserInfo.setRequestTaskListener(happyorderUserInfoListener);
            mRequestHappyOrderSendUserInfo.execute(this);
        }
    }

    /**
     * Sends beacon user info while the "beaconHttpSendStatus" preference is true, which is the
     * default. There is no login check, and the user data is built fresh from the context.
     */
    private void sendHappyBeaconUserInfo() {
        //비콘 http 보내야되는 상태냐 판단해서 보내고, 한번 초기화 해줘야되네
        boolean sendBeaconInfo = pref.getBooleanSharedPreference("beaconHttpSendStatus", true);
        if (sendBeaconInfo) {
            BeaconHttpManager manager = new BeaconHttpManager(this, EBeaconHttpType.HTTP_ACTION_UPDATE_BEACON_INFO);
            UserData user = new UserData(this);
            manager.setUserInfo(user);
            if (Build.VERSION.SDK_INT >= 11) {
                manager.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                manager.execute();
            }
        }
    }

    /**
     * Opens the link passed in INTENT_DATA_KAKAO_LINK in the sub web view as an "event" page;
     * without the extra nothing happens.
     */
    private void checkKakoLink() {
        String kakaoLink = getIntent().getStringExtra(INTENT_DATA_KAKAO_LINK);
        if (kakaoLink != null) {
            Intent intent = new Intent(this, SubWebViewActivity.class);
            intent.putExtra("INTENT_DATA_URL", kakaoLink);
            intent.putExtra("INTENT_DATA_TYPE", "event");
            startActivity(intent);
        }
    }

    /**
     * Fetches today-chance data and redraws on success unless the activity is finishing, so a
     * response arriving after close does not touch the views.
     */
    private void requestTodayChanceService() {
        RequestService requestService = new RequestService(this);
        requestService.setRequestTaskListener(new IRequestTaskListener() {
            @Override
            public void onPreExecute() {
                GpsInfo gpsInfo = new GpsInfo(getApplicationContext());
                Location location = gpsInfo.getLocation();
                if (location != null) {
                    LogUtil.d("GPS 마지막 위치 저장 :: " + location);
                    SharedPref.setLastGPSLatitude(getApplicationContext(), String.valueOf(location.getLatitude()));
                    SharedPref.setLastGPSLongitude(getApplicationContext(), String.valueOf(location.getLongitude()));
                }
            }

            @Override
            public void onSuccess(Object data) {
                LogUtil.d("오늘의 찬스 쿠폰 성공!! " + data.toString());
                if(!isFinishing()){
                    onRefresh();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        });
        requestService.execute(this, "todaychance");
    }


    /**
     * Back needs two presses within FINISH_LIMIT_TIME: the first shows a toast and arms isFinish,
     * and a second press before the delayed reset finishes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bFlag = false;
        // The back key never reaches super.onKeyDown and returns false; all other keys go to the
        // superclass and return its result.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (!isFinish) {
                Toast.makeText(getApplicationContext(), R.string.toast_notice_finish_message, Toast.LENGTH_SHORT).show();
                isFinish = true;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isFinish = false;
                    }
                }, FINISH_LIMIT_TIME);
            } else {
                finish();
            }
        } else {
            bFlag = super.onKeyDown(keyCode, event);
        }

        return bFlag;
    }


    /**
     * For a logged-in user opened from a push (any action other than ACTION_MAIN), a "happyorder"
     * push type opens the order web view with the push URL and the user's link parameters.
     */
    private void checkPushHappyOrder() {
        if (LoginManager.getInstance(this).isLogin()) {
            Intent data = getIntent();
            if (data != null && data.getExtras() != null) {
                // A launcher start carries ACTION_MAIN and is skipped, so only push-delivered
                // intents reach the routing.
                if (data.getAction() == null || !data.getAction().equals(Intent.ACTION_MAIN)) {
                    String pushType = getIntent().getExtras().getString("pushType");
                    String pushUrl = getIntent().getExtras().getString("pushUrl");

                    if (isHappyOrderPushType(pushType)) {
                        //true 푸시로 받은 이벤트
                        Intent intent = new Intent(this, SubWebViewActivity.class);
                        intent.putExtra("INTENT_DATA_URL", pushUrl);
                        intent.putExtra("INTENT_DATA_PARAM", LoginManager.getInstance(this).getUser().getLinkParam("https://order.giftmall.example/order/"));
                        intent.putExtra("INTENT_DATA_TYPE", "happyorder");
                        // For an "ORDER_PUSH" order type, the URL is replaced by order_url,
                        // because a later putExtra overwrites the same key, and the push type,
                        // title and order type are passed along.
                        if (getIntent().getStringExtra("order_type") != null && getIntent().getStringExtra("order_type").equals("ORDER_PUSH")) {
                            intent.putExtra("INTENT_DATA_URL", getIntent().getStringExtra("order_url"));
                            intent.putExtra("pushType", getIntent().getStringExtra("pushType"));
                            intent.putExtra(RichView.ORDER_TITLE, getIntent().getStringExtra(RichView.ORDER_TITLE));
                            intent.putExtra("order_type", getIntent().getStringExtra("order_type"));
                            LogUtil.d(" HPCActivity url ====> " + getIntent().getStringExtra("order_url"));
                        }
                        startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * For a logged-in user, a push whose params start with "EVENT" and that has a non-empty seq
     * opens that event.
     */
    private void checkSmartPush() {
        if (LoginManager.getInstance(this).isLogin()) {
            Bundle bundle = getIntent().getExtras(); //스마트 푸시에서 추가한 이벤트가있다면 어떻게 연동되는지에 따라 이벤트 처리
            String mPushParam = bundle.getString("params");
            String mPushSeq = bundle.getString("seq");

            // Both checks are needed: params alone without seq is ignored.
            if (!TextUtils.isEmpty(mPushParam) && mPushParam.startsWith("EVENT") && !TextUtils.isEmpty(mPushSeq)) {
                HPCUtil.moveEvent(this, "EVENT", mPushSeq);   //smartPush에서 이벤트발송.
            }
        }
    }

    /**
     * True only for "happyorder", ignoring case; null and empty give false.
     */
    private boolean isHappyOrderPushType(String pushType) {
        return !StringUtils.isEmpty(pushType) && "happyorder".equalsIgnoreCase(pushType);
    }


    /**
     * Filters the cached timeline by the current tab on a background thread, then swaps the result
     * into happdayCurrentData on the main thread and notifies the listener.
     */
    public class filterHappyDayTask extends AsyncTask<Void, Void, Boolean> {
        IRequestTaskListener listener;
        ArrayList<TimelineData> filtered = new ArrayList<TimelineData>();

        public filterHappyDayTask(IRequestTaskListener listener) {
            this.listener = listener;
        }

        /**
         * doInBackground always returns true, so onPostExecute only ever takes the success path.
         */
        @Override
        protected Boolean doInBackground(Void... params) {

            // happydayType is read when the task runs, not when it is created.
            ArrayList<TimelineData> original = ServiceManager.getInstance(getApplicationContext()).getTimelineData();

            // A null or empty source leaves the result empty, which clears the list on screen.
            if (original != null && original.size() != 0) {
                switch (happydayType) {
                    case STORE:
                    case MOBILE:
                    case EVENT:
                    case CULTURE:

                        for (int i = 0; i < original.size(); i++) {
                            if (original.get(i).type == happydayType) {
                                filtered.add(original.get(i));
                            }
                        }
                        break;
                    // TOTAL copies every item. The other types keep items whose type matches,
                    // compared by identity on the enum.
                    case TOTAL:
                        filtered.addAll(original);
                        break;
                }
            }
            return true;
        }

        /**
         * Runs on the main thread, so changing the adapter's list here is in step with the
         * notifyDataSetChanged the listener calls next.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The list is only created here if missing; otherwise the same object is cleared and
            // refilled, so the adapter keeps reading the same list.
            if (happdayCurrentData == null) {
                happdayCurrentData = new ArrayList<TimelineData>();
            }

            happdayCurrentData.clear();
            happdayCurrentData.addAll(filtered);
            // The listener is optional; filterHappyDay always passes one that refreshes the
            // adapter.
            if (result) {
                if (listener != null) {
                    listener.onSuccess(null);
                }
            } else {
                if (listener != null) {
                    listener.onError(-1, "filter fail");
                }
            }
        }
    }

}

/*
 * Shows a popup for a beacon push: the bean arrives as the serializable extra "beaconPushBean", is
 * added to the manager's shared list while shown, and fills the title, store line, message and
 * brand images. Default brand images come from drawables named by a brand code looked up in
 * resourceMap, and remote logo and brand URLs, when given, are loaded over them. Each display,
 * close or open-app choice sends a log request built by makeParameter, which reads the bean from
 * the current intent. Leaving through the close button, the back key or the logged-in open-app
 * path removes the bean from the shared list before finishing.
 */
package com.renrilia.yapBeacon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrilia.IntroActivity;
import com.renrilia.PopupActivity;
import com.renrilia.R;
import com.renrilia.data.UserData;
import com.renrilia.manager.LoginManager;
import com.renrilia.network.RequestService;
import com.renrilia.util.HPCUtil;
import com.renrilia.util.SharedPref;
import com.renrilia.util.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class YapBeaconPushPopup extends Activity implements View.OnClickListener {

    /**
     * Request-type codes sent as the first log field, as described in makeParameter.
     */
    private static String YAP_PUSH_START = "R";
    private static String YAP_PUSH_HAPPY_CLICK = "O";
    private static String YAP_PUSH_CLOSE = "X";

    private final int TIME_OUT = 5000;

    /**
     * Maps the brand name received in the bean's cpnInfo to a short code used in drawable names;
     * it is built in onCreate before initView needs it.
     */
    private HashMap<String, String> resourceMap = null;

    /**
     * Each format is filled with a brand code to give a drawable name, e.g. code "br" gives
     * "ipopcon_bi_br" for the logo and "ipopcon_img_br" for the store image.
     */
    private String biFormat = "ipopcon_bi_%s";
    private String bubbleFormat = "ipopcon_bubble_%s";
    private String imgFormat = "ipopcon_img_%s";

    private ImageView imageLogo = null;
    private ImageView imageBrand = null;

    private YapBeaconData mIPopconBean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_yapbeacon);
        makeResourceMap();
        // If the extra is missing the bean is null, and the view and buttons are then left unset.
        mIPopconBean = (YapBeaconData) getIntent().getSerializableExtra("beaconPushBean");

        //중복 팝업 방지
        YapBeaconManager.getInstance(this).getmIPopconBeanList().add(mIPopconBean);


        if (mIPopconBean != null) {
            initView(mIPopconBean);
            initButton();
        }
    }

    private void makeResourceMap() {
        resourceMap = new HashMap<String, String>();
        resourceMap.put("배스킨라빈스", "br");
        resourceMap.put("빚은", "bz");
        resourceMap.put("던킨도너츠", "dd");
        resourceMap.put("잠바주스", "jj");
        resourceMap.put("리나스", "linas");
        resourceMap.put("파리크라상", "pg");
        resourceMap.put("파리바게뜨", "pb");
        resourceMap.put("파스쿠찌", "pc");

    }

    /**
     * A new push takes the popup over: its bean replaces the shown one in the shared list, and the
     * buttons and log data follow the new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        YapBeaconData bean = (YapBeaconData) intent.getSerializableExtra("beaconPushBean");

        if (bean != null) {
            // The old bean is removed before the new one is added, so only the bean now shown
            // stays registered by this popup.
            YapBeaconManager.getInstance(this).getmIPopconBeanList().remove(mIPopconBean);
            mIPopconBean = bean;
            YapBeaconManager.getInstance(this).getmIPopconBeanList().add(mIPopconBean);
            // The intent must be replaced before initView, because initView's start log reads the
            // bean through getIntent().
            setIntent(intent);
            initView(bean);
        }
    }

    private void initButton() {
        View buttonClose = findViewById(R.id.btn_yap_popup_close);
        View buttonOpenApp = findViewById(R.id.btn_open_app);
        buttonClose.setOnClickListener(this);
        buttonOpenApp.setOnClickListener(this);
    }

    /**
     * Defaults are set first and remote images loaded after, so a default stays visible when a URL
     * is blank; the start log at the end means every call, including one from onNewIntent, sends
     * another log.
     */
    private void initView(YapBeaconData bean) {
        imageLogo = (ImageView) findViewById(R.id.image_yap_brand);
        imageBrand = (ImageView) findViewById(R.id.image_beacon_store_brand);

        setDefaultImageResource(bean);

        TextView popupTitle = (TextView) findViewById(R.id.yap_popup_title);
        popupTitle.setText(getString(R.string.yap_beacon_dialog_title, bean.getCpnInfo()));

        TextView storeContent = (TextView) findViewById(R.id.tv_store_info);
        String storeName = String.format(getString(R.string.yap_brand_store), bean.getStoreName());
        storeContent.setText(bean.getCpnInfo() + " " + storeName);

        TextView content = (TextView) findViewById(R.id.text_yap_store_contents);
        // An empty info message hides the text view rather than leaving a blank gap.
        if (TextUtils.isEmpty(bean.getInfoMsg())) {
            content.setVisibility(View.GONE);
        } else {
            content.setVisibility(View.VISIBLE);
            content.setText(bean.getInfoMsg());
        }

        // Picasso sets the image drawable, which is drawn over the background resource set as the
        // default.
        if (!StringUtils.isEmptyOrWhiteSpace(bean.getBrandImageUrl())) {
            Picasso.with(this).load(bean.getBrandImageUrl()).into(imageBrand);
        }
        if (!StringUtils.isEmptyOrWhiteSpace(bean.getLogoUrl())) {
            Picasso.with(this).load(bean.getLogoUrl()).into(imageLogo);
        }

        sendLogToServer(makeParameter(YAP_PUSH_START));

    }

    /**
     * Only a bean whose cpnInfo has a code in resourceMap gets default images; otherwise the
     * layout's own images stay.
     */
    private void setDefaultImageResource(YapBeaconData bean) {
        if (validPopconBean(bean)) {
            String imageKey = resourceMap.get(bean.getCpnInfo());
            setIPopconImageResource(imageKey);
        }
    }

    private void setIPopconImageResource(String imageKey) {

        int biResId = getResourceID(imageKey, biFormat);

        // A result of -1 is taken as no matching drawable, and the view is then left as it is.
        if (biResId != -1) {
            imageLogo.setBackgroundResource(biResId);
        }

        int imgResId = getResourceID(imageKey, imgFormat);

        if (imgResId != -1) {
            imageBrand.setBackgroundResource(imgResId);
        }
    }

    private int getResourceID(String imgKey, String imgFormat) {
        String resName = String.format(imgFormat, imgKey);

        int resId = HPCUtil.getResId(this, resName, "drawable");

        return resId;
    }

    /**
     * Ensures the lookup in setDefaultImageResource yields a non-empty key, so no drawable name is
     * built from a missing code.
     */
    private boolean validPopconBean(YapBeaconData bean) {
        return bean != null &&
                !(StringUtils.isEmpty(bean.getCpnInfo())) &&
                !(StringUtils.isEmpty(resourceMap.get(bean.getCpnInfo())));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.btn_yap_popup_close: {


                //중복 팝업 방지 리스트에서 삭제
                YapBeaconManager.getInstance(this).getmIPopconBeanList().remove(mIPopconBean);

                // The bean is removed before the close log and finish; the log itself is built
                // from the intent, not from the shared list.
                sendLogToServer(makeParameter(YAP_PUSH_CLOSE));
                finish();
                break;
            }
            case R.id.btn_open_app: {

                sendLogToServer(makeParameter(YAP_PUSH_HAPPY_CLICK));
                // A logged-in user goes to PopupActivity with the URL, the store and brand values
                // and a type extra; otherwise the intro screen is started.
                boolean isLogin = LoginManager.getInstance(this).isLogin();
                if (isLogin) {
                    // The stored user ID is the fallback; the logged-in user object's ID is used
                    // when present.
                    String mId = SharedPref.getUserID(this);
                    if (LoginManager.getInstance(this).getUser() != null) {
                        mId = LoginManager.getInstance(this).getUser().getUserId();
                    }

                    Intent intent = new Intent(getApplicationContext(), PopupActivity.class);
                    intent.putExtra("INTENT_DATA_URL", "https://service.example/common/beacon_index.spc");
                    // Values are joined into the parameter string as they are, without URL
                    // encoding.
                    intent.putExtra("INTENT_DATA_PARAM",
                            "userId=" + mId
                                    + "&storeCode=" + mIPopconBean.getStoreCode()
                                    + "&storeName=" + mIPopconBean.getStoreName()
                                    + "&cpnInfo=" + mIPopconBean.getCpnInfo());
                    intent.putExtra("INTENT_DATA_TYPE", "TITLE");
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_up, R.anim.nothing);

                    //중복 팝업 방지 리스트에서 삭제
                    YapBeaconManager.getInstance(this).getmIPopconBeanList().remove(mIPopconBean);

                    finish();
                } else {
                    // 로그인 전이면 인트로부터 실행
                    Intent intent = new Intent(this, IntroActivity.class);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    finish();
                }

                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean isStopEvnet = false;

        // Back is handled like the close button: the bean is removed, a close log is sent, the
        // screen finishes, and true marks the key as consumed; other keys get the default
        // handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {

            //중복 팝업 방지 리스트에서 삭제
            YapBeaconManager.getInstance(this).getmIPopconBeanList().remove(mIPopconBean);

            sendLogToServer(makeParameter(YAP_PUSH_CLOSE));
            finish();
            isStopEvnet = true;
        } else {
            isStopEvnet = super.onKeyDown(keyCode, event);
        }

        return isStopEvnet;
    }

    private void sendLogToServer(String[] parameter) {

        // makeParameter returns null when the bean or logged-in user is missing, so no request is
        // made in that case.
        if (parameter == null || parameter.length <= 0) {
            return;
        }

        // A new request object is created for each log rather than reused.
        RequestService service = new RequestService(this);
        service.setReqeustParamInfo(parameter);
        service.execute(this, "yapBeaconLogProc");
    }

    private String[] makeParameter(String type) {


        UserData userBean = LoginManager.getInstance(this).getUser();

        // getIntent() returns the latest push's intent here, because onNewIntent replaces it.
        YapBeaconData bean = (YapBeaconData) getIntent().getSerializableExtra("beaconPushBean");

        String[] result = null;

        SharedPref pref = new SharedPref(this, "HPC-mobile");

        String cardNo = pref.getMobileCardNo(this);
        // The member number is null with no logged-in user, but that case returns early below
        // anyway.
        String memberNo = userBean != null ? userBean.getUserNo() : null;

        if (bean == null || userBean == null) {
            return result;
        }
        try {
            // The eight fields keep a fixed order: type, store code, store name, brand, user ID,
            // member number, card number, app version; a close, for example, sends "X" first.
            result = new String[8];

            result[0] = type;//요청구분로그		- “R” – 진입(노티피케이션 수신 후 팝업 노출)후 저장해 주세요.
            //“O” – 해피앱 실행 선택
            //“X” – 닫기 선택
            result[1] = bean.getStoreCode();//점포코드
            result[2] = bean.getStoreName();//점포명
            result[3] = bean.getCpnInfo();//브랜드명
            result[4] = userBean.getUserId();//회원아이디
            result[5] = memberNo;//회원번호
            result[6] = cardNo;//카드번호
            result[7] = HPCUtil.getVersionName(this);//버전정보
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;

    }

}

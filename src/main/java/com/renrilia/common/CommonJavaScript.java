/*
 * Provides the methods that page JavaScript in a WebView calls through @JavascriptInterface, and
 * turns each call into an Android action on the host activity. These actions include finishing the
 * activity, starting other activities with URL and parameter extras, dialing, opening the contact
 * picker, and showing toasts or a loading bar. Calls that need the host's own UI go through
 * ICommonWebviewJavaScriptListener, while server error pages go through ICommonWebviewListener.
 * Some methods answer the page by building a javascript: URL for loadWebview. Several cast the
 * activity to CommonActivity, so those calls only work when the host is one.
 */
package com.renrilia.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.renrilia.HappyOrderTutorialActivity;
import com.renrilia.LoginActivity;
import com.renrilia.MainWebViewActivity;
import com.renrilia.PopupActivity;
import com.renrilia.SearchStoreActivity;
import com.renrilia.SubWebViewActivity;
import com.renrilia.data.UserData;
import com.renrilia.manager.LoginManager;
import com.renrilia.network.IRequestTaskListener;
import com.renrilia.network.RequestConfiguration;
import com.renrilia.util.GpsInfo;
import com.renrilia.util.LogUtil;
import com.renrilia.util.SharedPref;
import com.renrilia.util.StringUtils;

import java.util.HashMap;

public class CommonJavaScript
{
    /**
     * Captured once in the constructor and used by every bridge method afterward.
     */
    private Activity mActivity;
    private ICommonWebviewListener mListener;

    private ICommonWebviewJavaScriptListener mJavaScriptListener;

    public CommonJavaScript(ICommonWebviewListener _listener, ICommonWebviewJavaScriptListener javaScriptListener)
    {
        mListener = _listener;
        mJavaScriptListener = javaScriptListener;
        // The JavaScript listener must be non-null here, because it supplies the activity.
        mActivity = mJavaScriptListener.getCurrentActivity();
    }

    @JavascriptInterface
    public void serverError(int code){
        // Only 404 and 500 show an error page. Any other code is ignored.
        if(code == 404){
            mListener.showFileNotFoundWebview();
        }else if( code == 500){
            mListener.showInternalServerErrorWebview();
        }
    }

    @JavascriptInterface
    public void app_menutitle(String title)
    {
        // Only logs the title and changes nothing on screen.
        LogUtil.e("title ?????  "+title);
    }

    @JavascriptInterface
    public void joinAndLoginPop()
    {
        LogUtil.d("joinAndLoginPop");
        mActivity.finish();
    }

    @JavascriptInterface
    public void closeActivity()
    {
       mActivity.finish();
    }

    @JavascriptInterface
    public void loginActivity()
    {
        LogUtil.e("loginActivity : " );
        Intent intent = new Intent(mActivity, LoginActivity.class);
        mActivity.startActivity(intent);
        // Passing 0,0 right after startActivity turns off the transition animation for this
        // switch.
        mActivity.overridePendingTransition(0,0);
        mActivity.finish();
    }

    @JavascriptInterface
    public void closeActivity(String url){
        LogUtil.e("closeActivity : " + url);
        Intent intent = new Intent(mActivity, MainWebViewActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing MainWebViewActivity in the task to the
        // front and hands it this intent, instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("INTENT_DATA_URL",url );
        intent.putExtra("INTENT_DATA_PARAM", "");
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(0,0);
        mActivity.finish();
    }

    @JavascriptInterface
    public void searchMap(String brand){
        LogUtil.e("searchMap : "+ brand);
        GpsInfo gps = new GpsInfo( mActivity );
        // Store search opens only when a location is available. Otherwise the user is sent to the
        // location settings alert.
        if (gps.isGetLocation()) {
            // The launch goes through CommonActivity.moveStoreActivity, so the host must be a
            // CommonActivity.
            Intent intent = new Intent(mActivity, SearchStoreActivity.class);
            intent.putExtra("brand",brand);
            intent.putExtra("fromHappyOrder", true);
            ((CommonActivity)mActivity).moveStoreActivity(intent, false);
        } else {
            gps.showSettingsAlert();
            return;
        }
    }

    @JavascriptInterface
    public void orderPayment(String form){
        LogUtil.e("orderPayment : " + form);
        Intent i = new Intent(mActivity, PopupActivity.class);
        i.putExtra("INTENT_DATA_URL","https://orders.shop.example/order/order/sheet");
        i.putExtra("INTENT_DATA_PARAM", form);
        i.putExtra("INTENT_DATA_TYPE", "PAYMENT");
        i.putExtra("INTENT_DATA_MENUTYPE", "happyorder" );

        // Request code 999 lets the host's onActivityResult recognise the return from payment.
        mActivity.startActivityForResult(i, 999);
    }

    @JavascriptInterface
    public void goMain(){
        LogUtil.e("goMain : ");
        // RESULT_OK lets the caller tell this exit apart from the tutorial's close, which sets
        // RESULT_CANCELED.
        mActivity.setResult(Activity.RESULT_OK);
        mActivity.finish();
    }

    @JavascriptInterface
    public void showFootMenu(String flag){
        // Only logs the flag.
        LogUtil.e("showFootMenu : " + flag);
    }

    @JavascriptInterface
    public void addPhoneNum(){
        String my_phone_num = "";
        try {
            LogUtil.e("addPhoneNum : " );
            TelephonyManager telephony = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
            // Reading the line number can throw, for example without phone permission. The catch
            // leaves the empty string in place so the fallback below runs.
            my_phone_num = telephony.getLine1Number();
        }catch (Exception e){
            e.printStackTrace();
        }
        // When the device gives no number, the logged-in user's stored phone number is used
        // instead.
        if(StringUtils.isEmpty(my_phone_num) || my_phone_num == null) {
            LoginManager loginManager = LoginManager.getInstance(mActivity);
            UserData user = loginManager.getUser();
            my_phone_num = user.getPhoneNumber();
        }

        String resultPhone;

        // The number needs at least three characters or substring throws. For example,
        // "+821012345678" matches and becomes "01012345678".
        if(my_phone_num.substring(0, 3).equalsIgnoreCase("+82")) {
            resultPhone = my_phone_num.replace("+82", "0"); // remove plus82
        }else{
            resultPhone = my_phone_num;
        }

        // Splits after the first three digits, so "01012345678" gives front "010" and back
        // "12345678".
        String frontNum = resultPhone.substring(0,3);
        String backNum = resultPhone.substring(3, resultPhone.length());

        LoginManager loginManager = LoginManager.getInstance(mActivity);
        UserData user = loginManager.getUser();

        String mPeopleName =  user.getUserName();

        LogUtil.d("phonenum ::  " + mPeopleName + " / " + frontNum + " " + backNum);
        // Each value goes inside a single-quoted JavaScript literal, so each one is escaped before
        // being placed in the call.
        mJavaScriptListener.loadWebview("javascript:window.App.recvAddrBook('"+escapeJs(mPeopleName)+"','"+escapeJs(frontNum)+"','"+escapeJs(backNum)+"')");
    }

    // Escapes a value placed inside a single-quoted JavaScript string literal
    private static String escapeJs(String value){
        // A null value stays null, and string concatenation then writes it as the word null.
        if(value == null) return null;
        // Backslashes are doubled first so the ones added before quotes are not doubled again. For
        // example, it's becomes it\'s.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    @JavascriptInterface
    public void callAddrBook(){
        LogUtil.e("callAddrBook : ");
        // Opens the contact picker filtered to phone entries, and the chosen contact comes back to
        // the host under REQ_PICK_CONTACT.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        mActivity.startActivityForResult(intent, CommonDefine.REQ_PICK_CONTACT);
    }

    @JavascriptInterface
    public void setGNBValue(String mainTitle, String subTitle, String leftType , String leftUrl, String rightType, String rightUrl, String shopCount){
        LogUtil.e("setGNBValue : "+mainTitle);
        // Passes all seven title-bar values to the host unchanged.
        mJavaScriptListener.setGNBValue(mainTitle, subTitle, leftType, leftUrl, rightType, rightUrl, shopCount);
    }

    @JavascriptInterface
    public void setPopupGNBValue(String mainTitle, String rightUrl){
        LogUtil.e("setPopupGNBValue : "+mainTitle + " / " + rightUrl);
        mJavaScriptListener.setPopupGNBValue(mainTitle, rightUrl);
    }

    @JavascriptInterface
    public void callPhone(String number){
        LogUtil.e("callPhone : " + number);
        String phoneNum = number;
        Intent intent    = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phoneNum));
        mActivity.startActivity(intent);
    }

    @JavascriptInterface
    public void checkPushStatus(){
        LogUtil.e("checkPushStatus");
        // 푸시 수신여부 확인 페이지
        SharedPref sp = new SharedPref(mActivity, "HPC-mobile");
        // Reads the stored push flag, which reaches the page as the quoted text 'true' or 'false'.
        boolean flag = sp.getBooleanSharedPreference("GCM_Active");

        mJavaScriptListener.loadWebview("javascript:window.App.getPushStatus('"+flag+"')");

    }
    @JavascriptInterface
    public void updatePushStatus(){
        LogUtil.e("updatePushStatus");
        // 푸시 수신여부 업데이트
        mJavaScriptListener.updatePushStatus();
    }

    @JavascriptInterface
    public void setAlertMsg(String msg){
        LogUtil.e("setAlertMsg : " + msg);
        // The host shows this message as its popup alert text.
        mJavaScriptListener.setPopupAlertText(msg);
    }

    @JavascriptInterface
    public void showLoadingBar(){
        LogUtil.e("showLoadingBar");
        // 로딩바 보이기
        ((CommonActivity)mActivity).showLoading();
    }

    @JavascriptInterface
    public void hideLoadingBar(){
        LogUtil.e("hideLoadingBar");
        // 로딩바 숨기기
        ((CommonActivity)mActivity).hideLoading();
    }

    @JavascriptInterface
    public void newPopup(String url, boolean flag){
        LogUtil.e("newPopup : " + url + " / flag: " + flag);;
        // A URL containing "http" anywhere is used as given. Anything else is treated as a path
        // under the order site, so "cart/list" becomes the full order URL. The flag argument is
        // only logged.
        if(! url.contains("http")) url = "https://orders.shop.example/order/" + url;

        Intent i = new Intent(mActivity, PopupActivity.class);
        i.putExtra("INTENT_DATA_URL",url);
        i.putExtra("INTENT_DATA_TYPE", "TITLE");
        i.putExtra("INTENT_DATA_MENUTYPE", "happyorder" );
        i.putExtra("INTENT_DATA_PARAM","");
        mActivity.startActivity(i);
    }

    @JavascriptInterface
    public void newWebView(String url){
        LogUtil.e("newWebView : " + url);

        if(! url.contains("http")) url = "https://orders.shop.example/order/" + url;

        Intent intent = new Intent(mActivity, SubWebViewActivity.class);
        intent.putExtra("INTENT_DATA_URL",url);
        intent.putExtra("INTENT_DATA_PARAM","");
        intent.putExtra("INTENT_DATA_TYPE", "happyorder");
        // The result comes back to the host under REQ_ORDER_DETAIL.
        mActivity.startActivityForResult(intent,CommonDefine.REQ_ORDER_DETAIL);
    }

    @JavascriptInterface
    public void goHappyMain(){
        LogUtil.e("goHappyMain : ");
        // finish only marks the activity to close, so the moveHappyOrder call below still runs on
        // it.
        mActivity.finish();
        ((CommonActivity)mActivity).moveHappyOrder();
    }

    @JavascriptInterface
    public void storeDetail(String param){
        LogUtil.e("storeDetail : "+param);
        // The current screen is closed first. CLEAR_TOP then removes any activities above an
        // existing MainWebViewActivity, which loads the goods list with the page's parameter.
        mActivity.finish();

        String url = "https://orders.shop.example/order/goods/goodsList";
        String tempParam = param;
        Intent intent = new Intent(mActivity, MainWebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("INTENT_DATA_URL", url);
        intent.putExtra("INTENT_DATA_PARAM", tempParam);
        intent.putExtra("isMove", true);
        mActivity.startActivity(intent);
    }

    @JavascriptInterface
    public void showToastMsg(String msg){
        LogUtil.e("showToastMsg : " + msg);
        // Shows the page's text as a short toast on the host activity.
        Toast.makeText(mActivity,msg,Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void tutorial(String type){
        LogUtil.e("tutorial : " + type);

        // Matching ignores case, and any type other than open, close or go does nothing. A null
        // type also matches none, because equalsIgnoreCase is called on the literal.
        if ("open".equalsIgnoreCase(type)) { // open
            Intent intent = new Intent(mActivity, HappyOrderTutorialActivity.class);
            mActivity.startActivity(intent);
        } else if ("close".equalsIgnoreCase(type)) { //close
            mActivity.setResult(Activity.RESULT_CANCELED);
            mActivity.finish();
        } else if("go".equalsIgnoreCase(type)){
            mJavaScriptListener.happyOrderMove();
        }
    }

    @JavascriptInterface
    public void locationTerms(){
        LogUtil.e("locationTerms ");
        // Page 4 of the service clause viewer is opened as a titled popup.
        String url = "http://api.rewards.example/common/serviceClause/view.spc?page=" + 4;

        Intent i = new Intent(mActivity, PopupActivity.class);
        i.putExtra("INTENT_DATA_TYPE", "TITLE");
        i.putExtra("INTENT_DATA_URL", url);
        i.putExtra("INTENT_DATA_PARAM", "");
        mActivity.startActivity(i);
    }

    @JavascriptInterface
    public void goWebOut(String url){
        LogUtil.e("goWebOut : " + url);
        // Hands the URL to whatever app handles ACTION_VIEW for it, outside this WebView.
        Uri uri = Uri.parse(url);
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        mActivity.startActivity(i);

    }

    @JavascriptInterface
    public void agreeLocClause(){
        LogUtil.e("agreeLocClause : ");
        HashMap<String, String> param = new HashMap<>();
        // Sends both location consent flags as Y. The result is only logged, so the page gets no
        // answer.
        param.put("locationagreeyn","Y");
        param.put("locationuseyn","Y");
        RequestConfiguration request = new RequestConfiguration(mActivity, param);
        request.setRequestTaskListener(new IRequestTaskListener<Object>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onSuccess(Object data) {
                LogUtil.e("request Configuration onSuccess");
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                LogUtil.e("request Configuration OnError "+errorCode+"  message " +errorMessage);
            }
        });
        // Runs the request with the current activity.
        request.execute(mActivity);
    }

    @JavascriptInterface
    public void myLocationGPS(){
        LogUtil.e(" myLocationGPS Click");
        // Passes the request to the host, which handles the GPS lookup.
        mJavaScriptListener.myLocationGPS();
    }

    @JavascriptInterface
    public void paymentCelectoryCancel(String _url, String param){
        LogUtil.e("paymentCelectoryCancel : " + _url );
        Intent i = new Intent(mActivity, PopupActivity.class);
        // SINGLE_TOP reuses a PopupActivity already on top instead of opening a second one.
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtra("INTENT_DATA_URL", _url);
        i.putExtra("INTENT_DATA_PARAM", param);
        i.putExtra("INTENT_DATA_TYPE", "PAYMENTCANCEL");
        i.putExtra("INTENT_DATA_MENUTYPE", "celectory");
        mActivity.startActivity(i);
    }

    @JavascriptInterface
    public void paymentCelectory(String url, String param){
        LogUtil.e("paymentCelectory : " + url+param);
        Intent i = new Intent(mActivity, PopupActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtra("INTENT_DATA_URL", url);
        i.putExtra("INTENT_DATA_PARAM", param);
        i.putExtra("INTENT_DATA_TYPE", "PAYMENT");
        i.putExtra("INTENT_DATA_MENUTYPE", "celectory");
        // Request code 222 lets the host recognise the return from this payment.
        mActivity.startActivityForResult(i,222);
    }

    @JavascriptInterface
    public void closeSearch(String result){
        LogUtil.e("closeSearch : " + result);
        String url = "https://mobile.shop.example/spc/jsp/webview/product/search.jsp?search=";
        // The search term is appended to the query string as given.
        url += result;

        // Closes the search screen before opening the results.
        mActivity.finish();

        Intent intent = new Intent(mActivity, SubWebViewActivity.class);
        UserData data = LoginManager.getInstance( mActivity ).getUser();
        intent.putExtra("INTENT_DATA_URL", url);
        // The search URL is sent as both the main URL and the sub URL. The parameter comes from
        // the user's link parameter built for the gift ranking page.
        intent.putExtra("INTENT_DATA_PARAM", data.getLinkParam("https://mobile.shop.example/spc/jsp/webview/gift/giftRanking.jsp"));
        intent.putExtra("INTENT_DATA_TYPE", "celectory" );
        intent.putExtra("INTENT_DATA_SUB_URL", url);
        mActivity.startActivity(intent);
    }

}

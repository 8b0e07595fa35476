/*
 * Collects static helpers used across the app's screens: launching other apps or their store page,
 * routing banner and deep-link URLs to in-app screens, sizing views from display metrics, reading
 * location, checking for a rooted device, and saving or downloading images. Each public method
 * takes what it needs from its arguments, usually a caller-supplied Context, and keeps no state
 * between calls beyond the constant path fields. moveEvent first matches fixed app-scheme and
 * known web URLs, falls back to a switch on the type string only when none matched, and then
 * reports a hit event. Two AsyncTask subclasses move network and file writes off the calling
 * thread.
 */
package com.renrilia.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import com.renrilia.LoginActivity;
import com.renrilia.MainWebViewActivity;
import com.renrilia.PopupActivity;
import com.renrilia.R;
import com.renrilia.SearchStoreActivity;
import com.renrilia.SettingActivity;
import com.renrilia.SubWebViewActivity;
import com.renrilia.common.CommonActivity;
import com.renrilia.data.MainMenuData;
import com.renrilia.manager.LoginManager;
import com.renrilia.manager.MainMenuManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class HPCUtil {
    /**
     * Looks a resource up by name and type in this app's own package; getIdentifier returns 0 when
     * no such resource exists, so callers must treat 0 as not found.
     */
    public static int getResId(Context context, String resName, String type) {
        return context.getResources().getIdentifier(resName, type, context.getPackageName());
    }

    /**
     * Returns the installed versionName, or "" when the package manager cannot find this app's own
     * package.
     */
    public static  String getVersionName( Context context ) {
        String version = "" ;

        try {
            PackageManager packageManager = context.getPackageManager() ;
            PackageInfo info = packageManager.getPackageInfo( context.getPackageName(), PackageManager.GET_META_DATA );

            version = info.versionName ;

            // The version code is read only for the debug log line below and is not returned.
            int code = info.versionCode ;
            Log.d( "versionInfo", "version = "+version+", code = "+ code );
        } catch( PackageManager.NameNotFoundException e ) {
            e.printStackTrace();
        }

        return version ;
    }

    /**
     * Counts a package as installed only if it has a launch intent, so an installed package with
     * no launcher activity returns false here, unlike isPackageInstalled, which counts any
     * package.
     */
    public static boolean installedApp(Context mContext, String packageName) {
        Intent startLink = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
        if (null != startLink) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Takes the package name as everything after the first "=" in the url, e.g. "x?id=com.a.b"
     * gives "com.a.b"; with no "=", indexOf gives -1, so the whole url is used as the package
     * name.
     */
    public static void executeAthotherApp(Context context, String url) {
        try {
            String appPackageName = url.substring(url.indexOf("=") +1);
            if(installedApp(context, appPackageName)) {
                Intent linkurl = context.getPackageManager().getLaunchIntentForPackage(appPackageName);
                context.startActivity(linkurl);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + appPackageName));
                context.startActivity(intent);
            }
        } catch (Exception e) {
            Log.e("HPCUtil", "url error");
        }

    }

    /**
     * Returns {latitude, longitude} as strings from GpsInfo, or a fixed pair of fallback
     * coordinates when no location is available, so both entries are never null.
     */
    public static String[] getLocation(Context mContext) {
        GpsInfo gps = new GpsInfo(mContext);
        String[] location = new String[2];

        if (gps.isGetLocation()) {
            double latitude = gps.getLatitude();
            double longitude = gps.getLongitude();

            location[0] =  String.valueOf(latitude);
            location[1] = String.valueOf(longitude);
        } else {
            location[0] =  "37.562666";
            location[1] = "126.984805";

        }

        return location;
    }

    /**
     * Same as getLocation but with no fallback: when no location is available both array entries
     * stay null, so callers must check for that.
     */
    public static String[] getCurrentLocation(Context mContext) {
        GpsInfo gps = new GpsInfo(mContext);
        String[] location = new String[2];

        if (gps.isGetLocation()) {
            double latitude = gps.getLatitude();
            double longitude = gps.getLongitude();

            location[0] =  String.valueOf(latitude);
            location[1] = String.valueOf(longitude);
        }

        return location;
    }


    /**
     * 문자열을 숫자(int)형태로 변환한다.
     * @param target - "NaN", "24.333" 등의 문자열을 넣어 주세요.
     * @return 숫자형식이 맞지 않는 경우, -1을 반환한다.
     */
    public static int convertToIntFromString(String target) {
        // -1 is the value returned for null, empty or non-integer text, since parseInt throws
        // NumberFormatException on all of them; "24.333" also gives -1 because decimals are not
        // accepted.
        int returnValue = -1;

        try {
            returnValue = Integer.parseInt(target);
        } catch (NumberFormatException e) {}

        return returnValue;
    }

    /**
     * 주어진 URL에서 원하는 파라미터를 추출한다.
     *
     * ex. URL에서 cstmrTelNo 파라미터를 추출
     * extractValue = getParameterFromUrl(uri, "cstmrTelNo");
     *
     * @param url - 가맹점 URL을 입력하면 됨.
     * @param extractKey - 원하는 파라미터를 지정하면 된다. ex. cstmrTelNo
     * @return extractKey가 없을 경우에는 null이 반환, extractKey에 대한 value값이 비어 있는 경우에는 ""가 반환
     */
    public static String getParameterFromUrl(String url, String extractKey) {
        // Returns the decoded value of the first matching query parameter; a url with no query, or
        // one that lacks the key, yields null.
        Uri uri = Uri.parse(url);
        String extractValue = uri.getQueryParameter(extractKey);
        return extractValue;
    }

    /**
     * Returns 0 both for empty input and for text that does not parse, so 0 cannot be told apart
     * from a real "0".
     */
    public static int validIntValue(String value){
        int result = 0;
        if(!StringUtils.isEmpty(value))
            try{
                result = Integer.valueOf(value);
            }catch (Exception e){

            }

        return result;
    }

    /**
     * Subtracts the given year from the current year in the "JST" zone; non-numeric input becomes
     * 0 through validIntValue, so the result is then the current year itself.
     */
    public static int getDiffYearNow(String yyyyStr){
        TimeZone tzSeoul = TimeZone.getTimeZone("JST");
        Calendar now = Calendar.getInstance(tzSeoul);

        int result = 0;
        try {
            int year = now.get(Calendar.YEAR);
            int yyyy = validIntValue(yyyyStr);
            result = year - yyyy;
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Resolved once, when the class loads, as the external storage root path in string form.
     */
    public final static String ROOT_PATH = Environment.getExternalStorageDirectory() + "";
    public final static String ROOTING_PATH_1 = "/system/bin/su";
    public final static String ROOTING_PATH_2 = "/system/xbin/su";
    public final static String ROOTING_PATH_3 = "/system/app/SuperUser.apk";
    public final static String ROOTING_PATH_4 = "/data/data/com.noshufou.android.su";
    public final static String ROOTING_PATH_5 = "/sbin/su";
    public final static String ROOTING_PATH_6 = "/system/su";
    public final static String ROOTING_PATH_7 = "/system/sbin/su";

    /**
     * The su binaries and package paths that checkRootingFiles tests, in this order, when the su
     * exec check fails.
     */
    public static String[] RootFilesPath = new String[]{ROOTING_PATH_1, ROOTING_PATH_2,
            ROOTING_PATH_3, ROOTING_PATH_4, ROOTING_PATH_5,
            ROOTING_PATH_6, ROOTING_PATH_7};

    /**
     * Runs three checks in order and stops at the first hit: whether "su" can be executed, whether
     * any listed root file exists as a regular file, and whether either hidden marker path exists.
     */
    public static boolean get_Rooting() {
        boolean isRootingFlag = false;

        try {
            // Any process start at all counts as rooted; on a device without su, exec throws, the
            // exception is swallowed, and the flag stays false.
            Process process = Runtime.getRuntime().exec("su");
            isRootingFlag = true;
            try {
                // The process streams are closed and the process destroyed so the launched shell
                // does not stay alive or hold pipes open.
                process.getOutputStream().close();
                process.getInputStream().close();
                process.getErrorStream().close();
            } finally {
                process.destroy();
            }
        } catch (Exception e) {
        }

        if (!isRootingFlag) {
            isRootingFlag = checkRootingFiles(createFiles(RootFilesPath));
        }

        if (!isRootingFlag) {
            isRootingFlag = checkFile();
        }

        return isRootingFlag;
    }
    /**
     * Turns each path string into a File at the same index; no file system access happens here.
     */
    private static File[] createFiles(String[] sfiles) {
        File[] rootingFiles = new File[sfiles.length];
        for (int i = 0; i < sfiles.length; i++) {
            rootingFiles[i] = new File(sfiles[i]);
        }
        return rootingFiles;
    }

    /**
     * Determine whether any of the given files exists
     *
     * @param file Any File
     * @return true / false
     */
    private static boolean checkRootingFiles(File... file) {
        boolean result = false;
        for (File f : file) {
            // Only an existing regular file counts, so a directory at one of these paths is
            // ignored; the loop stops at the first match, and an empty array returns false.
            if (f != null && f.exists() && f.isFile()) {
                result = true;
                break;
            }
            result = false;
        }
        return result;
    }

    /**
     * Unlike checkRootingFiles, this uses exists() alone, so a directory at either path also
     * counts as a hit.
     */
    static boolean checkFile() {
        boolean result = false;

        String[] filePath = new String[]{"/system/bin/.ext", "/system/xbin/.ext"};

        for (int i = 0; i < filePath.length; i++) {
            File f = new File(filePath[i]);

            if (f.exists()) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Any installed package counts here, including one without a launcher activity; a missing
     * package logs a stack trace and returns false.
     */
    public static boolean isPackageInstalled(Context ctx, String pkgName) {
        try {
            ctx.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Formats the stored card number in groups of four after dropping its last character, e.g. a
     * 16-digit "1111222233334444" becomes "1111 2222 3333 444"; numbers shorter than 13
     * characters, or missing, give "".
     */
    public static String getMobileCardVisibleForm(Context context) {
        StringBuffer buffer = new StringBuffer();

        final String CARD_NO = SharedPref.getMobileCardNo(context);
        if(!TextUtils.isEmpty(CARD_NO) && CARD_NO.length() >= 13) {
            // With at least 13 characters, the trimmed string has at least 12, so the first three
            // fixed-width substrings cannot go out of range.
            final String VISIBLE_CARD_NO = CARD_NO.substring(0, CARD_NO.length() -1);

            try {
                buffer.append(VISIBLE_CARD_NO.substring(0,4));
                buffer.append(" ");
                buffer.append(VISIBLE_CARD_NO.substring(4,8));
                buffer.append(" ");
                buffer.append(VISIBLE_CARD_NO.substring(8,12));
                buffer.append(" ");
                buffer.append(VISIBLE_CARD_NO.substring(12,VISIBLE_CARD_NO.length()));
            } catch (Exception e){
                e.printStackTrace();
                buffer.delete(0, buffer.length());
                buffer.append(VISIBLE_CARD_NO);
            }

            return buffer.toString();
        } else return "";
    }

    /**
     * Here url is used directly as a package name: an installed package is launched, otherwise its
     * store page is opened, and failures are not caught.
     */
    public static void startOtherApplication(Context context, String url) {
        if (installedApp(context, url)) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(url);
            context.startActivity(intent);
        } else {
            final String PLAY_STORE_URL = "market://details?id=" + url;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_STORE_URL));
            context.startActivity(intent);
        }
    }

    /**
     * Returns ratio percent of the screen width, rounded; ratio 5 or below is treated as 100, e.g.
     * width 1080 with ratio 50 gives 540, and ratio 3 gives 1080.
     */
    public static int calculatorRatioDisplayWidth(Activity context, int ratio){
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int SCREEN_WIDTH = dm.widthPixels;

        if(ratio <= 5)
            ratio = 100;

        final float CALCULATED_RATIO = (float)(ratio * 0.01);

        float width = SCREEN_WIDTH * CALCULATED_RATIO;
        return Math.round(width);
    }

    /**
     * Height counterpart of calculatorRatioDisplayWidth, with the same rule that ratio 5 or below
     * means the full 100 percent.
     */
    public static int calculatorRatioDisplayHeight(Activity context, int ratio){
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int SCREEN_HEIGHT = dm.heightPixels;

        if(ratio <= 5)
            ratio = 100;

        final float CALCULATED_RATIO = (float)(ratio * 0.01);

        float height = SCREEN_HEIGHT * CALCULATED_RATIO;
        return Math.round(height);
    }

    /**
     * Shorthand for routing a url with no banner tracking, since a null where skips the hit event.
     */
    public static void moveEvent(Context context, String type, String url){
        HPCUtil.moveEvent(context, type, url, null, null, null);
    }

    /**
     * Every branch that calls moveLogin or a CommonActivity method casts context, so context must
     * be a CommonActivity; otherwise the ClassCastException lands in the outer catch and nothing
     * opens.
     */
    public static void moveEvent(Context context, String type, String url, String where, String idx, String title){
        try {
            if(!TextUtils.isEmpty(url)) {
                boolean isMainEvent = false;
                // App-scheme urls are matched against fixed targets; each login-gated target sends
                // a logged-out user to login and returns, which also skips the hit event at the
                // end.
                if(url.startsWith("hpcapp://")){
                    //메인 스키마일때
                    if("hpcapp://gomainhappyorder".equalsIgnoreCase(url)){
                        //명품오더 메뉴로 이동
                        if(!LoginManager.getInstance(context).isLogin()){
                            ((CommonActivity)context).moveLogin();
                            return;
                        } else {
                            // The order menu opens with a fixed start url, and the user's link
                            // parameters are passed separately as an extra rather than appended to
                            // the url.
                            Intent intent = new Intent(context, MainWebViewActivity.class);
                            intent.putExtra("INTENT_DATA_TYPE", "happyorder");
                            intent.putExtra("INTENT_DATA_URL", "https://order.shop.example/order/");
                            intent.putExtra("INTENT_DATA_PARAM", LoginManager.getInstance(context).getUser().getLinkParam("https://order.shop.example/order/"));
                            context.startActivity(intent);
                        }
                    } else if("hpcapp://gomaincelectory".equalsIgnoreCase(url)){
                        //셀렉토리로 이동
                        if(!LoginManager.getInstance(context).isLogin()){
                            ((CommonActivity)context).moveLogin();
                            return;
                        } else {
                            // Unlike the order case, the link parameters are appended to the url
                            // here after "?".
                            String webUrl = "https://gift.shop.example/jsp/webview/gift/giftRanking.jsp" + "?" + LoginManager.getInstance(context).getUser().getLinkParam("https://gift.shop.example/jsp/webview/gift/giftRanking.jsp");
                            Intent intent = new Intent(context, MainWebViewActivity.class);
                            intent.putExtra("INTENT_DATA_TYPE", "celectory");
                            intent.putExtra("INTENT_DATA_URL", webUrl);
                            context.startActivity(intent);
                        }
                    } else if("hpcapp://gomainhappystory".equalsIgnoreCase(url)){
                        //에피소드로 이동
                        if(!LoginManager.getInstance(context).isLogin()){
                            ((CommonActivity)context).moveLogin();
                            return;
                        } else {
                            //메인 메뉴에서 해피스토리 링크 조회
                            ArrayList<MainMenuData> mainData = MainMenuManager.getInstance(context).getMainMenu();
                            String menuUrl = null;

                            // There is no break, so if several entries have menu "happystory", the
                            // link of the last one wins; if none match, or the link is empty,
                            // nothing opens.
                            for(int i = 0; i < mainData.size(); i++){
                                if("happystory".equalsIgnoreCase(mainData.get(i).menu)){
                                    menuUrl = mainData.get(i).link;
                                }
                            }

                            if(!TextUtils.isEmpty(menuUrl)) {
                                Intent intent = new Intent(context, MainWebViewActivity.class);
                                intent.putExtra("INTENT_DATA_URL", menuUrl);
                                intent.putExtra("INTENT_DATA_TYPE", "happystory");
                                context.startActivity(intent);
                            }
                        }
                    } else if (url.contains("hpcapp://goinnerapppage")){
                        //로그인 여부 확인
                        if(!LoginManager.getInstance(context).isLogin()) {
                            ((CommonActivity)context).moveLogin();
                            return;
                        }

                        if(url.contains("subwebview")){
                            if(url.contains("&")){
                                // Everything after the first "&" is taken as the sub-webview url,
                                // e.g. "...subwebview&abc" opens "abc"; a url ending in "&" has
                                // nothing after it and opens nothing.
                                if(url.length() > url.indexOf("&")+1) {
                                    final String WEB_VIEW_URL_PARAM = url.substring(url.indexOf("&")+1, url.length());
                                    Intent intent = new Intent(context, SubWebViewActivity.class);
                                    intent.putExtra("INTENT_DATA_URL", WEB_VIEW_URL_PARAM);
                                    intent.putExtra("INTENT_DATA_TYPE", "event");
                                    context.startActivity(intent);
                                }
                            }
                        }else if(url.contains("findstore")){
                            ((CommonActivity)context).moveStoreActivity(new Intent(context, SearchStoreActivity.class), false);
                        }else if(url.contains("setting")){
                            context.startActivity(new Intent(context, SettingActivity.class));
                        }

                    } else {
                        //지원되지 않는 스키마를 이용한 경우
                        Intent intent = new Intent(context, PopupActivity.class);
                        intent.putExtra("INTENT_DATA_TYPE", "TITLE");
                        intent.putExtra("INTENT_DATA_URL", "http://m.site.naver.com/0gPwu");
                        context.startActivity(intent);
                    }

                    // Set for every app-scheme url that did not return early, including the
                    // unsupported-scheme popup, so the type switch below is skipped for all of
                    // them.
                    isMainEvent = true;
                } else if("https://order.shop.example/order/".equalsIgnoreCase(url) || "https://order.shop.example/order".equalsIgnoreCase(url)){
                    //명품오더 메뉴로 이동
                    if(!LoginManager.getInstance(context).isLogin()){
                        ((CommonActivity)context).moveLogin();
                        return;
                    } else {
                        Intent intent = new Intent(context, MainWebViewActivity.class);
                        intent.putExtra("INTENT_DATA_TYPE", "happyorder");
                        intent.putExtra("INTENT_DATA_URL", "https://order.shop.example/order/");
                        intent.putExtra("INTENT_DATA_PARAM", LoginManager.getInstance(context).getUser().getLinkParam("https://order.shop.example/order/"));
                        context.startActivity(intent);
                    }

                    isMainEvent = true;
                } else if("https://gift.shop.example/jsp/webview/gift/giftRanking.jsp".equalsIgnoreCase(url)){
                    //셀렉토리로 이동
                    if(!LoginManager.getInstance(context).isLogin()){
                        ((CommonActivity)context).moveLogin();
                        return;
                    } else {
                        String webUrl = "https://gift.shop.example/jsp/webview/gift/giftRanking.jsp" + "?" + LoginManager.getInstance(context).getUser().getLinkParam("https://gift.shop.example/jsp/webview/gift/giftRanking.jsp");
                        Intent intent = new Intent(context, MainWebViewActivity.class);
                        intent.putExtra("INTENT_DATA_TYPE", "celectory");
                        intent.putExtra("INTENT_DATA_URL", webUrl);
                        context.startActivity(intent);
                    }

                    isMainEvent = true;
                }

                // Reached only for urls that matched none of the fixed targets above; a null type
                // makes the switch throw, which the outer catch absorbs, so the hit event below is
                // then not sent.
                if(!isMainEvent) {
                    switch (type) {
                        case "HAPPYORDER":
                            //명품오더 웹 URL로 이동하기 위해서는 로그인이 필요하다.
                            if(!LoginManager.getInstance(context).isLogin()){
                                Intent intent = new Intent(context, LoginActivity.class);
                                // A logged-out user is brought to login with front-reordering
                                // flags, not through moveLogin as above, and the method returns
                                // before the hit event.
                                intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                                        | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                context.startActivity(intent);
                                return;
                            } else {
                                String param = "";
                                //URL에 이미 파라미터가 있는지(? 여부)에 따라 구분자를 정한다.
                                if (url.contains("?")) {
                                    param = "&" + LoginManager.getInstance(context).getUser().getLinkParam("https://order.shop.example/order/");
                                } else {
                                    param = "?" + LoginManager.getInstance(context).getUser().getLinkParam("https://order.shop.example/order/");
                                }

                                Intent intent = new Intent(context, MainWebViewActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                intent.putExtra("INTENT_DATA_TYPE", "happyorder");
                                intent.putExtra("INTENT_DATA_URL", "https://order.shop.example/order/");
                                // The original url plus the user's link parameters is passed as
                                // the redirect target, while the main order url stays the page's
                                // base url.
                                intent.putExtra("INTENT_DATA_REDIRECT_URI", url + param);
                                intent.putExtra("INTENT_DATA_PARAM", LoginManager.getInstance(context).getUser().getLinkParam("https://order.shop.example/order/"));

                                context.startActivity(intent);
                            }

                            break;
                        case "CELECTORY":
                            //셀렉토리 메뉴로 이동하기 위해서는 로그인이 필요하다.
                            if(!LoginManager.getInstance(context).isLogin()){
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                                        | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                context.startActivity(intent);
                                return;
                            } else {
                                Intent intent = new Intent(context, MainWebViewActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                intent.putExtra("INTENT_DATA_TYPE", "celectory");
                                intent.putExtra("INTENT_DATA_URL", "https://gift.shop.example/jsp/webview/gift/giftRanking.jsp");
                                // Unlike HAPPYORDER, the redirect url is passed unchanged, and the
                                // link parameters travel only in their own extra.
                                intent.putExtra("INTENT_DATA_REDIRECT_URI", url);
                                intent.putExtra("INTENT_DATA_PARAM", LoginManager.getInstance(context).getUser().getLinkParam("https://gift.shop.example/jsp/webview/gift/giftRanking.jsp"));
                                context.startActivity(intent);
                            }

                            break;
                        case "EVENT":
                            // For EVENT, url carries only the event sequence value, which is
                            // appended to a fixed event page address.
                            final String WEB_VIEW_URL = "http://api.rewards.example/event/eventView?eventseq="+url;
                            Intent intent = new Intent(context, SubWebViewActivity.class);
                            intent.putExtra("INTENT_DATA_URL", WEB_VIEW_URL);
                            intent.putExtra("INTENT_DATA_TYPE", "event");
                            context.startActivity(intent);

                            break;
                        case "APPINVOKE":
                            // For APPINVOKE, url is a package name; this uses isPackageInstalled,
                            // so a package with no launcher activity yields a null intent, and
                            // startActivity then throws into the outer catch.
                            if (isPackageInstalled(context, url)) {
                                Intent linkurl = context.getPackageManager().getLaunchIntentForPackage(url);
                                context.startActivity(linkurl);
                            } else {
                                final String PLAY_STORE_URL = "market://details?id=" + url;
                                Intent installAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_STORE_URL));
                                context.startActivity(installAppIntent);
                            }

                            break;
                        case "OUTLINK":
                        case "OUT":
                            //외부 링크를 브라우저로 띄움
                            final Intent OUTLINK_INTENT = new Intent(Intent.ACTION_VIEW);
                            OUTLINK_INTENT.setData(Uri.parse(url));
                            context.startActivity(OUTLINK_INTENT);
                            break;
                    }
                }

                // The hit event is sent only after navigation has started; a where of
                // "timelinebanner_hit" is reported through a separate call from all other banners.
                if(!TextUtils.isEmpty(where)) {
                    if("timelinebanner_hit".equalsIgnoreCase(where)){
                        ((CommonActivity) context).sendHappyDayHitEvent(idx, title);
                    } else {
                        ((CommonActivity) context).sendBannerHitEvent(where, idx, title);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 메인 메뉴 데이터의 상단 이미지 타이틀 다운로드 (상단바)
     * @param isOnImage true(ON Image), false(OFF Image)
     */
    public static void downloadImage(final Context context, MainMenuData mainMenuData, boolean isOnImage){
        // Picks the ON or OFF title image url; a null url makes the substring below throw, which
        // this method does not catch.
        String imageUrl = "";
        if(isOnImage){
            //ON 이미지 가지고오기
            imageUrl = mainMenuData.mainWebTitleImageOnUrl;
        }else{
            //OFF 이미지 가지고오기
            imageUrl = mainMenuData.mainWebTitleImageOffUrl;
        }

        // Images are stored under the app's internal files directory in an "Images" folder that is
        // created on first use.
        String imageFolderPath = context.getFilesDir().getAbsolutePath() + File.separator + "Images" + File.separator;
        File imagefolder = new File(imageFolderPath);
        if(!imagefolder.exists()){
            imagefolder.mkdirs();
        }
        // The local file name is the url's last path segment, e.g. ".../img/title_on.png" saves as
        // "title_on.png"; a query string, if present, stays in the name.
        String fileName = imageUrl.substring(imageUrl.lastIndexOf('/')+1, imageUrl.length());

        // The handler passed in has an empty handleMessage, so the success or failure message the
        // task posts is not acted on.
        AsyncTask<String, Void, String> aTask = new AsyncImageDownloader(new Handler(){
            @Override
            public void handleMessage(Message msg) {
            }
        });

        // On API 11 and above the download runs on the shared thread pool, so several image
        // downloads can proceed in parallel instead of queuing behind other tasks.
        if (Build.VERSION.SDK_INT >= 11) {
            aTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageFolderPath+fileName, imageUrl);
        } else {
            aTask.execute(imageFolderPath+fileName, imageUrl);
        }
    }

    /**
     * Downloads params[1] into the file at params[0] and returns the url's file name, or "" on any
     * failure; onPostExecute turns that into message code 0 or 1 for the handler.
     */
    private static class AsyncImageDownloader extends AsyncTask<String, Void, String> {
        Handler mHandler = null;

        public AsyncImageDownloader(Handler handler) {
            mHandler = handler;
        }

        @Override
        protected String doInBackground(String... params) {
            int len = -1;
            String filePath = params[0];
            String imageUrl = params[1];
            String fileName = imageUrl.substring(imageUrl.lastIndexOf('/') + 1, imageUrl.length());
            LogUtil.e("filePath :: " + filePath);
            LogUtil.e("imageUrl :: " + imageUrl);
            LogUtil.e("fileName :: " + fileName);
            InputStream is = null;
            FileOutputStream fos = null;
            HttpURLConnection conn = null;
            try {
                File file = new File(filePath);

                URL url = new URL(imageUrl);
                conn = (HttpURLConnection) url.openConnection();
                len = conn.getContentLength();
                // 버퍼 크기는 Content-Length를 따르되 최대 8192바이트, 알 수 없으면(-1) 고정 크기 버퍼 사용
                byte[] bt = new byte[len > 0 ? Math.min(len, 8192) : 8192];

                is = conn.getInputStream();
                // Opening the output creates or truncates the file, so a failed download can leave
                // a partial or empty file in place.
                fos = new FileOutputStream(file);

                // Copies until read returns -1 at end of stream; each chunk is at most the buffer
                // size.
                while ((len = is.read(bt)) > 0) {
                    fos.write(bt, 0, len);
                }

                is.close();
                fos.close();
                conn.disconnect();
            }catch(Exception e){
                LogUtil.e(e);
                // An empty name is the failure signal that onPostExecute checks.
                fileName = "";
            } finally {
                closeQuietly(is);
                closeQuietly(fos);
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return fileName;
        }

        @Override
        protected void onPostExecute(String result) {
            // what is 0 for a saved file and 1 for a failure, and obj holds the file name or "".
            Message msg = new Message();
            if(!TextUtils.isEmpty(result)){
                LogUtil.e("이미지 다운로드 성공 :: " + result);
                msg.obj = result;
                msg.what = 0;
            }else{
                LogUtil.e("이미지 다운로드 실패 :: " + result);
                msg.obj = result;
                msg.what = 1;
            }
            if(mHandler != null){
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * From API 23 (M) colors are read through Context.getColor, which applies the current theme;
     * older devices use Resources.getColor.
     */
    public static int getColor(Context context, int res) {
        boolean isAboveMarshmallow = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

        if (isAboveMarshmallow) {
            return context.getColor(res);
        } else {
            return context.getResources().getColor(res);
        }
    }

    /**
     * Closes c if non-null and ignores an IOException; the download and save paths call this in
     * finally or catch blocks so a stream still open after an error gets closed.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Saves the bitmap as a JPEG at quality 100 into the external SavedImages folder and returns
     * its full path, or null when the folder cannot be made, an argument is null, or the write
     * fails.
     */
    public static String saveImg(Context context, Bitmap img){
        String rslt = null;
        String pthStr = getFilePath();
        String fileName = getFileName();

        if(pthStr != null && fileName != null && img != null) {
            File file = new File(pthStr, fileName);

            OutputStream outStream = null;
            try {
                outStream = new FileOutputStream(file);
                img.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                outStream.flush();
                outStream.close();
            } catch (Exception e) {
                closeQuietly(outStream);
                return null;
            }

            // From API 19 only the new file is sent for media scanning; older versions broadcast a
            // mount of the whole external storage to trigger a rescan.
            if (Build.VERSION.SDK_INT >= 19) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(file); //out is your output file
                mediaScanIntent.setData(contentUri);
                context.sendBroadcast(mediaScanIntent);
            } else {
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }

            rslt = pthStr + File.separator + fileName;
        }

        return rslt;
    }

    /**
     * Names the file after the current local time to the second plus ".jpg", e.g.
     * "yyyyMMddHHmmss.jpg", so two saves within the same second share a name and the later one
     * overwrites the first.
     */
    public static String getFileName(){
        Date today = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMddHHmmss");
        String filename = formatter.format(today);
        filename += ".jpg";
        return filename;
    }

    /**
     * Returns the SavedImages path only when mkDir reports that the folder exists or was created;
     * otherwise null.
     */
    public static String getFilePath(){
        String filePath = null;
        if(mkDir()){
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "SavedImages";
            filePath = path;
        }
        return filePath;
    }

    /**
     * 이미지를 저장할 폴더가 있는지 확인하고, 없으면 생성한다. 쓸 수 없거나 생성에 실패하면 false를 반환.
     */
    private static boolean mkDir(){
        boolean rslt = false;

        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "SavedImages";
        // Creation is attempted only when the external storage root itself is writable; a folder
        // that already exists counts as success.
        if(Environment.getExternalStorageDirectory().canWrite()) {
            File dir = new File(path);
            if (!dir.exists()) {
                if (dir.mkdirs()) {
                    rslt = true;
                } else {
                    rslt = false;
                }
            } else {
                rslt = true;
            }
        }else{
            rslt = false;
        }
        return rslt;
    }

    /** converts dp to px */
    public static int dpToPx(int dp, Context context) {
        Resources r = context.getResources();
        DisplayMetrics dm = r.getDisplayMetrics();

        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm);
        return px;
    }

    /**
     * Divides by density and truncates, e.g. 300px at density 2.625 gives 114dp from 114.28, so
     * pxToDp(dpToPx(x)) may not return x.
     */
    public static int pxToDp(int px, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int dp = (int)(px / density);
        return dp;
    }

    /**
     * True only when the current moment is strictly after the parsed start and strictly before the
     * parsed end; a null from either parse or any exception gives false.
     */
    public static boolean checkVarifyData(String startDate, String endDate) {
        try {
            Calendar calToday = Calendar.getInstance();

            Calendar calStartDate = DateUtil.convertStringToCalendar("yyyy-MM-dd", startDate);
            Calendar calEndDate = DateUtil.convertStringToCalendar("yyyy-MM-dd", endDate);

            if (calStartDate != null && calEndDate != null) {
                if (calToday.after(calStartDate) && calToday.before(calEndDate)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Folder에 Smile Pay 이미지 파일이 있는지 확인하는 함수입니다.
     */
    public static boolean existsSmilePayCardImageFile(Context context, String fileName){
        boolean isInfo = false;

        File smilePayDir = new File(context.getFilesDir().getAbsoluteFile() + File.separator + "smilepay");
        if(smilePayDir.exists()){
            File smilepayImageFile = new File(smilePayDir.getAbsolutePath() + File.separator +  fileName);
            if(smilepayImageFile.exists()){
                isInfo = true;
            }
        }

        return isInfo;
    }

    /**
     * Smile Pay 이미지 파일을 가져오는 함수
     */
    public static File getSmilePayCardImage(Context context, String fileName){
        File smilepayImageFile = null;
        File smilePayDir = new File(context.getFilesDir().getAbsoluteFile() + File.separator + "smilepay");

        if(smilePayDir.exists()){
            smilepayImageFile = new File(smilePayDir.getAbsolutePath() + File.separator +  fileName);
        }

        return smilepayImageFile;
    }

    /**
     * 기존 Smile Pay 이미지 파일을 제거하는 함수
     */
    public static void removeSmilePayCardImage(Context context, String fileName){
        File smilePayDir = new File(context.getFilesDir().getAbsoluteFile() + File.separator + "smilepay");
        if(smilePayDir.exists()){
            // 이미지 정보가 변경될 수 있으므로 기존 이미지 삭제
            File smilepayImageFile = new File(smilePayDir.getAbsolutePath() + File.separator +  fileName);
            // The return value of delete is ignored, so a file that is missing or cannot be
            // deleted is not reported.
            smilepayImageFile.delete();
        }
    }

    /**
     * Smile Pay 이미지를 저장하는 함수
     */
    public static void saveSmilePayCardImage(Context context, String fileName, Bitmap bitmap){
        HPCUtil.saveSmilePayImg downloadTask = new HPCUtil.saveSmilePayImg(context, fileName, bitmap);

        if(Build.VERSION.SDK_INT >= 11) {
            downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else {
            downloadTask.execute();
        }
    }

    /**
     * Writes its bitmap as a PNG into the "smilepay" folder under internal files, deleting the
     * file again if the write fails; it returns nothing to the caller.
     */
    private static class saveSmilePayImg extends AsyncTask<Void, Void, Void> {
        Context context;
        String fileName;
        Bitmap bitmap;

        saveSmilePayImg(Context context, String fileName, Bitmap bitmap){
            this.context = context;
            this.fileName = fileName;
            this.bitmap = bitmap;
        }

        @Override
        protected Void doInBackground(Void... params) {
            File smilepayImageFile = null;

            try {
                File smilePayDir = new File(context.getFilesDir().getAbsoluteFile() + File.separator +  "smilepay");
                if (!smilePayDir.exists()) {
                    // mkdir creates only this one level, which is enough because the app's files
                    // directory already exists.
                    smilePayDir.mkdir();
                }

                smilepayImageFile = new File(smilePayDir.getAbsolutePath() + File.separator + fileName);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // With a null fileName the path above ends in "null", but no write happens because of
            // this check.
            if(fileName != null && bitmap != null) {
                OutputStream outStream = null;
                try {
                    outStream = new FileOutputStream(smilepayImageFile);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                    outStream.flush();
                    outStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    closeQuietly(outStream);
                    // Removes a partly written file so existsSmilePayCardImageFile does not report
                    // a broken image as present.
                    if (smilepayImageFile != null) {
                        smilepayImageFile.delete();
                    }
                }
            }

            return null;
        }
    }

    /**
     * Smile Pay API 오류 값 파싱
     * @param context
     * @param rpsDtlCd 상세 오류 코드
     * @return 오류 메시지
     */
    public static String getSmilePayErrParsing(Context context, String rpsDtlCd){
        // The default message is the same as the one for code "5329", so an empty or unlisted code
        // yields that message.
        String errMsg = context.getString(R.string.smilepay_err_can_not_use_user);

        // Codes are compared as exact strings; equalsIgnoreCase makes no difference for these
        // all-digit codes.
        if(!TextUtils.isEmpty(rpsDtlCd)){
            if("5329".equalsIgnoreCase(rpsDtlCd)){
                errMsg = context.getString(R.string.smilepay_err_can_not_use_user);
            }else if("9016".equalsIgnoreCase(rpsDtlCd)){
                errMsg = context.getString(R.string.smilepay_err_smile_pay_network_err);
            }else if("9017".equalsIgnoreCase(rpsDtlCd)){
                errMsg = context.getString(R.string.smilepay_err_not_join);
            }else if("2710".equalsIgnoreCase(rpsDtlCd)){
                errMsg = context.getString(R.string.smilepay_err_no_card);
            }else if("5301".equalsIgnoreCase(rpsDtlCd)) {
                errMsg = context.getString(R.string.smilepay_wrong_password);
            }else if("9004".equalsIgnoreCase(rpsDtlCd)) {
                errMsg = context.getString(R.string.smilepay_init_password);
            }else if("2705".equalsIgnoreCase(rpsDtlCd)){
                errMsg = context.getString(R.string.smilepay_err_not_spc_user);
            }else if("9019".equalsIgnoreCase(rpsDtlCd)){
                errMsg = context.getString(R.string.smilepay_err_use_limit_user);
            }else if("9022".equalsIgnoreCase(rpsDtlCd)){
                errMsg = context.getString(R.string.smilepay_err_upate_encryption);
            }
        }

        return errMsg;
    }
}

/*
 * Keeps one tracker for the whole app, with state shared by all calls. It holds the application
 * context and a CyviroPostback, both set by initStart, and a map of open pages with the current
 * one. initStart has to run before pages are sent, because send returns false while the context is
 * null. initEnd then applies the initial session data and marks the tracker ready. Pages collect
 * data between startPage and endPage. endPage and sendTransaction build one JSON request from the
 * page, postbacks and document, and post it off the caller's thread. Each page start and send
 * first touches the session, which may open a new visit.
 */
package kr.co.cyviro.insight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import kr.co.cyviro.insight.lib.config.BSConfig;
import kr.co.cyviro.insight.lib.postback.CyviroPostback;
import kr.co.cyviro.insight.lib.tracker.BSSession;
import kr.co.cyviro.insight.lib.tracker.DocumentManager;
import kr.co.cyviro.insight.lib.tracker.Profiler;
import kr.co.cyviro.insight.lib.tracker.ReferrerSender;
import kr.co.cyviro.insight.lib.util.BSDebugger;
import kr.co.cyviro.insight.lib.util.BSMap;
import kr.co.cyviro.insight.lib.util.BSUtils;
import kr.co.cyviro.insight.lib.util.Connectivity;
import kr.co.cyviro.insight.lib.util.SessionForWise;
import kr.co.cyviro.insight.lib.util.TinyDB;
import kr.co.cyviro.push.HttpMethod;
import kr.co.cyviro.push.PushCore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tracker behind every CyviRoCore call. Pages (an Activity, a page code, a web view's frame) are
 * opened with startPage, collect their data, goals and revenue in a BSMap, and go to the tracking
 * server with the visit's document and the kept postbacks when they end or a transaction is sent.
 * The first Activity page of a start registers the device for push (PushCore) and reads the
 * Activity's launch link (campaign referrer, postback); the install referrer goes to the server
 * through ReferrerSender.
 */
public class BSTracker {
    private static BSTracker instance;
    /**
     * Keyed by key(): a page code or frame tag stands for itself, and any other object is keyed by
     * class name and identity hash. Two Activity instances of one class get separate pages, while
     * a page code and a frame tag with the same text share one.
     */
    private final Map<String, BSMap> pages = new HashMap<String, BSMap>();
    private Context context;
    private CyviroPostback postback;
    /**
     * The page last started; it is cleared when that page ends, and getCurrentPageMap falls back
     * to the "" page.
     */
    private BSMap current;
    private boolean flagInit;
    /**
     * Push device info is saved for the first Activity page after each initStart.
     */
    private boolean deviceInfoSaved;
    /**
     * Compared by reference, so an Activity showing the same Intent object again does not read its
     * launch link twice.
     */
    private Intent lastIntent;

    public static synchronized BSTracker getInstance() {
        if (instance == null) {
            instance = new BSTracker();
        }
        return instance;
    }

    public void initAtApplication(Context application) {
        initStart(application);
        initEnd();
    }

    public synchronized BSTracker initStart(Context context) {
        this.context = context.getApplicationContext();
        // A new CyviroPostback replaces the one from any earlier initStart.
        postback = new CyviroPostback(this.context);
        flagInit = false;
        deviceInfoSaved = false;
        return this;
    }

    public BSTracker initPushSet(String key, String value) {
        putInitData(key, value);
        return this;
    }

    /** A value the visit's data takes at every new visit, and the current one at initEnd. */
    public void putInitData(String key, String value) {
        SessionForWise.getInstance().putInitSessionData(key, value);
    }

    public synchronized void initEnd() {
        // The session is touched first, so a new visit, if any, starts before the initial data is
        // applied and the document is updated.
        touchSession();
        SessionForWise.getInstance().applySessionData(context);
        updateDocument();
        flagInit = true;
    }

    public boolean getFlagInit() {
        return flagInit;
    }

    public String getFacebookIdMeta() {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Null when the app has no meta-data or the key is not in it; any lookup failure also
            // gives null.
            return meta == null ? null : meta.getString("com.facebook.sdk.ApplicationId");
        } catch (Exception e) {
            return null;
        }
    }

    /** A launch link: its campaign parameters become the visit's referrer, its postback is kept. */
    public synchronized void checkIntent(Intent intent) {
        if (intent == null || intent.getData() == null) {
            return;
        }
        postback.parseUrl(intent.getDataString());
        // The campaign parameters come from the link's encoded query; an empty result leaves the
        // visit's referrer as it was.
        Map<String, String> referrer = BSUtils.parseReferrer(intent.getData().getEncodedQuery());
        if (!referrer.isEmpty()) {
            referrer(referrer);
        }
    }

    /** The install referrer kept by broadcastInstall becomes the visit's referrer. */
    public void checkReferrer() {
        referrer(BSUtils.parseReferrer(new TinyDB(context, "CyviRoReferrer").getString("referrer", null)));
    }

    public void checkReferrer(Intent intent) {
        referrer(BSUtils.parseReferrer(intent.getStringExtra("referrer")));
    }

    /** The store's install referrer: kept, made the visit's referrer and sent to the server. */
    public void broadcastInstall(Context mContext, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer == null) {
            return;
        }
        new TinyDB(mContext, "CyviRoReferrer").putString("referrer", referrer);
        // The context is null until initStart, so before it the referrer is only stored and sent,
        // and the session is not changed.
        if (context != null) {
            checkReferrer();
        }
        ReferrerSender.getInstance().saveReferrerToServer(mContext, referrer, intent.getAction());
    }

    /** An opened push message: its extras become the visit's referrer. */
    public void analysisNotification(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            Map<String, Object> referrer = new HashMap<String, Object>();
            for (String key : extras.keySet()) {
                // Each extra is turned into text with String.valueOf, so a null extra becomes
                // "null".
                referrer.put(key, String.valueOf(extras.get(key)));
            }
            referrer(referrer);
        }
    }

    public void injectExtra(Intent orgIntent, Intent targetIntent) {
        targetIntent.putExtras(orgIntent);
    }

    public Map<String, Object> getLastestSessionReferrer() {
        return session().getReferrer();
    }

    public String getSessionStringData(String key) {
        return session().get(key);
    }

    public void putSessionData(String key, String value) {
        Profiler.getInstance(context).putSessionData(key, value);
    }

    public void updateDocument() {
        DocumentManager.getInstance(context, session()).update();
    }

    public void extensionOfSessionTime(long ms) {
        session().extend(ms);
    }

    public void setInternalEvent(String code, int day) {
        getCurrentPageMap().putPageData("ievt", code).putPageData("ievtDay", day);
    }

    /** The page of obj, made when first asked for: an Activity, a page code or a frame tag. */
    public synchronized BSMap builder(Object obj) {
        BSMap page = pages.get(key(obj));
        if (page == null) {
            // The page is named by the code itself or the object's class name; for example, two
            // pages of MainActivity share the name but differ in key.
            page = new BSMap(obj instanceof String ? (String) obj : obj.getClass().getName());
            pages.put(key(obj), page);
        }
        return page;
    }

    private static String key(Object obj) {
        return obj instanceof String ? (String) obj : obj.getClass().getName() + "@" + System.identityHashCode(obj);
    }

    public synchronized BSMap startPage(Object obj) {
        touchSession();
        // Touching the session first keeps the visit alive, or opens a new one, before the page
        // becomes current.
        current = builder(obj);
        if (obj instanceof Activity) {
            Activity activity = (Activity) obj;
            if (activity.getIntent() != lastIntent) {
                lastIntent = activity.getIntent();
                checkIntent(lastIntent);
            }
            // The flag is set before the call, so a failing save is not tried again until the next
            // initStart.
            if (!deviceInfoSaved) {
                deviceInfoSaved = true;
                PushCore.getInstance().saveDiviceInfo(activity);
            }
        }
        return current;
    }

    public synchronized void endPage(Object obj) {
        // Removing the page means a later startPage for the same object begins with a new BSMap;
        // an unknown object sends nothing.
        BSMap page = pages.remove(key(obj));
        if (page == null) {
            return;
        }
        if (page == current) {
            current = null;
        }
        send(page, "page");
    }

    public synchronized BSMap getCurrentPageMap() {
        // The "" page is made and kept in pages when needed, but it does not become current.
        return current != null ? current : builder("");
    }

    public BSMap getCurrentPageMapById(String pageCode) {
        return builder(pageCode);
    }

    public synchronized String getCurrentPagePath() {
        return current == null ? "" : current.getPath();
    }

    /** Sends the current page's data now, its goals and revenue once. */
    public synchronized boolean sendTransaction(boolean event) {
        return send(getCurrentPageMap(), event ? "event" : "page");
    }

    /** Adds the tracker's script interface (CyviRo) to the web view. */
    public void setWebView(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        // The tracker from CyviRoCore is exposed to the page's scripts as the object CyviRo.
        webView.addJavascriptInterface(CyviRoCore.getTracker(), "CyviRo");
    }

    /** A page loads in the web view's frame tag: it is the frame's page view, the one before it ends. */
    public synchronized void injectStarted(WebView webView, String tag) {
        setWebView(webView);
        BSMap page = pages.get(tag);
        String url = webView.getUrl();
        // The frame's page changes only when the URL differs. With a.html open and b.html loading,
        // the a.html page ends and is sent, and a new page with url b.html starts. Loading a.html
        // again keeps the open page, so injectFinished after injectStarted counts one view.
        if (page != null && url != null && !url.equals(page.getPageDataString("url"))) {
            endPage(tag);
            page = null;
        }
        if (page == null) {
            startPage(tag).putPageData("url", url);
        }
    }

    public void injectRedirect(WebView webView, String tag) {
        // Only the URL of the frame's page changes here. With a redirect to b.html, the
        // injectFinished that follows finds the same URL and starts no new page.
        builder(tag).putPageData("url", webView.getUrl());
    }

    public void injectFinished(WebView webView, String tag) {
        injectStarted(webView, tag);
    }

    private BSSession session() {
        return BSSession.getInstance(context, BSConfig.getInstance(context));
    }

    private void referrer(Map<String, ?> referrer) {
        if (!referrer.isEmpty()) {
            session().setReferrer(referrer);
            updateDocument();
        }
    }

    private void touchSession() {
        // A true result starts a new visit: the document gets a new visit, session data is reset
        // and the initial data from putInitData is applied again, and then the document is
        // updated.
        if (session().touch(System.currentTimeMillis())) {
            DocumentManager.getInstance(context, session()).newVisit();
            SessionForWise.getInstance().init();
            SessionForWise.getInstance().applySessionData(context);
            updateDocument();
        }
    }

    private boolean send(BSMap page, String type) {
        // Returning before take() leaves the page's data in place, so sendTransaction can send it
        // later; a page removed by endPage is not kept, though.
        if (context == null || !Connectivity.isConnected(context)) {
            return false;
        }
        touchSession();
        final BSConfig config = BSConfig.getInstance(context);
        final String url = config.getTrackUrl();
        JSONObject json = new JSONObject();
        try {
            // URLEncoder's UnsupportedEncodingException is an IOException, so an encoding failure
            // is logged and gives false like a JSON error.
            json.put("tp", type).put("page", page.take()).put("postback", postback.getPostbackJosn())
                    .put("document", DocumentManager.getInstance(context, session()).getDocument());
            // Only jsonData is URL-encoded, in UTF-8; pfno goes into the form as it is.
            final String body = "pfno=" + config.getPfno() + "&jsonData=" + URLEncoder.encode(json.toString(), "UTF-8");
            // The request runs on AsyncTask's shared executor, so true means it was queued, not
            // that the server took it.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    post(url, body);
                }
            });
            return true;
        } catch (JSONException | IOException e) {
            BSDebugger.log("DEBUG_CYVIRO_SEND", String.valueOf(e));
            return false;
        }
    }

    private static void post(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(HttpMethod.POST.toString());
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setDoOutput(true);
            // The stream is closed before getResponseCode is read, which finishes the request.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            BSDebugger.log("DEBUG_CYVIRO_SEND", connection.getResponseCode() + " " + url);
        } catch (IOException e) {
            // Failures are only logged; the request is not retried.
            BSDebugger.log("DEBUG_CYVIRO_SEND", url + ": " + e);
        } finally {
            if (connection != null) {
                // The connection is released whether the request worked or not.
                connection.disconnect();
            }
        }
    }
}

/*
 * Runs inside the host app as a local service that finds, starts and binds a shared remote agent
 * service, and relays events and package removals to it. The provider is chosen from a version
 * table kept by ClientDataBaseManager. Clients bind here and get a LocalBinder, whose
 * registerCallback stores the client callback and calls chkRemoteServiceStart. That check takes an
 * FLock file lock, picks the first installed package with a recorded version (or records this app
 * as the provider), then binds. Busy or failed attempts are retried through the main-thread
 * Handler, either as ChkRemoteStartRunnable or as svcStartRunnable, which is dropped once
 * mVerChkSeq has moved on. Nearly all state is static and shared by every instance and callback,
 * so onCreate must run before the static helpers touch mContext or mHandler.
 */
package com.skt.o2o.agentlibV3.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Process;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.gson.Gson;
import com.skt.o2o.agentlib.service.aidl.AgentBinder;
import com.skt.o2o.agentlib.service.aidl.AgentCallback;
import com.skt.o2o.agentlib.service.aidl.ILocalAgentBinder;
import com.skt.o2o.agentlib.service.aidl.ILocalAgentCallback;
import com.skt.o2o.agentlibV3.common.EmptyReceiver;
import com.skt.o2o.agentlibV3.entity.Event;
import com.skt.o2o.agentlibV3.entity.FLock;
import com.skt.o2o.agentlibV3.util.AgentUtil;
import com.skt.o2o.client.db.ClientDataBaseManager;
import com.skt.o2o.client.db.RemoteVersionData;

import java.util.Date;
import java.util.List;

public class LocalAgentService extends Service {

    static String TAG = LocalAgentService.class.getSimpleName();
    private static IntentFilter remoteFilter;					// 리시버 fillter
    private static EmptyReceiver o2oLocalReceiver;
    private static IntentFilter pkgFilter;						// local package fillter
    private static EmptyReceiver o2oLocalPackageReceiver;
    

    /**
     * Version this library writes to the version table for its own package; chkRemoteServiceStart
     * compares it with the stored version of the chosen provider to decide on an upgrade.
     */
    private static int serviceVersion = 306;                             // 현재 서비스 버전
    /**
     * Filled by remoteInstallCheck from the first installed row of the version table, or set to
     * this app by chkRemoteServiceStart when none is installed; reset to null and 0 at the start
     * of every check.
     */
    private static String remoteServicePackageName = null;         // 구동되는 서비스 패키지
    private static int remoteServiceVersion = 0;                     // 구동되는 서비스 버전

    //aidl
    private static ServiceConnection mConnection = null;
    /**
     * Set during chkRemoteServiceStart when this library is newer than the provider; decides
     * whether a successful bind there triggers upgradeService or the bind-complete notice.
     */
    static boolean isUpgrading = false;
    /**
     * Cleared by doUnBindService; together with a non-null mConnection it marks the connection as
     * live, which makes doBindService return true without binding again.
     */
    static boolean mSvcConnected = false;
    private static Gson gson = new Gson();
    static ClientDataBaseManager dbManager = null;  		// db관리를 위한 dbManager
    private static boolean dbValid = true;                          // 서비스소유 db가 정상인지?


    //local service
    static Context mContext;
    static Handler mHandler = null;
    /**
     * Remote interface that LocalBinder forwards to; while it is null every forwarding call
     * returns its default value.
     */
    static AgentBinder mRemoteBinder = null;					// aidl interface 선언
    /**
     * Set by LocalBinder.registerCallback; used for bind-complete notices and for delivering
     * events in onEventCaster.
     */
    static ILocalAgentCallback dfltLibcallback = null;                // libcallback
    static Date previousRemoteKillTime = new Date();               // 이전 remote service kill 한 시간.
    private static boolean canRmoteBind = true;                     // bind 가능?

    /**
     * One counter shared by the lock, install-check and bind retries; reset to 0 by
     * registerCallback, by a successful lock in chkRemoteServiceStart and by
     * RemoteCallback.remoteServiceUnbind.
     */
    static int retryBindCount = 0;
    /**
     * With 2, doBindService retries after counts 1 and 2 and stops at 3, while remoteServiceStart
     * retries only after count 1, because one checks <= and the other <.
     */
    private static int retryBindMax = 2;                            // bind 시도 횟수 설정값
    /**
     * Generation number bumped by each locked start check; a svcStartRunnable runs only if the
     * number it captured still matches, so a newer check cancels older pending retries.
     */
    private static int mVerChkSeq = 0;

    public static AgentCallback remoteAgentCallback = new RemoteCallback();

    /**
     * Returned to every client from onBind; it reaches the shared static state through this
     * service.
     */
    private ILocalAgentBinder.Stub mLocalBinder = new LocalBinder(this);

    @Override
    public IBinder onBind(Intent arg0) {
        return mLocalBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Base for notification ids with the pid in the upper bits, e.g. pid 1234 gives 80871424,
        // and onNotificationMessage counts up from there so different processes start in different
        // ranges.
        notificationId = Process.myPid() << 16;
        mContext = getApplicationContext();

        mHandler = new Handler();
        dbManager = ClientDataBaseManager.getInstance(mContext);

        // onDestroy unregisters both receivers, so it relies on these registrations having run.
        initReceiver();
        initPackageReceiver();        // local package event
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "Local Service is destroying");
        // Unbinds and stops the remote service only if a live connection is marked.
        doUnBindService();
        mContext.unregisterReceiver(o2oLocalReceiver);
        mContext.unregisterReceiver(o2oLocalPackageReceiver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // getAgreement as shown always returns true, so only an incoming event suppresses the bind
        // attempt below.
        boolean bStart = true;

        if( getAgreement() == false )           // 동의를 하지 않으면 aidl start 로 제한
            bStart = false;

        // With START_STICKY the system may restart the service with a null intent; that case falls
        // through to the bind attempt.
        if (intent != null) {
            Event event = (Event) intent.getSerializableExtra("com.skt.o2o.wizturn.extra.EVENT");
            if (event != null) {
                // 모든 채널에 다 echo
                Intent sendIntent = new Intent(mContext.getPackageName() + ".WIZTURN_EVENT");
                sendIntent.putExtra("com.skt.o2o.wizturn.extra.EVENT", event);
                sendIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                mContext.sendBroadcast(sendIntent);

                bStart = false;
            }
        }

        if( bStart) {
            // Queues a svcStartRunnable after one second with the current sequence number; a start
            // check that runs first bumps the number and cancels it.
            doRebind(1000);
        }
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /*
    clientlib에서 library 열어준 agreement
     */
    static boolean getAgreement() {
        return true;
    }

    /**
     * Posts a BindCompleteInfo after delay ms, preferring the given callback; with cb null it
     * falls back to the default callback under this app's package name, and with both null nothing
     * is posted.
     */
    static void callBindComplete(String targetPackageName, ILocalAgentCallback cb, int delay) {

        if( cb != null) {  // 우선권을 가진 client의 callback
            mHandler.postDelayed(new BindCompleteInfo(targetPackageName, cb), delay);
        }
        else {
            if( dfltLibcallback != null) {
                mHandler.postDelayed(new BindCompleteInfo(mContext.getPackageName(), dfltLibcallback), delay );
            }
        }
    }

    /**
     * Writes serviceVersion, this app's package and installTime through replaceRemoteVersion and
     * returns true; for the two excluded package names nothing is written and false keeps the
     * caller from adopting this app as provider.
     */
    private static boolean addPkgVersion(long installTime) {			// 현재 버전으로 db version update

        if( mContext.getPackageName().equals("com.skt.o2o.settor") || mContext.getPackageName().equals("com.skt.o2o.beaconmanager")) {
            Log.e(TAG, "setPkgVersion() ignored");
            return false;
        }

        dbManager.replaceRemoteVersion(serviceVersion, mContext.getPackageName(), installTime);
        return true;	// 현재 버전을 박아놨기 때문에 성공
    }

    /**
     * Reports this app's install time to the remote binder, then records this library's version; a
     * null binder or a remote failure ends in the catch and only logs, and the version row is
     * written either way.
     */
    private static void appReinstallCheck() {						// 앱 reinstall 체크
        String myPkgName = mContext.getPackageName();
        long installTime = AgentUtil.getInstallTime(mContext, myPkgName);

        try {
            mRemoteBinder.checkAppReinstall(myPkgName, installTime);
        }
        catch( Exception e) {
            Log.e(TAG, "appReinstallCheck() exception=" + e.getMessage());
        }

        addPkgVersion(installTime);				// 현재 버전으로 update
    }

    /*
    appwakeup signal 으로 wake up
     */
    private void appWakeup(String jstring, String wakeupPkg) {    // startActivity 를 이용한 깨우기
        // getLaunchIntentForPackage returns null for a package without a launcher activity, and
        // then nothing is woken.
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(wakeupPkg);
        if (intent == null) return;
        // NEW_TASK is required to start an activity from a service context; the event JSON travels
        // in the beaconevent extra.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("beaconevent", jstring);
        mContext.startActivity(intent);
    }

    // from LocalReceiver
    final void onEventCaster(Event event) {
        // config 셋팅 된 응답, library callback
        String jstring = gson.toJson(event);

        // With no default callback the target app is woken directly; otherwise an inactive target
        // is woken and an active one gets the JSON through handleEvent.
        boolean inCalled = true;
        if( dfltLibcallback != null) {
            boolean wokeUp = false;
            try {
                // stop 상태가 아니면 library callback 에게 송신, 안되면 appwakeup 하자
                if( AgentUtil.isPackageActive(mContext, event.pkgName) == false) {
                    wokeUp = true;
                    appWakeup(jstring, event.pkgName);
                }
                else {
                    if( dfltLibcallback != null) {
                        dfltLibcallback.handleEvent(jstring);
                    }
                    else {
                        Log.e(TAG, "onEventCaster() call no data");
                        inCalled = wokeUp;
                    }
                }
            } catch (Exception e) {
                Log.i(TAG, "onEventCaster() cb.onEventCaster() fail");
                inCalled = wokeUp;
            }

            if( inCalled == false) {
                appWakeup(jstring, event.pkgName);      // callback 실패했으면 appWakeup 시켜
            }
        }
        else {
            appWakeup(jstring, event.pkgName);
        }
    }

    private void initReceiver() {                             //리시버 등록
        Log.d(TAG, "initReceiver()");
        // The static filter and receiver are replaced on each onCreate; the third action is the
        // per-package event action that onStartCommand re-broadcasts.
        remoteFilter = new IntentFilter();
        remoteFilter.addAction("com.skt.o2o.wizturn.global.action.NOTI_UPDATE");
        remoteFilter.addAction("com.skt.o2o.wizturnagent.action.LOCAL_SERVICE");
        remoteFilter.addAction(mContext.getPackageName() + ".WIZTURN_EVENT");
        o2oLocalReceiver = new LocalReceiver(this);
        mContext.registerReceiver(o2oLocalReceiver, remoteFilter);
    }

    /**
     * Starts at the pid-based base from onCreate and is incremented before each notify, so each
     * message gets its own id instead of replacing the previous one.
     */
    private int notificationId = 0;
    private NotificationManager notiManager;

    // from localReceiver
    final void onNotificationMessage(String text) {
        // Fetched lazily on the first message and reused afterwards.
        if( notiManager == null ) {
            notiManager =
                    (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        notificationId++;

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this);
        // Auto-cancel is off, so tapping does not dismiss the notification.
        mBuilder.setSmallIcon(android.R.drawable.star_on)
                .setContentTitle("O2O Notification")
                .setContentText(text)
                .setAutoCancel(false);
        notiManager.notify(notificationId, mBuilder.build());
    }

    // from localReceiver
    final void onRemovePackage( String pkgName) {
        // Without a remote connection the removal is dropped; remote failures are swallowed
        // because the binder may already be dead.
        if( mRemoteBinder == null) return;

        try {
            mRemoteBinder.appDelete(pkgName);
        }
        catch( Exception e) { 	}		// remoteBinder가 죽은 상태
    }

    private void initPackageReceiver() {
        Log.d(TAG, "initPackageReceiver()");
        // Package-removed broadcasts carry a package URI, so the filter needs this data scheme to
        // match them.
        pkgFilter = new IntentFilter();
        pkgFilter.addAction( Intent.ACTION_PACKAGE_REMOVED);
        pkgFilter.addDataScheme("package");
        o2oLocalPackageReceiver = new PackageReceiver(this);
        mContext.registerReceiver(o2oLocalPackageReceiver, pkgFilter);
    }

    /*
    bind 진입 시점
     */
    static void chkRemoteServiceStart(String pkgName, long installTime) {

        // Negative acquire result gives up silently; 0 means the lock is held elsewhere and the
        // check is re-posted after one second while retryBindCount stays below 10, at most 9
        // times; positive means this call owns the lock.
        FLock lock = new FLock();
        int retlock = lock.acquire();
        if( retlock < 0) {
            return;
        }

        if( retlock == 0) {         // 안됐다 잠시 있다 retry
            retryBindCount++;
            if (retryBindCount < 10)
                mHandler.postDelayed(new ChkRemoteStartRunnable(pkgName, installTime), 1000);
            return;                  // relock 시도
        }

        // Owning the lock resets the retry count and bumps mVerChkSeq, which invalidates any
        // svcStartRunnable queued earlier.
        retryBindCount = 0;
        isUpgrading = false;
        mVerChkSeq++;

        // No installed provider: this app records its version and becomes the provider, unless
        // addPkgVersion refuses; then the package name stays null and the bind below stops at its
        // empty-name check.
        if (remoteInstallCheck() == false) {		// logging service가 installed 되지 않음.
            if (addPkgVersion(installTime) == true) {    // db 박기
                remoteServiceVersion = serviceVersion;
                remoteServicePackageName = mContext.getPackageName();
            }
        }
        else {										// 있음. 이 경우는 업그한 경우와 없는 경우으로 나뉨
            // Upgrade only when this library is newer and the provider is another package, e.g. a
            // stored 300 from another app against 306 here sets isUpgrading; both branches rewrite
            // this app's version row.
            if( (serviceVersion > remoteServiceVersion) && (mContext.getPackageName().equalsIgnoreCase(remoteServicePackageName) == false) ) {   // 내재된 버전이 더 크면 업그
                Log.i(TAG, "chkRemoteServiceStart() upgrade "+remoteServiceVersion + " -> "+serviceVersion);
                isUpgrading = true;
                addPkgVersion(installTime);
            }
            else {                                          // 업그 플래그를 가진 apk이면 또는 같은 버전이면 스스로를 업그할 필요가 없다.
                addPkgVersion(installTime);
            }
        }
        // Released before binding, so the bind and its retries run without the lock.
        lock.release();

        // doBindService returns true only for an already live connection, so upgradeService or the
        // bind-complete notice is sent here only then; a fresh bind returns false and skips both.
        if( doBindService(remoteServicePackageName) == true) {	// bindService가 성공하면
            if( isUpgrading ) {
                try {
                    mRemoteBinder.upgradeService();
                }
                catch( Exception e) {
                    Log.e(TAG, "upgradeService() call fail : "+e.getMessage());
                }
            }
            else {
                callBindComplete(pkgName, dfltLibcallback, 500);
            }
        }
    }

    // remote pkg 가 install 되어 있는지 체크, table 엔 remote_ver 테이블
    private static boolean remoteInstallCheck() {

        // Clears the provider fields, then walks the rows in list order: rows of the excluded
        // package are skipped, rows of uninstalled packages are deleted from the table, and the
        // first installed row wins. For rows A uninstalled and B installed, A is deleted, the loop
        // breaks at i = 1 and B becomes the provider; a null or empty list leaves i equal to size
        // and returns false.
        List<RemoteVersionData> remoteServiceList = dbManager.getRemoteVersion();
        int size = 0;
        RemoteVersionData data = null;
        remoteServicePackageName = null;
        remoteServiceVersion = 0;

        if (remoteServiceList != null)
            size = remoteServiceList.size();

        int i = 0;

        for (i = 0; i < size; i++) {								// removeServiceList.size() =  row count
            data = remoteServiceList.get(i);

            if( data.pkgName.contains("com.skt.o2o.settor")) {		// 세터는 무시 한다.
                continue;
            }

            if (AgentUtil.isPackageInstalled(mContext, data.pkgName) == false) {
                dbManager.deleteRemoteVer(data.pkgName);
                continue;
            }

            break;                                            // 설치 된 것 찾았다
        }

        int version = 0;
        String pkg = null;

        if (i < size) {
            pkg = data.pkgName;                                    // 설치되어 있다.
            version = data.remoteVersion;
        } else {
            pkg = null;
        }

        if (pkg == null) {
            return false;                                    // 서비스 미설치
        }

        remoteServicePackageName = pkg;
        remoteServiceVersion = version;

        return true;
    }

    /*
    return  : -1 lockfile 못만들었음. 잠근번호 0 실패
    0 성공이나 중복 실행 불가, 재시도 가능성 있음
    1 결과성공
     */
    private static int remoteServiceStart() {

        // On a negative lock result the storage permissions are checked on API 23 and later only
        // to log their absence, and -1 is returned with no retry.
        FLock lock = new FLock();
        int retlock = lock.acquire();
        if( retlock < 0) {
            if (Build.VERSION.SDK_INT > 22) {
                if ((ContextCompat.checkSelfPermission(mContext, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)
                        || (ContextCompat.checkSelfPermission(mContext, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)) {
                    Log.e(TAG, "############### NOT ALLOWED PERMISSION");
                }
            }
            Log.e(TAG, "lock acquire() fail");
            return -1;
        }

        // Lock busy: retry through doRebind after one second while the shared count stays below
        // 10; the rebind captures the current sequence number.
        if( retlock == 0) {         // 안됐다 잠시 있다 retry
            retryBindCount++;
            if( retryBindCount < 10)
                doRebind(1000);
            else
                Log.e(TAG, "too many retry");
            return 0;
        }

        isUpgrading = false;
        mVerChkSeq++;

        // No provider installed: unlike chkRemoteServiceStart this path records nothing and
        // retries after two seconds, only while the incremented count stays below retryBindMax.
        if (remoteInstallCheck() == false) {		// logging service가 installed 되지 않음.
            lock.release();

            String type = "unstable";

            Log.i(TAG, "remoteServiceStart() "+type+" retry="+retryBindCount+", max="+ retryBindMax);

            retryBindCount++;
            if( retryBindCount < retryBindMax) {
                doRebind( 2000);
            }

            return 0;
        }

        lock.release();

        // The bind result is not checked here; doBindService schedules its own retries.
        doBindService(remoteServicePackageName);

        return 1;
    }

    public static void doUnBindService() {

        Log.i(TAG, "remote doUnBindService");
        // Unbinds, then stops the provider's service by action and package, and clears the flag so
        // createConnect will build a fresh connection.
        if ((mConnection != null) && (mSvcConnected == true)) {
            Intent intent = new Intent("com.skt.o2o.wizturnagent.action.MAIN_SERVICE");
            intent.setPackage(remoteServicePackageName);

            mContext.unbindService(mConnection);
            mContext.stopService(intent);
            mSvcConnected = false;
        }
    }

    /**
     * A new ServiceConnectionImpl is built only when no connection is marked live; otherwise the
     * current one is kept.
     */
    private static void createConnect() {   // !! 반드시 unbind 후 실행 해야 !!
        if( mSvcConnected == false)
            mConnection = new ServiceConnectionImpl();
    }

    public static void doRebind(int delay) {
        // Before onCreate there is no handler, and the request is only logged.
        if( mHandler == null) {
            Log.e(TAG, "doRebind() ("+delay+") ("+mVerChkSeq+") no Handler");
            return;
        }
        try {
            mHandler.postDelayed(new svcStartRunnable(mVerChkSeq), delay);   // sequence 만 비교
        }
        catch( Exception e) {
            Log.e(TAG, "doRebind() ("+delay+") ("+mVerChkSeq+") fail:"+e.getMessage());
        }
    }

    /*
    이미 연결된 경우에만 true
     */
    public static boolean doBindService(String remoteServicePackageName) {

        // The parameter shadows the static field of the same name; null or empty means no provider
        // was found.
        if (remoteServicePackageName == null || remoteServicePackageName.length() == 0) {
            Log.e(TAG, "doBindService() no pkgName");
            return false;
        }

        if ((mConnection != null) && (mSvcConnected == true)) {           // 이미 연결 되었음
            Log.e(TAG, "doBindService() alread connected "+remoteServicePackageName);
            return true;
        }
        createConnect();

        Log.i(TAG, "doBindService() "+remoteServicePackageName + " retry="+retryBindCount);

        Intent intent = new Intent("com.skt.o2o.wizturnagent.action.MAIN_SERVICE");       // 서비스 ID
        intent.setPackage(remoteServicePackageName);
        boolean bind_status = false;
        // Request time in milliseconds since the epoch, passed along to the provider.
        intent.putExtra("reqtime", System.currentTimeMillis());

        ComponentName cn = null;
        // Binding uses flags 0, which does not create the service, so it is tried only after
        // startService found and started the component.
        if ((cn = mContext.startService(intent)) != null) {
            bind_status = mContext.bindService(intent, mConnection, 0);
        }

        // Each failed attempt increments the shared counter and retries after one second while it
        // stays at or below retryBindMax.
        if (bind_status == false) {
            retryBindCount++;
            if( retryBindCount <= retryBindMax) {
                doRebind( 1000);
            }
        }

        return false;
    }

    private static class svcStartRunnable implements Runnable {		// remote service check

        private int runSeq = 0;

        svcStartRunnable(int runSeq) {
            this.runSeq = runSeq;
        }

        @Override
        public void run() {
            // A mismatch means a newer start check ran after this retry was queued, so the stale
            // retry is dropped.
            if( runSeq == mVerChkSeq) {
                remoteServiceStart();
            }
            else {
                Log.e(TAG, "svcStartRunnable() reject("+runSeq+")("+mVerChkSeq+")");
             }
        }
    }

    /**
     * Posted by callBindComplete; delivers remoteServiceBindComplete to one client callback and
     * only logs if the call throws, for example when the client process has died.
     */
    public static class BindCompleteInfo implements Runnable {
        String pkgName = null;
        ILocalAgentCallback callback = null;

        public BindCompleteInfo(String pkgName, ILocalAgentCallback callback) {
            this.pkgName = new String( pkgName);
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                callback.remoteServiceBindComplete();
                Log.i(TAG, "remoteServiceBindComplate() call success " + pkgName);
            } catch (Exception e) {
                Log.e(TAG, "remoteServiceBindComplate() fail");
            }
        }
    }


}

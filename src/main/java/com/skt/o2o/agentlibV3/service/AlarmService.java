package com.skt.o2o.agentlibV3.service;

import android.app.IntentService;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.skt.o2o.agentlibV3.manager.CheckInManager;

/**
 * The service started by {@link AlarmReceiver} when it receives an alarm broadcast.
 * <p>It hands the intent over to the manager; when the manager is down, it releases
 * the wake lock and stops its own process.
 * 
 */
public class AlarmService extends IntentService {

    /**
     * Invoking the default <code>IntentService</code> constructor with a name for the specific
     * worker thread is mandatory. The name is useful for debugging.
     */
    public AlarmService() {
        super("AlarmService");
    }
    
	//////////////////////////////////////////////////////////////////////////////////////
    
    private static CheckInManager wm = null;
    private static boolean isProc = false;
    private static int mReqSeq = 0;
    
    /**
     * Checks if the service has been started.
     * 
     * @param context
     *          The {@link Context} that is checking.
     * @param serviceClass
     *          The <code>Class</code> of the service being checked.
     * @return
     *          <code>true</code> if the service is running, </br><code>false</code> otherwise.
     */
    public boolean isRunning(Context context, Class<? extends Service> serviceClass) {

        Intent i = new Intent(context, serviceClass);
        PendingIntent pi = PendingIntent.getService(context, 0, i, PendingIntent.FLAG_NO_CREATE);
        return pi != null;
    }
	//////////////////////////////////////////////////////////////////////////////////////

    
    /**
     * The <code>IntentService</code> calls this method from the default worker thread with
     * the intent that started the service. When this method returns, <code>IntentService</code> 
     * stops the service, as appropriate.
     */
    @Override
    protected void onHandleIntent(Intent intent1) {
    		getApplicationContext();
			int res = CheckInManager.postMessage(1, intent1);
			if(res<0) {
	 			Log.d("AlarmService", "onHandleIntent() service down !! ");
	 			AlarmReceiver.completeWakefulIntent(intent1);
	 			stopSelf();
	 			android.os.Process.killProcess(android.os.Process.myPid());
			} else {
				Log.d("AlarmService", "onHandleIntent() service running !! ");
			}
    }
    
    private Object notiObj = null;
    
}

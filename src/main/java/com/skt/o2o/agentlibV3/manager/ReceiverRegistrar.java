/*
 * Holds one process-wide repeating alarm that broadcasts a fixed action to AlarmReceiver, plus a
 * flag that start and stop set for isRegistered to report. Setting and cancelling use the same
 * PendingIntent, so cancelAlarm removes whichever schedule was set last.
 */
package com.skt.o2o.agentlibV3.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.skt.o2o.agentlibV3.service.AlarmReceiver;

/**
 * Schedules the agent's tick: an alarm that AlarmReceiver receives every interval, and notes
 * whether the manager's receivers are registered.
 */
public class ReceiverRegistrar {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built object to other
     * threads.
     */
    private static volatile ReceiverRegistrar instance = null;

    private final AlarmManager alarmManager;
    private final PendingIntent alarmIntent;
    private boolean registered = false;

    private ReceiverRegistrar(Context context) {
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.skt.o2o.wizturnagent.action.ALARM_SERVICE");
        intent.setClass(context, AlarmReceiver.class);
        // FLAG_IMMUTABLE keeps the sender from altering this intent when it fires.
        alarmIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static ReceiverRegistrar getInstance(Context context) {
        if (instance == null) {
            synchronized (ReceiverRegistrar.class) {
                if (instance == null) {
                    // The first caller's context builds the alarm manager and PendingIntent;
                    // contexts passed later are ignored.
                    instance = new ReceiverRegistrar(context);
                }
            }
        }
        return instance;
    }

    /** The next tick after interval ms, then every interval ms. */
    public void scheduleAlarm(long interval) {
        // Counts time since boot and wakes the device, e.g. an interval of 60000 fires first a
        // minute from now; setting again with this PendingIntent replaces the earlier alarm.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + interval, interval, alarmIntent);
    }

    /** The next tick after delay ms, then every interval ms. */
    public void rescheduleAlarm(int delay, int interval) {
        cancelAlarm();
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + delay, interval, alarmIntent);
    }

    public void cancelAlarm() {
        alarmManager.cancel(alarmIntent);
    }

    public void start() {
        // Only records the state; nothing here registers or unregisters a receiver.
        registered = true;
    }

    public void stop() {
        registered = false;
    }

    public boolean isRegistered() {
        return registered;
    }
}

/*
 * Helpers for presenting a beacon push. checkAppCondition inspects the running task list to decide
 * whether this app, or a package whose name contains checkApp, is in front. pushPopupEnv picks
 * sound or vibration from the ringer mode. makeNotification posts a status-bar notification built
 * from extras of the given intent.
 */
package com.renrilia.util;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.renrilia.R;

import java.util.List;

/**
 * PUSH 안내 창 사용을 위한 클래스
 */
public class BeaconPushUtil {

    /**
     * 구동조건 체크
     */
    public static boolean checkAppCondition(Context context, String checkApp) {
        // The result is true when this app is the top task, or when checkApp is not blank and the
        // top package name contains it. With checkApp "launcher" and a home screen on top, the
        // result is true even when this app is not running. The isRunningTask branch only decides
        // whether the own-package test is tried first; the checkApp test is the same in both
        // branches.
        boolean checkStatus;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if(isRunningTask(context, activityManager)) {
            if(isTopTask(context, activityManager, context.getPackageName())) {
                checkStatus = true;
            } else {
                if(!StringUtils.isEmptyOrWhiteSpace(checkApp) && isTopTask(context, activityManager, checkApp)) {
                    checkStatus = true;
                } else {
                    checkStatus = false;
                }
            }
        } else {
            if(!StringUtils.isEmptyOrWhiteSpace(checkApp) && isTopTask(context, activityManager, checkApp)) {
                checkStatus = true;
            } else {
                checkStatus = false;
            }
        }
        return checkStatus;
    }

    /**
     * 실행 중인 태스크 체크
     */
    private static boolean isRunningTask(Context context, ActivityManager activityManager) {
        boolean result = false;
        // Looks at up to 20 tasks and stops at the first whose top activity belongs to this app.
        List<ActivityManager.RunningTaskInfo> runTasks = activityManager.getRunningTasks(20);
        for(ActivityManager.RunningTaskInfo task: runTasks) {
            String packageName = task.topActivity.getPackageName();
            if(packageName.equals(context.getPackageName())) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 가장 상위 태스크 체크
     */
    private static boolean isTopTask(Context context, ActivityManager activityManager, String checkName) {
        boolean result = false;
        // Only the first entry of the list is read, so the answer depends on the top task alone.
        ActivityManager.RunningTaskInfo topTask = activityManager.getRunningTasks(1).get(0);
        String packageName = topTask.topActivity.getPackageName();
        // This app's package must match exactly; checkApp (e.g. "launcher") is a part of a package
        // name, so any home launcher counts.
        if(checkName.equals(context.getPackageName()) ? packageName.equals(checkName) : packageName.contains(checkName)) {
            result = true;
        }
        return result;
    }

    /**
     * Push 발생 시 벨소리 모드에 따라 소리/진동 재생
     */
    public static void pushPopupEnv(Context context) {

        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // Silent mode matches neither branch, so nothing plays or vibrates.
        if(mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            playPushSound(context);
        } else if(mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
            playVibrator(context);
        }

    }

    /**
     * 알림 창 실행 시 노출되는 소리 재생
     */
    private static void playPushSound(Context context) {
        SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundPool.play(sampleId, 1.0f, 1.0f, 0, 0, 1.0f);
            }
        });
        soundPool.release();
        // Normal ringer mode therefore also vibrates, through the same 500 ms call used in vibrate
        // mode.
        playVibrator(context);
    }

    /**
     * 알림 창 실행 시 진동
     */
    private static void playVibrator(Context context) {
        Vibrator vibratorPlayer = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // A single 500 millisecond pulse; this requires the VIBRATE permission.
        vibratorPlayer.vibrate(500);
    }

    /**
     * 알림상태 창 생성
     */
    public static void makeNotification(Context context, Intent intent) {

        PendingIntent mPendingIntent;

        // Request code 0 is used in both branches. FLAG_UPDATE_CURRENT replaces the extras of a
        // matching pending intent that already exists, while FLAG_ONE_SHOT lets the pending intent
        // fire only once.
        if(intent.getBooleanExtra("beaconNextStatus", false)) {
            mPendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            mPendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        }

        // Ticker and title both come from beaconNotiTitle and the text from beaconNotiContent. A
        // tap opens the intent and removes the notification.
        NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(intent.getStringExtra("beaconNotiTitle"))
                .setContentTitle(intent.getStringExtra("beaconNotiTitle"))
                .setContentText(intent.getStringExtra("beaconNotiContent"))
                .setAutoCancel(true)
                .setContentIntent(mPendingIntent)
                .setDefaults(Notification.DEFAULT_VIBRATE);


        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 700 means each new notification replaces the previous one instead of
        // stacking.
        mNotificationManager.notify(700, notiBuilder.build());
    }

}

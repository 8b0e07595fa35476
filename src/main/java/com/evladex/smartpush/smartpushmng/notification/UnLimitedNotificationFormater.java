/*
 * Hands out ever-increasing notification ids from a static counter shared by all instances, saving
 * it to preferences after each advance or reset, so each push gets a new id.
 */
package com.evladex.smartpush.smartpushmng.notification;

import android.content.Context;
import android.content.Intent;

import com.evladex.smartpush.util.Preferences;

//항상 새로운 노티피케이션처리하는 포맷
public class UnLimitedNotificationFormater implements NotificationFormater{
    private static int mNotiNum = 1;

    @Override
    public int getNotiNum(Intent intent, Context context) {
        Preferences pref = new Preferences(context);

        if (context == null){
            return mNotiNum;
        }
        int id = pref.getNotiIdNumber();
        // A stored -1 means no saved id, so the in-memory counter is used.
        if(id != -1){
            mNotiNum = id;
        }
        return mNotiNum;
    }

    @Override
    public void afterGetNotinum(Context context) {
        Preferences pref = new Preferences(context);
        increaseNotiNum(pref);
        saveNotiNum(mNotiNum, context);
    }

    @Override
    public void cancleNotiNum(Context context) {
        cancleNotinumber();
        saveNotiNum(mNotiNum, context);
    }

    private static void increaseNotiNum(Preferences pref){
        // There is no upper bound: 4 becomes 5, while zero or a negative value restarts at 1.
        if (mNotiNum <= 0){
            mNotiNum = 1;
        } else {
            mNotiNum += 1;
        }
    }

    private static void cancleNotinumber(){
        mNotiNum = 1;
    }

    private void saveNotiNum(int id, Context context){
        if (context != null) {
            Preferences pref = new Preferences(context);
            pref.setNotiIdNumber(id);
        }
    }
}

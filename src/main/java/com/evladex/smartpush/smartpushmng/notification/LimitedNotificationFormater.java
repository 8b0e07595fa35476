/*
 * Hands out notification ids that cycle from 1 up to the stored maximum, keeping the current id in
 * a static field shared by all instances and saving it to preferences after each advance or reset.
 */
package com.evladex.smartpush.smartpushmng.notification;

import android.content.Context;
import android.content.Intent;

import com.evladex.smartpush.util.Preferences;

/**
 * 행번호를 1부터 최대 개수까지 순차적으로 사용하는 기능
 */
public class LimitedNotificationFormater implements NotificationFormater{
    private static int mNotiNum = 1;

    @Override
    public int getNotiNum(Intent intent, Context context){
        Preferences pref = new Preferences(context);

        if (context == null){
            return mNotiNum;
        }

        int id = pref.getNotiIdNumber();
        int maxCount = pref.getNotiMaxCount();

        // A stored -1 means no saved id, so the in-memory value is kept; a stored id above the
        // maximum restarts at 1, e.g. max 5 and stored 7 gives 1.
        if(id != -1){
            //저장된 인덱스 번호가 있으면 변경
            mNotiNum = id;
        }
        if (id > maxCount){
            mNotiNum = 1;
        }
        return mNotiNum;
    }

    @Override
    public void afterGetNotinum(Context context){
        Preferences pref = new Preferences(context);
        increaseNotiNum(pref);
        saveNotiNum(mNotiNum, context);
    }

    @Override
    public void cancleNotiNum(Context context){
        cancleNotinumber();
        saveNotiNum(mNotiNum, context);
    }

    private static void increaseNotiNum(Preferences pref){
        int maxCount = pref.getNotiMaxCount();
        // Wraps at the maximum: with max 5, id 5 becomes 1 while id 3 becomes 4; zero or negative
        // ids also restart at 1.
        if (mNotiNum <= 0 || mNotiNum >= maxCount){
            mNotiNum = 1;
        }else{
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

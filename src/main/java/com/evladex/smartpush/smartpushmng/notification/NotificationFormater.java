/*
 * Contract for numbering notifications: getNotiNum gives an id, afterGetNotinum advances the
 * counter, cancleNotiNum resets it.
 */
package com.evladex.smartpush.smartpushmng.notification;

import android.content.Context;
import android.content.Intent;

public interface NotificationFormater {
    int getNotiNum(Intent intent, Context context);
    void afterGetNotinum(Context context);
    void cancleNotiNum(Context context);
}

/*
 * A static helper that builds an AlertDialog on the given Activity with an optional title, a
 * message and a single button labelled by NEGATIVE_BUTTON_TEXT, and shows it at once.
 */
package com.renrilia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.renrilia.util.StringUtils;

public class AlertMessage {
    private static String NEGATIVE_BUTTON_TEXT = "확인";
    public static String TITLE_CHECK_NETWORK = "네트워크 확인";
    public static String TITLE_CHECK_CERT = "인증방식 확인";
    public static String TITLE_ERROR_OCCUR = "에러발생";
    public static String TITLE_LOGIN_FAIL = "로그인실패";
    public static String MESSAGE_NETWORK_REQUEST_FAIL = "네트워크 요청이 실패 하였습니다.";
    public static String MESSAGE_LOGIN_REQUEST_FAIL = "로그인 요청이 실패하였습니다.";

    /**
     * The title is left out when StringUtils.isEmpty reports it empty; with a null listener the
     * button still closes the dialog, as AlertDialog buttons dismiss by default.
     */
    public static void show(Activity activity, String title, String message,DialogInterface.OnClickListener listener) {

        AlertDialog.Builder Dialog = new AlertDialog.Builder(activity);

        if (!StringUtils.isEmpty(title)) {
            Dialog.setTitle(title);
        }
        Dialog.setMessage(message);
        Dialog.setNegativeButton(NEGATIVE_BUTTON_TEXT,listener);
        Dialog.show();
    }

}

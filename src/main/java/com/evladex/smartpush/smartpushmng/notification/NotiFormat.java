/*
 * Maps a format name to a new NotificationFormater: the limited and option-code names pick their
 * formatters, while the unlimited name, any unknown name and null all give the unlimited one.
 */
package com.evladex.smartpush.smartpushmng.notification;

public class NotiFormat {
    public static final String NOTI_FORMAT_LIMITED = "notificationLimited";
    public static final String NOTI_FORMAT_UNLIMITED = "notificationUnlimited";
    public static final String NOTI_FORMAT_OPTION_CODE = "notifIcationOptionCode";

    public static NotificationFormater getNotificationFormater(String notiFormatName){
        // Calling equals on the constant keeps a null name from throwing.
        if (NOTI_FORMAT_UNLIMITED.equals(notiFormatName)){
            return (new UnLimitedNotificationFormater());
        } else if (NOTI_FORMAT_LIMITED.equals(notiFormatName)) {
            return (new LimitedNotificationFormater());
        } else if (NOTI_FORMAT_OPTION_CODE.equals(notiFormatName)){
            return (new OptionCodeNotificationFormater());
        } else {
            return (new UnLimitedNotificationFormater());
        }
    }
}

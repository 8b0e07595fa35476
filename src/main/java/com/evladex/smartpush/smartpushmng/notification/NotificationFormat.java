/*
 * Lists the three numbering modes, each tied to a fixed integer from 1 to 3.
 */
package com.evladex.smartpush.smartpushmng.notification;

/**
 * 행번호 부여 방식 선택
 */
public enum NotificationFormat {
    LIMITED(1),
    UNLINITED(2),
    OPTION_CODE(3);

    private int type;

    NotificationFormat(int type){
        this.type = type;
    }

    public int getType(){
        return type;
    }
}

/*
 * Holds a popup notice's index and link url, both plain strings.
 */
package com.renrilia.data;

public class NoticePopupData {
    public String idx;
    public String linkurl;
}

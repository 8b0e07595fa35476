/*
 * One timeline banner: web and app image and link variants, string flags and dates, plus an
 * EVENT_TYPE.
 */
package com.renrilia.data;

public class TimelineData {

    /**
     * The inline numbers 1 to 4 differ from the ordinals: STORE.ordinal() is 0 and EVENT's is 3,
     * and TOTAL, the last of six constants, has ordinal 5.
     */
    public enum EVENT_TYPE{
        STORE,			//신규매장	1
        MOBILE,		//신규모바일	2
        CULTURE,	//신규문화	3
        EVENT,		//HP이벤트	4
        NONE,	//이벤트 없음
        TOTAL
    }

    public String idx;
    public String bannertitle;
    public String imgpathweb;
    public String imgpathapp;
    public String category;
    public String startdate;
    public String enddate;
    public String linktype;
    public String linkurlweb;
    public String linkurlapp;
    public String applyyn;
    public String testyn;
    public String targetyn;
    public EVENT_TYPE type;
    public String devicetype;
}

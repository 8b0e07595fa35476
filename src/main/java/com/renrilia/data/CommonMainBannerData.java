/*
 * One banner's index, title, image path, link url or page, and start and end dates, all strings.
 */
package com.renrilia.data;

public class CommonMainBannerData {
    public String idx;
    public String bannertitle;
    public String imgpath;
    public String linkurl;
    public String linkpage;
    public String startdate;
    public String enddate;
}

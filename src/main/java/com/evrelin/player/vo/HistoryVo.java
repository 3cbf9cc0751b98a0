/*
 * One history entry; besides the usual content fields it carries seq and updatetime as strings.
 */
package com.evrelin.player.vo;

public class HistoryVo {
    public String contentid;
    public String desc;
    public String image;
    public String pcounts;
    public String seq;
    public String title;
    public String type;
    public String updatetime;
    public int wanjie;
}

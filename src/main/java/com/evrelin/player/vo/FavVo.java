/*
 * One favourite entry holding contentid, title, image, type, pcounts, desc and an int wanjie.
 */
package com.evrelin.player.vo;

public class FavVo {
    public String contentid;
    public String title;
    public String image;
    public String type;
    public String pcounts;
    public String desc;
    public int wanjie;
}

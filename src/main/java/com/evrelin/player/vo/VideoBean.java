/*
 * Content entry with a url alongside title, image, pcounts, desc, type and an int wanjie.
 */
package com.evrelin.player.vo;

public class VideoBean {
    public String contentid;
    public String title;
    public String image;
    public String pcounts;
    public String desc;
    public int wanjie;
    public String type;
    public String url;
}

/*
 * Serializable drawer item with id, contentid, title, desc, image, type, pcounts and lianzai as
 * strings, and wanjie as an int.
 */
package com.evrelin.player.vo;

import java.io.Serializable;

public class HomeBean implements Serializable {
    private static final long serialVersionUID = -9039231859776241812L;
    public String id;
    public String title;
    public String desc;
    public String image;
    public String type;
    public String pcounts;
    public String lianzai;
    public int wanjie;
    public String contentid;
}

/*
 * Serializable banner entry whose id, image, type, url, contentid and title are all strings.
 */
package com.evrelin.player.vo;

import java.io.Serializable;

public class BannerBean implements Serializable {
    private static final long serialVersionUID = -7389130277567315306L;
    public String id;
    public String image;
    public String type;
    public String url;
    public String contentid;
    public String title;
}

/*
 * Serializable hot entry with id, image, type, url and title as strings and an int catid.
 */
package com.evrelin.player.vo;

import java.io.Serializable;

public class HotBean implements Serializable {
    private static final long serialVersionUID = 1659095423964498472L;
    public String id;
    public String image;
    public String type;
    public String url;
    public String title;
    public int catid;
}

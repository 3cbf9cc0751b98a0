/*
 * Serializable pair of a category name and its int catid.
 */
package com.evrelin.player.vo;

import java.io.Serializable;

public class CategoryBean implements Serializable {
    private static final long serialVersionUID = -2230288159937545427L;
    public String name;
    public int catid;
}

/*
 * Holds a status, a code and a success payload. The payload carries an int total and a list of
 * items, each with image, type, title and an int catid.
 */
package com.evrelin.player.vo;

import java.util.ArrayList;

public class AutoData {
    public String status;
    public String code;
    public AutoDataResult success;

    public class AutoDataResult {
        public int total;
        public ArrayList<Item> item;

        public class Item {
            public String image;
            public String type;
            public String title;
            public int catid;
        }
    }
}

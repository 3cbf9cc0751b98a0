/*
 * Holds a status, a code and a success payload with total kept as a string. Its items carry
 * contentid, title, image, type, pcounts and desc as strings and wanjie as an int.
 */
package com.evrelin.player.vo;

import java.util.ArrayList;

public class RankData {
    public String status;
    public String code;
    public RankDataResult success;

    public class RankDataResult {
        public String total;

        public ArrayList<Item> item;

        public class Item {
            public String contentid;
            public String title;
            public String image;
            public String type;
            public String pcounts;
            public String desc;
            public int wanjie;
        }
    }
}

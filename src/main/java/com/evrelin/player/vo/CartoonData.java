/*
 * Holds a status, a code and a success payload describing one collection by id, name, image, desc
 * and share fields, plus its item list. Each item keeps pcounts as a string but wanjie as an int.
 */
package com.evrelin.player.vo;

import java.util.ArrayList;

public class CartoonData {
    public String status;
    public String code;
    public CartoonDataResult success;

    public class CartoonDataResult {
        public String id;
        public String name;
        public String image;
        public String desc;
        public String shareimage;
        public String shareurl;

        public ArrayList<CartoonItem> item;

        public class CartoonItem {
            public String contentid;
            public String title;
            public String pcounts;
            public int wanjie;
            public String image;
            public String type;
            public String desc;
        }
    }
}

/*
 * Holds a status, a code and a success payload with a string total and entries of id, title, url,
 * image, type and desc.
 */
package com.evrelin.player.vo;

import java.util.ArrayList;

public class SpecialData {
    public String status;
    public String code;
    public SpecialDataResult success;

    public class SpecialDataResult {
        public String total;

        public ArrayList<SpecItem> item;

        public class SpecItem {
            public String id;
            public String title;
            public String url;
            public String image;
            public String type;
            public String desc;
        }
    }

}

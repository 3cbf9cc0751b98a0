/*
 * Holds a status, a code and a success payload describing one title. The payload holds text and
 * share fields, an adinfo block with url, image and int width and height, and a list of related
 * items. It also holds a juji list whose entries carry an int seq, a url and a typeid.
 */
package com.evrelin.player.vo;

import java.util.ArrayList;

public class IntroduceData {
    public String status;
    public String code;
    public IntroduceDataResult success;

    public class IntroduceDataResult {
        public String product;
        public String contentid;
        public String title;
        public String age;
        public String leixing;
        public String content;
        public String counts;
        public String shareurl;
        public String image;
        public String desc;
        public String shareimage;
        public String pcounts;
        public int wanjie;

        public AdinfoResult adinfo;

        public class AdinfoResult {
            public String url;
            public String image;
            public int width;
            public int height;
        }

        public ArrayList<ItemResult> item;

        public class ItemResult {
            public String contentid;
            public String title;
            public String pcounts;
            public int wanjie;
            public String image;
            public String type;
            public String desc;
        }

        public ArrayList<jujiResult> juji;

        public class jujiResult {
            public String type;
            public String contentid;
            public int seq;
            public String url;
            public String typeid;
        }

        /**
         * Maps a row of three to its first item index, so row 0 gives 0 and row 1 gives 3. It is
         * not bounded by the list size.
         */
        public int location(int position) {
            return position * 3;
        }
    }

}

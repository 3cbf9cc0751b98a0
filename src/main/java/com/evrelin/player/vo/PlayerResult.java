/*
 * Holds a success payload with no status or code. It carries title details with its own int seq
 * and seqimage, a url and an ad block. It also carries a Recommend item list, a juji list of
 * SerisBean entries each with a seq and url, and two VideoBean lists, rebo and zhuanti.
 */
package com.evrelin.player.vo;

import java.util.ArrayList;

public class PlayerResult {
    public PlayerResultSuccess success;

    public class PlayerResultSuccess {
        public String product;
        public String contentid;
        public String title;
        public String age;
        public String leixing;
        public String content;
        public String shareurl;
        public String image;
        public String desc;
        public String country;
        public String shareimage;
        public String pcounts;
        public int wanjie;
        public String seqimage;
        /**
         * A single seq for the payload, separate from the seq on each juji entry.
         */
        public int seq;
        public String language;

        public AdData adinfo;

        public class AdData {
            public String url;
            public String image;
            public int width;
            public int height;
        }

        public ArrayList<Recommend> item;

        public class Recommend {
            public String contentid;
            public String title;
            public String pcounts;
            public int wanjie;
            public String image;
            public String type;
            public String desc;
        }

        public ArrayList<SerisBean> juji;

        public class SerisBean {
            public String type;
            public String contentid;
            public int seq;
            public String url;
            public String typeid;
        }

        public String url;
        public ArrayList<VideoBean> rebo;
        public ArrayList<VideoBean> zhuanti;

        /**
         * Maps a row of three to the index of its first entry, so row 2 gives 6; the result is not
         * checked against any list size.
         */
        public int location(int position) {
            return position * 3;
        }
    }
}

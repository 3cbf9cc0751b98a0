/*
 * Holds a success payload with a string total and two lists of the same Bean shape, item and tj.
 * Each Bean holds content fields with an int wanjie.
 */
package com.evrelin.player.vo;

import java.util.ArrayList;

public class SerchResult {
    public SerchResultSuccess success;

    public class SerchResultSuccess {
        public String total;

        public ArrayList<Bean> item;

        public class Bean {
            public String contentid;
            public String title;
            public String image;
            public String type;
            public String pcounts;
            public String desc;
            public int wanjie;
        }

        public ArrayList<Bean> tj;
    }

}

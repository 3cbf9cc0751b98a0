/*
 * Holds a status, a code and a success payload of items, and lays those items out in rows of
 * three. getCount gives the row count and location gives the index of a row's first item.
 */
package com.evrelin.player.vo;

import java.util.ArrayList;

public class ClassicData {
    public String status;
    public String code;
    public ClassicDataResult success;

    public class ClassicDataResult {
        public String total;
        public ArrayList<ClassicItem> item;

        public class ClassicItem {
            public String contentid;
            public String title;
            public String image;
            public String type;
            public String pcounts;
            public String desc;
            public int wanjie;
        }

        /**
         * Rounds up: 7 items make 2 full rows and 1 leftover, so 3 rows. A null list gives 0.
         */
        public int getCount() {
            int count = 0;
            if (item != null) {
                int fullRows = item.size() / 3;
                int rest = item.size() % 3;
                if (rest > 0) {
                    count = fullRows + 1;
                } else {
                    count = fullRows;
                }
            }
            return count;
        }

        /**
         * Row 2 starts at item 6. There is no bounds check, and the last row may hold fewer than
         * three items.
         */
        public int location(int position) {
            return position * 3;
        }
    }
}

/*
 * Holds a status, a code and a success payload with an int total, a list of filter groups and a
 * list of items. Each filter group has a key, a name and show options of id and name. The items
 * are laid out in rows of three: getCount counts the rows and location maps a row to its first
 * item.
 */
package com.evrelin.player.vo;

import java.util.ArrayList;

public class ClassifyData {
    public String status;
    public String code;
    public ClassifyDataResult success;

    public class ClassifyDataResult {
        public int total;

        public ArrayList<FileterDataResult> list;

        public class FileterDataResult {
            public String key;
            public String name;
            public ArrayList<Show> show;

            public class Show {
                public String id;
                public String name;
            }
        }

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

        /**
         * Row count rounded up: 4 items make 1 full row and 1 leftover, so 2 rows. A null item
         * list gives 0.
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
         * Returns the index of a row's first item, so row 1 gives 3; it is not checked against the
         * list size.
         */
        public int location(int position) {
            return position * 3;
        }
    }
}

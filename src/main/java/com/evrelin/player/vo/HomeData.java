/*
 * Holds the home response and flattens its drawers into one numbered sequence of rows. getCount
 * walks the drawers in order and stamps each with the half-open row range [start, end) it covers.
 * It must therefore run before getPos and getItemViewType, which read those stamps to find the
 * drawer that owns a row. A drawer whose act is "katong" takes one row; any other drawer takes one
 * row per three items, rounded up.
 */
package com.evrelin.player.vo;

import android.text.TextUtils;

import com.evrelin.player.Logger;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeData implements Serializable {
    private static final long serialVersionUID = 2638309932620973275L;
    public String status;
    public String code;
    public HomeDataResult success;

    /**
     * Every nested class is a non-static inner class that is also Serializable. Serializing one
     * also serializes its enclosing instance, which every enclosing class here allows by being
     * Serializable too.
     */
    public class HomeDataResult implements Serializable {
        private static final long serialVersionUID = -8002739010166243088L;
        public ArrayList<BannerBean> banner;
        public CategoryBean category;
        public ArrayList<Item> drawer;
        public ArrayList<HotBean> hot;

        public Serach search;

        public class Serach implements Serializable {
            private static final long serialVersionUID = -975213613270659039L;
            public String title;
        }

        public class Item implements Serializable {
            private static final long serialVersionUID = -2285433809693222793L;
            public String act;
            public String name;
            public String image;
            /**
             * start and end are written by getCount, with end exclusive. Until it runs both stay
             * 0, so no position matches and lookups find nothing.
             */
            public int start;
            public int end;
            public MoreResult more;

            public ArrayList<HomeBean> item;


            public class MoreResult implements Serializable {
                private static final long serialVersionUID = -5233798665781852903L;
                public String name;
                public int catid;

                public ArrayList<FilterResult> filter;

                public class FilterResult implements Serializable {
                    private static final long serialVersionUID = 6974970281628182228L;
                    public String key;
                    public String value;
                }
            }

        }

        public int getCount() {
            int count = 0;
            if (drawer != null) {
                for (int i = 0; i < drawer.size(); i++) {
                    if (!TextUtils.equals(drawer.get(i).act, "katong")) {
                        drawer.get(i).start = count;
                        // (size + 2) / 3 is size / 3 rounded up. For example, 7 items give 3 rows
                        // and 6 give 2. With 0 items start equals end, so the drawer owns no row.
                        drawer.get(i).end = count + (drawer.get(i).item.size() + 2) / 3;
                        Logger.d("test1", "getCount i = " + i + " start = " + drawer.get(i).start + " end = " + drawer.get(i).end);
                        count += (drawer.get(i).item.size() + 2) / 3;
                    } else {
                        // A katong drawer takes exactly one row whatever its item count, so getPos
                        // always reports pos 0 for it.
                        drawer.get(i).start = count;
                        drawer.get(i).end = count + 1;
                        Logger.d("test1", "getCount i = " + i + " start = " + drawer.get(i).start + " end = " + drawer.get(i).end);
                        count++;
                    }
                }
            }
            // Example: drawers of 5 items, katong, then 3 items get ranges [0,2), [2,3) and [3,4),
            // so the total is 4.
            return count;
        }

        /**
         * Returned by getPos: the owning drawer, its item list, and pos, the index within that
         * list of the row's first item.
         */
        public class HomeGetResult implements Serializable {
            private static final long serialVersionUID = 2768875779098972699L;
            public ArrayList<HomeBean> list;
            public int pos;
            public Item item;
        }

        public HomeGetResult getPos(final int position) {
            HomeGetResult result = null;
            if (drawer != null) {
                for (int i = 0; i < drawer.size(); i++) {
                    // The first drawer whose range holds the position wins. In the example above,
                    // position 1 falls in the first drawer and gives pos (1 - 0) * 3 = 3.
                    if (drawer.get(i).start <= position && drawer.get(i).end > position) {
                        result = new HomeGetResult();
                        result.item = drawer.get(i);
                        result.list = drawer.get(i).item;
                        result.pos = (position - drawer.get(i).start) * 3;
                        break;
                    }
                }
            }
            // Null when drawer is null, when no range holds the position, or when getCount has not
            // stamped the ranges yet.
            return result;
        }

        /**
         * Returns 1 for the row of a katong drawer and 0 for every other row, including positions
         * no drawer covers.
         */
        public int getItemViewType(final int position) {
            if (drawer != null) {
                for (int i = 0; i < drawer.size(); i++) {
                    if (position >= drawer.get(i).start && position < drawer.get(i).end) {
                        return TextUtils.equals(drawer.get(i).act, "katong") ? 1
                                : 0;
                    }
                }
            }
            return 0;
        }
    }

}

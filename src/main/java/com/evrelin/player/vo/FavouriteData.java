/*
 * Holds a status, a code and a success payload of FavVo entries. location maps a row of three to
 * its first entry, so row 2 gives 6.
 */
package com.evrelin.player.vo;

import java.util.ArrayList;

public class FavouriteData {
    public String status;
    public String code;
    public FavouriteResult success;

    public class FavouriteResult {

        public int total;
        public ArrayList<FavVo> item;

        public int location(int position) {
            return position * 3;
        }
    }

}

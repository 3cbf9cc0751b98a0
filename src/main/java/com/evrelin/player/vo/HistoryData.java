/*
 * Holds a status, a code and a success payload of an int total and a list of HistoryVo entries.
 */
package com.evrelin.player.vo;

import java.util.ArrayList;

public class HistoryData {
    public String status;
    public String code;
    public HistoryResult success;

    public class HistoryResult {
        public int total;
        public ArrayList<HistoryVo> item;
    }
}

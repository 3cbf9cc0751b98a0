/*
 * Builds a payload from an array of strings. form sets total to the array length and adds one Bean
 * per string, in array order. success and its item list start non-null, so form can add to them
 * directly.
 */
package com.evrelin.player.vo;

import java.util.ArrayList;

public class SerchHistoryBean {
    public SerchSuccess success = new SerchSuccess();

    public static SerchHistoryBean form(String[] list) {
        SerchHistoryBean bean = new SerchHistoryBean();
        bean.success.total = list.length;
        for (String str : list) {
            // Bean is an inner class, so it is created through the existing success instance.
            SerchSuccess.Bean item = bean.success.new Bean();
            item.title = str;
            bean.success.item.add(item);
        }
        return bean;
    }

    public class SerchSuccess {
        public String name;
        public int total;
        public ArrayList<Bean> item = new ArrayList<Bean>();

        public class Bean {
            public String title;
        }
    }
}

/*
 * Holds a success payload pairing a user's uid, level, totalexp and currentexp, all strings, with
 * a collect list of FavVo entries.
 */
package com.evrelin.player.vo;

import java.util.ArrayList;

public class UserDataResult {

    public UserDataSuccess success;

    public class UserDataSuccess {

        public User user;

        public class User {
            public String uid;
            public String level;
            public String totalexp;
            public String currentexp;
        }

        public ArrayList<FavVo> collect;

    }
}

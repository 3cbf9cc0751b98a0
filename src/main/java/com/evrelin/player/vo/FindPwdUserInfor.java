/*
 * Holds a status, a code and a success payload of account details: an int uid, string fields and
 * whether a password is set.
 */
package com.evrelin.player.vo;

public class FindPwdUserInfor {
    public String status;
    public String code;
    public FindPwdUserInforResult success;

    public class FindPwdUserInforResult {
        public int uid;
        public String day;
        public String sex;
        public String tel;
        public String bbsex;
        public String bbday;
        public boolean isSetPassword;
    }

}

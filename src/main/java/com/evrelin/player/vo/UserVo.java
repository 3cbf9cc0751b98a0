/*
 * Account details: an int uid, string profile fields including user_img, and whether a password is
 * set.
 */
package com.evrelin.player.vo;

public class UserVo {
    public int uid;
    public String tel;
    public String name;
    public String email;
    public String sex;
    public String day;
    public String bbsex;
    public String bbday;
    public String user_img;

    public boolean isSetPassword;
}

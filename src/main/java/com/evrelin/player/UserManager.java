/*
 * Keeps the logged-in user as a lazily created singleton backed by UtilSPutil storage. The
 * constructor restores the user from JSON stored under "USER", setUserVo saves it there and under
 * "userid", and exitLogin blanks both keys. isLogin checks only the in-memory object.
 */
package com.evrelin.player;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evrelin.player.util.UtilSPutil;
import com.evrelin.player.vo.UserVo;

/**
 * 用户登录管理类
 *
 */
public class UserManager {
    
    static UserManager userManager;
    
    UserVo userVo ;
    
    public static UserManager getInstences(){
        if(userManager == null){
            userManager = new UserManager();
        }
        return userManager;
    }
    
    private UserManager(){
        // BaseApplication.context must be set before the first getInstences call, because the
        // stored user is read here.
        String userString = UtilSPutil.getInstance(BaseApplication.context).getString("USER");
        // An empty string, as written by exitLogin, leaves userVo null, so isLogin returns false.
        if(!TextUtils.isEmpty(userString)){
            userVo = JSON.parseObject(userString, UserVo.class);
        }
    }

    public UserVo getUserVo() {
        return userVo;
    }

    public void setUserVo(UserVo userVo) {
        this.userVo = userVo;
        // userVo must not be null here, because its uid is read. The id is stored as text next to
        // the full JSON copy.
        UtilSPutil.getInstance(BaseApplication.context).setString("userid", userVo.uid+"");
        UtilSPutil.getInstance(BaseApplication.context).setString("USER", JSON.toJSONString(userVo));
    }
    
    public void exitLogin(){
        // Clearing the field and both keys keeps memory and storage in step, so a later restart
        // also finds no user.
        userVo = null;
        UtilSPutil.getInstance(BaseApplication.context).setString("userid", "");
        UtilSPutil.getInstance(BaseApplication.context).setString("USER", "");
    }
    
    public boolean isLogin(){
        if(userVo != null){
            return true;
        }
        return false;
    }
}

/*
 * Builds the request URLs for the app's HTTP API as plain strings; nothing here sends a request.
 * Each static method starts from DOMIN and a "v1.0/<script>.php?" path, then appends its own query
 * parameters and two shared ones. The first is _t_, the current time in whole seconds. The second
 * is _s_, an MD5 digest from UtilMD5Encryption of the script path, that time, a literal salt and a
 * uid. The methods share no state, so they can be called in any order, but because _t_ comes from
 * the clock, calls in different seconds give different URLs for the same arguments.
 */
package com.evrelin.player;

import android.content.Context;

import com.evrelin.player.util.UtilMD5Encryption;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 请求URL构造
 * 
 */
public class URLContainer {

	/** api网站域名 */
	public static final String DOMIN = "http://app.videoapp.example/ceshi/";


	/**
	 * 首页前端嵌套的URL
	 * @return
	 */
	public static String getHomeUrl(Context context,String catid){

		StringBuffer mBuffer = new StringBuffer();
		mBuffer.append(DOMIN);
		mBuffer.append("v1.0/index.php?");
		// catid is concatenated without encoding, so the caller must pass text that is already
		// valid in a query string.
		mBuffer.append("catid="+catid);
		String uid="";
		// Integer division drops the milliseconds: a clock reading of 1234567 ms gives _t_ =
		// "1234". The same string is both signed and sent, so both must come from this one
		// variable.
		String _t_=System.currentTimeMillis()/1000+"";
		// The signed text is the script path, a colon, the seconds, a colon, the literal SIGN_SALT
		// and then the uid. With an empty uid and _t_ "1234" it is "/index.php:1234:SIGN_SALT".
		// The path here must name the same script as the URL above, or the digest will not match
		// that endpoint.
		String _s_="/index.php:"+_t_+":SIGN_SALT"+uid;
		// Only the digest is placed in the URL; the salt text itself is never appended.
		mBuffer.append("&_s_="+UtilMD5Encryption.getMd5Value(_s_));
		mBuffer.append("&_t_="+_t_);
		return mBuffer.toString();
	}

	/**
	 * 启动页广告
	 * @return
	 */
	public static String getStartUrl(Context context){
		StringBuffer mBuffer = new StringBuffer();
		mBuffer.append(DOMIN);
		// No parameter is appended before the signature, so the query right after the question
		// mark begins with "&_s_".
		mBuffer.append("v1.0/qidong.php?");
	
		String uid="";
		String _t_=System.currentTimeMillis()/1000+"";
		String _s_="/qidong.php:"+_t_+":SIGN_SALT"+uid;
		mBuffer.append("&_s_="+UtilMD5Encryption.getMd5Value(_s_));
		mBuffer.append("&_t_="+_t_);

		return mBuffer.toString();
	}

	
	
	/**
	 * 排行榜
	 * @return
	 */
	public static String getRankUrl(Context context,String h_type,int page){
		StringBuffer mBuffer = new StringBuffer();
		mBuffer.append(DOMIN);
		mBuffer.append("v1.0/paihang.php?");
		// catid is fixed at 36 here rather than taken from the caller, and h_type and page are
		// appended without encoding.
		mBuffer.append("catid=36");
		mBuffer.append("&h_type="+h_type);
		mBuffer.append("&page="+page);
		String uid="";
		String _t_=System.currentTimeMillis()/1000+"";
		String _s_="/paihang.php:"+_t_+":SIGN_SALT"+uid;
		mBuffer.append("&_s_="+UtilMD5Encryption.getMd5Value(_s_));
		mBuffer.append("&_t_="+_t_);

		return mBuffer.toString();
	}
	
	/**
	 * 专题
	 * @return
	 */
	public static String getSpecialUrl(Context context,int page){
		StringBuffer mBuffer = new StringBuffer();
		mBuffer.append(DOMIN);
		mBuffer.append("v1.0/zhuanti.php?");
		// The same fixed catid of 36 is used here, followed by the caller's page number.
		mBuffer.append("catid=36");
		mBuffer.append("&page="+page);
		String uid="";
		String _t_=System.currentTimeMillis()/1000+"";
		String _s_="/zhuanti.php:"+_t_+":SIGN_SALT"+uid;
		mBuffer.append("&_s_="+UtilMD5Encryption.getMd5Value(_s_));
		mBuffer.append("&_t_="+_t_);
		return mBuffer.toString();
	}
	/**
	 * 经典
	 * @return
	 */
	public static String getClassicUrl(Context context,int page){
		StringBuffer mBuffer = new StringBuffer();
		mBuffer.append(DOMIN);
		mBuffer.append("v1.0/jingdian.php?");
		mBuffer.append("catid=36");
		mBuffer.append("&page="+page);
		String uid="";
		String _t_=System.currentTimeMillis()/1000+"";
		String _s_="/jingdian.php:"+_t_+":SIGN_SALT"+uid;
		mBuffer.append("&_s_="+UtilMD5Encryption.getMd5Value(_s_));
		mBuffer.append("&_t_="+_t_);

		return mBuffer.toString();
	}
	
	
	
	/**
	 * 筛选分类
	 * @return
	 */
	public static String getClassifyUrl(Context context){
		StringBuffer mBuffer = new StringBuffer();
		mBuffer.append(DOMIN);
		// Like the start URL, nothing precedes the signature, so the query opens with "&_s_".
		mBuffer.append("v1.0/fenlei.php?");

		String uid="";
		String _t_=System.currentTimeMillis()/1000+"";
		String _s_="/fenlei.php:"+_t_+":SIGN_SALT"+uid;
		mBuffer.append("&_s_="+UtilMD5Encryption.getMd5Value(_s_));
		mBuffer.append("&_t_="+_t_);

		return mBuffer.toString();
	}


	/**
	 * 筛选列表参数拼接
	 * @param context
	 * @param catid
	 * @return
	 */
	public static String getClassifyListUrl(Context context,int catid,String shaixuan,int page){
		StringBuffer mBuffer = new StringBuffer();
		mBuffer.append(DOMIN);
		mBuffer.append("v1.0/shaixuan.php?");
		mBuffer.append("catid="+catid);
		mBuffer.append("&page="+page);
		// shaixuan is appended exactly as given, with no separator added, so each parameter it
		// carries needs its own leading "&" and must already be encoded.
		mBuffer.append(shaixuan);
		String uid="";
		String _t_=System.currentTimeMillis()/1000+"";
		String _s_="/shaixuan.php:"+_t_+":SIGN_SALT"+uid;
		mBuffer.append("&_s_="+UtilMD5Encryption.getMd5Value(_s_));
		mBuffer.append("&_t_="+_t_);
		return mBuffer.toString();
	}


	

	/**
	 * 用户反馈
	 * @return
	 */
	public static String getUserFeedBackUrl(Context context,String tel, String desc){
		StringBuffer mBuffer = new StringBuffer();
		mBuffer.append(DOMIN);
		mBuffer.append("v1.0/fankui.php?");
		mBuffer.append("act=add");
		try {
			// tel and desc are percent-encoded as UTF-8, so spaces and non-ASCII text survive in
			// the query string.
			mBuffer.append("&tel="+URLEncoder.encode(tel, "UTF-8"));
			mBuffer.append("&desc="+URLEncoder.encode(desc, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run. If it
			// did, the URL would still be built, lacking the parameter that failed and any after
			// it.
			e.printStackTrace();
		}

		String uid="";
		String _t_=System.currentTimeMillis()/1000+"";
		String _s_="/fankui.php:"+_t_+":SIGN_SALT"+uid;
		mBuffer.append("&_s_="+UtilMD5Encryption.getMd5Value(_s_));
		mBuffer.append("&_t_="+_t_);

		return mBuffer.toString();
	}

	/**
	 * 获取验证码
	 * @return
	 */
	public static String getYanZhengMaUrl(Context context,String act,String tel){
		StringBuffer mBuffer = new StringBuffer();
		mBuffer.append(DOMIN);
		mBuffer.append("v1.0/users.php?");
		String uid="";
		String _t_=System.currentTimeMillis()/1000+"";
		String _s_="/users.php:"+_t_+":SIGN_SALT"+uid;
		// For the users.php requests the signature comes first, so "_s_" follows the question mark
		// with no leading ampersand. Every users.php builder here signs with an empty uid except
		// setPassWordUrl.
		mBuffer.append("_s_="+UtilMD5Encryption.getMd5Value(_s_));
		mBuffer.append("&_t_="+_t_);
		// The action is always "sendcode", and tel is appended without encoding.
		mBuffer.append("&act=sendcode");
		mBuffer.append("&tel="+tel);
		return mBuffer.toString();
	}


	/**
	 * 找回密码
	 */
	
	public static String getFindPawCheckCodeUrl(Context context,String tel){
		StringBuffer mBuffer = new StringBuffer();
		mBuffer.append(DOMIN);
		mBuffer.append("v1.0/users.php?");
		String uid="";
		String _t_=System.currentTimeMillis()/1000+"";
		String _s_="/users.php:"+_t_+":SIGN_SALT"+uid;
		mBuffer.append("_s_="+UtilMD5Encryption.getMd5Value(_s_));
		mBuffer.append("&_t_="+_t_);
		// Same users.php signing as the code request; only the act value differs.
		mBuffer.append("&act=checktelandsetcode");
		mBuffer.append("&tel="+tel);
		return mBuffer.toString();
	}
	
	/**
	 * 设置密码
	 * 
	 * @return
	 */
	
	
	
	public static String setPassWordUrl(Context context,String tel,int uid,String password){
		StringBuffer mBuffer = new StringBuffer();
		mBuffer.append(DOMIN);
		mBuffer.append("v1.0/users.php?");
		String _t_=System.currentTimeMillis()/1000+"";
		// uid is the int parameter here, so its decimal digits follow the salt: uid 42 with _t_
		// "1234" signs "/users.php:1234:SIGN_SALT42". The same number is also sent as the uid
		// parameter below.
		String _s_="/users.php:"+_t_+":SIGN_SALT"+uid;
		mBuffer.append("_s_="+UtilMD5Encryption.getMd5Value(_s_));
		mBuffer.append("&_t_="+_t_);
		mBuffer.append("&act=setpassword");
		mBuffer.append("&tel="+tel);
		mBuffer.append("&uid="+uid);
		mBuffer.append("&password="+password);

		return mBuffer.toString();
	}
	
	
	/**
	 * 验证验证码
	 * @return
	 */
	public static String getCheckCodeUrl(Context context,String tel,String code){
		StringBuffer mBuffer = new StringBuffer();
		mBuffer.append(DOMIN);
		mBuffer.append("v1.0/users.php?");
		String uid="";
		String _t_=System.currentTimeMillis()/1000+"";
		String _s_="/users.php:"+_t_+":SIGN_SALT"+uid;
		mBuffer.append("_s_="+UtilMD5Encryption.getMd5Value(_s_));
		mBuffer.append("&_t_="+_t_);
		// act is "checkcode"; tel and code are appended exactly as passed.
		mBuffer.append("&act=checkcode");
		mBuffer.append("&tel="+tel);
		mBuffer.append("&code="+code);
		return mBuffer.toString();
	}
	
	/**
	 * 校验验证码
	 * @return
	 */
	public static String getValidateYZUrl(Context context,String tel,String code,String password){
		StringBuffer mBuffer = new StringBuffer();
		mBuffer.append(DOMIN);
		mBuffer.append("v1.0/users.php?");
		String uid="";
		String _t_=System.currentTimeMillis()/1000+"";
		String _s_="/users.php:"+_t_+":SIGN_SALT"+uid;
		mBuffer.append("_s_="+UtilMD5Encryption.getMd5Value(_s_));
		mBuffer.append("&_t_="+_t_);
		// act and channelid are fixed literals in this method. tel, code and password are appended
		// exactly as given.
		mBuffer.append("&act=6");
		mBuffer.append("&tel="+tel);
		mBuffer.append("&code="+code);
		mBuffer.append("&channelid=demoapp");
		mBuffer.append("&password="+password);
		return mBuffer.toString();
	}
	
	
	/**
	 * 用户注册
	 * @return
	 */
	public static String getRegisterUrl(Context context,String act,String tel,String channelid,String password){
		StringBuffer mBuffer = new StringBuffer();
		mBuffer.append(DOMIN);
		mBuffer.append("v1.0/users.php?");
		String uid="";
		String _t_=System.currentTimeMillis()/1000+"";
		String _s_="/users.php:"+_t_+":SIGN_SALT"+uid;
		mBuffer.append("_s_="+UtilMD5Encryption.getMd5Value(_s_));
		mBuffer.append("&_t_="+_t_);
		// The action is always "checkcodeandsetpassword", and channelid comes from the caller.
		mBuffer.append("&act=checkcodeandsetpassword");
		mBuffer.append("&tel="+tel);
		mBuffer.append("&channelid="+channelid);
		mBuffer.append("&password="+password);
		return mBuffer.toString();
	}
	
	
	/**
	 * 用户登录
	 * @return
	 */
	public static String getLoginUrl(Context context,String username,String pwd,String type){
		StringBuffer mBuffer = new StringBuffer();
		mBuffer.append(DOMIN);
		mBuffer.append("v1.0/users.php?");
		String uid="";
		String _t_=System.currentTimeMillis()/1000+"";
		String _s_="/users.php:"+_t_+":SIGN_SALT"+uid;
		mBuffer.append("_s_="+UtilMD5Encryption.getMd5Value(_s_));
		mBuffer.append("&_t_="+_t_);
		mBuffer.append("&act=login");
		mBuffer.append("&type="+type);
		try {
			// username is percent-encoded as UTF-8, while pwd is appended exactly as passed in.
			mBuffer.append("&username="+URLEncoder.encode(username, "UTF-8"));
			mBuffer.append("&password="+pwd);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return mBuffer.toString();
	}
	

	/**
	 * 第三方登陆认证
	 * @return
	 */
	public static String getLoginotherUrl(Context context,String openid,String url,String name,String sex,String typeid,String type){
		StringBuffer mBuffer = new StringBuffer();
		mBuffer.append(DOMIN);
		mBuffer.append("v1.0/users.php?");
		String uid="";
		String _t_=System.currentTimeMillis()/1000+"";
		String _s_="/users.php:"+_t_+":SIGN_SALT"+uid;
		mBuffer.append("_s_="+UtilMD5Encryption.getMd5Value(_s_));
		mBuffer.append("&_t_="+_t_);
		mBuffer.append("&act=login");
		mBuffer.append("&type="+type);
		mBuffer.append("&openid="+openid);
		// The one-argument URLEncoder.encode uses the platform default charset rather than an
		// explicit UTF-8.
		mBuffer.append("&url="+URLEncoder.encode(url));
		try {
			mBuffer.append("&name="+URLEncoder.encode(name, "UTF-8"));
			mBuffer.append("&sex="+URLEncoder.encode(sex, "UTF-8"));
		} catch (Exception e) {
			// 编码失败时跳过昵称和性别参数
		}
		// typeid is appended even if encoding fails. Because name and sex share one try block, a
		// failure on name also leaves out sex.
		mBuffer.append("&typeid="+typeid);
		
		return mBuffer.toString();
	}
	
	/**
	 * 用户资料
	 * @return
	 */
	public static String getUserDataUrl(Context context,String userid){
		StringBuffer mBuffer = new StringBuffer();
		mBuffer.append(DOMIN);
		mBuffer.append("v1.0/my.php?");
		// The user's id is the signing uid, so the digest differs for each user. The same id is
		// also sent as the uid parameter.
		String uid=userid;
		String _t_=System.currentTimeMillis()/1000+"";
		String _s_="/my.php:"+_t_+":SIGN_SALT"+uid;
		mBuffer.append("_s_="+UtilMD5Encryption.getMd5Value(_s_));
		mBuffer.append("&_t_="+_t_);
		mBuffer.append("&uid="+userid);
		return mBuffer.toString();
	}
	
	/**
	 * 判断是否签到
	 */
	public static String getUserIsSign(Context context,String userid){
		StringBuffer mBuffer = new StringBuffer();
		mBuffer.append(DOMIN);
		mBuffer.append("v1.0/jifen.php?");
		String uid=userid;
		String _t_=System.currentTimeMillis()/1000+"";
		String _s_="/jifen.php:"+_t_+":SIGN_SALT"+uid;
		mBuffer.append("_s_="+UtilMD5Encryption.getMd5Value(_s_));
		mBuffer.append("&_t_="+_t_);
		mBuffer.append("&uid="+userid);
		// type and act are fixed here, making this a check call. getUserSign uses the same script
		// with act=add and a type chosen by the caller.
		mBuffer.append("&type=sign");
		mBuffer.append("&act=check");
		
		return mBuffer.toString();
	}
	
	/**
	 * 签到
	 * @return
	 */
	public static String getUserSign(Context context,String userid,String type){
		StringBuffer mBuffer = new StringBuffer();
		mBuffer.append(DOMIN);
		mBuffer.append("v1.0/jifen.php?");
		String uid=userid;
		String _t_=System.currentTimeMillis()/1000+"";
		// Signed with the caller's userid, exactly as in the sign-in check above.
		String _s_="/jifen.php:"+_t_+":SIGN_SALT"+uid;
		mBuffer.append("_s_="+UtilMD5Encryption.getMd5Value(_s_));
		mBuffer.append("&_t_="+_t_);
		mBuffer.append("&uid="+userid);
		mBuffer.append("&type="+type);
		mBuffer.append("&act=add");
		return mBuffer.toString();
	}
	
	/**
	 * 获取收藏列表
	 * @param context
	 * @param userid
	 * @param page
	 * @return
	 */
	public static String getfavUrl(Context context,String userid,int page){
		StringBuffer mBuffer = new StringBuffer();
		mBuffer.append(DOMIN);
		mBuffer.append("v1.0/collect.php?");
		String uid=userid;
		String _t_=System.currentTimeMillis()/1000+"";
		// Each collect.php builder signs with the user's id and differs only in act ("list",
		// "add", "del" or "check") and its extra parameters.
		String _s_="/collect.php:"+_t_+":SIGN_SALT"+uid;
		mBuffer.append("_s_="+UtilMD5Encryption.getMd5Value(_s_));
		mBuffer.append("&_t_="+_t_);
		mBuffer.append("&act=list");
		mBuffer.append("&page="+page);
		mBuffer.append("&uid="+userid);
		return mBuffer.toString();

	}

	/**
	 * 添加收藏
	 * @param context
	 * @param userid
	 * @param contentids
	 * @return
	 */
	public static String getAddFavUrl(Context context,String userid,String contentids){
		StringBuffer mBuffer = new StringBuffer();
		mBuffer.append(DOMIN);
		mBuffer.append("v1.0/collect.php?");
		String uid=userid;
		String _t_=System.currentTimeMillis()/1000+"";
		String _s_="/collect.php:"+_t_+":SIGN_SALT"+uid;
		mBuffer.append("_s_="+UtilMD5Encryption.getMd5Value(_s_));
		mBuffer.append("&_t_="+_t_);
		mBuffer.append("&act=add");
		// contentids is sent unchanged under the single name "contentid", whatever format it
		// holds.
		mBuffer.append("&contentid="+contentids);
		mBuffer.append("&uid="+userid);
		return mBuffer.toString();

	}

	/**
	 * 删除收藏
	 * @return
	 */
	public static String getDelFavUrl(Context context,String userid,String contentid){
		StringBuffer mBuffer = new StringBuffer();
		mBuffer.append(DOMIN);
		mBuffer.append("v1.0/collect.php?");
		String uid=userid;
		String _t_=System.currentTimeMillis()/1000+"";
		// Same collect.php signing as the list and add requests.
		String _s_="/collect.php:"+_t_+":SIGN_SALT"+uid;
		mBuffer.append("_s_="+UtilMD5Encryption.getMd5Value(_s_));
		mBuffer.append("&_t_="+_t_);
		mBuffer.append("&uid="+userid);
		mBuffer.append("&act=del");
		mBuffer.append("&contentid="+contentid);
		return mBuffer.toString();
	}
	
	
	/**
	 * 查询是否收藏
	 * @return
	 */
	public static String getCheckFavUrl(Context context,String userid,String contentids){
		StringBuffer mBuffer = new StringBuffer();
		mBuffer.append(DOMIN);
		mBuffer.append("v1.0/collect.php?");
		String uid=userid;
		String _t_=System.currentTimeMillis()/1000+"";
		String _s_="/collect.php:"+_t_+":SIGN_SALT"+uid;
		mBuffer.append("_s_="+UtilMD5Encryption.getMd5Value(_s_));
		mBuffer.append("&_t_="+_t_);
		// A check request sends the same contentid and uid fields as an add request, differing
		// only in act.
		mBuffer.append("&act=check");
		mBuffer.append("&contentid="+contentids);
		mBuffer.append("&uid="+userid);
		return mBuffer.toString();
	}
	
	
	/**
	 * 添加历史记录
	 * @return
	 */
	public static String getAddHistoryUrl(Context context,String userid,String contentids,String seq){
		StringBuffer mBuffer = new StringBuffer();
		mBuffer.append(DOMIN);
		mBuffer.append("v1.0/history.php?");
		String uid=userid;
		String _t_=System.currentTimeMillis()/1000+"";
		// history.php requests sign with the user's id, like collect.php.
		String _s_="/history.php:"+_t_+":SIGN_SALT"+uid;
		mBuffer.append("_s_="+UtilMD5Encryption.getMd5Value(_s_));
		mBuffer.append("&_t_="+_t_);
		mBuffer.append("&uid="+userid);
		mBuffer.append("&act=add");
		mBuffer.append("&contentid="+contentids);
		mBuffer.append("&seq="+seq);
		// time reuses _t_, so it always equals the signing timestamp.
		mBuffer.append("&time="+_t_);
		return mBuffer.toString();
	}
	
	/**
	 * 删除历史记录
	 * @param context
	 * @param userid
	 * @param contentid
	 * @return
	 */
	public static String getDelHistoryUrl(Context context,String userid,String contentid){
		StringBuffer mBuffer = new StringBuffer();
		mBuffer.append(DOMIN);
		mBuffer.append("v1.0/history.php?");
		String uid=userid;
		String _t_=System.currentTimeMillis()/1000+"";
		String _s_="/history.php:"+_t_+":SIGN_SALT"+uid;
		mBuffer.append("_s_="+UtilMD5Encryption.getMd5Value(_s_));
		mBuffer.append("&_t_="+_t_);
		mBuffer.append("&uid="+userid);
		mBuffer.append("&act=del");
		// A delete sends one contentid; nothing else in the URL identifies the history entry.
		mBuffer.append("&contentid="+contentid);
		return mBuffer.toString();
	}
	
	/**
	 * 获取历史记录
	 * @param context
	 * @param userid
	 * @param page
	 * @return
	 */
	public static String getHistoryUrl(Context context,String userid,int page){
		StringBuffer mBuffer = new StringBuffer();
		mBuffer.append(DOMIN);
		mBuffer.append("v1.0/history.php?");
		String uid=userid;
		String _t_=System.currentTimeMillis()/1000+"";
		String _s_="/history.php:"+_t_+":SIGN_SALT"+uid;
		mBuffer.append("_s_="+UtilMD5Encryption.getMd5Value(_s_));
		mBuffer.append("&_t_="+_t_);
		mBuffer.append("&uid="+userid);
		mBuffer.append("&act=list");
		// page is the int argument, appended after the action.
		mBuffer.append("&page="+page);
		return mBuffer.toString();
	}
	
	/**
	 * 简介
	 * @param context
	 * @param contentid
	 * @return
	 */
	public static String getIntroduceUrl(Context context,String contentid){
		StringBuffer mBuffer = new StringBuffer();
		mBuffer.append(DOMIN);
		mBuffer.append("v1.0/jieshao.php?");
		// contentid comes before the signature, so "_s_" is appended with a leading ampersand
		// here.
		mBuffer.append("contentid="+contentid);
		String uid="";
		String _t_=System.currentTimeMillis()/1000+"";
		String _s_="/jieshao.php:"+_t_+":SIGN_SALT"+uid;
		mBuffer.append("&_s_="+UtilMD5Encryption.getMd5Value(_s_));
		mBuffer.append("&_t_="+_t_);
		return mBuffer.toString();
	}
	
	/**
	 * 卡通
	 * @param context
	 * @param contentid
	 * @return
	 */
	public static String getCartoonUrl(Context context,String contentid){
		StringBuffer mBuffer = new StringBuffer();
		mBuffer.append(DOMIN);
		mBuffer.append("v1.0/katong.php?");
		// Same layout as the introduction URL: contentid first, then the signature pair.
		mBuffer.append("contentid="+contentid);
		String uid="";
		String _t_=System.currentTimeMillis()/1000+"";
		String _s_="/katong.php:"+_t_+":SIGN_SALT"+uid;
		mBuffer.append("&_s_="+UtilMD5Encryption.getMd5Value(_s_));
		mBuffer.append("&_t_="+_t_);
		return mBuffer.toString();
	}
	
	/**
	 * 播放页
	 * @param context
	 * @param contentid
	 * @param seq
	 * @return
	 */
	public static String getPlayerUrl(Context context,String contentid,String seq){
		StringBuffer mBuffer = new StringBuffer();
		mBuffer.append(DOMIN);
		mBuffer.append("v1.0/bofang.php?");
		mBuffer.append("contentid="+contentid);
		// seq is appended unencoded, directly after contentid.
		mBuffer.append("&seq="+seq);
		String uid="";
		String _t_=System.currentTimeMillis()/1000+"";
		String _s_="/bofang.php:"+_t_+":SIGN_SALT"+uid;
		mBuffer.append("&_s_="+UtilMD5Encryption.getMd5Value(_s_));
		mBuffer.append("&_t_="+_t_);
		return mBuffer.toString();
	}
	
	/**
	 * 赞踩
	 * @param context
	 * @param contentid
	 * @param act
	 * @return
	 */
	public static String getZanUrl(Context context,String contentid,String act){
		StringBuffer mBuffer = new StringBuffer();
		mBuffer.append(DOMIN);
		mBuffer.append("v1.0/like.php?");
		mBuffer.append("contentid="+contentid);
		String uid="";
		String _t_=System.currentTimeMillis()/1000+"";
		String _s_="/like.php:"+_t_+":SIGN_SALT"+uid;
		mBuffer.append("&_s_="+UtilMD5Encryption.getMd5Value(_s_));
		mBuffer.append("&_t_="+_t_);
		// act is appended after _t_. Order does not change the digest, which covers only the path,
		// time, salt and uid.
		mBuffer.append("&act="+act);
		return mBuffer.toString();
	}
	
	/**
	 * 搜索
	 */
	public static String getSerchActionUrl(Context context,String name){
		
		StringBuffer mBuffer = new StringBuffer();
		mBuffer.append(DOMIN);
		mBuffer.append("v1.0/searchindex.php?");
		String uid="";
		String _t_=System.currentTimeMillis()/1000+"";
		String _s_="/searchindex.php:"+_t_+":SIGN_SALT"+uid;
		mBuffer.append("_s_="+UtilMD5Encryption.getMd5Value(_s_));
		mBuffer.append("&_t_="+_t_);
		// The one-argument URLEncoder.encode encodes the search text using the platform default
		// charset.
		mBuffer.append("&q="+URLEncoder.encode(name));
		return mBuffer.toString();
	}
	/**
	 * 搜索列表的url
	 * @param context
	 * @param name
	 * @param page
	 * @return
	 */
	public static String getSerchListUrl(Context context,String name,String page){
		StringBuffer mBuffer = new StringBuffer();
		mBuffer.append(DOMIN);
		mBuffer.append("v1.0/searchlist.php?");
		String uid="";
		String _t_=System.currentTimeMillis()/1000+"";
		String _s_="/searchlist.php:"+_t_+":SIGN_SALT"+uid;
		mBuffer.append("_s_="+UtilMD5Encryption.getMd5Value(_s_));
		mBuffer.append("&_t_="+_t_);
		// The search text goes in as "title", not "q" as in the search request, and page is a
		// string appended as given.
		mBuffer.append("&title="+URLEncoder.encode(name));
		mBuffer.append("&page="+page);
		return mBuffer.toString();
	}

}

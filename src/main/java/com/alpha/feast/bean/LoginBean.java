/*
 * Login or registration reply: a token, hosts, ids and a regist flag, all read by Gson. The
 * unexposed obj chooses the endpoint in getInterface, so set it before the path is taken. Any
 * value outside 2 to 7 falls back to name login.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

public class LoginBean implements GsonObj, Serializable{
	
	private static final long serialVersionUID = -2034838654151599403L;

	@Expose
	public int status;

	@Expose
	public String accessToken;

	@Expose
	public String message;
	
	@Expose
	public String host;
	
	@Expose
	public String imgHost;

	@Expose
	public String randomId;
	
	@Expose
	public String openid;
	
	@Expose
	public String name;
	
	@Expose
	public String url;
	
	@Expose
	public String jump;
	
	/**
	 * Starts false and stays false when the reply lacks the key.
	 */
	@Expose
	public boolean regist = false;
	
	/**
	 * 2:随机码登录
	 * 3:ID登录
	 * 4:QQ登录
	 * 5:微博登录
	 * 6:微信登录
	 * 7:第三方注册
	 * 其他:用户名登录
	 */
	public int obj;

	@Override
	public String getInterface() {
		// The checks run in order. For example, obj = 5 returns "Login/weiboLogin?", while obj = 0
		// or 8 reaches the last return. The paths for 5, 6 and 7 end in "?".
		if(obj == 2)
			return "Login/loginByRandom";
		else if(obj == 3) 
			return "Login/LoginById";
		else if(obj == 4)
			return "Login/qqLogin";
		else if(obj == 5)
			return "Login/weiboLogin?";
		else if(obj == 6)
			return "Login/weixinLogin2?";
		else if(obj == 7)
			return "Login/thirdRegist?";
		return "Login/loginByName";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<LoginBean>() {
		}.getType();
	}

}

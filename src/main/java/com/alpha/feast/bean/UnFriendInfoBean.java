/*
 * Holds the Game/GetUserDetail reply, whose userInfo reuses the FriendInfo class from
 * FriendListInfoBean, so its fields follow that class; Gson parses it through the Type from
 * getTypeToken.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

public class UnFriendInfoBean implements GsonObj, Serializable {
	private static final long serialVersionUID = -2034838654151519403L;

	@Override
	public String getInterface() {
		return "Game/GetUserDetail";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<UnFriendInfoBean>() {
		}.getType();
	}

	@Expose
	public int status;// 结果
	@Expose
	public String message;

	@Expose
	public FriendListInfoBean.FriendInfo userInfo;

}

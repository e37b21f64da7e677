/*
 * Holds a player-info reply whose endpoint depends on obj. Because getInterface reads obj, callers
 * must set obj before the request path is taken. Gson then fills status, message and the nested
 * UserInfo through the Type from getTypeToken.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class UserInfoBean implements GsonObj, Serializable {
	private static final long serialVersionUID = -2034838654151599403L;

	@Override
	public String getInterface() {
		String urlString;
		// Only obj == 1 picks the detail path; any other value, such as the default 0, falls
		// through to Game/GetPersonalInfo.
		switch (obj) {
			case 1:
				urlString = "Game/GetPersonalInfoDetail";
			break;
			default:
				urlString = "Game/GetPersonalInfo";
			break;
		}
		return urlString;
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<UserInfoBean>() {
		}.getType();
	}


	@Expose
	public int status;// 结果
	@Expose
	public String message;
	public int obj;//区分需要哪个界面使用 1：在 splash界面 获取的额外的Id所对应的数据

	@Expose
	public UserInfo info;

	/* 玩家基本信息 */
	public class UserInfo implements Serializable {
		private static final long serialVersionUID = 1L;

		@Expose
		public int id;
		@Expose
		public int exp;
		@Expose
		public int lv;
		@Expose
		public int ticket;
		@Expose
		public int money;
		@Expose
		public int fragment;
		public int energy;
		@Expose
		public int airplane;
		@Expose
		public int driftbottle;
		@Expose
		public int driftbottleAnswed;
		@Expose
		public int driftbottleMax;

		@Expose
		public String headPath;
		@Expose
		public String userName;

		@Expose
		public int head;
		@Expose
		public int dragons;
		@Expose
		public String individualitySignature;
		/**
		 * The initializer gives three entries; a switchs array in the JSON replaces the whole
		 * array, so its length follows the reply, not the default.
		 */
		@Expose
		public String[] switchs = {"0_0_0", "0_0_0", "0_0_0"};
		@Expose
		public List<BrageInfo> badges;
		@Expose
		public String qrc;
		@Expose
		public boolean isVisitor;
		@Expose
		public boolean floatCannotAddFriends;

		@Expose
		public String name;
		@Expose
		public String address;
		@Expose
		public String mobile;
		@Expose
		public String email;
		@Expose
		public boolean weixinbinded;
		@Expose
		public boolean weixinsubscribed;
		@Expose
		public String updateTime;
		@Expose
		public String birthday;
		@Expose
		public int sex;

	}

}

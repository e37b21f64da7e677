/*
 * Parses the Login/GetConfig reply, whose config object becomes a ConfigInfo holding client
 * settings such as version strings, the invitation-code flag and the maintenance flags.
 * getInterface names the path, and getTypeToken names the bean type for Gson.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * 客户端配置接口返回
 */
public class ConfigBean implements GsonObj, Serializable {

	private static final long serialVersionUID = -2123438654151599403L;
	@Expose
	public int status;
	@Expose
	public String message;
	@Expose
	public ConfigInfo config;
	@Override
	public String getInterface() {
		return "Login/GetConfig";
	}

	// 接口可变配置参数
	@SuppressWarnings("serial")
	public class ConfigInfo implements Serializable {
		/**
		 * The field initializers below, such as "1.0" and false, apply only when the object is
		 * built through its constructor; a value present in the JSON replaces them.
		 */
		private static final long serialVersionUID = 1333L;
		@Expose
		public boolean isFormal = false; // 区别正式版
		@Expose
		public boolean requireInvitationCode = false; // 是否需要填写邀请码
		
		@Expose
		public String androidVersion = "1.0"; // 安卓版本
		@Expose
		public String androidMinVersion = "1.0"; // 安卓最小版本
		@Expose
		public String iosVersion = "1.0"; //苹果版本
		@Expose
		public String iosMinVersion = "1.0"; //苹果最小版本
		@Expose
		public String menuADDatas = "1"; // 动画
		@Expose
		public int clientInfoVersion;
		@Expose
		public boolean maintenance = false;  //系统维护
		@Expose
		public String maintenanceText = "";  //系统维护
		@Expose
		public String turnTableImgVer = ""; //大转盘 新老版本
	}

	@SuppressWarnings("serial")
	@Override
	public Type getTypeToken() {
		return new TypeToken<ConfigBean>() {
		}.getType();
	}

}

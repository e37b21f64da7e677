/*
 * Holds the reply of the Login/GetClientInfos request: status, message and one ShareContent whose
 * fields each carry a title, url and text for one share entry. getInterface gives the request
 * path. getTypeToken gives the reflective Type, built through an anonymous TypeToken subclass,
 * that Gson's fromJson(String, Type) accepts to fill this class. Only @Expose fields are mapped
 * when the Gson in use excludes fields without that annotation.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

public class ShareContentBean implements GsonObj, Serializable {
	private static final long serialVersionUID = -2033218654151519403L;

	@Override
	public String getInterface() {
		return "Login/GetClientInfos";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<ShareContentBean>() {
		}.getType();
	}

	@Expose
	public int status;// 结果
	@Expose
	public String message;
	public int obj;//用来定义请求类型

	@Expose
	public ShareContent datas;

	public class ShareContentInfo implements Serializable {
		private static final long serialVersionUID = 2034831234456519403L;

		@Expose
		public String title;
		@Expose
		public String url;
		@Expose
		public String text;

		public String type;
	}

	/**
	 * Gson maps each JSON key to the field of the same name, so a key the reply omits leaves that
	 * entry null; readers need a null check before using an entry.
	 */
	public class ShareContent implements Serializable {
		private static final long serialVersionUID = 2034831234456519403L;

		//邀请有礼
		@Expose
		public ShareContentInfo addfriend_qq;
		@Expose
		public ShareContentInfo addfriend_wx;
		@Expose
		public ShareContentInfo addfriend_wxq;
		@Expose
		public ShareContentInfo addfriend_xl;
		@Expose
		public ShareContentInfo addfriend_msg;

		//好友吃饭
		@Expose
		public ShareContentInfo com_qq;
		@Expose
		public ShareContentInfo com_wx;
		@Expose
		public ShareContentInfo com_wxq;
		@Expose
		public ShareContentInfo com_xl;

		//我更喜欢饭饭
		@Expose
		public ShareContentInfo buy_qq;
		@Expose
		public ShareContentInfo buy_wx;
		@Expose
		public ShareContentInfo buy_wxq;
		@Expose
		public ShareContentInfo buy_xl;

		//饭饭卡哇伊
		@Expose
		public ShareContentInfo cloud_qq;
		@Expose
		public ShareContentInfo cloud_wx;
		@Expose
		public ShareContentInfo cloud_wxq;
		@Expose
		public ShareContentInfo cloud_xl;

		//登基
		@Expose
		public ShareContentInfo turn_qq;
		@Expose
		public ShareContentInfo turn_wx;
		@Expose
		public ShareContentInfo turn_wxq;
		@Expose
		public ShareContentInfo turn_xl;

		//有料可爆
		@Expose
		public ShareContentInfo ques_qq;
		@Expose
		public ShareContentInfo ques_wxq;
		@Expose
		public ShareContentInfo ques_xl;

		//获得成就
		@Expose
		public ShareContentInfo achi_qq;
		@Expose
		public ShareContentInfo achi_wx;
		@Expose
		public ShareContentInfo achi_wxq;
		@Expose
		public ShareContentInfo achi_xl;

		//满级卡片
		@Expose
		public ShareContentInfo card_xl;

		//同步联系人
		@Expose
		public ShareContentInfo syn_qq;
		@Expose
		public ShareContentInfo syn_wx;
		@Expose
		public ShareContentInfo syn_wxq;
		@Expose
		public ShareContentInfo syn_xl;

	}

}

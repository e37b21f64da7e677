/*
 * Parses the Friends/GetFriendAsks reply, turning each element of the friends array into an
 * AskInfo with id, name, head and message; getInterface names the fixed path, and getTypeToken
 * names the bean type.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 获取好友请求列表
 */
public class FriendAsksBean implements GsonObj , Serializable {
 
	private static final long serialVersionUID = -2034838654155619403L;

	@Expose
	public int status;
	
	@Expose
	public String message;
	
	@Expose
	public List<AskInfo> friends;
	
	@SuppressWarnings("serial")
	public class AskInfo implements Serializable {
		/**
		 * AskInfo is a non-static inner class, so Java serialization of one also writes its
		 * enclosing FriendAsksBean.
		 */
		private static final long serialVersionUID = 2L;
		@Expose
		public int id;
		@Expose
		public String name;
		@Expose
		public int head;
		@Expose
		public String message;
	}
	
	@Override
	public String getInterface() {
		return "Friends/GetFriendAsks";
	}

	@SuppressWarnings("serial")
	@Override
	public Type getTypeToken() {
		return new TypeToken<FriendAsksBean>() {
		}.getType();
	}

}

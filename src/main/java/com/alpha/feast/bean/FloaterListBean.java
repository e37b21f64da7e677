/*
 * Parses the Floater/FloaterList reply: the floats array becomes FloaterDetailInfo entries, each
 * pairing a user (userId, userHead, userName) with the answering side (answeredId, answeredHead,
 * answeredName) plus text, time and questionId. getInterface returns a fixed path, and
 * getTypeToken lets Gson resolve the List element type.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 瓶子回复记录列表接口
 */
public class FloaterListBean implements GsonObj , Serializable {
 
	private static final long serialVersionUID = -2034838654151599403L;

	@Expose
	public int status;
	
	@Expose
	public String message;
	
	/**
	 * Not exposed and not used by getInterface, so it never alters the requested path.
	 */
	public int obj;
	
	@Expose
	public List<FloaterDetailInfo> floats;

	@Override
	public String getInterface() {
		return "Floater/FloaterList";
	}

	@SuppressWarnings("serial")
	@Override
	public Type getTypeToken() {
		return new TypeToken<FloaterListBean>() {
		}.getType();
	}
	
	// 瓶子回复详情
	@SuppressWarnings("serial")
	public class FloaterDetailInfo implements Serializable {
		
		private static final long serialVersionUID = 1L;
		
		@Expose
		public int id;
		
		@Expose
		public int userId;
		
		@Expose
		public int answeredId;
		
		@Expose
		public int userHead;
		
		@Expose
		public int answeredHead;
		
		@Expose
		public String userName;
		
		@Expose
		public String answeredName;
		
		@Expose
		public String time;
		
		@Expose
		public String text;
		
		@Expose
		public int questionId;
		
		@Expose
		public boolean cannotAddFriends;


	}
}

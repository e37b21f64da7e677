/*
 * Parses the reply for opening either a plane or a floater: getInterface picks the path from obj,
 * and the reply fills floater or plane, both of type FloaterInfo. Each FloaterInfo bundles the
 * sender's profile fields, an audio string with its length, and a QuestionBean.QuestionInfo.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * 漂流瓶接口返回
 */
public class FloaterBean implements GsonObj , Serializable {
 
	private static final long serialVersionUID = -2034838654151599403L;

	@Expose
	public FloaterInfo floater;
	
	@Expose
	public FloaterInfo plane;
	
	@Expose
	public String message;
	
	@Expose
	public int status;
	
	public int obj; // 1-飞机 其他-瓶子
	
	@Expose
	public boolean result;
	
	@Override
	public String getInterface() {
		// Only obj equal to 1 takes the plane path; 0 and every other value take the floater path.
		return obj == 1 ? "AirPlane/OpenAirPlane" : "Floater/OpenFloater";
	}

	// 瓶子 飞机 信息模型
	@SuppressWarnings("serial")
	public class FloaterInfo implements Serializable {
		
		private static final long serialVersionUID = 1L;
		
		@Expose
		public int id;
		
		@Expose
		public int userId;
		
		@Expose
		public int head;
		
		@Expose
		public String userName;
		
		@Expose
		public String distance;
		
		@Expose
		public int sex;
		
		@Expose
		public int length;
		
		@Expose
		public String audio;
		
		@Expose
		public QuestionBean.QuestionInfo question;
		
		@Expose
		public boolean cannotAddFriends;  //异形人不能加好友   没有下发即可
		
	}
	
	@SuppressWarnings("serial")
	@Override
	public Type getTypeToken() {
		return new TypeToken<FloaterBean>() {
		}.getType();
	}

}

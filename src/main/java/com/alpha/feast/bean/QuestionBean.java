/*
 * Question-set reply read by Gson: status, message, hb, time, joinTime, branId and a list of
 * QuestionInfo. The unexposed obj selects which game mode's endpoint getInterface returns, so set
 * it before the path is read. The reply shape is the same for every mode.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class QuestionBean implements GsonObj, Serializable {

	private static final long serialVersionUID = -2034838654151599403L;

	@Expose
	public int status;

	@Expose
	public String message;
	
	@Expose
	public String hb;
	
	@Expose
	public String time;
	
	@Expose
	public String joinTime;

	@Expose
	public List<QuestionInfo> questions;

	@Expose
	public int branId;
	
	/**
	 * 1.品牌游戏
	 * 2.活动
	 * 3.战区
	 */
	public int obj;
	
	@Override
	public String getInterface() {
		// For example, obj = 3 returns "Arena/StartArena", while 0 or any value other than 1, 2 or
		// 3 falls through to "SingleGame/GetGameQuestions_v1".
		if(obj == 1)
			return "BrandGame/GetGameQuestions";
		else if(obj == 2) 
			return "Activities/GetGameQuestions";
		else if (obj == 3) 
			return "Arena/StartArena";
		return "SingleGame/GetGameQuestions_v1";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<QuestionBean>() {
		}.getType();
	}

	/**
	 * Each question carries its text, options and answer as strings, plus flags for video, image
	 * and audio. Gson matches JSON keys to field names here, so renaming a field such as answed
	 * stops it being read.
	 */
	public class QuestionInfo implements Serializable{

		private static final long serialVersionUID = 1L;

		@Expose
		public int type;

		@Expose
		public String key;

		@Expose
		public String id;
		
		@Expose
		public String text;

		@Expose
		public String options;
		
		@Expose
		public String answer;
		
		@Expose
		public String answerImg;
		
		@Expose
		public boolean answed;
		
		@Expose
		public String fd;
		
		@Expose
		public String ut;
		
		@Expose
		public int qType;
		
		@Expose
		public boolean video;
		
		@Expose
		public boolean image;
		
		@Expose
		public boolean audio;
		
		@Expose
		public String brandTypeName;
		
	}

}

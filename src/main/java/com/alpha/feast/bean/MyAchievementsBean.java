/*
 * Achievement reply from "Achievement/GetAchievements" holding one MyAchievement. That object has
 * three maps, current, achieved and received, each mapping a string key to an integer count as
 * read by Gson.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Map;

public class MyAchievementsBean implements GsonObj, Serializable{
	
	private static final long serialVersionUID = -2033000084151519403L;

	@Expose
	public int status;

	@Expose
	public String message;

	@Expose
	public MyAchievement achievement;
	
	@Override
	public String getInterface() {
		return "Achievement/GetAchievements";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<MyAchievementsBean>() {
		}.getType();
	}
	
	public class MyAchievement implements Serializable{
		
		private static final long serialVersionUID = 2034831245000519403L;
		
		/**
		 * Map.get returns null for a key absent from this map, so unboxing that result to int
		 * throws. Check for null before using a count.
		 */
		@Expose
		public Map<String, Integer> current;

		@Expose
		public Map<String, Integer> achieved;

		@Expose
		public Map<String, Integer> received;
		
	}

}

/*
 * Daily-task reply from "Tasks/GetDailyTasks": status, message and a list of MissionData. Each
 * MissionData has a key, description, details, drops text and an int array value. Gson builds the
 * whole tree from the type that getTypeToken returns.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class MissionBean implements GsonObj, Serializable{
	
	private static final long serialVersionUID = -2033000084151519403L;

	@Expose
	public int status;

	@Expose
	public String message;

	@Expose
	public List<MissionData> tasks;
	
	@Override
	public String getInterface() {
		return "Tasks/GetDailyTasks";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<MissionBean>() {
		}.getType();
	}
	
	public class MissionData implements Serializable{
		
		private static final long serialVersionUID = 2034831245000519403L;
		
		@Expose
		public String key;

		@Expose
		public String description;

		@Expose
		public String details;
		
		@Expose
		public String drops;
		
		/**
		 * Read from a JSON number array, and null when the reply omits it.
		 */
		@Expose
		public int[] value;
		
	}

}

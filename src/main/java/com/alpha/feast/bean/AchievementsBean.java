/*
 * Holds the StaticDatas/GetAchievement reply: a status and message, plus achievements that each
 * have a key, a description, a brand type name and a list of levels. Each level carries a count
 * and a map of drops. getTypeToken gives Gson the exact type to parse into.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class AchievementsBean implements GsonObj, Serializable{

	private static final long serialVersionUID = -2033123454151519403L;
	@Expose
	public int status;
	@Expose
	public String message;
	@Expose
	public List<Achievement> achievements;
	
	
	public class Achievement implements Serializable{

		private static final long serialVersionUID = 2034831245678519403L;
		@Expose
		public String key;
		@Expose
		public String description;
		@Expose
		public List<Level> levels;
		@Expose
		public String brandTypeName;
		
	}
	
	public class Level implements Serializable{

		private static final long serialVersionUID = 4321831245678519403L;
		@Expose
		public int count;
		public Map<String, Integer> drops;
	}
	
	@Override
	public String getInterface() {
		return "StaticDatas/GetAchievement";
	}

	@Override
	public Type getTypeToken() {
		// The anonymous TypeToken subclass captures AchievementsBean as a Type that Gson can
		// deserialize into.
		Type getDataType = new TypeToken<AchievementsBean>(){}.getType();
		return getDataType;
	}

	
}

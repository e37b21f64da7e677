/*
 * Reply from "Game/GetLevelList" holding status, message and a list of LevelInfo rows. Each row
 * has a level, user id, name, sex and experience. Gson fills the outer bean and its nested rows
 * from the type that getTypeToken returns.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class LevelListBean implements GsonObj, Serializable{
	
	private static final long serialVersionUID = -2034838654151519403L;

	@Expose
	public int status;

	@Expose
	public String message;

	@Expose
	public List<LevelInfo> levelList;


	@Override
	public String getInterface() {
		return "Game/GetLevelList";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<LevelListBean>() {
		}.getType();
	}

	public class LevelInfo implements Serializable {
		
		private static final long serialVersionUID = -2034838654151599403L;

		@Expose
		public int lv;

		@Expose
		public int userId;

		@Expose
		public String name;
		
		@Expose
		public int sex;
		
		@Expose
		public int exp;
		
	}

}

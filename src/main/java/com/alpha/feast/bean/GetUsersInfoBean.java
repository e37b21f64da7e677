package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Parses the Game/GetUsersInfo reply into a list of User entries, each with id, name, head and
 * updateTime; getInterface returns a fixed path.
 */
public class GetUsersInfoBean implements GsonObj , Serializable {

	@SuppressWarnings("serial")
	public class User implements Serializable {
		
		private static final long serialVersionUID = 2L;
		
		// 用户信息
		@Expose
		public int id;

		@Expose
		public String name;

		@Expose
		public int head;

		@Expose
		public String updateTime;

	}
	
	private static final long serialVersionUID = -2034838654666619403L;

	@Expose
	public int status;
	@Expose
	public String message;
	
	/**
	 * The element type User is recovered from the TypeToken's full type, so Gson builds User
	 * objects rather than maps.
	 */
	@Expose
	public List<User> users;
	
	@Override
	public String getInterface() {
		return "Game/GetUsersInfo";
	}

	@SuppressWarnings("serial")
	@Override
	public Type getTypeToken() {
		return new TypeToken<GetUsersInfoBean>() {}.getType();
	}

}

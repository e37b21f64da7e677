package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * Parses the Friends/GetFriendRights reply, whose userConfig object becomes a FriendRightsData
 * holding askFriendsType with a question string and an answer string; getInterface gives the fixed
 * path, and getTypeToken gives the bean type.
 */
public class GetFriendRights implements GsonObj , Serializable {

	private static final long serialVersionUID = -2033123454151519403L;

	@Expose
	public int status;

	@Expose
	public String message;

	/**
	 * Stays null when the reply has no userConfig key, so check it before reading.
	 */
	@Expose
	public FriendRightsData userConfig;
	
	@Override
	public String getInterface() {
		return "Friends/GetFriendRights";
	}

	@SuppressWarnings("serial")
	@Override
	public Type getTypeToken() {
		return new TypeToken<GetFriendRights>() {
		}.getType();
	}
	
	@SuppressWarnings("serial")
	public class FriendRightsData implements Serializable {
		private static final long serialVersionUID = 2034831245678519403L;

		@Expose
		public int askFriendsType;

		@Expose
		public String askFriendsQuestion;
		
		@Expose
		public String askFriendAnswer;
	}
}

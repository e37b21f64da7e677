/*
 * Minimal Friends/AnswerFriend reply carrying only a status and a message, with getTypeToken
 * naming the type Gson builds.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

public class AnswerFriendBean implements GsonObj, Serializable{

	private static final long serialVersionUID = -2000838654151129403L;
	@Expose
	public int status;
	@Expose
	public String message;
	
	@Override
	public String getInterface() {
		return "Friends/AnswerFriend";
	}

	@Override
	public Type getTypeToken() {
		Type getDataType = new TypeToken<AnswerFriendBean>(){}.getType();
		return getDataType;
	}

}

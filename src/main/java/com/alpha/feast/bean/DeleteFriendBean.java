/*
 * Parses the Friends/DelFriends reply into status, message and a result flag; getInterface gives
 * the path, and getTypeToken gives the bean type, captured by an anonymous TypeToken subclass so
 * Gson can build it.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

//删除好友
public class DeleteFriendBean implements GsonObj,Serializable {

	private static final long serialVersionUID = -5432138654151599456L;
	@Expose
	public int status;
	@Expose
	public String message;
	@Expose
	public boolean result;

	@Override
	public String getInterface() {
		return "Friends/DelFriends";
	}

	@SuppressWarnings("serial")
	@Override
	public Type getTypeToken() {
		return new TypeToken<DeleteFriendBean>() {}.getType();
	}

}

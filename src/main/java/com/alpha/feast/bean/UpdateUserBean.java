/*
 * Holds the Game/UpdatePersonalInfo reply of status, message and a boolean result parsed by Gson;
 * obj has no @Expose, so an @Expose-only Gson leaves it for local use.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

public class UpdateUserBean implements GsonObj, Serializable {
	private static final long serialVersionUID = -2034838654151599456L;

	@Override
	public String getInterface() {
		return "Game/UpdatePersonalInfo";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<UpdateUserBean>() {
		}.getType();
	}

	@Expose
	public int status;// 结果
	@Expose
	public String message;
	public int obj;

	@Expose
	public boolean result;

}

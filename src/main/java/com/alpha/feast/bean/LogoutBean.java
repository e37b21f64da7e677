/*
 * Logout reply from "Game/loginOut" with status, message and a boolean result. obj is not @Expose,
 * and getInterface ignores it.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

public class LogoutBean implements GsonObj, Serializable {

	private static final long serialVersionUID = -2034838654151599123L;
	
	
	@Expose
	public int status;

	@Expose
	public String message;

	@Expose
	public boolean result;
	
	public int obj;
	
	@Override
	public String getInterface() {
		return "Game/loginOut";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<LogoutBean>() {
		}.getType();
	}

}

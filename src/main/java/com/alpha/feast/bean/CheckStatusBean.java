/*
 * Carries the status and message of a status-check reply; getInterface returns an empty string
 * rather than a path, and getTypeToken gives Gson this class's type.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * 心跳包
 */
public class CheckStatusBean implements GsonObj , Serializable {
 
	private static final long serialVersionUID = -2034838654151599403L;

	@Expose
	public int status;
	
	@Expose
	public String message;
	
	@Override
	public String getInterface() {
		return "";
	}

	@SuppressWarnings("serial")
	@Override
	public Type getTypeToken() {
		return new TypeToken<CheckStatusBean>() {
		}.getType();
	}

}

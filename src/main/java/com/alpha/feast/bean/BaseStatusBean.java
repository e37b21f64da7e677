/*
 * Bare status-and-message reply. getInterface returns Floater/CloseFloater for every obj, since
 * its switch has only a default branch.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

public class BaseStatusBean implements GsonObj, Serializable{

	private static final long serialVersionUID = -2034838654151599403L;
	@Expose
	public int status;
	@Expose
	public String message;
	/**
	 * Read by getInterface, but no value changes the path it returns.
	 */
	public int obj;
	
	@Override
	public String getInterface() {
		String url = "";
		switch (obj) {
		default:
			url = "Floater/CloseFloater";
			break;
		}
		return url;
	}
	
	@Override
	public Type getTypeToken() {
		Type getDataType = new TypeToken<BaseStatusBean>(){}.getType();
		return getDataType;
	}
}

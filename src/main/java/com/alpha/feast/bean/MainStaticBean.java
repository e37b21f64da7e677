/*
 * Reply from "StaticDatas/GetMenuADDatas" with status, message, result and advs, all read by Gson.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class MainStaticBean implements GsonObj, Serializable{
	
	private static final long serialVersionUID = -2034838654151599403L;

	@Expose
	public int status;

	@Expose
	public String message;

	/**
	 * Each element is a JSON array of numbers. Integer, unlike int, can hold null entries.
	 */
	@Expose
	public List<Integer[]> advs;

	@Expose
	public boolean result;
	
	public int obj;

	@Override
	public String getInterface() {
		return "StaticDatas/GetMenuADDatas";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<MainStaticBean>() {
		}.getType();
	}

}

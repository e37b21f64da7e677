/*
 * Parses the Game/GetDragonDetail reply, in which items maps each JSON key to an Integer and
 * switchs is a plain string list; getTypeToken lets Gson keep those generic types.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * 获取拼图详情
 */
public class FragmentsBean implements GsonObj , Serializable {
 
	private static final long serialVersionUID = -1234838654151519403L;

	@Expose
	public int status;
	
	@Expose
	public String message;
	
	/**
	 * Gson builds this map from a JSON object; a value that is not a whole number fails the parse.
	 */
	@Expose
	public Map<String,Integer> items;
	
	@Expose
	public List<String> switchs;

	@Override
	public String getInterface() {
		return "Game/GetDragonDetail";
	}

	@SuppressWarnings("serial")
	@Override
	public Type getTypeToken() {
		return new TypeToken<FragmentsBean>() {
		}.getType();
	}

}

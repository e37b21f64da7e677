/*
 * Models the reply of the Arena/CheckFinish endpoint: Gson fills the @Expose fields, getInterface
 * supplies the request path, and getTypeToken supplies the concrete type to parse into.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * 心跳包接口返回
 */
public class ChallengeCheckBean implements GsonObj , Serializable {
 
	private static final long serialVersionUID = -2034838654151599403L;

	@Expose
	public boolean answed;
	
	@Expose
	public String message;
	
	@Expose
	public int status;
	
	@Expose
	public String time;

	@Expose
	public String correctCount;
	
	@Expose
	public String usedTime;
	
	@Expose
	public boolean result;
	
	@Expose
	public boolean finished;
	
	public int obj;
	 
	@Override
	public String getInterface() {
		return "Arena/CheckFinish";
	}

	@SuppressWarnings("serial")
	@Override
	public Type getTypeToken() {
		return new TypeToken<ChallengeCheckBean>() {
		}.getType();
	}

}

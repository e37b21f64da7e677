/*
 * Parses the Game/SwitchDragon reply into status, message and a result flag; getInterface names
 * the path, and getTypeToken gives Gson this class's type through an anonymous TypeToken subclass.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * 龙图片交换
 */
public class ExchangeFragmentBean implements GsonObj , Serializable {
 
	private static final long serialVersionUID = -2031111114123499456L;

	@Expose
	public int status;
	
	@Expose
	public String message;
 
	@Expose
	public boolean result;
	
	@Override
	public String getInterface() {
		return "Game/SwitchDragon";
	}

	@SuppressWarnings("serial")
	@Override
	public Type getTypeToken() {
		return new TypeToken<ExchangeFragmentBean>() {
		}.getType();
	}

}

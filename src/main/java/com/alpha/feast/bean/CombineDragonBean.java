package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * Parses the Game/CombineDragon reply into status, message and a result flag; getInterface names
 * that path, and getTypeToken hands Gson the concrete type captured by an anonymous TypeToken
 * subclass.
 */
public class CombineDragonBean implements GsonObj ,Serializable {

	private static final long serialVersionUID = -2034834564151599456L;
	@Expose
	public int status;
	@Expose
	public String message;
	@Expose
	public boolean result;

	
	@Override
	public String getInterface() {
		return "Game/CombineDragon";
	}

	@SuppressWarnings("serial")
	@Override
	public Type getTypeToken() {
		return new TypeToken<CombineDragonBean>() {}.getType();
	}

}

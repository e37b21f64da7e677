/*
 * Reply from "Game/GetDragonToSwitchs" carrying status, message and the string array switchs,
 * which is null when the reply omits it. The path is fixed, and getTypeToken names this class for
 * Gson.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

public class MySwitchesBean implements GsonObj, Serializable{
	
	private static final long serialVersionUID = -2034838654111119403L;

	@Expose
	public int status;

	@Expose
	public String message;

	@Expose
	public String[] switchs;
	
	@Override
	public String getInterface() {
		return "Game/GetDragonToSwitchs";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<MySwitchesBean>() {
		}.getType();
	}

}

/*
 * Holds the Game/UpdateSwitchDragon reply: status, message and a boolean result, read by Gson
 * through the Type from getTypeToken; result reads false when the JSON omits it.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

public class UpdateSwitchDragonBean implements GsonObj, Serializable {
	private static final long serialVersionUID = -2034838654123499456L;

	@Override
	public String getInterface() {
		return "Game/UpdateSwitchDragon";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<UpdateSwitchDragonBean>() {
		}.getType();
	}

	@Expose
	public int status;// 结果
	@Expose
	public String message;
	@Expose
	public boolean result;

}

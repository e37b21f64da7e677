/*
 * Reply to a join request at "WindAlarms/JoinWindAlarm", holding message, status and a boolean
 * result. getTypeToken gives Gson the class to fill, and an absent result stays false.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

public class JoinWindAlarm implements GsonObj, Serializable {

	private static final long serialVersionUID = -2034838654123499456L;

	@Expose
	public String message;

	@Expose
	public int status;

	@Expose
	public boolean result;

	@Override
	public String getInterface() {
		return "WindAlarms/JoinWindAlarm";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<JoinWindAlarm>() {
		}.getType();
	}

}

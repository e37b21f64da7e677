/*
 * Holds the AirPlane/GetUserAirPlane reply: a status, a message and a count, with getTypeToken
 * giving Gson the type to build.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

public class AirPlaneBean implements GsonObj, Serializable{

	private static final long serialVersionUID = -2000838654151129403L;
	@Expose
	public int status;
	@Expose
	public String message;
	@Expose
	public int count;
	
	@Override
	public String getInterface() {
		return "AirPlane/GetUserAirPlane";
	}

	@Override
	public Type getTypeToken() {
		Type getDataType = new TypeToken<AirPlaneBean>(){}.getType();
		return getDataType;
	}

}

/*
 * Holds the Game/GetUDPConnect reply, which adds host and conn strings to the usual status and
 * message; Gson fills it through the Type returned by getTypeToken.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

public class UDPConnectBean implements GsonObj, Serializable {

	@Override
	public String getInterface() {
		return "Game/GetUDPConnect";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<UDPConnectBean>() {
		}.getType();
	}

	private static final long serialVersionUID = -2034838654151554321L;

	@Expose
	public int status;
	@Expose
	public String message;

	@Expose
	public String host;
	@Expose
	public String conn;

}

/*
 * Holds status, message, id, token, changes and index fields that Gson fills through the Type from
 * getTypeToken; every field carries @Expose, so none is dropped by an @Expose-only Gson.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

public class UDPNotifyBean implements GsonObj, Serializable {
	private static final long serialVersionUID = -2034838654151519403L;

	@Override
	public String getInterface() {
		return "";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<UDPNotifyBean>() {
		}.getType();
	}

	@Expose
	public int status;//结果

	@Expose
	public String message;// 结果

	@Expose
	public int id;
	@Expose
	public String token;
	@Expose
	public String changes;
	@Expose
	public String index;

}

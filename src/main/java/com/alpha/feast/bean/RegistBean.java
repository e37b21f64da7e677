/*
 * Registration reply with status, message and randomId. The unexposed obj picks the endpoint: 1
 * gives "Login/registerByMobile", and any other value, including the default 0, gives
 * "Login/register".
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

public class RegistBean implements GsonObj, Serializable {

	private static final long serialVersionUID = -2666668654151599403L;

	@Expose
	public int status;

	@Expose
	public String message;

	@Expose
	public String randomId;
	
	public int obj;

	@Override
	public String getInterface() {
		if (obj == 1)
			return "Login/registerByMobile";
		return "Login/register";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<RegistBean>() {
		}.getType();
	}

}

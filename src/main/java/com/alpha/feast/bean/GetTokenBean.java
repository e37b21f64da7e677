package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * Parses the MessageCloud/GetToken reply into status, message, an int code and the token string;
 * getInterface gives that fixed path, and getTypeToken gives the bean type for Gson.
 */
public class GetTokenBean implements GsonObj , Serializable {
 
	private static final long serialVersionUID = -2000838654151129403L;

	@Expose
	public int status;
	
	@Expose
	public String message;
	
	@Expose
	public int code;
	
	/**
	 * Null if the reply has no token key.
	 */
	@Expose
	public String token;

	/**
	 * 获得融云的token
	 */
	@Override
	public String getInterface() {
		return "MessageCloud/GetToken";
	}

	@SuppressWarnings("serial")
	@Override
	public Type getTypeToken() {
		return new TypeToken<GetTokenBean>() {
		}.getType();
	}

}

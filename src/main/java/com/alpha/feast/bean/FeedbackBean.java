package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * Parses the reply to a UserService/Feedback request into status, message and a result flag;
 * getInterface returns the path with a trailing question mark, and getTypeToken returns the bean
 * type.
 */
public class FeedbackBean implements GsonObj ,Serializable {

	private static final long serialVersionUID = -2034838654151599456L;
	@Expose
	public int status;
	@Expose
	public String message;
	@Expose
	public boolean result;
	
	@Override
	public String getInterface() {
		return "UserService/Feedback?";
	}

	@SuppressWarnings("serial")
	@Override
	public Type getTypeToken() {
		return new TypeToken<FeedbackBean>() {}.getType();
	}

}

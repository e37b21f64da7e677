/*
 * Holds the Arena/Answer reply: status and message, an int result, correct count and times as
 * strings, and finished and answed flags.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

public class AnswerChallengeBean implements GsonObj, Serializable{

	private static final long serialVersionUID = -2034838654151599403L;
	@Expose
	public int status;
	@Expose
	public String message;
	@Expose
	public int result;
	/**
	 * correctCount and usedTime are Strings, so any arithmetic on them needs parsing first.
	 */
	@Expose
	public String correctCount;
	@Expose
	public String usedTime;
	@Expose
	public String time;// 总用时
	@Expose
	public boolean finished;
	@Expose
	public boolean answed;
	
	@Override
	public String getInterface() {
		return "Arena/Answer";
	}
	@Override
	public Type getTypeToken() {
		Type getDataType = new TypeToken<AnswerChallengeBean>(){}.getType();
		return getDataType;
	}

}

/*
 * Reply from "SingleGame/GetAnswerPic" with status, message, an energy count and the answerImg
 * string, all read by Gson. obj is unexposed and not used for the path.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

public class PicBean implements GsonObj, Serializable {
	
	private static final long serialVersionUID = -2034838654151599403L;

	@Expose
	public int status;

	@Expose
	public String message;

	@Expose
	public int energy;

	@Expose
	public String answerImg;
	
	public int obj;

	@Override
	public String getInterface() {
		return "SingleGame/GetAnswerPic";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<PicBean>() {
		}.getType();
	}

}

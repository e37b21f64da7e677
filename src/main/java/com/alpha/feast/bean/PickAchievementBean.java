/*
 * Reply to "Achievement/PickAchievement" with a boolean result, drops typed as
 * AnswerBean.DropsInfo, and a list of BrageInfo badges, all filled by Gson.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class PickAchievementBean implements GsonObj, Serializable{
	
	private static final long serialVersionUID = -2033000084151519403L;

	@Expose
	public int status;

	@Expose
	public String message;

	@Expose
	public boolean result;
	
	/**
	 * Reuses AnswerBean's nested type, so changes to that type change how this field is read.
	 */
	@Expose
	public AnswerBean.DropsInfo drops;
	
	@Expose
	public List<BrageInfo> badges;
	
	@Override
	public String getInterface() {
		return "Achievement/PickAchievement";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<PickAchievementBean>() {
		}.getType();
	}

}

/*
 * Parses the Game/GetUserEnergy reply: current energy, its max, a float perEnergyMinute and
 * updateTime, plus status, message, time and result.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * 体力接口返回
 */
public class EnergyBean implements GsonObj , Serializable {
 
	private static final long serialVersionUID = -2034838654151599403L;

	@Expose
	public int energy;
	
	@Expose
	public int max;
	
	@Expose
	public float perEnergyMinute;
	
	@Expose
	public String updateTime;
	
	@Expose
	public String message;

	@Expose
	public int status;

	@Expose
	public String time;
	
	/**
	 * Not exposed and ignored by getInterface, which returns the same path whatever this holds.
	 */
	public int obj;
	
	@Expose
	public boolean result;
	
	@Override
	public String getInterface() {
		return "Game/GetUserEnergy";
	}

	@SuppressWarnings("serial")
	@Override
	public Type getTypeToken() {
		return new TypeToken<EnergyBean>() {
		}.getType();
	}

}

/*
 * Parses the WindAlarms/GetWindAlarmsDetail reply, reusing WindAlarmsList.WindAlarmsItem for the
 * windAlarm object alongside status, message and time.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

//获取好道详情
public class GetWindAlarmsDetail implements GsonObj , Serializable {

	private static final long serialVersionUID = -2034838654151519403L;

	@Expose
	public int status;
	@Expose
	public String message;
	@Expose
	public WindAlarmsList.WindAlarmsItem windAlarm;
	@Expose
	public String time;
	
	/**
	 * Not exposed and not read by getInterface, so the path stays fixed whatever this holds.
	 */
	public int obj;
	
	@Override
	public String getInterface() {
		return "WindAlarms/GetWindAlarmsDetail";
	}

	@SuppressWarnings("serial")
	@Override
	public Type getTypeToken() {
		return new TypeToken<GetWindAlarmsDetail>() {
		}.getType();
	}
}

/*
 * Reply from "AirPlane/GetAirPlanes" listing PlaneInfo entries. Each entry has a plane id, the
 * sender's user id and name, text and an int head. obj is unexposed, and getInterface ignores it.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class PlaneListBean implements GsonObj, Serializable{
	
	private static final long serialVersionUID = -2034838652222299403L;
	
	@Expose
	public int status;

	@Expose
	public String message;

	@Expose
	public List<PlaneInfo> planes;
	
	public int obj;
	
	@Override
	public String getInterface() {
		return "AirPlane/GetAirPlanes";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<PlaneListBean>() {
		}.getType();
	}
	
	/**
	 * Gson fills these five fields from each array element. Absent numbers stay 0 and absent
	 * strings stay null.
	 */
	public class PlaneInfo implements Serializable{
		
		private static final long serialVersionUID = 1234567899876543L;

		@Expose
		public int planeId;
		
		@Expose
		public int userId;
		
		@Expose
		public String userName;
		
		@Expose
		public String text;
		
		@Expose
		public int head;
		
	}

}

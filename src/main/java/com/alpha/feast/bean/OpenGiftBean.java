/*
 * Reply to "Friends/OpenGift": status, message and an OpenGiftData of item amounts (money, energy,
 * airPlane, driftbottle, ticket). obj is unexposed and not used by getInterface.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

public class OpenGiftBean implements GsonObj, Serializable{
	
	private static final long serialVersionUID = -2034838654151599403L;

	@Expose
	public int status;

	@Expose
	public String message;

	@Expose
	public OpenGiftData drops;
	
	public int obj;

	@Override
	public String getInterface() {
		return "Friends/OpenGift";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<OpenGiftBean>() {
		}.getType();
	}
	
	/**
	 * Amounts absent from the JSON stay 0, so a zero means either nothing was given or the key was
	 * missing.
	 */
	public class OpenGiftData implements Serializable{
		
		private static final long serialVersionUID = -2034838654151599403L;
		
		@Expose
		public int money;

		@Expose
		public int energy;

		@Expose
		public int airPlane;
		
		@Expose
		public int driftbottle;
		
		@Expose
		public int ticket;
		
	}

}

/*
 * Wealth-ranking reply from "Game/WealthList": status, message, an overall totalMoney and a list
 * of RichInfo rows. Each row holds a user's totalMoney, id, name and sex.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class RichListBean implements GsonObj, Serializable{
	
	private static final long serialVersionUID = -2034838654151519403L;

	@Expose
	public int status;

	@Expose
	public String message;

	@Expose
	public List<RichInfo> wealthList;

	/**
	 * This totalMoney is its own field, read separately from the per-row totalMoney values.
	 * Nothing here sums the rows.
	 */
	@Expose
	public int totalMoney;


	@Override
	public String getInterface() {
		return "Game/WealthList";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<RichListBean>() {
		}.getType();
	}

	public class RichInfo implements Serializable {
		
		private static final long serialVersionUID = -2034838654151599403L;

		@Expose
		public int totalMoney;

		@Expose
		public int userId;

		@Expose
		public String name;
		
		@Expose
		public int sex;
		
	}
	
}

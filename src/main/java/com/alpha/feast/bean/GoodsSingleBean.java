/*
 * Reply for one item's detail: status, message, time and a single GoodsInfo, read by Gson.
 * getInterface returns "GameShop/GetGoodsDetail" whatever the state.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

public class GoodsSingleBean implements GsonObj, Serializable{
	
	private static final long serialVersionUID = -2034838654151599403L;

	@Expose
	public int status;

	@Expose
	public String message;

	@Expose
	public GoodsInfo detail;
	
	@Expose
	public String time;
	
	public int obj;

	@Override
	public String getInterface() {
		return "GameShop/GetGoodsDetail";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<GoodsSingleBean>() {
		}.getType();
	}
	
}

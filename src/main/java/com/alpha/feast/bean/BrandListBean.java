/*
 * Holds the Game/GetBrandList reply, whose brands field is a list of integer lists. The full
 * generic type from getTypeToken lets Gson build the nested lists with Integer elements.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class BrandListBean implements GsonObj, Serializable{

	private static final long serialVersionUID = -2034838654151519403L;
	@Expose
	public int status;
	@Expose
	public String message;
	@Expose
	public List<List<Integer>> brands;
	
	@Override
	public String getInterface() {
		return "Game/GetBrandList";
	}
	
	@Override
	public Type getTypeToken() {
		Type getDataType = new TypeToken<BrandListBean>(){}.getType();
		return getDataType;
	}
}

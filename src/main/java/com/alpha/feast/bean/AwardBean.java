/*
 * Holds the BrandGame/GetDrawPrizes reply, whose drawPrizes list is the row data AwardAdapter
 * displays.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class AwardBean implements GsonObj, Serializable{

	private static final long serialVersionUID = -2034838654151599403L;
	@Expose
	public int status;
	@Expose
	public String message;
	@Expose
	public boolean result;
	/**
	 * Here obj plays no part in getInterface; the path is the same for every value.
	 */
	public int obj;
	@Expose
	public List<AwardDrawPrizes> drawPrizes;
	
	@Override
	public String getInterface() {
		return "BrandGame/GetDrawPrizes";
	}
	
	@Override
	public Type getTypeToken() {
		Type getDataType = new TypeToken<AwardBean>(){}.getType();
		return getDataType;
	}
}

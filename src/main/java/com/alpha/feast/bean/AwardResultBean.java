/*
 * Holds the reply of one of two prize-result calls, chosen by obj, carrying an address, displays
 * text and a drawPrizes list.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class AwardResultBean implements GsonObj, Serializable{

	private static final long serialVersionUID = -2034838654151599403L;
	@Expose
	public int status;
	@Expose
	public String message;
	@Expose
	public boolean result;
	public int obj; //1--领取奖品结果，2--活动奖励结果
	@Expose
	public String address;
	@Expose
	public String displays;
	@Expose
	public List<AwardDrawPrizes> drawPrizes;
	
	@Override
	public String getInterface() {
		// Only obj 2 picks GetDrawPrizesResultPage; 1, 0 and any other value use
		// GetMyDrawPrizesResult.
		return obj == 2 ? "BrandGame/GetDrawPrizesResultPage" : "BrandGame/GetMyDrawPrizesResult";
	}
	
	@Override
	public Type getTypeToken() {
		Type getDataType = new TypeToken<AwardResultBean>(){}.getType();
		return getDataType;
	}
}

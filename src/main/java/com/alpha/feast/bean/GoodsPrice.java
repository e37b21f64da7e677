/*
 * Reply holding a money amount and a list of BrageInfo badges. As a GsonObj it names its type for
 * Gson but supplies no request path.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class GoodsPrice implements GsonObj, Serializable {

	private static final long serialVersionUID = -2034838654151599403L;

	@Expose
	public int money;
	
	@Expose
	public List<BrageInfo> badges;
	
	@Override
	public String getInterface() {
		// Returns null, so this type has no request path of its own.
		return null;
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<GoodsPrice>() {
		}.getType();
	}

}

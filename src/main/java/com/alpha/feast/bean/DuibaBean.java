/*
 * Parses the DuibaInterface/GetDuibaUrl reply, exposing the returned url with status and result;
 * getInterface always names that one path.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * 获取兑吧active链接接口返回
 */
public class DuibaBean implements GsonObj , Serializable {
 
	private static final long serialVersionUID = -2034838654151599403L;

	@Expose
	public int status;
	
	@Expose
	public String url;

	@Expose
	public boolean result;
	
	/**
	 * Not exposed and not read by getInterface, so setting it does not change the endpoint.
	 */
	public int obj;
	
	@Override
	public String getInterface() {
		return "DuibaInterface/GetDuibaUrl";
	}

	@SuppressWarnings("serial")
	@Override
	public Type getTypeToken() {
		return new TypeToken<DuibaBean>() {
		}.getType();
	}

}

/*
 * Reply to a mail-item pickup with status, message and a boolean result. getInterface gives a path
 * ending in "?", and getTypeToken gives the class for Gson.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

public class PickupMailItemsBean implements GsonObj, Serializable{
	
	private static final long serialVersionUID = -2033000084151519403L;

	@Expose
	public int status;

	@Expose
	public String message;

	@Expose
	public boolean result;

	@Override
	public String getInterface() {
		return "Emails/PickupMailItems?";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<PickupMailItemsBean>() {
		}.getType();
	}

}

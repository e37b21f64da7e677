/*
 * Holds the Friends/UploadAddressList reply: status, message, a boolean result and two counts,
 * addCount and delCount, which read as 0 when the JSON omits them. Gson fills it through the Type
 * from getTypeToken.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

public class UploadAddressListBean implements GsonObj, Serializable {
	private static final long serialVersionUID = -2034838654151599999L;

	@Override
	public String getInterface() {
		return "Friends/UploadAddressList";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<UploadAddressListBean>() {
		}.getType();
	}

	@Expose
	public int status;// 结果
	@Expose
	public String message;

	@Expose
	public int addCount;
	@Expose
	public int delCount;
	@Expose
	public boolean result;

}

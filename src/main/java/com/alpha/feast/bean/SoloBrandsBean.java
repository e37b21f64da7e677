/*
 * Holds the BrandCritical/GetBrands reply: a status, a message and a list of brand entries, which
 * Gson fills through the Type from getTypeToken.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class SoloBrandsBean implements GsonObj, Serializable {
	private static final long serialVersionUID = -2033218654151519403L;

	@Override
	public String getInterface() {
		return "BrandCritical/GetBrands";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<SoloBrandsBean>() {
		}.getType();
	}

	@Expose
	public int status;// 结果
	@Expose
	public String message;
	public int obj;//用来定义请求类型

	@Expose
	public List<SoloBrandsInfo> brands;

	public class SoloBrandsInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		@Expose
		public int brandId;
		@Expose
		public int level;
		@Expose
		public String users;
		@Expose
		public int height;
		public int width = 300;
	}

}

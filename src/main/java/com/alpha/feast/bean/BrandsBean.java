/*
 * Holds a brand or contest listing reply: obj picks one of three list endpoints, and the reply
 * fills brands and activities with Brand entries plus a time string. One Brand class serves both
 * lists, so it carries the fields that each listing uses.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class BrandsBean implements GsonObj, Serializable{

	private static final long serialVersionUID = -2033218654151519403L;
	@Expose
	public int status;
	@Expose
	public String message;
	@Expose
	public List<Brand> brands;
	@Expose
	public List<Brand> activities;
	public int obj; //0--品牌接口，1--比赛接口，2--活动接口
	@Expose
	public String time;
	
	@Override
	public String getInterface() {
		// obj 1 gives BrandGame/GetBrandList, 2 gives Activities/GetActivitiesList, and 0 or any
		// other value gives StaticDatas/GetBrands.
		return obj == 1 ? "BrandGame/GetBrandList" : obj == 2 ? "Activities/GetActivitiesList" : "StaticDatas/GetBrands";
	}
	
	@Override
	public Type getTypeToken() {
		Type getDataType = new TypeToken<BrandsBean>(){}.getType();
		return getDataType;
	}
	
	public class Brand implements Serializable{

		private static final long serialVersionUID = 2034831234456519403L;
		@Expose
		public String name;
		@Expose
		public String brandName;
		@Expose
		public long longtime;
		@Expose
		public int status;
		@Expose
		public int opened;
		public String awardDays;
		@Expose
		public boolean finished;
		@Expose
		public String displays;
		@Expose
		public String description;
		@Expose
		public int brandId;
		@Expose
		public int id;
		@Expose
		public String brandTypeName;
		@Expose
		public int brandTypeId;
		@Expose
		public int order;
		@Expose
		public String address;
		@Expose
		public int userCount;
		@Expose
		public String title;
		@Expose
		public String startTime;
		@Expose
		public String endTime;
	}
}

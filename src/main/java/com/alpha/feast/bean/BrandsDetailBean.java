/*
 * Holds the detail reply for a single brand, activity or contest. obj picks the path, and the
 * reply fills one BrandDetail with its badges, its status and its BrandRound list.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class BrandsDetailBean implements GsonObj, Serializable{

	private static final long serialVersionUID = -2033218654151519403L;
	@Expose
	public int status;
	@Expose
	public String message;
	@Expose
	public BrandDetail brand;
	public int obj;
	
	@Override
	public String getInterface() {
		// obj 1 gives StaticDatas/GetBrands, 2 gives Activities/GetActivitiesDetail, and 0 or any
		// other value gives BrandGame/GetBrandDetail.
		return obj == 1 ? "StaticDatas/GetBrands" : obj == 2 ? 
				"Activities/GetActivitiesDetail" : "BrandGame/GetBrandDetail";
	}
	
	@Override
	public Type getTypeToken() {
		Type getDataType = new TypeToken<BrandsDetailBean>(){}.getType();
		return getDataType;
	}
	
	public class BrandDetail implements Serializable{

		private static final long serialVersionUID = 2034831234456519403L;
		@Expose
		public int id;
		@Expose
		public int brandId;
		@Expose
		public String name; //品牌名称
		@Expose
		public int fc; //扩散力
		@Expose
		public String displays;
		@Expose
		public String address;
		@Expose
		public int status;
		/**
		 * A single BrageInfo here, whereas DropsInfo.badges holds a list of them.
		 */
		@Expose
		public BrageInfo badges;
		@Expose
		public List<BrandRound> rounds;
		@Expose
		public int finishedCount;
	}
	
	public class BrandRound implements Serializable{

		private static final long serialVersionUID = 2034831234456519403L;
		@Expose
		public int round;
		@Expose
		public int status;
		@Expose
		public String description;
		@Expose
		public int icon;
		public int maxRound;
	}
}

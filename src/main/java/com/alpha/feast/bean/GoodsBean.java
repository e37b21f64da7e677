/*
 * Holds a goods-shop server reply as read by Gson: status, message, time and three GoodsInfo
 * lists, one per kind of query. The unexposed obj field picks the request path that getInterface
 * returns, so set it before that call.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class GoodsBean implements GsonObj, Serializable{
	
	private static final long serialVersionUID = -2034838654151599403L;

	@Expose
	public int status;

	@Expose
	public String message;

	@Expose
	public List<GoodsInfo> goods;
	
	@Expose
	public List<GoodsInfo> records;
	
	@Expose
	public List<GoodsInfo> detail;
	
	@Expose
	public String time;
	
	public int obj;

	@Override
	public String getInterface() {
		if(obj == 1)
			return "GameShop/GetBuyRecordsPage";
		else if(obj == 2) {
			return "GameShop/GetOneBuyDetail";
		}
		return "GameShop/GetGoodsList";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<GoodsBean>() {
		}.getType();
	}
	
	public class GoodsPrice implements Serializable {

		private static final long serialVersionUID = 1L;

		@Expose
		public int money;
		
		@Expose
		public List<BrageInfo> badges;
		
		/**
		 * 支付方式
		 */
		public int payType = 0; 
	}
	
}

/*
 * Shipping-order reply from "GameShop/GetSendGoodsOrder": status, message, time and one OrderInfo.
 * OrderInfo holds the goods name and ids, the recipient's name, address, mobile and info text, the
 * send time, goods issue number, sent flag, status and user id. obj is unexposed and ignored by
 * getInterface.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

public class OrderBean implements GsonObj, Serializable {
	
	private static final long serialVersionUID = -2033218654151519403L;

	@Expose
	public int status;

	@Expose
	public String message;

	@Expose
	public OrderInfo order;
	
	@Expose
	public String time;
	
	public int obj;
	
	@Override
	public String getInterface() {
		return "GameShop/GetSendGoodsOrder";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<OrderBean>() {
		}.getType();
	}
	
	/**
	 * Its status field is separate from the outer reply status and is read independently. The
	 * order field is null when the reply has no order key.
	 */
	public class OrderInfo implements Serializable {
		
		private static final long serialVersionUID = 2034831234456519403L;
		
		@Expose
		public String goodsName;

		@Expose
		public int id;

		@Expose
		public String time;
		
		@Expose
		public String userName;
		
		@Expose
		public int goodsId;
		
		@Expose
		public String address;

		@Expose
		public String info;
		
		@Expose
		public String mobile;
		
		@Expose
		public String sendTime;
		
		@Expose
		public int goodsIssue;
		
		@Expose
		public boolean sended;
		
		@Expose
		public int status;
		
		@Expose
		public int userId;

		
	}

}

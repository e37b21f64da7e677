/*
 * Describes one shop item or purchase record as Gson reads it. GoodsBean's lists and
 * GoodsSingleBean's detail hold these records. Each reply fills only the fields it sends and
 * leaves the rest at Java defaults (0, false, null). Prices and times stay strings exactly as
 * received.
 */
package com.alpha.feast.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class GoodsInfo implements Serializable{

	private static final long serialVersionUID = 1L;

	@Expose
	public int id;
	
	@Expose
	public int type;
	
	@Expose
	public String name;
	
	@Expose
	public String description;

	@Expose
	public String mulPrice;

	@Expose
	public String shelvesTime;
	
	@Expose
	public String offShelvesTime;

	@Expose
	public int totalCount;
	
	@Expose
	public int canBuyCount;
	
	@Expose
	public int goodsId;
	
	public String brandName;
	
	@Expose
	public boolean simpleCount;
	
	@Expose
	public boolean limited;
	
	@Expose
	public int userId;
	
	@Expose
	public int goodsModel;
	
	@Expose
	public int gettedId;

	@Expose
	public String detailUrl;
	
	@Expose
	public int model;
	
	@Expose
	public int status;
	
	@Expose
	public boolean getted;
	
	@Expose
	public boolean sended;

	@Expose
	public String gettedName;
	
	@Expose
	public int count;
	
	@Expose
	public int discount;
	
	@Expose
	public String buyTime;
	
	@Expose
	public String userName;
	
	@Expose
	public String payMoney;
	
	@Expose
	public int buyCount;
	
	@Expose
	public int issue;
	
	@Expose
	public boolean picked;
	
	@Expose
	public String pickedTime;
	
	@Expose
	public String gettedTime;
	
	@Expose
	public String finishTime;
	
	@Expose
	public String finishText;

	public String calFinishTime;
	
}

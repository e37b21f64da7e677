/*
 * One reply shape shared by many answer, finish-round and reward calls. obj, which has no @Expose,
 * picks which path getInterface returns. The reply fills the result and answed flags, order,
 * energy, ticket and a DropsInfo of gained items, money, dragons and badges.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class AnswerBean implements GsonObj, Serializable{

	private static final long serialVersionUID = -2034838654151599403L;
	@Expose
	public int status;
	@Expose
	public String message;
	@Expose
	public boolean result;
	@Expose
	public int order;
	@Expose
	public boolean answed;
	public int obj;  // selects the request path in getInterface()
	/**
	 * Starts at -1, as ticket does, so a reply that leaves it out stays distinct from a real 0.
	 */
	@Expose
	public int energy = -1;
	@Expose
	public int ticket = -1; //兑换券
	@Expose
	public DropsInfo drops;
	public boolean isLottey;
	public String title;
	
	
	@Override
	public String getInterface() {
		String url = "";
		// Cases 1 to 14 each pick an endpoint; obj 0 and any unlisted value fall to
		// SingleGame/Answer. For example, obj 6 gives AirPlane/Answer and obj 15 gives
		// SingleGame/Answer.
		switch (obj) {
		case 1:
			url = "SingleGame/FinishRound";
			break;
		case 2:
			url = "SingleGame/ThrowFloater";
			break;
		case 3:
			url = "BrandGame/Answer";
			break;
		case 4:
			url = "BrandGame/FinishRound";
			break;
		case 5:
			url = "Floater/Answer";
			break;
		case 6:
			url = "AirPlane/Answer";
			break;
		case 7:
			url = "Achievement/PickAchievement";
			break;
		case 8: url = "Friends/OpenGift";
			break;
		case 9: url = "Game/CombineDragon";
			break;
		case 10:  //答题
			url = "Activities/Answer";
			break;
		case 11:
			url = "Activities/FinishRound";
			break;
		case 12:
			url = "Tasks/FinishTasks";
			break;
		case 13:
			url = "WindAlarms/PickWindAlarm";
			break;
		case 14:
			url = "Game/TurntableDrawPrizes";
			break;
		default:
			url = "SingleGame/Answer";
			break;
		}
		return url;
	}
	
	@Override
	public Type getTypeToken() {
		Type getDataType = new TypeToken<AnswerBean>(){}.getType();
		return getDataType;
	}

	public class ShopItem implements Serializable{
		@Expose
		public int id;
		@Expose
		public String title;
		@Expose
		public String description;
	}
	
	public class DropsInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Typed as Object, so Gson fills it with generic maps, lists or primitives matching the
		 * JSON, and readers must cast.
		 */
		@Expose
		public Object items;
		/**
		 * Maps string keys to integer amounts.
		 */
		@Expose
		public Map<String, Integer> dragons;
		@Expose
		public int money;
		@Expose
		public int airPlane;
		@Expose
		public List<BrageInfo> badges;
		@Expose
		public int ticket;// 兑换券
		@Expose
		public int energy;// 耐力
		@Expose
		public int driftbottle;
		@Expose
		public ShopItem shopitem;
		
	}
}

/*
 * Generic status reply reused across many friend, shop, brand, binding and location calls. obj
 * chooses the path, and the reply carries only a status, a message, result and warning flags, and
 * an orders array.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

public class BaseBean implements GsonObj, Serializable{

	private static final long serialVersionUID = -2034838654151599403L;
	@Expose
	public int status;
	@Expose
	public String message;
	@Expose
	public boolean result;
	public int obj;
	@Expose
	public boolean warning;
	/**
	 * Boxed Integer elements, so a null in the JSON array stays null instead of failing to unbox.
	 */
	@Expose
	public Integer[] orders;
	
	
	@Override
	public String getInterface() {
		String url = "";
		// Cases 1 to 18 each pick an endpoint; obj 0 and any unlisted value fall to
		// Floater/CloseFloater. For example, obj 8 gives GameShop/BuyGoods_v2 and obj 19 gives
		// Floater/CloseFloater.
		switch (obj) {
		case 1:
			url = "Friends/AskForFriend";
			break;
		case 2:
			url = "GameShop/BuyGoods";
			break;
		case 3:
			url = "BrandCritical/CriticalBrand";
			break;
		case 4:
			url = "GameShop/SendGoodsOrder";
			break;
		case 5:
			url = "Friends/SendGift";
			break;
		case 6:
			url = "Game/UploadLocation";
			break;
		case 7:
			url = "GameShop/GoodsReceived";
			break;
		case 8:
			url = "GameShop/BuyGoods_v2";
			break;
		case 9: url = "Floater/AddFriendOpenner";
			break;
		case 10: url = "BrandGame/Restart";
			break;
		case 11: url = "Activities/Restart";
			break;
		case 12: url = "Friends/UpdateFriendBackName";
			break;
		case 13: url = "Game/GetUDPChanges";
			break;
		case 14: url = "Secret/BindingWeixin";
			break;
		case 15: url = "Secret/UnBindingWeixin";
			break;
		case 16: url = "Friends/UpdateFriendRights";
			break;
		case 17: url = "GameShop/DeleteBuyRecodes";
			break;
		case 18: url = "Game/BindAssociate";
			break;
		default:
			url = "Floater/CloseFloater";
			break;
		}
		return url;
	}
	
	@Override
	public Type getTypeToken() {
		Type getDataType = new TypeToken<BaseBean>(){}.getType();
		return getDataType;
	}
}

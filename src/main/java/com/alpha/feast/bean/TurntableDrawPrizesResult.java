/*
 * Holds the Game/TurntableDrawPrizesResult reply: a status, a message, a boolean result,
 * totalCount and a list of LotteryItem entries that each pair a user name with drop info. Gson
 * parses it via the Type from getTypeToken.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class TurntableDrawPrizesResult implements GsonObj, Serializable {
	private static final long serialVersionUID = -2000838654151129403L;

	@Override
	public String getInterface() {
		return "Game/TurntableDrawPrizesResult";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<TurntableDrawPrizesResult>() {
		}.getType();
	}

	@Expose
	public int status;// 结果
	@Expose
	public String message;
	public int obj;
	@Expose
	public boolean result;
	@Expose
	public int totalCount;

	@Expose
	public List<LotteryItem> datas;


	public class LotteryItem implements Serializable{
		@Expose
		public AnswerBean.DropsInfo drops;
		@Expose
		public String userName;
	}

}

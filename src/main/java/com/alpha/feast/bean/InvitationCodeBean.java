/*
 * Reply carrying the user's invitation code and two statistics: the invited-friend count and the
 * total share money. The path is fixed to "Game/GetInvitationCode". Both statistics arrive as
 * strings, so parse them before doing arithmetic.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

public class InvitationCodeBean implements GsonObj, Serializable {

	private static final long serialVersionUID = -2034838654151554321L;

	@Expose
	public int status;

	@Expose
	public String message;
	
	@Expose
	public String code;
	
	/**
	 * 已邀请的好友数量
	 */
	@Expose
	public String userCount;
	
	/**
	 * 邀请获得的总分享资金
	 */
	@Expose
	public String totalMoney;

	@Override
	public String getInterface() {
		return "Game/GetInvitationCode";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<InvitationCodeBean>() {
		}.getType();
	}
	
}

/*
 * Holds arena challenge records from either the current-arena or the history endpoint, chosen by
 * the caller-set obj through getInterface. A single arena arrives in arena and a list in arenas;
 * each ChallengeInfo lists its leaders as ChallengeUser entries in topUsers. getTypeToken gives
 * Gson the full bean type, so nested lists parse into these inner classes.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 诗词大会当前记录
 */
public class ChallengeRecordBean implements GsonObj , Serializable {
 
	private static final long serialVersionUID = -2033218654151519403L;

	@Expose
	public ChallengeInfo arena;
	
	@Expose
	public List<ChallengeInfo> arenas;
	
	@Expose
	public String message;
	
	@Expose
	public int status;

	@Expose
	public int count;
	
	@Expose
	public String time;
	
	@Expose
	public int result;
	
	/**
	 * Client-side selector that is not parsed from JSON; it must be set before getInterface is
	 * called, because its value picks the endpoint.
	 */
	public int obj;
	
	@SuppressWarnings("serial")
	public class ChallengeInfo implements Serializable {
		
		private static final long serialVersionUID = 2034831234456519403L;
		
		@Expose
		public int id;
		
		@Expose
		public String description;
		
		@Expose
		public int buyMoney;
		
		@Expose
		public int buyPrize;
		
		@Expose
		public int basePrize;
		
		@Expose
		public int prize;
		
		@Expose
		public String title;
		
		@Expose
		public String startTime;
		
		@Expose
		public String endTime;
		
		@Expose
		public int limitTime;
		
		@Expose
		public int firstCorrectCount;
		
		@Expose
		public int firstJoinId;
		
		@Expose
		public String firstUserName;
		
		@Expose
		public long firstUsedTime;
		
		@Expose
		public int firstUserId;
		
		@Expose
		public int usersPrize;
		
		@Expose
		public String firstUserHead;
		
		@Expose
		public List<ChallengeUser> topUsers;
		
		/**
		 * Neither isCurrent nor result below is exposed, so an expose-only Gson never fills them
		 * and client code must set them.
		 */
		public boolean isCurrent;
		
		public int result;
		
	}
	
	@SuppressWarnings("serial")
	public class ChallengeUser implements Serializable {
		private static final long serialVersionUID = 2034831234456519403L;
		
		@Expose
		public int id;
		
		@Expose
		public String name;
		
		@Expose
		public int head;
	}
	
	@Override
	public String getInterface() {
		// Only 0 selects the current arena; any other value, such as 1 or -1, selects the history
		// path.
		return obj == 0 ? "Arena/GetCurrentArena" : "Arena/GetHistoryArena";
	}

	@SuppressWarnings("serial")
	@Override
	public Type getTypeToken() {
		return new TypeToken<ChallengeRecordBean>() {
		}.getType();
	}

}

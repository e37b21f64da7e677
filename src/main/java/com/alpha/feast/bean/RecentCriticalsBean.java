/*
 * Reply from "BrandCritical/GetRecentCriticalsInFriends" with a list of friends. Each
 * RecentCriticals has a user id, name, head and a list of RecentCriticalsBrand entries, each
 * pairing a brand id with a level. Gson walks from the outer bean into both inner classes using
 * the type that getTypeToken returns.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class RecentCriticalsBean implements GsonObj, Serializable{
	
	private static final long serialVersionUID = -2034838654151519403L;

	@Expose
	public int status;

	@Expose
	public String message;
	
	@Expose
	public List<RecentCriticals> friends;


	@Override
	public String getInterface() {
		return "BrandCritical/GetRecentCriticalsInFriends";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<RecentCriticalsBean>() {
		}.getType();
	}

	public class RecentCriticals implements Serializable {
		
		private static final long serialVersionUID = 1L;

		@Expose
		public int userId;

		@Expose
		public String userName;
		
		@Expose
		public int head;
		
		/**
		 * Null when the friend entry omits it, so check before iterating.
		 */
		@Expose
		public List<RecentCriticalsBrand> brandCriticals;	
		
	}
	
	/**
	 * Declared in the outer class rather than inside RecentCriticals, yet referenced here only
	 * through brandCriticals.
	 */
	public class RecentCriticalsBrand implements Serializable {
		
		private static final long serialVersionUID = 1L;
		
		@Expose
		public int brandId;

		@Expose
		public int level;
	}

}

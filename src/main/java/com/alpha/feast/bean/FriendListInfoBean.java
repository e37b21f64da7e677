/*
 * Parses the Friends/GetFriendListInfo reply: friend profiles arrive as FriendInfo entries
 * alongside gift counters and limits. sortLetters is local to the client and set through
 * setSortLetters, and FriendInfoComparator orders friends by it, so a sorted list puts "↑" entries
 * first and "#" entries last.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Comparator;
import java.util.List;

// 好友列表
public class FriendListInfoBean implements GsonObj,Serializable{

	private static final long serialVersionUID = -2034838654151519403L;
	@Expose
	public int status;
	@Expose
	public String message;
	@Expose
	public List<FriendInfo> friends;
	@Expose
	public int giftSended;
	@Expose
	public int giftReceived;
	@Expose
	public int maxGiftSend;
	@Expose
	public int maxGiftReceive;
	
	@Override
	public String getInterface() {
		return "Friends/GetFriendListInfo";
	}

	@SuppressWarnings("serial")
	@Override
	public Type getTypeToken() {
		return new TypeToken<FriendListInfoBean>() {}.getType();
	}
	
	@SuppressWarnings("serial")
	public class FriendInfo implements Serializable {

		private static final long serialVersionUID = 2L;

		@Expose
		public int id;

		@Expose
		public String name;

		@Expose
		public int head;

		@Expose
		public int sex;

		@Expose
		public String birthday;

		@Expose
		public String backName; // 备注

		@Expose
		public int gift_send;

		@Expose
		public int gift_receive;

		@Expose
		public String gift_send_drops; // 送出能力

		@Expose
		public String gift_receive_drops; // 接受能力

		@Expose
		public String individualitySignature; // 签名

		@Expose
		public String updateTime; // 最后上线时间

		@Expose
		public String distance; // 距离
		
		@Expose
		public List<String> switchs; // 信物

		@Expose
		public int switched; // 信物兑现状态 0 全兑现; 非0       没兑现（用掩码方式处理：1 表示此信物没兑现，0 表示此信物已兑现）
		
		@Expose
		public int lv;
		
		@Expose
		public int exp;
		
		/**
		 * Private and unexposed, so JSON never fills it; it starts as the empty string, which
		 * sorts after "↑" but before every other letter and "#".
		 */
		private String sortLetters = "";

		public String getSortLetters() {
			return sortLetters;
		}

		/**
		 * Passing null makes compare throw NullPointerException, because compare calls equals on
		 * this value.
		 */
		public void setSortLetters(String sortLetters) {
			this.sortLetters = sortLetters;
		}
	}
	
	// @ 依赖 FriendInfo
	public class FriendInfoComparator implements Comparator<FriendInfo> {
		@Override
		public int compare(FriendInfo o1, FriendInfo o2) {
			// Equal letters return 0 first, so two "↑" or two "#" entries tie instead of each
			// claiming first place. For example, "↑" against "A" gives -1, "#" against "B" gives
			// 1, and "C" against "A" falls through to compareTo, which is positive.
			if (o1.getSortLetters().equals(o2.getSortLetters())) {
				return 0;
			} else if (o1.getSortLetters().equals("↑") || o2.getSortLetters().equals("#")) {
				return -1;
			} else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("↑")) {
				return 1;
			} else {
				return o1.getSortLetters().compareTo(o2.getSortLetters());
			}
		}
	}
}

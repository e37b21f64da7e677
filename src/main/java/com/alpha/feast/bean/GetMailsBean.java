/*
 * Parses either the email list or the notification list, chosen by the caller-set obj through
 * getInterface; mails and notifications both hold Mail entries, filled from whichever key the
 * reply carries.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 获取邮件列表
 */
public class GetMailsBean implements GsonObj , Serializable {
 
	private static final long serialVersionUID = -2088838654151519403L;

	@Expose
	public int status;
	
	@Expose
	public String message;
	
	public int obj;
	
	@Expose
	public List<Mail> mails;

	@Expose
	public List<Mail> notifications;
	
	@Override
	public String getInterface() {
		// Only obj equal to 1 asks for notifications; 0 and any other value ask for emails.
		return obj == 1 ? "Notification/GetNotification" : "Emails/GetMails";
	}

	@SuppressWarnings("serial")
	@Override
	public Type getTypeToken() {
		return new TypeToken<GetMailsBean>() {
		}.getType();
	}
	
	@SuppressWarnings("serial")
	public class Mail implements Serializable {
		
		private static final long serialVersionUID = 2L;
		
		@Expose
		public int id;
		
		@Expose
		public int type;  	//3=战斗库存超额补偿 // 18更换ID成功 后台发送的  19 舔屏背包满了油漆桶丢失的邮件
		
		@Expose
		public int from;
		
		@Expose
		public int to;
		
		@Expose
		public String title;
		
		@Expose
		public String text;
		
		/**
		 * Arrives as one string, so the image list needs a second JSON parse before use.
		 */
		@Expose
		public String imgs; //邮件图片列表(json数组)
		
		@Expose
		public String updateTime;
		
		@Expose
		public boolean picked;
		
		@Expose
		public boolean sended;
		
		@Expose
		public String startTime;
		
		@Expose
		public String sendTime;
		
		@Expose
		public AnswerBean.DropsInfo items;
		
		@Expose
		public int fromHead;
		
		@Expose
		public String fromName;

		/**
		 * Not filled from JSON; only client code can set it.
		 */
		public boolean isNofity;
	}
}

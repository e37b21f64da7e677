// Stand-in for the Umeng push SDK: one pushed message.
package com.umeng.message.entity;

public class UMessage {

	/** 自定义消息内容 */
	public String custom;
	public String title;
	public String text;
	/** 通知样式编号 */
	public int builder_id;
}

/*
 * Keeps the server roots and the action names of the app's local broadcasts. The roots are mutable
 * statics, so each reader picks up the current value at the moment of the call. Broadcast senders
 * and receivers must use the same strings.
 */
package com.alpha.feast;

/**
 * Server addresses and local broadcast actions.
 * base_url and res_url are replaced after login (LoginUtil); until then all three point at the
 * server named by the system property "feast.server".
 */
public class GameConstant {

	/**
	 * Read once when the class loads; the second argument to getProperty is used when the property
	 * is unset, and changing the property later has no effect.
	 */
	private static final String SERVER = System.getProperty("feast.server", "http://127.0.0.1:8089/");

	// 登录服务器
	public static String login_url = SERVER;
	// 游戏接口服务器
	public static String base_url = SERVER;
	// 图片、音频等资源服务器
	public static String res_url = SERVER;

	/**
	 * Each action is prefixed with the package name. Variants ending in _BACK, _DISMISS, _READ or
	 * _AWARD are separate actions, and a receiver must register each one it wants.
	 */
	public static final String ACTION_NOTIFY_AIRPLANE = "com.alpha.feast.ACTION_NOTIFY_AIRPLANE";
	public static final String ACTION_NOTIFY_AIRPLANE_BACK = "com.alpha.feast.ACTION_NOTIFY_AIRPLANE_BACK";
	public static final String ACTION_NOTIFY_AIRPLANE_DISMISS = "com.alpha.feast.ACTION_NOTIFY_AIRPLANE_DISMISS";
	public static final String ACTION_NOTIFY_NEWFRIEND = "com.alpha.feast.ACTION_NOTIFY_NEWFRIEND";
	public static final String ACTION_NOTIFY_NEWFRIEND_DISMISS = "com.alpha.feast.ACTION_NOTIFY_NEWFRIEND_DISMISS";
	public static final String ACTION_NOTIFY_MESSAGE = "com.alpha.feast.ACTION_NOTIFY_MESSAGE";
	public static final String ACTION_NOTIFY_MESSAGE_DISMISS = "com.alpha.feast.ACTION_NOTIFY_MESSAGE_DISMISS";
	public static final String ACTION_NOTIFY_MESSAGE_READ = "com.alpha.feast.ACTION_NOTIFY_MESSAGE_READ";
	public static final String ACTION_NOTIFY_REFRESH_FRIENDLIST = "com.alpha.feast.ACTION_NOTIFY_REFRESH_FRIENDLIST";
	public static final String ACTION_NOTIFY_CHANGEBS = "com.alpha.feast.ACTION_NOTIFY_CHANGEBS";
	public static final String ACTION_NOTIFY_CHANGE_BEIZHU = "com.alpha.feast.ACTION_NOTIFY_CHANGE_BEIZHU";
	public static final String ACTION_NOTIFY_SEND_PRESENT = "com.alpha.feast.ACTION_NOTIFY_SEND_PRESENT";
	public static final String ACTION_NOTIFY_RECEIVE_PRESENT = "com.alpha.feast.ACTION_NOTIFY_RECEIVE_PRESENT";
	public static final String ACTION_NOTIFY_JOINWINDALARM = "com.alpha.feast.ACTION_NOTIFY_JOINWINDALARM";
	public static final String ACTION_NOTIFY_JOINWINDALARM_AWARD = "com.alpha.feast.ACTION_NOTIFY_JOINWINDALARM_AWARD";
	public static final String ACTION_NOTIFY_LOGINSUCCESSMAIN = "com.alpha.feast.ACTION_NOTIFY_LOGINSUCCESSMAIN";
	public static final String ACTION_NOTIFY_LOGINFAILED = "com.alpha.feast.ACTION_NOTIFY_LOGINFAILED";
}

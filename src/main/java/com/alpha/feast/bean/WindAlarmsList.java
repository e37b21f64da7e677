/*
 * Holds lists of WindAlarmsItem entries from one of three WindAlarms paths, chosen in getInterface
 * by obj, which must be set before the path is read. Each item carries its own status, timing
 * fields and DragonsUsedItem and DropsInfo lists; Gson fills all of it through the Type from
 * getTypeToken.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class WindAlarmsList implements GsonObj, Serializable {
	private static final long serialVersionUID = -2034838654151519403L;

	@Override
	public String getInterface() {
		String result = "";
		// obj 1 maps to GetJoinnableWindAlarms and obj 2 to GetJoinnedWindAlarms; any other value,
		// e.g. 0, gives GetPersonalWindAlarms.
		switch (obj) {
			case 1:
				result = "WindAlarms/GetJoinnableWindAlarms";
			break;
			case 2:
				result = "WindAlarms/GetJoinnedWindAlarms";
			break;
			default:
				result = "WindAlarms/GetPersonalWindAlarms";
			break;
		}
		return result;
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<WindAlarmsList>() {
		}.getType();
	}

	@Expose
	public int status;// 结果
	@Expose
	public String message;
	public int obj;//用来区分是哪一个 类型
	@Expose
	public String time;
	@Expose
	public List<WindAlarmsItem> windAlarms;

	public class WindAlarmsItem implements Serializable {
		private static final long serialVersionUID = 1L;

		@Expose
		public int id;
		@Expose
		public int userId;
		@Expose
		public String userName;
		@Expose
		public int WAID;
		/**
		 * This status belongs to the item and is separate from the response-level status of the
		 * enclosing list bean.
		 */
		@Expose
		public int status;
		@Expose
		public int result;
		@Expose
		public float rate;
		@Expose
		public String description;
		@Expose
		public String finishTime;
		@Expose
		public String createTime;
		@Expose
		public String updateTime;
		@Expose
		public String displays;
		@Expose
		public boolean joinned;
		@Expose
		public String joinnedTime;
		@Expose
		public int processSeconds;//该大风报警的进度 单位秒
		@Expose
		public long longtime;

		@Expose
		public int WAIndex;
		@Expose
		public String dragons;
		/**
		 * dragonsUsed is a list of objects while dragons is a plain string; Gson leaves either one
		 * null when its key is absent.
		 */
		@Expose
		public List<DragonsUsedItem> dragonsUsed;
		@Expose
		public List<AnswerBean.DropsInfo> drops;

		@Expose
		public boolean finished;
		@Expose
		public boolean picked;

		@Expose
		public int WALevel;//大风难度编号
	}

	public class DragonsUsedItem implements Serializable {
		private static final long serialVersionUID = 1L;

		@Expose
		public float rate;
		@Expose
		public int dragonIndex;
		@Expose
		public String dragon;
		@Expose
		public String name;
		@Expose
		public int id;
		@Expose
		public int head;
		@Expose
		public boolean picked;

	}

}

package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * Parses the WindAlarms/GetJoinRate reply: alongside status, message and result it carries two
 * float ratios, totalRate and rate, read from JSON numbers; getTypeToken gives Gson the bean type.
 */
public class GetJoinRate implements GsonObj ,Serializable {

	private static final long serialVersionUID = -2034838654123499456L;
	@Expose
	public int status;
	@Expose
	public String message;
	@Expose
	public boolean result;
	@Expose
	public float totalRate;// 总共涨价的比例
	@Expose
	public float rate;//必要的比例
	
	@Override
	public String getInterface() {
		return "WindAlarms/GetJoinRate";
	}

	@SuppressWarnings("serial")
	@Override
	public Type getTypeToken() {
		return new TypeToken<GetJoinRate>() {}.getType();
	}

}

/*
 * Parses the reply to an SMS code request whose endpoint is chosen by the caller-set obj through
 * getInterface.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * 获取短信验证码接口返回
 */
public class GetSMSCodeBean implements GsonObj , Serializable {
 
	private static final long serialVersionUID = -1234838654151599456L;

	@Expose
	public int status;
	
	@Expose
	public String message;
	
	@Expose
	public boolean result;
	
	public int obj;
	
	@Override
	public String getInterface() {
		// 1 maps to the forgot-password path, 2 to the login phone-binding path, 3 to
		// cannotGetSMSCode, and any other value, 0 included, to the Secret phone-binding path.
		return obj == 1 ? "Login/ForgetPassword_SMSSendIdentifyingCode?" : obj == 2 ? "Login/BindingPhoneNum_SMSSendIdentifyingCode" : obj == 3 ? "Login/cannotGetSMSCode" : "Secret/BindingPhoneNum_SMSSendIdentifyingCode?";
	}

	@SuppressWarnings("serial")
	@Override
	public Type getTypeToken() {
		return new TypeToken<GetSMSCodeBean>() {
		}.getType();
	}

}

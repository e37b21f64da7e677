/*
 * Reply for phone binding and password-recovery steps: obj picks one of four paths, and the reply
 * gives a result flag and a userName.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

public class BindingMobileBean implements GsonObj, Serializable{

	private static final long serialVersionUID = -1234838654151595555L;
	@Expose
	public int status;
	@Expose
	public String message;
	@Expose
	public boolean result;
	@Expose
	public String userName;
	public int obj;  //0-绑定手机，1-重置密码，2-保存新密码
	
	@Override
	public String getInterface() {
		String url = "";
		// obj 3 selects Login/checkIdentifyingCode, beyond the three values listed beside obj; 0
		// and any unlisted value bind the phone. Every path ends in ?, so query parameters can
		// follow directly.
		switch (obj) {
			case 1:
				url = "Login/ForgetPassword?";
				break;
			case 2:
				url = "Login/ForgetPassword_2?";
				break;
			case 3:
				url = "Login/checkIdentifyingCode?";
				break;
			default:
				url = "Secret/BindingPhoneNum?";
				break;
		}
		return url;
	}
	
	@Override
	public Type getTypeToken() {
		Type getDataType = new TypeToken<BindingMobileBean>(){}.getType();
		return getDataType;
	}

}

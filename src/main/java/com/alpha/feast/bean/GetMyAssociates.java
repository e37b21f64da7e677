package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Parses the Game/GetMyAssociates reply, each associates element becoming an AssociatesItem whose
 * head, id, money and name are kept as strings and subs as an int; getTypeToken gives Gson the
 * bean type.
 */
public class GetMyAssociates implements GsonObj, Serializable {
	private static final long serialVersionUID = -2034838654151554321L;

	@Expose
	public int status;

	@Expose
	public String message;

	@Expose
	public List<AssociatesItem> associates;

	@Override
	public String getInterface() {
		return "Game/GetMyAssociates";
	}

	@SuppressWarnings("serial")
	@Override
	public Type getTypeToken() {
		return new TypeToken<GetMyAssociates>() {}.getType();
	}

	/**
	 * Declares no serialVersionUID, so the JVM derives one from the class shape, and any field
	 * change alters it.
	 */
	@SuppressWarnings("serial")
	public class AssociatesItem implements Serializable {
		
		@Expose
		public String head;

		@Expose
		public String id;

		@Expose
		public String money;

		@Expose
		public String name;
		
		@Expose
		public int subs;
	}
}

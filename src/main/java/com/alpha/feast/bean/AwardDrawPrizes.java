/*
 * One prize row, shared by the AwardBean and AwardResultBean replies. ranking and drops are shown
 * as-is, while count and minPersonCount are ints that AwardAdapter formats.
 */
package com.alpha.feast.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class AwardDrawPrizes implements Serializable{

	private static final long serialVersionUID = 1L;
	@Expose
	public String ranking;
	@Expose
	public int userId;
	@Expose
	public String userName;
	@Expose
	public String drops;
	@Expose
	public String title;
	@Expose
	public int count;
	@Expose
	public int minPersonCount;
}

/*
 * Badge record for one id with separate bronze, silver and gold counts, used in DropsInfo lists
 * and in BrandDetail.
 */
package com.alpha.feast.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class BrageInfo implements Serializable{
	
	private static final long serialVersionUID = 1L;
	@Expose
	public int id;
	@Expose
	public int bronze;
	@Expose
	public int silver;
	@Expose
	public int gold;
	
}

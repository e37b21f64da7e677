/*
 * Callbacks for a request's start, its success or failure, and its finish.
 */
package com.alpha.feast.volley;

public interface IResponseListener {

	public void onReqStart();
	
	public void onSuccess(Object result);
	
	public void onFailure(Object result);
	
	public void onFinish();
}

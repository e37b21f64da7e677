/*
 * Callback run when a drop dialog closes, given a drop code.
 */
package com.alpha.feast.utils;

public interface AnswerDropListener {

	/** 对话框消失,0代表没东西,1有东西,2有星星币 */
	public void onComplete(int isDrop);

}

/*
 * Declares one no-argument callback, onFailed, for implementers to supply.
 */
package com.alpha.feast.utils;

public interface AnswerFailedListener {

	public void onFailed();

}

// Stand-in for the Umeng share SDK: error reported to UMAuthListener.onError.
package com.umeng.socialize.exception;

public class SocializeException extends Exception {

	public SocializeException(String message) {
		super(message);
	}
}

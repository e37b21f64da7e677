// Stand-in for the RongCloud IM SDK: the connection callback and its error codes.
package io.rong.imlib;

public class RongIMClient {

	public interface ConnectCallback {
		void onTokenIncorrect();

		void onSuccess(String userId);

		void onError(ErrorCode errorCode);
	}

	public enum ErrorCode {
		UNKNOWN("unknown error");

		private final String message;

		ErrorCode(String message) {
			this.message = message;
		}

		public String getMessage() {
			return message;
		}
	}
}

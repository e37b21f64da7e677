// Replacement for afinal's AjaxCallBack: callbacks of one FinalHttp request, all on the main thread.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	/**
	 * @param count total bytes, -1 when unknown
	 * @param current bytes received so far
	 */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}

// Replacement for afinal's FinalHttp: only the file download the app uses.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * HTTP GET of url into the file target on a worker thread; callbacks run on the main thread.
	 * The app passes isResume false only, so the file is always written from the start.
	 */
	public void download(final String url, final String target, final boolean isResume,
			final AjaxCallBack<File> callBack) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File file = new File(target);
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					final int code = conn.getResponseCode();
					if (code != HttpURLConnection.HTTP_OK) {
						fail(new IOException("HTTP " + code), code, conn.getResponseMessage());
						return;
					}
					final long total = conn.getContentLength();
					File parent = file.getParentFile();
					if (parent != null) {
						parent.mkdirs();
					}
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					try {
						byte[] buf = new byte[8192];
						long current = 0;
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
							current += n;
							final long now = current;
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									callBack.onLoading(total, now);
								}
							});
						}
					} finally {
						out.close();
						in.close();
					}
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(file);
						}
					});
				} catch (IOException e) {
					// 不留下不完整的文件
					file.delete();
					fail(e, 0, e.getMessage());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}

			private void fail(final Throwable t, final int errorNo, final String msg) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onFailure(t, errorNo, msg);
					}
				});
			}
		}).start();
	}
}

/*
 * Sends a multipart POST of form text fields and an optional file on a new thread, and calls the
 * listener from that thread. uploadFile captures the current listener, then doUpload builds the
 * body and calls initUpload with the file size. It wraps the entity so every byte written raises a
 * progress count, scaled to file bytes. It ends with onUploadDone carrying code 1, 2 or 3. The
 * HTTP client is shut down in the finally block once the request ends.
 */
package com.alpha.feast.utils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * Multipart upload of one optional file plus form fields, with the ASP.NET session cookie.
 * Runs on its own thread; the listener is called from that thread.
 */
public class UploadUtil {

	/** 上传成功 */
	private static final int UPLOAD_SUCCESS_CODE = 1;
	/** 服务器出错 */
	private static final int UPLOAD_SERVER_ERROR_CODE = 2;
	/** 网络或读写出错 */
	private static final int UPLOAD_FAILED_CODE = 3;

	private static UploadUtil uploadUtil;
	private OnUploadProcessListener onUploadProcessListener;

	private UploadUtil() {
	}

	public static UploadUtil getInstance() {
		if (uploadUtil == null) {
			uploadUtil = new UploadUtil();
		}
		return uploadUtil;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener listener) {
		this.onUploadProcessListener = listener;
	}

	/**
	 * @param filePath  要上传的文件，为空或不存在时只提交参数
	 * @param fileKey   文件的表单字段名
	 * @param url       上传地址
	 * @param params    其他表单参数
	 * @param cookie    ASP.NET_SessionId 的值
	 */
	public void uploadFile(final String filePath, final String fileKey, final String url,
			final Map<String, Object> params, final String cookie) {
		// The listener is read now, so a later setOnUploadProcessListener call does not change
		// where this upload reports.
		final OnUploadProcessListener listener = onUploadProcessListener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				doUpload(filePath, fileKey, url, params, cookie, listener);
			}
		}).start();
	}

	private void doUpload(String filePath, String fileKey, String url, Map<String, Object> params,
			String cookie, final OnUploadProcessListener listener) {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
			builder.setCharset(Charset.forName("UTF-8"));
			ContentType text = ContentType.create("text/plain", Charset.forName("UTF-8"));
			if (params != null) {
				for (Map.Entry<String, Object> entry : params.entrySet()) {
					// Every value is sent as UTF-8 text through String.valueOf, so a null value
					// becomes the text "null".
					builder.addTextBody(entry.getKey(), String.valueOf(entry.getValue()), text);
				}
			}
			File file = filePath == null ? null : new File(filePath);
			int fileSize = 0;
			// A null path or a file that does not exist sends only the fields and reports a size
			// of 0.
			if (file != null && file.exists()) {
				fileSize = (int) file.length();
				builder.addBinaryBody(fileKey, file, ContentType.DEFAULT_BINARY, file.getName());
			}
			// initUpload runs before the request is opened and gets the file size, not the size of
			// the whole body.
			listener.initUpload(fileSize);

			HttpPost post = new HttpPost(url);
			if (cookie != null) {
				post.setHeader("Cookie", "ASP.NET_SessionId=" + cookie);
			}
			final HttpEntity multipart = builder.build();
			// total is the length of the whole body, including field parts and boundaries, or
			// negative when it is unknown.
			final long total = multipart.getContentLength();
			final int reportSize = fileSize;
			post.setEntity(new HttpEntityWrapper(multipart) {
				@Override
				public void writeTo(OutputStream out) throws IOException {
					// 统计已写出的字节数，报告上传进度
					super.writeTo(new FilterOutputStream(out) {
						private int uploaded;

						private int toFileBytes() {
							// Body bytes are scaled to file bytes so progress ends at fileSize.
							// For example, a 1000-byte body with an 800-byte file reports 400
							// after 500 bytes. The long cast keeps the product from overflowing
							// int. When the length is unknown, raw bytes are capped at the file
							// size.
							return total > 0 ? (int) ((long) uploaded * reportSize / total)
									: Math.min(uploaded, reportSize);
						}

						@Override
						public void write(byte[] b, int off, int len) throws IOException {
							out.write(b, off, len);
							uploaded += len;
							listener.onUploadProcess(toFileBytes());
						}

						@Override
						public void write(int b) throws IOException {
							out.write(b);
							uploaded++;
							listener.onUploadProcess(toFileBytes());
						}
					});
				}
			});

			// execute writes the body through the writeTo override above, so the progress
			// callbacks fire during this call.
			HttpResponse response = client.execute(post);
			HttpEntity entity = response.getEntity();
			String result = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
			// Only status 200 counts as success. Any other status reports code 2, with the
			// response body as the message.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				listener.onUploadDone(UPLOAD_SUCCESS_CODE, result);
			} else {
				listener.onUploadDone(UPLOAD_SERVER_ERROR_CODE, result);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// On a network or I/O failure the message is the exception's message, which may be
			// null.
			listener.onUploadDone(UPLOAD_FAILED_CODE, e.getMessage());
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * 上传过程回调
	 */
	public interface OnUploadProcessListener {
		/** 上传完成；responseCode 为 1 时 message 是服务器返回的内容 */
		void onUploadDone(int responseCode, String message);

		/** 已上传的字节数 */
		void onUploadProcess(int uploadSize);

		/** 开始上传，fileSize 为文件大小 */
		void initUpload(int fileSize);
	}
}

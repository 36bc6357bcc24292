/*
 * Sends one POST to the SDK server on its own thread and passes the outcome to a
 * CallbackDispatcher wrapping the caller's ApiCallback. start first checks connectivity; when
 * there is none, it reports an empty ApiResponse on the calling thread and starts no thread. run
 * writes the encoded body, reads the whole reply and passes the Set-Cookie header on. It then
 * decodes the body and either dispatches it or, for server code -24, hands itself to
 * SessionRetryTask. HTTP error statuses and I/O exceptions go to onFailure.
 */
package com.c3733.sdk.core.network;

import android.text.TextUtils;

import com.c3733.sdk.GameSDK;
import com.c3733.sdk.core.CoreApi;
import com.c3733.sdk.core.CoreUtils;
import com.c3733.sdk.core.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

public final class HttpRequestThread extends Thread {
	
	private String url;
	private String jsonParams;
	private boolean encrypted;
	private String requestMethod = "POST";
	private CallbackDispatcher callback;
	private boolean compressed;

	public HttpRequestThread(String url, String jsonParams, boolean encrypted, boolean compressed, ApiCallback callback) {
		this.url = url; 
		this.jsonParams = jsonParams;
		this.encrypted = encrypted;
		this.compressed = compressed;
		this.callback = new CallbackDispatcher(callback);
	}
	
	/**
	 * Copies the request and shares the same dispatcher, so a copy reports to the original caller;
	 * a null source leaves every field null and the method at POST.
	 */
	public HttpRequestThread(HttpRequestThread httpRequest) {
		if (httpRequest != null) {
			this.url = httpRequest.url; 
			this.jsonParams = httpRequest.jsonParams;
			this.callback = httpRequest.callback;
			this.encrypted = httpRequest.encrypted;
			this.compressed = httpRequest.compressed;
		}
	}

	public final String getJsonParams() {
		return jsonParams;
	}

	public final void setJsonParams(String jsonParams) {
		this.jsonParams = jsonParams;
	}
	
	public final String getUrl() {
		return url;
	}
	
	public final void execute() {
		// Sets the method to POST before start, and start decides whether a thread is actually
		// launched.
		requestMethod = "POST";
		start();
	}
	
	/**
	 * 网络请求线程的运用，发起http请求，得到服务器返回的数据
	 * 返回的数据采用了回调函数获取
	 */
	@Override
	public final void run() {
	
		HttpURLConnection conn = null;
		InputStream inputStream = null;
		OutputStream outputStream = null;
		ByteArrayOutputStream byteArrayOutputStream = null;
		// code stays -1 and msg stays empty when an exception happens before the server answers.
		int code = -1;
		String msg = "";
		
		try {
			// 初始化HttpUrlConnection
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoInput(true); 
			conn.setDoOutput(true);
			// Both connect and read timeouts are 5 seconds, and a timeout ends in onFailure with
			// code -1 and an empty message.
			conn.setConnectTimeout(5 * 1000); 
			conn.setReadTimeout(5 * 1000);
			conn.addRequestProperty("Charset", "UTF-8");
			conn.addRequestProperty("content-type", "application/json");
			conn.setRequestMethod(requestMethod);
			
			if (CoreApi.sdkParam.sessionId != null) {
				// Sends the session id captured by InitCallback.onCookieReceived back as the
				// HUOSHUID cookie.
				conn.addRequestProperty("Cookie", ("HUOSHUID=" + CoreApi.sdkParam.sessionId));
			}
			
			conn.connect();
			
			// 发起请求
			if (!TextUtils.isEmpty(jsonParams)) {
				// Nothing is written for a null or empty body, as with fetchCity.
				byte[] paramsData = CoreUtils.encodeParams(jsonParams, encrypted, compressed);
				outputStream = conn.getOutputStream(); 
				outputStream.write(paramsData);
				outputStream.flush();
			}
			
			// 接收结果
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				
				byte[] buffer = new byte[1024];
				inputStream = conn.getInputStream();
				byteArrayOutputStream = new ByteArrayOutputStream();
				
				while (true) {
					int len = inputStream.read(buffer);
					if (len == -1) {
						break;
					}
					byteArrayOutputStream.write(buffer, 0, len);
				}
				
				inputStream.close();
				// The whole reply is buffered so readResponse decodes it from memory after the
				// connection stream is closed.
				buffer = byteArrayOutputStream.toByteArray();
				byteArrayOutputStream.close();
				
				inputStream = new ByteArrayInputStream(buffer);
				callback.onCookieReceived(conn.getHeaderField("Set-Cookie"));
				String jsonResult = CoreUtils.readResponse(inputStream, encrypted, compressed);
				
				Logger.info("url", url);
				Logger.info("result", jsonResult);
				
				// For code -24, SessionRetryTask gets this request and its dispatcher, and return
				// skips dispatchResponse for this reply.
				if (new ApiResponse(jsonResult).getCode() == -24) {
					new SessionRetryTask(this, callback).retry();
					return;
				}
				callback.dispatchResponse(jsonResult);
				
			} else {
				
				// A non-200 status reports the HTTP status code and its reason phrase.
				code = conn.getResponseCode();
				msg = conn.getResponseMessage();
				Logger.error("url", url);
				Logger.error("error", "code:" + code + ";msg:" + msg);
				callback.onFailure(code, msg);
			}
			
		} catch (MalformedURLException e) {
			
			callback.onFailure(code, msg);
			Logger.error(e);
			
		} catch (SocketTimeoutException e) {
			
			callback.onFailure(code, "");
			Logger.error(e);
			
		} catch (IOException e) {
			
			callback.onFailure(code, msg);
			Logger.error(e);
			
		} finally {
			
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Thread#start()
	 */
	@Override
	public final synchronized void start() {
		
		if (!CoreUtils.isNetworkAvailable(GameSDK.defaultSDK().getContext())) {
			Logger.error("network not avaliable!!");
			ApiResponse response = new ApiResponse();
			// The message is set to empty and code stays 0, so isSuccess is false for this reply.
			response.setMessage("");
			callback.onResponse(response);
			
		} else {
			super.start();
		}
	}
}

/*
 * Sends requests through HttpURLConnection on the calling thread and reports them to a
 * RequestListener. GET parameter requests go to executeGet, which puts the parameters in headers;
 * sendRaw handles raw GET and every other method as a POST of a UTF-8 body, and sendWithHeader and
 * non-GET sendParams first flatten their parameters into that body. Both request paths read the
 * response with readStream, hand it to onSuccess, send any exception from setup, transfer or
 * reading to onFailure, and disconnect in finally. An exception thrown by onSuccess is only
 * logged, so it never reaches onFailure.
 */
package net.rentarex;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import app.log.send.LogUtils;
import app.log.util.RequestParams;

public class HttpUrlConnectionSender extends RequestSender {

	private final String logTag = "HttpNet";

	private final int connectTimeout = 5000;
	
	private final int readTimeout = 5000;
	
	public HttpUrlConnectionSender() {
		
	}
	
	/**
	 * Reads to end of stream in 1 KB chunks and decodes with the platform default charset. If reading
	 * throws, the stream is closed and the error is rethrown so callers report it through onFailure.
	 */
	private String readStream(InputStream in,String classTag) {
		// 缓存流，来自于服务器端返回的输入流
		String res = null;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();

			byte[] b = new byte[1024];
			int read;
			while ((read = in.read(b)) != -1) {
				// 循环读取返回流到字节数组
				out.write(b, 0, read);
			}
			out.flush();
			in.close();
			// Bytes are decoded only after the whole stream is buffered, so a multibyte character
			// split across two 1 KB reads is still decoded whole.
			res = new String(out.toByteArray());
			out.close();
			LogUtils.logDebug(logTag, classTag + "," + "--request------return=" + res);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				in.close();
			} catch (Exception ignored) {
			}
			throw new RuntimeException(e);
		}
		return res;
	}
	
	private void executeGet(String url, RequestParams params,RequestListener listener, String classTag) {
		InputStream in = null;
        HttpURLConnection connection = null;
		try {
			URL mURL = new URL(url);
			 connection = (HttpURLConnection) mURL.openConnection();
			
			LogUtils.logDebug(logTag,classTag + ","+  "1、GET request url: " + url);
			
			// GET waits at most 3 seconds each to connect and to read, shorter than the 5 seconds
			// used for POST in sendRaw.
			connection.setConnectTimeout(3000);
			connection.setReadTimeout(3000);
			connection.setRequestMethod("GET");
			
			// params must not be null here; each key and value is URL-encoded and set as a request
			// header, so "a b" arrives as "a+b".
			for (int i = 0; i < params.size(); i++) {
				try {
					connection.setRequestProperty(URLEncoder.encode(params.getKey(i), "utf-8"), URLEncoder.encode(params.getValue(i), "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
	        }
			
			connection.connect();
			//获取输入流
			in = connection.getInputStream();
			
			// getInputStream above throws for a status of 400 or more, so such responses go to
			// onFailure; a null stream leaves res null and onSuccess gets null.
			String res = null;
			if (in!=null) {
				
				//从url链接中读取数据
				LogUtils.logError(logTag, classTag + ","+"----request error getInputStream: not null");
				res = readStream(in,classTag);
				in.close();
			}else {
				LogUtils.logError(logTag, classTag + ","+"2----request error getInputStream: null");
			}

			try {
				listener.onSuccess(res);
				LogUtils.logDebug(logTag, classTag + ","+"3----try listener.onComplete(res) res = " + (res== null ? null:res));
			} catch (Exception e) {
				LogUtils.logError(logTag, classTag + ","+"4----request Exception--------------");
				e.printStackTrace();
			}

		} catch (Exception e) {
			LogUtils.logError(logTag, classTag + ","+"5----request error Exception--------------");
			e.printStackTrace();
			listener.onFailure(e);
		}finally {
			if (connection != null) {
				// Disconnecting in finally frees the socket whether the request succeeded, failed
				// or the listener threw.
				connection.disconnect();
				LogUtils.logInfo(logTag, classTag + ","+"6--finally--connection.disconnect--------------");
			}
		}
	}

	@Override
	public void sendWithHeader(String url, RequestParams header,
			RequestParams body, String methed, RequestListener listener,
			String classTag) {
		sendRaw(url,toJsonString(header, body),methed,listener,classTag);
	}

	@Override
	public void sendParams(String url, RequestParams params, String methed,
			RequestListener listener, String classTag) {
		if ("GET".equals(methed)) {
			executeGet(url,params,listener,classTag);
		}else {
			sendRaw(url, encodeParams(params), methed, listener, classTag);
			
		}
	}

	@Override
	public void sendRaw(String url, String str, String methed,
			RequestListener listener, String classTag) {
		InputStream in = null;
        HttpURLConnection connection = null;
		try {
			URL mURL = new URL(url);
			 connection = (HttpURLConnection) mURL.openConnection();
			// A raw GET sends no body and no headers; str is ignored.
			if ("GET".equals(methed)) {
				LogUtils.logDebug(logTag,classTag + ","+  "1、GET request url: " + url);
				
				connection.setConnectTimeout(3000);
				connection.setReadTimeout(3000);
				connection.setRequestMethod("GET");
				
				connection.connect();
				//获取输入流
				in = connection.getInputStream();
				
			}else {
				byte[] data = str.getBytes("UTF-8");// 将请求内容转换成byte数组
				LogUtils.logDebug(logTag,classTag + ","+  "1、POST request url: " + url);
			
                // Any method other than GET is sent as POST; the method, timeouts and headers are
                // set here because they cannot change after connect below.
                connection.setRequestMethod("POST");// 设置请求方法为post
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setConnectTimeout(5000);// 设置连接超时时间为5秒钟
                connection.setReadTimeout(5000);// 设置读取时间5秒钟
                connection.setRequestProperty("Content-Type","text/json;charset=utf-8");// 设置HTTP请求的内容类型为文字
                // Content-Length counts UTF-8 bytes, not characters: "中a" is 2 characters but 4
                // bytes, so 4 is sent.
                connection.setRequestProperty("Content-Length",Integer.toString(data.length));
                
                connection.setUseCaches(false);
                
                DataOutputStream dataOutputStream = null;
                
                // connect opens the socket, then the body is written and flushed; the response
                // code is read only after the stream is closed, which completes the request.
                connection.connect();
                dataOutputStream = new DataOutputStream(
                        connection.getOutputStream());
                dataOutputStream.write(data);
                dataOutputStream.flush();
                dataOutputStream.close();
                
                LogUtils.logDebug(logTag, classTag + ","+"connection.getResponseCode ing ...");
                int responseCode = connection.getResponseCode();
				// Only 200 opens the response stream; any other code leaves in null, so onSuccess
				// is called with null rather than onFailure.
				if (responseCode == HttpURLConnection.HTTP_OK) {
					in = connection.getInputStream();
					LogUtils.logDebug(logTag, classTag +"responseCode == 200");
				}else {
					LogUtils.logError(logTag, classTag + ","+"1----request error responseCode: "+responseCode);
					
				}
			
			}
			
			String res = null;
			if (in!=null) {
				
				//从url链接中读取数据
				LogUtils.logError(logTag, classTag + ","+"----request getInputStream: not null");
				res = readStream(in,classTag);
				in.close();
			}else {
				LogUtils.logError(logTag, classTag + ","+"2----request error getInputStream: null");
			}

			try {
				listener.onSuccess(res);
				LogUtils.logDebug(logTag, classTag + ","+"3----try listener.onComplete(res) res = " + (res== null ? null:res));
			} catch (Exception e) {
				LogUtils.logError(logTag, classTag + ","+"4----request Exception--------------");
				e.printStackTrace();
			}

		} catch (Exception e) {
			LogUtils.logError(logTag, classTag + ","+"5----request error Exception--------------");
			e.printStackTrace();
			listener.onFailure(e);
		}finally {
			if (connection != null) {
				connection.disconnect();
				LogUtils.logInfo(logTag, classTag + ","+"6--finally--connection.disconnect--------------");
			}
		}
	}

}

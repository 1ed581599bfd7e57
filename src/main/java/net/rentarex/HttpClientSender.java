/*
 * Sends requests through Apache HttpClient on the calling thread and reports the outcome to a
 * RequestListener. Each doGet or doPost call builds a fresh client and shuts its connection
 * manager down in finally, so no connection outlives one request. sendWithHeader and non-GET
 * sendParams flatten their parameters into one string for sendRaw, which picks doGet or doPost by
 * method name. Only HTTP 200 yields the response body; any other status gives an empty string that
 * still reaches onSuccess.
 */
package net.rentarex;

import java.io.IOException;
import java.net.URLEncoder;

import app.log.send.LogUtils;
import app.log.util.RequestParams;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class HttpClientSender extends RequestSender{
	
	private final String logTag = "HttpClientNet";
	
	public HttpClientSender(){
		
	}
	
	/**
	 * Registers plain sockets on port 80 and the default SSL factory on 443, sets HTTP/1.1 with
	 * UTF-8 content, and wraps a thread-safe pooled manager; any exception is logged and null is
	 * returned instead.
	 */
	public static HttpClient createHttpClient() {
		
		
		try {
			SSLSocketFactory factory = SSLSocketFactory.getSocketFactory();
			SchemeRegistry sregistry = new SchemeRegistry();

			sregistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			sregistry.register(new Scheme("https", factory, 443));
			
			final BasicHttpParams params = new BasicHttpParams();
    	     HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
    	     HttpProtocolParams.setContentCharset(params, "UTF-8");
	
	         //设置从连接池获取连接的超时时间
	         ConnManagerParams.setTimeout(params, 5000L);
	         //设置连接超时时间
	         HttpConnectionParams.setConnectionTimeout(params, 10000);
	         //设置读取数据超时时间
	         HttpConnectionParams.setSoTimeout(params, 10000);

	         ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, sregistry);
			
	         return new DefaultHttpClient(manager, params);
		} catch (Exception e) {
			LogUtils.logMessage("error msg:" + (e != null ? e.getMessage() : ""));
		}
		return null;
	}
    
    public String doGet(String url,RequestParams params) throws IOException {
		LogUtils.logTrace("request url: " + url);
		HttpGet httpGet = new HttpGet(url);
		if(params != null){
			for (int i = 0; i < params.size(); i++) {
				// Parameters become request headers, not query arguments, with key and value
				// URL-encoded; a value "a b" is sent as "a+b".
				httpGet.addHeader(URLEncoder.encode(params.getKey(i), "utf-8"), URLEncoder.encode(params.getValue(i), "utf-8"));
	        }
		}
	    HttpClient client = createHttpClient();
	    try {
	    HttpResponse httpResponse = client.execute(httpGet);
	
		if (httpResponse != null) {
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toString(httpResponse.getEntity());
			}
		}
		return "";
	    } finally {
	    	if (client != null) {
	    		// Shutting the manager down closes every connection it holds, which is why each
	    		// call builds its own client.
	    		client.getConnectionManager().shutdown();
	    	}
	    }
	}

	public String doPost(String url, String postStrs) throws IOException {
		LogUtils.logTrace("request url: " + url);
		LogUtils.logTrace("request params: " +postStrs);
		HttpPost httpPost = new HttpPost(url);
	    // The same JSON content type is sent whatever string is posted, including the form-encoded
	    // pairs that sendParams passes through sendRaw.
	    httpPost.addHeader("Content-Type", "text/json;charset=utf-8");
	    httpPost.setEntity(new StringEntity(postStrs, "UTF-8"));
	    HttpClient client = createHttpClient();
	    try {
	    HttpResponse httpResponse = client.execute(httpPost);
	    
		if (httpResponse != null) {
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toString(httpResponse.getEntity());
			}
		}
		return "";
	    } finally {
	    	if (client != null) {
	    		client.getConnectionManager().shutdown();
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
		
		// GET sends the parameters as headers via doGet; every other method posts them as a
		// URL-encoded form string through sendRaw.
		if ("GET".equals(methed)) {
			try{
			String res = doGet(url,params);
			LogUtils.logDebug(logTag, classTag + ","+"--request------return=" + res);
			// An exception thrown by onSuccess is caught by the catch below as well, so the
			// listener may then also receive onFailure.
			if (listener != null)
				listener.onSuccess(res);
			}catch(Exception e){
				e.printStackTrace();
				if (listener != null)
					listener.onFailure(e);
			}
		}else {
			sendRaw(url, encodeParams(params), methed, listener, classTag);
			
		}
	}

	@Override
	public void sendRaw(String url, String str, String methed,
			RequestListener listener, String classTag) {
		try{
			LogUtils.logDebug(logTag, classTag + "," + logTag +" request url: " + url);
			LogUtils.logDebug(logTag, classTag + "," + logTag +" request params: " + str);
			String res = null;
			if ("GET".equals(methed)) {
				// For GET the string argument is ignored and no headers are added; only the URL is
				// requested.
				res = doGet(url,((RequestParams)null));
			}else {
				// Any method other than GET, such as PUT or DELETE, is sent as a POST with the
				// string as its body.
				res = doPost(url,str);
			}
			LogUtils.logDebug(logTag, classTag + ","+"--request------return=" + res);
			if (listener != null)
				listener.onSuccess(res);
	      }catch(Exception e){
			  e.printStackTrace();
			  if (listener != null)
					 listener.onFailure(e);
		  }
	}

}

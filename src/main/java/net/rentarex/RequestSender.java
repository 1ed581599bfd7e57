/*
 * Base for the two senders, defining the three send operations the tasks call and the helpers that
 * flatten RequestParams into a form string or a JSON string.
 */
package net.rentarex;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.log.util.RequestParams;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class RequestSender {
	
	/**
	 * Joins URL-encoded key=value pairs with '&'; for {a:"1", b:"x y"} this gives "a=1&b=x+y". A
	 * null list gives an empty string.
	 */
	protected String encodeParams(RequestParams params){
        if(params == null)
            return "";
        StringBuilder sb = new StringBuilder();
        boolean isfirst = true;
        for (int i = 0; i < params.size(); i++) {
        	if(isfirst)
    		{
        		isfirst  =  false;
    		}else{
    			sb.append("&");
    		}
            //解决中文转码问题
            try {
				sb.append(URLEncoder.encode(params.getKey(i), "utf-8")+ "=" + URLEncoder.encode(params.getValue(i), "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
        	
            
        }

        return sb.toString();
    }
	
	public abstract void sendWithHeader(final String url, final RequestParams header, final RequestParams body,final String methed,final RequestListener listener, final String classTag);
	
	public abstract void sendParams(final String url, final RequestParams params, final String methed,final RequestListener listener, final String classTag);
    
    public abstract void sendRaw(final String url, final String str, final String methed,final RequestListener listener, final String classTag);
    
    /**
     * Wraps both lists under the keys header and body; org.json drops a key whose value is null,
     * so a null body yields only {"header":{...}}.
     */
    protected String toJsonString(RequestParams head,RequestParams body){
	    JSONObject jsonObject=new JSONObject();
	    try {
			jsonObject.put("header", toJsonObject(head));
			jsonObject.put("body", toJsonObject(body));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	    return jsonObject.toString();
	}
	
	/**
	 * Keys are not encoded; a repeated key keeps its last value, and a pair whose put throws
	 * JSONException is logged and skipped.
	 */
	protected JSONObject toJsonObject(RequestParams params){
        if(params == null)
            return null;
        JSONObject jsonObject=new JSONObject();
        for (int i = 0; i < params.size(); i++) {
        	try {
        		jsonObject.put(params.getKey(i), params.getValue(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
        	
        }
        
        return jsonObject;
    }

}

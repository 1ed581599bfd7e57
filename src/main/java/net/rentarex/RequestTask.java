/*
 * Runnable that moves one parameter-list request onto a pool thread; run passes the stored values
 * to the shared sender's sendParams, which uses them as headers for GET and as a form body
 * otherwise.
 */
package net.rentarex;

import app.log.util.RequestParams;

class RequestTask implements Runnable {
	
    final RequestManager manager;
    final String url;
    final RequestParams params ;
    final String method;
    final RequestListener listener;
    final String tag;
    
	RequestTask(RequestManager manager, String url, RequestParams params, String methed,final RequestListener listener, String tag) {

			this.manager = manager;
			this.url = url;
			this.params = params;
			this.method = methed;
			this.listener = listener;
			this.tag = tag;
	}

	@Override
	public void run() {
		manager.sender.sendParams(url, params, method, listener, tag);
	}
	
}

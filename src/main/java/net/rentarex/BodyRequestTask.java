/*
 * Runnable that carries one header-plus-body request onto a pool thread; run passes each stored
 * value to the manager's shared sender, whose sendWithHeader merges header and body into one JSON
 * object before sending.
 */
package net.rentarex;

import app.log.util.RequestParams;

class BodyRequestTask implements Runnable {
	
    final RequestManager manager;
    final String url;
    final RequestParams header ;
    final RequestParams body ;
    final String method;
    final RequestListener listener;
    final String tag;
    
	BodyRequestTask(RequestManager manager, String url, RequestParams header, RequestParams body, String methed,RequestListener listener,
			String tag) {

			this.manager = manager;
			this.url = url;
			this.header = header;
			this.body = body;
			this.method = methed;
			this.listener = listener;
			this.tag = tag;
	}

	@Override
	public void run() {
		manager.sender.sendWithHeader(url, header, body, method, listener, tag);
	}
	
}

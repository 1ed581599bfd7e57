/*
 * Runnable that moves one pre-built string request onto a pool thread; run passes it unchanged to
 * the shared sender's sendRaw, which ignores the string for GET.
 */
package net.rentarex;

class StringRequestTask implements Runnable {
	
    final RequestManager manager;
    final String url;
    final String body ;
    final String method;
    final RequestListener listener;
    final String tag;
    
	StringRequestTask(RequestManager manager, String url, String body, String methed,RequestListener listener,
			String tag) {

			this.manager = manager;
			this.url = url;
			this.body = body;
			this.method = methed;
			this.listener = listener;
			this.tag = tag;
	}

	@Override
	public void run() {
		manager.sender.sendRaw(url, body, method, listener, tag);
	}
	
}

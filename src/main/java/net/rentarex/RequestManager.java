/*
 * Process-wide entry point that queues HTTP requests on a fixed pool of five threads. Each request
 * method wraps its arguments in a task and returns at once; the task later calls the shared
 * HttpClientSender on a pool thread, so listener callbacks run there.
 */
package net.rentarex;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.log.util.RequestParams;

public class RequestManager {
	
	/**
	 * Double-checked locking on the volatile field creates the single instance at most once even
	 * when threads race.
	 */
	public static RequestManager getInstance(){
		if (instance == null) {
			synchronized (RequestManager.class) {
				if (instance == null) {
					instance = new RequestManager();
				}
			}
		}
		return instance;
		
		
	}

	private static volatile RequestManager instance;
	private final int mode = 2;
	RequestSender sender;
	
	private ExecutorService executor ;
	
	private RequestManager(){
		sender = new HttpClientSender();
		// At most five requests run at once; further tasks wait in the pool's queue.
		executor = Executors.newFixedThreadPool(5);
	}

    public void requestWithParams(final String url, final String methed, final RequestParams params, final RequestListener listener, final String classTag) {
    	executor.execute(new RequestTask(this, url, params, methed, listener, classTag));
    	
    }
    
    public void requestWithHeaderAndBody(final String url, final String methed, final RequestParams header, final RequestParams body,final RequestListener listener, final String classTag){
    	executor.execute(new BodyRequestTask(this, url, header, body, methed, listener, classTag));
    }

    public void requestRaw(final String url, final String methed, final String str, final RequestListener listener, final String classTag){
    	executor.execute(new StringRequestTask(this, url, str, methed, listener, classTag));
    }

	
}

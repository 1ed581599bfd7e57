/*
 * Callback pair receiving a request's response text or the exception that ended it.
 */
package net.rentarex;

public interface RequestListener {
	public void onSuccess(String result);

	public void onFailure(Exception e);
}

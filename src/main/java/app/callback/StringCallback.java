/*
 * Listener receiving a text result paired with a method-name string.
 */
package app.callback;

public interface StringCallback {

    void onMessage(String methodName, String resultContent);
}

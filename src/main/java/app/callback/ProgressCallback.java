/*
 * Listener receiving progress reports, each with a long identifier, integer status and message.
 */
package app.callback;

public interface ProgressCallback {

    void onProgress(long mid, int status, String msg);
}

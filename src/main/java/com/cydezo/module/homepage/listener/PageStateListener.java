/*
 * Three callbacks reporting a page's loading, success and error states.
 */
package com.cydezo.module.homepage.listener;

public interface PageStateListener {

    void onLoading();

    void onSuccess();

    void onError();
}

/*
 * Supplies a Context and receives either a login cancel or a JSON open-id result tagged with its
 * type.
 */
package com.cydezo.module.login.view;

import android.content.Context;

import org.json.JSONObject;

public interface LoginView {
    void showLoading();

    void hideLoading();

    void onLoginCancel();

    void onLoginData(JSONObject jsonOpenId, String type);

    Context getContext();
}

package com.cydezo.biz.core.base.router;

import com.alibaba.android.arouter.facade.template.IProvider;

/** Signs the user in and out of the IM service; served at "/nim/login/service". */
public interface NimLoginService extends IProvider {
    void onLogin(String account, String token, LoginCallback callback);

    void onLogout();
}

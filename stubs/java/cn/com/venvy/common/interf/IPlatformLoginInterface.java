// Stand-in for the Venvy mall SDK (IPlatformLoginInterface).
package cn.com.venvy.common.interf;

import cn.com.venvy.common.bean.PlatformUserInfo;

/**
 * How the mall pages reach the app's login: they ask for the signed-in user, ask the app to log
 * in, and report a login.
 */
public interface IPlatformLoginInterface {

    class ScreenChangedInfo {
        public boolean isFullScreen;
    }

    interface LoginCallback {
        void loginSuccess(PlatformUserInfo userInfo);

        void loginError(String message);
    }

    void screenChanged(ScreenChangedInfo changeInfo);

    void login(LoginCallback loginCallback);

    void userLogined(PlatformUserInfo userInfo);

    PlatformUserInfo getLoginUser();
}

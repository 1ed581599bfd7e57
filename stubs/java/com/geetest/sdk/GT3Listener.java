// Stand-in for the Geetest captcha SDK (com.geetest.sdk): the app's callbacks.
package com.geetest.sdk;

public abstract class GT3Listener {
    public void onButtonClick() {
    }

    public abstract void onDialogResult(String result);

    public abstract void onStatistics(String result);

    public abstract void onApi2Result(String result);

    public abstract void onDialogReady(String result);

    public abstract void onApi1Result(String result);

    public abstract void onSuccess(String result);

    public abstract void onFailed(GT3ErrorBean error);

    public abstract void onClosed(int num);
}

package com.cydezo.biz_webview;

/**
 * 定义一个回到接口, 用于实现, 一个动作之后, 另一个动作
 */

public interface SimpleCallback {

    /**
     * 在执行完一个动作之后, 回调这个方法执行另一个动作
     */
    void onCallback();
}

package com.cydezo.biz.core.base;

/**
 * A module's start-up hook, loaded by BaseApplication by class name and run from its onCreate in
 * the main process.
 */
public interface IApplicationDelegate {
    void onCreate();
}

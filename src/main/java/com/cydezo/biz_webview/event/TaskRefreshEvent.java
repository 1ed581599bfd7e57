package com.cydezo.biz_webview.event;

/** Posted when a page asks that the task list be loaded again. */
public class TaskRefreshEvent {
}

package com.cydezo.biz_webview.event;

/** Posted when a page reports that gold coins were received. */
public class GoldCoinReceivedEvent {
}

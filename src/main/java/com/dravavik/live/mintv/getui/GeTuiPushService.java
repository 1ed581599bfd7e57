/*
 * Subclasses the GeTui SDK's PushService unchanged, giving the app its own service class.
 */
package com.dravavik.live.mintv.getui;

import com.igexin.sdk.PushService;

public class GeTuiPushService extends PushService {
}

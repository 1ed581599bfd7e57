/*
 * Interface extending ActivityBridge that declares no methods of its own.
 */
package com.dravavik.live.mintv.rptask;

import com.cydezo.biz.core.base.bridge.ActivityBridge;

public interface RPTaskCallback extends ActivityBridge {
}

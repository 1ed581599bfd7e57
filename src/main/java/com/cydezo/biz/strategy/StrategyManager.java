/*
 * Process-wide singleton holding flags that gate one global notice screen. initialize must run
 * with the Application before getInstance returns non-null, and later initialize calls are
 * ignored. showGlobalNotice opens the notice route through ARouter only when every blocking flag
 * is false and no notice has been sent.
 */
package com.cydezo.biz.strategy;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;

public class StrategyManager {

	private Application application;
	private final ActivityManager activityManager;

	/**
	 * 是否已经发送过提醒
	 */
	private boolean noticeSent = false;

	private boolean hidden = false;

	private boolean marketPageOpen = false;

	private boolean inBackground = false;

	private boolean disabled = false;

	/**
	 * 如果为true，不显示提醒
	 */
	private boolean ignoreNotice = false;

	private static StrategyManager instance;

	private StrategyManager(Application application) {
		this.application = application;
		this.activityManager = (ActivityManager) this.application.getSystemService(Context.ACTIVITY_SERVICE);
	}

	public static void initialize(Application application) {
		// Double-checked locking keeps two racing initialize calls from building two instances.
		if (instance == null) {
			synchronized (StrategyManager.class) {
				if (instance == null)
					instance = new StrategyManager(application);
			}
		}
	}

	public static StrategyManager getInstance() {
		return instance;
	}

	public void setIgnoreNotice(boolean ignore) {
		ignoreNotice = ignore;
	}

	public void setNoticeSent(boolean sent) {
		noticeSent = sent;
	}

	public void setInBackground(boolean inBackground) {
		this.inBackground = inBackground;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public void showGlobalNotice() {
		try {
			if (application != null && !noticeSent && !hidden && !marketPageOpen && !inBackground && !disabled && !ignoreNotice) {
				// Marked sent before navigating, so a throwing navigation is swallowed and not
				// retried until setNoticeSent(false).
				noticeSent = true;
				ARouter.getInstance().build("/strategy/placeorder/globalnotice").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
			}
		} catch (Exception e) {
		}
	}

	/** While the market page is open the global notice is held back, as with setHidden. */
	public void setMarketPageOpen(boolean open) {
		this.marketPageOpen = open;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
}

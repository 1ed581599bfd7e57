package com.cydezo.biz.core.base.router;

import android.app.Activity;

/**
 * Starts the mobile number verification. Every {@link MobileVerifyService} (the service at
 * "/login/verify/mobile/service") is one of these.
 */
public interface MobileVerifier {
    void verify(Activity activity);
}

package tv.fennevel.arch;

import androidx.annotation.NonNull;

/** A check run before a call (see tv.fennevel.arch.annotation.PointBefore). */
public interface Interceptor {

    /** Returns true when the call is stopped here. */
    boolean intercept(@NonNull Callback callback);

    /** The intercepted call. */
    interface Callback {
    }
}

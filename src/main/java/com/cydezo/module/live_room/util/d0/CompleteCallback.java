/*
 * Callback interface that hands a finished result object back to the caller.
 */
package com.cydezo.module.live_room.util.d0;

public interface CompleteCallback<T> {
    /**
     * 上层调用响应回调
     */
    void onComplete(T targetObject);
}

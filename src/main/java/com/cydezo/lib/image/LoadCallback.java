/*
 * Reports the outcome of an asynchronous load: onSuccess with the result, or onFailure with no
 * details.
 */
package com.cydezo.lib.image;

public interface LoadCallback<T>{

    void onSuccess(T result);

    void onFailure();
}

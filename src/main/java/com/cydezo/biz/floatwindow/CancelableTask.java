/*
 * Contract for a task offering onCancel and isEnabled, each answering with a boolean.
 */
package com.cydezo.biz.floatwindow;

public interface CancelableTask {
    boolean onCancel();

    boolean isEnabled();
}

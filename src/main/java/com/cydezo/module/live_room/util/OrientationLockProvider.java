package com.cydezo.module.live_room.util;

/**
 * An activity that holds an OrientationLockHelper.
 */
public interface OrientationLockProvider {
    OrientationLockHelper getOrientationLockHelper();
}

/*
 * A one-wheel picker that labels each item through nameOf and returns the item at the wheel's
 * index.
 */
package com.dravavik.live.friend.ui.popupwindow

import android.app.Activity

/** A bottom picker with one wheel over the items. */
class SinglePicker<T>(activity: Activity, private val items: List<T>) : WheelPicker(activity) {

    private val wheel = newWheel()

    init {
        setWheelItems(wheel, items.map { nameOf(it) }, 0)
    }

    /**
     * Rebuilds the labels from the items and clamps index into their range.
     */
    fun setSelectedIndex(index: Int) {
        setWheelItems(wheel, items.map { nameOf(it) }, index)
    }

    val selectedItem: T?
        get() = items.getOrNull(wheel.value)
}

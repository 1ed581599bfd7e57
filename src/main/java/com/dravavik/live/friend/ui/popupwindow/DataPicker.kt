/*
 * Builds three wheels for day, hour and minute, in that order, inside the base picker's row, each
 * with its own list of labels. Only the day wheel reports changes, passing the new index and its
 * label to onWheelListener so a caller can reload the hours for that day. Selections are read back
 * by the wheel's index into the stored lists.
 */
package com.dravavik.live.friend.ui.popupwindow

import android.app.Activity

/**
 * A bottom picker for a service time: day, hour and minute wheels. Turning the day wheel is
 * reported to the OnWheelListener (so the hours can follow the day).
 */
class DataPicker<T>(activity: Activity) : WheelPicker(activity) {

    interface OnWheelListener {
        fun onWheeled(index: Int, item: String?)
    }

    /**
     * The wheels are created in this order, so they appear left to right as day, hour, minute.
     */
    private val dayWheel = newWheel()
    private val hourWheel = newWheel()
    private val minuteWheel = newWheel()
    private var dayItems: List<String> = emptyList()
    private var hourItems: List<String> = emptyList()
    private var minuteItems: List<String> = emptyList()
    private var onWheelListener: OnWheelListener? = null

    init {
        // newVal indexes dayItems because setWheelItems sets the wheel's range to 0..size-1. An
        // empty day list gives a null label.
        dayWheel.setOnValueChangedListener { _, _, newVal -> onWheelListener?.onWheeled(newVal, dayItems.getOrNull(newVal)) }
    }

    fun setOnWheelListener(listener: OnWheelListener) {
        onWheelListener = listener
    }

    fun setDayItems(items: List<String>) {
        // The items are copied, so later changes to the caller's list cannot shift labels away
        // from the wheel's indexes. The day wheel always resets to the first entry.
        dayItems = ArrayList(items)
        setWheelItems(dayWheel, dayItems, 0)
    }

    @JvmOverloads
    fun setHoursItems(items: List<String>, index: Int = 0) {
        hourItems = ArrayList(items)
        setWheelItems(hourWheel, hourItems, index)
    }

    @JvmOverloads
    fun setMinuteItems(items: List<String>, index: Int = 0) {
        minuteItems = ArrayList(items)
        setWheelItems(minuteWheel, minuteItems, index)
    }

    /**
     * setWheelItems clamps each index into its list. For example, hour 30 with 24 hour labels
     * selects index 23.
     */
    fun setSelectedIndex(day: Int, hour: Int, minute: Int) {
        setWheelItems(dayWheel, dayItems, day)
        setWheelItems(hourWheel, hourItems, hour)
        setWheelItems(minuteWheel, minuteItems, minute)
    }

    /**
     * The stored labels are Strings, so asking for any other E fails with a ClassCastException
     * where the caller uses the result.
     */
    @Suppress("UNCHECKED_CAST")
    fun <E> getSelectedDay(): E? = dayItems.getOrNull(dayWheel.value) as E?

    @Suppress("UNCHECKED_CAST")
    fun <E> getSelectedHour(): E? = hourItems.getOrNull(hourWheel.value) as E?

    @Suppress("UNCHECKED_CAST")
    fun <E> getSelectedMinute(): E? = minuteItems.getOrNull(minuteWheel.value) as E?
}

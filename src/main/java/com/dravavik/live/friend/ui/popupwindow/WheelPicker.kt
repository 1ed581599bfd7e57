/*
 * Builds a bottom dialog whose root stacks a header container above a horizontal row of
 * NumberPicker wheels. The wheels share the remaining height and split the width equally.
 * Subclasses add wheels with newWheel and fill them through setWheelItems, which also applies the
 * cycle setting and the stored text look. Look settings are kept in fields and reapplied to every
 * wheel in the row; text colour and size take effect only on Android Q and later. show sets bottom
 * gravity, full width and the stored height once the dialog is showing.
 */
package com.dravavik.live.friend.ui.popupwindow

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.NumberPicker

/**
 * Base of the bottom wheel pickers: a header view (title, cancel, sure) above one or more wheels.
 * Look setters (text size, colours, divider, offset...) apply where the platform wheel supports them.
 */
open class WheelPicker(protected val activity: Activity) {

    protected val dialog = Dialog(activity)
    private val rootView = LinearLayout(activity)
    private val headerContainer = LinearLayout(activity)
    protected val wheelsLayout = LinearLayout(activity)
    /**
     * Read only in show, so a new height takes effect at the next show.
     */
    private var height = ViewGroup.LayoutParams.WRAP_CONTENT
    private var cycleDisable = false
    private var normalTextColor = 0
    /**
     * 0 means not set, and applyLook then keeps the wheel's own colour.
     */
    private var selectedTextColor = 0
    /**
     * In sp. 0 keeps the wheel's own size.
     */
    private var normalTextSize = 0
    private var selectedTextBold = false
    private var offset = 2

    init {
        rootView.orientation = LinearLayout.VERTICAL
        rootView.setBackgroundColor(0xFFFFFFFF.toInt())
        headerContainer.orientation = LinearLayout.VERTICAL
        wheelsLayout.orientation = LinearLayout.HORIZONTAL
        wheelsLayout.setBackgroundColor(0xFFFFFFFF.toInt())
        rootView.addView(headerContainer, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Height 0 with weight 1 lets the wheels fill whatever height the dialog has below the
        // header.
        rootView.addView(wheelsLayout, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        dialog.setContentView(rootView)
    }

    fun setCanceledOnTouchOutside(cancel: Boolean) = dialog.setCanceledOnTouchOutside(cancel)

    fun setHeight(height: Int) {
        this.height = height
    }

    /**
     * Replaces the window's background drawable, so the dialog's default frame is dropped.
     */
    fun setBackgroundColor(color: Int) = dialog.window?.setBackgroundDrawable(ColorDrawable(color))

    /**
     * Holds one header at a time. A new view replaces the old one.
     */
    fun setHeaderView(view: View) {
        headerContainer.removeAllViews()
        headerContainer.addView(view)
    }

    fun setTopLineVisible(visible: Boolean) {}

    /** Rows shown on each side of the selected one. */
    fun setOffset(offset: Int) {
        this.offset = offset
    }

    fun setTextSizeAutoFit(autoFit: Boolean) {}

    fun setHasRadian(hasRadian: Boolean) {}

    fun setTextSize(normalSp: Int, selectedSp: Int) {
        normalTextSize = normalSp
        applyLook()
    }

    fun setTextColor(selectedColor: Int, normalColor: Int) {
        selectedTextColor = selectedColor
        normalTextColor = normalColor
        applyLook()
    }

    fun setTextBold(normalBold: Boolean, selectedBold: Boolean) {
        selectedTextBold = selectedBold
    }

    fun setDividerRatio(ratio: Float) {}

    fun setDividerColor(color: Int) {}

    /** true: the wheels stop at their ends instead of going round. */
    fun setCycleDisable(disable: Boolean) {
        cycleDisable = disable
        // Updates the wheels already added. Wheels filled later pick up the flag in setWheelItems.
        forEachWheel { it.wrapSelectorWheel = !disable }
    }

    protected fun newWheel(): NumberPicker {
        val wheel = NumberPicker(activity)
        // Blocking descendant focus stops the wheel's inner text field from taking focus and
        // raising the keyboard.
        wheel.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        // Width 0 with weight 1 gives each wheel an equal share of the row.
        wheelsLayout.addView(wheel, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        return wheel
    }

    /** Shows the items on the wheel and selects index (kept within the items). */
    protected fun setWheelItems(wheel: NumberPicker, items: List<String>, index: Int) {
        // The old labels are cleared first, so the old array is never paired with a larger range
        // while the range changes.
        wheel.displayedValues = null
        wheel.minValue = 0
        wheel.maxValue = Math.max(items.size - 1, 0)
        // An empty list still shows one blank label, so the wheel keeps a valid range of 0..0.
        wheel.displayedValues = if (items.isEmpty()) arrayOf("") else items.toTypedArray()
        // Example: index 5 on three items selects index 2, and a negative index selects 0.
        wheel.value = index.coerceIn(0, wheel.maxValue)
        wheel.wrapSelectorWheel = !cycleDisable
        applyLook(wheel)
    }

    private fun applyLook() = forEachWheel { applyLook(it) }

    private fun applyLook(wheel: NumberPicker) {
        // NumberPicker's text colour and size setters exist only from API 29, so older devices
        // keep the wheel's default look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (selectedTextColor != 0) wheel.textColor = selectedTextColor
            if (normalTextSize > 0) wheel.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, normalTextSize.toFloat(), activity.resources.displayMetrics)
        }
    }

    private fun forEachWheel(action: (NumberPicker) -> Unit) {
        // Only NumberPicker children are touched; any other view in the row is skipped.
        for (i in 0 until wheelsLayout.childCount) {
            (wheelsLayout.getChildAt(i) as? NumberPicker)?.let(action)
        }
    }

    fun show() {
        dialog.show()
        dialog.window?.let {
            it.setGravity(Gravity.BOTTOM)
            // Applied after show because the window's layout is set only once the dialog is
            // showing.
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height)
        }
    }

    fun dismiss() = dialog.dismiss()

    fun isShowing(): Boolean = dialog.isShowing

    /**
     * Wheel labels: null becomes an empty label, a SkillItemInfo shows its name (empty when null),
     * and anything else shows its toString.
     */
    protected fun nameOf(item: Any?): String = when (item) {
        null -> ""
        is com.dravavik.live.friend.model.SkillItemInfo -> item.name ?: ""
        else -> item.toString()
    }
}

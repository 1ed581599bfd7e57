/*
 * TextWatcher that, after each change, updates the character counter and enables the finish button
 * only when the text is non-empty and differs from the saved detail.
 */
package com.dravavik.live.friend.ui.activity

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.cydezo.lib.util.StringUtils

/** Keeps the skill detail page's counter ("n/30个字") and its finish button in step with the text. */
class DetailTextWatcher(private val editText: EditText, private val activity: SkillDetailEditActivity) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        val text = editText.text.toString()
        activity.charCountView?.text = "${text.length}/30个字"
        // Example: with the saved detail "abc", typing "abc" gives false, so the button is not
        // clickable and sits at 0.3 alpha. Typing "abd" gives true. Clearing the field also gives
        // false.
        val changed = !StringUtils.isEqual(activity.preSkillDetail, text) && text.isNotEmpty()
        activity.finishEditView?.let {
            it.isClickable = changed
            it.alpha = if (changed) 1f else 0.3f
        }
    }
}

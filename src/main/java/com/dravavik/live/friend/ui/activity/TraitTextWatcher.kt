package com.dravavik.live.friend.ui.activity

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import com.cydezo.lib.util.StringUtils

/**
 * Keeps the trait count label and the finish button in step with the field after each edit.
 */
class TraitTextWatcher(private val editText: EditText, private val activity: SkillTraitEditActivity) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // Reads the field itself rather than s; "热情" shows "2/4".
        val text = editText.text.toString()
        activity.traitCountView?.text = "${text.length}/4"
        //内容有变动且不为空时, 提交按钮才可点击
        val changed = !StringUtils.isEqual(activity.preTrait, text) && text.isNotEmpty()
        activity.finishEditView?.let {
            it.isClickable = changed
            it.alpha = if (changed) 1f else 0.3f
        }
    }
}

/*
 * Edits a skill's trait text of up to four Chinese characters. ARouter fills skillId and trait
 * from the intent, init records the starting value, and initView wires the title bar, finish
 * button, count view and input field. TraitTextWatcher enables or disables the finish button as
 * the text changes. Finish posts a SkillChangeEvent with the field's text, and back either closes
 * directly or, when the text differs from preTrait, asks whether to discard.
 */
package com.dravavik.live.friend.ui.activity

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.legacy.widget.Space

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.cydezo.biz.core.base.dialog.AwesomeDialog
import com.cydezo.lib.util.StatusBarUtil
import com.cydezo.lib.util.StringUtils
import com.dravavik.live.friend.R
import com.dravavik.live.friend.model.event.SkillChangeEvent

import java.util.regex.Pattern

import kotlin.jvm.JvmField

import org.greenrobot.eventbus.EventBus

import tv.fennevel.arch.BaseCleanActivity

/**
 * 描述：技能中编辑【特点】的页面
 */
@Route(path = "/friend/skilltraitedit")
class SkillTraitEditActivity : BaseCleanActivity() {

    var finishEditView: TextView? = null
    var traitCountView: TextView? = null
    /**
     * Baseline that TraitTextWatcher and the back button compare the field's text against.
     */
    var preTrait: String? = null
    var editTraitView: EditText? = null

    /**
     * Filled by the ARouter injector in onCreate; stays 0 when the extra is absent.
     */
    @Autowired(name = "SKILL_ID")
    @JvmField
    var skillId: Int = 0

    @Autowired(name = "SKILL_TRAIT")
    @JvmField
    var trait: String? = null

    override fun getLayoutId(): Int {
        return R.layout.module_friend1v1_activity_edittrait
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Fills skillId and trait from the intent before base setup runs.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        //修改状态栏颜色
        changeStatus()
    }

    override fun init() {
        // First baseline; initView replaces it with the filtered field text.
        preTrait = trait
        super.init()
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "特点"

        findViewById<Space>(R.id.sp_holder).visibility = View.VISIBLE

        finishEditView = findViewById(R.id.tv_finish)
        finishEditView?.let { it ->
            it.setOnClickListener {
                //发送数据变更的事件
                EventBus.getDefault().post(SkillChangeEvent(skillId, MySkillEditActivity.SKILL_ATTRI_TRAIT, editTraitView?.text.toString()))
                finish()
            }
            it.visibility = View.VISIBLE
            // Stays disabled until the text differs from preTrait and is non-empty.
            it.isClickable = false
            it.alpha = 0.3f
        }

        traitCountView = findViewById(R.id.tv_trait_count)

        editTraitView = findViewById(R.id.et_trait)
        //最多显示4个字, 且输入内容只能是中文
        editTraitView?.let { it ->
            it.addTextChangedListener(TraitTextWatcher(it, this))
            // Filters are installed before the text is set, so the initial trait is also cut to
            // four characters and passed through the Chinese filter. The watcher is attached
            // earlier, so setting the text already fills the count view.
            it.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(4), chineseCharFilter)
            it.text = Editable.Factory.getInstance().newEditable(trait?:"")
            // Rebaselined from the filtered text so an untouched field compares as unchanged.
            preTrait = it.text.toString()
            it.clearFocus()
            it.requestFocus()
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            // Any difference from the baseline, including a cleared field, brings up the
            // confirmation dialog.
            if (StringUtils.isEqual(preTrait, editTraitView?.text.toString())) {
                finish()
            } else {
                showCancelEditNotice()
            }
        }
    }

    /**
     * Returning "" drops the incoming text and null accepts it unchanged. Example: "a" has a
     * non-ideograph and no 。 or ，, so it is dropped; "好" is kept; a source containing 。 or ， is
     * kept whole.
     */
    var chineseCharFilter: InputFilter = object : InputFilter {
        override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
            if (TextUtils.isEmpty(source)) { // 删除等特殊字符，直接返回
                return ""
            }
            for(i in start until end) {
                if(stringFilterChinese(source) && !source.toString().contains("。") && !source.toString().contains("，")) {
                    return ""
                }
            }

            return null
        }
    }

    fun stringFilterChinese(str: CharSequence?):Boolean {
        //只允许汉字
        var regEx = "[^\u4e00-\u9fa5]"
        var p = Pattern.compile(regEx)
        var m = p.matcher(str)

        return m.find()
    }

    //修改状态栏颜色
    private fun changeStatus() {
        // API 19–22 use StatusBarUtil's light mode and translucent bar. Above 22 the bar is drawn
        // transparent with dark icons, since SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs API 23. Below
        // 19 nothing changes.
        if (Build.VERSION.SDK_INT in Build.VERSION_CODES.KITKAT..Build.VERSION_CODES.LOLLIPOP_MR1) {
            //  api level 19-22 setStatusBarLightMode
            StatusBarUtil.setStatusBarLightMode(window, true)
            StatusBarUtil.setTranslucent(this)
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // api level > 22
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.statusBarColor = Color.TRANSPARENT
            val decorView = window.decorView
            // Lets the content lay out under the status bar while keeping stable insets.
            decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        }
    }

    /**
     * 取消编辑的弹框
     */
    private fun showCancelEditNotice() {
        // "放弃" dismisses the dialog and finishes the activity; "继续编辑" only dismisses it, leaving
        // the edit intact.
        AwesomeDialog.create(this).setLayoutId(R.layout.dialog_close_session_tip).setGravity(Gravity.CENTER)
                .setText(R.id.tv_title, AwesomeDialog.DialogTextStyle("操作提示", "#333333", 18, Gravity.CENTER))
                .setText(R.id.tv_message, AwesomeDialog.DialogTextStyle("当前操作未保存，确定放弃？", "#333333", 16, Gravity.CENTER))
                .setText(R.id.tv_cancle, AwesomeDialog.DialogTextStyle("放弃", "#999999", 18, Gravity.CENTER))
                .setText(R.id.tv_sure, AwesomeDialog.DialogTextStyle("继续编辑", "#FFC600", 18, Gravity.CENTER))
                .setOnClickListener(R.id.tv_cancle) { dialog, _ ->
                    dialog?.dismiss()
                    finish()
                }.setOnClickListener(R.id.tv_sure) { dialog, _ ->
                    dialog?.dismiss()
                }
                .build()
                .show(supportFragmentManager, "")

    }

}

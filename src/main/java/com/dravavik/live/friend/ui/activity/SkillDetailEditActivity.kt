/*
 * Edits a skill's text detail and reports the result through EventBus. Route injection in onCreate
 * fills skillDetail and skillId, init copies the starting text into preSkillDetail, and initView
 * loads it into the editor and resets preSkillDetail from the editor. The back button compares the
 * editor against that saved text to choose between closing and asking first. The finish button
 * posts a SkillChangeEvent for SKILL_ATTRI_DETAIL and closes. A DetailTextWatcher given the editor
 * and this activity is attached to the input.
 */
package com.dravavik.live.friend.ui.activity

import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.legacy.widget.Space
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.cydezo.lib.util.StringUtils
import com.dravavik.live.friend.R
import com.dravavik.live.friend.model.event.SkillChangeEvent
import kotlin.jvm.JvmField
import org.greenrobot.eventbus.EventBus

@Route(path = "/friend/skilldetailedit")
class SkillDetailEditActivity : BaseSkillActivity() {
    @JvmField
    @Autowired(name = "SKILL_DETAIL")
    var skillDetail: String? = null

    @JvmField
    @Autowired(name = "SKILL_ID")
    var skillId = 0

    /**
     * Baseline text for the unsaved-change check on the back button.
     */
    var preSkillDetail: String? = null
    var editDetailView: EditText? = null
    var finishEditView: TextView? = null
    var charCountView: TextView? = null

    override fun getLayoutId(): Int {
        return R.layout.module_friend1v1_activity_editdetail
    }

    override fun init() {
        preSkillDetail = skillDetail
        super.init()
    }

    override fun initView() {
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "详情"

        val spHolder = findViewById<Space>(R.id.sp_holder)
        spHolder.visibility = View.VISIBLE

        val backView = findViewById<ImageView>(R.id.iv_back)
        backView.setOnClickListener {
            // Leave directly when nothing changed, otherwise ask before discarding the edit
            if (StringUtils.equals("${editDetailView?.text}", preSkillDetail)) {
                finish()
            } else showCancelEditNotice()
        }

        finishEditView = findViewById(R.id.tv_finish)
        finishEditView?.apply {
            setOnClickListener {
                // The event carries skillId, the detail attribute, null in the third slot and the
                // edited text. Whichever screen subscribes must apply it, since this activity sets
                // no result.
                EventBus.getDefault()
                    .post(
                        SkillChangeEvent(
                            skillId,
                            MySkillEditActivity.SKILL_ATTRI_DETAIL,
                            null, "${editDetailView?.text}"
                        )
                    );
                finish()
            }
            visibility = View.VISIBLE
            // The finish button starts dimmed to 0.3 and unclickable, and nothing in initView
            // enables it again.
            isClickable = false
            alpha = 0.3f
        }

        charCountView = findViewById(R.id.tv_count)
        editDetailView = findViewById<EditText>(R.id.et_detail)
        editDetailView?.let {
            // The watcher is attached before the text is filled in, so the initial text also
            // passes through it.
            it.addTextChangedListener(DetailTextWatcher(it, this))
            // The counter shows the incoming detail's length, for example "12/30个字" for a
            // 12-character detail, or 0 when the detail is null.
            charCountView?.text = ("${skillDetail?.length ?: 0}/30个字")
            it.text = Editable.Factory.getInstance().newEditable(skillDetail ?: "")
            // Reread from the editor so the back check compares against what the editor holds, for
            // example "" rather than null when no detail was passed.
            preSkillDetail = it.text.toString()
            it.clearFocus()
            it.requestFocus()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injects the route extras before super.onCreate so skillDetail is set when init copies
        // it.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        changeStatus()
    }

}

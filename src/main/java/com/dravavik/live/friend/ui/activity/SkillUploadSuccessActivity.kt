package com.dravavik.live.friend.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.legacy.widget.Space
import com.alibaba.android.arouter.facade.annotation.Route
import com.dravavik.live.friend.R

/**
 * Where a skill goes once it is saved (MySkillEditActivity): it is sent for review (status 0), and
 * "完成" goes back to my skills.
 */
@Route(path = "/friend/skilluploadsuccess")
class SkillUploadSuccessActivity : BaseSkillActivity() {

    override fun getLayoutId(): Int {
        return R.layout.module_friend1v1_activity_skill_upload_success
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeStatus()
    }

    override fun initView() {
        findViewById<Space>(R.id.sp_holder).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_title).text = "提交成功"
        findViewById<TextView>(R.id.tv_notice).text = "技能已提交，等待审核"
        val done = findViewById<TextView>(R.id.tv_done)
        done.text = "完成"
        done.setOnClickListener { finish() }
    }
}

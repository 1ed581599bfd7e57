/*
 * Shows a list of skills, each with an icon, a name and a price in diamonds per unit, and opens a
 * detail dialog when a row is tapped. Binding reads each row straight from the skill list passed
 * in, so rows match that list by position. A tap first sends a click analytics event carrying the
 * skill id and user id, then shows the dialog on the given child fragment manager.
 */
package com.dravavik.live.friend.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.cydezo.lib.image.ImageLoader
import com.dravavik.live.friend.R
import com.dravavik.live.friend.model.SkillItemInfo
import com.dravavik.live.friend.ui.fragment.SkillDetailDialogFragment
import com.dravavik.live.friend.util.ViewClickDelay

import tv.fennevel.analytics.Analytics
import tv.fennevel.analytics.LogEventModel

/**
 * The list is kept by reference, so changes to it only appear after the adapter is told to
 * refresh.
 */
class SkillMoreAdapter(private val mUserId: Int, private val skillList: List<SkillItemInfo>, private val childFragmentManager: FragmentManager) : RecyclerView.Adapter<SkillMoreAdapter.SkillMoreHolder>(), ViewClickDelay {

    override fun getItemCount(): Int {
        return skillList.size
    }

    override fun onBindViewHolder(holder: SkillMoreHolder, position: Int) {
        val skillInfo = skillList[position]

        //绑定数据
        val itemView = holder.view
        val ivSkill = itemView.findViewById<ImageView>(R.id.skill_iv)
        ImageLoader.load(skillInfo.icon, ivSkill)
        val tvName = itemView.findViewById<TextView>(R.id.skill_tv)
        tvName.text = skillInfo.name
        val tvPrice = itemView.findViewById<TextView>(R.id.skill_price)
        // For example, price 50 with unit "小时" shows "50钻石/小时".
        tvPrice.text = skillInfo.price.toString() + "钻石/" + skillInfo.unit
        // The click handler is set again on every bind, so a recycled view always opens the skill
        // it currently shows, not the one it showed first.
        itemView.clickDelay {
            val logEventModel = LogEventModel()
            logEventModel.type = "s"
            logEventModel.evid = 14000
            logEventModel.evname = "yue_bei"
            logEventModel.new_flag = 1
            logEventModel.action = "click"
            logEventModel.verify = "14000_011"
            logEventModel.block = "yuebei_page"
            logEventModel.zone = "more_skill"
            logEventModel.uuid = ""
            logEventModel.carrier = skillInfo.skill_id.toString()
            logEventModel.extra = mUserId.toString()
            Analytics.getInstance().trackEvent(logEventModel)
            // The same user id sent in the event is passed to the dialog together with the tapped
            // skill.
            SkillDetailDialogFragment.newInstance(skillInfo, mUserId).show(childFragmentManager, "skillDetail")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SkillMoreHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        // The view is not attached here (false), because RecyclerView attaches each holder's view
        // itself.
        val inflate = inflater.inflate(R.layout.module_friend1v1_item_skill_more, parent, false)
        return SkillMoreHolder(inflate)
    }

    class SkillMoreHolder(val view: View) : RecyclerView.ViewHolder(view)
}

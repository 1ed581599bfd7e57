/*
 * Binds one skill tile in a three-column grid. The constructor sizes the tile as a square from the
 * screen width and wires a click that reports the skill and position. bindData fills in the icon,
 * the name and a status badge. The click handler reads mSkillInfo and mPosition, so it reports
 * whatever bindData stored most recently.
 */
package com.dravavik.live.friend.ui.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cydezo.lib.image.ImageLoader
import com.cydezo.lib.util.ScreenUtil2
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.dravavik.live.friend.R
import com.dravavik.live.friend.model.SkillItemInfo
import com.dravavik.live.friend.ui.adapter.OnSkillItemClickListener

class CategorySkillItemHolder(itemView: View, listener: OnSkillItemClickListener?) : BaseSkillHolder<SkillItemInfo>(itemView) {
    lateinit var ivSkillIconView: ImageView
    lateinit var tvSkillNameView: TextView
    lateinit var ivSkillStatusView: ImageView

    /**
     * Set only by bindData, so a click before any non-null bind reports null and position -1.
     */
    var mSkillInfo: SkillItemInfo? = null
    var mPosition: Int = -1

    init {
        // three items per row
        val itemWidth = (ScreenUtil2.getScreenWidth() - DensityUtil.dp2px( 50f)) / 3
        val layoutParams = RecyclerView.LayoutParams(itemWidth, itemWidth)
        layoutParams.leftMargin = DensityUtil.dp2px(5f)
        layoutParams.topMargin = layoutParams.leftMargin
        layoutParams.rightMargin = layoutParams.leftMargin
        layoutParams.bottomMargin = layoutParams.leftMargin
        itemView.layoutParams = layoutParams
        itemView.setOnClickListener {
            listener?.onItemClick(mSkillInfo, mPosition)
        }

        mPosition = -1
        ivSkillIconView = itemView.findViewById(R.id.ivSkillIconView)
        tvSkillNameView = itemView.findViewById(R.id.tvSkillNameView)
        ivSkillStatusView = itemView.findViewById(R.id.ivSkillStatus)
    }

    override fun bindData(skillInfo: SkillItemInfo?, position: Int) {
        // A null skillInfo binds nothing, so the views and the stored fields keep their previous
        // values.
        skillInfo?.run {
            this@CategorySkillItemHolder.mSkillInfo = this
            this@CategorySkillItemHolder.mPosition = position
            ImageLoader.loadWithPlaceholder(this.icon,R.mipmap.module_friend_icon_skill_placeholder, ivSkillIconView)
            tvSkillNameView.text = this.name ?: ""

            // Each handled status either hides the badge or sets its background and shows it; any
            // other value leaves the badge as the recycled view last had it.
            when (this.user_apply_status) {
                -1 -> ivSkillStatusView.visibility = View.GONE
                2 -> ivSkillStatusView.visibility = View.GONE
                0 -> {
                    ivSkillStatusView.run {
                        background = ContextCompat.getDrawable(itemView.context, R.mipmap.module_friend1v1_icon_vefiy)
                        visibility = View.VISIBLE
                    }
                }
                 1 ,3 -> {
                    ivSkillStatusView.run {
                        background = ContextCompat.getDrawable(itemView.context, R.mipmap.module_friend_icon_apply)
                        visibility = View.VISIBLE
                    }
                }
            }
        }
    }
}

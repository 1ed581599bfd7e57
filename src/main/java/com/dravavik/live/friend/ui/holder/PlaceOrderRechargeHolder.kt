/*
 * Binds one fixed recharge option: it shows the diamond count and the price, highlights the row
 * when its Payment is selected, and posts ChangeRechargeSelectEvent with its position when tapped.
 * The position comes from the last bindData and is null before the first bind.
 */
package com.dravavik.live.friend.ui.holder

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.dravavik.live.friend.R
import com.dravavik.live.friend.model.Payment
import com.dravavik.live.friend.model.event.ChangeRechargeSelectEvent
import org.greenrobot.eventbus.EventBus

class PlaceOrderRechargeHolder(
    itemView: View
) : BaseSkillHolder<Payment>(itemView) {

    private var mPosition: Int? = null

    init {
        val layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(60f))
        layoutParams.leftMargin = DensityUtil.dp2px(7.5f)
        layoutParams.topMargin = layoutParams.leftMargin
        layoutParams.rightMargin = layoutParams.leftMargin
        layoutParams.bottomMargin = layoutParams.leftMargin
        itemView.layoutParams = layoutParams
        itemView.setOnClickListener {
            EventBus.getDefault().post(ChangeRechargeSelectEvent(mPosition))
        }
    }

    /**
     * Accessors for the position; bindData overwrites it on each bind, so a value set here lasts
     * only until the next bind.
     */
    fun getMPosition(): Int? {
        return mPosition
    }

    fun setMPosition(mPosition: Int?) {
        this.mPosition = mPosition
    }

    override fun bindData(bean: Payment, position: Int) {
        this.mPosition = position
        itemView.findViewById<TextView>(R.id.tv_zs_count).text = bean.diamond.toString()
        // payMoney is divided by 100 before display; a null payMoney throws at the !! and stops
        // the bind before the selection styling below.
        itemView.findViewById<TextView>(R.id.tv_rmb).text = (bean?.payMoney!!/100).toString()
        // Both branches set the same four properties (the two text colours, the tag visibility and
        // the layout's selected state), so a reused holder never keeps the highlight from an
        // earlier row.
        if (bean.selected) {
            itemView.findViewById<TextView>(R.id.tv_zs_count).setTextColor(Color.parseColor("#FDB800"))
            itemView.findViewById<TextView>(R.id.tv_rmb).setTextColor(Color.parseColor("#FDB800"))
            itemView.findViewById<ImageView>(R.id.iv_selected_tag1).visibility = View.VISIBLE
            itemView.findViewById<RelativeLayout>(R.id.money_zuanshi_layout).isSelected = true
        }else{
            itemView.findViewById<TextView>(R.id.tv_zs_count).setTextColor(Color.parseColor("#222222"))
            itemView.findViewById<TextView>(R.id.tv_rmb).setTextColor(Color.parseColor("#999999"))
            itemView.findViewById<ImageView>(R.id.iv_selected_tag1).visibility = View.GONE
            itemView.findViewById<RelativeLayout>(R.id.money_zuanshi_layout).isSelected = false
        }
    }
}

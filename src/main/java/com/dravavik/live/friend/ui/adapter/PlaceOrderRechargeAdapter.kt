/*
 * Shows the recharge choices as Payment rows, using the custom-amount holder for rows whose type
 * equals TYPE_CUSTOM and the preset holder for every other row. The list is replaced as a whole
 * and redrawn. updateRechargeSelect rewrites each row's selected flag before redrawing, so at most
 * one row is marked. The payment observers read this list back to find the chosen row's amount.
 */
package com.dravavik.live.friend.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dravavik.live.friend.R
import com.dravavik.live.friend.model.Payment
import com.dravavik.live.friend.ui.holder.BaseSkillHolder
import com.dravavik.live.friend.ui.holder.PlaceOrderCustomeRechargeHolder
import com.dravavik.live.friend.ui.holder.PlaceOrderRechargeHolder

/** The recharge choices: the presets, and the custom amount (type 1) last. */
class PlaceOrderRechargeAdapter : RecyclerView.Adapter<BaseSkillHolder<Payment>>() {

    var list: ArrayList<Payment>? = null
        private set

    /**
     * Java callers see this setter as replaceList.
     */
    @JvmName("replaceList")
    fun setList(list: ArrayList<Payment>) {
        this.list = list
        notifyDataSetChanged()
    }

    /**
     * A null position or one past the end gives null instead of throwing.
     */
    fun getSelectPayment(position: Int?): Payment? = if (position == null) null else list?.getOrNull(position)

    /** Marks the choice at position as the selected one. */
    fun updateRechargeSelect(position: Int?) {
        // A null or out-of-range position leaves every row unselected. For example, position 2 of
        // four rows selects only the third row.
        list?.forEachIndexed { index, payment -> payment.selected = index == position }
        notifyDataSetChanged()
    }

    /**
     * Any type other than TYPE_CUSTOM, including the 0 fallback, gets the preset layout.
     */
    override fun getItemViewType(position: Int): Int = list?.get(position)?.type ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseSkillHolder<Payment> {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_CUSTOM) {
            PlaceOrderCustomeRechargeHolder(inflater.inflate(R.layout.module_friend_item_recharge_custom, parent, false))
        } else {
            PlaceOrderRechargeHolder(inflater.inflate(R.layout.module_friend_item_recharge, parent, false))
        }
    }

    override fun onBindViewHolder(holder: BaseSkillHolder<Payment>, position: Int) {
        // A null row in the list is skipped and leaves the holder with its previous contents.
        list?.get(position)?.let { holder.bindData(it, position) }
    }

    override fun getItemCount(): Int = list?.size ?: 0

    companion object {
        const val TYPE_CUSTOM = 1
    }
}

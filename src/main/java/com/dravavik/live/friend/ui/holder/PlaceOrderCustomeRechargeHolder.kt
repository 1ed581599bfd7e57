/*
 * Binds the custom-amount recharge row. When its Payment is selected it swaps the label for an
 * editable field and opens the keyboard; otherwise it shows the label. Typed amounts are capped at
 * 1000000, written into the bound Payment's diamond field and posted as ChangeCustomeRechargeEvent
 * with the row position. A tap on the row posts ChangeRechargeSelectEvent. Both events carry
 * mPosition, so they only carry a real position after bindData has run.
 */
package com.dravavik.live.friend.ui.holder

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cydezo.lib.util.KeyboardUtils
import com.cydezo.lib.util.ToastUtil
import com.cydezo.lib.widget.SimpleTextWatcher
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.dravavik.live.friend.R
import com.dravavik.live.friend.model.ChangeCustomeRechargeEvent
import com.dravavik.live.friend.model.Payment
import com.dravavik.live.friend.model.event.ChangeRechargeSelectEvent
import org.greenrobot.eventbus.EventBus

class PlaceOrderCustomeRechargeHolder(
    itemView: View
) : BaseSkillHolder<Payment>(itemView) {

    /**
     * Null until bindData runs, so a tap or edit before binding posts a null position.
     */
    private var mPosition: Int? = null
    /**
     * The Payment last bound; the text watcher writes the typed amount into its diamond field.
     */
    var customPayment: Payment? = null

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

        itemView.findViewById<EditText>(R.id.item_money_custom_niubi).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                try {
                    var num =0
                    if (!TextUtils.isEmpty(s)) {
                         // Text that doesn't parse as a whole number throws. The catch drops it,
                         // so no event is posted for that edit. Values past the cap go to the cap check.
                         num = s.toString().toBigInteger().min(1000001L.toBigInteger()).toInt()
                        if (num > 1000000) {
                            // Calling setText from inside onTextChanged runs this watcher again
                            // with "1000000", which posts that value; the outer call then posts
                            // 1000000 as well.
                            itemView.findViewById<EditText>(R.id.item_money_custom_niubi)
                                .setText(1000000.toString())
                            itemView.findViewById<EditText>(R.id.item_money_custom_niubi).setSelection(
                                itemView.findViewById<EditText>(R.id.item_money_custom_niubi).text.toString()
                                    .length
                            )
                            ToastUtil.showToast("最大充值数\uf97e为1000000钻石")
                            num=1000000
                        }
                    }
                    // Empty text leaves num at 0, so clearing the field sets diamond to 0 and
                    // posts 0.
                    customPayment?.diamond = num
                    EventBus.getDefault().post(ChangeCustomeRechargeEvent(
                        num,mPosition)
                    )
                } catch (e: Exception) {
                }
            }
        })
    }

    fun getMPosition(): Int? {
        return mPosition
    }

    fun setMPosition(mPosition: Int?) {
        this.mPosition = mPosition
    }

    override fun bindData(bean: Payment, position: Int) {
        // Position and payment are stored before the setText("") below because that call fires the
        // watcher, which posts 0 with this position and zeroes this payment's diamond.
        this.mPosition = position
        this.customPayment = bean
        if (bean.selected) {
            itemView.findViewById<RelativeLayout>(R.id.money_custom_layout).isSelected = true
            itemView.findViewById<EditText>(R.id.item_money_custom_niubi).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.item_money_custom).visibility = View.GONE
            itemView.findViewById<EditText>(R.id.item_money_custom_niubi).isFocusable = true
            itemView.findViewById<EditText>(R.id.item_money_custom_niubi).requestFocus()
            KeyboardUtils.showSoftInput(itemView.findViewById<EditText>(R.id.item_money_custom_niubi))
            itemView.findViewById<EditText>(R.id.item_money_custom_niubi).setText("")
        }else{
            // The unselected branch resets every view the selected branch changed, since the
            // holder may be reused for a row in either state.
            itemView.findViewById<RelativeLayout>(R.id.money_custom_layout).isSelected = false
            itemView.findViewById<EditText>(R.id.item_money_custom_niubi).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.item_money_custom).visibility = View.VISIBLE
            KeyboardUtils.hideSoftInput(itemView.findViewById<EditText>(R.id.item_money_custom_niubi))
        }
    }
}

/*
 * Binds each skill to a row with its icon, name, trait, detail, price per unit and order count.
 * The order button is set up by skill_type: 2 calls the audio-call listener, 1 opens the
 * place-order route with the profile uid and the skill as JSON, and 3 is shown as disabled. The
 * button is hidden when uid, the profile owner's id as text, equals the logged-in user's id. Taps
 * on the row itself go to OnItemListener.
 */
package com.dravavik.live.friend.ui.adapter

import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.cydezo.lib.image.ImageOptions
import com.cydezo.lib.image.ImageLoader
import com.cydezo.lib.util.DimenUtil
import com.cydezo.lib.util.JsonUtil
import com.cydezo.lib.util.StringUtils
import com.dravavik.live.friend.R
import com.dravavik.live.friend.model.SkillItemInfo
import account.UserInfoCache

class SkillListAdapter(
		private val skillList: MutableList<SkillItemInfo>,
		private val uid: String?
) : RecyclerView.Adapter<SkillListAdapter.SkillViewHolder>() {

	/**
	 * This stays null until setOnItemListener is called, and until then row and audio-call taps do
	 * nothing.
	 */
	private var mListener: OnItemListener? = null

	interface OnItemListener {
		fun onItemListener(position: Int, skill: SkillItemInfo)

		fun onAudioCallListener(position: Int, skill: SkillItemInfo)
	}

	class SkillViewHolder(val view: View) : RecyclerView.ViewHolder(view)

	override fun getItemCount(): Int {

		return skillList.size
	}

	fun setOnItemListener(listener: OnItemListener) {
		this.mListener = listener
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SkillViewHolder {

		val skillItem = LayoutInflater.from(parent.context).inflate(
				R.layout.module_friend1v1_item_skill_list, parent, false)


		return SkillViewHolder(skillItem)
	}

	override fun onBindViewHolder(holder: SkillViewHolder, position: Int) {
		val skill = skillList[position]
		val view = holder.view
		val options = ImageOptions()
		options.setSampleSize(DimenUtil.dp2px(5f))
		ImageLoader.load(view.context, Uri.parse(skill.icon), view.findViewById<ImageView>(R.id.skill_img), options)
		view.findViewById<TextView>(R.id.skill_name_tv).text = skill.name
		view.findViewById<TextView>(R.id.skill_trait_tv).text = skill.trait
		view.findViewById<TextView>(R.id.skill_dec_tv).text = skill.detail
		// For example, price 50 and unit "小时" render as "50钻石/小时", and order_total 12 renders as
		// "接单12次".
		view.findViewById<TextView>(R.id.tv_skill_price).text = skill.price.toString() + "钻石/" + skill.unit
		view.findViewById<TextView>(R.id.tv_place_order_count).text = "接单" + skill.order_total + "次"

		// Any other skill_type leaves the button's text, colours and click listener as the
		// recycled holder last had them.
		if (skill.skill_type == 2) {
			view.findViewById<TextView>(R.id.bt_place_order).text = "语音通话"
			view.findViewById<TextView>(R.id.bt_place_order).setTextColor(Color.parseColor("#222222"))
			view.findViewById<TextView>(R.id.bt_place_order).setBackgroundResource(R.drawable.module_friend1v1_shape_place_order_normal_bg)
			view.findViewById<TextView>(R.id.bt_place_order).setOnClickListener {
				mListener?.onAudioCallListener(position, skill)
			}
		} else if (skill.skill_type == 1) {
			view.findViewById<TextView>(R.id.bt_place_order).text = "预约时间"
			view.findViewById<TextView>(R.id.bt_place_order).setTextColor(Color.parseColor("#222222"))
			view.findViewById<TextView>(R.id.bt_place_order).setBackgroundResource(R.drawable.module_friend1v1_shape_place_order_normal_bg)
			view.findViewById<TextView>(R.id.bt_place_order).setOnClickListener {
				ARouter.getInstance().build("/friend/placeorder")
				if (!UserInfoCache.isLoggedIn()) {
					ARouter.getInstance().build("/login/phone/on").navigation()
				} else {
					// A null or non-numeric uid falls back to 0, because the failed toInt is
					// swallowed by the empty catch.
					var uid = 0
					try {
						uid = this@SkillListAdapter.uid?.toInt() ?: 0
					} catch (e: Exception) {

					}

					// The whole skill is serialized to a JSON string so that the place-order
					// screen receives it as one string extra.
					ARouter.getInstance()
							.build("/friend/placeorder")
							.withInt("USER_ID", uid)
							.withString("SKILL_INFO", JsonUtil.toJson(skill))
							.navigation()
				}
			}
		} else if (skill.skill_type == 3) {
			view.findViewById<TextView>(R.id.bt_place_order).text = "暂未开放"
			view.findViewById<TextView>(R.id.bt_place_order).setTextColor(Color.WHITE)
			view.findViewById<TextView>(R.id.bt_place_order).setBackgroundResource(R.drawable.module_friend1v1_shape_place_order_none)
			// The listener is cleared and clicking disabled so that a holder reused from a type 1
			// or type 2 row no longer responds.
			view.findViewById<TextView>(R.id.bt_place_order).setOnClickListener(null)
			view.findViewById<TextView>(R.id.bt_place_order).isClickable = false
		}

		// The logged-in id is compared as text with uid. When they match, the viewer is on their
		// own profile and cannot order their own skill, so the button is hidden.
		if (StringUtils.equals(UserInfoCache.getUid().toString(), uid)) {
			view.findViewById<TextView>(R.id.bt_place_order).visibility = View.GONE
		} else {
			view.findViewById<TextView>(R.id.bt_place_order).visibility = View.VISIBLE
		}

		// The position and skill are captured at bind time and passed to the listener as they were
		// then.
		view.setOnClickListener {
			mListener?.onItemListener(position, skill)
		}
	}
}

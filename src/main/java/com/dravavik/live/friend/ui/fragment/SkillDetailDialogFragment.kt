/*
 * Shows one skill's details in a dialog anchored to the bottom of the screen, using a skill object
 * and a user id passed through newInstance. Once the view exists, initViews reads the arguments
 * and showData fills the text, the optional voice row, the optional picture strip and the action
 * button. The action button is hidden when the viewed user is the logged-in user; otherwise the
 * skill_type picks between an audio/video call, placing an order, or a disabled label. Voice
 * playback is handled by VoiceClickListener, which shares mPlayDispose and mVoiceTimeSecond with
 * the fragment, and both onCancel and onDestroyView release the player and stop the second
 * counter.
 */
package com.dravavik.live.friend.ui.fragment

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter

import com.bumptech.glide.Glide
import com.cydezo.biz.strategy.nimlogin.TrialManager
import com.cydezo.lib.util.JsonUtil
import com.dravavik.live.friend.R
import com.dravavik.live.friend.model.SkillItemInfo
import com.dravavik.live.friend.ui.adapter.SkillDetailPictureAdapter
import com.dravavik.live.friend.util.MediaHelper

import account.UserInfoCache

import io.reactivex.disposables.Disposable
import io.reactivex.Flowable

import java.util.concurrent.TimeUnit

/**
 * 技能项详细信息页面
 */
class SkillDetailDialogFragment : AppCompatDialogFragment() {
    /**
     * Skill shown in the dialog, read from the arguments in initViews; it stays null if no
     * arguments were set.
     */
    private var mSkillInfo: SkillItemInfo? = null
    /**
     * Per-second counter subscription for the voice clip; it is created in VoiceClickListener and
     * disposed on stop, cancel or view destruction.
     */
    private var mPlayDispose: Disposable? = null
    /**
     * Full clip length in seconds as reported by MediaHelper; it is shown again whenever playback
     * stops, and is 0 until the duration callback arrives or if it reports null.
     */
    private var mVoiceTimeSecond: Int = 0
    private var mSkillId = -1
    /**
     * Owner of the skill; it is compared with the logged-in uid and forwarded to the call and
     * order flows.
     */
    private var mUserId = -1

    /**
     * This must run after the view is inflated, because showData looks up its views through
     * requireView(); it is called from onViewCreated.
     */
    private fun initViews() {
        if (arguments != null) {
            mSkillInfo = arguments?.getParcelable(ARG_PARAM2)
            mUserId = arguments!!.getInt(ARG_PARAM3)
            if (mSkillInfo != null) {
                showData(mSkillInfo)
            }
        }
    }

    /**
     * Each optional section is shown or hidden on its own: the voice row only when a voice URL
     * exists, and the picture strip only when pic_data has items.
     */
    private fun showData(skillInfo: SkillItemInfo?) {
        requireView().findViewById<TextView>(R.id.skill_name).text = skillInfo?.name
        requireView().findViewById<TextView>(R.id.skill_special).text = skillInfo?.trait
        requireView().findViewById<TextView>(R.id.skill_detail).text = skillInfo?.detail
        if (TextUtils.isEmpty(skillInfo?.voice)) {
            requireView().findViewById<RelativeLayout>(R.id.voice_rl).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.skill_voice_title).visibility = View.GONE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.voice_rl).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.skill_voice_title).visibility = View.VISIBLE
            // The duration arrives through a listener, so the label is filled in later; until then
            // it keeps whatever text the layout gives it.
            MediaHelper.getVoiceTime(skillInfo?.voice, object : MediaHelper.OnGetDurationListener {
                /**
                 * 音频时长获取回调
                 *
                 *@param time 秒数
                 */
                override fun onGetDuration(time: Int?) {
                    mVoiceTimeSecond = time ?: 0
                    requireView().findViewById<TextView>(R.id.voice_text).text = "${mVoiceTimeSecond}s"
                }
            })
            // Each call to showData creates a new listener with its own play state for this URL.
            requireView().findViewById<RelativeLayout>(R.id.voice_rl).setOnClickListener(VoiceClickListener(skillInfo?.voice))
        }

        // A null list and an empty list both fall to the else branch and hide the picture section.
        if (skillInfo?.pic_data != null && skillInfo.pic_data!!.isNotEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.skill_pic_rv).layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            requireView().findViewById<RecyclerView>(R.id.skill_pic_rv).adapter = SkillDetailPictureAdapter(skillInfo?.pic_data)
            requireView().findViewById<ViewGroup>(R.id.skill_pic_rv).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.skill_pic_title).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ViewGroup>(R.id.skill_pic_rv).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.skill_pic_title).visibility = View.GONE
        }

        // The owner viewing their own skill gets no action button at all.
        if (mUserId == UserInfoCache.getUid()) {
            requireView().findViewById<TextView>(R.id.btn_place_order).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.btn_place_order).visibility = View.VISIBLE
            // skill_type 2 opens a call, 1 opens the order page priced per unit, and 3 shows a
            // label with no click listener; any other value leaves the button as the layout
            // defines it.
            if (mSkillInfo != null && mSkillInfo!!.skill_type == 2) {
                requireView().findViewById<TextView>(R.id.btn_place_order).text = mSkillInfo?.name
                requireView().findViewById<TextView>(R.id.btn_place_order).setBackgroundResource(R.drawable.module_friend1v1_background_msg)
                requireView().findViewById<TextView>(R.id.btn_place_order).setTextColor(Color.parseColor("#ff222222"))
                requireView().findViewById<TextView>(R.id.btn_place_order).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        startAvCall()
                    }

                })
            } else if (mSkillInfo != null && mSkillInfo!!.skill_type == 1) {
                // For example, a price of 10 and a unit of "hour" show the price and the unit
                // inside the label's parentheses, as 10钻石/hour.
                requireView().findViewById<TextView>(R.id.btn_place_order).text = if (skillInfo != null) "预约时间(${skillInfo.price}钻石/${skillInfo.unit})" else null
                requireView().findViewById<TextView>(R.id.btn_place_order).setBackgroundResource(R.drawable.module_friend1v1_background_msg)
                requireView().findViewById<TextView>(R.id.btn_place_order).setTextColor(Color.parseColor("#ff222222"))
                requireView().findViewById<TextView>(R.id.btn_place_order).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        startPlaceOrder()
                    }

                })
            } else if (mSkillInfo != null && mSkillInfo!!.skill_type == 3) {
                requireView().findViewById<TextView>(R.id.btn_place_order).text = if (skillInfo != null) "暂未开放" else null
                requireView().findViewById<TextView>(R.id.btn_place_order).setTextColor(Color.parseColor("#ffffff"))
                requireView().findViewById<TextView>(R.id.btn_place_order).setBackgroundResource(R.drawable.module_friend1v1_background_msg_none)
            }
        }

    }

    /**
     * Users who are not logged in are sent to the phone login route and nothing else happens.
     */
    private fun startAvCall() {
        if (!UserInfoCache.isLoggedIn()){
            ARouter.getInstance().build("/login/phone/on")
                    .navigation();
            return
        }
        // The skill price is passed on, with 0 when the skill is missing or has no price.
        TrialManager.getInstance().showFullVersionHint(context, mUserId, mSkillInfo?.price ?: 0)
    }

    private fun startPlaceOrder() {
        if (!UserInfoCache.isLoggedIn()){
            ARouter.getInstance().build("/login/phone/on")
                    .navigation();
            return
        }
        // The skill is sent as a JSON string rather than a Parcelable, together with the owner id.
        ARouter.getInstance().build("/friend/placeorder")
                .withInt("USER_ID", mUserId)
                .withString("SKILL_INFO", JsonUtil.toJson(mSkillInfo))
                .navigation();
        // The dialog is closed after navigating, allowing state loss so that a saved state does
        // not make the dismissal throw.
        dismissAllowingStateLoss()
    }

    /**
     * Cancelling through back or an outside touch stops any playing clip and the counter before
     * the dialog closes.
     */
    override fun onCancel(dialog: DialogInterface) {
        MediaHelper.release()
        mPlayDispose?.dispose()
        super.onCancel(dialog)
    }

    /**
     * An inner class, so that it can reach the fragment's view, the disposable and the stored
     * duration.
     */
    inner class VoiceClickListener(private val voiceUrl: String?) : View.OnClickListener {

        /**
         * True from the first tap until stopCount runs, so a second tap stops playback instead of
         * starting it again.
         */
        private var mIsPlay = false

        override fun onClick(v: View) {
            if (mIsPlay) {
                stopCount()
            } else {
                mIsPlay = true
                Glide.with(this@SkillDetailDialogFragment).load(R.mipmap.module_friend1v1_icon_voice_gif).into(requireView().findViewById(R.id.voice_img) as ImageView)
                requireView().findViewById<TextView>(R.id.voice_text).text = "0s"
                // The player's callback and the counter's completion both lead to stopCount.
                // intervalRange(0, 70, 0, 1, SECONDS) emits 0 at once and then 1…69 one second
                // apart, so the label counts up and the counter completes after 69 seconds even if
                // the clip is still playing.
                MediaHelper.playSound(voiceUrl) { stopCount() }
                // 每秒刷新已播放的秒数
                mPlayDispose = Flowable.intervalRange(0, 70, 0, 1, TimeUnit.SECONDS)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .doOnNext { second -> requireView().findViewById<TextView>(R.id.voice_text).text = "${second}s" }
                        .doOnComplete { stopCount() }
                        .subscribe()
            }
        }

        /**
         * Resets the view to its idle state: the player is released, the counter is disposed, the
         * static icon is restored and the full duration is shown again.
         */
        fun stopCount() {
            MediaHelper.release()
            mPlayDispose?.dispose()
            // Loading the icon needs a context, so that step is skipped once the fragment is
            // detached.
            if (context != null) {
                Glide.with(context!!).load(R.mipmap.module_friend1v1_icon_voice).into(requireView().findViewById(R.id.voice_img) as ImageView)
            }
            requireView().findViewById<TextView>(R.id.voice_text)?.text = "${mVoiceTimeSecond}s"
            mIsPlay = false
        }
    }

    // ==================以下是系统方法======================
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view is created without attaching it to the container; the dialog hosts it.
        return inflater.inflate(R.layout.module_friend1v1_fragment_skill_detail, container, false)
    }

    /**
     * The window is adjusted in onStart, after the dialog's window exists, to sit at the bottom,
     * fill the full width and have a white background.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        if (window != null) {
            val params = window.attributes
            params.gravity = Gravity.BOTTOM
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = params
            window.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        }
    }

    /**
     * The arguments are bound here so that every view lookup in showData finds a view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    /**
     * Playback and the counter are stopped before the view goes away, because their callbacks look
     * up views through requireView().
     */
    override fun onDestroyView() {
        MediaHelper.release()
        mPlayDispose?.dispose()
        super.onDestroyView()
    }

    /**
     * The argument keys are shared by newInstance, which writes them, and initViews, which reads
     * them.
     */
    companion object {
        private const val ARG_PARAM2 = "_skillInfo"
        private const val ARG_PARAM3 = "_userId"

        /**
         * 创建实例

         * @param skillInfo 技能的实体
         * *
         * @param userId    用户的id
         * *
         * @return SkillDetailDialogFragment
         */
        @JvmStatic
        fun newInstance(skillInfo: SkillItemInfo, userId: Int): SkillDetailDialogFragment {
            // Passing the values as arguments lets them survive when the fragment is recreated.
            val args = Bundle()
            val fragment = SkillDetailDialogFragment()
            args.putParcelable(ARG_PARAM2, skillInfo)
            args.putInt(ARG_PARAM3, userId)
            fragment.arguments = args
            return fragment
        }
    }
}

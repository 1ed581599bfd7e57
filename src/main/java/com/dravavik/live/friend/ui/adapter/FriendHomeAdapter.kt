/*
 * Binds a list of DynamicBean posts into RecyclerView rows. Each row has a picture carousel paged
 * by tapping the left or right half, with a dot indicator, plus the poster's profile, live and
 * follow badges, a skill price button, like and comment counters, and a skill count fetched over
 * the network on every bind. Most user actions are passed out through OnItemListener, while the
 * skill dialogs are shown directly on the given FragmentManager. A like tap changes the
 * DynamicBean in place and rebinds the row. The endless follow animation is kept in a view tag so
 * that recycling and rebinding can cancel it.
 */
package com.dravavik.live.friend.ui.adapter

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.cydezo.biz.core.base.BaseApplication
import com.cydezo.lib.image.GlideHelper
import com.cydezo.lib.image.TujiImage
import com.cydezo.lib.util.ClickGuard
import com.cydezo.lib.util.DimenUtil
import com.cydezo.lib.util.NumberFormatUtils
import com.dravavik.live.friend.R
import com.dravavik.live.friend.api.ApiServiceSY
import com.dravavik.live.friend.model.DynamicBean
import com.dravavik.live.friend.model.SkillItemInfo
import com.dravavik.live.friend.ui.fragment.FriendHomeMainFragment
import com.dravavik.live.friend.ui.fragment.SkillDetailDialogFragment
import com.dravavik.live.friend.ui.fragment.SkillMorelBottomDialogFragment
import com.dravavik.live.friend.util.ViewClickDelay

import account.UserInfoCache

import com.alibaba.android.arouter.launcher.ARouter

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.module_friend1v1_item_friend_home.view.*

import la.shanggou.live.models.User

import tv.fennevel.analytics.Analytics
import tv.fennevel.analytics.LogEventModel
import tv.fennevel.api.impl.ApiFactory

import java.math.BigDecimal

/**
 * mIsTranslucentStatus moves the picture indicator down by 56dp. mSourcePage is compared with
 * FriendHomeMainFragment.SOURCE_PAGE_YUBEI to decide whether each row shows view_indicator_tag.
 * Both are read on every bind.
 */
class FriendHomeAdapter constructor(
    private val mIsTranslucentStatus: Boolean,
    private val childFragmentManager: FragmentManager,
    private var mSourcePage: String
) : RecyclerView.Adapter<FriendHomeAdapter.FriendHomeHolder>(), ViewClickDelay {

    /**
     * Backing list for every row. getLists hands out this same mutable list, so a caller who
     * changes it changes the adapter's contents without any notify call.
     */
    private var mDynamicList = mutableListOf<DynamicBean>()
    private var mListener: OnItemListener? = null

    /**
     * Appends rather than replaces, so passing the same list twice shows each post twice. The
     * whole list is then redrawn.
     */
    fun modifyData(list: List<DynamicBean>) {
        mDynamicList.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Empties the list without notifying the RecyclerView. The caller must notify, or follow with
     * modifyData, which calls notifyDataSetChanged.
     */
    fun clear() = mDynamicList.clear()

    fun getLists() = mDynamicList

    fun setOnItemListener(listener: OnItemListener) {
        this.mListener = listener
    }

    override fun getItemCount() = mDynamicList.size

    /**
     * The id is the position itself, so it follows where a row sits, not which post it shows.
     */
    override fun getItemId(position: Int) = position.toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FriendHomeHolder = FriendHomeHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.module_friend1v1_item_friend_home, parent, false)
    )


    class FriendHomeHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Cancels the endless follow pulse stored in user_flow_iv's tag. Otherwise it would keep
     * running on a view that is no longer on screen.
     */
    override fun onViewRecycled(holder: FriendHomeHolder) {
        super.onViewRecycled(holder)
        (holder.itemView.user_flow_iv.tag as? AnimatorSet)?.cancel()
    }

    override fun onBindViewHolder(holder: FriendHomeHolder, position: Int) {
        holder.itemView.apply {
            // The touch listener fills this pair of coordinates just before the click listener
            // reads the x value.
            val touchPoint = FloatArray(2)
            val data = mDynamicList[position]
            // A null pic_list is treated as an empty carousel.
            val picList = data.pic_list?: mutableListOf()
            // The row view's tag holds the position it was bound for, so code holding only the
            // view can find its item.
            tag = position
            if (FriendHomeMainFragment.SOURCE_PAGE_YUBEI == mSourcePage) {
                view_indicator_tag.visibility = View.VISIBLE
            } else {
                view_indicator_tag.visibility = View.GONE
            }

            // INVISIBLE rather than GONE keeps the indicator's space, so single-picture rows lay
            // out the same as multi-picture rows.
            if (picList.size > 1) {
                indicator_ry.visibility = View.VISIBLE
            } else {
                indicator_ry.visibility = View.INVISIBLE
            }

            // Each bind builds a fresh indicator with one entry per picture. The click listener
            // below moves it with setCurrentPosition.
            val indicatorAdapter = IndicatorAdapter(picList.size)
            val layoutParams = indicator_ry.layoutParams as? ViewGroup.MarginLayoutParams
            // The margin is set only when the flag is true. Because the flag is fixed for the
            // adapter, every row gets the same margin.
            if (mIsTranslucentStatus) {
                layoutParams?.topMargin = DimenUtil.dp(56F)
            }
            indicator_ry.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            indicator_ry.adapter = indicatorAdapter
            indicator_ry.isFocusableInTouchMode = false
            indicator_ry.isFocusable = false

            // 设置大图加载
            var currentIndex = 0
            // An item without pictures loads an empty url, which fails and hides the loading view.
            // Only the first row skips the animated loading icon.
            loadImage(this, picList.firstOrNull() ?: "", position != 0)
            // 记录触点坐标，点击时据此判断向左还是向右翻图
            val touchLister = View.OnTouchListener { _, event ->
                touchPoint[0] = event.x
                touchPoint[1] = event.y
                // Returning false leaves the touch unconsumed, so the click listener below still
                // fires with the stored coordinate.
                false
            }
            // A tap on the left half goes back one picture and a tap on the right half goes
            // forward. currentIndex lives only for this bind. Example with 3 pictures and a 1000px
            // width: a tap at x=700 on index 0 moves to index 1 and shakes right; at index 2 a
            // right tap changes nothing; a tap at x=300 on index 0 plays the refusing shake.
            val clickListener = View.OnClickListener {
                if (touchPoint[0] < iv_pic.width / 2F) {
                    if (currentIndex > 0) {
                        currentIndex--
                        loadImage(this, picList[currentIndex], true)
                        shakerLeftAnimation(iv_pic)
                    } else {
                        shakeNoLeftAnimation(iv_pic)
                    }
                } else if (currentIndex < picList.size - 1) {
                    currentIndex++
                    loadImage(this, picList[currentIndex], true)
                    shakerRightAnimation(iv_pic)
                }
                indicatorAdapter.setCurrentPosition(currentIndex)
            }
            iv_pic.setOnTouchListener(touchLister)
            iv_pic.setOnClickListener(clickListener)
            // Consuming the long press stops Android from also running the click, so a long press
            // never pages.
            iv_pic.setOnLongClickListener { true }

            // 用户名
            tv_skill_user_name.text = data.nickname

            // 用户年龄
           if(data.birth.isNullOrBlank()){
               tv_skill_user_age.visibility = View.GONE
            }else {
               tv_skill_user_age.visibility = View.VISIBLE
               // The shown age is worked out from the birth string by User.getAge.
               tv_skill_user_age.text= User.getAge(data.birth)
            }

           if(data.position.isNullOrBlank()){
               skill_km_rl.visibility = View.GONE
           }else {
               skill_km_rl.visibility = View.VISIBLE
               // The distance string is shown only when it parses to more than zero. "1.5" gives
               // "1.5km  " and "0" gives an empty label. The address line is built from position
               // and order_total, so 12 orders read position + " | 服务12次".
               if (data.distance != null && data.distance!!.toDouble() > 0) {
                   tv_skill_km.text = data.distance + "km  "
               } else {
                   tv_skill_km.text = ""
               }
               tv_skill_address.text = data.position +" | 服务" +data.skill_detail?.order_total+"次"
           }

            tv_skill_detail.text = data.detail

            // head image
            TujiImage.loadWithPlaceholder(
                data.portrait,
                R.drawable.img_default_avatar,
                user_head_cv
            )

            // 直播
            val islive = data.islive
            // Only islive == 1 counts as live. A tap on the avatar then opens the live room; null
            // or any other value opens the user page instead.
            if (islive == null || islive != 1) {
                user_live_iv.visibility = View.GONE
                user_head_cv.clickDelay {
                    mListener?.onItemClickGotoUserPageListener(position, data)
                }
            } else {
                user_live_iv.visibility = View.VISIBLE
                user_head_cv.clickDelay {
                    mListener?.onItemClickGotoLiveListener(position, data)
                }
            }

            // 关注
            val isfollow = data.isfollow
            (user_flow_iv.tag as? AnimatorSet)?.cancel()
            // The cancel just above stops the pulse left by whatever item this recycled view
            // showed before. The follow badge appears only when the post is not followed and is
            // not the current user's own.
            if ((isfollow == null || isfollow != 1) && data.uid != UserInfoCache.getUid()) {
                user_flow_iv.visibility = View.VISIBLE
                user_flow_iv.clickDelay {
                    mListener?.onItemClickFollowListener(position, data)
                }
                // Both axes scale 1→0.8→1 and repeat forever. The set's 2000ms duration is applied
                // to each child, so one pulse takes 2s. The set is stored in the tag so later
                // binds and onViewRecycled can cancel it.
                val animSet = AnimatorSet()
                val animator1 = ObjectAnimator.ofFloat(user_flow_iv, "scaleX", 1F, 0.8F, 1F)
                val animator2 = ObjectAnimator.ofFloat(user_flow_iv, "scaleY", 1F, 0.8F, 1F)
                animator1.repeatCount = ObjectAnimator.INFINITE
                animator2.repeatCount = ObjectAnimator.INFINITE
                animSet.duration = 2000
                animSet.play(animator1).with(animator2)
                animSet.start()
                user_flow_iv.tag = animSet
            } else {
                user_flow_iv.visibility = View.GONE
            }

            // 技能
            btn_skill_name.text =
                if (data.skill_detail != null) data.skill_detail?.name + "~" + data.skill_detail!!.price / 10 + "元" + "/" + data.skill_detail?.unit else null

            //点击行为
            btn_skill_name.clickDelay {
                // The label set above reads name~(price/10)元/unit, so a price of 500 shows 50元.
                // When skill_detail is null the label is null, which shows as empty, and this
                // click does nothing.
                if (data.skill_detail != null) {
                    mListener?.onItemClickSkillInfoListener(position, data)
                    // The listener is told first, then the detail dialog opens with the skill and
                    // the poster's uid.
                    SkillDetailDialogFragment.newInstance(data.skill_detail,data.uid)
                        .show(childFragmentManager, "skillDetail")
                }
            }

            // 点赞
            if (data.is_like() == 0) {
                // is_like() == 0 means the current user has not liked the post.
                img_like.setBackgroundResource(R.mipmap.icon_unlike)
            } else {
                img_like.setBackgroundResource(R.mipmap.icon_ta_like)
            }

            // like number
            if (data.likes == 0) {
                txt_like_number.text = "点赞"
            } else {
                txt_like_number.text = NumberFormatUtils.formatWanInt(data.likes)
            }

            if (data.comments == 0) {
                txt_comment_number.text = "评论"
            } else {
                txt_comment_number.text = NumberFormatUtils.formatWanInt(data.comments)
            }

            // A fast-click check and a login gate come first. A logged-out user is sent to the
            // phone login route and nothing changes.
            ll_like.setOnClickListener {
                if (!ClickGuard.isFastClick()) {
                    if (!UserInfoCache.isLoggedIn()) {
                        ARouter.getInstance().build("/login/phone/on").navigation()
                        return@setOnClickListener
                    }
                    // The post is updated here before the server is asked. Unliked with 4 likes
                    // becomes liked with 5 and sends type 1. Liked with 5 becomes unliked with 4
                    // and sends type 2. Liked with 0 stays unchanged and still sends type 1.
                    val likeType: Int
                    if (data.is_like() == 0) {
                        data.apply {
                            likes += 1
                            set_like(1)
                        }
                    } else {
                        if (data.likes > 0) {
                            data.apply {
                                likes -= 1
                                set_like(0)
                            }
                        }
                    }
                    likeType = if (data.is_like() == 0) 2 else 1
                    // The rebind redraws the counter and icon, but it also resets the carousel to
                    // the first picture and sends the skill-list request again.
                    notifyItemChanged(position)
                    mListener?.onItemLike(data.dynamic_id, data.uid, likeType)

                }
            }

            ll_comment.setOnClickListener {
                if (!ClickGuard.isFastClick()) {
                    if (!UserInfoCache.isLoggedIn()) {
                        ARouter.getInstance().build("/login/phone/on").navigation()
                        return@setOnClickListener
                    }

                    // Commenting is gated the same way as liking, and then passed to the listener
                    // with the post id and uid.
                    mListener?.onComment(data.dynamic_id, data.uid)
                }
            }

            //查看更多
            btn_skill_more.isClickable = false
            // One request per bind fetches the poster's skills. A null list becomes empty. The
            // button is not clickable until a result comes back on the main thread.
            ApiFactory.create(ApiServiceSY::class.java)
                .getSkillList(data.uid.toString())
                .map { it.data?.list ?: emptyList<SkillItemInfo>() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ mySkillList ->
                    btn_skill_more.isClickable = true
                    // A single skill turns the button into a chat shortcut. Otherwise it counts
                    // the other skills, so 3 skills give "更多技能(2)".
                    if (mySkillList.size == 1) {
                        //无更多技能 -> 跳到聊天页面
                        btn_skill_more.text = "聊一聊"
                        btn_skill_more.clickDelay {
                            mListener?.onItemClickMsgListener(position, data)
                        }
                    } else {
                        btn_skill_more.text =
                            "更多技能(" + (mySkillList.size - 1).toString() + ")"
                        //多个技能 -> 打开新的弹出页
                        btn_skill_more.clickDelay {
                            // An analytics event with fixed fields is logged before the bottom
                            // sheet opens. The poster's uid goes in extra.
                            val model = LogEventModel();
                            model.type = "s"
                            model.evid = 14000
                            model.evname = "yue_bei"
                            model.new_flag = 1
                            model.action = "click"
                            model.verify = "14000_010"
                            model.block = "yuebei_page"
                            model.zone = "bottom"
                            model.carrier = "yueta"
                            model.uuid = ""
                            model.extra = data.uid.toString()
                            Analytics.getInstance().trackEvent(model)

                            SkillMorelBottomDialogFragment
                                .newInstance(mySkillList, data.uid)
                                .show(childFragmentManager, "skillMore")
                        }
                    }
                }, { })

            //转发
            share_skill_iv.clickDelay { mListener?.onItemClickShareListener(position, data) }

            //会看消息
            //不是自己，才显示会看消息icon
            if (data.uid == UserInfoCache.getUid()) {
                // On the current user's own posts both the message and make-friend icons are
                // hidden.
                skill_msg_iv.visibility = View.GONE
                make_friend_iv.visibility = View.GONE
            } else {
                skill_msg_iv.visibility = View.VISIBLE
                //点击跳聊天页
                skill_msg_iv.clickDelay {
                    //聊天
                    mListener?.onItemClickMsgListener(position, data)
                }

                //交友
                val isfriend = data.isfriend
                if (isfriend == null || isfriend != 0) {
                    make_friend_iv.visibility = View.GONE
                } else {//交友
                    make_friend_iv.visibility = View.GONE
                    make_friend_iv.clickDelay {
                        mListener?.onItemClickMakeFriedListener(position, data)
                    }
                }
            }
        }
    }


    /**
     * Shows the loading overlay, starts its frame animation and asks Glide for the picture. Either
     * result stops the animation and hides the overlay. When show_loading is false the overlay
     * still shows but without the animated icon.
     */
    private fun loadImage(itemView: View, url: String, show_loading: Boolean) {
        val animationDrawable: AnimationDrawable
        if (show_loading) {
            itemView.rl_loading.visibility = View.VISIBLE
            // iv_loading's drawable must be an AnimationDrawable, or this cast throws.
            animationDrawable = itemView.iv_loading.drawable as AnimationDrawable
            if (!animationDrawable.isRunning) {
                animationDrawable.start()
            }
        } else {
            itemView.rl_loading.visibility = View.VISIBLE
            itemView.iv_loading.visibility = View.GONE
            animationDrawable = itemView.iv_loading.drawable as AnimationDrawable
            if (!animationDrawable.isRunning) {
                animationDrawable.start()
            }
        }
        try {
            GlideHelper.getRequestManager(BaseApplication.getApplication()).asBitmap()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .fitCenter()
                .priority(Priority.HIGH)
                .listener(object : RequestListener<Bitmap> {
                    // Returning false lets Glide go on with its own failure handling for iv_pic.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        animationDrawable.stop()
                        itemView.rl_loading.visibility = View.GONE
                        return false
                    }

                    override fun onResourceReady(
                        resource: Bitmap?,
                        model: Any?,
                        target: Target<Bitmap>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // The bitmap is set by hand. Because false is returned, Glide also
                        // delivers it to iv_pic through into().
                        animationDrawable.stop()
                        itemView.rl_loading.visibility = View.GONE
                        itemView.iv_pic.setImageBitmap(resource)
                        return false
                    }
                })
                .into(itemView.iv_pic)
        } catch (e:Exception) {

        }
    }

    /**
     * Plays a short left-right wobble of ±1° rotationY, twice over 200ms, when there is no earlier
     * picture to go back to.
     */
    private fun shakeNoLeftAnimation(view: View) {
        val translationXAnimator =
            ObjectAnimator.ofFloat(view, "rotationY", 0F, -1F, 0F, 1F, 0F, -1F, 0F, 1F, 0F)
        translationXAnimator.duration = 200
        translationXAnimator.interpolator = AccelerateInterpolator()
        translationXAnimator.start()
    }

    /**
     * Mirror of shakeNoLeftAnimation, starting toward positive rotation.
     */
    private fun shakeNoRightAnimation(view: View) {
        val translationXAnimator =
            ObjectAnimator.ofFloat(view, "rotationY", 0F, 1F, 0F, -1F, 0F, 1F, 0F, -1F, 0F)
        translationXAnimator.duration = 200
        translationXAnimator.interpolator = AccelerateInterpolator()
        translationXAnimator.start()
    }

    /**
     * A single 1° tilt and return over 200ms, played when the carousel moves to the previous
     * picture.
     */
    private fun shakerLeftAnimation(view: View?) {
        val translationXAnimator = ObjectAnimator.ofFloat(view, "rotationY", 0F, -1F, 0F)
        translationXAnimator.duration = 200
        translationXAnimator.interpolator = AccelerateInterpolator()
        translationXAnimator.start()
    }

    private fun shakerRightAnimation(view: View?) {
        val translationXAnimator = ObjectAnimator.ofFloat(view, "rotationY", 0F, 1F, 0F)
        translationXAnimator.duration = 200
        translationXAnimator.interpolator = AccelerateInterpolator()
        translationXAnimator.start()
    }

    private fun runAnimation(view: View) {
        // Given only one value, the animator runs from the view's current rotation to 360° over
        // one second.
        val makeFriedAnimation = ObjectAnimator.ofFloat(view, View.ROTATION, 360F)
        makeFriedAnimation?.duration = 1000
        makeFriedAnimation?.interpolator = AccelerateInterpolator()
        makeFriedAnimation?.start()
    }


    /**
     * Divides through BigDecimal and rounds half up to scale decimal places. div(7, 3, 2) gives
     * 2.33 and div(5, 2, 0) gives 3.0. A zero v2 makes BigDecimal.divide throw
     * ArithmeticException.
     */
    fun div(v1: Int, v2: Int, scale: Int): Double {
        if (scale < 0) {
            throw IllegalArgumentException(
                "The scale must be a positive integer or zero"
            )
        }
        val b1 = BigDecimal(v1.toString())
        val b2 = BigDecimal(v2.toString())
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).toDouble()
    }

    /**
     * Callbacks for row actions. onItemLike gets islike 1 after a like and 2 after an unlike, as
     * worked out in the like click handler.
     */
    interface OnItemListener {
        //点赞
        fun onItemLike(dynamicId: Int, anchorId: Int, islike: Int)

        //评论
        fun onComment(dynamicId: Int, userId: Int)

        //直播进房间
        fun onItemClickGotoLiveListener(position: Int, dynamicBean: DynamicBean)

        //打开个人介绍page
        fun onItemClickGotoUserPageListener(position: Int, dynamicBean: DynamicBean)
        /**
         * 关注
         */
        fun onItemClickFollowListener(position: Int, dynamicBean: DynamicBean)

        /**
         * 技能
         */
        fun onItemClickSkillInfoListener(position: Int, dynamicBean: DynamicBean)

        /**
         * 技能弹出页面
         */
        fun onItemClickSkillDetailListener(position: Int, dynamicBean: DynamicBean)

        /**
         * 转发
         */
        fun onItemClickShareListener(position: Int, dynamicBean: DynamicBean)

        /**
         * ta的消息
         */

        fun onItemClickMsgListener(position: Int, dynamicBean: DynamicBean)

        /**
         * 交友
         */
        fun onItemClickMakeFriedListener(position: Int, dynamicBean: DynamicBean)
    }

}

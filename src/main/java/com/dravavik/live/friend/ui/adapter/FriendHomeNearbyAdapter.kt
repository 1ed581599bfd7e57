/*
 * Shows a list of nearby users as RecyclerView rows, plus footer rows, and lets each row open a
 * profile or live room, start a chat, order a skill or play a short voice clip. Callers append
 * pages with modifyData, and onBindViewHolder fills each recycled row and wires its click
 * handlers. Voice playback is shared across the whole list through one set of fields: the GIF,
 * time label, duration and position of the row last played, and a playing flag. onPause and
 * release must be called by the host to stop audio and the RxJava countdown tickers held in
 * mCompositeDisposable.
 */
package com.dravavik.live.friend.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.cydezo.biz.spannable.Spannable
import com.cydezo.biz.strategy.nimlogin.TrialManager
import com.cydezo.biz.strategy.route.DiamondDialogHelper
import com.cydezo.lib.image.ImageHelper
import com.cydezo.lib.util.DensityUtil
import com.cydezo.lib.util.JsonUtil
import com.scwang.smartrefresh.layout.util.SmartUtil
import com.dravavik.live.friend.R
import com.dravavik.live.friend.model.FriendNearbyBean
import com.dravavik.live.friend.util.MediaHelper

import de.hdodenhof.circleimageview.CircleImageView

import account.UserInfoCache

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.LinkedList
import java.util.concurrent.TimeUnit

import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

import tv.fennevel.analytics.Analytics
import tv.fennevel.analytics.LogEventModel

/**
 * 附近的人列表 recyclerAdapter
 */
class FriendHomeNearbyAdapter(var mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val TAG = "FriendHomeNearbyAdapter"
    var mList: MutableList<FriendNearbyBean> = LinkedList()
    private var mOnItemClick: OnItemClickListener? = null
    /**
     * Views of the row whose clip was last started; reset when another clip starts or when that
     * row's views are rebound to a different position.
     */
    private var mImgVoicePrevious:GifImageView? = null
    private var mTxtVociePreviousTime:TextView? = null
    /**
     * Full clip length in seconds of the last started clip, used to restore its label after the
     * countdown is stopped.
     */
    private var mPreviousPlayTime:Int = 0
    private var mIsPlaying:Boolean = false


    /**
     * Starts at 0 with mIsPlaying false, so a first tap on row 0 is not mistaken for a stop
     * request.
     */
    private var mPreviousPlayPos: Int = 0

    interface OnItemClickListener {
        fun onChat(uid:Int)
    }
    /**
     * Row view types taken from each bean's itemType; onCreateViewHolder treats 2 (FOOTER) as the
     * footer and every other value as a content row.
     */
    class ItemType {
        companion object {

            var CONTENT = 1
                private set

            var FOOTER =  2
                private set

        }
    }

    private var mViewHolder: FilterDialogAdapter.ViewHolder? = null

    private val mCompositeDisposable = CompositeDisposable()


    fun getList(): List<FriendNearbyBean> {
        return mList
    }

    private fun formatDistance(distance: Double): String {
         // Values of 1000 or more, and negative values, collapse to ">999km"; 12.5 becomes
         // "12.5km".
         return  if(distance >= 1000 || distance <0) ">999km" else distance.toString()  + "km"
    }

    private fun formatVoiceTime(time: Int): String {
        return time.toString() + "s"
    }
    private fun getPrice(price: Int): String {
        // Price is in tenths: 5 gives "0.5", while 25 gives "2" because integer division drops the
        // remainder.
        return if (price > 0 && price < 10) "" + price / 10f else "" + (price / 10)
    }

    /**
     * Builds one skill tag label; a new view is created per skill on every bind.
     */
    private fun getTextView(): TextView {
        val txtView = TextView(mContext)
        txtView.setBackgroundResource(R.drawable.bg_friend_home_nearby_txt_tag)
        txtView.gravity = Gravity.CENTER
        txtView.setTextColor(mContext.resources.getColor(R.color.color_ffab0c))
        txtView.textSize = 11f

        return txtView
    }

    /**
     * Appends rather than replaces, then redraws the whole list.
     */
    fun modifyData(lists: List<FriendNearbyBean>) {
        mList.addAll(lists)
        notifyDataSetChanged()
    }

    /**
     * Empties the list without notifying the RecyclerView; the next modifyData call triggers the
     * redraw.
     */
    fun clear() {
        mList.clear()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val view = LayoutInflater.from(mContext).inflate(R.layout.module_friend1v1_item_friend_home_nearby, parent, false)
        if(viewType == 2) {
            val footerView = LayoutInflater.from(mContext).inflate(R.layout.item_common_footer_no_more, parent, false)
            return ViewHolderFooter(footerView)
        }
        return ViewHolder(view)
    }

    /**
     * Sends a click event with fixed type, id, name and block; zone, carrier and verify say which
     * part of the row was tapped.
     */
    private fun recordDotToUser(zone: String,carrier: String, verify: String) {
        val model = LogEventModel()
        model.type = "s"
        model.evid = 18000
        model.evname = "user_analysis"
        model.new_flag = 1
        model.extra = null
        model.block = "nearby_page"
        model.zone = zone
        model.carrier = carrier
        model.action = "click"
        model.verify = verify
        Analytics.getInstance().trackEvent(model)
    }

    /**
     * Not logged in goes to phone login; a user who is live opens their live room by serial
     * number; anyone else opens their profile page, with a different analytics code for each case.
     */
    private fun goUserInfoPage(bean: FriendNearbyBean) {
        if(!UserInfoCache.isLoggedIn()) {
            ARouter.getInstance().build("/login/phone/on").navigation()
            return
        }
        if(bean.play_status) {
            DiamondDialogHelper.LiveRoomRouter()
                .setAnchorUid(bean.uid)
                .setSerialNo(bean.no.toString())
                .setFromHome(false)
                .setIntoType("5")
                .launchDirect()
            recordDotToUser("user_list","image","18000_065")
        } else {
            ARouter.getInstance().build("/userpage/user/page").withInt("UserPageActivity:uid",bean.uid).navigation()
            recordDotToUser("user_list","image","18000_060")
        }
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var bean = getList()[position]
        // Footer rows need no binding; only content rows are filled.
        if(holder is ViewHolderFooter) {

        } else if (holder is ViewHolder) {

            //头像
            ImageHelper.loadWithPlaceholder(bean.portrait,R.drawable.img_default_avatar, holder.mImgAvatar)
            holder.mTxtNickName.text = bean.nickname
            holder.mTxtDistance.text = formatDistance(bean.distance)
            holder.mTxtInfo.text = Spannable.nameGenderWeightLevelText(mContext,16f,"",bean.gender,0,bean.level,holder.mTxtInfo)
            if(bean.play_status) {
                holder.mImgLiveStatus.visibility = View.VISIBLE
            } else {
                holder.mImgLiveStatus.visibility = View.GONE
            }

            // Rows are recycled, so the voice icon is always reset to the static image before any
            // playback state applies.
            setGitImageViewPlay(holder.mImgVoice,false)

            holder.mImgAvatar.setOnClickListener {
                goUserInfoPage(bean)
            }
            holder.mTxtInfo.setOnClickListener {
                recordDotToUser("user_list","sex","18000_067")
                goUserInfoPage(bean)
            }
            holder.mTxtNickName.setOnClickListener {
                goUserInfoPage(bean)
            }

            holder.mBtnChat.setOnClickListener {
                recordDotToUser("user_list","chat","18000_063")
                mOnItemClick?.onChat(bean.uid)
            }
            if(!TextUtils.isEmpty(bean.skill_voice)) {
                holder.mLLVoice.visibility = View.VISIBLE

            } else {
                holder.mLLVoice.visibility = View.GONE
            }
            // This holder's label is the tracked playing one but now shows a different position,
            // so playback is stopped and the tracking cleared; otherwise the countdown would keep
            // writing into another user's row.
            if (holder.mTxtVoiceTime === mTxtVociePreviousTime && position != mPreviousPlayPos) {
                onPause()
                mTxtVociePreviousTime = null
                mImgVoicePrevious = null
            }
            holder.mTxtVoiceTime.setText(bean.voice_time.toString() + "s")


            holder.mLLVoice.setOnClickListener {

                // Stops any current clip and its ticker first and restores its label to the full
                // length.
                if (mTxtVociePreviousTime != null) {
                    MediaHelper.pause()
                    mCompositeDisposable?.clear()
                    mTxtVociePreviousTime?.setText(formatVoiceTime(mPreviousPlayTime))

                }
                if(mImgVoicePrevious != null) {
                    mImgVoicePrevious?.let {
                        setGitImageViewPlay(it,false)
                    }
                }

                // Tapping the row that is already playing only stops it, acting as a toggle.
                if(mPreviousPlayPos == position && mIsPlaying) {
                    mIsPlaying = false;
                    return@setOnClickListener
                }
                if(holder.mImgVoice.drawable is GifDrawable) {
                    val giftDrawable = holder.mImgVoice.drawable as GifDrawable
                    giftDrawable.start()
                }
                mImgVoicePrevious = holder.mImgVoice
                mTxtVociePreviousTime = holder.mTxtVoiceTime
                mPreviousPlayTime = bean.voice_time
                setGitImageViewPlay(holder.mImgVoice,true)
                setVoiceTime(holder.mTxtVoiceTime,bean.voice_time)


                // Set before playSound so the listener callbacks can clear it on error or
                // completion.
                mIsPlaying = true
                MediaHelper.playSound(bean.skill_voice, object : MediaHelper.OnPlayListener {
                            override fun onPlayError(msg: String?) {
                                mIsPlaying = false
                                mCompositeDisposable.clear()
                                mTxtVociePreviousTime?.setText(formatVoiceTime(mPreviousPlayTime))
                                setGitImageViewPlay(holder.mImgVoice,false)
                            }

                            override fun onPlayCompletion() {
                                mIsPlaying = false
                                setGitImageViewPlay(holder.mImgVoice,false)
                            }

                        })
                // Recorded after playback starts; it drives both the toggle check and the
                // recycled-row check.
                mPreviousPlayPos = position
                recordDotToUser("user_list","skill_voice","18000_061")

            }

            val skillList = bean.skill_list
            if (skillList != null && skillList.size > 0) {
                // Old tags are removed because a recycled row may still hold another user's
                // skills.
                holder.mLLTag.removeAllViews()
                holder.mLLTag.visibility = View.VISIBLE
                for(skill in skillList) {
                    val textView = getTextView()
                    val viewSpace = View(mContext)
                    // A 5dp spacer follows each tag to separate them in the row.
                    val viewSpaceLayoutParams = ViewGroup.LayoutParams(SmartUtil.dp2px(5f), SmartUtil.dp2px(5f))
                    viewSpace.layoutParams = viewSpaceLayoutParams
                    textView.setText(String.format("%s %s元/%s", skill.name, getPrice(skill.price), skill.unit))
                    holder.mLLTag.addView(textView)
                    holder.mLLTag.addView(viewSpace)
                    textView.setOnClickListener {
                        recordDotToUser("user_list","skill_order","18000_062")
                        // Skill type 2 shows the trial hint; any other type opens the order page
                        // with the skill serialized to JSON.
                        if(!UserInfoCache.isLoggedIn()) {
                            ARouter.getInstance().build("/login/phone/on").navigation()
                        } else if(skill.skill_type == 2) {
                            //试玩
                            TrialManager.getInstance().showFullVersionHint(mContext, bean.uid, skill.price)
                        } else {
                            ARouter.getInstance().build("/friend/placeorder")
                                .withInt("USER_ID", bean.uid)
                                .withString("SKILL_INFO", JsonUtil.toJson(skill))
                                .navigation()

                        }
                    }
                }
                // The cast requires the nickname's parent to be a LinearLayout; with tags the top
                // margin is 11dp, without them 22dp.
                val txtNickNameLayoutParams = holder.mTxtNickName.layoutParams as LinearLayout.LayoutParams
                txtNickNameLayoutParams.topMargin = DensityUtil.dp2px(11f)
                holder.mTxtNickName.layoutParams = txtNickNameLayoutParams
            } else {
                holder.mLLTag.visibility = View.GONE;
                val txtNickNameLayoutParams = holder.mTxtNickName.layoutParams as LinearLayout.LayoutParams
                txtNickNameLayoutParams.topMargin = DensityUtil.dp2px(22f)
                holder.mTxtNickName.layoutParams = txtNickNameLayoutParams
            }
        }
    }

    /**
     * Playing loads the animated resource and starts it if it decodes as a GIF; stopping halts the
     * animation before swapping back to the static icon.
     */
    private fun setGitImageViewPlay(gifImageView: GifImageView, isPlay: Boolean) {
        if (isPlay) {
            gifImageView.setImageResource(R.mipmap.icon_friend_home_voice)
            val drawable = gifImageView.drawable
            if (drawable is GifDrawable) {
                drawable.start()
            }
        } else {
            val drawable = gifImageView.drawable
            if (drawable is GifDrawable) {
                drawable.stop()
            }
            gifImageView.setImageResource(R.mipmap.icon_voice)
        }
    }

    /**
     * Counts up on the main thread: for 3 seconds intervalRange emits 1, 2, 3 one second apart,
     * showing "1s", "2s", "3s", and completion leaves "3s". Zero seconds starts no ticker.
     */
    private fun setVoiceTime(timeView: TextView?,seconds: Int){
        if (seconds == 0) {
            return
        }

        Observable.intervalRange(1, seconds.toLong(), 1, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    override fun onSubscribe(d: Disposable) {
                        // Keeping the subscription lets clear() in onPause, release and the click
                        // handler stop the ticker early.
                        mCompositeDisposable.add(d)
                    }

                    override fun onNext(t: Long) {

                        timeView?.text = t.toString() + "s"
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }

                    override fun onComplete() {
                        timeView?.text = seconds.toString() + "s"
                    }
                })
    }
    /**
     * The type comes from the bean, so footer entries must be list items with itemType 2.
     */
    override fun getItemViewType(position: Int): Int {
        return getList()[position].itemType
    }
    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * Holds the views of one content row so binding does not search the layout again.
     */
    class ViewHolder(convertview: View) : RecyclerView.ViewHolder(convertview) {
        var mLayoutContent = convertview.findViewById<ConstraintLayout>(R.id.layout_content)
        var mImgAvatar: CircleImageView
        var mTxtNickName: TextView
        var mTxtDistance: TextView
        var mTxtInfo: TextView
        var mImgLiveStatus: ImageView
        var mBtnChat:TextView
        var mLLTag = convertview.findViewById<LinearLayout>(R.id.ll_tag)
        var mLLVoice = convertview.findViewById<LinearLayout>(R.id.ll_voice)
        var mImgVoice:GifImageView
        var mTxtVoiceTime = convertview.findViewById<TextView>(R.id.txt_voice_time)
        init {
            mImgAvatar = convertview.findViewById(R.id.img_avatar)
            mTxtNickName = convertview.findViewById(R.id.txt_nicke_name_tt)
            mTxtDistance = convertview.findViewById(R.id.txt_distance)
            mTxtInfo = convertview.findViewById(R.id.txt_user_info)
            mImgLiveStatus = convertview.findViewById(R.id.live_status)

            mBtnChat = convertview.findViewById(R.id.btn_chat)
            mImgVoice = convertview.findViewById(R.id.img_voice)

        }
    }

    class ViewHolderFooter(convertview: View) : RecyclerView.ViewHolder(convertview) {


    }

    /**
     * Stops audio, ticker and GIF, and shows the full length again on the last played row; the
     * tracked views are kept.
     */
    fun onPause() {
        mCompositeDisposable.clear()
        mImgVoicePrevious?.let {
            setGitImageViewPlay(it,false)
        }
        MediaHelper.pause()
        mTxtVociePreviousTime?.setText(formatVoiceTime(mPreviousPlayTime))
        mIsPlaying = false
    }

    /**
     * Frees the media player and stops tickers; only the GIF reference is dropped.
     */
    fun release() {
        MediaHelper.release()
        mCompositeDisposable.clear()
        mImgVoicePrevious = null

    }
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        mOnItemClick = onItemClickListener
    }
}

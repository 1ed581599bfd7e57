/*
 * Shows nearby users in a RecyclerView, with an optional footer row, and routes taps on each row
 * to login, profile or live room, chat, skill ordering and analytics events. The adapter also
 * plays one voice clip at a time across all rows. Fields remember the icon, duration label,
 * length, position and playing flag of the clip started last. A one-second RxJava counter updates
 * that label while MediaHelper plays the audio. Starting a clip first stops the previous one, and
 * hosts call onPause and release to stop audio and dispose the counter.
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
import account.UserInfoCache
import com.alibaba.android.arouter.launcher.ARouter
import com.cydezo.biz.spannable.Spannable
import com.cydezo.biz.strategy.nimlogin.TrialManager
import com.cydezo.biz.strategy.route.DiamondDialogHelper
import com.cydezo.lib.image.ImageLoader
import com.cydezo.lib.util.DensityUtil
import com.cydezo.lib.util.JsonUtil
import com.dravavik.live.friend.R
import com.dravavik.live.friend.model.FriendNearbyBean
import com.dravavik.live.friend.util.MediaHelper
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView
import tv.fennevel.analytics.Analytics
import tv.fennevel.analytics.LogEventModel
import java.util.LinkedList
import java.util.concurrent.TimeUnit

class HomeNearbyAdapter(var mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Receives bean.uid when a row's chat button is tapped; it is only called if a listener was
     * set.
     */
    interface OnItemClickListener {
        fun onChat(uid: Int)
    }

    /**
     * getItemViewType returns each bean's itemType, and only FOOTER gets the footer layout; any
     * other value is bound as a content row.
     */
    class ItemType {
        companion object {
            val CONTENT = 1
            val FOOTER = 2
        }
    }

    private val TAG = "HomeNearbyAdapter"
    /**
     * getList hands out this same list, so callers see later changes; clear() empties it without
     * notifying the RecyclerView.
     */
    var mList: MutableList<FriendNearbyBean> = LinkedList()

    private var mViewHolder: FilterDialogAdapter.ViewHolder? = null

    /**
     * Holds the voice counter subscription, which is cleared when a new clip is tapped, on play
     * error, in onPause and in release.
     */
    internal val mCompositeDisposable = CompositeDisposable()

    private var mOnItemClick: OnItemClickListener? = null

    //记录点击位置
    internal var mPreviousPlayPos: Int = 0
    /**
     * Views of the row whose clip started last, used to reset them later; because holders are
     * recycled, they may now display another position, which onBindViewHolder checks.
     */
    internal var mImgVoicePrevious: GifImageView? = null
    internal var mTxtVociePreviousTime: TextView? = null
    /**
     * Full length of the last clip, written back to its label whenever playback stops.
     */
    internal var mPreviousPlayTime: Int = 0
    internal var mIsPlaying: Boolean = false


    /**
     * A fresh tag view is created for every skill on every bind, since tags are removed and
     * rebuilt each time.
     */
    private fun getTextView(): TextView {
        val textView = TextView(mContext)
        textView.setBackgroundResource(R.drawable.bg_friend_home_nearby_txt_tag)
        textView.gravity = Gravity.CENTER
        textView.setTextColor(mContext.resources.getColor(R.color.color_ffab0c))
        textView.textSize = 11f
        return textView
    }

    /**
     * Divides by ten, keeping one decimal only for 1..9: 5 gives "0.5", 25 gives "2" (integer
     * division drops the 5), 0 gives "0".
     */
    private fun getPrice(price: Int): String {
        var prices = ""
        if (price > 0 && price < 10) {
            prices = (price / 10f).toString()
        } else {
            prices = (price / 10).toString()
        }
        return prices
    }

    /**
     * Appends rather than replaces, then redraws every row.
     */
    fun modifyData(lists: List<FriendNearbyBean>) {
        mList?.addAll(lists)
        notifyDataSetChanged()
    }

    /**
     * Emits 1..seconds, the first after one second, so the label counts up elapsed time; for
     * seconds = 3 it shows 1s, 2s, 3s, and onComplete leaves "3s". Zero returns early and leaves
     * the label untouched.
     */
    internal fun setVoiceTime(txt: TextView?, seconds: Int) {
        if (seconds == 0) {
            return
        }
        Observable.intervalRange(1, seconds.toLong(), 1, 1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : io.reactivex.Observer<Long> {
            override fun onComplete() {
                txt?.text = "${seconds}s"
            }

            // Registering the subscription lets mCompositeDisposable.clear() stop the counter
            // before it completes.
            override fun onSubscribe(d: Disposable) {
                mCompositeDisposable.add(d)
            }

            override fun onNext(t: Long) {
                txt?.text = "${t}s"
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
            }
        })
    }

    /**
     * Playing swaps in the animated resource and starts it only if it decoded as a GifDrawable;
     * stopping halts the current drawable before replacing it with the static icon.
     */
    internal fun setGitImageViewPlay(gifImageView: GifImageView, isPlay: Boolean) {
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

    internal fun formatVoiceTime(time: Int): String {
        return "${time}s"
    }

    /**
     * Negative or 1000+ values become ">999km"; others use Double's default text, so 12.0 shows
     * "12.0km".
     */
    private fun formatDistance(distance: Double): String {
        return if (distance < 0 || distance >= 1000) ">999km" else "${distance}km"
    }

    override fun getItemViewType(position: Int): Int {
        return getList()[position].itemType
    }

    /**
     * @return return any data list, if there is no data in list , then return a empty list;
     */
    fun getList(): List<FriendNearbyBean> {
        return mList
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * The content layout is inflated even when a footer is requested, and then discarded.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.module_friend1v1_item_friend_home_nearby, parent, false)
        if (viewType == ItemType.FOOTER) {
            val footer = LayoutInflater.from(mContext).inflate(R.layout.item_common_footer_no_more, parent, false)
            return ViewHolderFooter(footer)
        }
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The bean is read before the footer check, so footer rows also need an entry in mList.
        val bean = getList()[position]
        if (holder is ViewHolderFooter) {
            return
        }
        if (holder is ViewHolder) {
            ImageLoader.loadWithPlaceholder(bean.portrait, R.drawable.img_default_avatar, holder.mImgAvatar)

            holder.mTxtNickName.text = bean.nickname
            holder.mTxtDistance.text = formatDistance(bean.distance)
            holder.mTxtInfo.text = Spannable.nameGenderWeightLevelText(mContext, 16f, "", bean.gender, 0, bean.level, holder.mTxtInfo)
            if (bean.play_status) {
                holder.mImgLiveStatus.visibility = View.VISIBLE
            } else {
                holder.mImgLiveStatus.visibility = View.GONE
            }
            // Recycled holders may still show the animated icon, so every bind resets it to
            // stopped.
            setGitImageViewPlay(holder.mImgVoice, false)
            // If this recycled holder's label belongs to the playing clip but now shows a
            // different position, playback is stopped and its views forgotten, so the new row does
            // not keep counting the old clip.
            if (holder.mTxtVoiceTime === mTxtVociePreviousTime && position != mPreviousPlayPos) {
                onPause()
                mTxtVociePreviousTime = null
                mImgVoicePrevious = null
            }

            holder.mImgAvatar.setOnClickListener {
                goUserInfoPage(bean)
            }
            holder.mTxtInfo.setOnClickListener {
                recordDotToUser("user_list", "sex", "18000_094")
                goUserInfoPage(bean)
            }
            holder.mTxtNickName.setOnClickListener {
                goUserInfoPage(bean)
            }
            // Chat is not login-gated here; the listener decides.
            holder.mBtnChat.setOnClickListener {
                recordDotToUser("user_list", "chat", "18000_091")
                mOnItemClick?.onChat(bean.uid)
            }
            //语音播放
            if (!TextUtils.isEmpty(bean.skill_voice)) {
                holder.mLLVoice.visibility = View.VISIBLE
            } else {
                holder.mLLVoice.visibility = View.GONE
            }
            // The full clip length is shown even when the voice button is hidden.
            holder.mTxtVoiceTime.text = "${bean.voice_time}s"
            // The listener captures the bind-time position, which mPreviousPlayPos is compared
            // against.
            holder.mLLVoice.setOnClickListener {

                // Any earlier clip is stopped and its label restored before deciding what this tap
                // does.
                if (this.mTxtVociePreviousTime != null) {
                    MediaHelper.pause()
                    mCompositeDisposable.clear()
                    mTxtVociePreviousTime?.text = formatVoiceTime(mPreviousPlayTime)
                }
                if (this.mImgVoicePrevious != null) {
                    setGitImageViewPlay(mImgVoicePrevious!!, false)
                }
                // A second tap on the row that is playing only stops it; a tap on the same row
                // after it finished starts it again.
                if (this.mPreviousPlayPos == position && mIsPlaying) {
                    mIsPlaying = !mIsPlaying
                    return@setOnClickListener
                }

                if (holder.mImgVoice.drawable is GifDrawable) {
                    val drawable = holder.mImgVoice.drawable as GifDrawable
                    drawable.start()
                }

                // This row becomes the current clip before playback starts, so later taps, onPause
                // and rebinds can reset it.
                mImgVoicePrevious = holder.mImgVoice
                mTxtVociePreviousTime = holder.mTxtVoiceTime
                mPreviousPlayTime = bean.voice_time
                setGitImageViewPlay(holder.mImgVoice, true)
                setVoiceTime(holder.mTxtVoiceTime, bean.voice_time)
                mIsPlaying = true
                // On error the icon, counter, label and flag are all reset; on completion only the
                // icon and flag, since the counter finishes the label by itself.
                MediaHelper.playSound(bean.skill_voice, object : MediaHelper.OnPlayListener {
                    override fun onPlayError(msg: String?) {
                        setGitImageViewPlay(holder.mImgVoice, false)
                        mCompositeDisposable.clear()
                        mTxtVociePreviousTime?.text = formatVoiceTime(mPreviousPlayTime)
                        mIsPlaying = false
                    }

                    override fun onPlayCompletion() {
                        setGitImageViewPlay(holder.mImgVoice, false)
                        mIsPlaying = false

                    }

                })
                mPreviousPlayPos = position
                recordDotToUser("user_list", "skill_voice", "18000_089")
            }

            // Tags are rebuilt from scratch, one tag plus a 5dp spacer per skill; a skill named
            // "Sing" with price 25 and unit "hour" reads "Sing 2元/hour". When the list is empty,
            // old tags are only hidden.
            val list = bean.skill_list
            if (list.size > 0) {
                holder.mLLTag.removeAllViews()
                holder.mLLTag.visibility = View.VISIBLE
                for (skillInfo in list) {
                    val textView = getTextView()
                    val viewEmpty = View(mContext)
                    viewEmpty.layoutParams = ViewGroup.LayoutParams(com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(5f), com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(5f))
                    val prices = getPrice(skillInfo.price)
                    val tText = String.format("%s %s元/%s", skillInfo.name, prices, skillInfo.unit)

                    textView.text = tText

                    holder.mLLTag.addView(textView)
                    holder.mLLTag.addView(viewEmpty)
                    textView.setOnClickListener {
                        recordDotToUser("user_list", "skill_order", "18000_090")
                        // Ordering requires login; otherwise the login page opens and nothing else
                        // happens.
                        if (!UserInfoCache.isLoggedIn()) {
                            ARouter.getInstance().build("/login/phone/on").navigation()
                            return@setOnClickListener
                        }
                        // Skill type 2 shows the TrialManager hint with uid and price; every other
                        // type opens the order page with the skill serialized as JSON.
                        if (skillInfo.skill_type == 2) {
                            TrialManager.getInstance().showFullVersionHint(mContext, bean.uid, skillInfo.price);
                        } else {
                            ARouter.getInstance().build("/friend/placeorder")
                                    .withInt("USER_ID", bean.uid)
                                    .withString("SKILL_INFO", JsonUtil.toJson(skillInfo))
                                    .navigation()
                        }
                    }
                }
                // The nickname's top margin is 11dp when tags show and 22dp when they do not; the
                // cast assumes its parent is a LinearLayout.
                var params = holder.mTxtNickName.layoutParams as LinearLayout.LayoutParams
                params.topMargin = DensityUtil.dp2px(11f)
                holder.mTxtNickName.layoutParams = params
            } else {
                holder.mLLTag.visibility = View.GONE
                var params = holder.mTxtNickName.layoutParams as LinearLayout.LayoutParams
                params.topMargin = DensityUtil.dp2px(22f)
                holder.mTxtNickName.layoutParams = params
            }
        }

    }

    /**
     * Users who are not logged in are sent to login. Live users open their room directly and log
     * 18000_093, and others open the profile page and log 18000_088.
     */
    private fun goUserInfoPage(bean: FriendNearbyBean) {
        if (!UserInfoCache.isLoggedIn()) {
            ARouter.getInstance().build("/login/phone/on").navigation()
            return
        }
        if (bean.play_status) {
            DiamondDialogHelper.LiveRoomRouter().setAnchorUid(bean.uid)
                    .setSerialNo(bean.no.toString())
                    .setFromHome(false)
                    .setIntoType("5").launchDirect()

            recordDotToUser("user_list", "image", "18000_093")
            return
        }

        ARouter.getInstance().build("/userpage/user/page")
                .withInt("UserPageActivity:uid", bean.uid)
                .navigation()
        recordDotToUser("user_list", "image", "18000_088")

    }

    //evid = 18000
    internal fun recordDotToUser(zone: String, carrier: String, verify: String) {
        // Every click event shares these fixed fields; only zone, carrier and verify vary per
        // call.
        val logEventModel = LogEventModel()
        logEventModel.type = "s"
        logEventModel.evid = 18000
        logEventModel.evname = "user_analysis"
        logEventModel.new_flag = 1
        logEventModel.extra = null
        logEventModel.block = "home_nearby_page"
        logEventModel.zone = zone
        logEventModel.carrier = carrier
        logEventModel.action = "click"
        logEventModel.verify = verify
        Analytics.getInstance().trackEvent(logEventModel)
    }

    class ViewHolderFooter(convertview: View) : RecyclerView.ViewHolder(convertview)

    /**
     * Views are looked up once per inflated row and reused by every bind.
     */
    class ViewHolder(convertview: View) : RecyclerView.ViewHolder(convertview) {
        var mLayoutContent = convertview.findViewById<ConstraintLayout>(R.id.layout_content)

        var mImgAvatar: CircleImageView = convertview.findViewById(R.id.img_avatar)
        var mTxtNickName: TextView = convertview.findViewById(R.id.txt_nicke_name_tt)
        var mTxtDistance: TextView = convertview.findViewById(R.id.txt_distance)
        var mTxtInfo: TextView = convertview.findViewById(R.id.txt_user_info)
        var mImgLiveStatus: ImageView = convertview.findViewById(R.id.live_status)

        var mBtnChat: TextView = convertview.findViewById(R.id.btn_chat)
        var mLLTag = convertview.findViewById<LinearLayout>(R.id.ll_tag)
        //语音
        var mLLVoice = convertview.findViewById<LinearLayout>(R.id.ll_voice)
        var mImgVoice: GifImageView = convertview.findViewById(R.id.img_voice)
        var mTxtVoiceTime = convertview.findViewById<TextView>(R.id.txt_voice_time)

    }

    /**
     * The caller must notify the adapter after clearing.
     */
    fun clear() {
        mList.clear()
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        mOnItemClick = onItemClickListener
    }

    /**
     * Stops counter, icon and audio and restores the label, but keeps the view references and
     * mPreviousPlayPos for the next tap.
     */
    fun onPause() {
        mCompositeDisposable.clear()
        if (mImgVoicePrevious != null) {
            setGitImageViewPlay(mImgVoicePrevious!!, false)
        }
        MediaHelper.pause()
        mTxtVociePreviousTime?.text = formatVoiceTime(mPreviousPlayTime)
        mIsPlaying = false
    }

    /**
     * Releases the player and drops the icon reference; the label reference and mIsPlaying are
     * left as they are.
     */
    public fun release() {
        MediaHelper.release()
        mCompositeDisposable.clear()
        mImgVoicePrevious = null
    }
}

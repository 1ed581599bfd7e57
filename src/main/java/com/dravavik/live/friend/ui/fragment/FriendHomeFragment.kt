/*
 * Shows a vertically paged feed of users' skill posts and reacts to taps on them. Each post is one
 * full-height RecyclerView page, snapped by a PagerSnapHelper inside a pull-to-refresh layout.
 * onViewCreated builds the adapter and listeners, then loadData requests the first page. Later
 * pages come from pull-to-refresh, load-more, or a prefetch that fires when a page near the end of
 * the list attaches. Which endpoint is used depends on mSkillid: null means no filter and routes
 * to getUpData, any other value routes to getData with the filter. EventBus subscribers keep
 * follow, like and comment state in step by finding the matching list item and calling
 * notifyItemChanged. Item callbacks from the adapter send an analytics event and then open login,
 * chat, gift, share or profile screens, and onResume decides whether the activity banner is shown.
 */
package com.dravavik.live.friend.ui.fragment

import account.UserInfoCache
import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager


import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cydezo.biz.core.base.dialog.BottomDialog
import com.cydezo.biz.core.model2.BoolIntHolder
import com.cydezo.biz.core.model2.MessageStateEvent
import com.cydezo.biz.strategy.StrategyUrls
import com.cydezo.biz.strategy.config.AppConfigManager
import com.cydezo.biz.strategy.event.CommentCountEvent
import com.cydezo.biz.strategy.location.LocationHelper
import com.cydezo.biz.strategy.route.LiveRoomRouter
import com.cydezo.biz.strategy.route.RoutePaths
import com.cydezo.biz.strategy.share.ShareStatistics
import com.cydezo.lib.util.ClickGuard
import com.cydezo.lib.util.ClipboardUtils
import com.cydezo.lib.util.DateUtils
import com.cydezo.lib.util.DeviceUtils
import com.cydezo.lib.util.PrefsUtil
import com.cydezo.lib.util.ToastUtil
import com.cydezo.lib.widget.smartrefresh.QMHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import com.dravavik.live.friend.R
import com.dravavik.live.friend.api.ApiServiceQM
import com.dravavik.live.friend.api.ApiServiceSY
import com.dravavik.live.friend.model.DynamicBean
import com.dravavik.live.friend.model.FilterBean
import com.dravavik.live.friend.model.event.RefreshDynamicLikes
import com.dravavik.live.friend.ui.adapter.FriendHomeAdapter
import com.dravavik.live.mintv.model.BeiBeiIsShowBean
import com.dravavik.live.mintv.model.bean.HomeActionBean
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.youth.banner.listener.OnBannerListener

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmField

import kotlinx.android.synthetic.main.module_friend1v1_fragment_friend_home.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tv.fennevel.analytics.Analytics
import tv.fennevel.analytics.LogEventModel
import tv.fennevel.api.impl.ApiFactory
import tv.fennevel.api.impl.observer.ResponseObserver
import tv.fennevel.api.impl.model.GeneralResponse
import tv.fennevel.api.migration.ApiMigrater
import tv.fennevel.arch.BaseViewModel

/**
 * Registered as an ARouter route. The class serves as the adapter's item listener, so every tap on
 * a page arrives through the override methods below.
 */
@Route(path = "/friend/friendHomeFragment/page")
class FriendHomeFragment : Fragment(), FriendHomeAdapter.OnItemListener {

    /**
     * Source-page key read from ARG_PARAM1. When it equals
     * FriendHomeMainFragment.SOURCE_PAGE_YUBEI, filter events are accepted and the banner tag is
     * shown. The value "ta" selects the yueta analytics block in recordDotLike and
     * recordDotComment.
     */
    private var mParam1: String? = null

    /**
     * ARouter can inject this flag under ARG_PARAM2, and onCreate then overwrites it from the
     * arguments. It is handed to the adapter. It also decides whether analytics go to the 17000
     * (yueta) or 14000 (yuebei) branch, and whether MessageStateEvent triggers an auto-refresh.
     */
    @Autowired(name = ARG_PARAM2)
    @JvmField
    var mIsTranslucentStatus = false
    private var mFilterDialog: FriendHomeFilterDialogFragment? = null
    /**
     * Holds the one-second timer that clears mIsNotifyItem. Each follow event replaces it, and
     * onDestroyView disposes whichever timer was stored last.
     */
    private var mIsNotifyDispose: Disposable? = null
    /**
     * Device uuid, re-read on every onResume and attached to the page-level show and exit events.
     */
    private var loguuid: String? = null

    /**
     * Banner image URLs, built in step with homeActionList, so index i in both lists refers to the
     * same action. Banner clicks depend on this alignment.
     */
    private var urls: MutableList<String>? = null
    private val TAG = "FriendHomeFragment"

    var proLoadLock = true
    var mAdapter: FriendHomeAdapter? = null
    /**
     * Filter state with three meanings. null means no filter, so the unfiltered getUpData path is
     * used. An empty string means a gender was chosen but no skill. A non-empty value is the
     * selected skill id. Any non-null value also makes reInitRefresh offset the refresh header by
     * 40dp.
     */
    private var mSkillid: String? = null
    /**
     * Zero-based page counter. reInitRefresh resets it to 0, and load-more and the scroll prefetch
     * each increment it before requesting.
     */
    private var page = 0
    /**
     * Gender from the last FilterBean; -1 means no gender was chosen.
     */
    private var mFilterGender = 0
    /**
     * Coordinates stay empty until getUpData runs with location permission granted. getData sends
     * whatever values were stored last.
     */
    private var mLatitude = ""
    private var mLongitude = ""
    /**
     * Adapter position of the most recently attached page, read from the view tag. addDogLog and
     * addItemChangeDogLog use it when they are given no item.
     */
    private var mSelectedPositon = 0
    /**
     * In translucent mode the first addShowDogLog call only clears this flag, so the first
     * page-level show event is not sent.
     */
    private var isFirstShow = true
    /**
     * True for about one second after a follow change rebinds items. While it is set, the attach
     * and detach callbacks that the rebind causes send no logs and start no prefetch.
     */
    private var mIsNotifyItem = false

    /**
     * Makes the vertical list stop on one item at a time, like a pager.
     */
    private var mSnapHelper: PagerSnapHelper? = null
    var mEmptyViewFilter: View? = null

    var homeActionList: MutableList<HomeActionBean>? = null

    /**
     * ARouter injection runs before super.onCreate, and the arguments are read afterwards, so a
     * Bundle value for ARG_PARAM2 wins over the injected one. Registering here and unregistering
     * in onDestroy keeps events arriving while the view is destroyed. This is why the subscribers
     * reach the view through null-safe calls.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        arguments?.let {
            mParam1 = it.getString(ARG_PARAM1)
            mIsTranslucentStatus = it.getBoolean(ARG_PARAM2)
        }
        registerEventBus()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.module_friend1v1_fragment_friend_home, container, false)
    }

    /**
     * Matches the registration done in onCreate, so the subscription spans the whole fragment
     * lifetime, not only the view's.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus()
    }

    /**
     * Stops a pending flag-clearing timer once the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mIsNotifyDispose?.dispose()
    }

    /************************************************************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun OnEvent(bean: FilterBean) {
        // Only the yuebei source instance applies filter choices; any other instance ignores
        // FilterBean events.
        if (FriendHomeMainFragment.SOURCE_PAGE_YUBEI != mParam1) {
            return
        }
        mFilterGender = bean.gender

        // FilterBean maps to mSkillid as follows. Gender -1 with a blank skill gives null, which
        // clears the filter. Gender -1 with a skill gives that skill. A chosen gender with a blank
        // skill gives "". A chosen gender with a skill gives the skill. For example, gender 1 and
        // skill_id "" give mSkillid "", which still counts as filtered.
        mSkillid = if (mFilterGender == -1) {
            // 性别不选，技能为空
            if (TextUtils.isEmpty(bean.skill_id)) {
                null
            } else {
                // 性别不选，技能选了
                bean.skill_id
            }
        } else {
            // 性别选了，技能为空
            if (TextUtils.isEmpty(bean.skill_id)) {
                ""
            } else {
                // 都选了
                bean.skill_id
            }
        }

        // Must run after mSkillid is assigned, because it resets page to 0 and picks the header
        // inset from the new filter state.
        reInitRefresh()

        // A cleared filter reloads the first page unfiltered: gender -1, no skills, isFilter
        // false, refresh 0. Any other state sends the filter with isFilter true and refresh 1.
        // With gender 1 and skill "" the call is getData(0, 1, "", true, 1).
        if (mSkillid == null) {
            getData(page, -1, "", false, 0)
        } else {
            getData(page, bean.gender, if (mSkillid != null) mSkillid!! else "", true, 1)
        }
    }

    /**
     * Runs only for a logged-in user. Completing the profile (modifyInfo == 1) takes priority over
     * setting gender (modifySex == 1), so at most one screen is opened.
     */
    private fun checkLoginGenderInfo() {
        if (UserInfoCache.isLoggedIn()) {
            if (UserInfoCache.getCurrentUser().modifyInfo == 1) {
                // 前去补全信息
                ARouter.getInstance().build("/login/user/info/add").navigation()
            } else if (UserInfoCache.getCurrentUser().modifySex == 1) {
                // 设置用户性别
                RoutePaths.navigate("/login/user/gender")
            }
        }
    }

    /**
     * The first load always uses the filter endpoint with no filter. The two-step guide is shown
     * until showGuideTwo stores the preference flag.
     */
    fun loadData() {
        getData(page, -1, "", false, 0)
        if (!PrefsUtil.getInstance("Constant").getBoolean("has_show_home_yuebai_user_guide")) {
            showGuideOne()
        }
    }

    /**
     * pageNow is not sent to the server; it only goes to DynamicListObserver together with the
     * filter flag, gender, skills and refresh flag. The observer runs on the main thread. The
     * request sends the coordinates last stored by getUpData, which are empty if that never ran
     * with permission.
     */
    fun getData(pageNow: Int, gender: Int, skillIds: String, isFilter: Boolean, refresh: Int) {
        ApiFactory.create(ApiServiceQM::class.java)
                .getSkillFilter("", mLatitude, mLongitude, gender.toString(), skillIds, refresh)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DynamicListObserver(this, pageNow, isFilter, gender, skillIds, refresh, BaseViewModel.get(activity)))
    }

    /**
     * 获取首页数据
     * @param pageNow Int
     */
    private fun getUpData(pageNow: Int) {
        // The permission is only checked here, never requested. With no attached activity,
        // rxPermission is null and the check counts as not granted.
        val rxPermission = activity?.let { RxPermissions(it) }
        val granted = rxPermission?.isGranted(Manifest.permission.ACCESS_FINE_LOCATION) == true

        if (granted) {
            // The coordinates are read straight after the location request and stored in the
            // fields, so later getData calls reuse them.
            LocationHelper.requestLocation(context)
            mLatitude = LocationHelper.latitude.toString()
            mLongitude = LocationHelper.longitude.toString()
            ApiFactory.create(ApiServiceQM::class.java)
                    .getDynamicList(mLatitude, mLongitude)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(UpDataObserver(this, pageNow, BaseViewModel.get(activity)))
        } else {
            // Without permission, empty coordinates are sent and the result goes to
            // UpDataSimpleObserver instead of UpDataObserver.
            ApiFactory.create(ApiServiceQM::class.java)
                    .getDynamicList("", "")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(UpDataSimpleObserver(this, pageNow, BaseViewModel.get(activity)))
        }
    }

    /**
     * EventBus throws when the same subscriber is registered twice, so registration happens only
     * when not already registered.
     */
    fun registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Unregistering only when registered keeps this method safe to call even if registration never
     * happened.
     */
    fun unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * event.count is compared with each item's uid, and event.enabled becomes the isfollow value
     * (1 or 0). Every item by that user is updated, because the same uid can appear on several
     * pages. Only items whose value actually changes are rebound. mIsNotifyItem is raised first,
     * so the attach and detach callbacks caused by the rebind are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BoolIntHolder) {
        // 设置数据
        val lists = mAdapter?.getLists()
        if (lists != null) {
            for ((index, data) in lists.withIndex()) {
                val isfollow = if (event.enabled) 1 else 0
                if (event.count == data.uid) {
                    if (data.isfollow != isfollow) {
                        lists[index].isfollow = isfollow
                        mIsNotifyItem = true
                        mAdapter?.notifyItemChanged(index)
                    }
                }
            }
        }
        // Flowable.delay runs on RxJava's computation scheduler by default, so the flag is cleared
        // off the main thread about one second later. Each event replaces the stored disposable.
        mIsNotifyDispose = Flowable.just(true).delay(1, TimeUnit.SECONDS)
                .subscribe { mIsNotifyItem = false }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventLikes(data: RefreshDynamicLikes) {
        // An empty dynamicId is ignored. Otherwise the id is parsed to Int, and the matching item
        // gets the new like count and like state before it is rebound.
        if (!TextUtils.isEmpty(data.dynamicId)) {
            val index = findIndexByDynamicId(data.dynamicId!!.toInt())
            if (index != -1) {
                mAdapter?.getLists()?.get(index)?.likes = data.likes
                mAdapter?.getLists()?.get(index)?.is_like = data.isLike
                mAdapter?.notifyItemChanged(index)
            }
        }
    }


    /**
     * Linear scan that returns the first item whose dynamic_id matches. It returns -1 when there
     * is no adapter, the list is empty, or nothing matches.
     */
    fun findIndexByDynamicId(dynamicId: Int): Int {
        val bean = mAdapter?.getLists()
        if (bean != null && bean.size > 0) {
            for (index in bean.indices) {
                if (bean[index].dynamic_id == dynamicId) {
                    return index
                }
            }
        }
        return -1
    }

    /************************************************************************/
    /**
     * 点赞
     */
    override fun onItemLike(dynamicId: Int, anchorId: Int, islike: Int) {
        // The analytics event is sent before the request. This method never changes the item's
        // like count or state; on screen those change only through onEventLikes.
        recordDotLike(islike)
        ApiFactory.create(ApiServiceQM::class.java).like("$dynamicId", "$anchorId")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseObserver<GeneralResponse<String>>(BaseViewModel.get(activity)) {
                    override fun onFail(throwable: Throwable?) {
                        super.onFail(throwable)
                    }

                    override fun onSuccess(resp: GeneralResponse<String>) {
                        val code = resp.code
                    }
                })
    }

    /**
     * item 点击关注监听
     * @param position 子view对应的position, 等同于用户对应的位置
     * @param dynamicBean 圈子的数据bean
     */
    override fun onItemClickFollowListener(position: Int, dynamicBean: DynamicBean) {
        // Follow tap, tracked as verify 14000_004 with the user's uid in extra. A logged-out user
        // is sent to phone login, and no follow request is made.
        val logEventModel = LogEventModel()
        logEventModel.type = "s"
        logEventModel.evid = 14000                  //事件id
        logEventModel.evname = "yue_bei"            //事件名称
        logEventModel.new_flag = 1
        logEventModel.action = "click"
        logEventModel.verify = "14000_004"
        logEventModel.block = "yuebei_page"
        logEventModel.zone = "right_sidebar"
        logEventModel.carrier = "follow"
        logEventModel.uuid = ""
        logEventModel.extra = "${dynamicBean.uid}"
        Analytics.getInstance().trackEvent(logEventModel)

        if (UserInfoCache.isLoggedIn()) {
            doFollow(dynamicBean.uid)
        } else {
            ARouter.getInstance().build("/login/phone/on").navigation()
        }
    }

    /**
     * item 点击成为守护监听
     * @param position 子view对应的position, 等同于用户对应的位置
     * @param dynamicBean 圈子的数据bean
     */
    override fun onItemClickMakeFriedListener(position: Int, dynamicBean: DynamicBean) {
        // The make-friend tap opens a gift sheet for this user rather than a friend request. The
        // sheet is created through ARouter with "_userId". It is shown on childFragmentManager, so
        // it belongs to this fragment.
        val logEventModel = LogEventModel()
        logEventModel.type = "s"
        logEventModel.evid = 14000                  //事件id
        logEventModel.evname = "yue_bei"            //事件名称
        logEventModel.new_flag = 1
        logEventModel.action = "click"
        logEventModel.verify = "14000_003"
        logEventModel.block = "yuebei_page"
        logEventModel.zone = "right_sidebar"
        logEventModel.carrier = "add_friends"
        logEventModel.uuid = ""
        logEventModel.extra = "${dynamicBean.uid}"
        Analytics.getInstance().trackEvent(logEventModel)

        // 跳到送礼

        if (UserInfoCache.isLoggedIn()) {
            val friendGiftFragment = ARouter.getInstance().build("/liveroom/friendGiftFragment").withInt("_userId", dynamicBean.uid).navigation() as BottomSheetDialogFragment
            friendGiftFragment.show(childFragmentManager, "sendGift")
        } else {
            ARouter.getInstance().build("/login/phone/on").navigation()
        }
    }

    /**
     * item 点击私聊监听
     * @param position 子view对应的position, 等同于用户对应的位置
     * @param dynamicBean 圈子的数据bean
     */
    override fun onItemClickMsgListener(position: Int, dynamicBean: DynamicBean) {
        // Private-message tap, tracked as verify 14000_008. doStartChat repeats the login check
        // before fetching the user.
        val logEventModel = LogEventModel()
        logEventModel.type = "s"
        logEventModel.evid = 14000                  //事件id
        logEventModel.evname = "yue_bei"            //事件名称
        logEventModel.new_flag = 1
        logEventModel.action = "click"
        logEventModel.verify = "14000_008"
        logEventModel.block = "yuebei_page"
        logEventModel.zone = "right_sidebar"
        logEventModel.carrier = "private_letter"
        logEventModel.uuid = ""
        logEventModel.extra = "${dynamicBean.uid}"
        Analytics.getInstance().trackEvent(logEventModel)

        if (UserInfoCache.isLoggedIn()) {
            doStartChat(dynamicBean.uid)
        } else {
            ARouter.getInstance().build("/login/phone/on").navigation()
        }
    }

    /**
     * * item 点击去直播监听
     * @param position 子view对应的position, 等同于用户对应的位置
     * @param dynamicBean 圈子的数据bean
     */
    override fun onItemClickGotoLiveListener(position: Int, dynamicBean: DynamicBean) {
        // Opens the user's live room directly, with no login check. It shares verify 14000_005
        // with the profile tap, so the "-1" suffix in extra tells the two apart.
        val logEventModel = LogEventModel()
        logEventModel.type = "s"
        logEventModel.evid = 14000                  //事件id
        logEventModel.evname = "yue_bei"            //事件名称
        logEventModel.new_flag = 1
        logEventModel.action = "click"
        logEventModel.verify = "14000_005"
        logEventModel.block = "yuebei_page"
        logEventModel.zone = "right_sidebar"
        logEventModel.carrier = "portrait"
        logEventModel.uuid = ""
        logEventModel.extra = "${dynamicBean.uid}-1"
        Analytics.getInstance().trackEvent(logEventModel)

        val uid = dynamicBean.uid
        LiveRoomRouter.Builder().setAnchorUid(uid).launchDirect()
    }

    /**
     * * item 点击去用户主页监听
     * @param position 子view对应的position, 等同于用户对应的位置
     * @param dynamicBean 圈子的数据bean
     */
    override fun onItemClickGotoUserPageListener(position: Int, dynamicBean: DynamicBean) {
        // Same verify as the live-room tap, with suffix "-2". A login is required before the
        // profile route, which takes the uid under "UserPageActivity:uid".
        val logEventModel = LogEventModel()
        logEventModel.type = "s"
        logEventModel.evid = 14000                  //事件id
        logEventModel.evname = "yue_bei"            //事件名称
        logEventModel.new_flag = 1
        logEventModel.action = "click"
        logEventModel.verify = "14000_005"
        logEventModel.block = "yuebei_page"
        logEventModel.zone = "right_sidebar"
        logEventModel.carrier = "portrait"
        logEventModel.uuid = ""
        logEventModel.extra = "${dynamicBean.uid}-2"
        Analytics.getInstance().trackEvent(logEventModel)

        if (UserInfoCache.isLoggedIn()) {
            val uid = dynamicBean.uid
            ARouter.getInstance().build("/userpage/user/page").withInt("UserPageActivity:uid", uid).navigation()
        } else {
            ARouter.getInstance().build("/login/phone/on").navigation()
        }
    }

    /**
     * item 点击分享监听
     * @param position 子view对应的position, 等同于用户对应的位置
     * @param dynamicBean 圈子的数据bean
     */
    override fun onItemClickShareListener(position: Int, dynamicBean: DynamicBean) {
        // Share tap, tracked as verify 14000_006, followed by the share sheet.
        val logEventModel = LogEventModel()
        logEventModel.type = "s"
        logEventModel.evid = 14000                  //事件id
        logEventModel.evname = "yue_bei"            //事件名称
        logEventModel.new_flag = 1
        logEventModel.action = "click"
        logEventModel.verify = "14000_006"
        logEventModel.block = "yuebei_page"
        logEventModel.zone = "right_sidebar"
        logEventModel.carrier = "forward"
        logEventModel.uuid = ""
        logEventModel.extra = "${dynamicBean.uid}"
        Analytics.getInstance().trackEvent(logEventModel)

        // The URL is plain string concatenation with no encoding. For example, uid 5, dynamic_id
        // 12 and skill_id "3" give SKILL_SHARE_URL?uid=5&dynamic_id=12&skillId=3.
        val url = StrategyUrls.ActivityUrls.SKILL_SHARE_URL + "?uid=" + dynamicBean.uid +
                "&dynamic_id=" + dynamicBean.dynamic_id + "&skillId=" + dynamicBean.skill_id
        // The first picture is the thumbnail, or an empty string when there is none. A missing
        // nickname or detail falls back to fixed Chinese titles.
        val image = dynamicBean.pic_list?.firstOrNull() ?: ""
        share(
                dynamicBean.nickname ?: "技能分享"
                ,
                dynamicBean.detail ?: "技能详情"
                , url,
                image
        )
    }

    /**
     * 点击查看技能详情
     * @param position 子view对应的position, 等同于用户对应的位置
     * @param dynamicBean 圈子的数据bean
     */
    override fun onItemClickSkillDetailListener(position: Int, dynamicBean: DynamicBean) {
        // Only records the tap as verify 14000_007; no screen is opened here.
        val logEventModel = LogEventModel()
        logEventModel.type = "s"
        logEventModel.evid = 14000                  //事件id
        logEventModel.evname = "yue_bei"            //事件名称
        logEventModel.new_flag = 1
        logEventModel.action = "click"
        logEventModel.verify = "14000_007"
        logEventModel.block = "yuebei_page"
        logEventModel.zone = "right_sidebar"
        logEventModel.carrier = "details"
        logEventModel.uuid = ""
        logEventModel.extra = "${dynamicBean.uid}"
        Analytics.getInstance().trackEvent(logEventModel)
    }

    /**
     * 点击技能信息
     * @param position 子view对应的position, 等同于用户对应的位置
     * @param dynamicBean 圈子的数据bean
     */
    override fun onItemClickSkillInfoListener(position: Int, dynamicBean: DynamicBean) {
        // Only records the tap. Unlike the other item events, the zone is popular_skill and
        // carrier holds the skill id.
        val logEventModel = LogEventModel()
        logEventModel.type = "s"
        logEventModel.evid = 14000                  //事件id
        logEventModel.evname = "yue_bei"            //事件名称
        logEventModel.new_flag = 1
        logEventModel.action = "click"
        logEventModel.verify = "14000_009"
        logEventModel.block = "yuebei_page"
        logEventModel.zone = "popular_skill"
        logEventModel.uuid = ""
        logEventModel.carrier = "${dynamicBean.skill_id}"
        logEventModel.extra = "${dynamicBean.uid}"
        Analytics.getInstance().trackEvent(logEventModel)
    }



    /**
     * 分享跳转点击事件
     */
    private fun share(title: String, description: String, shareUrl: String, picUrl: String) {
        // One listener serves all six buttons and dismisses the dialog after any of them. Weibo
        // also records a ShareStatistics entry before sharing. The link button copies the URL to
        // the clipboard and shows a toast instead of sharing.
        val dialog = BottomDialog(activity, R.layout.module_friend1v1_include_share, R.style.BottomViewThemeDefault)
        val clickListener = View.OnClickListener {
            when (it.id) {
                R.id.end_wechat_share -> {
                    doShare(SHARE_MEDIA.WEIXIN, title, description, shareUrl, picUrl)
                }
                R.id.end_pengyouquan_share -> {
                    doShare(SHARE_MEDIA.WEIXIN_CIRCLE, title, description, shareUrl, picUrl)
                }
                R.id.end_qq_share -> {
                    doShare(SHARE_MEDIA.QQ, title, description, shareUrl, picUrl)
                }
                R.id.end_qzone_share -> {
                    doShare(SHARE_MEDIA.QZONE, title, description, shareUrl, picUrl)
                }
                R.id.end_weibo_share -> {
                    ShareStatistics.logShareByMedia(SHARE_MEDIA.SINA)
                    doShare(SHARE_MEDIA.SINA, title, description, shareUrl, picUrl)
                }
                R.id.end_link_share -> {
                    ClipboardUtils.copy(shareUrl)
                    ToastUtil.show("链接复制成功")
                }
            }
            dialog.dismiss()
        }

        // Listeners are attached before show(), so the buttons respond from the first frame.
        dialog.getContentView().findViewById<View>(R.id.end_wechat_share).setOnClickListener(clickListener)
        dialog.getContentView().findViewById<View>(R.id.end_pengyouquan_share).setOnClickListener(clickListener)
        dialog.getContentView().findViewById<View>(R.id.end_qq_share).setOnClickListener(clickListener)
        dialog.getContentView().findViewById<View>(R.id.end_qzone_share).setOnClickListener(clickListener)
        dialog.getContentView().findViewById<View>(R.id.end_weibo_share).setOnClickListener(clickListener)
        dialog.getContentView().findViewById<View>(R.id.end_link_share).setOnClickListener(clickListener)
        dialog.show()
    }

    /**
     * Repeats the login check because the method is private but still guards itself. The user-info
     * request's result is handled by StartChatObserver on the main thread.
     */
    private fun doStartChat(userId: Int) {
        if (!UserInfoCache.isLoggedIn()) {
            ARouter.getInstance().build("/login/phone/on").navigation()
            return
        }

        ApiFactory.create(ApiServiceSY::class.java)
                .getUserInfo(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(StartChatObserver())

    }

    /**
     * An empty id does nothing; otherwise the id is parsed to Int. commitAllowingStateLoss avoids
     * the state-loss exception after onSaveInstanceState. executePendingTransactions makes the
     * dialog fragment attach immediately instead of on a later frame.
     */
    private fun goCommentsDynamic(id: String, uid: Int) {
        if (!TextUtils.isEmpty(id)) {
            childFragmentManager.beginTransaction()
                    .add(SkillCommentsDialogFragment.newInstance(Integer.parseInt(id), uid, "yueta_comment_page"), "commentsDialog")
                    .commitAllowingStateLoss()
            childFragmentManager.executePendingTransactions()
        }
    }

    /**
     * Following first queries isblock for the user; FollowCheckConsumer receives the result, and
     * DoFollowErrorConsumer receives errors. The subscription is added to an ApiMigrater built for
     * this fragment.
     */
    private fun doFollow(userId: Int) {
        val apiMigrater = ApiMigrater(this)
        apiMigrater.addDisposable(
                ApiFactory.create(ApiServiceSY::class.java)
                        .isblock(userId.toString() + "")
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(FollowCheckConsumer(this, userId), DoFollowErrorConsumer)
        )
    }


    /**
     * A null platform returns without sharing. Otherwise a web card is built from the URL, title,
     * description and picture thumbnail, and the result goes to DoShareListener.
     */
    private fun doShare(plantForm: SHARE_MEDIA?, title: String, description: String, shareUrl: String, picUrl: String) {
        if (plantForm == null) return
        val image = UMImage(context, picUrl)
        val web = UMWeb(shareUrl)
        web.setTitle(title)
        web.setThumb(image)  //缩略图
        web.setDescription(description) //描述

        ShareAction(activity)
                .withMedia(web)
                .setPlatform(plantForm)
                .setCallback(DoShareListener())
                .share()
    }


    companion object {
        const val ARG_PARAM1 = "param1"
        const val ARG_PARAM2 = "_windowTranslucentStatus"

        /**
         * Arguments set here are read in onCreate; param1 becomes mParam1.
         */
        fun newInstance(param1: String?, mIsTranslucentStatus: Boolean) =
                FriendHomeFragment().apply {
                    arguments = Bundle().apply {
                        putString(ARG_PARAM1, param1)
                        putBoolean(ARG_PARAM2, mIsTranslucentStatus)
                    }
                }
    }

    /**
     * Setup order matters. The snap helper, adapter, child-attach listener and refresh listeners
     * all exist before checkLoginGenderInfo and loadData run last, so the first results land in a
     * ready list.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mEmptyViewFilter = view.findViewById(R.id.empty_view)
        mSnapHelper = PagerSnapHelper()
        mSnapHelper?.attachToRecyclerView(rv_page)

        val parmFragment = mParam1 ?: ""

        // The banner tag is visible only on the yuebei source page, which is also the only page
        // that accepts filter events.
        if (FriendHomeMainFragment.SOURCE_PAGE_YUBEI == parmFragment) {
            view_banner_tag?.visibility = View.VISIBLE
        } else {
            view_banner_tag?.visibility = View.GONE
        }

        // Stable ids let notifyItemChanged rebind an item without the list treating it as a new
        // view.
        mAdapter = FriendHomeAdapter(mIsTranslucentStatus, childFragmentManager, parmFragment)
        mAdapter?.setHasStableIds(true)
        mAdapter?.setOnItemListener(this)
        rv_page.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)

        rv_page.adapter = mAdapter
        // A zero change duration makes like, comment and follow updates redraw in place, without a
        // crossfade.
        rv_page.itemAnimator?.changeDuration = 0

        rv_page.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {

            override fun onChildViewAttachedToWindow(view: View) {
                if (mIsNotifyItem) return

                // Relies on the adapter storing each item's adapter position as an Int in the view
                // tag.
                mSelectedPositon = view.tag as Int
                val lists = mAdapter?.getLists()
                // Item-view logs need the fragment to be user-visible and skip position 0. The
                // first page is covered by the page-level show log instead.
                if (lists != null && lists.size > mSelectedPositon && userVisibleHint && mSelectedPositon > 0) {
                    addItemChangeDogLog(true, lists[mSelectedPositon])
                }

                // Prefetch begins when the attached position is within the last five items. With
                // 20 items, 20 - 6 = 14, so positions 15 to 19 trigger it. ClickGuard throttles
                // this to one request per 800 ms, because several pages attach close together
                // while snapping.
                if (lists != null && lists.size - 6 < mSelectedPositon) {
                    if (ClickGuard.isFastClick(800)) {
                        return
                    }

                    proLoadLock = false
                    // The prefetch follows the same endpoint choice as load-more, and a filtered
                    // prefetch sends isFilter false and refresh 0.
                    page++
                    //当有筛选时，需要请求资源
                    if (mSkillid == null) {
                        getUpData(page)
                    } else {
                        getData(page, mFilterGender, mSkillid!!, false, 0)
                    }
                }
            }

            override fun onChildViewDetachedFromWindow(view: View) {
                // The tag is read before the notify check. Exit logs are sent only while visible
                // and only when the position still lies inside the list.
                val position = view.tag as Int
                if (mIsNotifyItem) return

                val lists = mAdapter?.getLists()
                if (lists != null && lists.size > position && userVisibleHint) {
                    addDogLog(false, lists[position])
                }
            }
        })


        // The custom header is set only while an activity is attached; the inset and
        // auto-load-more apply either way.
        activity?.let {
            val header = QMHeader(it)
            refreshLayout.setRefreshHeader(header)
        }
        refreshLayout.setHeaderInsetStartPx(0)
        refreshLayout.setEnableAutoLoadMore(true)
        //监听下拉刷新 recyclerView 刷新
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            // Pull-to-refresh resets paging, then reloads through the filtered endpoint with
            // refresh 1 when a filter is set, or through getUpData otherwise. finishRefresh is
            // called at once, so the spinner stops before the response arrives.
            override fun onRefresh(layout: RefreshLayout) {
                reInitRefresh()
                if (mSkillid != null) {
                    getData(page, mFilterGender, if (mSkillid != null) mSkillid!! else "", true, 1)
                } else {
                    getUpData(page)
                }

                refreshLayout.finishRefresh()
            }
        })
        //监听上拉加载更多
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(layout: RefreshLayout) {
                // Load-more advances the page first. Only the unfiltered branch clears the
                // no-more-data state. finishLoadMore is also called right away, not on response.
                page++
                if (mSkillid == null) {
                    refreshLayout.setNoMoreData(false)
                    getUpData(page)
                } else {
                    getData(page, mFilterGender, mSkillid!!, false, 0)
                }

                refreshLayout.finishLoadMore()
            }
        })
        checkLoginGenderInfo()
        loadData()
    }

    /**
     * Null-safe because OnEvent can run while no view exists. Filtered mode moves the refresh
     * header down by 40dp, converted to pixels. Load-more is re-enabled and the no-more-data mark
     * is cleared for the new first page.
     */
    private fun reInitRefresh() {
        page = 0
        if (mSkillid != null) {
            refreshLayout?.setHeaderInsetStartPx(DensityUtil.dp2px(40f))
        } else {
            refreshLayout?.setHeaderInsetStartPx(0)
        }
        refreshLayout?.setEnableLoadMore(true)
        refreshLayout?.setNoMoreData(false)
    }

    /**
     * A new uuid is taken on each resume before the page-level show log. The server flag is then
     * requested: only task_new_show equal to "1" enables the apply label, and a null body counts
     * as false.
     */
    override fun onResume() {
        super.onResume()
        loguuid = DeviceUtils.getUuid()

        // 显示日志
        if (userVisibleHint) {
            addShowDogLog(true)
        }

        ApiFactory.create(ApiServiceQM::class.java)
                .beibeiIsShow()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseObserver<GeneralResponse<BeiBeiIsShowBean>>() {
                    override fun onSuccess(resp: GeneralResponse<BeiBeiIsShowBean>) {
                        val beiBeiIsShowBean = resp.data
                        if (beiBeiIsShowBean != null) {
                            if (beiBeiIsShowBean.task_new_show == "1") {
                                initActionIcon(true)
                            } else {
                                initActionIcon(false)
                            }
                        } else {
                            initActionIcon(false)
                        }
                    }
                })

    }

    override fun onPause() {
        super.onPause()
        // The exit log is sent from onPause only when the fragment is user-visible.
        if (userVisibleHint) {
            addShowDogLog(false)
        }
    }

    /**
     * 加载首页广告icon
     */
    private fun initActionIcon(isShowBeiBei: Boolean) {
        // The lists are created lazily and cleared on every call, because onResume calls this
        // repeatedly and would otherwise pile up entries.
        if (urls == null) {
            urls = ArrayList()
        }
        if (homeActionList == null) {
            homeActionList = ArrayList()
        }
        //复用 需要清空列表
        urls?.clear()
        homeActionList?.clear()
        //判断是否显示 活动图标
        if (AppConfigManager.getInstance().secondaryHomeActions != null && AppConfigManager.getInstance().secondaryHomeActions.size > 0) {
            for (bean in AppConfigManager.getInstance().secondaryHomeActions) {
                //  开始时间和结束时间为空的时候 不显示
                if (bean != null && !TextUtils.isEmpty(bean.begin_time) && !TextUtils.isEmpty(bean.end_time)) {
                    //  判断 时间是否支持
                    if (DateUtils.isNowBetween(bean.begin_time, bean.end_time)) {
                        if (bean.name.equals("上约呗")) {
                            //是上约呗
                            if (UserInfoCache.getCurrentUser().isBeibei == "1") {
                                //是贝贝
                                urls?.add(bean.pic)
                                homeActionList?.add(bean)
                            }
                        } else if (bean.name.equals("申请贝贝")) {
                            //是申请贝贝入口
                            if (UserInfoCache.getCurrentUser().isBeibei != "1") {
                                //不是贝贝
                                urls?.add(bean.pic)
                                homeActionList?.add(bean)
                            }
                        } else {
                            urls?.add(bean.pic)
                            homeActionList?.add(bean)
                        }
                    }
                }
            }
        }
        // The elvis operator binds tighter than >, so a null list becomes -1 and hides the banner.
        if (urls?.size ?: -1 > 0) {
            //有活动图标 要按贝贝，申请，还是活动取决显示
            initActBanner(isShowBeiBei)
            act_banner?.let {
                it.visibility = View.VISIBLE
                it.update(urls)
                it.setIndicatorVisibility(View.GONE)
            }
        } else {
            //没有图标不显示
            act_banner?.let {
                it.visibility = View.GONE
            }
        }

    }

    /**
     * Configures the banner only on first use, when the stub is inflated and act_banner becomes
     * non-null; later calls do nothing. The page listener therefore keeps the isShowBeiBei value
     * from that first call. If inflating does not yield the banner, the method returns without
     * wiring anything.
     */
    private fun initActBanner(isShowBeiBei: Boolean) {
        // banner 位于 ViewStub 中，首次使用时才加载
        if (act_banner == null && home_act_banner != null) {
            home_act_banner.inflate()
            if (act_banner == null) {
                return
            }
            //为banner 添加 监听
            act_banner.setOnBannerListener(object : OnBannerListener {
                override fun OnBannerClick(position: Int) {
                    // The banner position indexes homeActionList, so it depends on urls and
                    // homeActionList staying aligned.
                    homeActClicked(homeActionList?.get(position))
                }
            })
            act_banner.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageSelected(position: Int) {

                    // The bounds check guards the case where the list was cleared or shortened by
                    // a later initActionIcon. The label shows only on the "申请贝贝" page, and only
                    // when the server flag was true.
                    if (position < homeActionList?.size ?: -1) {
                        val homeActionBean = homeActionList?.get(position)
                        if (homeActionBean?.name != null && homeActionBean.name == "申请贝贝") {
                            if (isShowBeiBei) {
                                home_act_banner_label?.visibility = View.VISIBLE
                            } else {
                                home_act_banner_label?.visibility = View.GONE

                            }
                        } else {
                            home_act_banner_label?.visibility = View.GONE
                        }
                    }
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })
            act_banner.setImageLoader(ActBannerImageLoader())

            // Pages change every 5000 ms.
            act_banner.setDelayTime(5000)
            //banner 设置方法全部调用完毕时最后调用
            act_banner.isAutoPlay(true)
        }
    }

    /**
     * 首页 相关活动跳转
     *
     * @param homeActionBean
     */
    fun homeActClicked(homeActionBean: HomeActionBean?) {
        //  开始时间和结束时间为空的时候 不显示
        if (homeActionBean != null && !TextUtils.isEmpty(homeActionBean.begin_time) && !TextUtils.isEmpty(homeActionBean.end_time)) {
            //  判断 时间是否支持
            if (DateUtils.isNowBetween(homeActionBean.begin_time, homeActionBean.end_time)) {
                //  活动是否有跳转 执行具体逻辑 可能跳app 可能跳h5
                if (!TextUtils.isEmpty(homeActionBean.link)) {
                    // The time window is checked again at click time, so an action that has
                    // expired since the banner was built does nothing. Links with this scheme
                    // prefix open through an ACTION_VIEW intent. Any other link opens in the
                    // shared in-app webview, with the action name as the title and sharing
                    // enabled.
                    if (homeActionBean.link.startsWith("tuji://mobile.app/")) {
                        val uri = Uri.parse(homeActionBean.link)
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        startActivity(intent)
                    } else {
                        ARouter.getInstance().build("/h5/common/webview")
                                .withString("title", homeActionBean.name)
                                .withString("web", homeActionBean.link)
                                .withBoolean("shareable", true)
                                .navigation()
                    }
                }
            }
        }
    }

    /**
     * Logs only while resumed, so hint changes before onResume send nothing. Both modes log the
     * current item's view or exit. The non-translucent mode also sends an 18000_097 event each
     * time it becomes visible.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (mIsTranslucentStatus) {
            if (isVisibleToUser && isResumed) {
                addDogLog(true)
            } else if (isResumed) {
                addDogLog(false)
            }
        } else {
            if (isVisibleToUser && isResumed) {
                addDogLog(true)

                val logEventModel = LogEventModel()
                logEventModel.type = "s"
                logEventModel.evid = 18000                  //事件id
                logEventModel.evname = "user_analysis"      //事件名称
                logEventModel.new_flag = 1
                logEventModel.extra = null
                logEventModel.block = "yuebei"
                logEventModel.verify = "18000_097"
                logEventModel.zone = "yuebei"
                logEventModel.carrier = "yuebei"
                logEventModel.action = "click"
                Analytics.getInstance().trackEvent(logEventModel)
            } else if (isResumed) {
                addDogLog(false)
            }
        }
    }

    /**
     * Without a bean, the item at mSelectedPositon is used. An out-of-range position leaves uid
     * and skill empty, but the event is still sent. An empty or missing list returns before
     * anything is logged.
     */
    private fun addItemChangeDogLog(bShow: Boolean, dynamicBean: DynamicBean? = null) {
        val list = mAdapter?.getLists() ?: return
        if (list.size == 0) return
        var mUid = ""
        var mSkillId = ""
        if (dynamicBean == null) {
            if (list.size > mSelectedPositon) {
                mUid = "${list[mSelectedPositon].uid}"
                mSkillId = "${list[mSelectedPositon].skill_id}"
            }
        } else {
            mUid = "${dynamicBean.uid}"
            mSkillId = "${dynamicBean.skill_id}"
        }

        if (mIsTranslucentStatus) {  //yueta
            var logEventModel = LogEventModel()
            logEventModel.type = "s"
            logEventModel.evid = 17000                  //事件id
            logEventModel.evname = "yue_bei"            //事件名称
            logEventModel.new_flag = 1
            if (bShow) {
                logEventModel.action = "view"
                logEventModel.verify = "17000_003"
            }
            logEventModel.uuid = loguuid
            logEventModel.block = "yue_ta"
            logEventModel.zone = "page_bottom"
            logEventModel.carrier = "yueta_button"
            logEventModel.extra = mUid
            logEventModel.uuid = mSkillId
            Analytics.getInstance().trackEvent(logEventModel)

            if (bShow) {
                logEventModel = LogEventModel()
                logEventModel.type = "s"
                logEventModel.evid = 18000                  //事件id
                logEventModel.evname = "user_analysis"      //事件名称
                logEventModel.new_flag = 1
                // The owid payload uses type 1 in the yueta branch and type 2 in the yuebei
                // branch, with the same verify 18000_096.
                logEventModel.extra = "{type:1,owid:${mUid}}"
                logEventModel.block = "yuebei_yueta"
                logEventModel.verify = "18000_096"
                logEventModel.zone = "image_block"
                logEventModel.carrier = "image_block"
                logEventModel.action = "slide"
                Analytics.getInstance().trackEvent(logEventModel)
            }
        } else {  //yuebei
            val logEventModel = LogEventModel()
            logEventModel.type = "s"
            logEventModel.evid = 14000                  //事件id
            logEventModel.evname = "yue_bei"            //事件名称
            logEventModel.new_flag = 1
            if (bShow) {
                logEventModel.action = "view"
                logEventModel.verify = "14000_001"
            } else {
                logEventModel.action = "exit"
                logEventModel.verify = "14000_002"
            }
            logEventModel.block = "yuebei_page"
            logEventModel.zone = "yuebei_page"
            logEventModel.carrier = "yuebei_page"
            logEventModel.extra = mUid
            logEventModel.uuid = mSkillId
            Analytics.getInstance().trackEvent(logEventModel)

            if (bShow) {
                val slideEvent = LogEventModel()
                slideEvent.type = "s"
                slideEvent.evid = 18000                  //事件id
                slideEvent.evname = "user_analysis"      //事件名称
                slideEvent.new_flag = 1
                slideEvent.extra = "{type:2,owid:${mUid}}"
                slideEvent.block = "yuebei_yueta"
                slideEvent.verify = "18000_096"
                slideEvent.zone = "image_block"
                slideEvent.carrier = "image_block"
                slideEvent.action = "slide"
                Analytics.getInstance().trackEvent(slideEvent)
            }
        }

    }

    /**
     * Sends a single view or exit event per item, without the slide event. setUserVisibleHint
     * calls it with no bean, which falls back to mSelectedPositon. The detach callback passes the
     * detached item.
     */
    private fun addDogLog(bShow: Boolean, dynamicBean: DynamicBean? = null) {
        val list = mAdapter?.getLists() ?: return
        if (list.size == 0) return
        var mUid = ""
        var mSkillId = ""
        // If mSelectedPositon is 3 and the list holds 2 items, uid and skill stay empty strings,
        // yet the event is still tracked.
        if (dynamicBean == null) {
            if (list.size > mSelectedPositon) {
                mUid = "${list[mSelectedPositon].uid}"
                mSkillId = "${list[mSelectedPositon].skill_id}"
            }
        } else {
            mUid = "${dynamicBean.uid}"
            mSkillId = "${dynamicBean.skill_id}"
        }

        if (mIsTranslucentStatus) {  //yueta
            val logEventModel = LogEventModel()
            logEventModel.type = "s"
            logEventModel.evid = 17000                  //事件id
            logEventModel.evname = "yue_bei"            //事件名称
            logEventModel.new_flag = 1
            if (bShow) {
                logEventModel.action = "view"
                logEventModel.verify = "17000_003"
            } else {
                logEventModel.action = "exit"
                logEventModel.verify = "17000_004"
            }
            logEventModel.uuid = loguuid
            logEventModel.block = "yue_ta"
            logEventModel.zone = "page_bottom"
            logEventModel.carrier = "yueta_button"
            logEventModel.extra = mUid
            logEventModel.uuid = mSkillId
            Analytics.getInstance().trackEvent(logEventModel)

        } else {  //yuebei
            val logEventModel = LogEventModel()
            logEventModel.type = "s"
            logEventModel.evid = 14000                  //事件id
            logEventModel.evname = "yue_bei"            //事件名称
            logEventModel.new_flag = 1
            if (bShow) {
                logEventModel.action = "view"
                logEventModel.verify = "14000_001"
            } else {
                logEventModel.action = "exit"
                logEventModel.verify = "14000_002"
            }
            logEventModel.block = "yuebei_page"
            logEventModel.zone = "yuebei_page"
            logEventModel.carrier = "yuebei_page"
            logEventModel.extra = mUid
            logEventModel.uuid = mSkillId
            Analytics.getInstance().trackEvent(logEventModel)
        }

    }

    /**
     * Page-level show and exit events with no item attached, called from onResume and onPause
     * while the fragment is user-visible.
     */
    private fun addShowDogLog(bShow: Boolean) {
        if (mIsTranslucentStatus) {
            // In translucent mode this logs only while pendingCount equals 10; the other mode
            // needs pendingCount 0.
            if (AppConfigManager.getInstance().pendingCount == 10) {
                // The first call after creation only clears the flag, so the earliest view event
                // in translucent mode is not sent; every later resume or pause is.
                if (isFirstShow) {
                    isFirstShow = false
                } else {
                    val logEventModel = LogEventModel()
                    logEventModel.type = "s"
                    logEventModel.evid = 17000                  //事件id
                    logEventModel.evname = "yue_bei"            //事件名称
                    logEventModel.new_flag = 1
                    if (bShow) {
                        logEventModel.action = "view"
                        logEventModel.verify = "17000_003"
                    } else {
                        logEventModel.action = "exit"
                        logEventModel.verify = "17000_004"
                    }
                    logEventModel.uuid = loguuid
                    logEventModel.block = "yue_ta"
                    logEventModel.zone = "page_bottom"
                    logEventModel.carrier = "yueta_button"
                    logEventModel.extra = null
                    logEventModel.uuid = loguuid
                    Analytics.getInstance().trackEvent(logEventModel)
                }
            }
        } else {
            if (AppConfigManager.getInstance().pendingCount == 0) {
                val logEventModel = LogEventModel()
                logEventModel.type = "s"
                logEventModel.evid = 14000                  //事件id
                logEventModel.evname = "yue_bei"            //事件名称
                logEventModel.new_flag = 1
                if (bShow) {
                    logEventModel.action = "view"
                    logEventModel.verify = "14000_001"
                } else {
                    logEventModel.action = "exit"
                    logEventModel.verify = "14000_002"
                }
                logEventModel.block = "yuebei_page"
                logEventModel.zone = "yuebei_page"
                logEventModel.carrier = "yuebei_page"
                logEventModel.extra = null
                logEventModel.uuid = loguuid
                Analytics.getInstance().trackEvent(logEventModel)
            }
        }
    }

    /**
     * The guide container is made visible and filled with step one. Its acknowledge callback swaps
     * in step two through showGuideTwo.
     */
    private fun showGuideOne() {
        guide_display.visibility = View.VISIBLE
        val guideOneFragment = FriendHomeGuideOneFragment.newInstance()
        guideOneFragment.setOnKnowListener(object : FriendHomeGuideOneFragment.OnKnowListener{
            override fun onKnow() {
                showGuideTwo()
            }
        })

        childFragmentManager.beginTransaction()
                .replace(R.id.guide_display, guideOneFragment)
                .show(guideOneFragment)
                .commit()
    }

    /**
     * Acknowledging step two hides the container and stores the flag that loadData checks. If the
     * app closes before this, the guide appears again on the next load.
     */
    private fun showGuideTwo() {
        guide_display.visibility = View.VISIBLE
        val guideTwoFragment = FriendHomeGuideTwoFragment.newInstance()
        guideTwoFragment.setOnKnowListener(object : FriendHomeGuideTwoFragment.OnKnowListener{
            override fun onKnow() {
                guide_display.visibility = View.GONE
                PrefsUtil.getInstance("Constant").put("has_show_home_yuebai_user_guide", true)
            }
        })

        childFragmentManager.beginTransaction()
                .replace(R.id.guide_display, guideTwoFragment)
                .show(guideTwoFragment)
                .commitAllowingStateLoss()
    }


    /**
     * Only the comment count changes, and the item is rebound in place; a dynamicId that matches
     * no item is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(data: CommentCountEvent) {
        val index = findIndexByDynamicId(data.dynamicId)
        if (index != -1) {
            mAdapter?.getLists()?.get(index)?.comments = data.comments
            mAdapter?.notifyItemChanged(index)
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessage(event: MessageStateEvent) {
        // Only a message whose title is "心动" triggers this. Non-translucent instances then start
        // an automatic pull-to-refresh after 100 ms. The call is null-safe because the view may
        // not exist.
        if ("心动" == event.title) {
            if (!mIsTranslucentStatus) {
                //有消息数，需要下拉
                refreshLayout?.autoRefresh(100)
            }
        }
    }

    /**
     * 点击赞得时候，记录日志
     */
    private fun recordDotLike(islike: Int) {
        // mParam1 equal to "ta" picks the yueta block and 18000_071; any other value, including
        // null, picks yuebei and 18000_072. The like state is recorded in extra exactly as the
        // adapter passed it.
        val logEventModel = LogEventModel()
        logEventModel.type = "s"
        logEventModel.evid = 18000                  //事件id
        logEventModel.evname = "user_analysis"      //事件名称
        logEventModel.new_flag = 1
        if ("ta" == mParam1) {
            logEventModel.block = "yueta_page"
            logEventModel.verify = "18000_071"
            logEventModel.extra = "$islike"
        } else {
            logEventModel.block = "yuebei_page"
            logEventModel.verify = "18000_072"
            logEventModel.extra = "$islike"
        }
        logEventModel.zone = "right_sidebar"
        logEventModel.carrier = "support"
        logEventModel.action = "click"
        Analytics.getInstance().trackEvent(logEventModel)
    }

    /**
     * 点击评论得时候，记录日志
     */
    private fun recordDotComment() {
        // Uses the same "ta" split as recordDotLike, with 18000_069 or 18000_070, and no extra
        // payload.
        val logEventModel = LogEventModel()
        logEventModel.type = "s"
        logEventModel.evid = 18000                  //事件id
        logEventModel.evname = "user_analysis"      //事件名称
        logEventModel.new_flag = 1
        logEventModel.extra = null
        if ("ta" == mParam1) {
            logEventModel.block = "yueta_page"
            logEventModel.verify = "18000_069"
        } else {
            logEventModel.block = "yuebei_page"
            logEventModel.verify = "18000_070"
        }
        logEventModel.zone = "right_sidebar"
        logEventModel.carrier = "comment"
        logEventModel.action = "click"
        Analytics.getInstance().trackEvent(logEventModel)
    }

    /**
     * The comment tap is logged first. The numeric dynamicId is then turned into a string, which
     * goCommentsDynamic parses back to an Int.
     */
    override fun onComment(dynamicId: Int, userId: Int) {
        recordDotComment()
        goCommentsDynamic(dynamicId.toString(), userId)
    }

}

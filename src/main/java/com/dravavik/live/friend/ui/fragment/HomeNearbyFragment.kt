/*
 * Shows a paged list of nearby users in a pull-to-refresh list, fetched with the device
 * coordinates and a gender filter, and opens a private chat when the adapter reports a chat tap.
 * onViewCreated runs initView, which wires the list, the refresh and load-more listeners, and then
 * calls getLocation. getLocation either reads coordinates and calls loadData, or shows an
 * empty-location panel that asks for the permission or opens the system location settings.
 * loadData requests page mPage, clears the adapter on page 0, and turns load-more on or off by
 * comparing the item count with the server total. isShow and isPause are shared by the lifecycle
 * callbacks and setUserVisibleHint to decide when view and exit analytics events go out, and
 * EventBus events re-run getLocation or pause the adapter.
 */
package com.dravavik.live.friend.ui.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import common.location.app.model.event.LocationEvent
import com.cydezo.biz.core.model2.PauseEvent
import com.cydezo.biz.strategy.location.LocationHelper
import com.cydezo.lib.util.ClickGuard
import com.cydezo.lib.util.DeviceUtils
import com.cydezo.lib.util.NetworkUtils
import com.cydezo.lib.util.ToastUtil
import com.cydezo.lib.util.LogUtil
import com.cydezo.lib.widget.MultiStateView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tbruyelle.rxpermissions2.RxPermissions
import com.dravavik.live.friend.R
import com.dravavik.live.friend.api.ApiServiceQM
import com.dravavik.live.friend.api.ApiServiceSY
import com.dravavik.live.friend.dto.FriendNearbyDTO
import com.dravavik.live.friend.model.FriendNearbyBean
import com.dravavik.live.friend.model.event.GenderEvent
import com.dravavik.live.friend.ui.adapter.HomeNearbyAdapter
import account.UserInfoCache
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import la.shanggou.live.models.UserConversion
import la.shanggou.live.models.Users
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.fennevel.analytics.Analytics
import tv.fennevel.analytics.LogEventModel
import tv.fennevel.api.impl.ApiFactory
import tv.fennevel.api.impl.observer.ResponseObserver
import tv.fennevel.api.impl.model.GeneralResponse
import tv.fennevel.arch.BaseViewModel

@Route(path = "/friend/nearbyfragment")
class HomeNearbyFragment : Fragment() , HomeNearbyAdapter.OnItemClickListener {
    private val TAG = "FriendHomeNearby"
    /**
     * Set to true by setUserVisibleHint only when the fragment becomes visible while resumed.
     * onPause reads it to decide whether to send an exit event.
     */
    private var isShow: Boolean = false
    /**
     * Set in onPause only when isShow is true, so that the next onResume sends a view event. It is
     * cleared when the pause happens while hidden.
     */
    private var isPause: Boolean = false
    /**
     * Device UUID from DeviceUtils, read in onCreate and read again in onResume before a view
     * event. It is sent with every recordDot event.
     */
    private var mUUID = ""
    /**
     * Created in initView. Until then it is null, and getLocation returns without doing anything.
     */
    private var mLoadingReloadNodataView: MultiStateView? = null
    /**
     * The latitude and longitude are kept as strings taken from LocationHelper, and are passed as
     * they are to getNearbyPeople. They stay null until the permission-granted branch of
     * getLocation runs.
     */
    private var mLatitude: String? = null
    private var mLongitude: String? = null
    var mAdapter: HomeNearbyAdapter? = null
    /**
     * Zero-based page index. A refresh sets it to 0 and each load-more adds 1, and loadData sends
     * it as the page parameter.
     */
    var mPage: Int = 0
    /**
     * loadData maps this value to the request's gender string: 0 gives "all", 1 gives "man", and
     * any other value gives "woman".
     */
    private var mGender = 0

    companion object {
        fun newInstance(): HomeNearbyFragment {
            return HomeNearbyFragment()
        }

        /**
         * Request code for the location-settings screen. onActivityResult matches it and posts a
         * LocationEvent.
         */
        val REQUEST_GPS_LOCATION_CODE = 0x111
    }

    /**
     * Sends users who are not logged in to the login route. Otherwise it fetches the user,
     * converts the user, and opens the P2P chat route with the account id, the nickname and a VIP
     * flag. A null conversion result does nothing.
     */
    private fun doStartChat(uid: Int) {
        if (!UserInfoCache.isLoggedIn()) {
            ARouter.getInstance().build("/login/phone/on").navigation()
            return
        }
        (ApiFactory.create(ApiServiceSY::class.java)).getUserInfo(uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseObserver<GeneralResponse<Users>>() {
                    override fun onSuccess(response: GeneralResponse<Users>) {
                        UserConversion.getUserConversion(response.data)?.let {
                            // Users who have private messages turned off only get a toast, and no
                            // chat screen is opened.
                            if (it.isImBanned) {
                                ToastUtil.show("该用户已被关闭私信功能！")
                                return
                            }
                            var status: Boolean = false
                            // isvip is true only when a vip object exists and its status is 0. A
                            // null vip leaves it false.
                            it.vip?.let {//是否是vip用户
                                status = it.status == 0
                            }
                            ARouter.getInstance().build("/nim/p2pMessageActivity")
                                    .withString("account", it.uid.toString())
                                    .withString("nickname", it.nickname)
                                    .withBoolean("isvip", status)
                                    .navigation()
                        }
                    }
                })
    }

    /**
     * 获取位置
     */
    @SuppressLint("CheckResult")
    fun getLocation() {
        // Needed because a LocationEvent can arrive before initView has created the state view.
        if (mLoadingReloadNodataView == null) {
            return
        }
        // The reload handler is set again on every call. It re-runs getLocation unless ClickGuard
        // reports a fast click.
        mLoadingReloadNodataView?.setOnClickReloadListener(object : MultiStateView.OnReloadClickListener {
            override fun onClickReload() {
                if (!ClickGuard.isFastClick()) {
                    getLocation()
                }
            }
        })
        // The fragment must be attached, because a null activity throws.
        activity?.let { activity ->
            RxPermissions(activity)
                    .isGranted("android.permission.ACCESS_FINE_LOCATION")
                    .let {
                        if (it) {
                            // The coordinates are read from LocationHelper right after the request
                            // is made, converted to strings, and then used by loadData.
                            LocationHelper.requestLocation(activity)
                            mLongitude = LocationHelper.longitude.toString()
                            mLatitude = LocationHelper.latitude.toString()
                            loadData()
                        } else {
                            // Without permission, an offline device gets the reload state and
                            // nothing else. An online device has its loading state hidden and sees
                            // the empty-location panel.
                            if (!NetworkUtils.isNetworkAvailable()) {
                                mLoadingReloadNodataView?.setShowReload(true)
                                return
                            } else {
                                mLoadingReloadNodataView?.setShowLoading(false)
                            }

                            requireView().findViewById<LinearLayout>(R.id.ll_empty_location).visibility = View.VISIBLE
                            // Tapping the prompt requests the permission. If it is granted,
                            // getLocation runs again. If it is denied or the request fails, an
                            // analytics click is logged and the system location settings open with
                            // REQUEST_GPS_LOCATION_CODE. The result then comes back through
                            // onActivityResult.
                            requireView().findViewById<TextView>(R.id.txt_open_location).setOnClickListener {
                                this@HomeNearbyFragment.activity?.let {
                                    RxPermissions(it)
                                            .request("android.permission.ACCESS_FINE_LOCATION")
                                            .subscribe(object : Consumer<Boolean> {
                                                override fun accept(allow: Boolean) {
                                                    if (allow) {
                                                        getLocation()
                                                    } else {
                                                        // 打开位置的打点
                                                        recordDotToUser("location_page", "open")
                                                        val intent = Intent(
                                                                Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                                                        startActivityForResult(intent,
                                                                REQUEST_GPS_LOCATION_CODE)
                                                    }
                                                }
                                            }, object : Consumer<Throwable> {
                                                override fun accept(throwable: Throwable) {
                                                    LogUtil.logException(throwable)
                                                    // 打开位置的打点
                                                    recordDotToUser("location_page", "open")
                                                    val intent = Intent(
                                                            Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                                                    startActivityForResult(intent,
                                                            REQUEST_GPS_LOCATION_CODE)
                                                }
                                            })
                                } ?: throw NullPointerException()
                            }
                        }
                    }
        } ?: throw NullPointerException()
    }

    /**
     * Hides the empty-location panel first, because this is reached only when coordinates are set
     * or a refresh or load-more fires.
     */
    fun loadData() {
        requireView().findViewById<LinearLayout>(R.id.ll_empty_location).visibility = View.INVISIBLE
        var gender = ""
        when (mGender) {
            0 -> {
                gender = "all"
            }
            1 -> {
                gender = "man"
            }
            else -> {
                gender = "woman"
            }
        }
        (ApiFactory.create(ApiServiceQM::class.java)).getNearbyPeople("", mPage, mLatitude, mLongitude, gender)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseObserver<GeneralResponse<FriendNearbyDTO>>(BaseViewModel.get(this)) {
                    // A failed request shows the reload state, and its handler calls getLocation
                    // again.
                    override fun onFail(throwable: Throwable?) {
                        super.onFail(throwable)
                        mLoadingReloadNodataView?.setShowReload(true)
                    }

                    override fun onSuccess(response: GeneralResponse<FriendNearbyDTO>) {
                        mLoadingReloadNodataView?.setShowLoading(false)
                        response.data?.also {
                            // Only an empty first page shows the "no one nearby" message. An empty
                            // later page falls through and only updates the load-more state.
                            if (mPage == 0 && (it.list == null || it.list.size == 0)) {
                                mLoadingReloadNodataView?.showNoData("您的附近没有人", true)
                            } else {
                                if (mPage == 0) {
                                    mAdapter?.clear()
                                }
                                // l is read after the page-0 clear, so it is 0 on a first page.
                                // For example, with 20 items held, 20 new items and a total of 50,
                                // 40 < 50 keeps load-more on. With a total of 40, load-more turns
                                // off and an end marker is appended.
                                val l = mAdapter?.getList()?.size
                                val list = it.list ?: ArrayList()
                                if (l!! + list.size < it.total) {
                                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
                                } else {
                                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
                                    // A bean with itemType 2 is added after the items of the final
                                    // page. Load-more stays off until a refresh.
                                    var bean = FriendNearbyBean()
                                    bean.itemType = 2
                                    list.add(bean)
                                }
                                mAdapter?.modifyData(list)
                                // Load-more is finished here only for pages above 1. onLoadMore
                                // has already called finishLoadMore before loadData.
                                if (mPage > 1) {
                                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                                }

                            }
                        }
                    }
                })
    }

    /**
     * Sends a home_page/page_top/nearby event with event id 13000, together with the given action,
     * verify code and UUID. The lifecycle methods call it with "view"/"18000_086" or
     * "exit"/"18000_087".
     */
    private fun recordDot(action: String, verify: String, uuid: String) {
        val logEventModel = LogEventModel()
        logEventModel.new_flag = 1
        logEventModel.block = "home_page"
        logEventModel.zone = "page_top"
        logEventModel.carrier = "nearby"
        logEventModel.action = action
        logEventModel.verify = verify
        logEventModel.uuid = uuid
        logEventModel.type = "s"
        logEventModel.evid = 13000
        logEventModel.evname = "user_behavior_statis"
        Analytics.getInstance().trackEvent(logEventModel)
    }

    /**
     * Sends a click event on the home_nearby_page block with event id 18000. It is used when the
     * location settings are opened from the empty-location panel.
     */
    fun recordDotToUser(zone: String, carrier: String) {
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
        logEventModel.verify = "18000_092"
        Analytics.getInstance().trackEvent(logEventModel)
    }

    /**
     * The order matters. The state view and the adapter must exist before getLocation runs at the
     * end, because getLocation returns early without the state view and loadData uses the adapter.
     */
    fun initView() {
        requireView().findViewById<ImageView>(R.id.img_head)?.visibility = View.GONE
        mLoadingReloadNodataView = MultiStateView.createInto(requireView().findViewById<FrameLayout>(R.id.fl_content))
        val context = getContext() ?: throw NullPointerException()
        mAdapter = HomeNearbyAdapter(context)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(getContext())
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
        mAdapter?.setOnItemClickListener(this)
        // Load-more starts off, and loadData turns it on only when more items remain than have
        // been shown.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Pauses whatever the adapter is playing or running before the list is reloaded.
                mAdapter?.let {
                    it.onPause()
                }
                // The page is reset to 0 after the fast-click check. A refresh within 3000 ms of
                // the last one returns early and loads nothing, and otherwise loadData runs 1000
                // ms later.
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                if (ClickGuard.isFastClick(3000)) {
                    return
                }
                mPage = 0

                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).postDelayed(object : Runnable {
                    override fun run() {
                        loadData()
                    }
                }, 1000)
            }
        })
        // Unlike refresh, load-more has no fast-click guard or delay. It bumps the page and loads
        // at once.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mAdapter?.let {
                    it.onPause()
                }
                mPage++
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                loadData()
            }
        })
        getLocation()
    }

    /**
     * The result code is ignored. Returning from the settings screen always posts LocationEvent,
     * which this fragment receives in onEventLocation, and that re-checks the permission.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_GPS_LOCATION_CODE) {
            EventBus.getDefault().post(LocationEvent())
        }
    }

    /**
     * Adapter callback for a chat tap on an item.
     */
    override fun onChat(userId: Int) {
        doStartChat(userId)
    }

    /**
     * Registers with EventBus here and unregisters in onDestroy, so location and pause events are
     * received for the whole fragment lifetime, not just while the view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)

        DeviceUtils.getUUID().let {
            mUUID = it
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.module_friend1v1_fragment_friend_home_nearby, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The isAdded check skips events that arrive while the fragment is detached. getLocation then
     * needs an activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventLocation(data: LocationEvent) {
        if (isAdded) {
            getLocation()
        }
    }

    /**
     * Lets other screens pause the adapter through a PauseEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventPause(data: PauseEvent) {
        mAdapter?.let {
            it.onPause()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGenderClick(gender: GenderEvent) {
    }

    /**
     * Always pauses the adapter. It sends an exit event only if the page was being shown, and
     * records that fact in isPause for onResume.
     */
    override fun onPause() {
        super.onPause()
        mAdapter?.let {
            it.onPause()
        }
        if (isShow) {
            // 退出的时候进行日志投递
            isPause = true
            recordDot("exit", "18000_087", mUUID)
        } else {
            isPause = false
        }
    }

    /**
     * For example, a shown tab sends "exit" when the app goes to the background and "view" with a
     * fresh UUID on return. A hidden tab sends neither.
     */
    override fun onResume() {
        super.onResume()
        if (isPause) {
            DeviceUtils.getUUID().let {
                mUUID = it
            }
            recordDot("view", "18000_086", mUUID)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()

    }

    /**
     * Pauses the adapter whenever the page becomes hidden. View and exit events go out only while
     * the fragment is resumed. Becoming visible before resume leaves isShow false.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isVisibleToUser) {
            mAdapter?.let {
                it.onPause()
            }
        }
        if (isVisibleToUser && this.isResumed) {
            // 日志采集的埋点
            recordDot("view", "18000_086", mUUID)
            isShow = true
        } else {
            if (this.isResumed) {
                // 日志采集的埋点
                recordDot("exit", "18000_087", mUUID)
            }
            isShow = false
        }

    }
}

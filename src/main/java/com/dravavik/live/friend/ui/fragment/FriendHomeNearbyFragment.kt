/*
 * Shows a paged list of nearby people, filtered by gender and by the device's coordinates. Once
 * location permission is granted, getLocation reads the coordinates and loadData fetches page
 * mPage into the adapter; without permission, a panel with an open-location button asks for it
 * and, if refused, opens the system location settings. Returning from those settings posts a
 * LoginStateEvent that this fragment receives itself to run getLocation again. Pull-to-refresh
 * resets mPage to 0, load-more increments it, and a GenderEvent changes the filter and reloads
 * from page 0. Tapping chat on an item looks up that user and opens a private chat unless their
 * messaging is banned.
 */
package com.dravavik.live.friend.ui.fragment

import com.alibaba.android.arouter.launcher.ARouter

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cydezo.biz.core.model2.PauseEvent
import com.cydezo.biz.strategy.location.LocationHelper
import com.cydezo.lib.util.ClickGuard
import com.cydezo.lib.util.NetworkUtils
import com.cydezo.lib.util.ToastUtil
import com.cydezo.lib.util.logger.Logger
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
import com.dravavik.live.friend.ui.adapter.FriendHomeNearbyAdapter
import account.UserInfoCache
import app.login.api.model.event.LoginStateEvent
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

/**
 * Description: 首页附近的人列表
 */
class FriendHomeNearbyFragment : Fragment(), FriendHomeNearbyAdapter.OnItemClickListener {

    private val TAG = "FriendHomeNearby"
    /**
     * Gender filter set only by onGenderClick; loadData maps 0 to "all", 1 to "man" and any other
     * value to "woman".
     */
    private var mGender = 0

    /**
     * Zero-based page index sent to the server; at 0 the adapter is cleared before the new items
     * are added.
     */
    var mPage: Int = 0
    var mAdapter: FriendHomeNearbyAdapter? = null
    /**
     * Created in initView; getLocation returns early while it is still null, so initView must run
     * first.
     */
    var mLoadingReloadNodataView: MultiStateView? = null

    /**
     * Set from LocationHelper only on the permission-granted path and passed to getNearbyPeople as
     * they are, so they stay null until then.
     */
    private var mLatitude: String? = null
    private var mLongitude: String? = null

    companion object {
        /**
         * Request code that onActivityResult uses to recognize the return from the location
         * settings screen.
         */
        val REQUEST_GPS_LOCATION_CODE = 0x111
        fun newInstance(): FriendHomeNearbyFragment {
            return FriendHomeNearbyFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.module_friend1v1_fragment_friend_home_nearby, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * start chat
     */
    private fun doStartChat(uid: Int) {
        //跳转私聊页面
        if (!UserInfoCache.isLoggedIn()) {
            // Without a login, the login route opens instead and no user lookup is made.
            ARouter.getInstance().build("/login/phone/on").navigation()
            return
        }

        // The user is fetched first because both the ban check and the values passed to the chat
        // screen come from this response.
        val api = ApiFactory.create(ApiServiceSY::class.java)
        api.getUserInfo(uid)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<GeneralResponse<Users>>() {
                override fun onSuccess(response: GeneralResponse<Users>) {
                    val user = UserConversion.getUserConversion(response.data)
                    user?.apply {
                        // isImBanned is nullable; only a non-null true stops the chat, and the
                        // return leaves onSuccess, so no navigation follows the toast.
                        isImBanned?.apply {
                            if (isImBanned) {
                                ToastUtil.showToast("该用户已被关闭私信功能！")
                                return
                            }
                        }

                        val isVip: Boolean = vip?.status == 0
                        // The chat screen gets the uid as a string under "account", plus the
                        // nickname and the vip flag.
                        ARouter.getInstance().build("/nim/p2pMessageActivity")
                            .withString("account", user.uid.toString())
                            .withString("nickname", user.nickname)
                            .withBoolean("isvip", isVip).navigation()
                    }
                }
            })
    }

    /**
     * loadData
     */
    fun loadData() {
        // Hides the empty-location panel so the list area is visible for every request, including
        // refreshes and filter changes.
        requireView().findViewById<LinearLayout>(R.id.ll_empty_location).visibility = View.INVISIBLE

        val api = ApiFactory.create(ApiServiceQM::class.java)
        // For example, mGender 2 sends "woman".
        val sex = when (mGender) {
            0 -> "all"
            1 -> "man"
            else -> "woman"
        }

        api.getNearbyPeople("", mPage, mLatitude, mLongitude, sex)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<GeneralResponse<FriendNearbyDTO>>(BaseViewModel.get(this)) {
                override fun onSuccess(response: GeneralResponse<FriendNearbyDTO>) {
                    mLoadingReloadNodataView?.setShowLoading(false)

                    val data = response.data
                    data?.also {
                        // An empty result counts as "no data" only on page 0; an empty later page
                        // goes to the else branch and ends the list.
                        if (mPage == 0 && (data.list == null || data.list!!.size == 0)) { //for nodata
                            mLoadingReloadNodataView?.showNoData("您的附近没有人", true)
                        } else {
                            if (mPage == 0) {
                                mAdapter?.clear()
                            }

                            // A null list on a later page becomes an empty mutable list so the end
                            // marker can still be added.
                            val list = data.list ?: ArrayList()
                            // Load-more stays on while items already in the adapter plus this page
                            // are fewer than the total. On page 0 the adapter was just cleared, so
                            // with 20 items and total 45, 0+20 < 45 and load-more is on; with
                            // total 20 it is turned off.
                            if (mAdapter?.mList?.size!! + list.size < data.total) {
                                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
                            } else {
                                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)

                                // everything is loaded: append an item of type 2 at the end
                                val bean = FriendNearbyBean()
                                // The itemType 2 bean goes into the same list the adapter
                                // receives, so it becomes the last row once nothing is left to
                                // load.
                                bean.itemType = 2
                                list.add(bean)
                            }

                            mAdapter?.modifyData(list)
                            if (mPage > 1) {
                                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                            }
                        }
                    }
                }

                // Shows the reload view; its click handler, set in getLocation, runs the whole
                // location check again rather than loadData alone.
                override fun onFail(e: Throwable?) {
                    super.onFail(e)
                    mLoadingReloadNodataView?.setShowReload(true)
                }
            })
    }

    /**
     * recordDotToUser
     */
    fun recordDotToUser(zone: String, carrier: String) {
        // Analytics event with fixed ids; only zone and carrier come from the caller, which passes
        // "location_page" and "open" when the settings screen is opened.
        val model = LogEventModel()
        with(model) {
            type = "s"
            evid = 18000
            evname = "user_analysis"
            new_flag = 1
            extra = null
            block = "nearby_page"
            this.zone = zone
            this.carrier = carrier
            action = "click"
            verify = "18000_064"
        }

        Analytics.getInstance().trackEvent(model)
    }

    /**
     * 获取定位信息
     */
    @SuppressLint("CheckResult")
    fun getLocation() {
        // Does nothing until initView has created the state view.
        mLoadingReloadNodataView ?: return

        // The reload handler is set again on each call; ClickGuard drops rapid repeat taps.
        mLoadingReloadNodataView?.setOnClickReloadListener(object : MultiStateView.OnReloadClickListener {
            override fun onClickReload() {
                if (ClickGuard.isFastClick()) {
                    return
                }
                getLocation()
            }
        })

        //检查定位权限
        val rxPermissions = RxPermissions(activity!!)
        // With permission, a location request is made, the coordinates are read from
        // LocationHelper at once and the first load starts.
        if (rxPermissions.isGranted(ACCESS_FINE_LOCATION)) {
            LocationHelper.requestLocation(activity)
            mLongitude = LocationHelper.longitude.toString()
            mLatitude = LocationHelper.latitude.toString()
            loadData()
            return
        } else if (!NetworkUtils.isNetworkAvailable()) {
            mLoadingReloadNodataView?.setShowReload(true)
            return
        }

        // No permission but online: the spinner is hidden and the panel with the open-location
        // button is shown.
        mLoadingReloadNodataView?.setShowLoading(false)
        requireView().findViewById<LinearLayout>(R.id.ll_empty_location).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.txt_open_location).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Asking for the permission; if granted, getLocation runs again and now takes the
                // granted path.
                RxPermissions(activity!!).request(ACCESS_FINE_LOCATION)
                    .subscribe(Consumer{
                        if (it) {
                            getLocation()
                        } else if (!NetworkUtils.isNetworkAvailable()) {
                            mLoadingReloadNodataView?.setShowReload(true)
                        } else {
                            mLoadingReloadNodataView?.setShowLoading(false)
                            requireView().findViewById<LinearLayout>(R.id.ll_empty_location).visibility = View.VISIBLE
                            // After a refusal the button is bound again, so the next tap opens the
                            // location settings instead of asking once more.
                            requireView().findViewById<TextView>(R.id.txt_open_location).setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    recordDotToUser("location_page", "open")

                                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                                    startActivityForResult(intent, REQUEST_GPS_LOCATION_CODE)
                                }
                            })
                        }
                    }, Consumer<Throwable>() {
                        // If the permission request itself fails, the error is logged and the
                        // settings screen opens directly.
                        Logger.logException(it)
                        recordDotToUser("location_page", "open")

                        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                        startActivityForResult(intent, REQUEST_GPS_LOCATION_CODE)
                    })
            }
        })
    }

    /**
     * initView
     */
    fun initView() {
        // The state view is created inside fl_content before getLocation runs at the end of this
        // method, since getLocation depends on it.
        mLoadingReloadNodataView = MultiStateView.createInto(requireView().findViewById<FrameLayout>(R.id.fl_content))

        val context = context!!
        mAdapter = FriendHomeNearbyAdapter(context)

        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
        mAdapter?.setOnItemClickListener(this)

        // Load-more starts off; loadData turns it on only when the total shows more items remain.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // The adapter's onPause is also called on load-more, fragment pause, loss of
                // visibility and PauseEvent.
                mAdapter?.onPause()

                // The spinner is closed before the throttle check, and the page resets only for a
                // refresh that passes it.
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                if (ClickGuard.isFastClick(3000)) {
                    return
                }
                mPage = 0

                // The reload starts 1000 ms later and reuses the stored coordinates without
                // checking location again.
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).postDelayed(
                    {
                        loadData()
                    }, 1000)
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mAdapter?.onPause()
                // The page index moves forward before the request, e.g. from 0 to 1 after the
                // first page.
                mPage += 1
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                loadData()
            }
        })

        getLocation()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_GPS_LOCATION_CODE -> {
                // Any return from the settings screen posts LoginStateEvent, whatever the
                // resultCode; onEventLocation here then checks location again.
                EventBus.getDefault().post(LoginStateEvent())
            }
        }
    }

    override fun onChat(uid: Int) {
        doStartChat(uid)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate and unregistered in onDestroy, so events can arrive while no view
        // exists; the handlers check for that.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onPause() {
        super.onPause()
        mAdapter?.onPause()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The adapter is paused only when the fragment becomes hidden; becoming visible triggers
        // nothing here.
        if (!isVisibleToUser) {
            mAdapter?.onPause()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventLocation(data: LoginStateEvent) {
        // isAdded and the view check keep a late event from running getLocation on a detached
        // fragment or without a view.
        if (isAdded && view != null) {
            getLocation()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventPause(event: PauseEvent) {
        mAdapter?.onPause()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGenderClick(gender: GenderEvent) {
        // The filter and page reset are kept even without a view, so the next loadData uses them;
        // the reload itself runs only when a view exists.
        mGender = gender.type
        mPage = 0
        if (view != null) {
            loadData()
        }
    }
}

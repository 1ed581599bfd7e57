/*
 * Shows the comments of one dynamic in a bottom-sheet dialog, loaded page by page from
 * getCommentsList. newInstance puts the ids and the source into the arguments. onViewCreated then
 * runs initViews, which reads them back, requests page 1 and wires the list, the footer and the
 * input buttons. onLoadMore advances pageNow and calls initData, which replaces mList on page 1 or
 * appends to it on later pages, then updates the title count and posts that count on EventBus.
 * Between onStart and onStop the fragment is registered on EventBus, so delete and refresh events
 * can change the count or reload the list.
 */
package com.dravavik.live.friend.ui.fragment

import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.DialogFragment

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cydezo.biz.strategy.event.CommentDeletedEvent
import com.cydezo.biz.strategy.event.CommentRefreshEvent
import com.cydezo.biz.strategy.event.DialogTypeResolver
import com.cydezo.lib.util.ClickGuard
import com.cydezo.lib.util.NetworkUtils
import com.cydezo.lib.widget.swipeLayout.NewPullLoadMoreRecycleView
import com.cydezo.lib.widget.swipeLayout.PullLoadMoreListener
import com.dravavik.live.friend.R
import com.dravavik.live.friend.api.ApiServiceQM
import com.dravavik.live.friend.model.DynamicCommentsBean
import com.dravavik.live.friend.ui.adapter.CommentsListAdapter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import kotlin.jvm.JvmStatic

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import tv.fennevel.analytics.Analytics
import tv.fennevel.analytics.LogEventModel
import tv.fennevel.api.impl.ApiFactory
import tv.fennevel.api.migration.ApiMigrater

/**
 * Registers this fragment with ARouter under this path, so it can be opened by path as well as
 * through newInstance.
 */
@Route(path = "/friend/comments")
class SkillCommentsDialogFragment : BottomSheetDialogFragment(), PullLoadMoreListener {

    /**
     * Holds the argument keys; newInstance writes the values under these keys and initViews reads
     * them back with the same keys.
     */
    companion object {
        private const val ARG_PARAM2 = "_dynamicId"
        private const val ARG_PARAM3 = "_userId"
        private const val PARAMS_SOUCE = "params_souce"
        @JvmStatic
        fun newInstance(dynamicId: Int, userId: Int, fromSource: String): SkillCommentsDialogFragment {
            val fragment = SkillCommentsDialogFragment()
            val args = Bundle()
            args.putInt(ARG_PARAM2, dynamicId)
            args.putInt(ARG_PARAM3, userId)
            args.putString(PARAMS_SOUCE, fromSource)
            fragment.arguments = args
            return fragment
        }
    }

    internal var isLoaded = false //设置是否已经加载过
    /**
     * Acts as a sentinel: initViews requests comments only when the argument is not -1, and getInt
     * returns 0 for an absent key.
     */
    private var dynamicId = -1
    private var mUserId = -1
    /**
     * One-based page number of the last requested page. onLoadMore raises it before the request,
     * and the error callback lowers it again.
     */
    private var pageNow = 1
    /**
     * Copied from the server's page count on a successful load. While it is 0, onLoadMore fetches
     * nothing, because 1 <= -1 is false.
     */
    internal var totalPage = 0
    /**
     * Starts from the server's total and is lowered locally by one for each CommentDeletedEvent.
     * It feeds both the title and the posted count.
     */
    private var countTotal = 0
    private var tvSearchMore: TextView? = null
    private var bottomSheet: FrameLayout? = null
    private lateinit var mBottomSheetBehavior: BottomSheetBehavior<View>
    private var mPlayDispose: Disposable? = null
    private var mVoiceTimeSecond: Int = 0
    private lateinit var mAdapter: CommentsListAdapter
    /**
     * Handed to CommentsListAdapter in initViews and then changed in place, with each change
     * followed by a notify call on the adapter.
     */
    private var mList: MutableList<DynamicCommentsBean.CommentsBean> = arrayListOf()
    private var mFromSource = "personal_comment_page"
    /**
     * Keeps onLoadMore from starting a second page request while one is pending. Both the success
     * callback and the error callback clear it.
     */
    private var isLoadingMore = false

    /**
     * Shows the loading overlay, hides the empty view, then requests one page and registers the
     * subscription with ApiMigrater(this). All results are applied to the views on the main
     * thread.
     */
    private fun initData(page: Int) {
        requireView().findViewById<RelativeLayout>(R.id.rl_loading).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.empty_view).visibility = View.GONE
        val loadingView = requireView().findViewById<AppCompatImageView>(R.id.iv_loading)//获取加载动画
        // The cast needs the iv_loading drawable to be an AnimationDrawable. The animation is
        // started only if it is not running, so repeated loads don't restart it.
        val frameAnimation = loadingView.drawable as AnimationDrawable
        if (!frameAnimation.isRunning) {
            frameAnimation.start()
        }

        ApiMigrater(this).addDisposable(ApiFactory.create(ApiServiceQM::class.java).getCommentsList(dynamicId, page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    ApiMigrater.checkResponse(response)
                    requireView().findViewById<RelativeLayout>(R.id.rl_loading).visibility = View.GONE
                    isLoadingMore = false
                    // Only a non-null, non-empty list counts as data. Anything else shows the
                    // empty state and sets the count to 0.
                    if (response.data?.getList() != null && response.data!!.getList()!!.size > 0) {
                        requireView().findViewById<NewPullLoadMoreRecycleView>(R.id.rv_comments_list).setPullLoadMoreCompleted()
                        totalPage = response.data!!.getPageCount()
                        // Page 1 means a fresh load (first open, reload, refresh or refresh
                        // event). The list is cleared first, so the new page replaces the old
                        // items instead of being added twice.
                        if (page <= 1) {
                            mList.clear()
                            requireView().findViewById<NewPullLoadMoreRecycleView>(R.id.rv_comments_list).recyclerView.adapter?.notifyDataSetChanged()
                        }
                        response.data?.getList()?.let { mList.addAll(it) }
                        // The footer appears only on the last page with more than 6 items. For
                        // example, totalPage 3, pageNow 3 and 25 items shows it, while a single
                        // page with 5 items hides it.
                        if (pageNow == totalPage && mList.size > 6) {
                            tvSearchMore?.visibility = View.VISIBLE
                        } else {
                            tvSearchMore?.visibility = View.GONE
                        }
                        requireView().findViewById<NewPullLoadMoreRecycleView>(R.id.rv_comments_list).recyclerView.adapter?.notifyDataSetChanged()
                        requireView().findViewById<LinearLayout>(R.id.empty_view).visibility = View.GONE
                        requireView().findViewById<NewPullLoadMoreRecycleView>(R.id.rv_comments_list).visibility = View.VISIBLE
                        // The title uses the server's total count, not the number of items loaded
                        // so far.
                        requireView().findViewById<TextView>(R.id.skill_comment_title).text = "${response.data?.getCount()}条评论"
                        response.data?.let {
                            countTotal = it.getCount()
                            // Posts the dynamic id and its count, so any subscriber can show the
                            // same number.
                            EventBus.getDefault().post(DialogTypeResolver(dynamicId, it.getCount()))
                        }
                    } else {
                        requireView().findViewById<NewPullLoadMoreRecycleView>(R.id.rv_comments_list).visibility = View.GONE
                        countTotal = 0
                        requireView().findViewById<TextView>(R.id.skill_comment_title).text = "${0}条评论"

                        requireView().findViewById<LinearLayout>(R.id.empty_view).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_empty).text = "暂无评论，抢个沙发~"
                        requireView().findViewById<TextView>(R.id.btn_reload).visibility = View.GONE
                    }
                }, {
                    isLoadingMore = false
                    // Rolls back a failed load-more: pageNow 2 becomes 3, the request fails, and
                    // it returns to 2, so the next scroll asks for page 3 again. The pageNow ==
                    // page check keeps a newer reset to 1 from being overwritten.
                    if (page > 1 && pageNow == page) {
                        pageNow = page - 1
                    }
                    requireView().findViewById<NewPullLoadMoreRecycleView>(R.id.rv_comments_list).setPullLoadMoreCompleted()
                    requireView().findViewById<RelativeLayout>(R.id.rl_loading).visibility = View.GONE
                    // Items already shown are kept after a failure. The error view appears only
                    // when the adapter is empty, and its text depends on whether the network is
                    // available.
                    if (mAdapter.itemCount <= 0) {
                        requireView().findViewById<LinearLayout>(R.id.empty_view).visibility = View.VISIBLE
                        if (NetworkUtils.isNetworkAvailable()) {
                            requireView().findViewById<TextView>(R.id.tv_empty).text = activity?.resources?.getString(R.string.get_data_error_text)
                        } else {
                            requireView().findViewById<TextView>(R.id.tv_empty).text = activity?.resources?.getString(R.string.reload_data_text)
                        }
                        requireView().findViewById<TextView>(R.id.btn_reload).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.empty_view).visibility = View.GONE
                    }
                }))
    }

    /**
     * The first request starts before mAdapter is assigned. Its callbacks come through
     * observeOn(mainThread), so they cannot run until this method, also on the main thread, has
     * returned.
     */
    private fun initViews() {
        val bundle = arguments
        if (bundle != null) {
            dynamicId = bundle.getInt(ARG_PARAM2)
            mUserId = bundle.getInt(ARG_PARAM3)
            mFromSource = bundle.getString(PARAMS_SOUCE,"personal_comment_page")
            if (dynamicId != -1) {
                pageNow = 1
                isLoaded = false
                initData(pageNow)
            }
        }

        requireView().findViewById<ImageView>(R.id.iv_comments_close).setOnClickListener(View.OnClickListener {
            dismissAllowingStateLoss()
        })
        // Retry starts again from page 1, so the list is rebuilt instead of appended to.
        requireView().findViewById<TextView>(R.id.btn_reload)?.setOnClickListener {
            pageNow = 1
            isLoaded = false
            initData(pageNow)
        }
        mAdapter = CommentsListAdapter(mList, context, "dialog")
        requireView().findViewById<NewPullLoadMoreRecycleView>(R.id.rv_comments_list).setPullLoadMoreListener(this)
        requireView().findViewById<NewPullLoadMoreRecycleView>(R.id.rv_comments_list).setLinearLayout(mAdapter)
        requireView().findViewById<NewPullLoadMoreRecycleView>(R.id.rv_comments_list).setOnRefresh(false)
        // Must run after mAdapter is created, because setFooterView attaches the footer to
        // mAdapter.
        setFooterView(requireView().findViewById(R.id.rv_comments_list))

        requireView().findViewById<RelativeLayout>(R.id.rl_comment_et).setOnClickListener {
            // Ignores rapid repeat taps, so one tap does not open two keyboard dialogs.
            if (ClickGuard.isFastClick()) {
                return@setOnClickListener
            }
            // The last argument is false here and true for the emoji button; otherwise both
            // buttons open the same child dialog.
            val chatFriendsFragment = CommentsKeyboardDialogFragment.newInstance(dynamicId, mUserId, mFromSource,false)
            chatFriendsFragment.show(childFragmentManager, "commentskeyDialog")
            // Commits the show transaction right away instead of waiting for the next frame.
            childFragmentManager.executePendingTransactions()//同步请求
            val logEventModel = LogEventModel()
            logEventModel.type = "s"
            logEventModel.evid = 18000
            logEventModel.evname = "user_analysis"
            logEventModel.new_flag = 1
            logEventModel.extra = null
            logEventModel.block = mFromSource
            logEventModel.zone = "bottom"
            logEventModel.carrier = "comment_input"
            logEventModel.action = "click"
            // The verify code depends on whether the dialog was opened from the source
            // "personal_comment_page".
            if ("personal_comment_page" == mFromSource) {
                logEventModel.verify = "18000_078"
            } else {
                logEventModel.verify = "18000_073"
            }
            Analytics.getInstance().trackEvent(logEventModel)
        }
        requireView().findViewById<ImageView>(R.id.iv_emoji).setOnClickListener {
            if (ClickGuard.isFastClick()) {
                return@setOnClickListener
            }
            val chatFriendsFragment = CommentsKeyboardDialogFragment.newInstance(dynamicId, mUserId, mFromSource,true)
            chatFriendsFragment.show(childFragmentManager, "commentskeyDialog")
            childFragmentManager.executePendingTransactions()//同步请求
            val logEventModel = LogEventModel()
            logEventModel.type = "s"
            logEventModel.evid = 18000
            logEventModel.evname = "user_analysis"
            logEventModel.new_flag = 1
            logEventModel.extra = null
            logEventModel.block = mFromSource
            logEventModel.zone = "bottom"
            logEventModel.carrier = "emoticon"
            logEventModel.action = "click"
            if ("personal_comment_page" == mFromSource) {
                logEventModel.verify = "18000_079"
            } else {
                logEventModel.verify = "18000_074"
            }
            Analytics.getInstance().trackEvent(logEventModel)
        }
    }

    /**
     * The footer is inflated against the list only for layout params (attach is false). mAdapter
     * holds it, and tvSearchMore keeps a handle for showing or hiding it.
     */
    private fun setFooterView(pullLoadMoreRecyclerView: NewPullLoadMoreRecycleView) {
        val view = LayoutInflater.from(activity).inflate(R.layout.module_friend1v1_item_tv_footer, pullLoadMoreRecyclerView, false)
        tvSearchMore = view.findViewById(R.id.tv_compre_search_more)
        mAdapter.setFooterView(view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be called before the dialog is created, which is why it sits in onCreate.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.module_friend1v1_fragment_dynamic_comments, container, false)
    }

    override fun onLoadMore() {
        // Loads more only while pages remain. With totalPage 3, pageNow 2 requests page 3, while
        // pageNow 3 only ends the loading indicator.
        if (pageNow <= totalPage - 1) {
            if (pageNow == totalPage) {
                tvSearchMore?.visibility = View.VISIBLE
            }
            if (!isLoadingMore) {
                isLoadingMore = true
                ++pageNow
                initData(pageNow)
            }
        } else {
            requireView().findViewById<NewPullLoadMoreRecycleView>(R.id.rv_comments_list).setPullLoadMoreCompleted()
        }
    }

    @Subscribe
    fun onMessage(event: CommentDeletedEvent) {
        // Acts only when the position lies inside the loaded list. It changes the count and the
        // title but does not remove the item from mList here.
        if (mList.size > event.position) {
            mAdapter.notifyItemChange(event.position)
            countTotal -= 1
            requireView().findViewById<TextView>(R.id.skill_comment_title).text = "$countTotal"+"条评论"
            EventBus.getDefault().post(DialogTypeResolver(dynamicId, countTotal))
        }
    }


    @Subscribe
    fun onMessage(event: CommentRefreshEvent) {
        // Reloads from page 1, so the list is replaced with fresh server data.
        pageNow = 1
        isLoaded = false
        initData(pageNow)
    }


    override fun onRefresh() {
        pageNow = 1
        initData(pageNow)
    }

    /**
     * Pins the window to the bottom at full width with a transparent background. ADJUST_NOTHING
     * keeps the soft keyboard from resizing the sheet.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        val window = dialog?.window
        if (window != null) {
            val params = window.attributes
            params.gravity = Gravity.BOTTOM
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = params
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            // 去掉dialog的长方形背景
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        dialog?.setCanceledOnTouchOutside(true)
        // Posted so that layout has run and the view's parent, the sheet container, carries
        // CoordinatorLayout params with a BottomSheetBehavior. The !! throws if that behavior is
        // absent.
        view?.post {
            val behavior = ((view?.parent as? View)?.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior
            @Suppress("UNCHECKED_CAST")
            mBottomSheetBehavior = (behavior as? BottomSheetBehavior<View>)!!
            mBottomSheetBehavior.isHideable = false
            // Both measure specs are 0, which is UNSPECIFIED, so the peek height becomes the
            // content's full natural height. With isHideable false, the sheet cannot be swiped
            // away.
            view?.measure(0, 0)
            mBottomSheetBehavior.peekHeight = view?.measuredHeight!!
        }
        // Registered in onStart and unregistered in onStop, so delete and refresh events are
        // received only while the fragment is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}

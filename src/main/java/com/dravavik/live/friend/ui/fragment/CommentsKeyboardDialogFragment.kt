/*
 * Shows a full-width comment bar at the bottom of the screen where the user types text or emoji
 * for a dynamic, then submits it. newInstance packs the flags into the arguments. onViewCreated
 * calls initViews, which reads those arguments and builds a HorHalfSendDanmuController over the
 * layout, registered as its listener. onStart then places the window and opens either the emoji
 * panel or the soft keyboard. The controller calls back into sendDanmu and the two click-logging
 * methods. sendDanmu checks the input, logs an analytics event and posts the comment; on success
 * it closes the dialog and broadcasts a CommentRefreshEvent.
 */
package com.dravavik.live.friend.ui.fragment

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.cydezo.biz.strategy.event.CommentRefreshEvent
import com.cydezo.lib.util.ClickGuard
import com.cydezo.lib.util.KeyboardUtils
import com.cydezo.lib.util.NetworkUtils
import com.cydezo.lib.util.ToastUtil
import com.dravavik.live.friend.R
import com.dravavik.live.friend.api.ApiServiceQM
import com.dravavik.live.friend.controller.HorHalfSendDanmuController
import com.dravavik.live.friend.controller.iview.IHorVodControllerInterface
import io.github.rockerhieu.emojicon.EmojiconEditText
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import tv.fennevel.analytics.Analytics
import tv.fennevel.analytics.LogEventModel
import tv.fennevel.api.impl.ApiFactory
import tv.fennevel.api.impl.observer.ResponseObserver
import tv.fennevel.api.impl.model.GeneralResponse

/**
 * Registered with ARouter under this path, so the dialog can be created from a route string as
 * well as through newInstance.
 */
@Route(path = "/friend/commentskeyboard")
class CommentsKeyboardDialogFragment : DialogFragment(), IHorVodControllerInterface {

    private var countTotal: Int = 0
    //是否是表情
    internal var isEmoji: Boolean = false
    internal var isLoaded: Boolean = false
    /**
     * Owns the input box, emoji panel and keyboard. It is null until initViews runs, which is why
     * onStart and the callbacks reach it through safe calls.
     */
    private var mHorHalfSendDanmuController: HorHalfSendDanmuController? = null

    private var mPlayDispose: Disposable? = null
    //动态id
    private var dynamicId = -1
    //用户id
    private var mUserId = -1

    private var pageNow = 1

    /**
     * Used as the analytics block in every event, and it decides the verify code in sendDanmu.
     */
    private var mFromSource = "personal_comment_page"

    /**
     * 读取参数，初始化输入控件
     */
    private fun initViews() {
        val arguments = this.arguments
        // If the fragment was built without arguments, the fields keep their defaults: text input,
        // both ids -1 and the default source.
        if (arguments != null) {
            isEmoji = arguments.getBoolean(ARG_PARAM1)
            dynamicId = arguments.getInt(ARG_PARAM2)
            mUserId = arguments.getInt(ARG_PARAM3)
            // The default applies when the key is absent or holds null, so a missing source is
            // still logged as the personal comment page.
            mFromSource = arguments.getString(PARAMS_SOUCE, "personal_comment_page")
            if (dynamicId != -1) {
                pageNow = 1
                isLoaded = false
            }
        }
        // The non-null assertion holds because this runs from onViewCreated, after onCreateView
        // has returned the inflated layout.
        mHorHalfSendDanmuController = HorHalfSendDanmuController(view!!.findViewById<RelativeLayout>(R.id.hor_half_send_danmu_view), activity, childFragmentManager)
        // Without this registration, the controller's send and click events would never reach the
        // overrides below.
        mHorHalfSendDanmuController?.setOnEventListener(this)

        val topView = view!!.findViewById<View>(R.id.top_view)
        // Tapping the area above the bar hides the keyboard before closing.
        // dismissAllowingStateLoss lets the close go through even after the host state has been
        // saved.
        topView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mHorHalfSendDanmuController?.hideKeyboard()
                dismissAllowingStateLoss()
            }
        })
    }

    /**
     * 表情点击上报事件
     *
     * @param isShow boolean
     */
    override fun keyBoardOrEmojiViewShow(isShow: Boolean) {
        // isShow is not read, so every call logs the same emoji click event whether the panel
        // opens or closes.
        val logModel = LogEventModel()
        logModel.type = "s"
        logModel.evid = 18000
        logModel.evname = "user_analysis"
        logModel.new_flag = 1
        logModel.extra = null
        logModel.block = mFromSource
        logModel.zone = "bottom"
        logModel.carrier = "emoticon"
        logModel.action = "click"

        logModel.verify = "18000_187"
        Analytics.getInstance().trackEvent(logModel)

    }

    override fun onClickComment() {
        //点击输入框打点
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

        logEventModel.verify = "18000_186"
        Analytics.getInstance().trackEvent(logEventModel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.module_friend1v1_comments_send_view, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart()
        // SOFT_INPUT_STATE_VISIBLE asks for the keyboard with the window. The transparent
        // ColorDrawable removes the default dialog frame, so only the layout shows.
        val window = dialog!!.window
        if (window != null) {
            val lp = window.attributes
            lp.gravity = Gravity.BOTTOM//显示在底部
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT//设置宽度
            window.attributes = lp
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            window.setBackgroundDrawable(ColorDrawable(0))
        }
        dialog!!.setCanceledOnTouchOutside(true)
        // This runs on every onStart, so a dialog that comes back from the background reopens the
        // same panel it started with.
        if (isEmoji) {
            mHorHalfSendDanmuController?.showEmojiLayout()
        } else {
            KeyboardUtils.showSoftInput(view!!.findViewById<EmojiconEditText>(R.id.et_content))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun sendDanmu(content: String?, etEmoji: EmojiconEditText?) {
        // Returns at once whenever ClickGuard.isFastClick(1000) reports true, so rapid taps on
        // send do not each post a comment.
        if (ClickGuard.isFastClick(1000)) {
            return
        }
        //判断是否能发评论
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show("评论内容不能为空哦~")
            return
        }
        //发送上报事件
        val logModel = LogEventModel()
        logModel.type = "s"
        logModel.evid = 18000
        logModel.evname = "user_analysis"
        logModel.new_flag = 1
        logModel.extra = null
        logModel.block = mFromSource
        logModel.zone = "popup"
        logModel.carrier = "send"
        logModel.action = "click"
        // For example, the default source gives verify 18000_080, while any other source string
        // gives 18000_075.
        if ("personal_comment_page" == mFromSource) {
            logModel.verify = "18000_080"
        } else {
            logModel.verify = "18000_075"
        }
        Analytics.getInstance().trackEvent(logModel)
        // When the device is offline, the user gets a toast and no request is made.
        if (NetworkUtils.isNetworkAvailable()) {
            // The response is observed on the main thread, so the toasts and view changes in the
            // callbacks run on the UI thread.
            ApiFactory.create(ApiServiceQM::class.java)
                    .reportComments(dynamicId, mUserId, content)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ResponseObserver<GeneralResponse<Any>>() {
                        override fun onFail(e: Throwable) {
                            super.onFail(e)
                            e.message?.let { ToastUtil.show(it) }
                        }

                        override fun onAssert(resp: GeneralResponse<Any>): Boolean {
                            // A code from 201 to 3999 shows a retry toast and returns true. Codes
                            // such as 200 or 4000 fall through to the base check.
                            if (resp.code > 200 && resp.code < 4000) {
                                ToastUtil.show("评论失败，请重新发送")
                                return true
                            }
                            return super.onAssert(resp)
                        }

                        override fun onSuccess(resp: GeneralResponse<Any>) {
                            ToastUtil.show("评论成功！")
                            // The input is cleared and the keyboard hidden before dismissing. The
                            // refresh event is posted last so that listeners reload the comment
                            // list.
                            etEmoji?.setText("")
                            mHorHalfSendDanmuController?.hideKeyboard()
                            isLoaded = false
                            dismissAllowingStateLoss()
                            EventBus.getDefault().post(CommentRefreshEvent())
                        }
                    })
        } else {
            ToastUtil.show("您的网络不稳定")
        }
    }

    override fun danmuSwitch(isChecked: Boolean) {

    }

    companion object {
        /**
         * Argument keys shared by newInstance, which writes them, and initViews, which reads them;
         * both sides must use the same strings.
         */
        private const val ARG_PARAM1 = "_isEmoji"
        private const val ARG_PARAM2 = "_dynamicId"
        private const val ARG_PARAM3 = "_userId"
        //上报的source
        private const val PARAMS_SOUCE = "params_souce"

        /**
         * @return A new instance of fragment CommentsKeyboardDialogFragment.
         */
        @JvmStatic
        fun newInstance(dynamicId: Int, userId: Int, fromSource: String, isEmoji: Boolean): CommentsKeyboardDialogFragment {
            val fragment = CommentsKeyboardDialogFragment()
            val args = Bundle()
            args.putBoolean(ARG_PARAM1, isEmoji)
            args.putInt(ARG_PARAM2, dynamicId)
            args.putInt(ARG_PARAM3, userId)
            args.putString(PARAMS_SOUCE, fromSource)
            fragment.arguments = args
            return fragment
        }
    }


}

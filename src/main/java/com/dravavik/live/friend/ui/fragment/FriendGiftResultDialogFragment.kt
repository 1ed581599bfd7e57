/*
 * Shows a dimmed full-screen card for a sent gift: its image, a count line and a name-and-count
 * line. After a given number of seconds the card flies toward an icon in the host activity, fading
 * and shrinking. newInstance packs the gift data into the arguments. onViewCreated fills the views
 * and starts an Rx interval whose completion calls dismiss. dismiss is overridden to run
 * exitAnimation, which reaches the real DialogFragment.dismiss only when the animation ends.
 * onDestroyView disposes the timer so it cannot fire after the view is gone.
 */
package com.dravavik.live.friend.ui.fragment

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.ALPHA
import android.view.View.SCALE_X
import android.view.View.SCALE_Y
import android.view.View.TRANSLATION_X
import android.view.View.TRANSLATION_Y
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import com.cydezo.lib.image.ImageLoader
import com.dravavik.live.friend.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class FriendGiftResultDialogFragment : AppCompatDialogFragment() {

    /**
     * Holds the countdown subscription; cleared in onDestroyView.
     */
    private var timerDisposable: Disposable? = null

    /**
     * 结束动画
     */
    private fun exitAnimation() {
        // The target icon is looked up in the activity's layout, not in this dialog's own view.
        var iconImg: ImageView? = null
        if (activity != null) {
            iconImg = activity!!.findViewById(R.id.skill_msg_iv)
        }
        if (iconImg == null || view!!.findViewById<View>(R.id.top_view) == null) {
            super.dismiss()
        }

        val location = IntArray(2)
        view!!.findViewById<View>(R.id.top_view).getLocationOnScreen(location)

        val temp = IntArray(2)
        iconImg?.getLocationOnScreen(temp)

        // The offset uses screen coordinates. For example, top_view at (0, 200) and the icon at
        // (900, 1600) give moveX = 900 and moveY = 1400.
        val moveX = temp[0] - location[0]
        val moveY = temp[1] - location[1]
        val animatorSet = AnimatorSet()

        // Animating the window's decor view moves the whole dialog, not just the inflated layout.
        val view = dialog?.window?.decorView

        val tt = ObjectAnimator.ofFloat<View>(view, ALPHA, 1f, 0f)
        val translateX = ObjectAnimator.ofFloat(view, TRANSLATION_X, 0f, moveX.toFloat())
        val translateY = ObjectAnimator.ofFloat(view, TRANSLATION_Y, 0f, moveY.toFloat())
        val scaleX = ObjectAnimator.ofFloat(view, SCALE_X, 1f, 0f)
        val scaleY = ObjectAnimator.ofFloat(view, SCALE_Y, 1f, 0f)

        // Fade, both scales and both translations run together, so the card shrinks to nothing as
        // it reaches the icon.
        animatorSet.play(tt).with(scaleX).with(scaleY).with(translateX).with(translateY)
        animatorSet.interpolator = AccelerateInterpolator()
        animatorSet.duration = 500
        animatorSet.start()

        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            // The call goes to super's dismiss directly; calling the overridden dismiss here would
            // start exitAnimation again.
            override fun onAnimationEnd(animation: Animator) {
                super@FriendGiftResultDialogFragment.dismiss()
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })
    }

    /**
     * Every dismiss, including the timer's, plays the exit animation before the dialog really
     * closes.
     */
    override fun dismiss() {
        exitAnimation()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.module_friend1v1_fragment_gift_result, container, false)
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            dialog.setCancelable(true)
        }
        if (getDialog() != null) {
            val window = dialog?.window
            if (window != null) {
                val attr = window.attributes
                // Half dim behind a window that fills the screen. With the transparent background,
                // only the layout and the dim show.
                attr.dimAmount = 0.5f
                attr.width = ViewGroup.LayoutParams.MATCH_PARENT
                attr.height = ViewGroup.LayoutParams.MATCH_PARENT
                attr.gravity = Gravity.CENTER
                window.attributes = attr
                window.setBackgroundDrawable(ColorDrawable(0))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val bundle = arguments
        if (bundle != null) {
            val picUrl = bundle.getString(ARG_PARAM1)
            val count = bundle.getInt(ARG_PARAM2)
            val giftName = bundle.getString(ARG_PARAM3)
            val time = bundle.getString(ARG_PARAM4)

            // With no time argument the countdown length is 0; otherwise the string is parsed as a
            // whole number of seconds.
            var giftTime = 0
            if (time != null) {
                giftTime = Integer.valueOf(time)
            }

            ImageLoader.load(picUrl, requireView().findViewById<View>(R.id.gift_img) as ImageView)

            val tvCount = requireView().findViewById<View>(R.id.gift_count) as TextView
            // For count 3 and name "Rose", the two labels read "x3" and "Rosex3".
            tvCount.text = "x" + count

            val tvGiftDec = requireView().findViewById<View>(R.id.gift_dec) as TextView
            tvGiftDec.text = giftName + "x" + count

            // intervalRange emits giftTime values at 0s, 1s and so on, then completes after the
            // last one. Time "3" therefore emits at 0s, 1s and 2s and dismisses at about 2s, while
            // 0 completes at once. Only completion matters here; the emitted values are ignored.
            timerDisposable = Flowable.intervalRange(1L, giftTime.toLong(), 0L, 1L, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete(object : Action {
                        override fun run() {
                            dismiss()
                        }
                    })
                    .subscribe()
        }
    }

    override fun onDestroyView() {
        timerDisposable?.dispose()
        timerDisposable = null
        super.onDestroyView()
    }

    companion object {

        private const val ARG_PARAM1 = "_picUrl"
        private const val ARG_PARAM2 = "_count"
        private const val ARG_PARAM3 = "_name"
        private const val ARG_PARAM4 = "_time"
        private const val TAG = "FriendGiftResultDialogFragment"

        /**
         * 礼物结果界面   展示你的礼物送出,数量以及时间
         *
         * @return A new instance of fragment FriendGiftResultDialogFragment.
         */
        @JvmStatic
        fun newInstance(): FriendGiftResultDialogFragment {
            val fragment = FriendGiftResultDialogFragment()
            return fragment
        }

        /**
         * 礼物结果界面   展示你的礼物送出,数量以及时间
         *
         * @return A new instance of fragment FriendGiftResultDialogFragment.
         */
        @JvmStatic
        fun newInstance(picUrl: String?, count: Int, name: String?, showTime: String?): FriendGiftResultDialogFragment {
            val fragment = FriendGiftResultDialogFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, picUrl)
            args.putInt(ARG_PARAM2, count)
            args.putString(ARG_PARAM3, name)
            args.putString(ARG_PARAM4, showTime)
            fragment.arguments = args
            return fragment
        }
    }

}

/*
 * A guide page with the same layout as FriendHomeGuideOneFragment but a different fixed hint. Its
 * know button calls the listener set through setOnKnowListener. The listener lives only in memory
 * and must be set on each instance. Without a listener, the button does nothing.
 */
package com.dravavik.live.friend.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dravavik.live.friend.R

/** A guide step of the friend home page; "知道了" tells the listener. */
class FriendHomeGuideTwoFragment : Fragment() {

    interface OnKnowListener {
        fun onKnow()
    }

    private var onKnowListener: OnKnowListener? = null

    fun setOnKnowListener(listener: OnKnowListener) {
        onKnowListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.module_friend1v1_fragment_guide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_guide).text = "点击技能，可以查看技能详情并下单哦~"
        // The listener is read at click time, so one set after the view exists still receives the
        // tap.
        view.findViewById<TextView>(R.id.tv_know).setOnClickListener { onKnowListener?.onKnow() }
    }

    companion object {
        @JvmStatic
        fun newInstance() = FriendHomeGuideTwoFragment()
    }
}

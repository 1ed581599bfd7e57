/*
 * Lists one user's skills. newInstance stores the uid in the arguments, and onViewCreated reads it
 * back, builds the adapter over the shared skills list, and fetches that user's skills. The reply
 * replaces the list contents in place and notifies the adapter, which holds the same list object.
 * A row tap opens a detail dialog in the child fragment manager under TAG_DETAIL, which
 * isDetailShow checks. The voice button opens a chat with the uid, and the request is disposed
 * when the view is destroyed.
 */
package com.dravavik.live.friend.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.cydezo.lib.util.ToastUtil
import com.dravavik.live.friend.R
import com.dravavik.live.friend.api.ApiServiceSY
import com.dravavik.live.friend.model.SkillItemInfo
import com.dravavik.live.friend.ui.adapter.SkillListAdapter
import com.netease.nim.uikit.session.activity.P2PMessageActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import tv.fennevel.api.impl.ApiFactory

/**
 * The skills tab of a user page: the user's skills; a row opens the skill's details, the voice
 * skill's button opens a chat with the user.
 */
@Route(path = "/friend/skillListFragment")
class SkillListFragment : Fragment() {

    /**
     * This list is shared with the adapter by reference, so it must be changed in place, never
     * reassigned.
     */
    private val skills = ArrayList<SkillItemInfo>()
    private var uid: String? = null
    private var request: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.module_friend1v1_fragment_skill_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The uid comes only from the arguments, so a fragment built without newInstance has a
        // null uid.
        uid = arguments?.getString(ARG_UID)
        val adapter = SkillListAdapter(skills, uid)
        adapter.setOnItemListener(object : SkillListAdapter.OnItemListener {
            override fun onItemListener(position: Int, skill: SkillItemInfo) {
                // A uid that is missing or not a number becomes 0.
                SkillDetailDialogFragment.newInstance(skill, uid?.toIntOrNull() ?: 0).show(childFragmentManager, TAG_DETAIL)
            }

            override fun onAudioCallListener(position: Int, skill: SkillItemInfo) {
                // Nothing opens when no uid was passed.
                uid?.let { P2PMessageActivity.start(requireContext(), it, null, null) }
            }
        })
        val list = view.findViewById<RecyclerView>(R.id.rv_skill_list)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        // A missing uid is sent as an empty string. An error shows its own message, or a fixed
        // fallback when the message is null.
        request = ApiFactory.create(ApiServiceSY::class.java).getSkillList(uid ?: "")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ resp ->
                skills.clear()
                // A reply without data leaves the list cleared, so the list shows empty.
                resp.data?.list?.let { skills.addAll(it) }
                // The adapter sees the same list object but is not told of in-place changes, so it
                // has to be notified here.
                adapter.notifyDataSetChanged()
            }, { error ->
                ToastUtil.show(error.message ?: "加载失败")
            })
    }

    override fun onDestroyView() {
        // Disposing here drops a reply that arrives after the view is gone, so it cannot notify a
        // detached list.
        request?.dispose()
        super.onDestroyView()
    }

    /** Whether a skill's details are open over the list. */
    fun isDetailShow(): Boolean = isAdded && childFragmentManager.findFragmentByTag(TAG_DETAIL) != null

    companion object {
        private const val ARG_UID = "uid"
        private const val TAG_DETAIL = "skillDetail"

        @JvmStatic
        fun newInstance(uid: String): SkillListFragment {
            val fragment = SkillListFragment()
            fragment.arguments = Bundle().apply { putString(ARG_UID, uid) }
            return fragment
        }
    }
}

/*
 * A bottom sheet listing one user's skills, which arrive through its arguments. newInstance packs
 * the skills as a parcelable list together with the user id. onViewCreated unpacks them into a
 * SkillMoreAdapter, which also receives the child fragment manager.
 */
package com.dravavik.live.friend.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dravavik.live.friend.R
import com.dravavik.live.friend.model.SkillItemInfo
import com.dravavik.live.friend.ui.adapter.SkillMoreAdapter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** All the skills of one user, from the "more skills" button of the friend home list. */
class SkillMorelBottomDialogFragment : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.module_friend1v1_fragment_skill_more, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments give an empty list here and user id 0 on the next line.
        val skills: List<SkillItemInfo> = arguments?.getParcelableArrayList(ARG_SKILLS) ?: emptyList()
        val userId = arguments?.getInt(ARG_USER_ID) ?: 0
        val list = view.findViewById<RecyclerView>(R.id.rv_skill_more)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = SkillMoreAdapter(userId, skills, childFragmentManager)
    }

    companion object {
        private const val ARG_SKILLS = "skills"
        private const val ARG_USER_ID = "user_id"

        @JvmStatic
        fun newInstance(skills: List<SkillItemInfo>, userId: Int): SkillMorelBottomDialogFragment {
            val fragment = SkillMorelBottomDialogFragment()
            fragment.arguments = Bundle().apply {
                // The skills are copied into an ArrayList because the Bundle call takes that type.
                // This also means SkillItemInfo must be Parcelable.
                putParcelableArrayList(ARG_SKILLS, ArrayList(skills))
                putInt(ARG_USER_ID, userId)
            }
            return fragment
        }
    }
}

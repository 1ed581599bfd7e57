/*
 * Binds comments to rows that show the avatar, nickname, an owner badge, the date and the text.
 * When the logged-in author long-presses a row, an action dialog opens, and its single action
 * deletes that comment on the server and removes it from the list. showMoreEdit stores the target
 * comment and its position in two fields. The dialog listener then calls delete, which reads those
 * fields, so the most recent long press decides what is deleted.
 */
package com.dravavik.live.friend.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cydezo.biz.strategy.route.RoutePaths
import com.cydezo.lib.image.ImageLoader
import com.cydezo.lib.util.ClickGuard
import com.skyline.widget.dialog.ActionDialog
import com.dravavik.live.friend.R
import com.dravavik.live.friend.api.ApiServiceQM
import com.dravavik.live.friend.model.DynamicCommentsBean.CommentsBean
import account.UserInfoCache
import io.reactivex.android.schedulers.AndroidSchedulers
import com.alibaba.android.arouter.launcher.ARouter
import kotlinx.android.synthetic.main.module_friend1v1_item_coments.view.*
import tv.fennevel.api.impl.ApiFactory

class SkillCommentsAdapter(var commentsList: List<CommentsBean>?) : RecyclerView.Adapter<SkillCommentsAdapter.SkillCommentsHolder>() {

    //记录 评论的comments信息  用来删除
    private var mItemCommentsInfo: CommentsBean? = null
    /**
     * This is the adapter position captured at the last long press. delete passes it to
     * notifyItemRemoved once the server confirms.
     */
    private var mPosition: Int = 0

    class SkillCommentsHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int {
        /**
         * A null list shows zero rows, so onBindViewHolder is never asked for an item from it.
         */
        return commentsList?.size ?: 0
    }

    override fun onBindViewHolder(holder: SkillCommentsHolder, position: Int) {
        val comments = commentsList?.get(position)
        val itemView = holder.itemView

        if (comments != null) {
            ImageLoader.loadWithPlaceholder(comments.portrait, R.drawable.img_default_avatar, itemView.avatar)
            itemView.avatar.setOnClickListener {
                if (ClickGuard.guard(1000)) {
                    return@setOnClickListener
                }
                // Tapping your own avatar does nothing. Another user's avatar opens their user
                // page, with their uid passed as an int extra.
                if (comments.uid != UserInfoCache.getUid()) {
                    ARouter.getInstance()
                            .build("/userpage/user/page")
                            .withInt("UserPageActivity:uid", comments.uid)
                            .navigation()
                }
            }
            itemView.name.text = comments.nickname


            // Both branches set visibility because holders are recycled, and a badge left over
            // from an owner's comment would otherwise stay visible.
            if (comments.isOwner) {
                itemView.live_status.visibility = View.VISIBLE
            } else {
                itemView.live_status.visibility = View.GONE
            }

            // Short comments get the date in the single-line slot. For example, a 10-character
            // comment uses like_single_datetext, while a null or 20-character comment uses
            // like_datetext. The unused view is always hidden because rows are recycled.
            if (comments.content != null && comments.content!!.length < 15) {
                itemView.like_single_datetext.visibility = View.VISIBLE
                itemView.like_single_datetext.text = comments.dateText
                itemView.like_datetext.visibility = View.GONE
            } else {
                itemView.like_datetext.visibility = View.VISIBLE
                itemView.like_datetext.text = comments.dateText
                itemView.like_single_datetext.visibility = View.GONE
            }
            itemView.content.text = comments.content

            // The position is read from the holder when the long press happens.
            itemView.rl_like_mid.setOnLongClickListener {
                val currentPosition = holder.adapterPosition
                // NO_POSITION means the row is no longer in the adapter, such as during removal,
                // so the press is ignored. The handler still returns true to consume the long
                // click.
                if (currentPosition != RecyclerView.NO_POSITION) {
                    showMoreEdit(comments, itemView.context, currentPosition)
                }
                true
            }
        }
    }

    internal fun showMoreEdit(dynamicBean: CommentsBean, mContext: Context, position: Int) {
        // A logged-out user is sent to the login route before any comment or position is recorded.
        if (!UserInfoCache.isLoggedIn()) {
            RoutePaths.navigate("/login/phone/on")
            return
        }
        this.mItemCommentsInfo = dynamicBean
        this.mPosition = position
        //相等是本人
        if (UserInfoCache.getUid() == dynamicBean.uid) {
            val moreDialog = ActionDialog(mContext)
            moreDialog.addAction("删除评论")
            moreDialog.setEventListener(MeActionListener())
            moreDialog.show()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SkillCommentsHolder {
        val comments = LayoutInflater.from(parent.context).inflate(
                R.layout.module_friend1v1_item_coments, parent, false)

        return SkillCommentsHolder(comments)
    }

    private fun delete() {
        // If no long press has recorded a comment yet, nothing is sent.
        val commentsDelete = mItemCommentsInfo ?: return
        ApiFactory.create(ApiServiceQM::class.java)
                .delComments(commentsDelete.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // minus builds a new list without the first element equal to the deleted
                    // comment, and this list replaces commentsList before the row removal is
                    // announced at the stored position.
                    commentsList = commentsList?.minus(commentsDelete)
                    notifyItemRemoved(mPosition)
                }, { _ ->
                })
    }

    private inner class MeActionListener : ActionDialog.OnEventListener {
        override fun onActionItemClick(dialog: ActionDialog, item: ActionDialog.ActionItem, position: Int) {
            // Index 0 is the only action that showMoreEdit adds, namely the delete entry.
            when (position) {
                0 -> delete()
            }
        }

        override fun onCancelItemClick(dialog: ActionDialog) {

        }
    }
}

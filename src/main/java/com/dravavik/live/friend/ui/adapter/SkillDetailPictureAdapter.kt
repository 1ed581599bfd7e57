/*
 * Lists skill pictures by URL, each loaded with a placeholder image. Tapping any picture opens the
 * photo preview route with the full URL list and the tapped index, so the preview can start on
 * that picture.
 */
package com.dravavik.live.friend.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.cydezo.lib.image.ImageLoader
import com.dravavik.live.friend.R
import java.util.ArrayList

class SkillDetailPictureAdapter(var mUrlList: List<String>?) : RecyclerView.Adapter<SkillDetailPictureAdapter.SkillDetailPictureHolder>() {

    class SkillDetailPictureHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int {
        /**
         * A null URL list yields no rows, which is why mUrlList!! in the click handler is not
         * reached while the list is null.
         */
        return mUrlList?.size ?: 0
    }

    override fun onBindViewHolder(holder: SkillDetailPictureHolder, position: Int) {
        val itemView = holder.itemView
        val url = mUrlList?.get(position)
        ImageLoader.loadWithPlaceholder(itemView.context, url, R.drawable.module_homepage_img_live, itemView.findViewById<ImageView>(R.id.skill_pic), 16)
        // The position is captured at bind time and sent as _position. The list is copied into an
        // ArrayList because withStringArrayList takes that type.
        itemView.setOnClickListener {
            ARouter.getInstance()
                    .build("/friend/photoPreview")
                    .withStringArrayList("_urlList", ArrayList<String>(mUrlList!!))
                    .withInt("_position", position)
                    .navigation()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SkillDetailPictureHolder {

        val vp = LayoutInflater.from(parent.context).inflate(
                R.layout.module_friend1v1_item_skill_detail_pic, parent, false)


        return SkillDetailPictureHolder(vp)
    }


}

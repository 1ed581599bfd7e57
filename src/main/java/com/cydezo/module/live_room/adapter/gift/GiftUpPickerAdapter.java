/*
 * Builds one cell per upgrade level of a gift, a quarter of the container wide, showing icon, LV
 * label and corner badge. Clicking the icon of an unlocked level stores that level in
 * selectedLevel and calls onUpgradeClick. The cell background is set in two passes. The first pass
 * uses the level saved in preferences for this gift and user, and the second uses selectedLevel
 * once it is non-zero.
 */
package com.cydezo.module.live_room.adapter.gift;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydezo.lib.image.FrescoFacade;
import com.cydezo.lib.image.TujiImage;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.module.live_room.controller.gift_bag_list_new.GiftListContract;
import com.cydezo.module_live_room.R;

import account.UserInfoCache;

import java.util.ArrayList;
import java.util.List;

import la.shanggou.live.models.GiftConfig;
import la.shanggou.live.widget.PickerPagerView;

/**
 * 礼物升级picker
 */
public class GiftUpPickerAdapter implements PickerPagerView.ItemAdapter {

    private List<GiftConfig> gifts;
    private int layoutRes;
    private GiftListContract.GiftClickListener selectListener;
    /**
     * 0 means nothing has been picked since the adapter was built; in that case the saved
     * preference alone decides the outline.
     */
    private int selectedLevel;

    public GiftUpPickerAdapter(List<GiftConfig> gifts, int layoutRes) {
        this.gifts = gifts == null ? new ArrayList<>() : gifts;
        this.layoutRes = layoutRes;
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View getView(ViewGroup container, final int position) {
        final GiftConfig config = gifts.get(position);
        View view = LayoutInflater.from(container.getContext()).inflate(layoutRes, container, false);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = container.getMeasuredWidth() / 4;
        view.setLayoutParams(lp);

        ConstraintLayout constraintLayout = view.findViewById(R.id.cl_gift_up);
        ImageView imageView = view.findViewById(R.id.img_gift_icon);
        TujiImage.load(config.getAppIconSmall(), imageView);

        TextView textView = view.findViewById(R.id.tv_gift_up_level);
        textView.setText("LV" + config.level);
        if (config.isUnlock) {
            // The key joins the prefix, gift id and user id with no separator: id 12 and uid 345
            // give click_upgrade12345. A missing value reads as 0.
            int clickedPosition = PrefsUtil.getInstance("Constant").getInt("click_upgrade" + config.id + UserInfoCache.getUid(), 0);
            if (clickedPosition == config.level) {
                constraintLayout.setBackgroundResource(R.drawable.rect_stroke_red_wide);
            } else {
                constraintLayout.setBackgroundResource(R.drawable.background_up_gift_unselect);
            }
            textView.setBackgroundResource(R.drawable.background_up_gift_unlock);
        } else {
            // Locked levels get no background and the locked label style.
            constraintLayout.setBackgroundResource(0);
            textView.setBackgroundResource(R.drawable.background_up_gift_lock);
        }


        SimpleDraweeView simpledraweeView = view.findViewById(R.id.img_gift_desc);
        FrescoFacade.load(config.getAppIconCorner(), simpledraweeView, false /*isGif*/);

        // Only the icon is clickable. Locked levels ignore the click, and selectListener must be
        // set before an unlocked level is clicked. setSelectedLevel alone does not redraw cells
        // already built.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (config.isUnlock) {
                    setSelectedLevel(config.level);
                    selectListener.onUpgradeClick(position, null, config);
                }
            }
        });
        // With selectedLevel 3, the level 3 cell gets the red stroke and every other cell loses
        // its background, replacing the one set from preferences. With selectedLevel 0 the first
        // pass stands.
        if (config.level == selectedLevel) {
            Logger.tagWarn("robin", "item selected" + position, new Object[0]);
            constraintLayout.setBackgroundResource(R.drawable.rect_stroke_red_wide);
        } else if (selectedLevel != 0) {
            Logger.tagWarn("robin", "clear item selected" + position, new Object[0]);
            constraintLayout.setBackgroundResource(0);
        }
        return view;
    }

    public void setSelectListener(GiftListContract.GiftClickListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Swaps the list only when it differs by equals.
     */
    public void setGifts(List<GiftConfig> gifts) {
        if (gifts.equals(this.gifts)) {
            return;
        }
        this.gifts = gifts;
    }

    public void setSelectedLevel(int selectedLevel) {
        this.selectedLevel = selectedLevel;
    }
}

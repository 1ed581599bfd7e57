/*
 * Builds the item views for a PickerPagerView from a list of MineActionBean entries. The adapter
 * keeps one list, and replaceActions refills it in place, so getItemCount and getView always read
 * the same list. For each position, getView inflates a cell a quarter of the parent's measured
 * width wide. It then picks the icon and which of two label images to show from the bean's type,
 * and sets the bean's name as the title.
 */
package com.dravavik.live.mintv.mineaction;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravavik.live.mintv.R;
import com.dravavik.live.mintv.model.MineActionBean;
import com.dravavik.live.mintv.ui.fragment.home.MineFragment;

import java.util.ArrayList;
import java.util.List;

import la.shanggou.live.widget.PickerPagerView;

public class MineActionAdapter implements PickerPagerView.ItemAdapter {

    /**
     * Never null after construction, because a null argument becomes an empty list. A non-null
     * list is stored as given rather than copied, so replaceActions also changes the caller's
     * list.
     */
    private List<MineActionBean> actions;
    private int itemLayoutId;

    public MineActionAdapter(List<MineActionBean> actions, int itemLayoutId) {
        this.actions = actions == null ? new ArrayList<>() : actions;
        this.itemLayoutId = itemLayoutId;
    }

    public void replaceActions(List<MineActionBean> actions) {
        // Snapshots the incoming items before clear(), so passing this adapter's own list refills
        // it instead of emptying it. A null argument throws from the ArrayList constructor.
        List<MineActionBean> incoming = new ArrayList<>(actions);
        this.actions.clear();
        this.actions.addAll(incoming);
    }

    @Override
    public int getItemCount() {
        return actions.size();
    }

    @Override
    public View getView(ViewGroup parent, int position) {
        MineActionBean action = actions.get(position);
        // With attachToRoot false, inflate returns the item's root view carrying layout params
        // generated by parent, which the next lines resize.
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Integer division gives four cells per parent width: a parent measured at 1080 px gives
        // 270 px cells. An unmeasured parent reports 0, which makes the cell 0 wide.
        layoutParams.width = parent.getMeasuredWidth()/4;
        view.setLayoutParams(layoutParams);
        ImageView imageView = view.findViewById(R.id.iv_im);
        ImageView lableImageView = view.findViewById(R.id.mine_taskcenter_action_lable);
        ImageView lableImageViewbeibei = view.findViewById(R.id.mine_taskcenter_action_lable_beibei);

        TextView textView = view.findViewById(R.id.tv_im_title);
        // type is dereferenced with equals, so it must not be null. A type matching no branch
        // keeps the layout's default icon and label visibility.
        if (action.type.equals(MineFragment.TYPE_NOBLE)){
            imageView.setImageResource(R.drawable.mine_noble_action);
            lableImageView.setVisibility(View.GONE);
            lableImageViewbeibei.setVisibility(View.GONE);
        }else if (action.type.equals(MineFragment.TYPE_VIP)){
            imageView.setImageResource(R.drawable.mine_vip_action);
            lableImageView.setVisibility(View.GONE);
            lableImageViewbeibei.setVisibility(View.GONE);
        }else if (action.type.equals(MineFragment.TYPE_LIANG_STORE)){
            imageView.setImageResource(R.drawable.mine_liang_action);
            lableImageView.setVisibility(View.GONE);
            lableImageViewbeibei.setVisibility(View.GONE);
        }else if (action.type.equals(MineFragment.TYPE_ITEM_MALL)){
            imageView.setImageResource(R.drawable.mine_tujistore_action);
            lableImageView.setVisibility(View.GONE);
            lableImageViewbeibei.setVisibility(View.GONE);
        }else if (action.type.equals(MineFragment.TYPE_TASK_CENTER)){
            // The task center is the only type that sets and shows the first label image.
            imageView.setImageResource(R.drawable.mine_taskcenter_action);
            lableImageView.setImageResource(R.drawable.mine_taskcenter_action_label);
            lableImageView.setVisibility(View.VISIBLE);
            lableImageViewbeibei.setVisibility(View.GONE);
        }else if (action.type.equals(MineFragment.TYPE_MY_SKILL)){
            imageView.setImageResource(R.drawable.mine_myskill_action);
            lableImageView.setVisibility(View.GONE);
            lableImageViewbeibei.setVisibility(View.GONE);
        }else if (action.type.equals(MineFragment.TYPE_MY_RIDER)){
            imageView.setImageResource(R.drawable.mine_myrider_action);
            lableImageView.setVisibility(View.GONE);
            lableImageViewbeibei.setVisibility(View.GONE);
        }else if (action.type.equals(MineFragment.TYPE_MEDAL)){
            imageView.setImageResource(R.drawable.mine_medal_action);
            lableImageView.setVisibility(View.GONE);
            lableImageViewbeibei.setVisibility(View.GONE);
        } else if (action.type.equals(MineFragment.TYPE_BABE)){
            imageView.setImageResource(R.drawable.mine_apply_babe);
            // For TYPE_BABE the second label is shown only when isShow is true; otherwise both
            // labels are hidden.
            if(action.isShow) {
                lableImageViewbeibei.setImageResource(R.drawable.mine_apply_babe_label);
                lableImageView.setVisibility(View.GONE);
                lableImageViewbeibei.setVisibility(View.VISIBLE);
            }else {

                lableImageView.setVisibility(View.GONE);
                lableImageViewbeibei.setVisibility(View.GONE);
            }
        }
        textView.setText(action.name);

        return view;
    }
}

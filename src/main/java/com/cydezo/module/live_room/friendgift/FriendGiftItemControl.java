/*
 * Keeps the currently picked gift cell and applies its visual state. A release on a cell goes
 * through onItemTouch to selectItem. selectItem swaps the cell between its animated and static
 * image, restores the previously picked cell, parses the gift's number and hands off to
 * updateSelection. updateSelection stores the position, batch flag, id and a count of 1 in one
 * reused model, moves the red highlight, and tells the count listener when the position changed.
 * The pick listener is told afterwards, so it reads the updated selection.
 */
package com.cydezo.module.live_room.friendgift;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydezo.module.live_room.model.FriendGiftConfig;
import com.cydezo.module_live_room.R;
import com.dravavik.live.mintv.model.GiftPopCurrentModel;

public class FriendGiftItemControl {
    private CountListener countListener;
    //当前tab 和item位置
    @Nullable
    private GiftPopCurrentModel selected;
    private PickListener pickListener;
    private Context context;
    public FriendGiftItemControl(Context context){
        this.context = context;
    }

    public interface PickListener {
        void onPicked(int position, FriendGiftConfig gift);
    }

    public interface CountListener{
        void onCountChanged();//选中礼物变化时回调
        void onSelectionCleared();//需要重置数量时回调
    }

    public void setPickListener(PickListener pickListener) {
        this.pickListener = pickListener;
    }

    public void setCountListener(@NonNull CountListener countListener){
            this.countListener = countListener;
    }

    public GiftPopCurrentModel getSelected() {
        return selected;
    }

    /**
     * itemView 触摸抬起时选中礼物
     */
    public void onItemTouch(int position, final View view, @Nullable FriendGiftConfig gift, MotionEvent motionEvent) {
        // A gift is picked on release only, never on press or cancel.
        // pickListener must be set before touches arrive.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            selectItem(position, view, gift);
            // Called after selectItem, so the listener sees the new selection and its count.
            pickListener.onPicked(position, gift);
        }
    }

    public void selectItem(int position, View view, FriendGiftConfig g) {
        //有动图的礼物显示动图，否则显示静态图
        if (TextUtils.isEmpty(g.getDynamic())) {
            setItemVisibility(view, false, true);
        } else {
            setItemVisibility(view, true, false);
        }

        //之前选中礼物的图片显示状态变为正常 动图隐藏
        GiftPopCurrentModel giftPopCurrentModel = getSelected();
        View oldSelectedItem = giftPopCurrentModel == null ? null : giftPopCurrentModel.mView;
        // The previous cell goes back to its static icon. This is skipped when the same cell is
        // picked again, so the state just set above is kept.
        if (oldSelectedItem != null && oldSelectedItem != view) {
            setItemVisibility(oldSelectedItem, false, true);
        }

        // Batch sending is enabled only when the flag is exactly "1".
        final boolean batch = TextUtils.equals("1", g.getBatch_delivery());
        // A gift number that is not numeric is kept as 0; sending such a gift fails with a toast.
        int giftId = 0;
        try {
            giftId = Integer.parseInt(g.getNumber());
        } catch (NumberFormatException e) {
            // kept as 0
        }
        updateSelection(position, giftId, batch, view);

        animateBounce(view);
    }

    public void updateSelection(int position, int giftId, boolean batch, @Nullable View view) {
        GiftPopCurrentModel current = getSelected();
        // A negative position leaves the selection unchanged.
        if (position < 0)
            return;
        Integer oldPosition = null;
        if (current == null) {
            current = new GiftPopCurrentModel();
        } else {
            oldPosition = current.mPosition;
        }
        //设置现在的礼物位置
        current.mPosition = position;
        //设置tab位置
        current.tabIndex = 1;
        //设置是否可以连击
        current.batch = batch;
        //无连击次数  默认为1
        current.count = 1;
        current.attrId = giftId;

        String log = "pickOne: " + current.mPosition;
        // The old cell loses its background before the new one gets the red stroke, so only one
        // cell stays highlighted. A null view keeps the old reference, whose background has just
        // been cleared.
        if (current.mView != null) {
            current.mView.setBackgroundResource(0);
        }
        if (view != null) {
            current.mView = view;
            view.setBackgroundResource(R.drawable.rect_stroke_red_wide);
        }
        selected = current;
        //如果相同位置，count不变
        if (countListener != null && (oldPosition == null || oldPosition.intValue() != position)) {
            countListener.onCountChanged();
        }
    }

    private void animateBounce(View view) {
        // Both axes shrink to 90% and return together over 200 ms at a constant rate.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1.0f, 0.9f, 1.0f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.0f, 0.9f, 1.0f);
        AnimatorSet animationSet = new AnimatorSet();
        animationSet.setDuration(200);
        animationSet.setInterpolator(new LinearInterpolator());
        animationSet.playTogether(animatorX, animatorY);
        animationSet.start();
    }

    /**
     * The animated view is removed from layout when hidden, while the static icon only turns
     * invisible and keeps its space.
     */
    public void setItemVisibility(View view, boolean showSVG, boolean showIcon) {
        view.findViewById(R.id.iv_gif_gift_item).setVisibility(showSVG ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.img_gift_icon).setVisibility(showIcon ? View.VISIBLE : View.INVISIBLE);
    }

}

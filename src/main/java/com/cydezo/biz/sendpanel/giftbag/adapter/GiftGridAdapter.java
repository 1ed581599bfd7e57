/*
 * Binds one page of gift cells in a grid and handles touch on each cell: a tap selects the gift,
 * and a press held for 500 ms shows a floating popup above the cell. The selection lives in a
 * GiftPopCurrentModel that all page adapters of one pager share; it holds the selected page, the
 * position and the cell view. Selecting clears the old cell, highlights the new one and updates
 * that model, then broadcasts the new cell's screen location. When the attrId changes it also
 * broadcasts a change action. The touch counters and flags are adapter fields, so all cells on a
 * page share them.
 */
package com.cydezo.biz.sendpanel.giftbag.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydezo.biz.core.base.adapter.BaseListAdapter;
import com.cydezo.biz.core.base.dialog.AwesomeDialog;
import com.cydezo.biz.core.base.viewholder.ViewHolderFinder;
import com.cydezo.biz.live.R;
import com.cydezo.biz.sendpanel.giftbag.util.GiftComboHelper;
import com.cydezo.biz.sendpanel.giftbag.popup.GiftPopupView;
import com.cydezo.biz.strategy.StrategyUrls;
import com.cydezo.biz.strategy.route.UrlRouter;
import com.cydezo.lib.image.ImageLoadUtil;
import com.cydezo.lib.util.ScreenUtil2;
import com.cydezo.lib.util.LogUtil;
import com.dravavik.live.mintv.boradcast.BroadcastHelper;
import com.dravavik.live.mintv.model.GiftPopCurrentModel;

import java.util.List;

import account.UserInfoCache;
import la.shanggou.live.models.GiftConfig;

import tv.fennevel.analytics.Analytics;

public class GiftGridAdapter extends BaseListAdapter<GiftConfig> {

    /**
     * Must match the pager's page size, because getGiftAt uses it to turn a page and position back
     * into an index in the full list.
     */
    private final int pageSize = 8;
    private TextView nameView;
    private ImageView bottomView;
    private TextView moneyView;
    private ImageView tagView;
    private GiftPopCurrentModel current;
    private int pageIndex;
    private boolean shown = false;
    /**
     * The full gift list across all pages, whereas the data passed to super holds only this page's
     * slice.
     */
    private List<GiftConfig> gifts;
    /**
     * How many pixels the finger may drift from the down point before the press counts as moved,
     * which stops the long-press popup from showing.
     */
    private static final int MOVE_TOLERANCE = 20;


    public GiftGridAdapter(Context context, List<GiftConfig> data, int pageIndex, GiftPopCurrentModel current,
                           List<GiftConfig> gifts) {
        super(context, data);
        this.pageIndex = pageIndex;
        this.current = current;
        this.gifts = gifts;
    }

    private int downX;
    private int downY;

    /**
     * Sends the cell's screen coordinates as extras of "BROAD_ACTION_SHOW_GIFT_LOC".
     */
    private void broadcastGiftLocation(int locX, int locY) {
        Intent intent = new Intent("BROAD_ACTION_SHOW_GIFT_LOC");
        intent.putExtra("intent_gift_locx", locX);
        intent.putExtra("intent_gift_locy", locY);
        BroadcastHelper.sendIntent(intent);
    }

    /**
     * pressCount rises on each down. The long-press runnable lowers it and returns while it is
     * still above zero, so with two pending downs only the later run can show the popup. Release
     * resets it to zero.
     */
    private int pressCount;
    private boolean released, moved;

    /**
     * Consumes every event by returning true. Actions other than down, move, up and cancel are
     * forwarded to performClick.
     */
    public boolean onTouch(final Handler handler, final Runnable longPressRunnable, final int position,
                           final View np, final ImageView ivIcon, ImageView ivAnim, final TextView tvSelect,
                           final GiftConfig data,
                           final GiftPopupView popupView, final View view, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        LogUtil.tagObject("HorHorGiftFragment", (Object) ("event.getAction() : " + event.getAction()));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                pressCount++;
                released = false;
                moved = false;
                shown = false;
                // Starts the long-press timer. When the runnable fires, it checks the flags reset
                // above.
                handler.postDelayed(longPressRunnable, 500);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!moved && Math.abs(downX - x) > MOVE_TOLERANCE || Math.abs(downY - y) > MOVE_TOLERANCE) {
                    // Once moved is set, the pending runnable returns without showing the popup.
                    // The timer stays posted until release removes it.
                    moved = true;
                } else {
                    break;// 此时moved已经为 true，或者还没有超过容忍范围，所以直接break就好
                }
                break;
            case MotionEvent.ACTION_UP:
                // shown is true only if the popup opened during this press. In that case release
                // just closes it, because the runnable already selected the gift when it needed
                // to.
                if (!shown) {
                    selectGift(position, np, ivIcon, ivAnim, tvSelect, data);
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // Up falls through to here, so up and cancel both end a press the same way. The
                // timer is removed, the popup is dismissed and "BROAD_ADD_VIEWPAGER_MOVE_EVENT" is
                // sent, the counterpart of the remove action sent when the popup opens.
                released = true;
                pressCount = 0;
                handler.removeCallbacks(longPressRunnable);
                popupView.dismiss();
                BroadcastHelper.sendAction("BROAD_ADD_VIEWPAGER_MOVE_EVENT");
                break;

            default:
                view.performClick();
                break;
        }
        return true;
    }

    /**
     * Order matters here. The old cell is cleared through current before current is overwritten,
     * and currConfig is read from the previous page and position to build the select text and to
     * detect a change of attrId.
     */
    private void selectGift(final int position, final View np, final ImageView ivIcon, ImageView ivAnim,
                            final TextView tvSelect, final GiftConfig data) {
        // Logs the gift's name and id and its position within this page.
        Analytics.getInstance().trackEvent(636, model -> {
            model.evtvalue = data.name;
            model.evtname = data.getId();
            model.listindex = String.valueOf(position);
            return model;
        });

        if (data.attrId == 225) {
            BroadcastHelper.sendAction("BROAD_1314_SET_BANNER");
        }
        // Resets the previously selected cell, which may sit on another page because current is
        // shared. It removes the background, shows the static icon again, hides the label and the
        // animated icon, and cancels the animation.
        if (current.mView != null) {
            current.mView.setBackgroundResource(0);
            current.mView.findViewById(R.id.tv_select).setVisibility(View.GONE);
            current.mView.findViewById(R.id.iv_icon).setVisibility(View.VISIBLE);
            ImageView anim = (ImageView) current.mView.findViewById(R.id.iv_anim);
            anim.setVisibility(View.GONE);
            Animation animation = anim.getAnimation();
            if (animation != null) {
                animation.cancel();
            }
        }
        np.setBackgroundResource(R.drawable.rect_stroke_red_wide);
        // Pulses the new cell from full size down to 90% and back over 200 ms.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(np, View.SCALE_X, 1f, 0.9f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(np, View.SCALE_Y, 1f, 0.9f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.start();
        tvSelect.setVisibility(View.VISIBLE);
        GiftConfig currConfig = getGiftAt(current.mPageIndex, current.mPosition);
        tvSelect.setText(GiftComboHelper.getSelectText(currConfig, data, false));
        // Gifts with an animated icon swap the static icon for the animated one and start its
        // animation.
        if (!TextUtils.isEmpty(data.appIconVerGif)) {
            ivIcon.setVisibility(View.GONE);
            ivAnim.setVisibility(View.VISIBLE);
            Animation animation = ivAnim.getAnimation();
            if (animation != null) {
                animation.start();
            }
        }
        // Records this cell as the selection, then broadcasts its screen location.
        current.mPageIndex = pageIndex;
        current.mPosition = position;
        current.mView = np;
        notifyLocation(current.mView);
        // The change action is sent only when the attrId differs, so choosing a gift with the same
        // attrId sends nothing.
        if (currConfig.attrId != data.attrId) {
            BroadcastHelper.sendAction("BROAD_SELECTED_GIFT_CHANGE");
        }

        // 礼物需要对应的 noType 才能购买
        if (null != data.noTypes && !data.noTypes.isEmpty()) {
            // Logged-out users are sent to the login route, and the method returns there, skipping
            // the first-cell block below.
            if (!UserInfoCache.isLoggedIn()) {
                com.alibaba.android.arouter.launcher.ARouter.getInstance()
                        .build("/login/phone/on")
                        .navigation();
                return;
            }
            // Each required noType above the current user's noType opens a dialog whose button
            // opens the mall URL.
            for (Integer noType : data.noTypes) {
                if (UserInfoCache.getCurrentUser().noType < noType) {
                    AwesomeDialog.with(np.getContext())
                            .setMessage(np.getContext().getString(R.string.valuable_gift_tip_msg))
                            .setPositiveButton(np.getContext().getString(R.string.buy), (dialog, which) -> UrlRouter.openUrl(np.getContext(), StrategyUrls.ActivityUrls.LIANG_MALL_URL))
                            .create()
                            .show();
                }
            }
        }


        // Runs only when the first cell of page 0 is selected while mIsFirst is still set. It
        // repeats the initial highlight and replaces the select text with the default text.
        if (current.mIsFirst && pageIndex == 0 && position == 0) {
            current.mIsFirst = false;
            np.setBackgroundResource(R.drawable.rect_stroke_red_wide);
            tvSelect.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(data.appIconVerGif)) {
                ivIcon.setVisibility(View.GONE);
                ivAnim.setVisibility(View.VISIBLE);
                Animation animation = ivAnim.getAnimation();
                if (animation != null) {
                    animation.start();
                }
            }
            current.mPageIndex = pageIndex;
            current.mPosition = position;
            current.mView = np;
            notifyLocation(current.mView);
            tvSelect.setText(GiftComboHelper.getDefaultSelectText(false));
        }
    }

    /**
     * Reuses convertView when one is given and looks up the child views on every call. Each bind
     * creates a new handler, popup and long-press runnable for the cell and wires them in through
     * the touch listener.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.biz_sendpanel_item_gift_pop_grid, parent, false);
        }
        final GiftConfig data = getItem(position);

        final View np = ViewHolderFinder.find(view, R.id.send_parent);
        ImageView ivIcon = (ImageView) ViewHolderFinder.find(view, R.id.iv_icon);
        ImageView ivAnim = (ImageView) ViewHolderFinder.find(view, R.id.iv_anim);
        nameView = (TextView) ViewHolderFinder.find(view, R.id.tv_name);
        bottomView = (ImageView) ViewHolderFinder.find(view, R.id.iv_bottom);
        moneyView = (TextView) ViewHolderFinder.find(view, R.id.tv_money);
        final TextView tvSelect = (TextView) ViewHolderFinder.find(view, R.id.tv_select);
        tagView = (ImageView) ViewHolderFinder.find(view, R.id.iv_gift_tag);

        ImageLoadUtil.load(data.icon, ivIcon);
        ImageLoadUtil.load(data.appIconVerGif, ivAnim);
        ImageLoadUtil.load(data.appIconCorner, tagView);

        nameView.setText(data.name);

        // Gifts with a diamond price above zero show that price; all others show the seed price.
        // Both use the same bottom drawable.
        if (data.diamond > 0) {//钻石礼物(钻石大于0)
            moneyView.setText(formatNumber(String.valueOf(data.diamond)));
            bottomView.setBackgroundResource(R.drawable.biz_guide_new_coin);
        } else {
            moneyView.setText(formatNumber(String.valueOf(data.seed)));
            bottomView.setBackgroundResource(R.drawable.biz_guide_new_coin);

        }

        // The no-argument Handler posts to the looper of the thread that calls getView.
        Handler handler = new Handler();
        final GiftPopupView popupView = new GiftPopupView(context, np);
        // 长按弹出礼物浮窗
        Runnable longPressRunnable = () -> {
            pressCount--;
            // Returns without a popup if another down is still pending, or if the finger has
            // already lifted or moved.
            if (pressCount > 0 || released || moved) {
                return;
            }
            if (!shown) {
                shown = true;
            }
            popupView.bindConfig(data, 0);
            int[] location = new int[2];
            np.getLocationInWindow(location);
            // Centers the popup over the cell and clamps it 5px inside the screen. Example: a cell
            // at x=20 with width 100 and a popup of width 300 gives 20-100=-80, so left becomes 5.
            // On a 1080px screen, a cell at 1000 with width 80 gives 890, and 890+300 reaches
            // 1080, so left becomes 1080-300-5=775.
            int left = location[0] - (popupView.getWidth() - np.getWidth()) / 2;
            if (left <= 0) {
                left = 5;
            } else if (popupView.getWidth() + left >= ScreenUtil2.getScreenWidth()) {
                left = ScreenUtil2.getScreenWidth() - popupView.getWidth() - 5;
            }
            popupView.showAtLocation(np, Gravity.NO_GRAVITY,
                    left, location[1] - popupView.getHeight() - 10);
            // Asks listeners to stop pager movement while the popup is open. The add action sent
            // on release undoes this.
            BroadcastHelper.sendAction("BROAD_REMOVE_VIEWPAGER_MOVE_EVENT");
            // A long press on an unselected cell also selects it. shown is already true, so the
            // release will not select it a second time.
            if (tvSelect.getVisibility() == View.GONE) {
                selectGift(position, np, ivIcon, ivAnim, tvSelect, data);
            }
        };

        np.setOnTouchListener((v, event) -> onTouch(handler, longPressRunnable, position,
                np, ivIcon, ivAnim, tvSelect, data, popupView, v, event));

        // The first bind of page 0, position 0 while mIsFirst is set makes that cell the default
        // selection, with no analytics or location broadcast. Clearing mIsFirst makes every later
        // bind skip this block.
        if (current.mIsFirst && pageIndex == 0 && position == 0) {
            current.mIsFirst = false;
            np.setBackgroundResource(R.drawable.rect_stroke_red_wide);
            tvSelect.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(data.appIconVerGif)) {
                ivIcon.setVisibility(View.GONE);
                ivAnim.setVisibility(View.VISIBLE);
                Animation animation = ivAnim.getAnimation();
                if (animation != null) {
                    animation.start();
                }
            }
            current.mPageIndex = pageIndex;
            current.mPosition = position;
            current.mView = np;
            tvSelect.setText(GiftComboHelper.getDefaultSelectText(false));
        }
        return view;
    }

    /**
     * Adds only one comma, before the last three digits: "1234" becomes "1,234" and "12345"
     * becomes "12,345". Strings shorter than four characters come back unchanged.
     */
    private String formatNumber(String rawResult) {
        if (rawResult == null) {
            return null;
        }
        if (rawResult.length() >= 4) {
            rawResult = rawResult.substring(0, rawResult.length() - 3) + "," +
                    rawResult.substring(rawResult.length() - 3, rawResult.length());
        }
        return rawResult;
    }

    /**
     * Uses screen coordinates, while the popup placement in getView uses window coordinates.
     */
    private void notifyLocation(View view) {
        if (view == null) {
            return;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        broadcastGiftLocation(location[0], location[1]);
    }

    /**
     * Flat index = pageIndex * 8 + itemIndex, so page 1, item 3 gives 11. Any exception, such as
     * an index outside the list, is printed, and the method returns null.
     */
    private GiftConfig getGiftAt(int pageIndex, int itemIndex) {
        try {
            return gifts.get(pageIndex * pageSize + itemIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}

/*
 * Shows a four-column paged grid of the VIP emoticons read from the app config, with a page
 * indicator, and reports a tapped emoticon to a listener. Each constructor inflates the layout and
 * binds the views, except in the layout editor. A tap reaches the listener only for a logged-in
 * VIP user. A logged-in non-VIP user sees a tip dialog instead, and a signed-out user is routed to
 * phone login.
 */
package com.cydezo.biz.widget.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import account.UserInfoCache;
import com.cydezo.biz.strategy.config.AppConfigManager;
import com.cydezo.biz.strategy.dialog.VipCommonTipDialog;
import com.cydezo.biz.widget.R;
import com.dravavik.live.mintv.model.bean.VipEmoticonConfig;

import java.util.ArrayList;
import java.util.List;

import la.shanggou.live.widget.CircleIndicator;
import la.shanggou.live.widget.RadioPickerView;

public class GifEmojiSendView extends FrameLayout {
    private List<VipEmoticonConfig> emoticons;
    private EmoticonAdapter adapter;
    //用来放置表情的viewpager；
    private RadioPickerView viewPager;
    //指示当前位置和总数的指示器
    private CircleIndicator indicator;//处理监听事件的接口；
    /**
     * Set through setOnBottomMoreFunListener. A VIP tap calls it without a null check, so it must
     * be set before the user can tap.
     */
    private ImClickListener listener;

    public interface ImClickListener {
        void onImClick(VipEmoticonConfig emoticonConfig);
    }

    public void setOnBottomMoreFunListener(ImClickListener listener) {
        this.listener = listener;
    }

    public GifEmojiSendView(@NonNull Context context) {
        super(context);
        // In the layout editor preview nothing is inflated, so the config and login singletons are
        // not touched there.
        if (isInEditMode()) return;
        inflate();
    }

    private void inflate() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.gif_emoji_send_view, this);
        bindViews(view);
    }

    protected void bindViews(View view) {
        viewPager = (RadioPickerView) view.findViewById(R.id.viewpager_more_fun);
        indicator = (CircleIndicator)view.findViewById(R.id.indicator_more_fun);
        if(AppConfigManager.getInstance().vipEmoticons != null){
            // The config list is assigned, not copied, so the adapter and the click handler index
            // the same list.
            emoticons = AppConfigManager.getInstance().vipEmoticons;
        }else{
            emoticons = new ArrayList<>();
        }
        adapter = new EmoticonAdapter(emoticons, R.layout.item_gif_emoji);
        viewPager.setColumnSize(4);
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        viewPager.setOnItemClickListener((view1, position) -> {
            if (UserInfoCache.isLoggedIn()) {
                if (UserInfoCache.isVipNormal()) {
                    // position indexes the same list the adapter draws from, so the tapped cell
                    // and the reported emoticon match.
                    listener.onImClick(emoticons.get(position));
                } else {
                    new VipCommonTipDialog(getContext()).setTipType(1).show();
                }
            } else {
                ARouter.getInstance().build("/login/phone/on").navigation();
            }
        });
        // The indicator is hidden for eight or fewer emoticons: 8 items show no indicator, 9 items
        // keep it.
        if (emoticons.size() <= 8) {
            indicator.setVisibility(GONE);
        }
        // Fires the indicator's data-set observer after the pager and adapter are wired, so it
        // refreshes against the current list.
        indicator.getDataSetObserver().onChanged();
    }

    public GifEmojiSendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) return;
        inflate();
    }

    public GifEmojiSendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) return;
        inflate();
    }
}

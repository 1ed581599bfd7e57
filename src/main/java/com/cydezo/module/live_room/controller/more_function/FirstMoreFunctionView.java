/*
 * Fills the first section of the more-functions menu: a red-packet entry, a seed area handled by
 * the seed component, and one entry per configured room activity. MoreMenuController calls
 * inflateLayout when the menu is first shown, which inflates the stub and wires the entries. The
 * presenter's loadConfig result later reaches showMoreActivities, which adds entries and collapses
 * the section when nothing in it is visible. The more-menu component is looked up at inflation and
 * hidden after any entry is used.
 */
package com.cydezo.module.live_room.controller.more_function;

import com.alibaba.android.arouter.launcher.ARouter;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import account.UserInfoCache;

import com.cydezo.biz.strategy.config.RedPacketConfigManager;
import com.cydezo.lib.image.LoadCallback;
import com.cydezo.lib.image.ImageLoader;
import com.cydezo.lib.util.DensityUtil;
import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.module.live_room.controller.action.base.ActionContract;
import com.cydezo.module.live_room.controller.action.recreation_or_voice.RecreationContract;
import com.cydezo.module.live_room.controller.red_packet.RedPacketContract;
import com.cydezo.module.live_room.controller.seed.SeedContract;
import com.cydezo.module.live_room.model.MoreActivityBean;
import com.cydezo.module.live_room.model.RoomConfig;
import com.cydezo.module.live_room.widget.MoreFunctionLayout;
import com.cydezo.module_live_room.R;

import java.util.List;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.util.ScreenState;
import tv.fennevel.arch.BaseController;
import tv.fennevel.arch.ControllerActivity;

/**
 * 更多功能<p>
 */
public class FirstMoreFunctionView extends BaseController<MoreFunctionContract.MoreFunctionPresenterContract> implements MoreFunctionContract.MoreFunctionViewContract, View.OnClickListener {


    private View rootView;
    private MoreFunctionLayout moreFunctionLayout;
    private android.widget.TextView redPacketView;
    private TextView seedAvailableView;
    private RelativeLayout functionContainer;
    private MoreMenuContract.MoreMenuViewContract moreMenuView;
    private ViewStub functionStub;

    public FirstMoreFunctionView(ControllerActivity activity) {
        super(activity);
    }

    @Override
    protected void autoInject() {
        // Constructing the presenter with this view is the whole wiring step; the presenter keeps
        // the view and calls back into it.
        new FirstMoreFunctionPresenter(this);
    }


    @Override
    public ControllerActivity getActivity() {
        return getControllerActivity();
    }


    @Override
    public void initialize() {
    }

    public TextView getSeedAvailableView() {
        return seedAvailableView;
    }

    @Override
    public void inflateLayout() {
        // The null check on the stub makes inflation happen once; a ViewStub can only be inflated
        // a single time, so a second pass would fail.
        if (functionStub == null) {
            functionStub = (ViewStub) findViewById(R.id.vs_first_function);
            rootView = functionStub.inflate();
            functionContainer = rootView.findViewById(R.id.rl_function);
            moreFunctionLayout = rootView.findViewById(R.id.more_function_layout);
            seedAvailableView = (TextView) rootView.findViewById(R.id.tv_seed_available);
            // The seed component, if registered, binds its own views inside the inflated root;
            // without it the seed area is left unbound.
            SeedContract.View2 view2 = getComponent(SeedContract.View2.class);
            if (view2 != null) {
                view2.initView(getActivity(), rootView);
            }
            redPacketView = (TextView) rootView.findViewById(R.id.tv_red_packet);
            redPacketView.setOnClickListener(this);
            /*红包入口控制*/
            int visibility =RedPacketConfigManager.getVisibility();
            redPacketView.setVisibility(visibility);

            // Cached for onClick and the activity entries; it stays null if no more-menu component
            // exists, and every use checks for that.
            moreMenuView = getComponent(MoreMenuContract.MoreMenuViewContract.class);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_red_packet) {
            // A landscape screen is switched back to portrait first, then the entry is disabled
            // for 1000 ms so repeated taps within that second are ignored.
            if (ScreenState.isLandscape()) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
            redPacketView.setEnabled(false);
            ThreadUtil.postDelayed(() -> redPacketView.setEnabled(true), 1000);

            Analytics.getInstance().trackEvent(3595);

            if (moreMenuView != null) {
                moreMenuView.hide();
            }

            // Users who are not logged in are routed to login, and the red-packet component is
            // never asked for its config.
            if (!UserInfoCache.isLoggedIn()) {
                ARouter.getInstance().build("/login/phone/on").navigation();
                return;
            }

            // This local name shadows the field; the field was already used above for the disable
            // and re-enable.
            RedPacketContract.RedPacketContractView redPacketView = getComponent(RedPacketContract.RedPacketContractView.class);
            if (redPacketView != null) {
                redPacketView.loadRedPacketConfig();
            }
        }
    }

    @Override
    public void showMoreActivities(RoomConfig config) {
        // A null config, a null list or an empty list all take the same path. The container
        // collapses only when the red-packet entry is not visible, the seed component exists and
        // it reports its seed hidden. If the seed component is missing, the container stays as it
        // was.
        if (config == null || config.moreActivity == null || config.moreActivity.size() == 0) {
            SeedContract.View2 view2 = getComponent(SeedContract.View2.class);
            if(redPacketView.getVisibility()!=View.VISIBLE && view2!=null&&!view2.isSeedVisible()) {
                functionContainer.setVisibility(View.GONE);
            }
            return;
        }
        int size = config.moreActivity.size();
        for (int i = 0; i < size; i++) {
            final String title = config.moreActivity.get(i).title;
            String pic = config.moreActivity.get(i).pic;
            final String link = config.moreActivity.get(i).link;
            final int kind = config.moreActivity.get(i).activity_kind;
            // Each entry is a 45 by 50 dp text view showing the title, added to the layout at
            // once; its icon arrives later from the image loader.
            final TextView itemView = new TextView(getContext());
            itemView.setLayoutParams(new MoreFunctionLayout.LayoutParams(
                    DensityUtil.dp2px(45), DensityUtil.dp2px(50)));
            itemView.setGravity(Gravity.CENTER);
            itemView.setTextSize(11);
            itemView.setTextColor(getContext().getResources().getColor(R.color.white));
            itemView.setText(title);
            moreFunctionLayout.addView(itemView);
            ImageLoader.loadBitmap(pic, new LoadCallback<Bitmap>() {
                @Override
                public void onSuccess(Bitmap data) {
                    // Icon and click handling are attached only once the bitmap loads, with the
                    // drawable bounded to 32 by 32 dp above the text. Until then the entry shows
                    // its title but does nothing when tapped.
                    BitmapDrawable drawable =  new BitmapDrawable(getContext().getResources(), data);
                    drawable.setBounds(0, 0, DensityUtil.dp2px(32), DensityUtil.dp2px(32));
                    itemView.setCompoundDrawables(null,drawable,null, null);
                    itemView.setOnClickListener(view -> {
                        // Kind 1 opens the link in the web view route with the title, and kind 2
                        // passes the link to the recreation component's showMessage. Any other
                        // kind does nothing but still hides the menu below.
                        if (kind == 1) {
                            ARouter.getInstance().build("/h5/common/webview").withString("title", title).withString("web", link).navigation();
                        } else if (kind == 2) {
                            ActionContract.View2 recreationOrVoiceView = getComponent(RecreationContract.View.class);
                            if (recreationOrVoiceView != null) {
                                recreationOrVoiceView.showMessage(link);
                            }
                        }
                        if (moreMenuView != null) {
                            moreMenuView.hide();
                        }
                    });
                }

                @Override
                public void onFailure() {
                    // A failed image load hides that entry entirely rather than leaving a title
                    // without an icon or action.
                    itemView.setVisibility(View.GONE);
                }
            });
        }
        // After entries are added, the same collapse rule as the empty case applies, but only when
        // the activity layout itself is not visible.
        if (moreFunctionLayout.getVisibility() != View.VISIBLE){
            SeedContract.View2 view2 = getComponent(SeedContract.View2.class);
            if(redPacketView.getVisibility()!=View.VISIBLE && view2!=null&&!view2.isSeedVisible()) {
                functionContainer.setVisibility(View.GONE);
            }
        }
    }
}

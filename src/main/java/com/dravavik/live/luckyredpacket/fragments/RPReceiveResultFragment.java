/*
 * Shows the result of claiming a red packet: it parses the packet's JSON message from the fragment
 * arguments, fetches the packet's receive history page by page, fills the header and a summary
 * line, and appends each page's records to the list. The list's load-more callback re-enters
 * getData. The shared fields curPag and isLoading keep requests one at a time and move on by one
 * page only after a full page arrives. The fragment is registered on EventBus from onCreate to
 * onDestroy, so a successful WxAuthEvent can close the share dialog that showToFriend opened. That
 * dialog shows a bitmap of the scroll view, drawn once and then cached.
 */
package com.dravavik.live.luckyredpacket.fragments;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;

import com.cydezo.biz.core.base.dialog.WxShareDialog;
import com.cydezo.biz.core.base.fragment.BaseFragment;
import com.cydezo.biz.core.model2.WxAuthEvent;
import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.biz.strategy.view.WxShareView;
import com.cydezo.lib.image.ImageLoader;
import com.cydezo.lib.util.StringUtils;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.JsonUtil;
import com.cydezo.lib.widget.PreLoadMoreRecyclerView;
import com.dravavik.live.luckyredpacket.R;
import com.dravavik.live.luckyredpacket.adapters.RPReceiveResultAdapter;
import com.dravavik.live.luckyredpacket.api.ApiServiceSY;
import com.dravavik.live.luckyredpacket.beans.RPRevecieHistory;
import com.dravavik.live.mintv.model.RPMessageInfo;

import account.UserInfoCache;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;

/**
 * isLiveRoom(boolean) must be called before the view is created, because initView reads the flag
 * only once.
 */
public class RPReceiveResultFragment extends BaseFragment {
    private View rootView;
    private PreLoadMoreRecyclerView listResultView;
    private RPReceiveResultAdapter listResAdapter;
    /**
     * Page number sent to the history API. It starts at 1, is reset in onCreateView, and only
     * moves forward after a full page arrives.
     */
    private int curPag = 1;
    /**
     * A response holding at least this many records is taken to mean that more pages may follow.
     */
    private int perPage = 20;

    private View loadingContianterView;
    private ProgressBar loadingView;

    private ImageView avatarView;
    private TextView titleView;
    private TextView noticeView;
    private TextView recCoinCountView;
    private LinearLayout coinCountBlock;
    private TextView cashNoticeView;
    private LinearLayout exclusiveNoticeView;
    private TextView previewResultView;
    private ScrollView scrollView;
    private WxShareView wxShareView;
    /**
     * Snapshot cached by getShareBitmap. Once it is created it is reused for the life of the
     * fragment.
     */
    private Bitmap bitmap;
    private WxShareDialog wxShareDialog;


    private String rpId;
    private String sMessageInfo;
    private RPMessageInfo messageInfo;
    /**
     * Not null only while a share started from this screen is pending. onEvent uses it to decide
     * whether to close the dialog, and then clears it.
     */
    private RPMessageInfo shareMsgInfo;

    public static final String S_RP_MESSAGE_INFO = "s_rp_message_info";

    /**
     * Stores the raw JSON string only. It is parsed later in initData, so bad JSON surfaces there
     * and not here.
     */
    public static RPReceiveResultFragment getInstance(String data) {
        Bundle bundle = new Bundle();
        bundle.putString(S_RP_MESSAGE_INFO, data);
        RPReceiveResultFragment fragment = new RPReceiveResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            sMessageInfo = getArguments().getString(S_RP_MESSAGE_INFO);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_red_packet_result, container,false);
        // A recreated view gets a new, empty adapter, so paging must start again from page 1.
        curPag = 1;
        initView();
        initData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // dismissAllowingStateLoss is used because by onDestroy the fragment state may already be
        // saved, and a plain dismiss could then throw.
        if(wxShareDialog!=null&&wxShareDialog.isVisible()) {
            wxShareDialog.dismissAllowingStateLoss();
        }
        if(loadingView != null) {
            if(loadingView.getAnimation() != null) {
                loadingView.getAnimation().cancel();
            }
        }
    }

    private boolean isLiveRoom;

    /**
     * Chooses between the two header layouts in initView. It has no effect if set after
     * onCreateView.
     */
    public void isLiveRoom(boolean isLiveRoom) {
        this.isLiveRoom = isLiveRoom;
    }

    private void initView() {
        loadingContianterView = rootView.findViewById(R.id.ll_loading_container);
        loadingView = rootView.findViewById(R.id.progressBar);

        ImageView backImageView = rootView.findViewById(R.id.iv_back);
        Toolbar.LayoutParams layoutParams = (Toolbar.LayoutParams) backImageView.getLayoutParams();
        // In a live room the back button gets a 15dp top margin and the header 60dp padding;
        // otherwise they get 45dp and 80dp.
        if (isLiveRoom) {
            layoutParams.topMargin = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(15f);
            rootView.findViewById(R.id.head).setPadding(0, com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(60f), 0, 0);
        } else {
            layoutParams.topMargin = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(45f);
            rootView.findViewById(R.id.head).setPadding(0, com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(80f), 0, 0);
        }
        backImageView.setLayoutParams(layoutParams);

        rootView.findViewById(R.id.iv_back).setOnClickListener(v->{
            if (mListener != null) {
                mListener.onBackClick();
            }
        });
        listResultView = rootView.findViewById(R.id.list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        listResultView.setLayoutManager(mLayoutManager);
        listResAdapter = new RPReceiveResultAdapter();
        listResultView.setAdapter(listResAdapter);

        // Each load-more callback calls getData, which does nothing while a request is in flight
        // or when the packet id is blank.
        listResultView.setOnLoadMoreListener((recyclerView) -> getData());

        avatarView = rootView.findViewById(R.id.avator);
        titleView =  rootView.findViewById(R.id.title);
        noticeView =  rootView.findViewById(R.id.notice);
        coinCountBlock = rootView.findViewById(R.id.recevie_count_block);
        cashNoticeView = rootView.findViewById(R.id.cash_notice);
        recCoinCountView =  rootView.findViewById(R.id.receive_count);
        exclusiveNoticeView = rootView.findViewById(R.id.exclusive_notice);
        previewResultView =  rootView.findViewById(R.id.tv_preview_result);
        scrollView = rootView.findViewById(R.id.scroll_view);
        wxShareView = rootView.findViewById(R.id.ws_share_view);


        cashNoticeView.setOnClickListener((v)->{
            ARouter.getInstance().build("/h5/common/webview").withString("title","零钱提现")
                    .withBoolean("show_tool_bar", true)
                    .withString("web", UrlUtils.appendUserDefaults(com.cydezo.biz.strategy.StrategyUrls.ActivityUrls.COIN_THREAD_URL))
                    .withBoolean("shareable", false).navigation();
        });

        exclusiveNoticeView.setOnClickListener((v)->{
            // Marks a share as pending. showToFriend clears the mark again if it cannot show the
            // dialog.
            shareMsgInfo = messageInfo;
            showToFriend();
        });

    }

    /**
     * Builds the dialog once, around the cached snapshot. It gives up and clears the pending mark
     * if there is no bitmap or the dialog is already visible. It shows the dialog only while the
     * activity is alive and the dialog is not already added.
     */
    private void showToFriend() {
        if (wxShareDialog == null) {
            Bitmap shareBitmap = getShareBitmap();
            if (shareBitmap == null) {
                shareMsgInfo = null;
                return;
            }
            wxShareDialog = new WxShareDialog();
            wxShareDialog.setShareBitmap(shareBitmap);
        }

        if (wxShareDialog.isVisible()) {
            shareMsgInfo = null;
            return;
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (!wxShareDialog.isAdded())
                wxShareDialog.show(getChildFragmentManager(), "WxShareDialog");
        }
    }

    /**
     * Runs on the main thread. A successful auth closes the dialog only when a share from this
     * screen is pending. The pending mark is cleared on success and on failure.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WxAuthEvent event) {
        if (event.success) {
            if (shareMsgInfo != null && wxShareDialog != null)
                wxShareDialog.dismissAllowingStateLoss();
        }
        shareMsgInfo = null;
    }

    /**
     * Binds the current user id (0 if none) and a download URL into the share view, then draws the
     * whole scroll content onto a white ARGB_8888 bitmap. If creating the bitmap throws, for
     * example on zero width or height, the exception is swallowed and null is returned, which
     * showToFriend treats as a cancel.
     */
    private Bitmap getShareBitmap() {
        if (bitmap == null) {
            try {
                wxShareView.bindShareContent(UserInfoCache.getUidOrZero() + "", UrlUtils.appendDeviceParams(getContext(), com.cydezo.biz.strategy.StrategyUrls.ActivityUrls.NEW_DOWNLOAD_URL, "android"));

                bitmap = null;
                int h = 0;
                // The children's heights are summed so the bitmap covers the full scrolled content
                // and not just the visible area. For example, a 1080px-wide view with one 2400px
                // child gives a 1080x2400 bitmap.
                for (int i = 0; i < scrollView.getChildCount(); i++) {
                    h += scrollView.getChildAt(i).getHeight();
                }
                bitmap = Bitmap.createBitmap(scrollView.getWidth(), h,Bitmap.Config.ARGB_8888);
                final Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.WHITE);
                scrollView.draw(canvas);
            } catch (Exception e) {}
        }
        return bitmap;
    }

    private void initData() {
        try {
            // If parsing fails, messageInfo and rpId stay null, so getData sends no request and
            // the header is not filled.
            messageInfo = JsonUtil.fromJson(sMessageInfo, RPMessageInfo.class);
            rpId = messageInfo.id;
        }catch (Exception e){

        }

        getData();
    }

    /**
     * Runs for every page. The header and summary are set again each time, while the list keeps
     * growing through addData.
     */
    private void dealResultData(RPRevecieHistory resultData) {
        if (resultData == null || listResAdapter == null) {
            return;
        }

        if (messageInfo != null) {
            if (messageInfo.from != null) {
                ImageLoader.loadWithPlaceholder2(this, messageInfo.from.avatar, R.drawable.img_default_avatar, avatarView);
            }
            titleView.setText(StringUtils.isBlank(messageInfo.category) ? "神秘奖励红包" : messageInfo.category);
            noticeView.setText(StringUtils.isBlank(messageInfo.name) ? "恭喜发财，大吉大利" : messageInfo.name);
        }

        // Status 1 shows the user's own coin amount and the cash-out link. Every other status
        // hides both and shows the exclusive-notice block, whose click starts a share.
        if (resultData.status == 1) {
            if (resultData.me != null) {
                recCoinCountView.setText(String.valueOf(resultData.me.coin));
            }
            coinCountBlock.setVisibility(View.VISIBLE);
            cashNoticeView.setVisibility(View.VISIBLE);
            exclusiveNoticeView.setVisibility(View.GONE);
        } else {
            coinCountBlock.setVisibility(View.GONE);
            cashNoticeView.setVisibility(View.GONE);
            exclusiveNoticeView.setVisibility(View.VISIBLE);
        }

        // The summary line is written only when the statistics and both their coin and num parts
        // are present. Otherwise it keeps whatever text it had.
        if (resultData.statis != null && resultData.statis.coin != null && resultData.statis.num != null) {
            if (resultData.status == -1) {
                StringBuilder sb;

                // The duration is the ended_at minus started_at difference divided by 1000, and
                // falls back to 360 seconds when it is missing or not positive. For example, 45000
                // gives 45 and the seconds wording. 90000 gives 90 seconds, which integer division
                // turns into 1 minute. The fallback shows 6 minutes.
                long during = 360L;
                if (resultData.statis.duration != null) {
                   during = resultData.statis.duration.ended_at - resultData.statis.duration.started_at;
                   during = during / 1000;
                   if (during <= 0L) {
                       // 防止无效时间
                       during = 360L;
                   }
                }

                if (during < 60) {
                    sb = new StringBuilder("%d个红包共%d金币，%d秒钟抢完");
                } else {
                    sb = new StringBuilder("%d个红包共%d金币，%d分钟抢完");
                    during = during / 60;
                }

                previewResultView.setText(String.format(sb.toString(),
                        resultData.statis.num.total,
                        resultData.statis.coin.total,
                        during));
            } else if (resultData.status == -3) {
                // Status -3 uses the expired wording and fills left/total first for the count,
                // then for the coins.
                previewResultView.setText(String.format("该红包已过期。已领取%d/%d个，共%d/%d金币",
                        resultData.statis.num.left,
                        resultData.statis.num.total,
                        resultData.statis.coin.left,
                        resultData.statis.coin.total));
            } else {
                previewResultView.setText(String.format("已领取%d/%d个，共%d/%d金币",
                        resultData.statis.num.left,
                        resultData.statis.num.total,
                        resultData.statis.coin.left,
                        resultData.statis.coin.total));
            }
        }

        // Records are appended, so pages accumulate. An empty or missing list adds nothing.
        if (resultData.list != null && resultData.list.size() != 0) {
            listResAdapter.addData(resultData.list);
        }
    }

    private void getData() {
        if(StringUtils.isBlank(rpId)) return;
        if (isLoading) return;
        isLoading = true;

        ApiFactory.create(ApiServiceSY.class)
                .getLuckyRedPacktReceiveHistory(rpId, curPag)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GeneralResponse<RPRevecieHistory>>() {
                    @Override
                    public void onSuccess(@NonNull GeneralResponse<RPRevecieHistory> resultData) {
                        if (resultData != null && resultData.data != null) {
                            dealResultData(resultData.data);
                            // With perPage 20, a page of 20 records moves curPag on to the next
                            // page and re-enables load-more. A page of 7 records, or none, turns
                            // load-more off. A response without data changes neither the page nor
                            // the flag.
                            if (resultData.data.list != null && perPage <= resultData.data.list.size()) {
                                curPag++;
                                if (listResultView != null) {
                                    listResultView.setNoMoreData(false);
                                }
                            } else {
                                if (listResultView != null) {
                                    listResultView.setNoMoreData(true);
                                }
                            }
                        }
                        // isLoading is cleared in both callbacks so that the next load-more can
                        // send a request.
                        isLoading = false;
                        hideLoading();
                    }

                    @Override
                    public void onFail(Throwable e) {
                        super.onFail(e);
                        isLoading = false;
                        // The toast shows the throwable's message text. The page number stays the
                        // same, so the next load-more asks for the same page again.
                        ToastUtil.show(e.getMessage());
                        hideLoading();
                    }
                });
    }

    private boolean isLoading;

    /**
     * Hides the first-load overlay. Later pages call it again with no visible effect.
     */
    private void hideLoading() {
        if(loadingContianterView!=null){
            loadingContianterView.setVisibility(View.GONE);
        }
    }

    public void setOnTopClickListener(OnTopClickListener listener) {
        mListener = listener;
    }

    private OnTopClickListener mListener;

    public interface OnTopClickListener {
        void onBackClick();
    }

}

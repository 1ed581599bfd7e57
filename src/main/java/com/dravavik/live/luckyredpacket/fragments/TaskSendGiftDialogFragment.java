/*
 * Shows the coins the user just received, with their nickname and avatar, and offers one
 * coin-priced gift to send next. newInstance packs the coin amount, room and category into the
 * arguments, and initView reads them back when the view is built. initView then picks the first
 * gold-coin gift that is visible for that room and category, and shows its price and icon. Tapping
 * submit hands that gift, or null if none was found, to a listener the host registers through
 * setTaskClickListener.
 */
package com.dravavik.live.luckyredpacket.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cydezo.biz.spannable.Spannable;
import com.cydezo.biz.strategy.config.GiftConfigManager;
import com.cydezo.lib.image.ImageLoader;
import com.dravavik.live.luckyredpacket.R;

import de.hdodenhof.circleimageview.CircleImageView;

import account.UserInfoCache;

import java.util.List;

import la.shanggou.live.models.GiftConfig;

/**
 * 展示领取的金币数，并提供送出金币礼物的入口
 */
public class TaskSendGiftDialogFragment extends BaseRedPacketDialogFragment {
    /**
     * Bundle keys shared by newInstance and initView; changing one side alone makes initView read
     * defaults.
     */
    private static final String ARGUMENTS_TASK_COIN_NUM = "coinNum";
    private static final String ARGUMENTS_TASK_ROOM_ID = "roomId";
    private static final String ARGUMENTS_TASK_CATEGORY_ID = "categoryId";

    private ImageView ivTaskClose;
    private CircleImageView ivHeader;
    private TextView tvName, tvGoldNumber, tvGiftNumber, tvGiftSubmit;
    private ImageView ivGiftImage;

    private String coinNum;

    private GiftConfig mGiftConfig;
    private List<GiftConfig> mGiftConfigList;

    /**
     * categoryId is boxed but stored with putInt, so it is unboxed here and must not be null, or a
     * NullPointerException is thrown.
     */
    public static TaskSendGiftDialogFragment newInstance(String coinNum, int roomId, Integer categoryId) {
        TaskSendGiftDialogFragment fragment = new TaskSendGiftDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENTS_TASK_COIN_NUM, coinNum);
        bundle.putInt(ARGUMENTS_TASK_ROOM_ID, roomId);
        bundle.putInt(ARGUMENTS_TASK_CATEGORY_ID, categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private int roomId;
    private int categoryId;

    @Override
    protected int getLayoutId() {
        return R.layout.module_luckyredpacket_fragment_type_receive;
    }

    @Override
    protected void initView(@NonNull View view) {
        ivTaskClose = view.findViewById(R.id.iv_task_close);
        ivHeader = view.findViewById(R.id.iv_header);
        tvName = view.findViewById(R.id.tv_name);
        tvGoldNumber = view.findViewById(R.id.tv_gold_number);
        ivGiftImage = view.findViewById(R.id.iv_gift_image);
        tvGiftNumber = view.findViewById(R.id.tv_gift_number);
        tvGiftSubmit = view.findViewById(R.id.tv_gift_submit);

        // The avatar is loaded only when a current user is cached; otherwise the image view keeps
        // whatever the layout gives it.
        tvName.setText(UserInfoCache.getNickname());
        if (UserInfoCache.getCurrentUser() != null) {
            ImageLoader.loadWithPlaceholder(UserInfoCache.getCurrentUser().getMediumPortraitUri(),
                    R.drawable.img_default_avatar, ivHeader);
        }

        ivTaskClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        // Without arguments nothing below runs: the coin amount, gift price and icon stay unset
        // and the submit button gets no click listener.
        if (getArguments() != null) {
            // A missing key yields an empty string, so the coin label is blank rather than null.
            coinNum = getArguments().getString(ARGUMENTS_TASK_COIN_NUM, "");
            roomId = getArguments().getInt(ARGUMENTS_TASK_ROOM_ID);
            categoryId = getArguments().getInt(ARGUMENTS_TASK_CATEGORY_ID);

            mGiftConfigList = GiftConfigManager.getInstance().getVisibleGifts(roomId, categoryId);
            tvGoldNumber.setText(coinNum);
            // Only the first gold-coin gift in list order is kept; if none matches, mGiftConfig
            // stays null.
            for (GiftConfig giftConfig : mGiftConfigList) {
                if (giftConfig.isGoldCoinGift()) {
                    mGiftConfig = giftConfig;
                    break;
                }
            }

            Spannable.Builder builder = new Spannable.Builder(getActivity());
            if (mGiftConfig != null) {
                // Price is diamond times 1000, shown in gold colour; for example diamond 2 shows
                // "2000" followed by 金币.
                builder.appendColoredText(mGiftConfig.diamond * 1000 + "", Color.parseColor("#FFC600"));
            }
            // The unit is appended even without a gift, so the label then reads only 金币.
            builder.appendText("金币");
            if (mGiftConfig != null) {
                ImageLoader.load(mGiftConfig.getAppIconSmall(), ivGiftImage);
            }
            tvGiftNumber.setText(builder.build());

            tvGiftSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it can be set after the view is
                    // built; it may receive a null gift.
                    if (mTaskClickListener != null) {
                        mTaskClickListener.enterClick(mGiftConfig);
                    }
                }
            });
        }
    }


    // 任务点击事件
    private TaskClickListener mTaskClickListener;

    public interface TaskClickListener {
        void enterClick(GiftConfig giftConfig);
    }

    public void setTaskClickListener(TaskClickListener taskClickListener) {
        mTaskClickListener = taskClickListener;
    }

}

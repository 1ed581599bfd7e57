/*
 * Shows a first-recharge reward page with a reward icon loaded from a URL and, when the room has a
 * fans-medal config, the honor name drawn as a medal tag. onCreate reads the room id, honor name
 * and honor URL from the arguments. onCreateView binds the two views, and onViewCreated, which
 * runs after both, fills them in.
 */
package com.cydezo.biz.recharge.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.live.R;
import com.cydezo.biz.spannable.FansMedalConfigManager;
import com.cydezo.biz.spannable.Spannable;
import com.cydezo.biz.spannable.span.FansMedalSpan;
import com.cydezo.lib.image.ImageLoader;
import com.cydezo.lib.util.DimenUtil;
import com.dravavik.live.mintv.model.FansMedalBean;

public class FirstRechargeOneFragment extends Fragment {

    private int roomId;
    private String honorName;
    private String honorUrl;
    ImageView iconView;
    TextView titleView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A missing key gives room 1 and empty strings. With no arguments bundle at all, the
            // fields stay 0 and null, and a null honorName also skips the medal below.
            roomId = args.getInt("room_id", 1);
            honorName = args.getString("honor_name", "");
            honorUrl = args.getString("honor_url", "");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.biz_recharge_first_fragment_one, container, false);
        iconView = view.findViewById(R.id.iv_firstcharge);
        titleView = view.findViewById(R.id.tv_firstcharge);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageLoader.loadWithPlaceholder(honorUrl, R.drawable.ic_mengxin_vertical, iconView);
        // The medal config is looked up for this room with a second argument of 1. A null result
        // leaves the title text as the layout defines it.
        FansMedalBean model = FansMedalConfigManager.getInstance().getMedal(roomId, 1);
        if (model != null && !TextUtils.isEmpty(honorName)) {
            Spannable.Builder builder = new Spannable.Builder(getContext());
            // The pay-success dialog makes the same constructor call but passes 12, 8 and 12 in
            // these three slots; both pass 25 dp. A plain space is appended after the tag.
            FansMedalSpan titlespan = new FansMedalSpan(BaseApplication.getContext(), honorName, 1, false, titleView, 10, 6, (float) 10, DimenUtil.dp2px(25.0F), model);
            builder.appendTagSpan(titlespan);
            builder.appendText(" ");
            titleView.setText(builder.build());
        }
    }
}

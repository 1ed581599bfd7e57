/*
 * A list-row view for one anchor contact. It inflates its own layout and sends taps on the row,
 * the avatar and the chat button to one optional listener. updateData fills the avatar and a name
 * line from a LiveInfo.
 */
package com.netease.nim.uikit.session.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.contact.core.item.LiveInfo;
import com.cydezo.biz.spannable.Spannable;
import com.cydezo.biz.spannable.span.LevelBadgeSpan;
import com.cydezo.biz.widget.verify.VerifyImageView;
import com.cydezo.lib.image.TujiImage;
import com.cydezo.module.nim.R;

public class P2pAnchorContactView extends RelativeLayout {

    private ImageView avatorView;
    private VerifyImageView verifyView;
    private TextView msgView;
    private TextView chatBtView;
    private TextView descView;
    /**
     * This stays null until setOnChatToAnchorListener is called. Every click handler checks it, so
     * taps made before then do nothing.
     */
    private OnChatToAnchorListener mListener;


    public P2pAnchorContactView(Context context) {
        this(context, null);
    }

    public P2pAnchorContactView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout to this view and returns this, so
        // view here is the whole row.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.nim_contact_anchor__item, this);
        avatorView = view.findViewById(R.id.img_head);
        verifyView = view.findViewById(R.id.verify_image);
        descView = view.findViewById(R.id.tv_desc);
        msgView = view.findViewById(R.id.tv_message);
        chatBtView = view.findViewById(R.id.chat_anchor_bt);
        // Taps on the avatar and the chat button go to their own listeners below, not to
        // onItemClick.
        view.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemClick();
            }
        });
        avatorView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onAvatorClick();
            }
        });
        chatBtView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onChatClick();
            }
        });
    }

    public void setOnChatToAnchorListener(OnChatToAnchorListener listener) {
        this.mListener = listener;
    }

    public void updateData(LiveInfo info) {
        // A null info leaves whatever the view showed before.
        if (info == null) {
            return;
        }
        TujiImage.loadWithPlaceholder2(getContext(), info.avator, R.drawable.img_default_avatar, avatorView);

        Spannable.Builder builder = new Spannable.Builder(getContext());

        // Only gender 0 picks the female icon; any other value shows the male icon.
        Drawable  female = info.gender == 0 ? getResources().getDrawable(R.drawable.ic_profile_female) : getResources().getDrawable(R.drawable.ic_profile_male);

        // For nickname "Amy" the line reads "Amy ", the gender icon, a space, then the level badge
        // built from info.level.
        CharSequence charSequence = builder.appendText(info.nickname + " ")
                .appendDrawable(female)
                .appendText(" ")
                .appendLevelSpan(new LevelBadgeSpan(getContext(), info.level, descView))
                .build();

        descView.setText(charSequence);
        // This text is fixed and is the same for every anchor.
        msgView.setText("喜欢主播，那就私聊TA");
    }

    public interface OnChatToAnchorListener {
        void onItemClick();
        void onChatClick();
        void onAvatorClick();
    }

}

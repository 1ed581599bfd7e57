/*
 * Builds a red-packet dialog where the user types a bullet-comment line and sends it through a
 * listener. newInstance stores the display strings in the fragment arguments. initView binds the
 * views, fills them from those arguments and wires the buttons. The enter button passes the typed
 * text to the DanmuClickListener given through setDanmuClickListener, and only when that text is
 * non-blank.
 */
package com.dravavik.live.luckyredpacket.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cydezo.lib.image.TujiImage;
import com.cydezo.lib.util.StringUtils;
import com.cydezo.lib.util.ToastUtil;
import com.dravavik.live.luckyredpacket.R;

public class DanmuRedPacketDialogFragment extends BaseRedPacketDialogFragment {

    /**
     * Bundle keys that are written by newInstance and read back by initView, so the two sides must
     * use the same constant.
     */
    private static final String ARGUMENTS_PACKET_ID = "pakage_id";
    private static final String ARGUMENTS_PACKET_AVATAR = "pakage_acatar";
    private static final String ARGUMENTS_PACKET_TILE = "pakage_title";
    private static final String ARGUMENTS_PACKET_DEC = "pakage_dex";
    private static final String ARGUMENTS_PACKET_EDIT_TIP = "pakage_edit_tip";
    private static final String ARGUMENTS_PACKET_TIP = "pakage_tip";
    private int mPacketID = -1;

    private ImageView mClose;
    private DanmuClickListener mDanmuClickListener;
    private Button mEnterBtn;
    private EditText mEdit;
    private TextView mEnterTip;
    private ImageView mAvatar;
    private TextView mTitle;
    private TextView mDec;
    private RelativeLayout mRootView;

    /**
     * The values go into the arguments Bundle rather than into fields, so they survive when
     * Android re-creates the fragment. The id is stored, but initView reads only the other five
     * keys.
     */
    public static DanmuRedPacketDialogFragment newInstance(
            String id, String avatar, String title, String dec, String editTip, String tip) {
        DanmuRedPacketDialogFragment f = new DanmuRedPacketDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARGUMENTS_PACKET_ID, id);
        args.putString(ARGUMENTS_PACKET_AVATAR, avatar);
        args.putString(ARGUMENTS_PACKET_TILE, title);
        args.putString(ARGUMENTS_PACKET_DEC, dec);
        args.putString(ARGUMENTS_PACKET_EDIT_TIP, editTip);
        args.putString(ARGUMENTS_PACKET_TIP, tip);
        f.setArguments(args);
        return f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_luckyredpacket_fragment_type_danmu;
    }

    @Override
    protected void initView(@NonNull View view) {
        mRootView = view.findViewById(R.id.main_rl);
        mAvatar = view.findViewById(R.id.iv_avatar);
        mTitle = view.findViewById(R.id.tv_title);
        mDec = view.findViewById(R.id.tv_dec);
        mEnterBtn = view.findViewById(R.id.btn_enter);
        // The lambda reads mEdit only when clicked. It is safe that mEdit is assigned a few lines
        // later, because clicks can only arrive after initView has finished.
        mEnterBtn.setOnClickListener(v -> {
            // A blank entry only shows a toast. The listener is called below only with non-blank
            // text.
            if (StringUtils.isBlank(mEdit.getText().toString())) {
                ToastUtil.show("输入信息为空!");
                return;
            }
            // With no listener set, a non-blank entry is simply dropped. The text is passed
            // untrimmed: "  hi " arrives with its spaces.
            if (mDanmuClickListener != null) {
                mDanmuClickListener.enterClick(mEdit.getText().toString());
            }
        });
        mEdit = view.findViewById(R.id.edt_danmu);
        mEnterTip = view.findViewById(R.id.tv_tip);

        mClose = view.findViewById(R.id.iv_close);
        mClose.setOnClickListener(v -> {
            getDialog().dismiss();
        });

        // Bundle.getString(key, "") also returns "" when newInstance was given a null. A null
        // avatar, title or tip therefore shows as empty text rather than failing.
        if (getArguments() != null) {
            String ac = getArguments().getString(ARGUMENTS_PACKET_AVATAR, "");
            TujiImage.loadWithPlaceholder2(getContext(), ac, R.mipmap.module_luckyredpacket_lucky_avatar_default, mAvatar);

            String t = getArguments().getString(ARGUMENTS_PACKET_TILE, "");
            mTitle.setText(t);
            String des = getArguments().getString(ARGUMENTS_PACKET_DEC, "");
            mDec.setText(des);
            String editTip = getArguments().getString(ARGUMENTS_PACKET_EDIT_TIP, "");
            // A blank hint such as "   " clears the field instead of prefilling spaces. Prefilled
            // spaces would otherwise be rejected later by the blank check.
            mEdit.setText(StringUtils.isBlank(editTip) ? "" : editTip);
            String eTip = getArguments().getString(ARGUMENTS_PACKET_TIP, "");
            mEnterTip.setText(eTip);
        }
    }

    public void setDanmuClickListener(DanmuClickListener danmuClickListener) {
        mDanmuClickListener = danmuClickListener;
    }

    /**
     * Extends the shared red-packet listener with a callback that receives the raw entered text.
     */
    public interface DanmuClickListener extends RedPacketClickListener {
        void enterClick(String content);
    }
}

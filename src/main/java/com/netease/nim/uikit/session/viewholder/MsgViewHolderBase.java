/*
 * Builds and fills one chat row. getView inflates the common frame and puts the subclass's content
 * layout into it. bind then places the row on the sender's side, loads the sender's avatar and
 * lets the subclass fill in the content. getView must run before bind, since bind uses the views
 * it finds; a subclass supplies its layout, finds its views in inflateContentView and fills them
 * in bindContentView from the message field.
 */
package com.netease.nim.uikit.session.viewholder;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cydezo.lib.image.ImageLoader;
import com.cydezo.module.nim.R;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

/**
 * One message of the chat list: the item frame (avatars left and right, the content between) and
 * the content of the message kind (getContentResId, inflateContentView, bindContentView).
 */
public abstract class MsgViewHolderBase {

    protected Context context;
    /** The whole item. */
    protected View view;
    protected IMMessage message;
    /** Holds the content layout of the message kind. */
    protected FrameLayout contentContainer;

    private LinearLayout bodyView;
    private ImageView avatarLeft;
    private ImageView avatarRight;

    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    protected boolean isShowHeadImage() {
        return true;
    }

    protected void onItemClick() {
    }

    /** Builds the item view once. */
    public View getView(LayoutInflater inflater, ViewGroup parent) {
        context = parent.getContext();
        view = inflater.inflate(R.layout.nim_message_item, parent, false);
        bodyView = view.findViewById(R.id.message_item_body);
        avatarLeft = view.findViewById(R.id.message_item_portrait_left);
        avatarRight = view.findViewById(R.id.message_item_portrait_right);
        contentContainer = view.findViewById(R.id.message_item_content);
        // Attached straight into the content frame, so inflateContentView can find the content's
        // views through findView.
        inflater.inflate(getContentResId(), contentContainer, true);
        inflateContentView();
        // Only taps on the content, not on the avatars, reach onItemClick.
        contentContainer.setOnClickListener(v -> onItemClick());
        return view;
    }

    public void bind(IMMessage message) {
        this.message = message;
        // A message with no sender account counts as the other party's.
        boolean mine = message.getFromAccount() != null && message.getFromAccount().equals(NIMClient.getAccount());
        bodyView.setGravity(mine ? Gravity.END : Gravity.START);
        // Rows are reused, so both avatars are set on every bind; only the sender's side shows
        // one.
        avatarLeft.setVisibility(isShowHeadImage() && !mine ? View.VISIBLE : View.GONE);
        avatarRight.setVisibility(isShowHeadImage() && mine ? View.VISIBLE : View.GONE);
        if (isShowHeadImage()) {
            UserInfo info = NimUIKit.getUserInfoProvider().getUserInfo(message.getFromAccount());
            // With no user info, the placeholder picture is shown.
            ImageLoader.loadWithPlaceholder(info == null ? null : info.getAvatar(), R.drawable.img_default_avatar, mine ? avatarRight : avatarLeft);
        }
        // Called last, after message is set, so the subclass reads the current message.
        bindContentView();
    }

    protected <T extends View> T findView(int id) {
        return view.findViewById(id);
    }

    protected View findViewById(int id) {
        return view.findViewById(id);
    }
}

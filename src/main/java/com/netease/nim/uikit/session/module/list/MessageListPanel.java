/*
 * Shows the messages of one session in a RecyclerView. History is queried from the SDK when the
 * panel is built and again on reload, and each reply goes to the front of the list; messages sent
 * or received afterwards are appended. Each message maps to a row kind from its custom attachment
 * type, and each kind has its own MsgViewHolderBase subclass, which the adapter wraps in a
 * RecyclerView holder. A generation counter drops history replies that belong to an earlier load.
 */
package com.netease.nim.uikit.session.module.list;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydezo.module.nim.R;
import com.netease.nim.uikit.app.CustomAttachment;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderOffcial;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderSkillOrder;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderStarGift;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderText;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The message list of a chat: the kept history of the session, then what is sent and received while
 * the chat is open.
 */
public class MessageListPanel {

    /**
     * Each history load asks for at most this many messages, from offset 0.
     */
    private static final int LOAD_LIMIT = 50;

    /**
     * View types of the adapter; typeOf maps messages to them and onCreateViewHolder maps them
     * back to a holder class.
     */
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_OFFCIAL = 1;
    private static final int TYPE_SKILL_ORDER = 2;
    private static final int TYPE_STAR_GIFT = 3;

    private Container container;
    private final View rootView;
    private final RecyclerView messageListView;
    private final List<IMMessage> items = new ArrayList<>();
    private final MsgAdapter adapter = new MsgAdapter();
    /**
     * Counts history loads; a reply is used only while its load is still the latest.
     */
    private int loadGeneration;

    public MessageListPanel(Container container, View rootView, boolean recordOnly, boolean remote) {
        this.container = container;
        this.rootView = rootView;
        messageListView = rootView.findViewById(R.id.messageListView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(rootView.getContext());
        // Stacking from the end keeps a short conversation at the bottom, next to the input bar.
        layoutManager.setStackFromEnd(true);
        messageListView.setLayoutManager(layoutManager);
        messageListView.setAdapter(adapter);
        messageListView.setOnTouchListener((v, event) -> {
            // Any touch on the list asks the page to close the input panel; returning false leaves
            // the touch to the list, so it still scrolls.
            container.proxy.shouldCollapseInputPanel();
            return false;
        });
        loadHistory();
    }

    /** Another session (or the same one again) in this panel. */
    public void reload(Container container, IMMessage anchor) {
        this.container = container;
        // The old session's rows are dropped before the new history is asked for, so the two never
        // mix on screen.
        items.clear();
        adapter.notifyDataSetChanged();
        loadHistory();
    }

    private void loadHistory() {
        // Example: the constructor's load is generation 1 and a reload makes it 2; if the first
        // reply then arrives late, it sees 1 != 2 and is dropped.
        final int generation = ++loadGeneration;
        NIMClient.getService(MsgService.class)
                .queryMessageList(container.account, container.sessionType, 0, LOAD_LIMIT)
                .setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> result) {
                        if (result != null && generation == loadGeneration) {
                            // Inserted at the front because messages sent or received while the
                            // query ran have already been appended.
                            items.addAll(0, result);
                            adapter.notifyDataSetChanged();
                            scrollToBottom();
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                    }

                    @Override
                    public void onException(Throwable exception) {
                    }
                });
    }

    public void setChattingBackground(String uriString, int color) {
        // The picture from the uri wins; the colour is used when there is no uri, or when it
        // cannot be opened or does not decode.
        if (!TextUtils.isEmpty(uriString)) {
            try (InputStream in = rootView.getContext().getContentResolver().openInputStream(Uri.parse(uriString))) {
                Drawable drawable = Drawable.createFromStream(in, null);
                if (drawable != null) {
                    messageListView.setBackground(drawable);
                    return;
                }
            } catch (Exception ignored) {
                // the colour then
            }
        }
        // Zero is taken to mean no colour, so the list keeps its current background.
        if (color != 0) {
            messageListView.setBackgroundColor(color);
        }
    }

    /** Messages received: those of this session join the list. */
    public void onIncomingMessage(List<IMMessage> messages) {
        boolean added = false;
        for (IMMessage message : messages) {
            // Only messages whose session id and type match this chat are kept; the rest of the
            // batch belongs to other chats.
            if (TextUtils.equals(message.getSessionId(), container.account) && message.getSessionType() == container.sessionType) {
                items.add(message);
                added = true;
            }
        }
        // The list is refreshed and scrolled once for the whole batch, and not at all when no
        // message matched.
        if (added) {
            adapter.notifyDataSetChanged();
            scrollToBottom();
        }
    }

    public void onMsgSend(IMMessage message) {
        // Unlike onIncomingMessage, no session check is made; the message is added as given and
        // only its new last row is announced.
        items.add(message);
        adapter.notifyItemInserted(items.size() - 1);
        scrollToBottom();
    }

    public void scrollToBottom() {
        // On an empty list the position size() - 1 would be -1, so nothing is scrolled.
        if (!items.isEmpty()) {
            messageListView.scrollToPosition(items.size() - 1);
        }
    }

    public void refreshMessageList() {
        adapter.notifyDataSetChanged();
    }

    /** Read receipts change no row here: the list shows no read marks. */
    public void receiveReceipt() {
        adapter.notifyDataSetChanged();
    }

    public boolean onBackPressed() {
        return false;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    private static int typeOf(IMMessage message) {
        // Only custom messages with a CustomAttachment get a row of their own; text, picture and
        // every other message use the text row.
        if (message.getMsgType() == MsgTypeEnum.custom && message.getAttachment() instanceof CustomAttachment) {
            switch (((CustomAttachment) message.getAttachment()).getMsgType()) {
                case CustomAttachment.MSG_TYPE_OFFCIAL:
                // GIF emoji messages share the official-message row.
                case CustomAttachment.MSG_TYPE_GIF_EMOJI:
                    return TYPE_OFFCIAL;
                case CustomAttachment.MSG_TYPE_SKILL_ORDER:
                    return TYPE_SKILL_ORDER;
                case CustomAttachment.MSG_TYPE_GIFT_STAR:
                    return TYPE_STAR_GIFT;
                default:
                    return TYPE_TEXT;
            }
        }
        return TYPE_TEXT;
    }

    /**
     * MsgViewHolderBase is not a RecyclerView holder, so this wraps its view and keeps the object
     * for binding.
     */
    private static class MsgHolder extends RecyclerView.ViewHolder {
        final MsgViewHolderBase holder;

        MsgHolder(View itemView, MsgViewHolderBase holder) {
            super(itemView);
            this.holder = holder;
        }
    }

    private class MsgAdapter extends RecyclerView.Adapter<MsgHolder> {

        @Override
        public int getItemViewType(int position) {
            // The row kind comes from the message, so RecyclerView reuses a row only for messages
            // of the same kind.
            return typeOf(items.get(position));
        }

        @NonNull
        @Override
        public MsgHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            MsgViewHolderBase holder;
            switch (viewType) {
                case TYPE_OFFCIAL:
                    holder = new MsgViewHolderOffcial();
                    break;
                case TYPE_SKILL_ORDER:
                    holder = new MsgViewHolderSkillOrder();
                    break;
                case TYPE_STAR_GIFT:
                    holder = new MsgViewHolderStarGift();
                    break;
                default:
                    holder = new MsgViewHolderText();
                    break;
            }
            // Each holder object builds its item view once here; onBindViewHolder then only
            // rebinds it.
            return new MsgHolder(holder.getView(LayoutInflater.from(parent.getContext()), parent), holder);
        }

        @Override
        public void onBindViewHolder(@NonNull MsgHolder holder, int position) {
            holder.holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}

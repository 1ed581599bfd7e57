/*
 * Lists the IM SDK's recent contacts in a RecyclerView and reloads them whenever the page resumes,
 * a message arrives or all chats are marked read. Each reload replaces the items list, and the
 * adapter and empty view follow it. Row and anchor clicks go to an optional ContactClickListener.
 * When the fragment is created with a LiveInfo, a fixed anchor row above the list opens a chat
 * with that anchor through a stand-alone RecentContact. The message observer is registered when
 * the view is created and removed when it is destroyed.
 */
package com.netease.nim.uikit.recent;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydezo.lib.image.ImageLoader;
import com.cydezo.module.nim.R;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.contact.core.item.LiveInfo;
import com.netease.nim.uikit.session.widget.P2pAnchorContactView;
import com.netease.nim.uikit.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The recent chats, newest first: avatar, name, last message, time and unread count. In a live room
 * the anchor (liveInfo) is shown on top for a quick chat.
 */
public class RecentContactsFragment extends Fragment {

    private static final String ARG_LIVE_INFO = "live_info";

    /**
     * Set by the host page; with no listener, clicks do nothing.
     */
    public interface ContactClickListener {
        void onAvatarClick(RecentContact recentContact);

        void onItemClick(RecentContact recentContact);
    }

    /**
     * The adapter reads this list, which refresh clears and refills; notifyDataSetChanged must
     * follow each change.
     */
    private final List<RecentContact> items = new ArrayList<>();
    private final ContactAdapter adapter = new ContactAdapter();
    private ContactClickListener contactClickListener;
    private TextView emptyView;

    /**
     * Any incoming batch of messages triggers a full re-query instead of patching single rows.
     */
    private final Observer<List<IMMessage>> incomingObserver = messages -> refresh();

    /**
     * The LiveInfo goes into the arguments bundle; passing null gives a list without the anchor
     * row.
     */
    public static RecentContactsFragment newInstance(LiveInfo liveInfo) {
        RecentContactsFragment fragment = new RecentContactsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_LIVE_INFO, liveInfo);
        fragment.setArguments(args);
        return fragment;
    }

    public void setContactClickListener(ContactClickListener listener) {
        this.contactClickListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nim_recent_contacts, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView = view.findViewById(R.id.emptyBg);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        P2pAnchorContactView anchorView = view.findViewById(R.id.anchor_contact_view);
        // Arguments are null when the fragment was made without newInstance; the anchor row is
        // then hidden.
        LiveInfo liveInfo = getArguments() == null ? null : (LiveInfo) getArguments().getSerializable(ARG_LIVE_INFO);
        if (liveInfo != null) {
            anchorView.setVisibility(View.VISIBLE);
            anchorView.updateData(liveInfo);
            // The anchor's uid, as text, serves as the chat account id.
            RecentContact anchor = new AnchorContact(String.valueOf(liveInfo.uid));
            anchorView.setOnChatToAnchorListener(new P2pAnchorContactView.OnChatToAnchorListener() {
                @Override
                public void onItemClick() {
                    if (contactClickListener != null) {
                        contactClickListener.onItemClick(anchor);
                    }
                }

                @Override
                public void onChatClick() {
                    // The chat button acts like a tap on the row.
                    onItemClick();
                }

                @Override
                public void onAvatorClick() {
                    if (contactClickListener != null) {
                        contactClickListener.onAvatarClick(anchor);
                    }
                }
            });
        } else {
            anchorView.setVisibility(View.GONE);
        }
        // The observer is registered once per view. onDestroyView removes it, so refresh no longer
        // runs after the view is gone.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingObserver, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so counts changed while another page was open show up.
        refresh();
    }

    @Override
    public void onDestroyView() {
        // Removed before the superclass call, paired with the registration in onViewCreated.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingObserver, false);
        super.onDestroyView();
    }

    /**
     * Asynchronous query; the list updates only when onSuccess runs.
     */
    private void refresh() {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallback<List<RecentContact>>() {
            @Override
            public void onSuccess(List<RecentContact> result) {
                // Replaces instead of merging, so contacts removed elsewhere disappear. A null
                // result empties the list.
                items.clear();
                if (result != null) {
                    items.addAll(result);
                }
                adapter.notifyDataSetChanged();
                // The empty view may be null if a callback lands before onViewCreated has run.
                if (emptyView != null) {
                    emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }

            // On failure or exception the old list stays on screen unchanged.
            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }

    /** Marks every chat as read. */
    public void markAllReaded() {
        // Clears only the contacts currently loaded. Before the first successful refresh the list
        // is empty and nothing is cleared.
        MsgService service = NIMClient.getService(MsgService.class);
        for (RecentContact contact : items) {
            service.clearUnreadCount(contact.getContactId(), contact.getSessionType());
        }
        // Re-queries so the rows show their counts as zero.
        refresh();
    }

    private static class ContactHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView message;
        final TextView time;
        final TextView unread;

        ContactHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.img_head);
            name = itemView.findViewById(R.id.tv_nickname);
            message = itemView.findViewById(R.id.tv_message);
            time = itemView.findViewById(R.id.tv_date_time);
            unread = itemView.findViewById(R.id.unread_number_tip);
        }
    }

    private class ContactAdapter extends RecyclerView.Adapter<ContactHolder> {

        @NonNull
        @Override
        public ContactHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ContactHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.nim_recent_contact_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ContactHolder holder, int position) {
            RecentContact contact = items.get(position);
            // Looked up on every bind; a null card leaves the placeholder avatar.
            UserInfo info = NimUIKit.getUserInfoProvider().getUserInfo(contact.getContactId());
            ImageLoader.loadWithPlaceholder(info == null ? null : info.getAvatar(), R.drawable.img_default_avatar, holder.avatar);
            holder.name.setText(UserInfoHelper.getUserTitleName(contact.getContactId(), contact.getSessionType()));
            holder.message.setText(contact.getContent());
            holder.time.setText(DateUtils.getRelativeTimeSpanString(contact.getTime()));
            int unread = contact.getUnreadCount();
            holder.unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            // The badge is capped: 7 shows "7", 150 shows "99+", and 0 hides the badge.
            holder.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
            // The listener is read at click time, so one set after binding still receives clicks.
            holder.avatar.setOnClickListener(v -> {
                if (contactClickListener != null) {
                    contactClickListener.onAvatarClick(contact);
                }
            });
            holder.itemView.setOnClickListener(v -> {
                if (contactClickListener != null) {
                    contactClickListener.onItemClick(contact);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /** The live anchor as a chat, before any message was exchanged. */
    private static class AnchorContact implements RecentContact {
        /**
         * Used as both contact id and sender, since no message exists yet.
         */
        private final String account;

        AnchorContact(String account) {
            this.account = account;
        }

        @Override
        public String getContactId() {
            return account;
        }

        @Override
        public SessionTypeEnum getSessionType() {
            return SessionTypeEnum.P2P;
        }

        @Override
        public String getFromAccount() {
            return account;
        }

        @Override
        public String getContent() {
            // No last message, no unread count and time 0, because no message was exchanged; this
            // object only reaches the click listener.
            return "";
        }

        @Override
        public int getUnreadCount() {
            return 0;
        }

        @Override
        public long getTime() {
            return 0;
        }
    }
}

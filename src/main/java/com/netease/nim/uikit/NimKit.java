/*
 * Keeps process-wide settings for the chat kit in static fields, so every caller sees the same
 * providers. A setter replaces the provider for all later readers.
 */
package com.netease.nim.uikit;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.netease.nim.uikit.app.PermissionProvider;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;

import la.shanggou.live.models.GiftProvider;

/**
 * The chat kit's settings: who may send what (PermissionProvider; by default every message goes out
 * as typed and user cards may be refreshed), whether gifts can be sent from a chat (GiftProvider; off
 * by default), and the unread count of all chats.
 */
public class NimKit {

    /**
     * Single shared instance. Only the unread-count query is an instance method; the providers are
     * static.
     */
    private static final NimKit INSTANCE = new NimKit();

    private static PermissionProvider permissionProvider = new DefaultPermissionProvider();
    /**
     * Gift sending is reported as unavailable until a real provider is set.
     */
    private static GiftProvider giftProvider = () -> false;

    public static NimKit getInstance() {
        return INSTANCE;
    }

    public static PermissionProvider getPermissionProvider() {
        return permissionProvider;
    }

    public static void setPermissionProvider(PermissionProvider provider) {
        permissionProvider = provider;
    }

    public static GiftProvider getGiftProvider() {
        return giftProvider;
    }

    public static void setGiftProvider(GiftProvider provider) {
        giftProvider = provider;
    }

    /**
     * Asks the IM message service for the unread total across all chats on each call; nothing is
     * cached here.
     */
    public int getTotalUnreadCount() {
        return NIMClient.getService(MsgService.class).getTotalUnreadCount();
    }

    private static class DefaultPermissionProvider implements PermissionProvider {

        @Override
        public void onCheckSend(String accountId, String reason, OnCheckSendCallback callback) {
            // Always lets the message through, handing the reason back unchanged with null as the
            // second value.
            callback.onResult(OnCheckSendCallback.TYPE_ENABLE, null, reason);
        }

        @Override
        public void checkUserInfoUpdate(String account, OnUserInfUpdateListener onUpdateCallback) {
            // Always answers CAN_REFRESH for the given account.
            onUpdateCallback.onUpdate(account, OnUserInfUpdateListener.CAN_REFRESH);
        }

        @Override
        public OnFilteredCallback getDefaultFilteredCallback() {
            return (context, tip) -> Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
        }

        @Override
        public OnDisabledCallback getDefaultDisabledCallback() {
            // The FragmentManager is ignored; the tip is only shown as a short toast.
            return (Context context, String tip, FragmentManager fm) -> Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
        }
    }
}

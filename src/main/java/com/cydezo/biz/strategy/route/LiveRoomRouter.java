package com.cydezo.biz.strategy.route;

/**
 * Opens a live room: {@code new LiveRoomRouter.Builder().setAnchorUid(uid)...launchDirect()}.
 * The builder is {@link DiamondDialogHelper.LiveRoomRouter}.
 */
public final class LiveRoomRouter {

    private LiveRoomRouter() {
    }

    public static class Builder extends DiamondDialogHelper.LiveRoomRouter {
    }
}

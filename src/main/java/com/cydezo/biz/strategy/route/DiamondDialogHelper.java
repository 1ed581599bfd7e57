/*
 * Shows a recharge prompt when the diamond balance is too low, and provides LiveRoomRouter, a
 * fluent builder that collects live-room entry values and routes with ARouter. Each setter stores
 * one value and returns the same builder so calls chain, and the alias setters forward to the
 * primary ones. The live-room launch methods first tell the float-window service (when one is
 * registered) which anchor is being entered, then copy every collected field into extras on the
 * /liveroom/recreation postcard. The vod methods send only the room id, video id and anchor flag
 * to the vertical or horizontal playback route.
 */
package com.cydezo.biz.strategy.route;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.cydezo.biz.core.base.dialog.AwesomeDialog;
import com.cydezo.biz.core.base.router.FloatWindowService;
import com.cydezo.biz.strategy.R;
import com.cydezo.biz.strategy.share.ShareStatistics;
import com.cydezo.biz.strategy.share.StrategyManager;

import com.alibaba.android.arouter.launcher.ARouter;

import la.shanggou.live.models.GiftConfig;

/**
 * Holds no state of its own: the dialog method is static and LiveRoomRouter is a static nested
 * class with its own fields.
 */
public class DiamondDialogHelper {

    /**
     * 钻石余额不足的弹窗提示
     */
    public static void showDiamondShortageDialog(Context context, GiftConfig giftInfo, int count) {
        // Only a title and a positive button are set, so the dialog has no negative action of its
        // own.
        AwesomeDialog.builder(context).setTitle("钻石余额不足")
                .setPositiveButton("立即充值", (dialog, which) -> {
                    // Both statistics calls run before navigation is requested, so the click is
                    // counted whatever the money page then does.
                    StrategyManager.onRechargeClick();
                    ShareStatistics.logGainDiamond();
                    ARouter.getInstance().build("/money/my/money").navigation();
                }).build().show();
    }

    /**
     * One instance collects all values and is then consumed by launch, launchDirect or a vod
     * method. Fields that are never set go out with Java defaults (0, false, null), except
     * categoryId, playType and intoType, which have explicit defaults.
     */
    public static class LiveRoomRouter {
        /**
         * setFromWeb and setFromRecommend both read or write this flag, so their order relative to
         * setFromHome changes the result.
         */
        private boolean fromHome;

        private boolean screenClean;
        private boolean screenOrientation;

        /**
         * Sent as the anchorUid extra, passed to the float-window service, and turned into the vod
         * room_id string. setRoomId, setUid and setAnchorUid all write here.
         */
        private int anchorUid;

        private String liveRoomNickname;

        /**
         * Defaults to -1, which is forwarded unchanged as live_room_category_id when no category
         * is given.
         */
        private int liveRoomCategoryId = -1;
        private String playUrl;
        private String encryptUrl;
        /**
         * Sent under the extra key "no"; setRoomNo writes here too.
         */
        private String serialNo;
        /**
         * 任务来源
         */
        private int taskType;
        private String liveSwitch;

        /**
         * Sent as LIVEROOM_PORTRAIT; setThumb writes here too.
         */
        private String portrait;

        /**
         * -1 means no type was chosen: launch and launchDirect then send play type 2, so a caller
         * that never calls setPlayType gets 2.
         */
        private int playType = -1;

        private String intoType = "0";

        /**
         * Read only by openVerticalVod and openHorizontalVod, which send it under the key
         * vidoe_id.
         */
        private String videoId; // 视频Id

        /**
         * Sent only by the vod routes. setJumpType(1) sets it true, and any other jump type sets
         * it false.
         */
        private boolean jumpTypeAnchor;

        private boolean detailFlag;
        private boolean secondaryFlag;

        // 签到来源
        private String signIn;

        private String luckyRedpacketInfo;

        private String remark;

        /**
         * 房间备注
         *
         * @param remark 备注
         */
        public LiveRoomRouter setRemark(String remark) {
            this.remark = remark;
            return this;
        }

        public LiveRoomRouter setLiveRoomCategoryId(int liveRoomCategoryId) {
            this.liveRoomCategoryId = liveRoomCategoryId;
            return this;
        }

        public LiveRoomRouter setJumpTypeAnchor(boolean jumpTypeAnchor) {
            this.jumpTypeAnchor = jumpTypeAnchor;
            return this;
        }

        public LiveRoomRouter setTaskType(int taskType) {
            this.taskType = taskType;
            return this;
        }

        public LiveRoomRouter setLiveSwitch(String liveSwitch) {
            this.liveSwitch = liveSwitch;
            return this;
        }

        public LiveRoomRouter setLiveRoomNickname(String liveRoomNickname) {
            this.liveRoomNickname = liveRoomNickname;
            return this;
        }

        public LiveRoomRouter setSerialNo(String serialNo) {
            this.serialNo = serialNo;
            return this;
        }

        public LiveRoomRouter setPortrait(String portrait) {
            this.portrait = portrait;
            return this;
        }

        public LiveRoomRouter setSignIn(String signIn) {
            this.signIn = signIn;
            return this;
        }

        public LiveRoomRouter setPlayUrl(String playUrl) {
            this.playUrl = playUrl;
            return this;
        }

        public LiveRoomRouter setVideoId(String videoId) {
            this.videoId = videoId;
            return this;
        }

        public LiveRoomRouter setFromHome(boolean fromHome) {
            this.fromHome = fromHome;
            return this;
        }

        public LiveRoomRouter setEncryptUrl(String encryptUrl) {
            this.encryptUrl = encryptUrl;
            return this;
        }

        /** Same as {@link #setSerialNo(String)}: the room number shown to users. */
        public LiveRoomRouter setRoomNo(String roomNo) {
            return setSerialNo(roomNo);
        }

        /** Same as {@link #setLiveRoomCategoryId(int)}. */
        public LiveRoomRouter setCategoryId(int categoryId) {
            return setLiveRoomCategoryId(categoryId);
        }

        /** Same as {@link #setPortrait(String)}: the cover shown while the room loads. */
        public LiveRoomRouter setThumb(String thumb) {
            return setPortrait(thumb);
        }

        /** Opened from an H5 page: counts as not from the home page. */
        public LiveRoomRouter setFromWeb(boolean fromWeb) {
            // Derives the result from the current fromHome. For example, after setFromHome(true),
            // setFromWeb(false) keeps it true and setFromWeb(true) makes it false. Once cleared,
            // setFromWeb never sets it back to true.
            return setFromHome(!fromWeb && fromHome);
        }

        /** Opened from a recommendation list: counts as from the home page. */
        public LiveRoomRouter setFromRecommend(boolean fromRecommend) {
            // Passing false leaves fromHome as it was instead of clearing it, so setFromHome(true)
            // followed by setFromRecommend(false) still enters as from home.
            return fromRecommend ? setFromHome(true) : this;
        }

        /** How the page asked to enter (1 = as the anchor's room); 1 sets {@link #setJumpTypeAnchor}. */
        public LiveRoomRouter setJumpType(int jumpType) {
            // Any value other than 1 writes false, so setJumpType(2) called after
            // setJumpTypeAnchor(true) clears the anchor flag.
            return setJumpTypeAnchor(jumpType == 1);
        }

        /** Same as {@link #launchDirect()}. */
        public void navigate() {
            // No Activity is passed on this path, so no caller is finished and no transition
            // animation is applied.
            launchDirect();
        }

        /** Same as {@link #launchDirect()}. */
        public void launch() {
            launchDirect();
        }

        /** The room id is the anchor's uid. */
        public LiveRoomRouter setRoomId(int roomId) {
            return setAnchorUid(roomId);
        }

        /** Same as {@link #setAnchorUid(int)}. */
        public LiveRoomRouter setUid(int uid) {
            return setAnchorUid(uid);
        }

        public LiveRoomRouter setAnchorUid(int anchorUid) {
            this.anchorUid = anchorUid;
            return this;
        }

        public LiveRoomRouter setSecondaryFlag(boolean secondaryFlag) {
            this.secondaryFlag = secondaryFlag;
            return this;
        }

        public LiveRoomRouter setScreenOrientation(boolean screenOrientation) {
            this.screenOrientation = screenOrientation;
            return this;
        }

        public LiveRoomRouter setScreenClean(boolean screenClean) {
            this.screenClean = screenClean;
            return this;
        }

        public LiveRoomRouter setPlayType(int playType) {
            this.playType = playType;
            return this;
        }

        public LiveRoomRouter setDetailFlag(boolean detailFlag) {
            this.detailFlag = detailFlag;
            return this;
        }

        public LiveRoomRouter setIntoType(String intoType) {
            this.intoType = intoType;
            return this;
        }

        public LiveRoomRouter setLuckyRedpacketInfo(String luckyRedpacketInfo) {
            this.luckyRedpacketInfo = luckyRedpacketInfo;
            return this;
        }

        /**
         * Uses the given activity as the ARouter context, finishes it once the live room has
         * arrived, and applies a fade transition.
         */
        public void launch(final Activity activity, boolean closeTaskTips) {
            // The service is looked up by path and may be null when no provider is registered;
            // that step is then skipped and routing still goes ahead.
            FloatWindowService floatWindowService = (FloatWindowService) ARouter.getInstance().build("/floatwindow/service").navigation();
            if (floatWindowService != null) {
                floatWindowService.onEnterLiveRoom(anchorUid);
            }
            // These extra keys and the play-type rule are copied word for word in launchDirect, so
            // a key change has to be made in both places to keep the two entry paths sending the
            // same data.
            Postcard router = ARouter.getInstance().build("/liveroom/recreation");
            router
                    .withInt("anchorUid", anchorUid)
                    .withInt("task_type", taskType)
                    .withString("no", serialNo)
                    .withString("live_room_nickname", liveRoomNickname)
                    .withInt("live_room_category_id", liveRoomCategoryId)
                    .withString("play_url", playUrl)
                    .withString("encrypt_url", encryptUrl)
                    .withString("liveroom_live_switch", liveSwitch)
                    .withBoolean("liveroom_from_home", fromHome)
                    .withString("LIVEROOM_PORTRAIT", portrait)
                    .withBoolean("LIVEROOM_SCREENCLEAN", screenClean)
                    .withString("LIVEROOM_SIGNIN", signIn)
                    .withString("liveroom_lucky_redpacket_info", luckyRedpacketInfo);
            // For example, leaving playType at -1 sends 2, while setPlayType(0) sends 0.
            if (-1 == playType) {
                router.withInt("liveroom_play_type", 2);
            } else {
                router.withInt("liveroom_play_type", playType);
            }
            // Only onArrival does any work. When the route is not found, is lost, or is
            // interrupted by an interceptor such as LiveRoomInterceptor, the calling activity
            // stays open.
            router.withString("liveroom_into_type", intoType)
                    .withBoolean("liveroom_screen_orientation", screenOrientation)
                    .navigation(activity, new com.alibaba.android.arouter.facade.callback.NavigationCallback() {
                        @Override
                        public void onArrival(Postcard postcard) {
                            // Finishing waits for arrival, so the caller is removed only after the
                            // live room has been started.
                            activity.finish();
                        }

                        @Override
                        public void onFound(Postcard postcard) {

                        }

                        @Override
                        public void onLost(Postcard postcard) {

                        }

                        @Override
                        public void onInterrupt(Postcard postcard) {

                        }
                    });
            // Runs straight after navigation is requested, not inside onArrival, and sets the fade
            // in/out between the caller and the live room.
            activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        }

        /**
         * Sends the same extras as launch, but calls navigation() with no context and no callback.
         * ARouter then starts the page from the application context, and no activity is finished.
         */
        public void launchDirect() {
            FloatWindowService floatWindowService = (FloatWindowService) ARouter.getInstance().build("/floatwindow/service").navigation();
            if (floatWindowService != null) {
                floatWindowService.onEnterLiveRoom(anchorUid);
            }
            Postcard router = ARouter.getInstance().build("/liveroom/recreation");
            router
                    .withInt("anchorUid", anchorUid)
                    .withInt("task_type", taskType)
                    .withString("no", serialNo)
                    .withString("live_room_nickname", liveRoomNickname)
                    .withInt("live_room_category_id", liveRoomCategoryId)
                    .withString("play_url", playUrl)
                    .withString("encrypt_url", encryptUrl)
                    .withString("liveroom_live_switch", liveSwitch)
                    .withBoolean("liveroom_from_home", fromHome)
                    .withString("LIVEROOM_PORTRAIT", portrait)
                    .withBoolean("LIVEROOM_SCREENCLEAN", screenClean)
                    .withString("LIVEROOM_SIGNIN", signIn)
                    .withString("liveroom_lucky_redpacket_info", luckyRedpacketInfo);
            if (-1 == playType) {
                router.withInt("liveroom_play_type", 2);
            } else {
                router.withInt("liveroom_play_type", playType);
            }
            // Without a callback, an interrupted or missing route gives the caller no signal.
            router.withString("liveroom_into_type", intoType)
                    .withBoolean("liveroom_screen_orientation", screenOrientation)
                    .navigation();
        }

        /**
         * 跳转竖屏点播页
         */
        public void openVerticalVod() {
            // room_id is sent as text, e.g. anchorUid 1234 becomes "1234"; an unset uid sends "0".
            ARouter.getInstance().build("/vod/ver")
                    .withString("room_id", anchorUid + "")
                    .withString("vidoe_id", videoId)
                    .withBoolean("jump_type_anchor", jumpTypeAnchor)
                    .navigation();
        }

        /**
         * 跳转横屏点播页
         */
        public void openHorizontalVod() {
            // Sends the same three extras as openVerticalVod, but to the horizontal vod route.
            ARouter.getInstance().build("/vod/hor")
                    .withString("room_id", anchorUid + "")
                    .withString("vidoe_id", videoId)
                    .withBoolean("jump_type_anchor", jumpTypeAnchor)
                    .navigation();
        }
    }
}

/*
 * Drives a gift-PK bar view from gateway socket messages. The left side is always the anchor
 * passed to setLeftAnchor, and setLeftAnchor also registers this object with
 * SocketThreadController under that anchor's uid until detach. LinkBroadcast and LinkClose switch
 * the linked flag. PK notify and PK end messages only update the view while linked. Each message
 * names its anchors by role, apply/accept or winner/loser, and these are mapped onto left and
 * right by comparing uids with the left anchor.
 */
package com.cydezo.biz.giftpk;

import com.cydezo.lib.util.ToastUtil;

import la.shanggou.live.proto.gateway.LinkBroadcast;
import la.shanggou.live.proto.gateway.LinkClose;
import la.shanggou.live.proto.gateway.LinkGiftPkEnd;
import la.shanggou.live.proto.gateway.LinkGiftPkNotify;
import la.shanggou.live.proto.gateway.User;
import la.shanggou.live.socket.CallHandlerMethod;
import la.shanggou.live.socket.SocketThreadController;

public class PkController {
    private User leftAnchor;
    private PkView view;
    private User rightAnchor;
    private boolean linked = false;
    /**
     * Keeps the surrender toast to one per PK round; it is cleared by a new notify message and by
     * unlinking.
     */
    private boolean punishmentNotified = false;
    private PkBroadcastListener broadcastListener;

    public PkController(PkView view) {
        this.view = view;
    }

    private long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    public void setLeftAnchor(User leftAnchor) {
        // A null anchor is ignored, so no handler is registered.
        if (leftAnchor == null) return;
        this.leftAnchor = leftAnchor;
        view.setLeftAnchor(leftAnchor);
        SocketThreadController.getInstance().registerHandler(this, leftAnchor.uid);
    }

    public void setRightAnchor(User anchor) {
        this.rightAnchor = anchor;
        view.setRightAnchor(anchor);
    }

    public boolean isShowing() {
        return view.isShowing();
    }

    public void detach() {
        SocketThreadController.getInstance().removeHandler(this);
    }

    @CallHandlerMethod
    public void onMessage(LinkGiftPkNotify msg) {
        if (!linked) return;

        // A fresh notify starts a new round, so a later surrender may be toasted again.
        punishmentNotified = false;

        int left = 0;
        int right = 0;
        // Counts down the time left until endTime. For example, end 1300 seen at 1100 counts
        // down 200 s.
        long duration = msg.endTime - currentTimeSeconds();
        // Started first: startPk clears the scores and ranks of the bar, so they are filled after it.
        view.startPk(duration);
        // If the left anchor sent the apply, the apply side is drawn on the left; otherwise the
        // accept side is.
        if (leftAnchor.uid.equals(msg.applyUserInfo.user.uid)) {
            // A missing score counts as 0.
            left = msg.applyUserInfo.score == null ? 0 : msg.applyUserInfo.score;
            right = msg.acceptUserInfo.score == null ? 0 : msg.acceptUserInfo.score;
            rightAnchor = msg.acceptUserInfo.user;
            // 主播排名
            view.setLeftPkRank(msg.applyUserInfo.rank);
            view.setRightPkRank(msg.acceptUserInfo.rank);
        } else {
            left = msg.acceptUserInfo.score == null ? 0 : msg.acceptUserInfo.score;
            right = msg.applyUserInfo.score == null ? 0 : msg.applyUserInfo.score;
            rightAnchor = msg.applyUserInfo.user;
            // 主播排名
            view.setLeftPkRank(msg.acceptUserInfo.rank);
            view.setRightPkRank(msg.applyUserInfo.rank);
        }
        view.setPkValues(left, right);
        view.setRightAnchor(rightAnchor);
        view.setPkInfo(msg.title);
    }

    public boolean isLinked() {
        return linked;
    }

    public User getRightAnchor() {
        return rightAnchor;
    }

    public void setLinked(boolean linked) {
        view.setLinkInRight(linked);
        this.linked = linked;
        // Unlinking resets the view and forgets the right anchor, so the next link starts from a
        // clean bar.
        if (!linked) {
            if (view != null) {
                view.reset();
            }
            punishmentNotified = false;
            rightAnchor = null;
        }
    }

    public void setBroadcastListener(PkBroadcastListener listener) {
        this.broadcastListener = listener;
    }

    @CallHandlerMethod
    public void onMessage(LinkClose msg) {
        setLinked(false);
    }

    @CallHandlerMethod
    public void onMessage(LinkGiftPkEnd msg) {
        if (msg == null) return;
        // Runs before the linked check, so the surrender toast can still show after the link has
        // dropped.
        notifyDisconnect(msg.type, msg.loser.user);
        if (!linked) return;
        // Decides which side won by matching the winner's uid with the left anchor.
        boolean leftIsWin = leftAnchor.uid.equals(msg.winner.user.uid);
        int left = 0;
        int right = 0;
        if (leftIsWin) {
            left = msg.winner.score == null ? 0 : msg.winner.score;
            right = msg.loser.score == null ? 0 : msg.loser.score;
            // 主播排名
            view.setLeftPkRank(msg.winner.rank);
            view.setRightPkRank(msg.loser.rank);
        } else {
            left = msg.loser.score == null ? 0 : msg.loser.score;
            right = msg.winner.score == null ? 0 : msg.winner.score;
            // 主播排名
            view.setLeftPkRank(msg.loser.rank);
            view.setRightPkRank(msg.winner.rank);
        }
        // Seconds left until endTime. For example, endTime 1300 seen at 1250 passes 50 to
        // showPkResult.
        long duration = msg.endTime - currentTimeSeconds();
        view.showPkResult(duration, msg.type, leftIsWin, msg.punishment);
        view.setPkValues(left, right);
        // The right side always shows whichever anchor is not the left one.
        view.setRightAnchor(leftIsWin ? msg.loser.user : msg.winner.user);
    }

    @CallHandlerMethod
    public void onMessage(LinkBroadcast msg) {
        // The listener sees every broadcast, including ones ignored below.
        if (broadcastListener != null) {
            broadcastListener.onBroadcast(msg);
        }

        if (msg.status == 1) {
            // Status 1 means linked. A repeat broadcast from the left anchor while already linked
            // leaves the state and the right anchor unchanged.
            if (linked && msg.owid.equals(leftAnchor.uid)) return;
            setLinked(true);
            if (msg.linkers.size() > 0) {
                // The first linker becomes the right anchor.
                setRightAnchor(msg.linkers.get(0));
            }
        } else {
            setLinked(false);
        }

    }

    private void notifyDisconnect(Integer type, User loser) {
        if (loser == null || punishmentNotified) return;
        // Only types 3 and 4 are toasted, and only when the loser is the other anchor. Type 4 uses
        // the closed-link text and type 3 the closed-gift-PK text, each with the loser's nickname.
        if ((type == 4 || type == 3) && !loser.uid.equals(leftAnchor.uid)) {
            ToastUtil.showToast(String.format(type == 4 ? "%1$s关闭主播连麦，主动投降" : "%1$s关闭礼物pk，主动投降", loser.nickname));
            punishmentNotified = true;
        }

    }

    public interface PkBroadcastListener {
        void onBroadcast(LinkBroadcast msg);
    }
}

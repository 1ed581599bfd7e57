package com.cydezo.biz.giftpk;

import java.util.List;

import la.shanggou.live.proto.gateway.RankItem;
import la.shanggou.live.proto.gateway.User;

/**
 * The gift-PK bar as PkController drives it: both anchors, their scores and gift ranks, the
 * countdown and the result.
 */
public interface PkView {

    boolean isShowingPkResult();

    boolean isShowing();

    void startPk(long countdownSeconds);

    void updatePkResult(int result, boolean isLeftWinner, String pkEndMessage);

    void showPkResult(long time, int result, boolean isLeftWinner, String pkEndMessage);

    void setLeftAnchor(User user);

    void setRightAnchor(User user);

    void setLeftPkRank(List<RankItem> giftUsers);

    void setRightPkRank(List<RankItem> giftUsers);

    void setLinkInRight(boolean linkInRight);

    void reset();

    void finishPk();

    void setPkInfo(String title);

    void setPkValues(int leftTotalGold, int rightTotalGold);
}

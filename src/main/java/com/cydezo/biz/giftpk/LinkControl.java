package com.cydezo.biz.giftpk;

import la.shanggou.live.proto.gateway.LinkApply;
import la.shanggou.live.proto.gateway.User;

/**
 * The link-mic button: pending applies, the linked-in user and its pulse animation.
 */
public interface LinkControl {

    void stopAnimation();

    boolean isAnimating();

    void startAnimation();

    void resetToDefault();

    int getApplyCount();

    User getLinkInUser();

    void addApply(LinkApply apply);

    void removeApply(int uid);

    void setApplyCount(int applyCount);

    void setLinkInUser(User linkInUser);

    void updateState(boolean excludeApply);

    void showLinkUser(User user, int type);
}

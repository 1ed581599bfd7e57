package com.cydezo.module.homepage.listener;

import com.cydezo.module.homepage.entity.TextLinkBean;

/** Told when a list header is bound; recommend is true for the "精彩推荐" header. */
public interface HeaderListener {
    void onHeaderBind(boolean recommend, TextLinkBean textLink);
}

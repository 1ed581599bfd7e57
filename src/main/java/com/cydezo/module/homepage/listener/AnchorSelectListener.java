/*
 * Callback that receives the recommended anchor a banner currently shows.
 */
package com.cydezo.module.homepage.listener;

import com.cydezo.module.homepage.entity.RecommendAnchorBean;

public interface AnchorSelectListener {
    void onAnchorSelected(RecommendAnchorBean anchor);
}

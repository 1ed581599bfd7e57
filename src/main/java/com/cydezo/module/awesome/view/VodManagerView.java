/*
 * View contract for a video-on-demand manager screen: the presenter pushes single items, controls
 * the loading indicator and reports the shown range.
 */
package com.cydezo.module.awesome.view;

import com.cydezo.biz.core.base.bridge.ActivityBridge;
import com.cydezo.module.awesome.model.VodManagerModel;

/**
 * View passive interface of vod data
 */

public interface VodManagerView extends ActivityBridge {

    /**
     * Four range type constants, 1 to 4, which match the int type parameter of showVodRange.
     */
    int TYPE_ALL = 1;
    int TYPE_ONLINE = 2;
    int TYPE_OFFLINE = 3;
    int TYPE_DELETED = 4;

    void showVodItem(VodManagerModel vodManagerModel, boolean isClear);

    void showLoading(boolean isFirstLoad);

    void showVodRange(int type, int state);
}

package com.cydezo.module.live_room.model;

import java.util.List;

/**
 * Replays recommended when a room has ended.
 */
public class VodShowingRecModel {
    public DataBean data;

    public static class DataBean {
        public List<ListBean> list;

        public static class ListBean {
            /** Room of the replay's anchor. */
            public int uid;
            public String videoId;
            /** 0 landscape replay, otherwise portrait. */
            public int screen;
        }
    }
}

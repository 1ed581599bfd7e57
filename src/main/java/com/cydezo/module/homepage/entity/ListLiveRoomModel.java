package com.cydezo.module.homepage.entity;

import java.util.List;

/** A group of anchors spliced into a room list at a 1-based position. */
public class ListLiveRoomModel implements Comparable<ListLiveRoomModel> {
    public int position;
    public String name;
    public List<String> color;
    public List<LiveRoomModel> anchor;

    @Override
    public int compareTo(ListLiveRoomModel o) {
        return Integer.compare(position, o.position);
    }
}

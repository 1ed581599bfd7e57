/*
 * Holds the public fields needed to share a room: stream, cover and snapshot URLs, title,
 * category, nickname, and whether the room is live.
 */
package com.cydezo.module.live_room.data;

public class RoomShareInfo {
    public String streamUrl;
    public String title;
    public String category;
    public String nickname;
    public String coverUrl;
    public String snapshotUrl;
    public boolean isLive;
}

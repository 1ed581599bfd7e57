package com.dravavik.live.friend.model.event;

/**
 * Posted when a dynamic is liked or unliked, with its new like flag and count.
 */
public class RefreshDynamicLikes {
    public String dynamicId;
    public int isLike;
    public int likes;

    public RefreshDynamicLikes(String dynamicId, int isLike, int likes) {
        this.dynamicId = dynamicId;
        this.isLike = isLike;
        this.likes = likes;
    }
}

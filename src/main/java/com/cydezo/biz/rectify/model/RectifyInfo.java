package com.cydezo.biz.rectify.model;

/**
 * What a room under rectification shows instead of its stream: an image for each orientation
 * (materialType 0) or a video (materialType 1).
 */
public class RectifyInfo {
    public int materialType;
    public String appHorImage;
    public String appVerImage;
    public String video;
}

package com.cydezo.biz.core.model;

import java.io.Serializable;

/** A new viewer's reward in the room; an empty one means "the room is ready, check for it". */
public class NoviceRewardModel implements Serializable {
    public int rewardId;
    public String title;
    public String icon;
}

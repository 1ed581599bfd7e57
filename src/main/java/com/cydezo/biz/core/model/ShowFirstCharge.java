package com.cydezo.biz.core.model;

import java.io.Serializable;

/** Whether the first-charge offer is shown in the room, and its image. */
public class ShowFirstCharge implements Serializable {
    public boolean show;
    public String imgUrl;

    public ShowFirstCharge() {
    }

    public ShowFirstCharge(boolean show) {
        this.show = show;
    }
}

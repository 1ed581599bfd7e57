package com.cydezo.biz.core.model;

import java.io.Serializable;

/** The review state of the anchor's room cover. */
public class AnchorCoverState implements Serializable {
    /** Review status from the server (1 = approved, 3 = rejected; see AnchorManager). */
    public int status;
    /** Why the cover was rejected. */
    public String info;
    /** Square cover image address. */
    public String square;
    /** Wide cover image address. */
    public String rectangle;
}

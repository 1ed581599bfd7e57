package com.dravavik.live.mintv.model.bean;

import java.io.Serializable;

/**
 * One activity icon shown on room covers: its id and picture URL.
 */
public class ActivityCoverIconBean implements Serializable {
    private String id;
    private String pic;

    public String getId() {
        return id;
    }

    public String getPic() {
        return pic;
    }
}

package com.dravavik.live.mintv.model;

import java.io.Serializable;

/**
 * One activity medal of the medal config: its id and picture URL.
 */
public class MedalConfigBean implements Serializable {
    private String id;
    private String pic;

    public String getId() {
        return id;
    }

    public String getPic() {
        return pic;
    }
}

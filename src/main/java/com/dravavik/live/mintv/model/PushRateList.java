/*
 * A list of push-rate options together with the screen type they apply to.
 */
package com.dravavik.live.mintv.model;

import java.io.Serializable;
import java.util.List;

public class PushRateList implements Serializable {


    public List<PushRateBean> getList() {
        return list;
    }

    public void setList(List<PushRateBean> list) {
        this.list = list;
    }

    public String getScreen_type() {
        return screen_type;
    }

    public void setScreen_type(String screen_type) {
        this.screen_type = screen_type;
    }

    /**
     * Both fields stay null until set or filled by deserialization, so getList can return null.
     */
    private List<PushRateBean> list;
    private String screen_type;
}

package com.cydezo.biz.widget.box;

import com.google.gson.Gson;

/**
 * What opening a treasure box sends: the room, the owner and the box key.
 */
class BaoxiangData {
    final Integer rid;
    final Integer owid;
    final String key;

    BaoxiangData(Integer rid, Integer owid, String key) {
        this.rid = rid;
        this.owid = owid;
        this.key = key;
    }

    String toJson() {
        return new Gson().toJson(this);
    }
}

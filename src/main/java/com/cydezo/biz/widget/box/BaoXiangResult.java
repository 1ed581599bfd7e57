package com.cydezo.biz.widget.box;

/**
 * The result of opening a treasure box: status 0 with the prize won, or an error message.
 */
public class BaoXiangResult {
    public int status;
    public String msg;
    public String prizeName;

    public String errorMsg() {
        return msg;
    }

    /** A successful result must name its prize. */
    public void assertSuccessful() {
        if (status == 0 && prizeName == null) {
            throw new IllegalStateException("box opened without a prize");
        }
    }
}

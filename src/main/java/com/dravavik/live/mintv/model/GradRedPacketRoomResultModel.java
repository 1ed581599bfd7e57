/*
 * Carries a red packet grab response: result and packet info, a winner list, and a code with a
 * message.
 */
package com.dravavik.live.mintv.model;

import java.io.Serializable;
import java.util.List;

/**
 * Description:抢红包请求结果返回
 */
public class GradRedPacketRoomResultModel implements Serializable {

    public CashPacketResultBean result;
    public CashPacketInfoBean cashPacketInfo;
    public List<RedPacketWinner> list;

    // 0 成功
    public int code;
    public String message;


    /**
     * True only for code 0; any other code, positive or negative, counts as a failure.
     */
    public boolean isSuccess() {
        return code == 0;
    }
}

/*
 * Process-wide singleton that forwards four of the red-packet calls to RedPacketApi, creating the
 * proxy through ApiFactory on every call. Its methods are package-private, so only code in this
 * package, such as RedPacketViewModel, can call them.
 */
package com.cydezo.biz.redpacket;

import com.cydezo.biz.recharge.model.Order;
import com.dravavik.live.mintv.model.GradRedPacketRoomResultModel;
import com.dravavik.live.mintv.model.RedPacketRoomINormModel;

import io.reactivex.Observable;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.model.GeneralResponse;

public class RedPacketService {
    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class initialization
     * makes that creation thread-safe.
     */
    private static class InstanceHolder {
        static RedPacketService INSTANCE = new RedPacketService();
    }

    public static RedPacketService getInstance() {
        return RedPacketService.InstanceHolder.INSTANCE;
    }

    private RedPacketService() {
    }

    Observable<GeneralResponse<RedPacketRoomINormModel>> sendPacket(int owid, String code, int count, int money) {
        return ApiFactory.create(RedPacketApi.class).sendPacket(owid, code, count, money);
    }

    Observable<GeneralResponse<Order>> createOrder(int diamond, String payment, int isCash) {
        return ApiFactory.create(RedPacketApi.class).createOrder(diamond, payment, isCash);
    }

    Observable<GeneralResponse<RedPacketRoomINormModel>> getNorms(int owid) {
        return ApiFactory.create(RedPacketApi.class).getNorms(owid);
    }

    Observable<GeneralResponse<GradRedPacketRoomResultModel>> grabPacket(int owid, int id) {
        return ApiFactory.create(RedPacketApi.class).grabPacket(owid, id);
    }
}

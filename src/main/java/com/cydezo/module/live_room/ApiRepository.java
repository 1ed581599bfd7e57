/*
 * Live room code reaches its remote endpoints through the one ApiRepository instance returned by
 * getInstance. Each request method picks one of three service interfaces (ApiServiceSY,
 * ApiServiceUData or ApiServiceQM), asks ApiFactory for it and hands the service's Observable
 * back. The caller then subscribes and deals with results and errors. The UData methods and
 * getPortalList take a parameter map that the caller builds, while the rest take typed arguments.
 * ApiRepository has no instance fields, so its calls share no state and can be made in any order.
 */
package com.cydezo.module.live_room;

import com.cydezo.biz.core.model.DanmuColorConfigModel;
import com.cydezo.biz.core.model.NewRoomInfoExtendModel;
import com.cydezo.biz.core.model.NewRoomInfoModel;
import com.cydezo.biz.recharge.model.Order;
import com.cydezo.module.live_room.api_service.ApiServiceQM;
import com.cydezo.module.live_room.api_service.ApiServiceSY;
import com.cydezo.module.live_room.api_service.ApiServiceUData;
import com.cydezo.module.live_room.model.ActivityBannerTxt;
import com.cydezo.module.live_room.model.BigActionModel;
import com.cydezo.module.live_room.model.GuessBetResult;
import com.cydezo.module.live_room.model.PortalListResponse;
import com.cydezo.module.live_room.model.RichInfo;
import com.cydezo.module.live_room.model.RoomLottoUserDetailModel;
import com.cydezo.module.live_room.model.VoiceLinkData;
import com.cydezo.module.live_room.model.bean.SingleFansMedalBean;
import com.dravavik.live.mintv.model.AnchorVodList;
import com.dravavik.live.mintv.model.FansMedalConfigBean;
import com.dravavik.live.mintv.model.MedalConfigBean;
import com.dravavik.live.mintv.model.MountModel;
import com.dravavik.live.mintv.model.NobleOpenAnimationBean;
import com.dravavik.live.mintv.model.NobleWelcomeBean;
import com.dravavik.live.mintv.model.RoomLottoResultModel;
import com.dravavik.live.mintv.model.SceneAnimationConfigBean;
import com.dravavik.live.mintv.model.StickerSetModel;
import com.dravavik.live.mintv.model.TrumpetCountModel;
import com.dravavik.live.mintv.model.bean.NewDanmuHistoryModel;
import com.dravavik.live.mintv.model.bean.UserFansMedalBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import la.shanggou.live.models.BagInfo;
import la.shanggou.live.models.RoomFansMedalBean;
import la.shanggou.live.models.UpgradeInfo;
import la.shanggou.live.models.User;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.model.ListData;

/**
 * Thin pass-through to the API service interfaces. Each method gets a service from ApiFactory and
 * forwards its arguments unchanged, with no caching, retry or error mapping here. Most methods are
 * package-private. Outside this package only getInstance, follow, unfollow and wearHonor can be
 * called.
 */
public class ApiRepository {

    /**
     * Returns the instance held by SingletonHolder. The JVM initializes that holder class only
     * when this method first touches it, so the object is created lazily and only once, even if
     * several threads call this at the same time.
     */
    public static ApiRepository getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        static ApiRepository INSTANCE = new ApiRepository();
    }

    /**
     * Private, so SingletonHolder's instance is the only one and callers must go through
     * getInstance.
     */
    private ApiRepository() {

    }

    /**
     * Returns a raw GeneralResponse, so callers get no typed body. The same applies to closeLink,
     * cancelLink, quitLink, exchangeGoldIngot and getSend.
     */
    Observable<GeneralResponse> guessBank(int guessId, int optionId, float odds, int amount) {
        // The service is requested from ApiFactory on each call rather than being stored in a
        // field of this class.
        return ApiFactory.create(ApiServiceSY.class)
                .guessBank(guessId, optionId, odds, amount);
    }

    /**
     * owid is an int here and in createOrderCustom but a String in getUserLottoData, so a caller
     * holding one form must convert it before using the other.
     */
    Observable<GeneralResponse<ActivityBannerTxt>> setBannerTxt(String type, int owid, String txt) {
        return ApiFactory.create(ApiServiceSY.class)
                .setBannerTxt(type, owid, txt);
    }

    /**
     * Hands the caller's map straight to ApiServiceUData, so choosing the keys and values is up to
     * the caller, as it is for the other map-taking calls.
     */
    Observable<GeneralResponse<List<FansMedalConfigBean>>> getFansMedalConfigUdata(Map<String, String> params) {
        return ApiFactory.create(ApiServiceUData.class)
                .getFansMedalConfigUdata(params);
    }

    /**
     * The model is returned directly, not inside a GeneralResponse, so there is no wrapper status
     * to check. getMountData, getDanmuColorConfig, getBigAction and getAnchorVodList work the
     * same way.
     */
    Observable<TrumpetCountModel> getTrumpetCount(int platform, String client) {
        return ApiFactory.create(ApiServiceSY.class)
                .getTrumpetCount(platform, client);
    }

    Observable<GeneralResponse<Order>> createOrderCustom(int diamond, String payment, int owid) {
        return ApiFactory.create(ApiServiceSY.class)
                .createOrderCustom(diamond, payment, owid);
    }

    Observable<GeneralResponse<RoomLottoUserDetailModel>> getUserLottoData(String owid, int uid) {
        return ApiFactory.create(ApiServiceSY.class)
                .getUserLottoData(owid, uid);
    }

    /**
     * All four arguments are ints passed by position, so swapping two of them still compiles but
     * sends the wrong values. Keep the order alive, rank, sort, recent.
     */
    Observable<GeneralResponse<ListData<UserFansMedalBean>>> getHonorList(
            int alive, int rank, int sort, int recent) {
        return ApiFactory.create(ApiServiceSY.class)
                .getHonorList(alive, rank, sort, recent);
    }

    /**
     * Identifies the link by uid, while cancelLink and quitLink use roomNumber. Each of the three
     * also passes a type through.
     */
    Observable<GeneralResponse> closeLink(int uid, int type) {
        return ApiFactory.create(ApiServiceSY.class)
                .closeLink(uid, type);
    }

    Observable<GeneralResponse<RoomLottoResultModel>> getLottoResult(int lotteryId, int uid, int offset) {
        return ApiFactory.create(ApiServiceSY.class)
                .getLottoResult(lotteryId, uid, offset);
    }

    /**
     * Takes the same four arguments as guessBank but returns a typed GuessBetResult instead of a
     * raw response.
     */
    Observable<GeneralResponse<GuessBetResult>> guessCall(int guessId, int optionId, float odds, int amount) {
        return ApiFactory.create(ApiServiceSY.class)
                .guessCall(guessId, optionId, odds, amount);
    }

    Observable<GeneralResponse> cancelLink(int roomNumber, int type) {
        return ApiFactory.create(ApiServiceSY.class)
                .cancelLink(roomNumber, type);
    }

    /**
     * Sends no arguments, unlike getUserInfo, which also sends a type and a roomNumber.
     */
    Observable<GeneralResponse<User>> getMyUserInfo() {
        return ApiFactory.create(ApiServiceSY.class)
                .getMyUserInfo();
    }

    Observable<GeneralResponse<List<NobleWelcomeBean>>> getNobleWelcomeUdata(Map<String, String> params) {
        return ApiFactory.create(ApiServiceUData.class)
                .getNobleWelcomeUdata(params);
    }

    Observable<GeneralResponse<List<StickerSetModel>>> getStickerSetData() {
        return ApiFactory.create(ApiServiceSY.class)
                .getStickerSetData();
    }

    /**
     * Goes to ApiServiceUData with a parameter map like the Udata calls, but unlike them it does
     * not wrap its result in GeneralResponse.
     */
    Observable<MountModel> getMountData(Map<String, String> params) {
        return ApiFactory.create(ApiServiceUData.class)
                .getMountData(params);
    }

    Observable<GeneralResponse> exchangeGoldIngot(int coins) {
        return ApiFactory.create(ApiServiceSY.class)
                .exchangeGoldIngot(coins);
    }

    /**
     * The user id is a String here but an int in follow, so callers must convert between the two.
     */
    public Observable<GeneralResponse<Object>> unfollow(String user_id) {
        return ApiFactory.create(ApiServiceSY.class)
                .unfollow(user_id);
    }

    Observable<GeneralResponse<List<SceneAnimationConfigBean>>> getSceneAnimationUdata(Map<String, String> params) {
        return ApiFactory.create(ApiServiceUData.class)
                .getSceneAnimationUdata(params);
    }

    /**
     * This call and getRoomInfo go to ApiServiceQM. The remaining non-UData calls go to
     * ApiServiceSY.
     */
    Observable<GeneralResponse<PortalListResponse>> getPortalList( Map<String, String> params) {
        return ApiFactory.create(ApiServiceQM.class)
                .getPortalList(params);
    }

    /**
     * Callers supply only the version. The platform argument is fixed to "android" here, so every
     * request from this method sends that value.
     */
    Observable<DanmuColorConfigModel> getDanmuColorConfig(int version) {
        return ApiFactory.create(ApiServiceSY.class)
                .getDanmuColorConfig(version, "android");
    }

    Observable<GeneralResponse<List<NobleOpenAnimationBean>>> getNobleOpenUdata(Map<String, String> params) {
        return ApiFactory.create(ApiServiceUData.class)
                .getNobleOpenUdata(params);
    }

    Observable<BigActionModel> getBigAction(int roomId, int roomGid) {
        return ApiFactory.create(ApiServiceSY.class)
                .getBigAction(roomId, roomGid);
    }

    /**
     * getRich yields User.Rich and getRichInfo yields RichInfo. Both take no arguments and go to
     * ApiServiceSY, so pick the one whose model the caller needs.
     */
    Observable<GeneralResponse<User.Rich>> getRich() {
        return ApiFactory.create(ApiServiceSY.class)
                .getRich();
    }

    Observable<GeneralResponse<List<MedalConfigBean>>> getMedalConfigUdata(Map<String, String> params) {
        return ApiFactory.create(ApiServiceUData.class)
                .getMedalConfigUdata(params);
    }

    /**
     * getHonorSingle and getFansMedal both take a roomId but return different models,
     * SingleFansMedalBean and RoomFansMedalBean.
     */
    Observable<GeneralResponse<SingleFansMedalBean>> getHonorSingle(int roomId) {
        return ApiFactory.create(ApiServiceSY.class)
                .getHonorSingle(roomId);
    }

    Observable<GeneralResponse<RoomFansMedalBean>> getFansMedal(int roomId) {
        return ApiFactory.create(ApiServiceSY.class)
                .getFansMedal(roomId);
    }

    Observable<GeneralResponse<UpgradeInfo>> getUpgradeInfo() {
        return ApiFactory.create(ApiServiceSY.class)
                .getUpgradeInfo();
    }

    Observable<GeneralResponse<NewDanmuHistoryModel>> getDanMuList(int roomId) {
        return ApiFactory.create(ApiServiceSY.class)
                .getDanMuList(roomId);
    }

    /**
     * follow and wearHonor take an int user_id and return GeneralResponse<Object>, so callers can
     * read the wrapper but get no typed body.
     */
    public Observable<GeneralResponse<Object>> follow(int user_id) {
        return ApiFactory.create(ApiServiceSY.class)
                .follow(user_id);
    }

    Observable<GeneralResponse<RichInfo>> getRichInfo() {
        return ApiFactory.create(ApiServiceSY.class)
                .getRichInfo();
    }

    Observable<GeneralResponse<Object>> addHisView(int user_id) {
        return ApiFactory.create(ApiServiceSY.class)
                .addHisView(user_id);
    }

    public Observable<GeneralResponse<Object>> wearHonor(int user_id) {
        return ApiFactory.create(ApiServiceSY.class)
                .wearHonor(user_id);
    }

    /**
     * Extended room data is keyed by user_id and served by ApiServiceSY, whereas getRoomInfo takes
     * a roomId and goes to ApiServiceQM.
     */
    Observable<GeneralResponse<NewRoomInfoExtendModel>> getRoomInfoExtend(int user_id) {
        return ApiFactory.create(ApiServiceSY.class)
                .getRoomInfoExtend(user_id);
    }

    Observable<GeneralResponse> quitLink(int roomNumber, int type) {
        return ApiFactory.create(ApiServiceSY.class)
                .quitLink(roomNumber, type);
    }

    Observable<GeneralResponse<NewRoomInfoModel>> getRoomInfo(int roomId) {
        return ApiFactory.create(ApiServiceQM.class)
                .getRoomInfo(roomId);
    }

    Observable<GeneralResponse<VoiceLinkData>> getLinkApplayNobleList(int roomNumber) {
        return ApiFactory.create(ApiServiceSY.class)
                .getLinkApplayNobleList(roomNumber);
    }

    Observable<GeneralResponse<User>> getUserInfo(int type, int roomNumber) {
        return ApiFactory.create(ApiServiceSY.class)
                .getUserInfo(type, roomNumber);
    }

    /**
     * page comes before roomNumber, and both are ints, so the compiler will not catch them being
     * swapped.
     */
    Observable<GeneralResponse<ListData<User>>> getOnlineUsers(int page, int roomNumber) {
        return ApiFactory.create(ApiServiceSY.class)
                .getOnlineUsers(page, roomNumber);
    }

    /**
     * Takes no input from the caller and always calls the service with the same empty string
     * argument.
     */
    Observable<GeneralResponse> getSend() {
        return ApiFactory.create(ApiServiceSY.class)
                .getSend("");
    }

    Observable<GeneralResponse<BagInfo>> getBagInfo(int goods_type, String platform, int room_id) {
        return ApiFactory.create(ApiServiceSY.class)
                .getBagInfo(goods_type, room_id);
    }

    /**
     * Forwards slug, pn, ps and from in the same order. The three trailing ints are positional, so
     * their order must match the service signature.
     */
    Observable<AnchorVodList> getAnchorVodList(String slug, int pn, int ps, int from) {
        return ApiFactory.create(ApiServiceSY.class)
                .getAnchorVodList(slug, pn, ps, from);
    }
}

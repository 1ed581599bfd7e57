/*
 * Declares Retrofit endpoints for the QM environment. They cover the mic-link lifecycle (apply,
 * cancel, accept, delete, close, mute and apply-status updates, plus apply list, accept list and
 * user-status queries), room and category listings, video lists, room config, big-activity info,
 * friend-list gifts, preloaded chat and portal lists. Every method returns an RxJava Observable,
 * most wrapping the body in GeneralResponse; with Retrofit's RxJava call adapter, nothing is sent
 * until it is subscribed. Each link write call is a form post keyed by either toUid or uid, and
 * each carries an int type field.
 */
package com.cydezo.module.live_room.api_service;

import androidx.annotation.Keep;

import com.cydezo.biz.core.model.NewRoomInfoModel;
import com.cydezo.module.live_room.model.ApplyLinkResult;
import com.cydezo.module.live_room.model.BigActionModel;
import com.cydezo.module.live_room.model.CategorySubBean;
import com.cydezo.module.live_room.model.LinkUserStatus;
import com.cydezo.module.live_room.model.PortalListResponse;
import com.cydezo.module.live_room.model.RoomConfig;
import com.cydezo.module.live_room.model.VodShowingRecModel;
import com.cydezo.module.live_room.model.bean.LinkStreamInfoBean;
import com.dravavik.live.mintv.model.AnchorVodList;
import com.dravavik.live.mintv.model.FriendGiftSendResult;
import com.dravavik.live.mintv.model.LiveRoomLunboInfo;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import la.shanggou.live.models.User;
import la.shanggou.live.proto.gateway.ChatNotify;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import tv.fennevel.api.ApiConfig;
import tv.fennevel.api.impl.env.QmEnvironment;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.model.GeneralUdataResponse;
import tv.fennevel.api.impl.model.ListData;

@ApiConfig(QmEnvironment.class)
@Keep
public interface ApiServiceQM {

    /**
     * 获取推流在线连麦申请列表
     */
    @GET("x/room/link/apply/list")
    Observable<GeneralResponse<ListData<User>>> getLinkApplyList(@Query("owid") int owid, @Query("type") int type, @Query("page") int page);

    /**
     * 根据owid获取上麦用户状态
     */
    @GET("x/room/link/user/status")
    Observable<GeneralResponse<LinkUserStatus>> getLinkUserStatus(@Query("owid") int owid);

    /**
     * 获取主播连麦接受列表
     */
    @GET("x/room/link/accept/list")
    Observable<GeneralResponse<ListData<User>>> getLinkAcceptList(@Query("owid") int owid, @Query("type") int type);

    /**
     * 连麦申请指令
     */
    @FormUrlEncoded
    @POST("x/room/link/apply")
    Observable<GeneralResponse<ApplyLinkResult>> applyLink(@Field("toUid") int toUid, @Field("type") int type);


    /**
     * 撤销连麦申请指令
     */
    @FormUrlEncoded
    @POST("x/room/link/cancel")
    Observable<GeneralResponse> cancelLink(@Field("toUid") int toUid, @Field("type") int type);


    /**
     * 接受连麦申请指令
     */
    @FormUrlEncoded
    @POST("x/room/link/accept")
    Observable<GeneralResponse> acceptLink(@Field("uid") int uid, @Field("type") int type);

    /**
     * 删除连麦用户
     */
    @FormUrlEncoded
    @POST("x/room/link/delete")
    Observable<GeneralResponse> deleteLink(@Field("uid") int uid, @Field("type") int type);

    /**
     * 关闭连麦
     */
    @FormUrlEncoded
    @POST("x/room/link/close")
    Observable<GeneralResponse> closeLink(@Field("toUid") int toUid, @Field("type") int type);

    /**
     * 更新连麦禁言状态
     */
    @FormUrlEncoded
    @POST("x/room/link/mute/status")
    Observable<GeneralResponse> updateLinkMuteStatus(@Field("uid") int uid, @Field("owid") int owid, @Field("type") int type, @Field("mute") int mute);

    /**
     * 更新连麦申请状态
     */
    @FormUrlEncoded
    @POST("x/room/link/apply/status/update")
    Observable<GeneralResponse> updateLinkApplyStatus(@Field("uid") int uid, @Field("owid") int owid, @Field("type") int type, @Field("status") int status);

    /**
     * Takes only a room id and returns a plain list of live room entries inside GeneralResponse,
     * with no paging parameters.
     */
    @GET("x/app/category/slug/live/new")
    Observable<GeneralResponse<List<CategorySubBean.LiveRoomInfoBean>>> getLiveSwitch(@Query("room_id") int room_id);

    /**
     * Takes no parameters; the result is a bare List inside GeneralResponse, not a ListData page.
     */
    @GET("x/video/showingNewList")
    Observable<GeneralResponse<List<CategorySubBean.LiveRoomInfoBean>>> getEndingRecList();

    /**
     * uid goes out as a String query value, and the response model comes back directly rather than
     * inside GeneralResponse.
     */
    @GET("x/video/showingList")
    Observable<VodShowingRecModel> getShowingRecList(@Query("uid") String uid);

    /**
     * This is a paged video list with page and size as query parameters; ApiServiceSY declares the
     * same path and signature.
     */
    @GET("x/video/list")
    Observable<AnchorVodList> getAnchorVodList(@Query("uid") String uid, @Query("type") int type, @Query("page") int page, @Query("size") int size);

    /**
     * The Java parameter is named rid but the request key is uid: getRoomInfo(123) requests
     * x/room/info/get?uid=123.
     */
    @GET("x/room/info/get")
    Observable<GeneralResponse<NewRoomInfoModel>> getRoomInfo(@Query("uid") int rid);

    /**
     * A form post keyed by toUid and type, like the link apply and cancel calls, that returns the
     * stream info for that link.
     */
    @FormUrlEncoded
    @POST("x/room/link/stream/info")
    Observable<GeneralResponse<LinkStreamInfoBean>> getLinkStreamInfo(@Field("toUid") int toUid, @Field("type") int type);

    /**
     * 用户直播间数据
     */
    @GET("x/udata/app/room/config?platform=android")
    Observable<GeneralUdataResponse<RoomConfig>> getRoomConfig(@Query("owid") int uid, @Query("categoryId") int cate, @Query("no") int no);

    /**
     * 获取大型活动信息
     */
    @GET("x/udata/app/big_active")
    Observable<BigActionModel> getBigAction(@Query("owid") int uid, @Query("categoryId") int cate);


    /**
     * pos and room_id are both query parameters; the result is a single info object inside
     * GeneralResponse.
     */
    @GET("x/app/index/getAppIcon")
    Observable<GeneralResponse<LiveRoomLunboInfo>> getLiveRoomLunbo(@Query("pos") int pos, @Query("room_id") int room_id);

    /**
     * 发送主播房间-好友榜礼物
     */
    @FormUrlEncoded
    @POST("x/app/starmove/send")
    Observable<GeneralResponse<FriendGiftSendResult>> sendFiendGift(@Field("sid") int sid,
                                                                    @Field("giftToUid") int giftToUid,
                                                                    @Field("giftId") int giftId,
                                                                    @Field("giftSlug") String giftSlug,
                                                                    @Field("num") int num);


    /**
     * 开播推流预读评论
     */
    @GET("json/chat/{roomId}/info.json")
    Observable<List<ChatNotify>> getPreDanmuList(@Path("roomId") String rid);

    /**
     * Each map entry becomes its own query parameter, so the caller's map alone decides what is
     * sent: {a=1} requests the path with ?a=1, and Retrofit throws on a null key or value.
     */
    @GET("shouyin_api/public/portal/list")
    Observable<GeneralResponse<PortalListResponse>> getPortalList(@QueryMap Map<String, String> maps);

}

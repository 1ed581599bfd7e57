/*
 * Declares the SY-environment Retrofit endpoints used around a live room. They cover blocking,
 * follows and view history, fan medals and honors, danmu history and colors, room and anchor info,
 * starting and closing a broadcast, online and contribution lists, reports and lotteries. They
 * also cover wallet, orders and exchange, guessing bets, trumpet messages, bags, seed stacks,
 * video lists and rtcv2 voice-link calls. Each method returns an RxJava Observable, most wrapping
 * the body in GeneralResponse. Two source-retained IntDef annotations, each with its int
 * constants, define the codes for report types and platforms.
 */
package com.cydezo.module.live_room.api_service;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import com.cydezo.biz.core.model.DanmuColorConfigModel;
import com.cydezo.biz.core.model.LinkRoomData;
import com.cydezo.biz.core.model.MedalStatusModel;
import com.cydezo.biz.core.model.NewRoomInfoExtendModel;
import com.cydezo.biz.core.model.NewRoomInfoModel;
import com.cydezo.biz.recharge.model.Order;
import com.cydezo.module.live_room.model.ActivityBannerTxt;
import com.cydezo.module.live_room.model.ApplyLinkResult;
import com.cydezo.module.live_room.model.BigActionModel;
import com.cydezo.module.live_room.model.GuessBetResult;
import com.cydezo.module.live_room.model.LiveCategory;
import com.cydezo.module.live_room.model.RichInfo;
import com.cydezo.module.live_room.model.RoomLottoUserDetailModel;
import com.cydezo.module.live_room.model.SeedFetchModel;
import com.cydezo.module.live_room.model.SeedInfoModel;
import com.cydezo.module.live_room.model.VoiceLinkData;
import com.cydezo.module.live_room.model.bean.SingleFansMedalBean;
import com.dravavik.live.mintv.model.AnchorInfoModel;
import com.dravavik.live.mintv.model.AnchorVodList;
import com.dravavik.live.mintv.model.GiftBannerModel;
import com.dravavik.live.mintv.model.LiveCloseInfo;
import com.dravavik.live.mintv.model.PayGiftModel;
import com.dravavik.live.mintv.model.RoomLottoResultModel;
import com.dravavik.live.mintv.model.SendTrumpetModel;
import com.dravavik.live.mintv.model.StickerSetModel;
import com.dravavik.live.mintv.model.TrumpetCountModel;
import com.dravavik.live.mintv.model.bean.IsBlockData;
import com.dravavik.live.mintv.model.bean.NewDanmuHistoryModel;
import com.dravavik.live.mintv.model.bean.UserFansMedalBean;

import io.reactivex.Observable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import la.shanggou.live.models.BagInfo;
import la.shanggou.live.models.RoomFansMedalBean;
import la.shanggou.live.models.UpgradeInfo;
import la.shanggou.live.models.User;
import la.shanggou.live.models.data.LiveStreamData;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import tv.fennevel.api.ApiConfig;
import tv.fennevel.api.impl.env.SyEnvironment;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.model.ListData;

@ApiConfig(SyEnvironment.class)
@Keep
public interface ApiServiceSY {

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({REPORT_TYPE_OTHER_LIVE, REPORT_TYPE_PORNO_LIVE, REPORT_TYPE_POLITICAL_LIVE, REPORT_TYPE_AD_LIVE,
            REPORT_TYPE_ABUSE_LIVE, REPORT_TYPE_OTHER_PLAYBACK, REPORT_TYPE_PORNO_PLAYBACK, REPORT_TYPE_POLITICAL_PLAYBACK,
            REPORT_TYPE_AD_PLAYBACK, REPORT_TYPE_ABUSE_PLAYBACK, REPORT_TYPE_OTHER_USER_PAGE, REPORT_TYPE_PORNO_USER_PAGE,
            REPORT_TYPE_POLITICAL_USER_PAGE, REPORT_TYPE_AD_USER_PAGE, REPORT_TYPE_ABUSE_USER_PAGE})
    public @interface ReportType {
    }

    /**
     * The live block starts at 0; numerically the blocks run live (0), user page (10), playback
     * (20), unlike the order they are declared in.
     */
    int REPORT_TYPE_OTHER_LIVE = 0;
    int REPORT_TYPE_PORNO_LIVE = 1;
    int REPORT_TYPE_POLITICAL_LIVE = 2;
    int REPORT_TYPE_AD_LIVE = 3;
    /**
     * ABUSE is 4 in every block, giving 4, 14 and 24.
     */
    int REPORT_TYPE_ABUSE_LIVE = 4;

    /**
     * In the playback block, base 20, each code is the live code plus 20:
     * REPORT_TYPE_ABUSE_PLAYBACK is 4 + 20 = 24, the highest code of all.
     */
    int REPORT_TYPE_OTHER_PLAYBACK = 20;
    int REPORT_TYPE_PORNO_PLAYBACK = 21;
    int REPORT_TYPE_POLITICAL_PLAYBACK = 22;
    int REPORT_TYPE_AD_PLAYBACK = 23;
    int REPORT_TYPE_ABUSE_PLAYBACK = 24;

    /**
     * In the user-page block, base 10, each code is the live code plus 10, so
     * REPORT_TYPE_POLITICAL_USER_PAGE is 2 + 10 = 12; the tens digit gives the block and the units
     * digit the category.
     */
    int REPORT_TYPE_OTHER_USER_PAGE = 10;
    int REPORT_TYPE_PORNO_USER_PAGE = 11;
    int REPORT_TYPE_POLITICAL_USER_PAGE = 12;
    int REPORT_TYPE_AD_USER_PAGE = 13;
    /**
     * The full set spans 0 to 24 with gaps at 5–9 and 15–19, so a range check alone cannot tell
     * whether a code is a ReportType value.
     */
    int REPORT_TYPE_ABUSE_USER_PAGE = 14;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({PLATFORM_SHOWING, PLATFORM_OTHER})
    public @interface PlatformType {
    }

    /**
     * The platform codes start at 1, so an int left at its default of 0 is not a PlatformType
     * value.
     */
    int PLATFORM_SHOWING = 1;
    int PLATFORM_OTHER = 2;

    /**
     * 是否拉黑
     */
    @FormUrlEncoded
    @POST("user/isblock")
    Observable<GeneralResponse<IsBlockData>> isblock(@Field("buid") String buid);

    /**
     * 添加观看记录
     */
    @GET("user/addHisView")
    Observable<GeneralResponse<Object>> addHisView(@Query("fuid") int fuid);

    /**
     * 上报分享房间
     */
    @FormUrlEncoded
    @POST("user/inform/room/share")
    Observable<GeneralResponse<Object>> roomShared(@Field("owid") int owid, @Field("type") String type);

    /**
     * 设置横幅文字
     */
    @FormUrlEncoded
    @POST("activity/clutter/setBannerTxt")
    Observable<GeneralResponse<ActivityBannerTxt>> setBannerTxt(@Field("type") String type,
                                                                @Field("owid") int owid,
                                                                @Field("txt") String txt);

    /**
     * @param position 位置
     */
    @FormUrlEncoded
    @POST("activity/bullerwindow/send")
    Observable<GeneralResponse> getSend(@Field("position") String position);

    /**
     * 获取勋章状态
     */
    @GET("user/honor/info")
    Observable<MedalStatusModel> getMedalStatus();

    /**
     * 获取粉丝勋章
     */
    @GET("public/honor/room/{owid}")
    Observable<GeneralResponse<RoomFansMedalBean>> getFansMedal(@Path("owid") int owid);

    /**
     * 获取弹幕颜色配置
     *
     * @return 弹幕颜色相关配置
     */
    @GET("user/color_barrage/info")
    Observable<DanmuColorConfigModel> getDanmuColorConfig(@Query("platform") int platform, @Query("client") String client);

    /**
     * 佩戴勋章
     */
    @GET("user/honor/wear")
    Observable<GeneralResponse<Object>> wearHonor(@Query("owid") int owid);

    /**
     * 取消佩戴勋章
     */
    @GET("user/honor/unWear")
    Observable<GeneralResponse> unWearHonor(@Query("owid") int owid);

    /**
     * 礼物后台配置
     */
    @GET("v3/public/config/gift/banner")
    Observable<GeneralResponse<ListData<GiftBannerModel>>> getGiftConfigBanner();


    /**
     * 获取表情 set
     */
    @GET("public/get_filter_time")
    Observable<GeneralResponse<List<StickerSetModel>>> getStickerSetData();

    /**
     * 查询礼物升级信息
     */
    @GET("public/config/gift/upgrade")
    Observable<GeneralResponse<UpgradeInfo>> getUpgradeInfo();

    /**
     * 获取房间信息
     */
    @GET("x/room/info/get")
    Observable<GeneralResponse<NewRoomInfoModel>> getRoomInfo(@Query("uid") int owid);

    /**
     * 获取房间扩展信息
     */
    @GET("x/room/info/extend")
    Observable<GeneralResponse<NewRoomInfoExtendModel>> getRoomInfoExtend(@Query("uid") int owid);

    /**
     * 房间弹幕接口
     */
    @FormUrlEncoded
    @POST("public/barragecache/getlist")
    Observable<GeneralResponse<NewDanmuHistoryModel>> getDanMuList(@Field("roomid") int rid);


    /**
     * 获取用户信息
     */
    @GET("public/room/user/info")
    Observable<GeneralResponse<User>> getUserInfo(@Query("uid") int uid, @Query("owid") int owid);

    /**
     * 关注
     */
    @GET("user/follow")
    Observable<GeneralResponse<Object>> follow(@Query("fuid") int fuid);

    /**
     * 取消关注
     */
    @GET("user/unfollow")
    Observable<GeneralResponse<Object>> unfollow(@Query("fuid") String fuid);

    /**
     * 主播信息
     */
    @GET("public/user/info/{uid}")
    Observable<GeneralResponse<AnchorInfoModel>> getAnchorInfo(@Path("uid") int uid);

    /**
     * 打开直播调用
     */
    @FormUrlEncoded
    @POST("user/live/start")
    Observable<GeneralResponse<NewRoomInfoModel>> startLive(@Field("landscape") int landscape,
                                            @Query("categoryId") int categoryId,
                                            @Field("isInvite") int isInvite,
                                            @Field("topic") List<String> topic,
                                            @Field("position") String position,
                                            @Field("title") String title,
                                            @Field("micConnectSdkVer") int sdkVer);

    /**
     * 关闭直播
     */
    @POST("user/live/close")
    Observable<GeneralResponse<LiveCloseInfo>> closeLive();

    /**
     * 获取房间在线用户
     */
    @GET("online_svr/room/members")
    Observable<GeneralResponse<ListData<User>>> getOnlineUsers(@Query("rid") int rid, @Query("page") int page);

    /**
     * 贡献榜单
     */
    @GET("public/user/contribute/{id}")
    Observable<GeneralResponse<ListData<User>>> getContribute(@Path("id") int id, @Query("page") int page, @Query("size") int... size);

    /**
     * 贡献榜单周榜
     */
    @GET("public/user/weekcontribute/{id}")
    Observable<GeneralResponse<ListData<User>>> getContributeWeek(@Path("id") int id, @Query("page") int page, @Query("size") int... size);

    /**
     * A form post to user/report sending the reported uid, an int type and a livekey string. The
     * type field is a plain int, so a caller can pass one of the ReportType codes:
     * REPORT_TYPE_AD_PLAYBACK sends type=23 and REPORT_TYPE_OTHER_LIVE sends type=0. The result
     * carries no typed data, only GeneralResponse<Object>.
     */
    @FormUrlEncoded
    @POST("user/report")
    Observable<GeneralResponse<Object>> report(@Field("uid") int uid, @Field("type") int type, @Field("livekey") String livekey);

    /**
     * 获取用户数据
     */
    @GET("user/info")
    Observable<GeneralResponse<User>> getMyUserInfo();

    /**
     * 抽奖用户数据
     */
    @GET("activity/roomlot/userdata")
    Observable<GeneralResponse<RoomLottoUserDetailModel>> getUserLottoData(@Query("owid") String owid, @Query("uid") int uid);

    /**
     * 抽奖详情
     */
    @GET("activity/roomlot/detail")
    Observable<GeneralResponse<RoomLottoResultModel>> getLottoResult(@Query("lotId") int lotteryId, @Query("uid") int uid, @Query("offset") int offset);


    /**
     * 获取荣誉列表
     */
    @GET("user/honor/honorList")
    Observable<GeneralResponse<ListData<UserFansMedalBean>>> getHonorList(@Query("alive") int alive, @Query("rank") int rank, @Query("sort") int sort, @Query("recent") int recent);


    /**
     * 获取单个勋章信息
     */
    @GET("user/honor/single")
    Observable<GeneralResponse<SingleFansMedalBean>> getHonorSingle(@Query("owid") int owid);


    /**
     * 下麦接口
     */
    @FormUrlEncoded
    @POST("user/rtcv2/quit_link")
    Observable<GeneralResponse> quitLink(@Field("toUid") int toUid, @Field("type") int type);

    /**
     * 直播地址接口
     */
    @GET("user/live/get_stream")
    Observable<GeneralResponse<LiveStreamData>> getLiveStream(@Query("landscape") int landscape);


    /**
     * 钻石兑换成元宝
     *
     * @param yuanbao 要兑换的元宝数目
     */
    @FormUrlEncoded
    @POST("user/yuanbao/exchange")
    Observable<GeneralResponse> exchangeGoldIngot(@Field("yuanbao") int yuanbao);

    /**
     * 创建钻石充值订单
     *
     * @param payment 支付方式
     * @param diamond 用户购买的代币
     */
    @FormUrlEncoded
    @POST("user/pay/order")
    Observable<GeneralResponse<Order>> createOrderCustom(@Field("diamond") int diamond,
                                                         @Field("payment") String payment,
                                                         @Field("owid") int owid);


    /**
     * 获取用户钱包
     */
    @GET("user/rich/get")
    Observable<GeneralResponse<User.Rich>> getRich();


    /**
     * 获取用户财富信息
     */
    @GET("user/rich/info")
    Observable<GeneralResponse<RichInfo>> getRichInfo();


    /**
     * 竞猜下注
     */
    @FormUrlEncoded
    @POST("user/guess/call")
    Observable<GeneralResponse<GuessBetResult>> guessCall(@Field("guessId") int guessId,
                                                          @Field("optionId") int optionId,
                                                          @Field("odds") float odds,
                                                          @Field("amount") int amount);


    /**
     * 竞猜坐庄
     */
    @FormUrlEncoded
    @POST("user/guess/bank")
    Observable<GeneralResponse> guessBank(@Field("guessId") int guessId,
                                          @Field("optionId") int optionId,
                                          @Field("odds") float odds,
                                          @Field("amount") int amount);

    /**
     * 发送喇叭消息
     *
     * @param rid 房间id
     */
    @POST("/public/horn/consume")
    Observable<GeneralResponse<SendTrumpetModel>> sendTrumpet(@Query("roomId") String rid, @Query("type") int type, @Query("txt") String txt, @Query("categoryId") int categoryId, @Query("client") String client, @Query("platform") int platform);


    /**
     * 获取喇叭数量
     */
    @GET("/public/horn/info")
    Observable<TrumpetCountModel> getTrumpetCount(@Query("platform") int platform, @Query("client") String client);

    /**
     * 获取支付礼物配置
     */
    @GET("user/rich/payment_reward_config")
    Observable<GeneralResponse<PayGiftModel>> getPaymentRewardConfig();


    /**
     * 获取背包信息
     */
    @GET("bag/info?client=android")
    Observable<GeneralResponse<BagInfo>> getBagInfo(@Query("owid") int owid, @Query("platform") int platform);


    /**
     * 主播点击种子栈收取接口
     */
    @POST("user/seed_stack/fetch")
    Observable<GeneralResponse<SeedFetchModel>> fetchSeed();


    /**
     * 获取种子栈信息
     */
    @GET("user/seed_stack/info")
    Observable<GeneralResponse<SeedInfoModel>> getSeedInfo();


    /**
     * 获取主播视频列表
     */
    @GET("x/video/list")
    Observable<AnchorVodList> getAnchorVodList(@Query("uid") String uid,
                                               @Query("type") int type,
                                               @Query("page") int page,
                                               @Query("size") int size);

    /**
     * 获取大型活动信息
     */
    @GET("x/udata/app/big_active")
    Observable<BigActionModel> getBigAction(@Query("owid") int uid, @Query("categoryId") int cate);

    /**
     * 申请上麦
     */
    @FormUrlEncoded
    @POST("user/rtcv2/apply_link")
    Observable<GeneralResponse<ApplyLinkResult>> applyLink(@Field("toUid") int toUid, @Field("type") int type);


    /**
     * 撤销连麦申请指令
     */
    @FormUrlEncoded
    @POST("user/rtcv2/cancel_link")
    Observable<GeneralResponse> cancelLink(@Field("toUid") int toUid, @Field("type") int type);


    /**
     * 接受连麦申请指令
     */
    @FormUrlEncoded
    @POST("user/rtcv2/create_link")
    Observable<GeneralResponse> acceptLink(@Field("uid") int uid, @Field("type") int type);

    /**
     * 创建连麦
     */
    @FormUrlEncoded
    @POST("user/rtcv2/create_link")
    Observable<GeneralResponse<LinkRoomData>> createLink(@Field("uid") int uid, @Field("type") int type);

    /**
     * 关闭连麦
     */
    @FormUrlEncoded
    @POST("user/rtcv2/quit_link")
    Observable<GeneralResponse> closeLink(@Field("uid") int uid, @Field("type") int type);

    /**
     * 贵族连麦申请用户列表
     */
    @GET("public/rtc/noble_apply_list")
    Observable<GeneralResponse<VoiceLinkData>> getLinkApplayNobleList(@Query("uid") int uid);

    /**
     * 普通用户连麦申请用户列表
     */
    @GET("user/rtcv2/user_apply_list")
    Observable<GeneralResponse<VoiceLinkData>> getLinkApplyList();


    /**
     * 获取新分类标签
     */
    @GET("x/room/live/category/list")
    Observable<GeneralResponse<LiveCategory>> getLiveCategoryList(@Query("liveType") int liveType);

}

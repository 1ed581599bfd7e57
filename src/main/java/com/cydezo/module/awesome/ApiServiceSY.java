/*
 * Declares the Retrofit endpoints this module calls. Each call returns an RxJava Observable for
 * the caller to subscribe to, as ManagerListActivity does through ApiFactory.create. The calls
 * cover noble rights, prices and purchase, topics, guard and contribution lists, fan-medal queries
 * and actions, live stream data, the current user, and room gag and manager lists. Most calls wrap
 * their payload in GeneralResponse, and paged lists are further wrapped in ListData; the noble
 * rights and price-cache calls return their body types directly. The guard and contribution lists
 * take size as an int vararg, so callers may leave it out.
 */
package com.cydezo.module.awesome;

import com.cydezo.module.awesome.model.HonorStatusModel;
import com.cydezo.module.awesome.model.NobleFunBean;
import com.cydezo.module.awesome.model.NobleOrderInfoModel;
import com.cydezo.module.awesome.model.NobleOtherInfo;
import com.cydezo.module.awesome.model.NoblePriceModel;
import com.dravavik.live.mintv.model.FansRankModel;
import com.dravavik.live.mintv.model.bean.UserFansMedalBean;

import io.reactivex.Observable;

import java.util.List;

import la.shanggou.live.models.Manager;
import la.shanggou.live.models.RoomFansMedalBean;
import la.shanggou.live.models.SilencedInfo;
import la.shanggou.live.models.Topic;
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

/**
 * Instances come from ApiFactory.create, and this annotation names the environment class they are
 * set up for; ApiServiceUData names a different one.
 */
@ApiConfig(SyEnvironment.class)
public interface ApiServiceSY {

    /**
     * Interface constants are implicitly public static final. ManagerListActivity compares a
     * page's reported total against this value to stop paging: a total of 12 is below 20 and ends
     * the list, while a total of 35 does not.
     */
    int DEFAULT_PAGE_SIZE = 20;

    /**
     * 贵族在线权益
     */
    @FormUrlEncoded
    @POST("public/noble/query")
    Observable<GeneralResponse<NobleOtherInfo>> getNobleInfo(@Field("no") int type);


    /**
     * 贵族权益
     */
    @FormUrlEncoded
    @POST("jsons/nobleright")
    Observable<NobleFunBean> getNobleRights(@Field("p") String productList);


    /**
     * Sent as a form-encoded POST whose wire keys differ from the parameter names: rid goes out as
     * owid and uid as touid, with weight and channel passed as given.
     */
    @FormUrlEncoded
    @POST("user/noble/wbuy")
    Observable<GeneralResponse<NobleOrderInfoModel>> buyNoble(@Field("owid") int rid,
                                                              @Field("touid") int uid,
                                                              @Field("weight") int weight,
                                                              @Field("channel") String channel);


    /**
     * 贵族价格配置
     */
    @GET("jsons/cache")
    Observable<List<NoblePriceModel>> getNoblePriceCache(@Query("p") String type);



    /**
     * 话题
     */
    @GET("public/topic/lists")
    Observable<GeneralResponse<ListData<Topic>>> getTopicLists();


    /**
     * 查询守护列表
     */
    @GET("public/user/guard/{id}")
    Observable<GeneralResponse<ListData<User>>> getGuardList(@Path("id") int toUid, @Query("page") int page, @Query("size") int... size);

    //和贡献
    @GET("public/user/contribute/{id}")
    Observable<GeneralResponse<ListData<User>>> getContribute(@Path("id") int touid, @Query("page") int page, @Query("size") int... size);
    // 周贡献
    @GET("public/user/weekcontribute/{id}")
    Observable<GeneralResponse<ListData<User>>> getContributeWeek(@Path("id") int towid, @Query("page") int page, @Query("size") int... pageSize);

    /**
     * 获取粉丝勋章信息
     */
    @GET("public/honor/room/{owid}")
    Observable<GeneralResponse<RoomFansMedalBean>> getFansMedal(@Path("owid") int id);

    /**
     * 查询粉丝团排行
     */
    @GET("public/honor/rank/{owid}")
    Observable<GeneralResponse<FansRankModel>> getHonorRank(@Path("owid") int id, @Query("size") int size);

    /**
     * 获取粉丝团勋章列表
     */
    @GET("user/honor/honorList")
    Observable<GeneralResponse<ListData<UserFansMedalBean>>> getHonorList(@Query("alive") int page,
                                                                          @Query("rank") int size,
                                                                          @Query("sort") int rankSize,
                                                                          @Query("recent") int rankPageSize);

    /**
     * 佩戴勋章
     */
    @GET("user/honor/wear")
    Observable<GeneralResponse<Object>> wearHonor(@Query("owid") int id);

    /**
     * 取消佩戴勋章
     */
    @GET("user/honor/unWear")
    Observable<GeneralResponse<Object>> unWearHonor(@Query("owid") int id);

    /**
     * 删除勋章
     */
    @GET("user/honor/del")
    Observable<GeneralResponse<Object>> deleteHonor(@Query("owid") int id);

    /**
     * 查询能否设置勋章 (code 2032: the user can not set a medal)
     */
    @GET("user/honor/check")
    Observable<GeneralResponse<Object>> checkHonor(@Query("owid") int id);

    /**
     * 获取当前申请的勋章的状态
     */
    @GET("user/honor/status")
    Observable<GeneralResponse<HonorStatusModel>> getHonorStatus();

    /**
     * 申请勋章
     */
    @GET("user/honor/apply")
    Observable<GeneralResponse<Object>> applyHonor(@Query("name") String imgUrl);

    /**
     * The stream is requested by the sid query value alone, and its data comes back as
     * LiveStreamData inside GeneralResponse.
     */
    @GET("user/live/get_stream")
    Observable<GeneralResponse<LiveStreamData>> getLiveStream(@Query("sid") String sid);

    /**
     * No parameters are sent, so the request itself does not name the user whose info is returned.
     */
    @GET("user/info")
    Observable<GeneralResponse<User>> getMyUserInfo();

    /**
     * 房间管理操作
     */
    @FormUrlEncoded
    @POST("user/inform/room/manage")
    Observable<GeneralResponse<Object>> roomManage(@Field("toUid") int uid, @Field("owid") int rid, @Field("type") int type);

    /**
     * 获取room禁言列表
     */
    @GET("user/room/gag_list")
    Observable<GeneralResponse<ListData<SilencedInfo>>> getGagList(@Query("owid") int rid, @Query("page") int page);

    /**
     * 获取room管理列表
     */
    @GET("user/room/manager_list")
    Observable<GeneralResponse<ListData<Manager>>> getManagerList(@Query("owid") int rid, @Query("page") int page);
}

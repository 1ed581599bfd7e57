/*
 * Declares most homepage endpoints, tied through @ApiConfig to SyEnvironment, and
 * HomepageApiRepository sends many of its calls here. It covers tabs, feeds, recommendations,
 * categories, configuration, push binding, location, follows and auth. The GET calls carry their
 * arguments as query parameters or in the {tab} path segment. The @FormUrlEncoded POST calls send
 * @Field or @FieldMap values as a form body. Some methods return a raw GeneralResponse with no
 * type argument, so their payload is not typed.
 */
package com.cydezo.module.homepage;

import com.cydezo.module.homepage.entity.AllCategoryBean;
import com.cydezo.module.homepage.entity.CategorySubBean;
import com.cydezo.module.homepage.entity.FeedBean;
import com.cydezo.module.homepage.entity.FollowRoomInfo;
import com.cydezo.module.homepage.entity.GiftRankBean;
import com.cydezo.module.homepage.entity.Group;
import com.cydezo.module.homepage.entity.KingCardResultBean;
import com.cydezo.module.homepage.entity.Recommend;
import com.cydezo.module.homepage.entity.RecommendAnchorBean;
import com.cydezo.module.homepage.entity.RecommendBean;
import com.cydezo.module.homepage.entity.TabBean;
import com.cydezo.module.homepage.entity.TagRoomListBean;
import com.dravavik.live.mintv.model.AuthCheckData;
import com.dravavik.live.mintv.model.BaoXiangConfig;
import com.dravavik.live.mintv.model.CashBack;
import com.dravavik.live.mintv.model.CheckUpdate;
import com.dravavik.live.mintv.model.DialogConfig;
import com.dravavik.live.mintv.model.PayGiftModel;
import com.dravavik.live.mintv.model.UploadPushIdModel;
import com.dravavik.live.mintv.model.WwPrizeEntity;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import la.shanggou.live.models.data.LiveStreamData;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import tv.fennevel.api.ApiConfig;
import tv.fennevel.api.impl.env.SyEnvironment;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.model.ListData;

@ApiConfig(SyEnvironment.class)
public interface ApiServiceSY {

    /**
     * A constant exposed to callers; no request here builds its URL from it.
     */
    String BASE_URL = "http://";


    @GET("user/no/awardinfo")
    Observable<GeneralResponse<CashBack>> fetchCashBack();


    /**
     * The raw GeneralResponse leaves the data field untyped, so callers can rely only on the
     * envelope.
     */
    @GET("activity/regreward/get")
    Observable<GeneralResponse> fetchRegReward();

    /**
     * Same path and signature as ApiServiceQM.fetchTabs, but it is sent under SyEnvironment; the
     * repository uses this version.
     */
    @GET("x/app/tabs?client=1")
    Observable<GeneralResponse<List<TabBean>>> fetchTabs(@Query("type") String type);

    /**
     * The tab fills the path and each map entry is added after client=1 as a query parameter.
     */
    @GET("x/app/{tab}/group?client=1")
    Observable<GeneralResponse<Group>> fetchGroup(@Path("tab") String tab, @QueryMap Map<String, String> args);

    @GET("x/app/{tab}/feed?client=1")
    Observable<GeneralResponse<List<FeedBean>>> fetchFeed(@Path("tab") String tab);

    @GET("x/app/{tab}/change?client=1")
    Observable<GeneralResponse<RecommendBean>> fetchTabChange(@Path("tab") String tab, @QueryMap Map<String, String> args);

    @GET("x/app/{tab}/recommend?client=1")
    Observable<GeneralResponse<Recommend>>
    fetchRecommend(@Path("tab") String tab, @QueryMap Map<String, String> args);

    @GET("x/app/recommend/pastime")
    Observable<GeneralResponse<List<GiftRankBean>>> fetchPastimeGifts();

    /**
     * The repository fills device and dev itself, from DeviceUtils.getDeviceTag and
     * UrlUtils.getPushRegId, when the call is made.
     */
    @GET("x/app/recommend/list")
    Observable<GeneralResponse<List<RecommendAnchorBean>>> fetchRecommendAnchors(@Query("position") String tab, @Query("device") String device, @Query("dev") String dev);


    /**
     * Each map entry is sent as a form field. Retrofit turns each Object value into a string, and
     * an empty map sends an empty form body.
     */
    @FormUrlEncoded
    @POST("x/app/recommend/subscribe")
    Observable<GeneralResponse> subscribeRecommend(@FieldMap Map<String, Object> args);

    /**
     * All four values go as query strings after client=1, including page, which is a String rather
     * than a number.
     */
    @GET("x/app/tag/room/video/list?client=1")
    Observable<GeneralResponse<TagRoomListBean>> fetchTagRoomList(@Query("tagId") String tagId, @Query("slug") String slug,@Query("page") String page, @Query("type") String type);

    @GET("x/app/category/sub/video/list?client=1")
    Observable<GeneralResponse<CategorySubBean>> fetchCategorySubList(@Query("slug") String slug, @Query("type") String type);

    @GET("public/config/box/app")
    Observable<GeneralResponse<BaoXiangConfig>> fetchBoxConfig();


    @GET("user/wawa/is/new")
    Observable<GeneralResponse<WwPrizeEntity>> fetchWawaStatus();


    /**
     * The device id goes in the form body as deviceId, not in the URL.
     */
    @FormUrlEncoded
    @POST("user/wawa/reward/new")
    Observable<GeneralResponse<WwPrizeEntity>> claimWawaReward(@Field("deviceId") String deviceId);

    @GET("user/rich/payment_reward_config")
    Observable<GeneralResponse<PayGiftModel>> getPaymentRewardConfig();

    /**
     * The int is written into the query as a decimal string, such as landscape=1.
     */
    @GET("user/live/get_stream")
    Observable<GeneralResponse<LiveStreamData>> getLiveStream(@Query("landscape") int landscape);

    @GET("public/app/act")
    Observable<GeneralResponse<ListData<DialogConfig>>> fetchActivityDialogs();

    @FormUrlEncoded
    @POST("user/getui/bind")
    Observable<GeneralResponse<Object>> bindGetui(@Field("client_id") String clientId);

    @FormUrlEncoded
    @POST("user/getui/unbind")
    Observable<GeneralResponse<Object>> unbindGetui(@Field("client_id") String clientId);

    /**
     * The position and both coordinates are sent as string form fields, so callers must format the
     * numbers themselves.
     */
    @FormUrlEncoded
    @POST("user/location_v2")
    Observable<GeneralResponse<Object>> updateLocation(@Field("position") String position, @Field("longitude") String longitude, @Field("latitude") String latitude);


    /**
     * The repository wraps this call with observeOn(mainThread), so its result reaches subscribers
     * on the UI thread.
     */
    @FormUrlEncoded
    @POST("x/app/category/saveIndex?client=1")
    Observable<GeneralResponse<Object>> saveIndexCategories(@Field("userCateJson") String userCateJson);

    @FormUrlEncoded
    @POST("x/app/category/saveGame?client=1")
    Observable<GeneralResponse<Object>> saveGameCategories(@Field("userCateJson") String userCateJson);


    //获取最新可用APK和升级相关配置信息
    @GET("jsons/checkversion")
    Observable<CheckUpdate> fetchCheckUpdate(@Query("p") String platform, @Query("package_from") int package_from);


    /**
     * The repository moves this result to the main thread, as it does for fetchGameCategories.
     */
    @GET("x/app/category/list?client=1")
    Observable<GeneralResponse<AllCategoryBean>> fetchAllCategories();

    @GET("x/app/category/gameList?client=1")
    Observable<GeneralResponse<AllCategoryBean>> fetchGameCategories();

    /**
     * The fixed func=1 stays in the path, and pip is appended as a second query parameter.
     */
    @GET("x/video/chinaunicom/query?func=1")
    Observable<GeneralResponse<KingCardResultBean>> fetchChinaUnicomQuery(@Query("pip") String pip);


    @GET
    Observable<GeneralResponse> fetchUrl(@Url String url);

    /**
     * The trailing "?" sits in the path, and Retrofit appends page as a query parameter.
     */
    @GET("user/live/allfollow?")
    Observable<GeneralResponse<ListData<FollowRoomInfo>>> fetchAllFollow(@Query("page") int page);


    @GET("user/feed/unbind")
    Observable<GeneralResponse<UploadPushIdModel>> unbindFeed(@Query("uid") String uid, @Query("umengDevice") String umDevice,
                                                              @Query("miuiRegId") String miuiRegId,
                                                              @Query("meizuPushId") String meizuPushId,
                                                              @Query("feedToken") String feedToken);

    @GET("auth/check")
    Observable<GeneralResponse<AuthCheckData>> checkAuth();
}

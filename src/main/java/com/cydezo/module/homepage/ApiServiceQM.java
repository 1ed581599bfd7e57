/*
 * Declares Retrofit endpoints tied to QmEnvironment, along with shared string constants. The calls
 * fetch home feeds, recommendations, tabs, categories, room lists and account checks. Methods that
 * take a {tab} or {page} placeholder splice their argument into the path. The ones that take a map
 * add each entry as a query parameter. Each call returns a cold Observable, and ApiFactory builds
 * the implementation from these annotations.
 */
package com.cydezo.module.homepage;

import com.cydezo.biz.core.model.NewRoomInfoModel;
import com.cydezo.module.homepage.entity.FeedBean;
import com.cydezo.module.homepage.entity.GuessLikeList;
import com.cydezo.module.homepage.entity.LiveRoomList;
import com.cydezo.module.homepage.entity.NewDeviceBean;
import com.cydezo.module.homepage.entity.PushedTypeInfo;
import com.cydezo.module.homepage.entity.Recommend;
import com.cydezo.module.homepage.entity.RecommendBean;
import com.cydezo.module.homepage.entity.TabBean;
import com.cydezo.module.homepage.entity.dto.YoungLiveListDTO;
import com.dravavik.live.mintv.model.ChannelItem;
import com.dravavik.live.mintv.model.P2PConfig;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import tv.fennevel.api.ApiConfig;
import tv.fennevel.api.impl.env.EnvironmentConfig;
import tv.fennevel.api.impl.env.QmEnvironment;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.query.QueryKey;

@ApiConfig(QmEnvironment.class)
public interface ApiServiceQM {

    /**
     * Interface fields are implicitly public static final, so these constants can be read as
     * ApiServiceQM.TAB_INDEX without an instance.
     */
    String TAB_INDEX = "index";
    String TAB_GAME = "game";
    String TAB_PASTIME = "pastime";

    String TYPE_KEY = "type";
    String VALUE_ONE = "1";
    String VALUE_TWO = "2";
    String VALUE_THREE = "3";

    /**
     * The explicit public static changes nothing: the field is still final, like the constants
     * above it.
     */
    public static String CODE_10001 = "10001";
    public static String CODE_10002 = "10002";
    public static String CODE_10003 = "10003";
    /**
     * Copies EnvironmentConfig.wwwUrl once, when this interface is initialized, so a later
     * reassignment of that field is not reflected here.
     */
    String DEFAULT_KEY = EnvironmentConfig.wwwUrl;


    @GET("x/udata/public/p2p")
    Observable<GeneralResponse<P2PConfig>> fetchP2PConfig();


    /**
     * Retrofit replaces {tab} with the argument and keeps the fixed client=1 query. For example,
     * "game" requests x/app/game/feed?client=1.
     */
    @GET("x/app/{tab}/feed?client=1")
    Observable<GeneralResponse<List<FeedBean>>> fetchFeed(@Path("tab") String tab);

    /**
     * Each map entry is appended after client=1 as another query parameter, and an empty map sends
     * only client=1.
     */
    @GET("x/app/{tab}/recommend?client=1")
    Observable<GeneralResponse<Recommend>>
    fetchRecommend(@Path("tab") String tab, @QueryMap Map<String, String> args);

    @GET("json/app/index/category/info-android.json")
    Observable<List<ChannelItem>> fetchCategoryInfo(@QueryMap QueryKey key);

    @GET("x/app/index/guessLike")
    Observable<GuessLikeList> fetchGuessLike();

    @GET("x/room/info/get")
    Observable<GeneralResponse<NewRoomInfoModel>> fetchRoomInfo(@Query("uid") String uid);

    @GET("x/app/{tab}/change?client=1")
    Observable<GeneralResponse<RecommendBean>> fetchTabChange(@Path("tab") String tab, @QueryMap Map<String, String> args);

    /**
     * The leading slash makes Retrofit resolve this path against the host root, dropping any path
     * segment in the environment's base URL. None of the other paths here start with a slash.
     */
    @GET("/g/youthmode/live-list")
    Observable<GeneralResponse<List<YoungLiveListDTO>>> fetchYoungLiveList();

    @GET("x/app/tabs?client=1")
    Observable<GeneralResponse<List<TabBean>>> fetchTabs(@Query("type") String type);

    /**
     * The page is joined into the file name, so "2" gives json/play/list2.json and an empty string
     * gives json/play/list.json.
     */
    @GET("json/play/list{page}.json")
    Observable<LiveRoomList> fetchPlayList(@Path("page") String page);

    /**
     * Same result type as fetchPlayList, but here the page goes in the p query parameter instead
     * of the path.
     */
    @GET("x/room/android/list?client=1")
    Observable<LiveRoomList> fetchRoomList(@Query("p") String page);

    /**
     * The id is sent as the raw request body, encoded by whichever converter the Retrofit instance
     * has installed.
     */
    @POST("user/addUmengDevice")
    Observable<GeneralResponse<Object>> addUmengDevice(@Body String id);

    @GET("x/account/register/type")
    Observable<GeneralResponse<PushedTypeInfo>> fetchPushedType(@Query("uid") String uid);

    @GET("x/account/check/dev")
    Observable<GeneralResponse<NewDeviceBean>> checkDevice(@Query("dev") String dev);
}

/*
 * Declares the Retrofit endpoints for the friend feed, nearby users, skill filtering, likes and
 * comments on a dynamic, and paid play orders. Callers subscribe to the RxJava Observable each
 * method returns to get the server's GeneralResponse wrapper. Every method with @Field parameters
 * is also marked @FormUrlEncoded, which Retrofit requires for form fields. @Query values go into
 * the URL, and @Path fills the {order_id} segment. Both getDynamicList overloads hit the same
 * path; the second only adds longitude and latitude. updatePlaceOrder and effectOrderStatus send
 * the same status and reason fields to the same order path, one by PUT and one by POST.
 */
package com.dravavik.live.friend.api;

import com.dravavik.live.friend.dto.FriendNearbyDTO;
import com.dravavik.live.friend.model.DynamicCommentsBean;
import com.dravavik.live.friend.model.DynamicList;
import com.dravavik.live.friend.model.FilterBeanDTO;
import com.dravavik.live.friend.model.MyPlayOrderData;
import com.dravavik.live.friend.model.PlaceOrderDetail;
import com.dravavik.live.friend.model.SkillPlaceOrderInfo;
import com.dravavik.live.friend.model.StarMoveBannerInfo;
import com.dravavik.live.mintv.model.BeiBeiIsShowBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import tv.fennevel.api.ApiConfig;
import tv.fennevel.api.impl.env.QmEnvironment;
import tv.fennevel.api.impl.model.GeneralResponse;

/**
 * The relative paths below have no leading slash, so Retrofit appends them to the path of the base
 * URL the service is built with instead of replacing that path. getNearbyPeople and
 * getCommentsList pass their page number as a plain int query value.
 */
@ApiConfig(QmEnvironment.class)
public interface ApiServiceQM {

    /**
     * This page-size constant is for callers. No method in this interface sends a size parameter,
     * so changing it leaves every request made here unchanged.
     */
    int PAGE_SIZE = 20;
    /**
     * Not passed to any endpoint here; like() sends only dynamicId and owId.
     */
    int LIKE_PAGE_SIZE = 10;
    /**
     * Also not sent anywhere in this interface. getCommentsList sends only dynamicId and page, so
     * the server alone decides how many comments one page holds.
     */
    int COMMENTS_PAGE_SIZE = 100;

    /**
     * 获取好友动态列表
     */
    @GET("x/app/index/yuebei")
    Observable<GeneralResponse<DynamicList>> getDynamicList();

    /**
     * 获取好友动态列表
     */
    @GET("x/app/index/yuebei")
    Observable<GeneralResponse<DynamicList>> getDynamicList(@Query("longitude") String longitude,
                                                            @Query("latitude") String latitude);

    /**
     * 获取附近的人
     */
    @GET("x/app/index/gps-user")
    Observable<GeneralResponse<FriendNearbyDTO>> getNearbyPeople(@Query("dev") String dev,
                                                                 @Query("page") int page,
                                                                 @Query("latitude") String latitude,
                                                                 @Query("longitude") String longitude,
                                                                 @Query("type") String type);

    /**
     * 获取技能排序
     */
    @GET("g/beibei/skill/sortlist")
    Observable<GeneralResponse<FilterBeanDTO>> getFilterLists();

    /**
     * 获取技能筛选后的动态列表
     */
    @GET("x/app/beibei/skill/filter")
    Observable<GeneralResponse<DynamicList>> getSkillFilter(@Query("dev") String dev,
                                                            @Query("latitude") String latitude,
                                                            @Query("longitude") String longitude,
                                                            @Query("gender") String gender,
                                                            @Query("skillids") String skillids,
                                                            @Query("refresh") int isResh);

    /**
     * 获取明星相关横幅信息
     */
    @GET("x/app/starmove/total")
    Observable<GeneralResponse<StarMoveBannerInfo>> getStarMoveBanner();

    /**
     * 查询是否显示
     */
    @GET("x/task/beibei/isShow")
    Observable<GeneralResponse<BeiBeiIsShowBean>> beibeiIsShow();

    /**
     * 点赞
     */
    @FormUrlEncoded
    @POST("g/zone/like")
    Observable<GeneralResponse<String>> like(@Field("dynamicId") String dynamicId,
                                             @Field("owId") String owId);

    /**
     * 获取评论列表
     */
    @GET("g/zone/comment/list")
    Observable<GeneralResponse<DynamicCommentsBean>> getCommentsList(@Query("dynamicId") int dynamicId,
                                                                     @Query("page") int page);

    /**
     * 发表评论
     */
    @FormUrlEncoded
    @POST("g/zone/comment/add")
    Observable<GeneralResponse<Object>> reportComments(@Field("dynamicId") int dynamicId,
                                                       @Field("owId") int owId,
                                                       @Field("content") String content);

    /**
     * 删除评论
     */
    @FormUrlEncoded
    @POST("g/zone/comment/del")
    Observable<GeneralResponse> delComments(@Field("id") int commendId);

    /**
     * 获取我的下单列表
     */
    @GET("x/billing/play/order")
    Observable<GeneralResponse<MyPlayOrderData>> getPlayOrder(@Query("to_uid") String toUid);

    /**
     * 获取下单详情
     */
    @GET("x/billing/play/order/{order_id}")
    Observable<GeneralResponse<PlaceOrderDetail>> getPlaceOrderDetail(@Path("order_id") String orderId);

    /**
     * 下单
     */
    @FormUrlEncoded
    @POST("x/billing/play/cart")
    Observable<GeneralResponse<SkillPlaceOrderInfo>> doPlaceOrder(@Field("sid") String activityId,
                                                                  @Field("owid") int id,
                                                                  @Field("skill_id")int skill_id,
                                                                  @Field("num") int num,
                                                                  @Field("datetime") String datetime);

    /**
     * 修改下单状态
     */
    @FormUrlEncoded
    @PUT("x/billing/play/order/{order_id}")
    Observable<GeneralResponse<PlaceOrderDetail>> updatePlaceOrder(@Path("order_id") String orderId,
                                                                   @Field("status") int status,
                                                                   @Field("reason") String reason);

    /**
     * 结账
     */
    @FormUrlEncoded
    @POST("x/billing/play/checkout")
    Observable<GeneralResponse> doZSPayment(@Field("sid") String orderId,
                                            @Field("order_id") String order_id);

    /**
     * 修改下单状态
     */
    @FormUrlEncoded
    @POST("x/billing/play/order/{order_id}")
    Observable<GeneralResponse<Object>> effectOrderStatus(@Path("order_id") String orderId,
                                                  @Field("status") int status,
                                                  @Field("reason") String reason);
}

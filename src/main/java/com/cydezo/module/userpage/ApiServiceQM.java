/*
 * Declares a Retrofit service bound, through @ApiConfig, to the QM environment. It fetches paged
 * lists of replies and of likes aimed at the current user, and posts a like on a dynamic as form
 * fields. It also fetches a user's recorded videos, using type, page and size query parameters.
 * Each call returns an RxJava Observable that carries out the request when subscribed.
 */
package com.cydezo.module.userpage;

import com.dravavik.live.friend.model.DynamicCommentsBean;
import com.dravavik.live.mintv.model.AnchorVodList;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import tv.fennevel.api.ApiConfig;
import tv.fennevel.api.impl.env.QmEnvironment;
import tv.fennevel.api.impl.model.GeneralResponse;

@ApiConfig(QmEnvironment.class)
public interface ApiServiceQM {

    /**
     * 获取我的评论列表(回复我的)
     *
     * @param p 页码
     */
    @GET("g/zone/comment/me")
    Observable<GeneralResponse<DynamicCommentsBean>> getMyComments(@Query("page") int p);

    /**
     * 点赞动态
     *
     * @param id      动态id
     * @param ownerId 动态所有者id
     */
    @FormUrlEncoded
    @POST("g/zone/like")
    Observable<GeneralResponse<Object>> likeDynamic(@Field("dynamicId") String id, @Field("owId") int ownerId);

    /**
     * 获取我的点赞列表
     *
     * @param p 页码
     */
    @GET("g/zone/like/me")
    Observable<GeneralResponse<DynamicCommentsBean>> getMyLikes(@Query("page") int p);

    /**
     * 拉取用户的录播视频列表
     *
     * @param uid
     * @param vtype
     * @param pn
     * @param ps
     */
    @GET("x/video/list")
    Observable<AnchorVodList> getAnchorVodList(@Query("uid") String uid, @Query("type") int vtype, @Query("page") int pn, @Query("size") int ps);

}

/*
 * Declares the Retrofit endpoints for user pages in the SY environment: following and blocking,
 * public profiles with fan, following and dynamic lists, reports, nickname and profile edits,
 * upload tokens, skills and profile backgrounds. GET methods put their arguments in the query
 * string or, with @Path, into the URL path, while @FormUrlEncoded POST methods send each @Field as
 * a form field. Most calls yield an RxJava Observable, but the dynamic delete, top and report
 * calls and both background calls yield a Single, which delivers one response or an error.
 * modifyNick alone returns the raw ResponseBody, so its caller parses the reply itself.
 */
package com.cydezo.module.userpage;

import com.cydezo.module.userpage.model.DynamicBean;
import com.cydezo.module.userpage.model.ModifyNickConfig;
import com.cydezo.module.userpage.model.NameCardBean;
import com.cydezo.module.userpage.model.UpdataUserBgResult;
import com.cydezo.module.userpage.model.UploadTokenData;
import com.cydezo.module.userpage.model.UploadWSTokenData;
import com.cydezo.module.userpage.model.UserBgResponse;
import com.cydezo.module.userpage.model.UserDataBean;
import com.dravavik.live.friend.model.MySkillListData;
import com.dravavik.live.mintv.model.AnchorVodList;
import com.dravavik.live.mintv.model.bean.IsBlockData;

import io.reactivex.Single;
import io.reactivex.Observable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import la.shanggou.live.models.User;
import la.shanggou.live.models.Users;

import okhttp3.ResponseBody;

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
 * 首页接口API：
 */
@ApiConfig(SyEnvironment.class)
public interface ApiServiceSY {

    /**
     * Default page size of 20. Apart from getAnchorVodList, whose size argument ps can carry one
     * of these values, the list methods here send only a page number.
     */
    int PAGE_SIZE = 20;

    /**
     * Smaller page size of 10, the same value as PAGE_SIZE_MEDIUM below.
     */
    int PAGE_SIZE_SMALL = 10;

    /**
     * Largest page size, 100, which is five times PAGE_SIZE.
     */
    int MAX_PAGE_SIZE = 100;
    /**
     * PAGE_SIZE_MEDIUM through PAGE_SIZE_MAX_SMALL step up by one from 10 to 14, so
     * PAGE_SIZE_LARGE is 11 and PAGE_SIZE_MAX_SMALL is 14.
     */
    int PAGE_SIZE_MEDIUM = 10;
    int PAGE_SIZE_LARGE = 11;
    int PAGE_SIZE_XL = 12;
    int PAGE_SIZE_XXL = 13;
    int PAGE_SIZE_MAX_SMALL = 14;


    /**
     * Marker for the type argument of report, whose documented values are 0 for a user and 1 for a
     * live room. With SOURCE retention the compiler drops it, so Retrofit never sees it at runtime
     * and it leaves the request unchanged.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ReportType {
    }

    /**
     * 取消关注
     *
     * @param fuid
     * @return
     */
    @FormUrlEncoded
    @POST("user/unfollow")
    Observable<GeneralResponse<Object>> unfollow(@Field("fuid") String fuid);

    /**
     * 关注
     *
     * @param fuid
     * @return
     */
    @FormUrlEncoded
    @POST("user/follow")
    Observable<GeneralResponse<Object>> follow(@Field("fuid") int fuid);

    /**
     * 用户自己的信息(对应id为自己)
     *
     * @return User
     */
    @GET("user/info")
    Observable<GeneralResponse<User>> getMyUserInfo();

    /**
     * 查询是否已被拉黑 buid:(int)对方的uid
     *
     * @param buid 对方的uid
     * @return IsBlockData
     */
    @FormUrlEncoded
    @POST("user/isblock")
    Observable<GeneralResponse<IsBlockData>> isblock(@Field("buid") String buid);

    /**
     * 拉黑某人 buid:(int)对方的uid
     *
     * @return
     */
    @FormUrlEncoded
    @POST("user/block")
    Observable<GeneralResponse<Object>> blockUser(@Field("buid") int buid);

    /**
     * 取消拉黑
     *
     * @return
     */
    @FormUrlEncoded
    @POST("user/unblock")
    Observable<GeneralResponse<Object>> unblockUser(@Field("buid") int buid);

    /**
     * 获取查看别人的基本信息
     * ， 包含粉丝数、关注数、用户积分
     *
     * @return
     */
    @GET("public/user/info/{uid}")
    Observable<GeneralResponse<Users>> getUserInfo(@Path("uid") int uid);

    /**
     * Fetches one page of the fans of the user with the given id. The id is put into the path, so
     * id 42 with page 2 requests public/user/fans/42?page=2, and the result comes wrapped as a
     * ListData of User.
     */
    @GET("public/user/fans/{id}")
    Observable<GeneralResponse<ListData<User>>> getFans(@Path("id") int id, @Query("page") int page);

    /**
     * 获取关注列表
     *
     * @return
     */
    @GET("public/user/follow/{id}")
    Observable<GeneralResponse<ListData<User>>> getFollowing(@Path("id") int id, @Query("page") int page);

    /**
     * Fetches one page of the dynamics of uid as a ListData of the nested ListBean items. Unlike
     * getFans, both uid and page go into the query string rather than the path.
     */
    @GET("public/dynamic/list")
    Observable<GeneralResponse<ListData<DynamicBean.DataBean.ListBean>>> getDynamicList(@Query("uid") int uid, @Query("page") int page);

    /**
     * Fetches one dynamic, identified by both its owner's uid and dynamic_id. It returns the same
     * ListBean type that getDynamicList pages through, so list entries and single lookups share
     * one model.
     */
    @GET("public/dynamic/info")
    Observable<GeneralResponse<DynamicBean.DataBean.ListBean>> getDynamicInfo(@Query("uid") int uid, @Query("dynamic_id") int dynamicId);

    /**
     * 举报
     *
     * @param uid
     * @param type 0:用户 1:直播间
     * @return
     */
    @FormUrlEncoded
    @POST("user/report")
    Observable<GeneralResponse<Object>> report(@Field("uid") int uid, @Field("type") @ReportType int type);

    /**
     * 查询改名卡
     *
     * @return
     */
    @GET("user/check/rename_card")
    Observable<GeneralResponse<NameCardBean>> getRenameCard();


    /**
     * 获取验证的个人技能
     *
     * @return
     */
    @GET("user/skill/default-skill")
    Observable<GeneralResponse<UserDataBean>> getDefaultSkill();

    /**
     * 更新语音资料
     *
     * @param slug 语音
     */
    @FormUrlEncoded
    @POST("user/info/modify")
    Observable<GeneralResponse<Object>> modifyVoice(@Field("voice") String slug);


    /**
     * 修改昵称
     *
     * @return
     */
    @FormUrlEncoded
    @POST("user/modifyNick")
    Observable<ResponseBody> modifyNick(@Field("p[new_nick]") String nick);

    /**
     * 修改昵称次数
     *
     * @return
     */
    @GET("user/modify_nick_config")
    Observable<GeneralResponse<ModifyNickConfig>> getModifyNickConfig();


    /**
     * 将关注列表恢复到默认时
     *
     * @return
     */
    @GET("user/clearFollow ")
    Observable<GeneralResponse<Object>> clearFollow();


    /**
     * 上传头像uploadToken
     *
     * @return
     */
    @GET("auth/upload_token")
    Observable<GeneralResponse<UploadTokenData>> getUploadToken();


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


    /***
     * 获取技能列表
     * @param uid
     * @return
     */
    @GET("public/skill/list")
    Observable<GeneralResponse<MySkillListData>> getSkillList(@Query("owid") String uid);


    /**
     * 获取CDN上传token
     *
     * @param userId
     * @param typeAndroid3
     * @return
     */
    @GET("auth/cdn_upload_token")
    Observable<GeneralResponse<UploadWSTokenData>> getWSUploadToken(@Query("file_name") String userId, @Query("the_type") String typeAndroid3);

    /**
     * 修改用户信息
     *
     * @param nickname
     * @param portrait
     * @param gender
     * @param profession
     * @param emotion
     * @param birth
     * @param description
     * @param city
     * @return
     */
    @FormUrlEncoded
    @POST("user/info/modify")
    Observable<GeneralResponse<Object>> modifyUserInfo(@Field("nickname") String nickname, @Field("portrait") String portrait, @Field("gender") Integer gender, @Field("profession") String profession, @Field("emotion") Integer emotion, @Field("birth") String birth, @Field("description") String description, @Field("city") String city);

    /**
     * 新增动态
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("user/dynamic/add")
    Observable<GeneralResponse<Object>> addDynamic(@Field("params") String params);

    /**
     * 删除动态
     *
     * @return
     */
    @FormUrlEncoded
    @POST("user/dynamic/del")
    Single<GeneralResponse<Object>> deleteDynamic(@Field("id") String id);

    /**
     * 置顶动态
     *
     * @param id   id
     * @param flag flag
     *
     * @return GeneralResponse<Object>
     */
    @FormUrlEncoded
    @POST("user/dynamic/top")
    Single<GeneralResponse<Object>> topDynamic(@Field("id") String id, @Field("flag") int flag);

    /**
     * 举报动态
     *
     * @param id       动态id
     * @param reportId 动态发布者id
     * @param type     类型（0：图片，1：文字，2：视频）
     *
     * @return GeneralResponse<Object>
     */
    @FormUrlEncoded
    @POST("user/dynamic/report")
    Single<GeneralResponse<Object>> reportDynamic(@Field("id") String id, @Field("report_id") int reportId,
                                              @Field("type") int type);

    /**
     * 修改用户背景资料
     *
     * @param params 参数集合
     *
     * @return UpdataUserBgResult
     */
    @FormUrlEncoded
    @POST("user/background/modify")
    Single<GeneralResponse<UpdataUserBgResult>> modifyBackground(@Field("params") String params);

    /**
     * Fetches the background list and takes no arguments. As a Single it emits one UserBgResponse
     * wrapper or an error. It pairs with modifyBackground, which posts the chosen background data
     * as a params string.
     */
    @GET("user/background/list")
    Single<GeneralResponse<UserBgResponse>> getBackgroundList();

    /**
     * 添加贝贝记录
     */
    @FormUrlEncoded
    @POST("user/beibei/add")
    Observable<GeneralResponse<Object>> addBeibei(@Field("content") String content, @Field("pic_data") String picData);

}

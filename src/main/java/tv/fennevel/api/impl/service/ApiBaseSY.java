/*
 * Declares four Retrofit GET endpoints under user/: follow list, current user info, remind list
 * and barrage colors. Each returns an RxJava Observable of a GeneralResponse wrapper. Only
 * getRemindList takes an argument, the sid, sent as a query parameter; the relative paths resolve
 * against the Retrofit instance's base URL.
 */
package tv.fennevel.api.impl.service;

import com.dravavik.live.mintv.model.bean.UserBarrageColorBean;

import io.reactivex.Observable;

import la.shanggou.live.models.RemindList;
import la.shanggou.live.models.User;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.fennevel.api.ApiConfig;
import tv.fennevel.api.impl.env.SyEnvironment;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.model.ListData;

@ApiConfig(SyEnvironment.class)
public interface ApiBaseSY {

    /**
     * 获取关注列表
     */
    @GET("user/follows")
    Observable<GeneralResponse<ListData<User>>> getFollows();


    /**
     * 获取当前用户最新信息
     */
    @GET("user/info")
    Observable<GeneralResponse<User>> getMyUserInfo();


    /**
     * 查询当前用户是否有新的动态消息
     */
    @GET("user/getRemindList")
    Observable<GeneralResponse<RemindList>> getRemindList(@Query("sid") String sid);


    /**
     * 获取弹幕颜色
     */
    @GET("user/color/barrage")
    Observable<GeneralResponse<UserBarrageColorBean>> getBarrageColors();

}

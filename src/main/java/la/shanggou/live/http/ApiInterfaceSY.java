/*
 * Retrofit service, bound through ApiConfig to SyEnvironment, covering auth checks, authorization
 * logging, IM checks, gifting, following, user info, payment reward config and reporting.
 * Form-encoded POSTs send their arguments as @Field pairs and GETs send them as @Query parameters.
 * Every method returns an RxJava Observable of GeneralResponse. postAuthorizedLog's path starts
 * with a slash, so Retrofit resolves it against the host root of the base URL rather than
 * appending it to the base path as it does for the other relative paths.
 */
package la.shanggou.live.http;

import com.dravavik.live.mintv.model.AuthCheckData;
import com.dravavik.live.mintv.model.PayGiftModel;

import io.reactivex.Observable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import la.shanggou.live.models.ImCheck;
import la.shanggou.live.models.User;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import tv.fennevel.api.ApiConfig;
import tv.fennevel.api.impl.env.SyEnvironment;
import tv.fennevel.api.impl.model.GeneralResponse;

@ApiConfig(SyEnvironment.class)
public interface ApiInterfaceSY {
    /**
     * Codes for the type field of report. The values are sparse and fall in three runs: 0–4, 10–14
     * and 20–24.
     */
    int REPORT_TYPE_0 = 0;
    int REPORT_TYPE_1 = 1;
    int REPORT_TYPE_2 = 2;
    int REPORT_TYPE_3 = 3;
    int REPORT_TYPE_4 = 4;
    int REPORT_TYPE_10 = 10;
    int REPORT_TYPE_11 = 11;
    int REPORT_TYPE_12 = 12;
    int REPORT_TYPE_13 = 13;
    int REPORT_TYPE_14 = 14;
    int REPORT_TYPE_20 = 20;
    int REPORT_TYPE_21 = 21;
    int REPORT_TYPE_22 = 22;
    int REPORT_TYPE_23 = 23;
    int REPORT_TYPE_24 = 24;

    /**
     * Source-retention marker on report's type parameter. It is discarded at compile time, so it
     * does no runtime check, and Retrofit sends whatever int is passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ReportType {}

    /**
     * /auth/check
     */
    @GET("auth/check")
    Observable<GeneralResponse<AuthCheckData>> getAuthCheck();

    /**
     * /auth/authorized/log
     * 记录授权情况
     *
     * @param uid       用户id
     * @param osversion 系统版本
     * @param dev       机器型号
     */
    @FormUrlEncoded
    @POST("/auth/authorized/log")
    Observable<GeneralResponse<Object>> postAuthorizedLog(@Field("uid") int uid,
                                                 @Field("osversion") String osversion,
                                                 @Field("dev") String dev);

    /**
     * /user/im/check
     * 聊天判断接口
     */
    @GET("user/im/check")
    Observable<GeneralResponse<ImCheck>> getImCheck(@Query("to") String to, @Query("content") String content);

    /**
     * /user/gift/send
     * 赠送礼物接口
     */
    @FormUrlEncoded
    @POST("user/gift/send")
    Observable<GeneralResponse<Object>> sendGift(@Field("toUid") String toUid, @Field("gid") String gid, @Field("from") String from);

    /**
     * /user/follow
     * 关注接口
     *
     * @param fuid fuid:要关注的用户 ID
     */
    @FormUrlEncoded
    @POST("user/follow")
    Observable<GeneralResponse<Object>> follow(@Field("fuid") int fuid);

    /**
     * /user/info
     * 查询我的个人信息
     */
    @GET("user/info")
    Observable<GeneralResponse<User>> getMyUserInfo();

    /**
     * "user/rich/payment_reward_config"
     * 获取充值赠送礼物配置
     */
    @GET("user/rich/payment_reward_config")
    Observable<GeneralResponse<PayGiftModel>> getPaymentRewardConfig();

    /**
     * "/user/report"
     * 举报
     *
     * @param uid     uid: 被举报用户 id
     * @param type    type: 举报类型, 见 {@link ReportType}
     * @param livekey livekey: 举报直播间唯一 key
     */
    @FormUrlEncoded
    @POST("user/report")
    Observable<GeneralResponse<Object>> report(@Field("uid") int uid, @Field("type") @ReportType int type, @Field("livekey") String livekey);
}

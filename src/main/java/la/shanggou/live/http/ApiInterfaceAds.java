/*
 * Retrofit service interface whose host settings come from the ApiConfig annotation naming
 * AdsEnvironment. Each method issues a GET with query parameters and returns an RxJava Observable
 * of a GeneralResponse that wraps the payload model.
 */
package la.shanggou.live.http;

import com.dravavik.live.mintv.model.SplashAdsModelNew;

import io.reactivex.Observable;

import la.shanggou.live.models.ImUserInfo;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.fennevel.api.ApiConfig;
import tv.fennevel.api.impl.env.AdsEnvironment;
import tv.fennevel.api.impl.model.GeneralResponse;

@ApiConfig(AdsEnvironment.class)
public interface ApiInterfaceAds {

    @GET("x/app/index/startup")
    Observable<GeneralResponse<SplashAdsModelNew>> getSplashAds(@Query("pos") int pos, @Query("channel") String channel);

    @GET("x/yunxin/user/info")
    Observable<GeneralResponse<ImUserInfo>> getYunxinUserInfo(@Query("uid") String tag);

}

/*
 * Retrofit service bound through ApiConfig to QmEnvironment. sendTips POSTs a raw String as the
 * request body, and beibeiIsShow issues a GET with no parameters; both yield an RxJava Observable
 * of GeneralResponse.
 */
package la.shanggou.live.http;

import com.dravavik.live.mintv.model.BeiBeiIsShowBean;
import com.dravavik.live.mintv.model.RedSpotModel;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import tv.fennevel.api.ApiConfig;
import tv.fennevel.api.impl.env.QmEnvironment;
import tv.fennevel.api.impl.model.GeneralResponse;

@ApiConfig(QmEnvironment.class)
public interface ApiInterfaceQM {
    @POST("user/tips")
    Observable<GeneralResponse<RedSpotModel>> sendTips(@Body String postBody);

    @GET("x/task/beibei/isShow")
    Observable<GeneralResponse<BeiBeiIsShowBean>> beibeiIsShow();
}

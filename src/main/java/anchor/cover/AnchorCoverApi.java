package anchor.cover;

import com.cydezo.biz.core.model.AnchorCoverState;

import io.reactivex.Observable;

import la.shanggou.live.models.data.AnchorCoverUrl;

import okhttp3.MultipartBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import tv.fennevel.api.ApiConfig;
import tv.fennevel.api.impl.env.SyEnvironment;
import tv.fennevel.api.impl.model.GeneralResponse;

/**
 * desc: 主播封面相关Api
 */

@ApiConfig(value = SyEnvironment.class)
public interface AnchorCoverApi {

    /**
     * 获取封面信息
     */
    @GET("shouyin_api/user/cover/image/status")
    Observable<GeneralResponse<AnchorCoverState>> fetchCoverStatus();

    /**
     * 上传主播封面
     *
     * @param images MultipartBody.Part[]
     * @return Observable<GeneralResponse<AnchorCoverUrl>>
     */
    @Multipart
    @POST("shouyin_api/user/upload/coverimage")
    Observable<GeneralResponse<AnchorCoverUrl>> uploadCoverImage(@Part MultipartBody.Part[] images);

}

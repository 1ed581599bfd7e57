package com.cydezo.biz.widget;

import java.util.Map;

import io.reactivex.Observable;
import tv.fennevel.api.ApiConfig;
import tv.fennevel.api.impl.env.QmEnvironment;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;
import tv.fennevel.api.impl.model.GeneralResponse;

/**
 * Requests of the gift widgets.
 */
@ApiConfig(QmEnvironment.class)
public interface ApiInterfaceQM {
    /** Posts the text of a special gift's banner to the given path. */
    @FormUrlEncoded
    @POST
    Observable<GeneralResponse> sendSpecialGiftBanner(@Url String url, @FieldMap Map<String, String> params);
}

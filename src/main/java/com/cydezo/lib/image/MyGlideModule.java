/*
 * Configures the app-wide Glide instance: a 40 MB internal disk cache; a memory cache and bitmap
 * pool at 1.2 times the sizes computed for two screens; ARGB_8888 as the default decode format;
 * and an OkHttp client for URL loads whose responses are wrapped to report download progress.
 */
package com.cydezo.lib.image;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@GlideModule
public class MyGlideModule extends AppGlideModule {

  @Override
  public void applyOptions(Context context, GlideBuilder builder) {

    if (builder != null) {
      //缓存策略
      builder.setDiskCache(new InternalCacheDiskCacheFactory(context, 1024 * 1024 * 40));

      // 根据屏幕的密度/内存等动态调整缓存和内存池大小
      MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).setMemoryCacheScreens(2.0f).build();

      // Sizes are in bytes. A computed memory cache of 20,000,000 gives the LRU cache below
      // (int)(1.2 * 20,000,000) = 24,000,000.
      int memoryCacheSize = calculator.getMemoryCacheSize();
      int bitmapPoolSize = calculator.getBitmapPoolSize();

      //按比例扩大缓存内存
      builder.setMemoryCache(
          new LruResourceCache((int) (1.2 * memoryCacheSize)));
      builder.setBitmapPool(
          new com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool((int) (1.2 * bitmapPoolSize)));

      //添加默认图片编码为ARGB8888
      builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888));
    }
  }

  private Interceptor createProgressInterceptor(final ProgressResponseBody.ProgressListener listener) {
    return new Interceptor() {
      @Override
      public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        return response.newBuilder()
            .body(new ProgressResponseBody(request.url(), response.body(), listener))
            .build();
      }
    };
  }

  @Override
  public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
    OkHttpClient client =
        new OkHttpClient.Builder().addNetworkInterceptor(createProgressInterceptor(new ProgressResponseBody.ProgressDispatcher())).build();
    // Replacing the GlideUrl-to-InputStream loader sends Glide's URL fetches through this client,
    // with one ProgressDispatcher shared by all requests.
    glide.getRegistry().replace(GlideUrl.class, InputStream.class,
        new OkHttpUrlLoader.Factory(client));
  }
}

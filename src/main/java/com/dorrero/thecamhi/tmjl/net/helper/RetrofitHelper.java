/*
 * Builds one shared Retrofit instance on first use and hands out ApiService proxies from it. The
 * private constructor sets up an OkHttp client with a 10 MB disk cache in the app cache directory,
 * 30-second connect, read and write timeouts, and connection retry. It then attaches the
 * decrypting Gson converter and the RxJava2 call adapter. mRetrofit is assigned only in that
 * constructor, so the static create depends on getInstance having run first.
 */
package com.dorrero.thecamhi.tmjl.net.helper;

import com.dorrero.thecamhi.base.CrashApplication;
import com.dorrero.thecamhi.tmjl.net.bean.Constants;
import com.dorrero.thecamhi.tmjl.net.gsonfactory.CustomGsonConverterFactory;
import com.dorrero.thecamhi.tmjl.net.service.ApiService;
import com.dorrero.thecamhi.tmjl.net.utils.LogUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Retrofit的实例帮助类
 */
public class RetrofitHelper {
    private static volatile Retrofit mRetrofit;
    private static volatile RetrofitHelper mClient;

    private RetrofitHelper() {

        // Gives a path such as <app cache dir>/app_http for the OkHttp cache.
        String cacheDir =CrashApplication.getInstance().getCacheDir() + Constants.CACHE;

        //缓存路径
        Cache cache = new Cache(new File(cacheDir), 10 * 1024 * 1024);

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor (new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                LogUtils.json(message,"==API_NETWORK_INFO_INFO");
            }
        });

        // BODY level writes headers and full request and response bodies through LogUtils.json
        // under its tag.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.cache(cache)
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true);

        // If the system property dorrero.base_url is set, its value is used; otherwise the China
        // base URL is the default.
        String base_url = System.getProperty("dorrero.base_url", Constants.BASE_URL_CN);

        mRetrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(CustomGsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(base_url)
                .build();
    }

    /**
     * 获取Retrfofit对象
     */
    public static RetrofitHelper getInstance() {

        // Double-checked locking: the volatile field lets other threads see the instance only
        // after it is fully built, and the lock keeps two threads from both building one.
        if (mClient == null) {
            synchronized (RetrofitHelper.class) {
                if (mClient == null) {
                    mClient = new RetrofitHelper();
                }
            }
        }
        return mClient;
    }

    /**
     * 获取对应的Service,Service 要是个interface
     *
     * @param service Service 的 class
     */
    private static <T> T create(Class<T> service) {
        return mRetrofit.create(service);
    }

    /**
     * Each call asks Retrofit for an ApiService proxy, and all proxies share one client, cache and
     * converter.
     */
    public ApiService getService() {
        return create(ApiService.class);
    }
}

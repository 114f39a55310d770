/*
 * OkHttp interceptor that, when the device reports no network connection, rewrites the request so
 * it is served only from the HTTP cache, accepting entries up to 60 days stale. When a connection
 * exists, the request passes through unchanged.
 */
package com.dorrero.thecamhi.tmjl.net.interceptor;

import com.dorrero.thecamhi.base.CrashApplication;
import com.dorrero.thecamhi.tmjl.net.utils.NetUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ReWriteRespOfflineInterceptor implements Interceptor {
    /**
     * 60 × 60 × 24 × 60 = 5,184,000 seconds, which is 60 days.
     */
    private static final int TIMEOUT_DISCONNECT = 60 * 60 * 24 * 60;

    @Override
    public Response intercept(Chain chain) throws IOException {
        // 获取request
        Request request = chain.request();
        if (!NetUtils.isNetworkConnected(CrashApplication.getInstance())) {
            // With onlyIfCached and no usable cache entry, OkHttp answers with a 504 response and
            // does not use the network.
            CacheControl cacheControl = new CacheControl.Builder()
                    .onlyIfCached()
                    .maxStale(TIMEOUT_DISCONNECT, TimeUnit.SECONDS)
                    .build();
            request = request.newBuilder()
                    .cacheControl(cacheControl)
                    .build();
        }
        // 获取response
        return chain.proceed(request);
    }
}

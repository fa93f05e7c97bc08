/*
 * Builds the Retrofit Service used for HTTP calls. Each build creates a fresh OkHttp client with a
 * disk cache, a cache interceptor that adds auth and JSON headers, body-level logging and, if a
 * download listener was set beforehand, a download interceptor; it then binds that client to
 * Server.BASE_URL with the custom converter and the RxJava call adapter. The Service is kept in a
 * field for getService. setDownloadListener must come before build, because the listener is read
 * only while the client is assembled.
 */
package com.torbelor.cdtourist.mergepark.http.manager;

import com.torbelor.cdtourist.mergepark.app.App;
import com.torbelor.cdtourist.mergepark.callback.DownloadCallback;
import com.torbelor.cdtourist.mergepark.http.Interceptor.DownloadInterceptor;
import com.torbelor.cdtourist.mergepark.http.Interceptor.HttpLoggingInterceptor;
import com.torbelor.cdtourist.mergepark.http.converter.CustomConverterFactory;
import com.torbelor.cdtourist.mergepark.http.server.Server;
import com.torbelor.cdtourist.mergepark.http.service.Service;
import com.torbelor.cdtourist.mergepark.utils.Logger;
import com.torbelor.cdtourist.mergepark.utils.NetUtil;
import com.torbelor.cdtourist.mergepark.utils.SpUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class RetrofitManager {
    private Service service;
    public static final Logger logger = Logger.getLogger();
    private DownloadCallback downloadListener;
    /**
     * Returns a new manager on each call; there is no shared instance, so the listener and service
     * belong to that object alone.
     */
    public static RetrofitManager builder() {
        return new RetrofitManager();
    }

    /**
     * Null until build has run on this manager.
     */
    public Service getService() {
        return service;
    }

    /**
     * 设置自定义缓存策略，
     * 1. 有网状态下，无缓存或者缓存过期直接请求网路；有缓存未过期直接使用缓存
     * 2. 无网状态下，有无缓存直接使用缓存
     */
    private OkHttpClient initOkHttpClient() {
        return initOkHttpClient(30);
    }

    /**
     * 设置自定义缓存策略，
     * 1. 有网状态下，无缓存或者缓存过期直接请求网路；有缓存未过期直接使用缓存
     * 2. 无网状态下，有无缓存直接使用缓存
     */
    private OkHttpClient initOkHttpClient(long timeOut) {
        logger.e("初始化mOkHttpClient");
        // The cache lives in an HttpCache folder under the app cache directory; 1024 * 1024 * 100
        // = 104,857,600 bytes caps it at 100 MiB.
        File cacheFile = new File(App.getInstance().getCacheDir(), "HttpCache");
        Cache cache = new Cache(cacheFile, 1024 * 1024 * 100);
        Interceptor cacheInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // Every request gets the stored token as Authorization and a JSON Content-Type;
                // header() replaces any value the caller set for those names.
                request = request.newBuilder().
                        header("Authorization", SpUtil.getString("token")).
                        header("Content-Type", "application/json").
                        build();
                // Offline, FORCE_CACHE makes OkHttp answer only from the cache, giving a 504
                // response when nothing is cached.
                if (!NetUtil.isConnected(App.getInstance())) {
                    request = request.newBuilder().
                            cacheControl(CacheControl.FORCE_CACHE).
                            build();
                    logger.e("no network");
                }
                Response response = chain.proceed(request);
                if (NetUtil.isConnected(App.getInstance())) {
                    String cacheControl = request.cacheControl().toString();
                    return response.newBuilder().
                            header("Cache-Control", cacheControl).
                            removeHeader("Pragma").
                            build();
                } else {
                    // Offline, the response is marked servable from cache up to CACHE_STALE_ESC
                    // seconds stale.
                    return response.newBuilder().
                            header("Cache-Control", "public, only-if-cached, max-stale=" + CACHE_STALE_ESC).
                            removeHeader("Pragma").
                            build();
                }
            }
        };
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // A network interceptor runs only for calls that reach the network, not cache hits; the
        // logging interceptor sees every call. The cache interceptor also runs before the cache
        // lookup, so an offline request is answered from the cache.
        OkHttpClient.Builder builder = new OkHttpClient.
                Builder().
                addNetworkInterceptor(cacheInterceptor).
                addInterceptor(httpLoggingInterceptor).
                addInterceptor(cacheInterceptor);
        // The download interceptor is added only when setDownloadListener ran before this client
        // was built.
        if(downloadListener!=null) {
            builder.addInterceptor(new DownloadInterceptor(downloadListener));
        }
        // All three timeouts share timeOut in seconds; build() passes 30.
        return builder.
                connectTimeout(timeOut, TimeUnit.SECONDS).
                writeTimeout(timeOut, TimeUnit.SECONDS).
                readTimeout(timeOut, TimeUnit.SECONDS).
                cache(cache).
                build();
    }


    /**
     * 设置下载监听
     */
    public RetrofitManager setDownloadListener(DownloadCallback downloadListener) {
        // Only this stored field is read later, by initOkHttpClient during build.
        this.downloadListener = downloadListener;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new HttpLoggingInterceptor());
        builder.addInterceptor(new DownloadInterceptor(downloadListener));
        return this;
    }

    /**
     * 返回的Host地址
     */
    private String getHost() {
        return Server.BASE_URL;
    }

    /**
     * 创建Service接口类的实例
     */
    public Service build(long timeOut) {
        // Each call makes a new client and Retrofit instance and overwrites the service field.
        OkHttpClient okHttpClient = initOkHttpClient(timeOut);
        Retrofit retrofit = new Retrofit.
                Builder().
                baseUrl(getHost()).
                client(okHttpClient).
                addConverterFactory(CustomConverterFactory.create()).
                addCallAdapterFactory(RxJavaCallAdapterFactory.create()).
                build();
        service = retrofit.create(Service.class);
        return service;
    }

    public Service build() {
        return build(30);
    }
    //缓存时间
    public static final long CACHE_STALE_ESC = 60 * 60 * 24 * 2L;//缓存2天
    public static final String CACHE_CONTROL_NETWORK = "max-age=0";
    public static final String CACHE_CONTROL_CACHE = "only-if-cached,max-stale=" + CACHE_STALE_ESC;
}

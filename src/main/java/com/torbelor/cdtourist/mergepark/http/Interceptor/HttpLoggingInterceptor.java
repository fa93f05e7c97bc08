package com.torbelor.cdtourist.mergepark.http.Interceptor;

import com.torbelor.cdtourist.mergepark.utils.Logger;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * 请求日志拦截器，输出到utils.Logger
 * BODY：请求行、请求头、请求体和响应状态、响应头、响应体（响应体最多记录1M）
 */
public class HttpLoggingInterceptor implements Interceptor {

    public enum Level {NONE, BODY}

    private static final Logger logger = Logger.getLogger();
    private static final long MAX_BODY_LOG = 1024 * 1024;
    private volatile Level level = Level.NONE;

    public HttpLoggingInterceptor setLevel(Level level) {
        this.level = level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        logger.i("--> " + request.method() + " " + request.url());
        logHeaders(request.headers());
        if (request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            logger.i(buffer.readUtf8());
        }
        Response response = chain.proceed(request);
        logger.i("<-- " + response.code() + " " + response.request().url());
        logHeaders(response.headers());
        if (response.body() != null) {
            logger.i(response.peekBody(MAX_BODY_LOG).string());
        }
        return response;
    }

    private void logHeaders(Headers headers) {
        for (int i = 0; i < headers.size(); i++) {
            logger.i(headers.name(i) + ": " + headers.value(i));
        }
    }
}

package com.torbelor.cdtourist.mergepark.http.Interceptor;

import com.torbelor.cdtourist.mergepark.callback.DownloadCallback;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * 下载进度拦截器：读取响应体时把进度百分比报给DownloadCallback.onProgress（在读取的线程上）
 */
public class DownloadInterceptor implements Interceptor {

    private DownloadCallback downloadCallback;

    public DownloadInterceptor(DownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        return response.newBuilder().body(new DownloadResponseBody(response.body(), downloadCallback)).build();
    }

    private static class DownloadResponseBody extends ResponseBody {
        private final ResponseBody responseBody;
        private final DownloadCallback downloadCallback;
        private BufferedSource bufferedSource;

        DownloadResponseBody(ResponseBody responseBody, DownloadCallback downloadCallback) {
            this.responseBody = responseBody;
            this.downloadCallback = downloadCallback;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(new ForwardingSource(responseBody.source()) {
                    long totalRead = 0;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long read = super.read(sink, byteCount);
                        // 长度未知（-1）时不报进度
                        if (read != -1 && contentLength() > 0) {
                            totalRead += read;
                            downloadCallback.onProgress((int) (totalRead * 100 / contentLength()));
                        }
                        return read;
                    }
                });
            }
            return bufferedSource;
        }
    }
}

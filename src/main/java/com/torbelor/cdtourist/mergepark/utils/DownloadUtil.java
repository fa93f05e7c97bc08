/*
 * Downloads a URL to a file with OkHttp inside an RxJava 1 Observable. The body is streamed on the
 * io scheduler, and progress percentages, completion (with savePath) and errors reach the
 * DownloadListener on the main thread. onStartDownload runs synchronously on the calling thread
 * before the request is made. Every call makes its own subscription over one shared client.
 */
package com.torbelor.cdtourist.mergepark.utils;

import com.torbelor.cdtourist.mergepark.listener.DownloadListener;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 文件下载：在io线程下载到savePath，进度（百分比）、完成和失败都在主线程回调
 */
public class DownloadUtil {

    /**
     * One static client, so every download reuses the same connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static void download(final String url, final String savePath, final DownloadListener listener) {
        listener.onStartDownload();
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                try {
                    // execute blocks until the response headers arrive, which is why this work
                    // runs on Schedulers.io.
                    Response response = client.newCall(new Request.Builder().url(url).build()).execute();
                    // A non-2xx status becomes an IOException, so onFail receives text such as
                    // "java.io.IOException: HTTP 404 <url>" through String.valueOf.
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new IOException("HTTP " + response.code() + " " + url);
                    }
                    ResponseBody body = response.body();
                    // -1 when the server sends no length, which turns off progress reporting
                    // below.
                    long total = body.contentLength();
                    InputStream in = body.byteStream();
                    OutputStream out = new FileOutputStream(savePath);
                    try {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int last = -1;
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            done += len;
                            // 长度未知时不报进度；百分比变化时才回调
                            if (total > 0 && done * 100 / total != last) {
                                last = (int) (done * 100 / total);
                                subscriber.onNext(last);
                            }
                        }
                    } finally {
                        // Runs even when a read or write throws, so the file handle and the
                        // response are released before the error is reported.
                        out.close();
                        response.close();
                    }
                    // Sent only after the streams are closed, so the file is fully written by the
                    // time onFinishDownload runs.
                    subscriber.onCompleted();
                } catch (Exception e) {
                    // Every exception, including a failure to open the output file, ends up in
                    // listener.onFail.
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onNext(Integer progress) {
                        listener.onProgress(progress);
                    }

                    @Override
                    public void onCompleted() {
                        listener.onFinishDownload(savePath);
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFail(String.valueOf(e));
                    }
                });
    }
}

/*
 * Retrofit service that fetches any absolute URL as an RxJava Observable emitting the raw response
 * body.
 */
package com.dralanix.Grenergy.component.download;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

/**
 * rxjava IO 流下载
 */

public interface DownloadInterface {

    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);
}

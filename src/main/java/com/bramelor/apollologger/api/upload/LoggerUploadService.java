/*
 * Retrofit interface that posts one log upload to the report-back endpoint with caller-supplied
 * headers and a raw request body, emitting the parsed ReportBackResult through an RxJava
 * Observable.
 */
package com.bramelor.apollologger.api.upload;

import com.bramelor.apollologger.api.mappingModel.ReportBackResult;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface LoggerUploadService {
    @POST("/api/app-agent/reportback")
    Observable<ReportBackResult> uploadLog(@HeaderMap Map<String, String> header, @Body RequestBody body);
}

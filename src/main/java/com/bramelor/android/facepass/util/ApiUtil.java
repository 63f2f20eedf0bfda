/*
 * Sends HTTP requests with OkHttp for classes annotated with ApiRequest, taking the base URL from
 * the annotation's domain and the endpoint from its path. get and post build the URL. executeApi
 * then builds the request, with a JSON body or a multipart body for a photo, and enqueues it. On
 * OkHttp's worker thread it sorts the response into success, network failure (408 or 504) or other
 * failure, and passes Gson-parsed results to a RequestCallback. Callbacks are posted to the main
 * looper unless the callback asks to stay on the background thread. Timeout settings live in
 * static fields shared by all instances, and getInstance creates a single instance lazily.
 */
package com.bramelor.android.facepass.util;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bramelor.android.facepass.R;
import com.bramelor.android.facepass.manager.ReportManager;
import com.bramelor.android.facepass.modle.PhotoRequest;
import com.bramelor.apollologger.tracker.ApolloTracker;

import java.io.IOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import bramelor.android.facepass.FacePassApp;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ApiUtil {
    /**
     * Local status codes given to onFailure for failures on the client side, kept distinct from
     * HTTP codes.
     */
    public static final String STATUS_CODE_PHOTO_READ_FAILURE = "9996";
    public static final String STATUS_CODE_JSON_RESPONSE_NULL = "9997";
    public static final String STATUS_CODE_OK_HTTP_CLIENT_FAILURE = "9998";
    /**
     * Compared as a string against either the HTTP code or the Meta.HttpStatusCode value.
     */
    public static final String SUCCESS_CODE = "200";
    /**
     * All values are in milliseconds: 60000 for PT reads and 30000 for the others.
     */
    public static final long PT_READ_TIME_OUT_DEFAULT = 1000 * 60;
    public static final long READ_TIME_OUT_DEFAULT = 1000 * 30;
    public static final long CONNECTION_TIME_OUT_DEFAULT = 1000 * 30;

    /**
     * Static, so the instance setters change these values for every caller; requests in this class
     * use the timeouts passed to get and post instead.
     */
    static private long currentReadTimeout = READ_TIME_OUT_DEFAULT;
    static private long currentConnectionTimeout = CONNECTION_TIME_OUT_DEFAULT;
    static private long currentPTReadTimeout = PT_READ_TIME_OUT_DEFAULT;
    static private long currentPTConnectionTimeout = CONNECTION_TIME_OUT_DEFAULT;
    /**
     * Per-instance tracker that records request bodies and success or failure traces.
     */
    private ApolloTracker tracker;

    public ApiUtil() {
        tracker = new ApolloTracker();
    }

    /**
     * An instance method that writes the shared static value.
     */
    public void setConnectionTimeout(long connectionTimeOut) {
        currentConnectionTimeout = connectionTimeOut;
    }

    public void setReadTimeout(long readTimeOut) {
        currentReadTimeout = readTimeOut;
    }

    public static long getCurrentConnectionTimeout() {
        return currentConnectionTimeout;
    }

    public static long getCurrentReadTimeout() {
        return currentReadTimeout;
    }

    public static long getCurrentPTConnectionTimeout() {
        return currentPTConnectionTimeout;
    }

    public static long getCurrentPTReadTimeout() {
        return currentPTReadTimeout;
    }

    public static void setPTConnectionTimeout(long currentPTConnectionTimeout) {
        ApiUtil.currentPTConnectionTimeout = currentPTConnectionTimeout;
    }

    public static void setPTReadTimeout(long currentPTReadTimeout) {
        ApiUtil.currentPTReadTimeout = currentPTReadTimeout;
    }

    public interface RequestCallback<T> {
        void onSuccess(T response);
        void onFailure(String statusCode, String errorBody);
        void onNetworkFailure(String statusCode, String errorBody);
        /**
         * When true, the result methods are invoked directly on OkHttp's callback thread instead
         * of being posted to the main thread.
         */
        boolean isKeepBackgroundThread();
    }

    /**
     * By default network failures are forwarded to onFailure, and results go to the main thread
     * unless the object was built with keepBackgroundThread true.
     */
    public static abstract class SimpleRequestCallback<T> implements RequestCallback<T> {
        private boolean mKeepBackgroundThread = false;

        public SimpleRequestCallback() {
        }

        public SimpleRequestCallback(boolean keepBackgroundThread) {
            mKeepBackgroundThread = keepBackgroundThread;
        }

        @Override
        public void onNetworkFailure(String statusCode, String errorBody) {
            onFailure(statusCode, errorBody);
        }

        @Override
        public boolean isKeepBackgroundThread() {
            return mKeepBackgroundThread;
        }
    }

    /**
     * volatile, so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    static private volatile ApiUtil sApiUtil;

    /**
     * The first check avoids locking once the instance exists; the second, under the lock, stops
     * two threads from both creating one.
     */
    public static ApiUtil getInstance() {
        if (sApiUtil != null) {
            return sApiUtil;
        }

        synchronized (ApiUtil.class) {
            if (sApiUtil != null) {
                return sApiUtil;
            }

            sApiUtil = new ApiUtil();

            return sApiUtil;
        }
    }

    private static String mLicenseKey = "";

    public static void setLicenseKey(String licenseKey) {
        mLicenseKey = licenseKey;
    }

    /**
     * Takes the URL and the response class from the annotation on requestClass. Exceptions thrown
     * while setting up the call are only printed, and no callback is invoked for them.
     */
    public <T> void get(Context context, Class<T> requestClass, Map<String, String> params, long timeOut, long readTimeOut, RequestCallback<T> requestCallbacks) {
        ApiRequest annotation = requestClass.getAnnotation(ApiRequest.class);
        try {
            executeApi(context, RequestType.GET, getRequestUrl(annotation, params), null, annotation.get(), timeOut, readTimeOut, requestCallbacks);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The annotation is read from the request object's own class, and annotation.post() names the
     * response type; unlike get, exceptions here reach the caller.
     */
    public <T> void post(Context context, Object request, long timeOut, long readTimeOut, RequestCallback<T> requestCallbacks) {
        ApiRequest annotation = request.getClass().getAnnotation(ApiRequest.class);
        executeApi(context, RequestType.POST, getRequestUrl(annotation, null), request, annotation.post(), timeOut, readTimeOut, requestCallbacks);
    }

    private <T> void executeApi(final Context context, final RequestType requestType, final String requestUrl, final Object requestParams, final Class responseClass, final long timeOut, final long readTimeOut, final RequestCallback<T> apiCallbacks) {
        // The URL is reported before the request is built, so it is logged even when a photo
        // cannot be read.
        ReportManager.getInstance().reportLog(requestUrl);
        // Both messages are resolved on the calling thread, because the OkHttp callback needs them
        // later.
        final String networkErrorMessage = context.getString(R.string.network_error_fragment_contact_manager);
        final String unknownErrorMessage = context.getString(R.string.SH_SystemUnableOperate);
        // createRequest gives null only when a photo file cannot be read; this failure goes
        // straight to onFailure on the calling thread, without reportError or a thread switch.
        if (createRequest(requestType, requestUrl, requestParams) == null) {
            apiCallbacks.onFailure(STATUS_CODE_PHOTO_READ_FAILURE, "photo read failed!");
            return;
        }
        tracker.addTrace(getClass(), String.format("[%s] ", "request body=" + requestParams));
        // A new client is built for each call with the given connect and read timeouts; the write
        // timeout is fixed at 30000 ms.
        OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(timeOut, TimeUnit.MILLISECONDS)
                            .readTimeout(readTimeOut, TimeUnit.MILLISECONDS)
                            .writeTimeout(READ_TIME_OUT_DEFAULT, TimeUnit.MILLISECONDS)
                            .build();
        // createRequest runs again to build the request that is actually sent, so a photo file is
        // read a second time.
        Call call = client.newCall(createRequest(requestType, requestUrl, requestParams));

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onFailedCallback(STATUS_CODE_OK_HTTP_CLIENT_FAILURE, e.toString());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Starts empty so the catch block can report whatever was read before an
                // exception.
                String httpStatusCode = "";
                String responseBody = "";
                try {
                    httpStatusCode = response.code() + "";
                    // Reads the whole body into memory; the body can be consumed only once.
                    responseBody = response.body().string();
                    Logger.api(response.request().url() + "\n" + responseBody);

                    ReportManager.getInstance().reportLog(responseBody);
                    // A top-level JSON object goes to doJsonObject and an array to doJsonArray;
                    // any other value, such as a bare string or number, is reported as a failure
                    // with the raw body.
                    Object responseJSONObject = new JSONTokener(responseBody).nextValue();
                    if (responseJSONObject == null) {
                        onFailedCallback(STATUS_CODE_JSON_RESPONSE_NULL, "");
                    } else {
                        if (responseJSONObject instanceof JSONObject) {
                            doJsonObject(response, responseJSONObject, httpStatusCode);
                        } else if (responseJSONObject instanceof JSONArray) {
                            doJsonArray(response, responseBody, responseJSONObject, httpStatusCode);
                        } else {
                            onFailedCallback(httpStatusCode, responseBody);
                        }
                    }

                    // The trace is tagged success or fail by the HTTP code alone, not by any Meta
                    // code.
                    if (httpStatusCode.equals(SUCCESS_CODE)) {
                        tracker.addTrace(getClass(), String.format("[%s] ", requestType.toString()) + requestUrl + ",\n " + responseBody + " [success] ");
                    } else {
                        tracker.addTrace(getClass(), String.format("[%s] ", requestType.toString()) + requestUrl + ",\n " + responseBody + " [fail] ");
                    }
                } catch (Exception e) {
                    // Any exception above, including JSON or Gson parsing errors, ends up here as
                    // a failure; an empty body is replaced by the generic localized message.
                    ReportManager.getInstance().reportError(e);
                    Logger.exception(e);
                    onFailedCallback(httpStatusCode, TextUtils.isEmpty(responseBody) ? unknownErrorMessage : responseBody);
                }
            }

            // For an array body, success means a 2xx HTTP code, and the whole array is parsed into
            // the response class.
            private void doJsonArray(Response response, String responseBody, Object responseJSONObject, String httpStatusCode) {
                if (response.isSuccessful()) {
                    T result = GsonHelper.fromJson(responseJSONObject.toString(), responseClass);
                    onSuccessCallback(result);
                } else if (isNetworkFailure(response.code())) {
                    onNetworkFailedCallback(httpStatusCode, networkErrorMessage);
                } else {
                    onFailedCallback(httpStatusCode, responseBody);
                }
            }

            // If Meta.HttpStatusCode is present, it replaces the HTTP code, both for the success
            // test and for what gets reported. Success needs a 2xx response and a Meta code of
            // "200". The response is parsed from Data (an object or an array) when it is present
            // and not null, otherwise from the whole object.
            private void doJsonObject(Response response, Object responseJSONObject, String httpStatusCode) throws JSONException {
                JSONObject responseClassJSONObject = (JSONObject) responseJSONObject;
                if (responseClassJSONObject.has("Meta")) {
                    JSONObject meta = responseClassJSONObject.getJSONObject("Meta");
                    // getString throws if Meta lacks HttpStatusCode, and onResponse's catch turns
                    // that into a failure. Example: HTTP 200 with a Meta code of "401" fails,
                    // reporting "401" and the error title.
                    httpStatusCode = meta.getString("HttpStatusCode");
                }
                if (response.isSuccessful() && SUCCESS_CODE.equals(httpStatusCode)) {
                    if (!responseClassJSONObject.isNull("Data")) {
                        T result = GsonHelper.fromJson(responseClassJSONObject.get("Data").toString(), responseClass);
                        onSuccessCallback(result);
                    } else {
                        T result = GsonHelper.fromJson(responseJSONObject.toString(), responseClass);
                        onSuccessCallback(result);
                    }
                } else if (isNetworkFailure(response.code())) {
                    onNetworkFailedCallback(httpStatusCode, networkErrorMessage);
                } else {
                    onFailedCallback(httpStatusCode, getErrorMessage(responseClassJSONObject));
                }
            }

            // Keep-background callbacks run on the current OkHttp thread; all others are posted to
            // the main looper.
            private void onSuccessCallback(final T data) {
                if (apiCallbacks.isKeepBackgroundThread()) {
                    apiCallbacks.onSuccess(data);
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            apiCallbacks.onSuccess(data);
                        }
                    });
                }
            }

            // The error is reported on the current thread before the callback is dispatched.
            private void onFailedCallback(final String statusCode, final String errorMessage) {
                reportError(statusCode, errorMessage);
                if (apiCallbacks.isKeepBackgroundThread()) {
                    apiCallbacks.onFailure(statusCode, errorMessage);
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            apiCallbacks.onFailure(statusCode, errorMessage);
                        }
                    });
                }
            }

            private void onNetworkFailedCallback(final String statusCode, final String errorMessage) {
                // The report records the fixed text "networkFailed", while the callback receives
                // the localized network error message.
                reportError(statusCode, "networkFailed");
                if (apiCallbacks.isKeepBackgroundThread()) {
                    apiCallbacks.onNetworkFailure(statusCode, errorMessage);
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            apiCallbacks.onNetworkFailure(statusCode, errorMessage);
                        }
                    });
                }
            }

            private void reportError(String statusCode, String errorMessage) {
                ReportManager.getInstance().reportError(requestUrl, "  statusCode:" + statusCode + "  message:" + errorMessage);
                Logger.debug(errorMessage);
            }

            // Error.Title is preferred over a top-level Message, and an empty string is returned
            // when neither is present.
            private String getErrorMessage(JSONObject responseClassJSONObject) throws JSONException {
                String errorTitle = "";
                if (responseClassJSONObject.has("Error")) {
                    JSONObject error = responseClassJSONObject.getJSONObject("Error");
                    errorTitle = error.getString("Title");
                } else if (responseClassJSONObject.has("Message")) {
                    errorTitle = responseClassJSONObject.getString("Message");
                }
                return errorTitle;
            }

            // 408 is a request timeout and 504 a gateway timeout; every other non-success code is
            // an ordinary failure.
            private boolean isNetworkFailure(int networkCode) {
                return networkCode == 408 || networkCode == 504;
            }
        });
    }

    /**
     * Every request carries a JSON content type, the license key from FacePassApp and a zh-tw
     * Accept-Language header; null is returned only when a PhotoRequest's file bytes cannot be
     * read.
     */
    private Request createRequest(RequestType requestType, String requestUrl, Object requestParams) {
        Request.Builder query = new Request.Builder()
                .url(requestUrl)
                .addHeader("content-type", "application/json")
                .addHeader("HRMLicense", FacePassApp.licenseKey)
                .addHeader("Accept-Language","zh-tw");

        // A photo request becomes a multipart form holding the file bytes plus the request itself
        // as JSON.
        if (requestParams instanceof PhotoRequest) {
            String filePath = ((PhotoRequest) requestParams).getFilePath();

            String mimeType = PhotoUtil.getFileMimeType(filePath);
            byte[] bytes = PhotoUtil.getFile(filePath);
            if (bytes == null) {
                return null;
            }

            MultipartBody multipartBody = createMultipartBody(requestParams, mimeType, bytes);
            setBody(requestType, query, multipartBody);
        }else {
            // Any other request, including a null one from get, is serialized to JSON; for GET the
            // string is ignored.
            setBody(requestType, query, GsonHelper.toJson(requestParams));
        }

        return query.build();
    } 

    /**
     * Part "0", with file name "0", carries the file bytes under the detected mime type; the
     * photoData part carries the request as JSON. The boundary string is fixed.
     */
    private MultipartBody createMultipartBody(Object requestParams, String mimeType, byte[] bytes) {
        return new MultipartBody.Builder("------WebKitFormBoundary7MA4YWxkTrZu0gW")
                .setType(MultipartBody.FORM)
                .addFormDataPart("0", "0", RequestBody.create(MediaType.parse(mimeType), bytes))
                .addFormDataPart("photoData", GsonHelper.toJson(requestParams))
                .build();
    }

    /**
     * GET has no case here, so a photo request sent as GET keeps the builder's default GET and
     * gets no body.
     */
    private void setBody(RequestType requestType, Request.Builder query, MultipartBody multipartBody) {
        switch (requestType) {
            case POST:
                query.post(multipartBody);
                break;
            case PUT:
                query.put(multipartBody);
                break;
            case DELETE:
                query.delete(multipartBody);
                break;
        }
    }

    private void setBody(RequestType requestType, Request.Builder builder, String jsonString) {
        switch (requestType) {
            case GET:
                builder.get();
                break;
            case POST:
                builder.post(createJsonRequestBody(jsonString));
                break;
            case PUT:
                builder.put(createJsonRequestBody(jsonString));
                break;
            case DELETE:
                builder.delete(createJsonRequestBody(jsonString));
                break;
        }
    }

    private RequestBody createJsonRequestBody(String jsonString) {
        return RequestBody.create(MediaType.parse("application/json"), jsonString);
    }

    /**
     * Example: a domain URL plus the path api/hrmlicense/TAPunchClock/Calendars and params {a=1}
     * give base/api/hrmlicense/TAPunchClock/Calendars?a=1. The path is appended as already
     * encoded, while query keys and values are encoded.
     */
    private static String getRequestUrl(ApiRequest annotation, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(annotation.domain().getUrl()).buildUpon()
                .appendEncodedPath(annotation.path());

        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.toString();
    }

    public enum DomainUrl {
        PORTAL(DomainUtils.getPortalUrl()),
        PT(DomainUtils.getPTUrl()),
        FRONT(DomainUtils.getFrontendUrl()),
        AUTH(DomainUtils.getAuthUrl());

        /**
         * Holds the URL read when the enum was first initialised; getUrl returns it only after
         * none of the four constant checks matched.
         */
        private String url;
        DomainUrl(String url)
        {
            this.url = url;
        }

        // 每次打api時都重取一次url值，防止有重設domain的動作
        public String getUrl() {
            if (this == PORTAL)
                return DomainUtils.getPortalUrl();
            if (this == PT)
                return DomainUtils.getPTUrl();
            if (this == FRONT)
                return DomainUtils.getFrontendUrl();
            if (this == AUTH)
                return DomainUtils.getAuthUrl();

            return url;
        }
    }

    /**
     * Default response type for annotations that leave get, post or delete unset.
     */
    public static class EmptyResponse {
    }

    /**
     * Runtime retention is required so getAnnotation can find it by reflection when a request is
     * made.
     */
    @Target(ElementType.TYPE)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface ApiRequest {
        /**
         * Requests go to the PT domain unless the annotated class names another one.
         */
        DomainUrl domain() default DomainUrl.PT;

        String path() default "";

        Class get() default EmptyResponse.class;

        Class post() default EmptyResponse.class;

        Class delete() default EmptyResponse.class;
    }

    public enum RequestType {
        GET, PUT, POST, DELETE
    }
}

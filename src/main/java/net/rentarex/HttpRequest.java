/*
 * Builds one OkHttp request from this object's fields and delivers the outcome to an HttpCallback.
 * Callers set the URL, method, headers, params, files or body, then call execute. execute builds a
 * fresh client with the SslConfig settings, turns the fields into either a GET with a query string
 * or a form or multipart POST, and enqueues it. The response is read as text, gunzipped by hand
 * when it still carries gzip encoding, and optionally parsed with Gson into responseType. The
 * result then goes to notifySuccess or notifyError, which hop to the UI thread when callbackOnMain
 * is set. requestBuilder is reused for every build, so headers added through addHeaders stay on
 * every later request from this object.
 */
package net.rentarex;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import app.thread.StringUtils;
import app.thread.ThreadUtils;

import http.HttpCallback;
import http.HttpMethod;
import http.RequestApi;
import http.SslConfig;

import util.CloseUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * desc   :http请求
 *
 * @apiNote 1. 支持表单提交，文件上传
 * @apiNote 2. 默认主线程回调
 */

public class HttpRequest implements RequestApi {

    /**
     * GET selects the query-string request; any other value, including null, produces a POST.
     */
    public HttpMethod method;
    /**
     * Set by execute and cleared to null in either OkHttp callback, so it is non-null only while a
     * call is in flight.
     */
    public Call call;
    public String url;
    /**
     * Null keeps the response as a raw string; otherwise it is the Gson target class.
     */
    public Class<?> responseType;
    /**
     * When non-null, forces a multipart POST and is sent as the part named "body".
     */
    public RequestBody body;
    public long startTime;
    /**
     * Insertion order is kept: these become query parameters for GET and form fields or parts for
     * POST.
     */
    public final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    /**
     * A non-empty list forces a multipart POST, with one "file" part per entry.
     */
    public final ArrayList<FilePart> files = new ArrayList<>();
    public boolean autoRetry = true;
    public volatile boolean canceled = false;
    /**
     * When false, callbacks run on OkHttp's dispatcher thread instead of the UI thread.
     */
    public boolean callbackOnMain = true;
    /**
     * Shared across builds: url and method are overwritten each time, but headers accumulate.
     */
    public final Request.Builder requestBuilder = new Request.Builder();

    @Override
    public RequestApi setUrl(@NonNull String url) {
        // The @NonNull annotation is not enforced at runtime, so null is rejected explicitly.
        if (url == null) {
            throw new IllegalArgumentException("url can not null");
        }
        this.url = url;
        return this;
    }

    @Override
    public RequestApi setResponseType(Class<?> clazz) {
        this.responseType = clazz;
        return this;
    }

    @Override
    public RequestApi setMethod(HttpMethod method) {
        this.method = method;
        return this;
    }

    @Override
    public void execute(final HttpCallback callback) {
        // Every outcome, success or error, is delivered through the callback, so it must exist.
        if (callback == null) {
            throw new IllegalArgumentException("callback can not null");
        }
        canceled = false;
        startTime = SystemClock.uptimeMillis();
        // A new client is built on every execute, carrying only the SSL setup from
        // configureClient. If that step throws, the exception is swallowed and the client keeps
        // its default SSL setup.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        try {
            configureClient(builder);
        } catch (Exception ignored) {
        }
        // A null url throws here synchronously, before anything is enqueued.
        Request request = buildRequest();
        call = builder.build().newCall(request);
        // enqueue runs the call on OkHttp's dispatcher thread, which is why the notify methods may
        // need to post to the UI thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                HttpRequest.this.call = null;
                // -100 marks transport-level failures, such as connection errors or an upload file
                // that cannot be read.
                notifyError(callback, -100, e.getMessage());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                HttpRequest.this.call = null;
                handleResponse(callback, response);
            }
        });
    }

    @Override
    public RequestApi addHeaders(@NonNull HashMap<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // An explicit "Accept-Encoding: gzip" is dropped so that OkHttp adds gzip itself and
            // decompresses transparently. Any other value, such as "gzip, deflate", is kept.
            if (isAcceptEncodingGzip(entry.getKey(), entry.getValue())) {
                continue;
            }
            requestBuilder.addHeader(entry.getKey(), entry.getValue());
        }
        return this;
    }

    public final Request buildGetRequest() {
        Request.Builder builder = requestBuilder;
        builder.get();
        // With params, the url goes through an HttpUrl builder that gets the entries in insertion
        // order. With no params, the url string is set as is.
        if (!params.isEmpty()) {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            builder.url(urlBuilder.build());
        } else {
            builder.url(url);
        }
        return builder.build();
    }

    public final Request buildPostRequest() {
        Request.Builder builder = requestBuilder;
        builder.url(url);
        // With no params, files or body, no method is set here, so the request keeps the builder's
        // current method, which is GET on a fresh builder.
        if (body != null || !files.isEmpty()) {
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
            multipartBuilder.setType(MultipartBody.FORM);
            // Params become plain text form-data parts, placed ahead of the body and file parts.
            if (!params.isEmpty()) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    multipartBuilder.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
            if (body != null) {
                // The raw body goes in as a part named "body" with no filename.
                multipartBuilder.addFormDataPart("body", null, body);
            }
            if (!files.isEmpty()) {
                for (FilePart filePart : files) {
                    // The file is read only when the request is written, so a missing file fails
                    // at send time and surfaces through onFailure.
                    File file = new File(filePart.filePath);
                    // An unparsable type yields null, and the part is then sent without a
                    // Content-Type.
                    MediaType mime = MediaType.parse(filePart.mimeType);
                    RequestBody fileBody = RequestBody.create(file, mime);
                    // Every file uses the same part name "file", with FilePart.name as its
                    // filename.
                    multipartBuilder.addFormDataPart("file", filePart.name, fileBody);
                }
            }
            builder.post(multipartBuilder.build());
        } else if (!params.isEmpty()) {
            // Only params and no body or files: sent as application/x-www-form-urlencoded.
            FormBody.Builder formBuilder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                formBuilder.add(entry.getKey(), entry.getValue());
            }
            builder.post(formBuilder.build());
        }
        return builder.build();
    }

    public final boolean isAcceptEncodingGzip(String key, String value) {
        // Both sides are compared case-insensitively, so "accept-encoding: GZIP" matches but
        // "gzip, deflate" does not.
        return "Accept-Encoding".equalsIgnoreCase(key) && "gzip".equalsIgnoreCase(value);
    }

    public final Request buildRequest() {
        // url is a public field and can be set without going through setUrl, so it is checked
        // again here.
        if (url == null) {
            throw new IllegalArgumentException("url can not null");
        }
        if (method == HttpMethod.GET) {
            return buildGetRequest();
        } else {
            return buildPostRequest();
        }
    }

    public final void handleResponse(HttpCallback callback, Response response) {
        // Non-2xx responses are closed unread and reported with the HTTP status as the error code.
        if (!response.isSuccessful()) {
            response.close();
            notifyError(callback, response.code(), "response error");
            return;
        }
        ResponseBody body = response.body();
        if (body == null) {
            notifyError(callback, response.code(), "response body error");
            return;
        }
        int httpCode = response.code();
        String resp = null;
        // OkHttp strips Content-Encoding when it decompresses transparently. This branch therefore
        // only sees bodies that are still compressed, for example after a caller-supplied
        // Accept-Encoding other than plain gzip.
        if ("gzip".equalsIgnoreCase(response.header("Content-Encoding"))) { // gzip
            resp = readGzipBody(body);
            if (resp == null) {
                // -120 marks body or parsing failures, as opposed to -100 for transport failures.
                notifyError(callback, -120, "gzip body error");
                return;
            }
        } else {
            // Read errors are reported as an error.
            try {
                resp = body.string();
            } catch (Exception ignore) {
                notifyError(callback, -100, ignore.getMessage());
                return;
            }
        }
        // A blank body counts as success only for 200 or 204, with null data. For example, a 204
        // with "" gives onSuccess(null, ""), while a 201 with "" gives onError("empty body",
        // -120).
        if (StringUtils.isBlank(resp)) {
            if (httpCode != 200 && httpCode != 204) {
                notifyError(callback, -120, "empty body");
            } else {
                notifySuccess(callback, null, resp);
            }
            return;
        }
        if (responseType == null) {  // 此时不转成对象
            notifySuccess(callback, null, resp);
        } else {
            try {
                // Any Gson failure, such as malformed JSON, is caught below and reported as -120.
                Object data = new Gson().fromJson(resp, responseType);
                notifySuccess(callback, data, resp);
            } catch (Throwable e) {
                notifyError(callback, -120, e.getMessage());
            }
        }
    }

    public final void notifyError(final HttpCallback callback, final int code, final String message) {
        if (callbackOnMain) {
            // Already on the main thread, the callback runs inline. Otherwise it is posted to the
            // UI thread and runs later.
            if (ThreadUtils.isMainThread()) {
                callback.onError(message, code);
            } else {
                ThreadUtils.postToThread(ThreadUtils.THREAD_TYPE_UI, new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(message, code);
                    }
                });
            }
        } else {
            // Runs on the caller's thread, which for network results is OkHttp's dispatcher
            // thread.
            callback.onError(message, code);
        }
    }

    /**
     * Mirrors notifyError's threading. data is null when responseType is null or the body was
     * blank.
     */
    public final <T> void notifySuccess(final HttpCallback callback, final T data, final String resp) {
        if (callbackOnMain) {
            if (ThreadUtils.isMainThread()) {
                callback.onSuccess(data, resp);
            } else {
                ThreadUtils.postToThread(ThreadUtils.THREAD_TYPE_UI, new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(data, resp);
                    }
                });
            }
        } else {
            callback.onSuccess(data, resp);
        }
    }

    public final void configureClient(OkHttpClient.Builder builder) {
        // OkHttp requires the socket factory and the matching trust manager to be set together.
        builder.sslSocketFactory(SslConfig.sslSocketFactory(), SslConfig.trustManager());
    }

    public final String readGzipBody(ResponseBody body) {
        // The whole decompressed body is buffered in memory before decoding.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = body.byteStream();
        GZIPInputStream gzip = null;
        // Any failure while decompressing or decoding returns null, which handleResponse reports as
        // an error.
        try {
            gzip = new GZIPInputStream(in);
            byte[] buffer = new byte[4096];
            int len = 0;
            // read returns -1 at end of stream; until then each chunk of up to 4096 bytes is
            // appended.
            while ((len = gzip.read(buffer)) >= 0) {
                out.write(buffer, 0, len);
            }
            byte[] data = out.toByteArray();
            Charset charset = null;
            // The charset comes from Content-Type, falling back to UTF-8. "text/plain;
            // charset=GBK" decodes as GBK, while "application/json" decodes as UTF-8.
            MediaType contentType = body.contentType();
            if (contentType != null) {
                charset = contentType.charset();
            }
            if (charset == null) {
                charset = StandardCharsets.UTF_8;
            }
            return new String(data, charset);
        } catch (Throwable e) {
        } finally {
            // Both streams are closed on success and on failure alike.
            CloseUtils.closeQuietly(gzip);
            CloseUtils.closeQuietly(in);
        }
        return null;
    }

}

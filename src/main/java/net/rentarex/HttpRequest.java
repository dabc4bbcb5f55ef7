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

import sizing.Cache;
import sizing.Capacity;

import http.HttpCallback;
import http.HttpMethod;
import http.RequestApi;
import http.SslConfig;

import util.CloseUtils;

import y3.b0_2;
import y3.c0_2;
import y3.d0_2;
import y3.e0_2;
import y3.f_2;
import y3.s_2;
import y3.v_2;
import y3.x_2;
import y3.y_2;
import y3.z_2;

/**
 * desc   :http请求
 *
 * @apiNote 1. 支持表单提交，文件上传
 * @apiNote 2. 默认主线程回调
 */

public class HttpRequest implements RequestApi {

    public HttpMethod method;
    public y3.e_2 call;
    public String url;
    public Class<?> responseType;
    public c0_2 body;
    public long startTime;
    public Cache cache;
    public final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    public final ArrayList<FilePart> files = new ArrayList<>();
    public boolean autoRetry = true;
    public volatile boolean canceled = false;
    public boolean callbackOnMain = true;
    /**
     * Every build on this instance reuses this builder, so headers from addHeaders stay set across
     * repeated execute calls.
     */
    public final b0_2.a_2 requestBuilder = new b0_2.a_2();

    public HttpRequest() {
        cache = new Capacity(300);
    }

    @Override
    public RequestApi setUrl(@NonNull String url) {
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
        if (callback == null) {
            throw new IllegalArgumentException("callback can not null");
        }
        // Reset on every execute, so a reused instance starts uncancelled.
        canceled = false;
        startTime = SystemClock.uptimeMillis();
        z_2.a_2 builder = new z_2.a_2();
        // A failure in configureClient is swallowed, and the client is built from the builder as
        // it then stands.
        try {
            configureClient(builder);
        } catch (Exception ignored) {
        }
        // Throws IllegalArgumentException for a null url here, before any call starts.
        b0_2 request = buildRequest();
        call = builder.a().u(request);
        call.d(new f_2() {
            @Override
            public void a(@NonNull y3.e_2 call, @NonNull IOException e) {
                // The call reference is cleared on both completion paths.
                HttpRequest.this.call = null;
                // Transport failures report code -100 with the exception message.
                notifyError(callback, -100, e.getMessage());
            }

            @Override
            public void b(@NonNull y3.e_2 call, @NonNull d0_2 response) {
                HttpRequest.this.call = null;
                handleResponse(callback, response);
            }
        });
    }

    @Override
    public RequestApi addHeaders(@NonNull HashMap<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A caller-supplied Accept-Encoding: gzip pair is never forwarded; the match ignores
            // case. handleResponse still decodes gzip replies by their Content-Encoding.
            if (isAcceptEncodingGzip(entry.getKey(), entry.getValue())) {
                continue;
            }
            requestBuilder.e(entry.getKey(), entry.getValue());
        }
        return this;
    }

    public final b0_2 buildGetRequest() {
        b0_2.a_2 builder = requestBuilder;
        // With params, the url goes through a v_2 builder that gets the entries in insertion
        // order. With no params, the url string is set as is.
        if (!params.isEmpty()) {
            v_2.a_2 urlBuilder = v_2.l(url).j();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlBuilder.a(entry.getKey(), entry.getValue());
            }
            builder.k(urlBuilder.b());
        } else {
            builder.j(url);
        }
        return builder.b();
    }

    public final b0_2 buildPostRequest() {
        b0_2.a_2 builder = requestBuilder;
        builder.j(url);
        // A body or any file makes the request multipart, and params then travel as parts too.
        // Params alone make a form. With neither, no body is set.
        if (body != null || !files.isEmpty()) {
            y_2.a_2 multipartBuilder = new y_2.a_2();
            multipartBuilder.e(y_2.k);
            if (!params.isEmpty()) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    multipartBuilder.a(entry.getKey(), entry.getValue());
                }
            }
            if (body != null) {
                multipartBuilder.b("body", null, body);
            }
            if (!files.isEmpty()) {
                for (FilePart filePart : files) {
                    // The path is not checked before the part is built.
                    File file = new File(filePart.filePath);
                    x_2 mime = x_2.g.b(filePart.mimeType);
                    c0_2 fileBody = c0_2.a.a(file, mime);
                    multipartBuilder.b("file", filePart.name, fileBody);
                }
            }
            builder.h(multipartBuilder.d());
        } else if (!params.isEmpty()) {
            s_2.a_2 formBuilder = new s_2.a_2();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                formBuilder.a(entry.getKey(), entry.getValue());
            }
            builder.h(formBuilder.b());
        }
        return builder.b();
    }

    public final boolean isAcceptEncodingGzip(String key, String value) {
        return "Accept-Encoding".equalsIgnoreCase(key) && "gzip".equalsIgnoreCase(value);
    }

    /**
     * Every method other than GET goes to buildPostRequest, including a null method.
     */
    public final b0_2 buildRequest() {
        if (url == null) {
            throw new IllegalArgumentException("url can not null");
        }
        if (method == HttpMethod.GET) {
            return buildGetRequest();
        } else {
            return buildPostRequest();
        }
    }

    public final void handleResponse(HttpCallback callback, d0_2 response) {
        // Unsuccessful responses and missing bodies report the HTTP code before anything is read.
        if (!response.F()) {
            notifyError(callback, response.y(), "response error");
            return;
        }
        e0_2 body = response.d();
        if (body == null) {
            notifyError(callback, response.y(), "response body error");
            return;
        }
        int httpCode = response.y();
        String resp = null;
        if ("gzip".equalsIgnoreCase(response.B("Content-Encoding"))) { // gzip
            resp = readGzipBody(body);
        } else {
            // Read errors are swallowed, which leaves resp null so it takes the blank-body path
            // below.
            try {
                resp = body.z();
            } catch (Exception ignore) {
            }
        }
        // A blank body succeeds with null data only for 200 or 204; any other code reports -120.
        if (StringUtils.isBlank(resp)) {
            if (httpCode != 200 && httpCode != 204) {
                notifyError(callback, -120, "empty body");
            } else {
                notifySuccess(callback, null, resp);
            }
            return;
        }
        // Without a responseType the raw text is delivered and data is null.
        if (responseType == null) {  // 此时不转成对象
            notifySuccess(callback, null, resp);
        } else {
            try {
                Object data = new Gson().fromJson(resp, responseType);
                notifySuccess(callback, data, resp);
            } catch (Throwable e) {
                notifyError(callback, -120, e.getMessage());
            }
        }
    }

    public final void notifyError(final HttpCallback callback, final int code, final String message) {
        // With callbackOnMain set, a caller already on the main thread gets the callback
        // synchronously; otherwise it is posted through ThreadUtils.
        if (callbackOnMain) {
            if (ThreadUtils.isMainThread()) {
                callback.onError(message, code);
            } else {
                ThreadUtils.postToThread(2, new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(message, code);
                    }
                });
            }
        } else {
            callback.onError(message, code);
        }
    }

    /**
     * Follows the same thread rule as notifyError. data is null whenever no responseType is set or
     * the body is blank.
     */
    public final <T> void notifySuccess(final HttpCallback callback, final T data, final String resp) {
        if (callbackOnMain) {
            if (ThreadUtils.isMainThread()) {
                callback.onSuccess(data, resp);
            } else {
                ThreadUtils.postToThread(2, new Runnable() {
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

    public final void configureClient(z_2.a_2 builder) {
        builder.M(SslConfig.sslSocketFactory(), SslConfig.trustManager());
    }

    public final String readGzipBody(e0_2 body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = body.d();
        GZIPInputStream gzip = null;
        // Any failure while decompressing or decoding returns null, which handleResponse treats as
        // a blank body.
        try {
            gzip = new GZIPInputStream(in);
            byte[] buffer = new byte[4096];
            int len = 0;
            // read returns -1 only at end of stream, so a zero-length read just loops again.
            while ((len = gzip.read(buffer)) >= 0) {
                out.write(buffer, 0, len);
            }
            byte[] data = out.toByteArray();
            Charset charset = null;
            x_2 contentType = body.x();
            if (contentType != null) {
                charset = contentType.c();
            }
            // Falls back to UTF-8 when there is no content type or it names no charset.
            if (charset == null) {
                charset = StandardCharsets.UTF_8;
            }
            return new String(data, charset);
        } catch (Throwable e) {
        } finally {
            // Closing the GZIPInputStream also closes the body stream it wraps.
            CloseUtils.closeQuietly(gzip);
        }
        return null;
    }

}

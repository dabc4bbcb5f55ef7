/*
 * Each instance wraps a fresh RequestApi from RequestFactory. method, url and resultType forward
 * to it and return this for chaining, and send executes it with the callback. newRequest and
 * getInstance both build a new client, and responseType and enqueue only delegate.
 */
package http;

import net.rentarex.RequestFactory;

/**
 * Fluent front of {@link RequestApi}: method, url and response type, then send (or enqueue, the
 * same call).
 */
public class HttpClient {
    public final RequestApi request = RequestFactory.create();

    public static HttpClient newRequest() {
        return new HttpClient();
    }

    public static HttpClient getInstance() {
        return new HttpClient();
    }

    public HttpClient method(HttpMethod method) {
        request.setMethod(method);
        return this;
    }

    public HttpClient url(String url) {
        request.setUrl(url);
        return this;
    }

    public HttpClient resultType(Class<?> clazz) {
        request.setResponseType(clazz);
        return this;
    }

    public HttpClient responseType(Class<?> clazz) {
        return resultType(clazz);
    }

    public void send(HttpCallback callback) {
        request.execute(callback);
    }

    public void enqueue(HttpCallback callback) {
        send(callback);
    }
}

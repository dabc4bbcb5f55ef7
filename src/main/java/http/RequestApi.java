package http;

import java.util.HashMap;

/** One HTTP request, configured step by step and then executed. */
public interface RequestApi {
    RequestApi setUrl(String url);

    RequestApi setResponseType(Class<?> clazz);

    RequestApi setMethod(HttpMethod method);

    void execute(HttpCallback callback);

    RequestApi addHeaders(HashMap<String, String> params);
}

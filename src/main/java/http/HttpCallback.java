package http;

/**
 * The answer to a request: the parsed response (null without a response type or body) and its
 * text, or an error with its HTTP code, -100 for transport failures or -120 for a bad body.
 */
public abstract class HttpCallback {
    public abstract <T> void onSuccess(T response, String message);

    public abstract void onError(String error, int code);
}

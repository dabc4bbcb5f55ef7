package http;

/** HTTP methods; every one but GET is sent as POST. */
public enum HttpMethod {
    GET, POST
}

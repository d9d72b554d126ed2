package com.renrafen.lib.net.params;

/**
 * The parameters of one request, sent as its query string.
 */
public interface IHttpRequestParams {

    void put(String key, String value);

    /**
     * Numbers go into the query as decimal text: put("n", 42) gives n=42.
     */
    void put(String key, int value);

    void put(String key, long value);

    /**
     * @return the parameters URL-encoded as key=value pairs joined with "&amp;"
     */
    String getQueryString();
}

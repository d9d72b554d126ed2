/*
 * Collects request parameters in insertion order and renders them as a URL-encoded query string.
 * Numbers are stored as their decimal text, and putting an existing key keeps its first position
 * but replaces its value.
 */
package com.renrafen.lib.net.params;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the parameters in the order they were put; a key put again replaces its value.
 */
public class HttpRequestParamsImpl implements IHttpRequestParams {

    private final Map<String, String> mParams = new LinkedHashMap<>();

    @Override
    public void put(String key, String value) {
        mParams.put(key, value);
    }

    @Override
    public void put(String key, int value) {
        mParams.put(key, String.valueOf(value));
    }

    @Override
    public void put(String key, long value) {
        mParams.put(key, String.valueOf(value));
    }

    @Override
    public String getQueryString() {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
                // A null value still emits the key with an empty value, e.g. {a=1, b=null} gives
                // "a=1&b=".
                if (entry.getValue() != null) {
                    query.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this is not expected; it is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
        return query.toString();
    }
}

package com.dornevik.kdt.medium.http;

/**
 * How a request may use cached answers. Older screens name the choice {@code Mode}, newer ones
 * {@code Type}; both mean the same.
 */
public class HttpCacheMode {

    public enum Mode {
        /** Always ask the server. */
        NONE,
        /** Answer from the cache first, then from the server. */
        CACHE_THEN_NETWORK
    }

    public enum Type {
        NONE,
        CACHE_THEN_NETWORK
    }
}

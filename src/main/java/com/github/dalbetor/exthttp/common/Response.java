/*
 * Holds one HTTP answer as a status code, a header map and a typed body. Instances come only
 * through Builder, since the constructor is private. build() hands the collected fields over
 * unchanged and the getters return them as stored, so the map given to headers() is the one
 * getHeaders() later returns.
 */
package com.github.dalbetor.exthttp.common;

import java.util.Map;
import java.util.StringJoiner;

/**
 * The answer of a JSON call: the status code, the response headers with one value per name, and
 * the body parsed into T, which is null when the body was empty or not valid JSON.
 */
public class Response<T> {

    private final int status;
    private final Map<String, String> headers;
    private final T body;

    private Response(int status, Map<String, String> headers, T body) {
        this.status = status;
        this.headers = headers;
        this.body = body;
    }

    public int getStatus() {
        return status;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public T getBody() {
        return body;
    }

    public static <T> Builder<T> builder() {
        return new Builder<>();
    }

    @Override
    public String toString() {
        // Prints the three fields in order, for example Response[status=202, headers={...},
        // body=null] for a body that could not be parsed.
        return new StringJoiner(", ", Response.class.getSimpleName() + "[", "]")
                .add("status=" + status)
                .add("headers=" + headers)
                .add("body=" + body)
                .toString();
    }

    /**
     * Unset fields keep Java defaults, so build() with no setter calls gives status 0 and null
     * headers and body. Setters may be called in any order and more than once; the last value
     * wins.
     */
    public static class Builder<T> {
        private int status;
        private Map<String, String> headers;
        private T body;

        public Builder<T> status(int status) {
            this.status = status;
            return this;
        }

        public Builder<T> headers(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder<T> body(T body) {
            this.body = body;
            return this;
        }

        public Response<T> build() {
            return new Response<>(status, headers, body);
        }
    }
}

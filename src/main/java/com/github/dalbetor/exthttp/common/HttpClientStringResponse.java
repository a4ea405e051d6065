/*
 * Pairs a reactor-netty client response with its body text, which may be null.
 */
package com.github.dalbetor.exthttp.common;

import reactor.netty.http.client.HttpClientResponse;

public class HttpClientStringResponse {
    private final HttpClientResponse response;
    private final String body;

    /**
     * Leaves the body null, for callers that have only the response.
     */
    public HttpClientStringResponse(HttpClientResponse response) {
        this(response, null);
    }

    public HttpClientStringResponse(HttpClientResponse response, String body) {
        this.response = response;
        this.body = body;
    }

    public HttpClientResponse getResponse() {
        return response;
    }

    public String getBody() {
        return body;
    }
}

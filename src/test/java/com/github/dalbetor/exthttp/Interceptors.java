/*
 * Records each request and response event of the client "named" into one shared list, tagged with
 * the interceptor's priority. Later overrides only getPriority(), so both instances write to the
 * same list, and the tags alone show the order in which the client calls them.
 */
package com.github.dalbetor.exthttp;

import com.github.dalbetor.exthttp.container.HttpInterceptorInterface;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import reactor.netty.Connection;
import reactor.netty.http.client.HttpClientRequest;
import reactor.netty.http.client.HttpClientResponse;

/**
 * Two interceptors of the client "named", listed in META-INF/services with the later priority
 * first; each notes the events it sees.
 */
public class Interceptors implements HttpInterceptorInterface {

    /**
     * Static, so the base class and Later fill one list, and a test clears it before the call it
     * checks. CopyOnWriteArrayList keeps adds from I/O threads consistent without any locking by
     * the caller.
     */
    static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    @Override
    public String getName() {
        return "named";
    }

    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public void onRequest(HttpClientRequest request, Connection connection) {
        // getPriority() is dispatched virtually, so a Later instance writes "2:request" here.
        EVENTS.add(getPriority() + ":request");
    }

    @Override
    public void onResponse(HttpClientResponse response, Connection connection) {
        EVENTS.add(getPriority() + ":response");
    }

    public static class Later extends Interceptors {
        @Override
        public int getPriority() {
            return 2;
        }
    }
}

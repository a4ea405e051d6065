/*
 * Turns the server cookie decoder setting into one of Netty's shared ServerCookieDecoder
 * instances.
 */
package com.github.dalbetor.exthttp.common;

import io.netty.handler.codec.http.cookie.ServerCookieDecoder;

public enum ServerCookieDecoderEnum {
    STRICT,
    LAX;

    public ServerCookieDecoder toCookieDecoder() {
        switch (this) {
            case STRICT:
                return ServerCookieDecoder.STRICT;
            // LAX, the only other constant, lands here.
            default:
                return ServerCookieDecoder.LAX;
        }
    }
}

/*
 * Turns the server cookie encoder setting into one of Netty's shared ServerCookieEncoder
 * instances.
 */
package com.github.dalbetor.exthttp.common;

import io.netty.handler.codec.http.cookie.ServerCookieEncoder;

public enum ServerCookieEncoderEnum {
    STRICT,
    LAX;

    public ServerCookieEncoder toCookieEncoder() {
        switch (this) {
            case STRICT:
                return ServerCookieEncoder.STRICT;
            // LAX, the only other constant, lands here.
            default:
                return ServerCookieEncoder.LAX;
        }
    }
}

/*
 * Turns the client cookie encoder setting into one of Netty's shared ClientCookieEncoder
 * instances.
 */
package com.github.dalbetor.exthttp.common;

import io.netty.handler.codec.http.cookie.ClientCookieEncoder;

public enum ClientCookieEncoderEnum {
    STRICT,
    LAX;

    public ClientCookieEncoder toCookieEncoder() {
        switch (this) {
            case STRICT:
                return ClientCookieEncoder.STRICT;
            // LAX, the only other constant, lands here.
            default:
                return ClientCookieEncoder.LAX;
        }
    }
}

/*
 * Turns the client cookie decoder setting into one of Netty's shared ClientCookieDecoder
 * instances.
 */
package com.github.dalbetor.exthttp.common;

import io.netty.handler.codec.http.cookie.ClientCookieDecoder;

public enum ClientCookieDecoderEnum {
    STRICT,
    LAX;

    public ClientCookieDecoder toCookieDecoder() {
        switch (this) {
            case STRICT:
                return ClientCookieDecoder.STRICT;
            // LAX, the only other constant, lands here.
            default:
                return ClientCookieDecoder.LAX;
        }
    }
}

/*
 * Arguments for the four-argument wiretap call that HttpServerService.loadServer makes when a
 * ServerOption carries one. Level defaults to DEBUG and format to HEX_DUMP; category has no
 * default and is passed through as it is.
 */
package com.github.dalbetor.exthttp.configuration;

import io.netty.handler.logging.LogLevel;

import java.nio.charset.Charset;

import reactor.netty.transport.logging.AdvancedByteBufFormat;

public class WiretapSpec {
    private String category;
    private LogLevel level = LogLevel.DEBUG;
    private AdvancedByteBufFormat format = AdvancedByteBufFormat.HEX_DUMP;
    /**
     * Read once when the instance is constructed, so later changes to the JVM default charset do
     * not reach this field.
     */
    private Charset charset = Charset.defaultCharset();

    public String getCategory() {
        return category;
    }

    public LogLevel getLevel() {
        return level;
    }

    public AdvancedByteBufFormat getFormat() {
        return format;
    }

    public Charset getCharset() {
        return charset;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setLevel(LogLevel level) {
        this.level = level;
    }

    public void setFormat(AdvancedByteBufFormat format) {
        this.format = format;
    }

    public void setCharset(Charset charset) {
        this.charset = charset;
    }
}

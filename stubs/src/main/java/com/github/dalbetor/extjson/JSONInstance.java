/*
 * Stand-in for the maker's extjson library (com.github.dalbetor.extjson), which no registry
 * serves: only the members that exthttp calls, handing on to Jackson.
 */
package com.github.dalbetor.extjson;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.UncheckedIOException;

public class JSONInstance {

    private static final JSONInstance INSTANCE = new JSONInstance();

    private final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static JSONInstance get() {
        return INSTANCE;
    }

    /**
     * Text that is not valid JSON for the type throws UncheckedIOException.
     */
    public <T> T parse(String text, Class<T> clazz) {
        try {
            return mapper.readValue(text, clazz);
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }

    public <T> T parse(String text, TypeReference<T> reference) {
        try {
            return mapper.readValue(text, mapper.constructType(reference.getType()));
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String toJSONString(Object object) {
        try {
            return mapper.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }
}

/*
 * Lists the value types a setting can have and splits an optional "type::" prefix off a raw value.
 */
package com.github.dalbetor.exthttp.common;

import java.util.Arrays;
import java.util.Optional;

import reactor.util.function.Tuple2;
import reactor.util.function.Tuples;

enum Type {
    BOOLEAN,
    BOOL,
    STRING,
    INT,
    SHORT,
    LONG,
    DOUBLE,
    LIST,
    CLASS,
    PASSWORD;

    public boolean isSensitive() {
        return this == PASSWORD;
    }

    public static Optional<Type> resolve(String str) {
        return Arrays.stream(values()).filter(s -> s.name().equalsIgnoreCase(str)).findFirst();
    }

    public static Tuple2<Type, String> maybe(String str) {
        String splitter = "::";
        int splitSize = splitter.length();
        int index = str.indexOf(splitter), length = str.length();
        // The result is plain STRING when there is no "::" or when it ends the text, so "int::"
        // stays STRING "int::". "int::5" gives INT and "5", and "int::a::b" gives INT and "a::b",
        // since the split uses the first "::".
        if (index == -1 || length < splitSize || index == length - splitSize) {
            return Tuples.of(STRING, str);
        }
        Optional<Type> typeOptional = resolve(str.substring(0, index));
        if (typeOptional.isPresent()) {
            return Tuples.of(typeOptional.get(), str.substring(index + splitSize));
        } else {
            return Tuples.of(STRING, str);
        }
    }
}

/*
 * Describes one named setting with a value type and an optional default, and turns its raw string
 * value into a typed object. Keys are built only through the of factories, because the constructor
 * is private. The class keeps Object's identity equality, so two keys with the same name are
 * different map keys.
 */
package com.github.dalbetor.exthttp.common;

import com.github.dalbetor.base.commonj.utils.StringHelper;

import java.util.StringJoiner;

public class ConfigKey {

    private final String key;
    private final Type type;
    private final Object defaultValue;

    private ConfigKey(String name, Type type, Object defaultValue) {
        this.key = name;
        this.type = type;
        this.defaultValue = defaultValue;
    }

    public String getKey() {
        return key;
    }

    public Type getType() {
        return type;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    /**
     * Empty input yields the default, which is null for keys from the one- and two-argument
     * factories. Otherwise the text is parsed by type. BOOLEAN and BOOL behave alike, and
     * Boolean.valueOf gives false for anything but a case-insensitive "true". The numeric parses
     * throw NumberFormatException on bad text, so "12a" for an INT key fails rather than falling
     * back to the default.
     */
    public Object parseValue(String str) {
        if (StringHelper.isEmpty(str)) {
            return getDefaultValue();
        }

        if (getType() == Type.BOOLEAN || getType() == Type.BOOL) {
            return Boolean.valueOf(str);
        } else if (getType() == Type.INT) {
            return Integer.valueOf(str);
        } else if (getType() == Type.LONG) {
            return Long.valueOf(str);
        } else if (getType() == Type.DOUBLE) {
            return Double.valueOf(str);
        } else if (getType() == Type.SHORT) {
            return Short.valueOf(str);
        } else if (getType() == Type.STRING) {
            return str;
        } else {
            return str;
        }
    }

    public static ConfigKey of(String name, Type type, Object defaultValue) {
        return new ConfigKey(name, type, defaultValue);
    }

    public static ConfigKey of(String name, Type type) {
        return of(name, type, null);
    }

    public static ConfigKey of(String name) {
        return of(name, Type.STRING);
    }

    @Override
    public String toString() {
        return new StringJoiner(", ", ConfigKey.class.getSimpleName() + "[", "]")
                .add("key='" + key + "'")
                .add("type=" + type)
                .add("defaultValue=" + defaultValue)
                .toString();
    }
}

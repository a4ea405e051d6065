/*
 * Stand-in for the maker's extjson library (com.github.dalbetor.extjson), which no registry
 * serves: only the members that exthttp calls.
 */
package com.github.dalbetor.extjson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Made as an anonymous subclass, such as new TypeReference&lt;List&lt;Foo&gt;&gt;(){}, so that the
 * type argument is kept.
 */
public abstract class TypeReference<T> {

    private final Type type;

    protected TypeReference() {
        this.type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}

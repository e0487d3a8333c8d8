/*
 * Supplies shared converters: one turns any value into its toString text, and one passes a value
 * through unchanged. Its factory methods return the same instance whatever type and annotations
 * they are given.
 */
package com.youzan.servicerouter.converter;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Built-in converters.
 */
public final class BuiltInConverters {
    /**
     * The type and annotations are ignored, and every call returns the one shared instance, which
     * holds no state.
     */
    public static Converter<?, String> toStringConverter(
                                                        Type type, Annotation[] annotations) {
        return ToStringConverter.INSTANCE;
    }

    public static Converter<?, Object> objectConverter(final Type type, Annotation[] annotations) {
        return ObjectConverter.INSTANCE;
    }

    private static final class ObjectConverter implements Converter<Object, Object> {
        public static final ObjectConverter INSTANCE = new ObjectConverter();

        @Override public Object convert(Object value) throws IOException {
            return value;
        }
    }

    private static final class ToStringConverter implements Converter<Object, String> {
        public static final ToStringConverter INSTANCE = new ToStringConverter();

        @Override public String convert(Object value) {
            // A null value throws NullPointerException here, because toString is called on it
            // directly.
            return value.toString();
        }
    }

    private static final class StringConverter implements Converter<String, String> {
        public static final StringConverter INSTANCE = new StringConverter();

        @Override public String convert(String value) throws IOException {
            return value;
        }
    }
}

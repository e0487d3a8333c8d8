package com.youzan.servicerouter.converter;

import java.io.IOException;

/** Transforms {@code F} instances into {@code T} instances. */
public interface Converter<F, T> {

    /**
     * May throw IOException when the value cannot be converted.
     */
    T convert(F value) throws IOException;

}

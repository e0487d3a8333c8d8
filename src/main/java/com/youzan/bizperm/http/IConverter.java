package com.youzan.bizperm.http;

/**
 * Turns a response of the permission service into the entities that are stored.
 *
 * @param <F> the response type
 * @param <T> the stored type
 */
public interface IConverter<F, T> {
    T convert(F from);
}

/*
 * Turns a raw response value into the declared result type. For a parameterized type it parses
 * each string of an Iterable into the element class, for a generic array type it parses each
 * string of a String array into a typed array, and for a plain class it parses one JSON string.
 * When the element or class counts as basic under Utils.isBasicType, the value is returned
 * unchanged. Null or empty strings become null entries.
 */
package com.youzan.servicerouter.converter;

import android.text.TextUtils;

import com.youzan.serviceprovider.GsonModelConverter;
import com.youzan.servicerouter.Utils;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Response Data converter.
 * Converts JSON strings of the response into models; basic types are returned unchanged.
 *
 * @param <T>  The converted response type.
 */
public class ResponseConverter<T> implements Converter<Object, T> {
    /**
     * The declared result type; convert branches on whether it is a ParameterizedType, a
     * GenericArrayType or a plain Class.
     */
    final Type type;

    /**
     * @param type Type of the result object.
     * @param annotations Annotations.
     */
    public ResponseConverter(Type type, Annotation[] annotations) {
        this.type = type;
    }


    @SuppressWarnings("unchecked")
    @Override public T convert(Object s) throws IOException {
        if (type instanceof ParameterizedType) {
            Class<?> rawType = (Class<?>) Utils.getElementType(type);
            if (!Utils.isBasicType(rawType)) {
                GsonModelConverter<?> converter = new GsonModelConverter<>(rawType);
                // The input must be an Iterable of strings here, and the result list keeps its
                // order: three strings yield three elements.
                Iterable<String> modelList = (Iterable<String>) s;
                List<Object> result = new ArrayList<>();
                for (String str : modelList) {
                    if (!TextUtils.isEmpty(str)) {
                        result.add(converter.fromJson(str));
                    } else {
                        result.add(null);
                    }

                }
                s = (T) result;
            }

        } else if (type instanceof GenericArrayType) {
            GenericArrayType genericArrayType = (GenericArrayType) type;
            Class<?> rawType = (Class<?>) genericArrayType.getGenericComponentType();
            if (!Utils.isBasicType(rawType)) {
                String[] modelList = (String[]) s;

                // Array.newInstance builds an array of the real component class, such as Foo[]
                // rather than Object[], with one slot per input string.
                Object[] result = (Object[]) Array.newInstance(rawType, modelList.length);
                GsonModelConverter<?> converter = new GsonModelConverter<>(rawType);

                int i = 0;
                for (String str : modelList) {
                    if (!TextUtils.isEmpty(str)) {
                        result[i] = converter.fromJson(str);
                    } else {
                        result[i] = null;
                    }
                    i++;
                }
                s = (T) result;
            }

        } else if (!Utils.isBasicType((Class<?>) type)) {
            s = (T) new GsonModelConverter<>((Class<?>) type).fromJson((String) s);
        }
        return (T)s;
    }


}

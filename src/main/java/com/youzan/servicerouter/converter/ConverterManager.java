package com.youzan.servicerouter.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.youzan.servicerouter.Utils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Converter manager.
 * This Manager is a Singleton.
 */
public final class ConverterManager {
    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily
     * and only once, under JVM class-initialization locking.
     */
    static class ConverterManagerHolder {
        static ConverterManager INSTANCE = new ConverterManager();
    }

    private ConverterManager() {
    }

    public static ConverterManager getInstance() {
        return ConverterManagerHolder.INSTANCE;
    }

    /**
     * Creates a new response converter
     *
     * @param type The type of response.
     * @param annotations Array of annotation.
     * @param <T> The converted response type.
     * @return ResponseConverter instance.
     */
    public <T> Converter<Object, T> responseConverter(Type type, Annotation[] annotations) {
        return new ResponseConverter<T>(type, annotations);
    }

    /**
     * Creates a new request parameter converter.
     *
     * @param type Object's Class
     * @param annotations Array of annotation.
     * @param <T> object's Generic type
     * @return Converter that calls toString on the object.
     */
    public <T> Converter<T, String> stringConverter(Type type, Annotation[] annotations) {
        Utils.checkNotNull(type, "type == null");
        Utils.checkNotNull(annotations, "annotations == null");
        // This unchecked cast is sound only because ToStringConverter accepts any Object.
        return (Converter<T, String>) BuiltInConverters.toStringConverter(type, annotations);
    }

    /**
     * Creates a new request parameter converter.
     *
     * @param type Object's Class
     * @param annotations Array of annotation.
     * @param <T> object's Generic type
     * @return Converter that returns the object unchanged.
     */
    public <T> Converter<T, Object> objectConverter(Type type, Annotation[] annotations) {
        Utils.checkNotNull(type, "type == null");
        Utils.checkNotNull(annotations, "annotations == null");
        // This unchecked cast is sound only because ObjectConverter accepts any Object and returns
        // it as is.
        return (Converter<T, Object>) BuiltInConverters.objectConverter(type, annotations);
    }


    /**
     * A new Gson and a new adapter are built on every call, and both annotation arrays are
     * ignored. Unlike the other factories, this one does not null-check its arguments.
     */
    public Converter<?, String> gsonRequestConverter(
            Type type, Annotation[] annotations, Annotation[] methodAnnotations) {
        Gson gson = new Gson();
        // The adapter is raw, so the value type is not checked against type at compile time.
        TypeAdapter adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestModelConverter<Object>(gson, adapter);
    }

}

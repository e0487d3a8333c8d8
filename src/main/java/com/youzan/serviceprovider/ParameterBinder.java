/*
 * Builds the argument array for a reflective service call from two caller maps, with one slot per
 * parsed parameter in declaration order. FieldParam parameters are copied unchanged from the field
 * map by name. ModelParam parameters are read from the model map and decoded from JSON with
 * GsonModelConverter into the parameter's class, as a list, a typed array or a single object.
 * ServiceProvider passes the returned array straight to Method.invoke.
 */
package com.youzan.serviceprovider;

import com.youzan.serviceprovider.annotation.FieldParam;
import com.youzan.serviceprovider.annotation.ModelParam;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ParameterBinder {

    @SuppressWarnings("unchecked")
    public static Object[] bindParameters(Map<String, Object> fieldParams
            , Map<String, Object> modelParams
            , List<ServiceMethodHouse.ParamDetail> paramDetails) throws IOException {
        // ServiceMethodHouse.MethodDetail rejects any parameter without one of the two
        // annotations, so each slot is filled by one of the branches below.
        int paramSize = paramDetails.size();
        Object[] args = new Object[paramSize];
        for (int i = 0; i < paramSize; ++i) {
            ServiceMethodHouse.ParamDetail paramDetail = paramDetails.get(i);
            Annotation paramAnnotation = paramDetail.annotation;
            if (paramAnnotation instanceof FieldParam) {
                // A missing key yields null, and no type check happens here, so a mismatched value
                // only fails later inside Method.invoke.
                args[i] = fieldParams.get(paramDetail.name);
                continue;
            }
            if (paramAnnotation instanceof ModelParam) {
                Object modelParam = modelParams.get(paramDetail.name);
                if (modelParam != null) {
                    Type p = paramDetail.type;
                    if (p instanceof ParameterizedType) {
                        // For a generic parameter such as List<User>, the stored value must itself
                        // be iterable, with one JSON string per element.
                        if (!Iterable.class.isAssignableFrom(modelParam.getClass())) {
                            throw new IllegalArgumentException("serialized model parameter should be iterable, param name:" + paramDetail.name);
                        }
                        // The type argument is cast to Class, and the decoded objects are gathered
                        // in an ArrayList, so the declared parameter type must accept an
                        // ArrayList; for example, two JSON strings for List<User> become an
                        // ArrayList of two User objects.
                        Type genericType = Utils.getTypeArgument(p);
                        Class model = (Class) genericType;
                        GsonModelConverter converter = new GsonModelConverter<>(model);
                        Iterable values = (Iterable) modelParam;
                        List<Object> models = new ArrayList<Object>();
                        for (Object value : values) {
                            if (value instanceof String) {
                                models.add(converter.fromJson((String) value));
                            } else {
                                throw new IllegalArgumentException("serialized model parameter should give a Iterable[string] value to deserialize, param name:" + paramDetail.name);
                            }
                        }
                        args[i] = models;
                    } else if (p instanceof Class && ((Class<? extends Object[]>) p).isArray() || p instanceof GenericArrayType) {
                        // 数组类型
                        if (modelParam.getClass().isArray()) {
                            // For an array parameter such as User[], the source may be any Java
                            // array whose items are JSON strings; the component class comes from
                            // the array class or from the generic component type.
                            Class<? extends Object[]> model = null;
                            if (p instanceof Class) {
                                model = (Class<? extends Object[]>) p;
                                model = (Class) model.getComponentType();
                            } else {
                                GenericArrayType genericArrayType = (GenericArrayType) p;
                                model = (Class) genericArrayType.getGenericComponentType();
                            }
                            GsonModelConverter converter = new GsonModelConverter<>(model);
                            int len = Array.getLength(modelParam);
                            // Array.newInstance creates an array of the exact component class, so
                            // the result matches a User[] parameter rather than being a plain
                            // Object[]; a source of length 3 yields a User[3] filled by index.
                            Object[] models = (Object[]) Array.newInstance(model, len);
                            for (int k = 0; k < len; k++) {
                                Object item = Array.get(modelParam, k);
                                if (item instanceof String) {
                                    models[k] = converter.fromJson((String) item);
                                } else {
                                    throw new IllegalArgumentException("serialized model parameter should give a Array[string] value to deserialize, param name:" + paramDetail.name);
                                }
                            }
                            args[i] = models;
                        } else {
                            throw new IllegalArgumentException("serialized model parameter should be array, param name:" + paramDetail.name);
                        }
                    } else {
                        // Any other parameter type is treated as a plain class and decoded from
                        // one JSON string.
                        if (modelParam instanceof String) {
                            Class model = (Class) p;
                            GsonModelConverter converter = new GsonModelConverter<>(model);
                            Object pValue = converter.fromJson((String) modelParam);
                            args[i] = pValue;
                        } else {
                            throw new IllegalArgumentException("serialized model parameter should give a string value to deserialize, param name:" + paramDetail.name);
                        }
                    }
                } else {
                    // A missing or null model value is passed as null without decoding.
                    args[i] = null;
                }
            }
        }
        return args;
    }
}

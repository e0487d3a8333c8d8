/*
 * Turns a service method's return value into what the caller receives. Values whose element class
 * or own class is not basic per Utils.isBasicType are encoded as JSON strings with
 * GsonModelConverter, and basic ones pass through unchanged. It mirrors the decoding in
 * ParameterBinder and picks its branch by the declared generic return type, not by the runtime
 * value.
 */
package com.youzan.serviceprovider;

import java.io.IOException;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class ReturnValueConverter {

    final Type type;

    public ReturnValueConverter(Type returnType) {
        this.type = returnType;
    }

    @SuppressWarnings("unchecked")
    public Object convert(Object value) throws IOException {
        if (value == null) {
            return null;
        }
        // For a parameterized return type, which TypeChecker has already required to be iterable,
        // each element becomes a JSON string in a new ArrayList and null elements stay null; [u1,
        // null] for List<User> becomes a JSON string followed by null.
        if (type instanceof ParameterizedType) {
            Class valueType = (Class) Utils.getTypeArgument(type);
            if (!Utils.isBasicType(valueType)) {
                GsonModelConverter converter = new GsonModelConverter<>(valueType);
                Iterable values = (Iterable) value;
                List<String> res = new ArrayList<String>();
                for (Object ele : values) {
                    if (ele != null) {
                        res.add(converter.toJson(ele));
                    } else {
                        res.add(null);
                    }
                }
                value = res;
            }
        } else if (type instanceof Class && ((Class<? extends Object[]>) type).isArray()
                || type instanceof GenericArrayType) {
            // Arrays take their component class from the array class or the generic component type
            // and become a String[] of the same length.
            Class valueType = null;
            if (type instanceof Class) {
                valueType = ((Class<? extends Object[]>) type).getComponentType();
            } else {
                GenericArrayType genericArrayType = (GenericArrayType) type;
                valueType = (Class) genericArrayType.getGenericComponentType();
            }
            if (!Utils.isBasicType(valueType)) {
                Object[] values = (Object[]) value;
                int paramSize = values.length;
                String[] res = new String[paramSize];
                GsonModelConverter converter = new GsonModelConverter<>(valueType);
                for (int i = 0; i < paramSize; ++i) {
                    Object ele = values[i];
                    if (ele != null) {
                        res[i] = converter.toJson(ele);
                    } else {
                        res[i] = null;
                    }
                }
                value = res;
            }
        } else if (!Utils.isBasicType((Class) type)) {
            value = new GsonModelConverter<>((Class) type).toJson(value);
        }
        return value;
    }
}

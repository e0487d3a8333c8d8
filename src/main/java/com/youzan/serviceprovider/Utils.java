package com.youzan.serviceprovider;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

/**
 * Type checks of the service provider: which values go as they are (strings, numbers, booleans)
 * and which as JSON models, and the element types of lists.
 */
final class Utils {

    private Utils() {
    }

    /** Strings, primitives and their boxes. */
    static boolean isBasicType(Class<?> type) {
        return type != null && (type.isPrimitive() || type == String.class || type == Boolean.class
                || type == Character.class || Number.class.isAssignableFrom(type));
    }

    /** Whether a value of the one basic type can be handed out as the other (boxing, widening to Number). */
    static boolean isBasicTypeCompatible(Class<?> from, Class<?> to) {
        if (from == null || to == null) {
            return false;
        }
        Class<?> a = box(from);
        Class<?> b = box(to);
        return b.isAssignableFrom(a) || (b == Object.class) || (Number.class.isAssignableFrom(a) && Number.class.isAssignableFrom(b));
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        return Void.class;
    }

    /** The (first) type argument of a parameterized type, e.g. String of List<String>. */
    static Type getTypeArgument(Type type) {
        if (type instanceof ParameterizedType) {
            Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
            if (arguments.length > 0) {
                Type argument = arguments[0];
                if (argument instanceof WildcardType) {
                    return ((WildcardType) argument).getUpperBounds()[0];
                }
                return argument;
            }
        }
        return Object.class;
    }

    static Class<?> getRawType(Type type) {
        if (type instanceof Class<?>) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof GenericArrayType) {
            return java.lang.reflect.Array.newInstance(getRawType(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
        }
        if (type instanceof TypeVariable || type instanceof WildcardType) {
            return Object.class;
        }
        throw new IllegalArgumentException("Unexpected type " + type);
    }
}

/*
 * Checks that the type a caller expects from a service call fits the service method's declared
 * generic return type, and throws IllegalArgumentException otherwise. check first accepts only
 * matching kinds of type, then dispatches on the kind of the response type. Each path ends in
 * isClassCompatible, which compares plain classes or the element classes of arrays and
 * single-argument iterables.
 */
package com.youzan.serviceprovider;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class TypeChecker {
    public static void check(Type responseType, Type returnType) {
        // Accepted pairs are class with class, parameterized with parameterized, and a generic
        // array response with either an array class or a generic array return type.
        if (!isSupportedPair(responseType, returnType)) {
            throw new IllegalArgumentException("responseType or return type should be Class<?>, ParameterizedType or GenericArrayType"
                    + "responseType:" + responseType + ", returnType:" + returnType);
        }
        if (!isCompatible(responseType, returnType)) {
            throw new IllegalArgumentException("responseType and returnType is in-compatible, responseType:" + responseType + ", returnType:" + returnType);
        }
    }

    /**
     * Only a basic response class is compared, through Utils.isBasicTypeCompatible; a non-basic
     * response class accepts any return class.
     */
    private static boolean isClassCompatible(Type responseType, Type returnType) {
        Class<?> responseClass = (Class<?>) responseType;
        Class<?> returnClass = (Class<?>) returnType;
        if (Utils.isBasicType(responseClass)) {
            if (Utils.isBasicTypeCompatible(responseClass, returnClass)) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Reached for a generic array response; the return component comes from either the array class
     * or the generic component type, and the two components are then compared as classes.
     */
    private static boolean isArrayCompatible(Type responseType, Type returnType) {
        GenericArrayType responseGenericArrayType = (GenericArrayType) responseType;
        Type returnComponentType = null;
        if (returnType instanceof Class) {
            Class<?> returnClass = (Class<?>) returnType;
            returnComponentType = returnClass.getComponentType();
        } else if (returnType instanceof GenericArrayType) {
            GenericArrayType returnGenericArrayType = (GenericArrayType) returnType;
            returnComponentType = returnGenericArrayType.getGenericComponentType();
        } else {
            throw new IllegalArgumentException("array returnType of service method in provider should be identified as Class<T[]> or GenericArrayType");
        }

        Type responseComponentType = responseGenericArrayType.getGenericComponentType();
        return isClassCompatible(responseComponentType, returnComponentType);
    }

    /**
     * Both sides must have an Iterable raw type, exactly one type argument and a Class as that
     * argument, otherwise an exception is thrown rather than false returned.
     */
    private static boolean isParameterizedCompatible(Type responseType, Type returnType) {
        ParameterizedType responseParamType = (ParameterizedType) responseType;
        ParameterizedType returnParamType = (ParameterizedType) returnType;
        // For example, if the raw type reported is Map, this step throws because Map does not
        // implement Iterable.
        if (!(Iterable.class.isAssignableFrom(Utils.getRawType(responseParamType))
                && Iterable.class.isAssignableFrom(Utils.getRawType(returnParamType)))) {
            throw new IllegalArgumentException("responseType or returnType should be iterable for ParameterizedType"
                    + " but acturally responseParamType:" + responseParamType + ", returnParamType:" + returnParamType);
        }
        Type[] responseArgsType = responseParamType.getActualTypeArguments();
        Type[] returnArgsType = returnParamType.getActualTypeArguments();
        if (!(responseArgsType.length == 1 && returnArgsType.length == 1)) {
            throw new IllegalArgumentException("responseType or returnType actual type arguments should be length 1"
                    + " but responseArgsType.length:" + responseArgsType.length
                    + ", returnArgsType.length:" + returnArgsType.length);
        }
        // Wildcards or nested generics such as List<List<User>> fail here, since their type
        // argument is not a Class.
        if (!(responseArgsType[0] instanceof Class && returnArgsType[0] instanceof Class)) {
            throw new IllegalArgumentException("actual type arguments should be Class for responseType and returnType of ParameterizedType"
                    + ", acturaly responseArgsType:" + responseArgsType[0] + ", returnArgsType:" + returnArgsType[0]);
        }
        // List<User> against Set<User> compares User with User, so the container kinds themselves
        // need not match.
        return isClassCompatible(responseArgsType[0], returnArgsType[0]);
    }

    /**
     * The branch is chosen by the response type alone, and check has already ensured the return
     * type is of a matching kind.
     */
    private static boolean isCompatible(Type responseType, Type returnType) {
        if (responseType instanceof Class) {
            return isClassCompatible(responseType, returnType);
        } else if (responseType instanceof ParameterizedType) {
            return isParameterizedCompatible(responseType, returnType);
        } else if (responseType instanceof GenericArrayType) {
            return isArrayCompatible(responseType, returnType);
        } else {
            throw new IllegalArgumentException("service method return value is not compatible"
                    + ", expected:" + responseType + ", acturally return type:" + returnType);
        }
    }

    private static boolean isSupportedPair(Type responseType, Type returnType) {
        if (responseType instanceof Class && returnType instanceof Class) {
            return true;
        }
        if (responseType instanceof ParameterizedType && returnType instanceof ParameterizedType) {
            return true;
        }
        // A class response with an array class return also passes as a class-with-class pair and
        // is then judged by isClassCompatible.
        if (responseType instanceof GenericArrayType) {
            if (returnType instanceof Class && ((Class<? extends Object[]>) returnType).isArray()) {
                return true;
            }
            if (returnType instanceof GenericArrayType) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Reduces any reflected Type to a Class by unwrapping it step by step.
 */
package com.youzan.mobile.zanim.internal.network

import java.lang.reflect.GenericArrayType
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import java.lang.reflect.WildcardType

/**
 * Reflection helpers for ServiceMethod: the raw class behind a declared (generic) type.
 */
object TypeUtils {

    @JvmStatic
    fun getRawType(type: Type): Class<*> {
        // List<String> gives List, and List<String>[] gives the List[] class through an empty
        // array instance. A type variable gives Object, a wildcard resolves through its first
        // upper bound, and any other Type kind throws.
        return when (type) {
            is Class<*> -> type
            is ParameterizedType -> type.rawType as Class<*>
            is GenericArrayType -> java.lang.reflect.Array.newInstance(getRawType(type.genericComponentType), 0).javaClass
            is TypeVariable<*> -> Any::class.java
            is WildcardType -> getRawType(type.upperBounds[0])
            else -> throw IllegalArgumentException("Expected a Class, ParameterizedType, or GenericArrayType, but <$type> is of type ${type.javaClass.name}")
        }
    }
}

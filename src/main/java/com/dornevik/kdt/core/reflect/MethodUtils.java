/*
 * Holds one static HashMap from string keys to Method objects.
 */
package com.dornevik.kdt.core.reflect;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class MethodUtils {

    private static Map<String, Method> methodCache = new HashMap<String, Method>();

}

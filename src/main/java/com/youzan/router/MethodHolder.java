/*
 * Describes a method to call by reflection: its declaring class, name, parameter types, and the
 * receiver to use when it is an instance method. invoke looks the method up again on each call and
 * runs it. toString renders a signature such as com.Foo.bar(String, int) for error messages.
 */
package com.youzan.router;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class MethodHolder {
    private Object target;
    private String methodName;
    private Class targetClass;
    private Class[] parameterTypes;
    private boolean instance;

    @SuppressWarnings("unchecked")
    <T> T invoke(Object... params) {
        try {
            // getDeclaredMethod needs the exact declared parameter types, and setAccessible lets
            // non-public methods run as well.
            Method method = targetClass.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            if (instance) {
                return (T) method.invoke(target, params);
            } else {
                return (T) method.invoke(null, params);
            }
        } catch (NoSuchMethodException | SecurityException | IllegalAccessException
                | IllegalArgumentException exception) {
            // Failed lookup or access, and arguments that do not fit the parameters, all surface
            // as MappingNotFoundException naming the expected signature.
            throw new MappingNotFoundException(
                    String.format("public static method?: %s", toString()));
        } catch (InvocationTargetException invocationTargetException) {
            // An exception thrown inside the target method is rethrown as the cause of a plain
            // RuntimeException, without the reflection wrapper.
            throw new RuntimeException(invocationTargetException.getCause());
        }
    }

    @Override
    public String toString() {
        String paramTypesStr = null;
        for (Class clazz : parameterTypes) {
            if (paramTypesStr == null) {
                StringBuffer buffer = new StringBuffer();
                buffer.append(clazz.getSimpleName());
                paramTypesStr = buffer.toString();
            } else {
                StringBuffer buffer = new StringBuffer(paramTypesStr);
                buffer.append(", ");
                buffer.append(clazz.getSimpleName());
                paramTypesStr = buffer.toString();
            }
        }

        // With no parameters paramTypesStr stays null, giving Foo.bar(); with String and int it
        // gives Foo.bar(String, int).
        String pattern = "%s.%s(" + ((paramTypesStr == null ? ")" : paramTypesStr + ")"));
        return String.format(pattern, targetClass.getName(), methodName);
    }

    Class[] getParameterTypes() {
        return parameterTypes;
    }
}

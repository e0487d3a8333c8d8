/*
 * Looks up a field or method by name through reflection, starting at the runtime class of the
 * given object and climbing its superclasses, so a private member declared on an ancestor is found
 * and made accessible before it is returned.
 */
package com.youzan.mobile.soloader;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

class ShareReflectUtil {

    /**
     * The first class on the chain that declares the name wins, so a subclass field hides an
     * ancestor field of the same name; interfaces are not searched.
     */
    public static Field findField(Object instance, String name) throws
            NoSuchFieldException {
        for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz
                .getSuperclass()) {

            try {
                Field e = clazz.getDeclaredField(name);
                if (!e.isAccessible()) {
                    e.setAccessible(true);
                }

                return e;
            } catch (NoSuchFieldException ignored) {
                ;
            }
        }

        throw new NoSuchFieldException("Field " + name + " not found in " + instance.getClass());
    }

    /**
     * Parameter types must match the declared signature exactly, since getDeclaredMethod applies
     * no widening or boxing.
     */
    public static Method findMethod(Object instance, String name, Class<?>... parameterTypes)
            throws NoSuchMethodException {
        for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {

            try {
                Method e = clazz.getDeclaredMethod(name, parameterTypes);
                if (!e.isAccessible()) {
                    e.setAccessible(true);
                }

                return e;
            } catch (NoSuchMethodException ignored) {
                ;
            }
        }

        throw new NoSuchMethodException("Method " + name + " with parameters " + Arrays.asList(parameterTypes) + " not found in " + instance.getClass());
    }

}

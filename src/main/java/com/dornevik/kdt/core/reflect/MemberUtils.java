package com.dornevik.kdt.core.reflect;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Member;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Contains common code for working with {@link Member members}, that can be referred to by both fields and methods.
 *
 */
public class MemberUtils {

    private static final Class<?>[] primitiveTypes;
    private static final Map<Class<?>, Class<?>> primitiveToWrapper;
    private static final Map<Class<?>, Class<?>> wrapperToPrimitive;

    static {
        // boolean is not in this list, unlike in primitiveToWrapper.
        primitiveTypes = new Class<?>[]{byte.class, short.class, char.class, int.class, long.class, float.class,
                double.class};
        primitiveToWrapper = new HashMap<Class<?>, Class<?>>();
        primitiveToWrapper.put(boolean.class, Boolean.class);
        primitiveToWrapper.put(byte.class, Byte.class);
        primitiveToWrapper.put(char.class, Character.class);
        primitiveToWrapper.put(short.class, Short.class);
        primitiveToWrapper.put(int.class, Integer.class);
        primitiveToWrapper.put(long.class, Long.class);
        primitiveToWrapper.put(double.class, Double.class);
        primitiveToWrapper.put(float.class, Float.class);
        // void maps to itself so that the loop below can skip it; void has no wrapper to reverse.
        primitiveToWrapper.put(void.class, void.class);

        wrapperToPrimitive = new HashMap<Class<?>, Class<?>>();
        // Builds the reverse map from primitiveToWrapper, so each wrapper class such as Integer
        // maps back to its primitive type such as int.
        for (final Class<?> primitive : primitiveToWrapper.keySet()) {
            final Class<?> wrapper = primitiveToWrapper.get(primitive);
            if (!primitive.equals(wrapper)) {
                wrapperToPrimitive.put(wrapper, primitive);
            }
        }
    }

    /**
     * <p>
     * Determines whether a {@code Member} is accessible.
     * </p>
     *
     * @param m the member to check
     * @return {@code true} if <code>m</code> is accessible
     */
    static boolean isPublicMember(final Member m) {
        // Synthetic members are excluded even when public, and null gives false.
        return m != null && Modifier.isPublic(m.getModifiers()) && !m.isSynthetic();
    }

    /**
     * <p>
     * Makes accessible a {@code AccessibleObject} if it is not.
     * </p>
     * <p>
     * NOTE: Setting {@code setAccessible(true)} works only for public members defined in public classes. If the member is public, but
     * defined in a package-private (or other non-public) class/interface, additional trickery is needed.
     * </p>
     *
     * @param accessibleObject the object to check
     * @return {@code true} on success, false on failure
     */
    static boolean makeAccessible(final AccessibleObject accessibleObject) {
        // Returns false both for null and for an object that is already accessible, so false does
        // not mean failure.
        if (accessibleObject == null || accessibleObject.isAccessible())
            return false;

        // The cast assumes a Field, Method or Constructor; any other AccessibleObject throws
        // ClassCastException.
        final Member m = (Member) accessibleObject;
        // setAccessible is tried only for a public member of a package-private class; every other
        // case returns false without changing it.
        if (!accessibleObject.isAccessible() && Modifier.isPublic(m.getModifiers())
                && isPackagePrivate(m.getDeclaringClass().getModifiers())) {
            try {
                accessibleObject.setAccessible(true);
                return true;
            } catch (final SecurityException e) {
                return false;
            }
        }
        return false;
    }


    // neither public, private nor protected
    private static boolean isPackagePrivate(final int modifiers) {
        // Example: modifiers 0 or STATIC give true; PUBLIC gives false.
        return (modifiers & (Modifier.PUBLIC | Modifier.PRIVATE | Modifier.PROTECTED)) == 0;
    }
}

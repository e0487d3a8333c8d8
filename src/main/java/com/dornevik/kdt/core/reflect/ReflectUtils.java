package com.dornevik.kdt.core.reflect;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 反射工具类
 *
 */

public class ReflectUtils {
    static final Class<?>[] EMPTY_CLASSES = {};
    static final Object[] EMPTY_ARGS = {};

    /**
     * <p>
     * Gets the interfaces for the specified class.
     * </p>
     *
     * @param cls the class to look up, may be {@code null}
     * @return the {@code List} of interfaces in order, {@code null} if null input
     */
    public static List<Class<?>> getAllInterfaces(Class<?> cls) {
        if (cls == null) {
            return null;
        }

        // LinkedHashSet keeps first-discovery order and drops interfaces reached through more than
        // one path.
        LinkedHashSet<Class<?>> interfacesFound = new LinkedHashSet<Class<?>>();
        collectInterfaces(cls, interfacesFound);
        // Returns a fresh list; a class with no interfaces gives an empty list, not null.
        return new ArrayList<Class<?>>(interfacesFound);
    }

    /**
     * Collect interfaces.
     *
     * @param cls             the cls
     * @param interfacesFound the interfaces found
     */
    private static void collectInterfaces(Class<?> cls, HashSet<Class<?>> interfacesFound) {
        // Walks superclasses after each class's own interfaces, so a class's interfaces come
        // before those inherited from its parents.
        while (cls != null) {
            Class<?>[] interfaces = cls.getInterfaces();

            for (Class<?> i : interfaces) {
                // Recurses only into interfaces added for the first time, so shared
                // superinterfaces are walked once and diamonds cannot loop.
                if (interfacesFound.add(i)) {
                    collectInterfaces(i, interfacesFound);
                }
            }

            cls = cls.getSuperclass();
        }
    }

    /**
     * Checks if a CharSequence is empty ("") or null.
     *
     * @param cs the char sequence
     * @return {@code true} if the {@code CharSequence} is null or empty
     */
    public static boolean isEmpty(final CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    /**
     * Prints the exception.
     *
     * @param e the exception, may be {@code null}
     */
    public static void printException(Throwable e) {
        if (e != null) {
            e.printStackTrace();
        }
    }

}

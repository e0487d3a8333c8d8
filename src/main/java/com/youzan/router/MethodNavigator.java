/*
 * Finds a registered method whose URI pattern matches and whose parameter list fits a set of call
 * arguments. resolveWithArgs turns the arguments into their runtime classes. resolveByTypes scans
 * the mappings in order and returns the first hit. matchesSignature checks the pattern, then the
 * parameter count, then each parameter. Null arguments keep a null class so they can fit any
 * reference parameter, and boxed values may fit wider primitive parameters through isCompatible.
 */
package com.youzan.router;

import android.net.Uri;

class MethodNavigator extends MappingNavigator<MethodHolder> {
    @Override
    MethodHolder resolve(Uri uri) {
        // Passes no arguments, so only methods with no parameters can match.
        return resolveWithArgs(uri);
    }

    MethodHolder resolveWithArgs(Uri uri, Object... args) {
        Class[] clazzs = null;
        if (args != null) {
            clazzs = new Class[args.length];
            for (int i = 0; i < args.length; i++) {
                // Null has no class, so it is recorded as null and checked against the parameter
                // type later.
                clazzs[i] = args[i] == null ? null : args[i].getClass();
            }
        }
        return resolveByTypes(uri, clazzs);
    }

    @SuppressWarnings("ConstantConditions")
    private static boolean isCompatible(Class from, Class to) {
        if ((from == Boolean.class || from == boolean.class) && to == boolean.class) return true;
        if ((from == Character.class || from == char.class) && (to == char.class || to == int.class
                || to == long.class || to == float.class || to == double.class)) return true;
        if ((from == Byte.class || from == byte.class) && (to == byte.class || to == short.class
                || to == int.class || to == long.class || to == float.class || to == double.class))
            return true;
        if ((from == Short.class || from == short.class) && (to == short.class || to == int.class
                || to == long.class || to == float.class || to == double.class)) return true;
        if ((from == Integer.class || from == int.class) && (to == int.class || to == long.class
                || to == float.class || to == double.class)) return true;
        if ((from == Long.class || from == long.class) && (to == long.class || to == float.class
                || to == double.class)) return true;
        if ((from == Float.class || from == float.class) && (to == float.class
                || to == double.class)) return true;
        if ((from == Double.class || from == double.class) && (to == double.class)) return true;
        if ((from == Void.class || from == void.class) && (to == void.class)) return true;
        return false;
    }

    MethodHolder resolveByTypes(Uri uri, Class[] clazzs) {
        for (Mapping<MethodHolder> routerMapping : mappings) {
            if (matchesSignature(routerMapping, uri, clazzs)) {
                return routerMapping.getValue();
            }
        }
        return null;
    }

    private static boolean matchesSignature(Mapping<MethodHolder> mapping, Uri uri, Class[] clazzs) {
        if (!mapping.matches(uri)) {
            return false;
        }

        MethodHolder holder = mapping.getValue();
        // A null parameter-type array counts as zero parameters, and so do null arguments.
        int exceptCount = holder.getParameterTypes() == null ? 0
                : holder.getParameterTypes().length;
        int actualCount = clazzs == null ? 0 : clazzs.length;
        if (exceptCount != actualCount) {
            return false;
        }

        // Counts are equal here, so zero on both sides means a no-argument call to a no-parameter
        // method.
        if (exceptCount == 0) {
            return true;
        }

        for (int i = 0; i < holder.getParameterTypes().length; i++) {
            Class expected = holder.getParameterTypes()[i];
            Class actual = clazzs[i];
            // A null argument cannot be unboxed into a primitive parameter.
            if (actual == null && expected.isPrimitive()) {
                return false;
            }

            // a null argument fits any non-primitive parameter
            if (actual == null ||
                    ((expected.isPrimitive() && isCompatible(actual, expected))
                            || expected.isAssignableFrom(actual)
                    )
                    ) {
                continue;
            }

            // Reached, for example, for a String argument against an int parameter.
            return false;
        }
        return true;
    }
}

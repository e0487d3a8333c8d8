/*
 * Holds a table of CPU ABI names with ranking values. The private constructor keeps the class from
 * being instantiated.
 */
package com.youzan.hotpatch;

public class ReflectLibrary {

    private ReflectLibrary() {
        // no instances
    }

    /**
     * Priorities are not unique: x86_64 and mips64 share 5, and x86 and mips share 4, so each of
     * those pairs compares as equal.
     */
    enum ABI {
        ARM64_V8A("arm64-v8a", 8),
        ARMEABI_V7A("armeabi-v7a", 7),
        ARMEABI("armeabi", 6),
        X86_64("x86_64", 5),
        X86("x86", 4),
        MIPS64("mips64", 5),
        MIPS("mips", 4),
        UNKNOWN("unknown", 0);

        String name;
        int priority;

        ABI(String name, int priority) {
            this.name = name;
            this.priority = priority;
        }
    }
}

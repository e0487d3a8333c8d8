/*
 * Gradle plugin that, when applied, registers a project extension named zanRouter of type
 * ZanRouterExtension. It also implements GroovyObject, so Groovy callers can invoke methods and
 * read or write properties through a metaclass. That metaclass is resolved lazily, cached per
 * instance and backed by a class-wide ClassInfo. A soft-referenced CallSiteArray is built from a
 * fixed table of 76 method and property names. It is created on construction and rebuilt whenever
 * the garbage collector has cleared it.
 */
package com.youzan.router.build.gradle;

import groovy.lang.GroovyObject;
import groovy.lang.MetaClass;

import java.lang.ref.SoftReference;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;
import org.gradle.api.Plugin;
import org.gradle.api.Project;

public class ZanRouterPlugin implements Plugin<Project>, GroovyObject {
    private static ClassInfo classInfo;
    private static SoftReference callSiteArray;
    /**
     * Transient, so serialization skips it; getMetaClass resolves it again when it is null.
     */
    private transient MetaClass metaClass;

    public ZanRouterPlugin() {
        // Warms the shared call-site cache before resolving this instance's metaclass.
        getCallSiteArray();
        this.metaClass = resolveMetaClass();
    }

    @Override
    public void apply(Project project) {
        // Gradle instantiates ZanRouterExtension and exposes it to build scripts as
        // project.zanRouter, the zanRouter { } block.
        project.getExtensions().create("zanRouter", ZanRouterExtension.class);
    }

    /**
     * Looks up ClassInfo once for the class and keeps it in a static field; later instances reuse
     * it and take its MetaClass.
     */
    protected MetaClass resolveMetaClass() {
        if (ZanRouterPlugin.class != ZanRouterPlugin.class) {
            return ScriptBytecodeAdapter.initMetaClass(this);
        }
        ClassInfo info = ZanRouterPlugin.classInfo;
        if (info == null) {
            info = ClassInfo.getClassInfo(ZanRouterPlugin.class);
            ZanRouterPlugin.classInfo = info;
        }
        return info.getMetaClass();
    }

    @Override
    public MetaClass getMetaClass() {
        // Returns the cached metaclass when one is set; after setMetaClass(null) the next access
        // resolves a fresh one.
        MetaClass current = this.metaClass;
        if (current != null) {
            return current;
        }
        this.metaClass = resolveMetaClass();
        return this.metaClass;
    }

    @Override
    public void setMetaClass(MetaClass metaClass) {
        this.metaClass = metaClass;
    }

    @Override
    public Object invokeMethod(String name, Object args) {
        // Method calls and property reads and writes by name all go through the current metaclass,
        // so setMetaClass changes how they resolve.
        return getMetaClass().invokeMethod(this, name, args);
    }

    @Override
    public Object getProperty(String name) {
        return getMetaClass().getProperty(this, name);
    }

    @Override
    public void setProperty(String name, Object value) {
        getMetaClass().setProperty(this, name, value);
    }

    /**
     * Each index names one call-site slot; names may repeat, for example create at 0 and 5,
     * because separate slots can share a name.
     */
    private static void initCallSiteNames(String[] array) {
        array[0] = "create";
        array[1] = "extensions";
        array[2] = "hasPlugin";
        array[3] = "plugins";
        array[4] = "hasProperty";
        array[5] = "create";
        array[6] = "extensions";
        array[7] = "kapt";
        array[8] = "dependencies";
        array[9] = "afterEvaluate";
        array[10] = "modules";
        array[11] = "zanRouter";
        array[12] = "getModulesByExtension";
        array[13] = "getModulesByPlugin";
        array[14] = "zanRouter";
        array[15] = "<$constructor$>";
        array[16] = "name";
        array[17] = "each";
        array[18] = "modules";
        array[19] = "toString";
        array[20] = "hasPlugin";
        array[21] = "<$constructor$>";
        array[22] = "name";
        array[23] = "iterator";
        array[24] = "allprojects";
        array[25] = "rootProject";
        array[26] = "hasPlugin";
        array[27] = "hasPlugin";
        array[28] = "append";
        array[29] = "append";
        array[30] = "name";
        array[31] = "toString";
        array[32] = "getGradleVersion";
        array[33] = "getGradle";
        array[34] = "versionCompare";
        array[35] = "hasPluginBygGradle4";
        array[36] = "hasPluginByGradle3";
        array[37] = "hasPluginBygGradle4";
        array[38] = "hasPluginByGradle3";
        array[39] = "<$constructor$>";
        array[40] = "projectDir";
        array[41] = "DEFAULT_BUILD_FILE";
        array[42] = "<$constructor$>";
        array[43] = "hasNextLine";
        array[44] = "nextLine";
        array[45] = "contains";
        array[46] = "close";
        array[47] = "hasPlugin";
        array[48] = "plugins";
        array[49] = "split";
        array[50] = "split";
        array[51] = "length";
        array[52] = "length";
        array[53] = "equals";
        array[54] = "getAt";
        array[55] = "getAt";
        array[56] = "next";
        array[57] = "length";
        array[58] = "length";
        array[59] = "compareTo";
        array[60] = "valueOf";
        array[61] = "getAt";
        array[62] = "valueOf";
        array[63] = "getAt";
        array[64] = "signum";
        array[65] = "length";
        array[66] = "length";
        array[67] = "compareTo";
        array[68] = "valueOf";
        array[69] = "valueOf";
        array[70] = "signum";
        array[71] = "signum";
        array[72] = "minus";
        array[73] = "length";
        array[74] = "length";
        array[75] = "format";
    }

    private static CallSiteArray createCallSiteArray() {
        // Size 76 covers indices 0 through 75 as filled by initCallSiteNames; a smaller array
        // would throw ArrayIndexOutOfBoundsException.
        String[] array = new String[76];
        initCallSiteNames(array);
        return new CallSiteArray(ZanRouterPlugin.class, array);
    }

    private static CallSite[] getCallSiteArray() {
        CallSiteArray definitions;
        // the call site array is cached behind a soft reference
        SoftReference softReference = ZanRouterPlugin.callSiteArray;
        // Rebuilds when the cache was never made or the soft reference was cleared under memory
        // pressure. The get result is held in definitions, so it cannot be cleared between the
        // check and the return.
        if (softReference == null || (definitions = ((CallSiteArray) softReference.get())) == null) {
            definitions = createCallSiteArray();
            ZanRouterPlugin.callSiteArray = new SoftReference<>(definitions);
        }
        return definitions.array;
    }
}

/*
 * Keeps a registry from base URI to a service family and resolves method URIs to reflected methods
 * on each family's entry class. Each family builds its table of CallService methods lazily from a
 * fresh factory instance. It keeps that table and the entry object from createEntry behind soft
 * references, so either may be rebuilt after the garbage collector clears it. The parsed parameter
 * and return type details are what ParameterBinder, TypeChecker and ReturnValueConverter work
 * from.
 */
package com.youzan.serviceprovider;

import android.text.TextUtils;

import com.youzan.serviceprovider.annotation.CallService;
import com.youzan.serviceprovider.annotation.FieldParam;
import com.youzan.serviceprovider.annotation.ModelParam;

import java.lang.annotation.Annotation;
import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ServiceMethodHouse {
    private Map<String, MethodFamily> families; // key - base uri

    /**
     * Holds one registered factory class and its two lazily built caches; both accessors lock the
     * family, so only one load or entry creation runs at a time per family.
     */
    static class MethodFamily {

        Class<? extends ServiceFactory> factoryClass;
        SoftReference<Map<String, MethodDetail>> methodsCache;
        /**
         * Because the entry is only softly held, a cleared reference makes getEntry build a new
         * entry from a new factory, so state kept in the entry object can be lost between calls.
         */
        SoftReference<ServiceEntry> entryCache;

        MethodFamily(Class<? extends ServiceFactory> clazz) {
            this.factoryClass = clazz;
            methodsCache = null;
            entryCache = null;
        }

        public synchronized MethodDetail getMethodDetail(String methodUri) throws InstantiationException, IllegalAccessException {
            Map<String, MethodDetail> methodDetailMap = null;
            if (methodsCache != null) {
                methodDetailMap = methodsCache.get();
            }
            if (methodDetailMap == null) {
                methodDetailMap = new HashMap<String, MethodDetail>();
                // The map is cached only after it is filled; if loading throws, nothing is cached
                // and later lookups retry.
                loadMethods(methodDetailMap);
                methodsCache = new SoftReference<Map<String, MethodDetail>>(methodDetailMap);
            }
            // Returns null for an unknown method URI, which ServiceProvider turns into an
            // exception.
            return methodDetailMap.get(methodUri);
        }

        public synchronized Object getEntry() throws IllegalAccessException, InstantiationException {
            ServiceEntry entry = null;
            if (entryCache != null) {
                entry = entryCache.get();
            }
            if (entry == null) {
                ServiceFactory serviceFactory = factoryClass.newInstance();
                entry = serviceFactory.createEntry();
                entryCache = new SoftReference<ServiceEntry>(entry);
            }
            return entry;
        }

        private void loadMethods(Map<String, MethodDetail> methodDetailMap) throws IllegalAccessException, InstantiationException {
            ServiceFactory factory = factoryClass.newInstance();
            Class<?> entryClass = factory.getEntryClass();
            // getDeclaredMethods lists only methods declared by the entry class itself, so public
            // methods inherited from a superclass are never registered, and non-public ones are
            // skipped below even when annotated.
            Method[] methods = entryClass.getDeclaredMethods();
            if (methods != null) {
                for (Method method : methods) {
                    int modifiers = method.getModifiers();
                    if (!Modifier.isPublic(modifiers)) {
                        continue;
                    }
                    CallService serviceAnnotation = method.getAnnotation(CallService.class);
                    if (serviceAnnotation != null) {
                        String methodUri = serviceAnnotation.value();
                        if (!TextUtils.isEmpty(methodUri)) {
                            // Two methods with the same CallService value overwrite each other,
                            // and since getDeclaredMethods returns methods in no fixed order,
                            // which one stays is not defined.
                            methodDetailMap.put(methodUri, new MethodDetail(method));
                        } else {
                            throw new IllegalArgumentException("CallService value should not be null, method:" + method);
                        }
                    }
                }
            }
        }
    }

    /**
     * Caches the reflected method with its parameter list and generic return type, all parsed once
     * when the method table is loaded.
     */
    static class MethodDetail {
        Method method;
        List<ParamDetail> params;
        Type returnType;

        MethodDetail(Method method) {
            this.method = method;
            params = new ArrayList<ParamDetail>();
            parseParameters(method, params);
            returnType = method.getGenericReturnType();
        }

        /**
         * Pairs each parameter's annotations with its generic type by index; annotation and type
         * arrays of unequal length are rejected.
         */
        private void parseParameters(Method method, List<ParamDetail> params) {
            Annotation[][] parameterAnnotations = method.getParameterAnnotations();
            Type[] genericParameterTypes = method.getGenericParameterTypes();
            int length = parameterAnnotations.length;
            if (length != genericParameterTypes.length) {
                throw new IllegalStateException("parameter annotations and types' length is not equal, method:" + method);
            }
            for (int i = 0; i < length; ++i) {
                Annotation[] pa = parameterAnnotations[i];
                int len1 = pa.length;
                int j = 0;
                // The first FieldParam or ModelParam found names the parameter, and any later one
                // on the same parameter is ignored.
                for (; j < len1; ++j) {
                    if (pa[j] instanceof FieldParam) {
                        FieldParam fp = (FieldParam) pa[j];
                        params.add(new ParamDetail(fp.value(), genericParameterTypes[i], fp));
                        break;
                    } else if (pa[j] instanceof ModelParam) {
                        ModelParam mp = (ModelParam) pa[j];
                        params.add(new ParamDetail(mp.value(), genericParameterTypes[i], mp));
                        break;
                    }
                }
                // j reaching len1 means neither annotation was present, which also covers a
                // parameter with no annotations at all; the whole method is rejected, so the table
                // load fails.
                if (j == len1) {
                    throw new IllegalArgumentException("FieldParam annotation is not setted for method:"
                            + method
                            + ", parameter i:"
                            + i);
                }
            }
        }
    }

    /**
     * One parameter's binding name, its generic type and the annotation that tells ParameterBinder
     * whether to pass the value as is or decode it from JSON.
     */
    static class ParamDetail {

        String name;
        Type type;
        Annotation annotation;

        ParamDetail(String name, Type type, Annotation annotation) {
            this.name = name;
            this.type = type;
            this.annotation = annotation;
        }
    }

    public ServiceMethodHouse() {
        families = new HashMap<String, MethodFamily>();
    }


    /**
     * Registering a base URI again replaces its family, discarding that family's cached methods
     * and entry.
     */
    public synchronized void register(String baseUri, Class<? extends ServiceFactory> clazz) {
        if (baseUri != null && clazz != null) {
            MethodFamily family = new MethodFamily(clazz);
            families.put(baseUri, family);
        } else {
            throw new IllegalArgumentException("service base uri or factory class should not be null");
        }
    }

    /**
     * Synchronized like register, so lookups never read the HashMap while a registration writes it.
     */
    public synchronized MethodFamily getFamily(String baseUri) {
        return families.get(baseUri);
    }
}

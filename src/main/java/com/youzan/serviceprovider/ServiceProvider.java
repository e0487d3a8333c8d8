/*
 * Exposes one process-wide provider that routes a call named by base URI and method URI to a
 * registered service method. invoke looks up the family and method in ServiceMethodHouse and
 * checks the caller's expected type with TypeChecker. It then binds arguments with
 * ParameterBinder, calls the method on the family's entry and converts the result with
 * ReturnValueConverter.
 */
package com.youzan.serviceprovider;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;
import java.util.Map;

public final class ServiceProvider {

    /**
     * The instance is built when this holder class is first initialized, on the first getInstance
     * call, and JVM class initialization makes that happen once.
     */
    static class ServiceProviderHolder {

        static ServiceProvider INSTANCE;

        static {
            INSTANCE = new ServiceProvider();
        }
    }

    public static ServiceProvider getInstance() {
        return ServiceProviderHolder.INSTANCE;
    }

    private ServiceMethodHouse house;

    private ServiceProvider() {
        this.house = new ServiceMethodHouse();
    }

    public void register(String baseUri, Class<? extends ServiceFactory> clazz) {
        house.register(baseUri, clazz);
    }

    public Object invoke(String baseUri
            , String methodUri
            , Map<String, Object> fieldParams
            , Map<String, Object> modelParams
            , Type responseType) throws IllegalAccessException, IOException, InvocationTargetException, InstantiationException {
        if (baseUri == null || methodUri == null) {
            throw new IllegalArgumentException("base uri or method uri should not be null");
        }
        // find method family
        ServiceMethodHouse.MethodFamily family = house.getFamily(baseUri);
        if (family == null) {
            throw new IllegalAccessException("service method not exist, baseUri:" + baseUri + ", methodUri:" + methodUri);
        }
        // find method detail
        ServiceMethodHouse.MethodDetail methodDetail = family.getMethodDetail(methodUri);
        if (methodDetail == null) {
            throw new IllegalAccessException("service method not found, baseUri:" + baseUri + ", methodUri:" + methodUri);
        }
        // check response type and return type
        Type returnType = methodDetail.returnType;
        // The type check runs before binding and before the entry is created, so a mismatched
        // responseType fails without running any service code.
        TypeChecker.check(responseType, returnType);
        // bind parameters
        Object[] args = ParameterBinder.bindParameters(fieldParams, modelParams, methodDetail.params);
        // invoke method
        Object entry = family.getEntry();
        // Exceptions thrown by the service method arrive wrapped in InvocationTargetException, and
        // a field value of the wrong type makes invoke throw IllegalArgumentException.
        Object methodRes = methodDetail.method.invoke(entry, args);
        // convert return value to json if needed
        return new ReturnValueConverter(returnType).convert(methodRes);
    }
}

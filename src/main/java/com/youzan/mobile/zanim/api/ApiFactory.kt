/*
 * Turns a plain Kotlin interface into a network client. createService returns a dynamic proxy, and
 * each call on it that is not an Object method goes through a ServiceMethod cached per reflected
 * Method. That ServiceMethod builds a Request, which is serialized to JSON with Gson and sent
 * through CoreClient. Each call returns an Observable that sends nothing until it is subscribed,
 * and subscription happens on Schedulers.io(). If the subscriber disposes, or no reply arrives
 * within 30 seconds, the request is cancelled by its id through CoreClient.
 */
package com.youzan.mobile.zanim.api

import android.os.Bundle
import android.util.Log

import com.google.gson.Gson
import com.youzan.mobile.zanim.CoreClient
import com.youzan.mobile.zanim.Request
import com.youzan.mobile.zanim.internal.network.Callback
import com.youzan.mobile.zanim.internal.network.ServiceMethod

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableTransformer
import io.reactivex.functions.Cancellable
import io.reactivex.schedulers.Schedulers

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

internal class ApiFactory(private val coreClient: CoreClient, private val gson: Gson) {

    /**
     * Keyed by the reflected interface Method, so each declared method builds its ServiceMethod
     * once; the concurrent map lets cache hits skip the lock.
     */
    private val serviceMethodCache = ConcurrentHashMap<Method, ServiceMethod>()

    companion object {
        const val TAG = "ZanIM"
    }

    fun getClientId(): String {
        return coreClient.generateRequestId()
    }

    /**
     * Runs before any proxy is created and throws IllegalArgumentException for a class, or for an
     * interface that has superinterfaces.
     */
    private fun <T> validateServiceInterface(service: Class<T>) {
        if (!service.isInterface) {
            throw IllegalArgumentException("API declarations must be interfaces.")
        }

        // Prevent API interfaces from extending other interfaces.
        if (service.interfaces.isNotEmpty()) {
            throw IllegalArgumentException("API interfaces must not extend other interfaces.")
        }

    }

    /**
     * Double-checked lookup: a lock-free read first, then a second read under the lock, so two
     * threads making a first call at once still store only one ServiceMethod.
     */
    private fun getOrCreateServiceMethod(method: Method): ServiceMethod {
        var serviceMethod: ServiceMethod? = serviceMethodCache[method]
        if (serviceMethod != null) {
            return serviceMethod
        }

        synchronized(serviceMethodCache) {
            serviceMethod = serviceMethodCache[method]
            if (serviceMethod == null) {
                serviceMethod = ServiceMethod(method)
                serviceMethodCache[method] = serviceMethod!!
            }
        }
        return serviceMethod!!
    }

    /**
     * create service
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> createService(service: Class<T>): T {
        validateServiceInterface(service)
        // The unchecked cast holds because the proxy implements exactly the requested interface.
        return Proxy.newProxyInstance(service.classLoader, arrayOf<Class<*>>(service),
                object : InvocationHandler {

                    override fun invoke(proxy: Any, method: Method, args: Array<Any?>?): Any? {

                        // Methods declared on Object, such as toString or hashCode, are run
                        // against this ApiFactory instead of the proxy, so they never reach the
                        // network.
                        if (method.declaringClass == Any::class.java) {
                            return method.invoke(this@ApiFactory, *(args ?: emptyArray()))
                        }
                        val serviceMethod = getOrCreateServiceMethod(method)
                        // The request and its id are built when the method is called, not on
                        // subscribe, so subscribing again to the same Observable sends again with
                        // the same requestId.
                        val request = serviceMethod.toRequest(args, getClientId())
                        val returnType = serviceMethod.getResponseType()

                        return Observable.create(ObservableOnSubscribe<Any> { emitter ->
                            emitter.setCancellable(Cancellable {
                                coreClient.cancelRequest(request.requestId)
                            })
                            coreClient.sendRequest(4,
                                    request.requestId,
                                    Bundle().apply {
                                        putString("DATA", gson.toJson(request))
                                    },
                                    object : Callback(returnType) {


                                        // One reply produces exactly one item followed by
                                        // completion.
                                        override fun onSuccess(t: Any) {
                                            emitter.onNext(t)
                                            emitter.onComplete()
                                        }

                                        override fun onError(t: Throwable) {
                                            // An error sent to an emitter that is already disposed
                                            // would go to RxJava's global error handler, so it is
                                            // dropped here instead.
                                            if (!emitter.isDisposed) {
                                                emitter.onError(t)
                                            }
                                        }

                                    })

                        }).compose(RequestTimeoutTransformer(request))

                    }
                }) as T

    }

    /**
     * The timeout covers the whole wait for the single reply, because upstream emits at most one
     * item and then completes.
     */
    private inner class RequestTimeoutTransformer<T>(private val request: Request) : ObservableTransformer<T, T> {
        override fun apply(upstream: Observable<T>): Observable<T> {
            val timeoutObservable = Observable.create<T> {
                coreClient.cancelRequest(request.requestId)
                Log.e("ZanIM", "Request Timeout! request: $request ")
                it.onError(TimeoutException("Request Timeout! request: $request"))
            }
            // Requests run on Schedulers.io(); with no reply in 30 seconds the stream switches to
            // timeoutObservable, which cancels the pending request, logs it and signals a
            // TimeoutException.
            return upstream.subscribeOn(Schedulers.io())
                    .timeout(30, TimeUnit.SECONDS, timeoutObservable)
        }
    }
}

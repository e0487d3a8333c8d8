/*
 * Turns a call on an annotated interface method into a Request. toRequest reads the reqType from
 * the method's RequestType annotation and the channel and body strings from the arguments marked
 * RequestChannel and RequestBody, then combines them with the protocol version and the given id.
 * getResponseType takes the element type of the method's Observable return type.
 */
package com.youzan.mobile.zanim.internal.network

import com.google.gson.reflect.TypeToken
import com.youzan.mobile.zanim.Request
import com.youzan.mobile.zanim.internal.RemoteProtocol
import io.reactivex.Observable
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType

/**
 * ServiceMethod

 * Method的代理类，
 * 把 Method 的 RequestBody/RequestChannel/RequestType 注解参数解析到 Request 发送数据流对象中。
 */
class ServiceMethod(private val method: Method) {

    /**
     * Read once per instance, so every Request built here carries the version that was current
     * when this object was made.
     */
    private val protocolType: Int = RemoteProtocol.protocolVersion

    /**
     * 参数注解解析
     */
    private data class RequestParameters(val requestChannel: String, val body: String)

    fun toRequest(os: Array<Any?>?, requestId: String): Request {
        var reqType: Int = 0
        for (annotation: Annotation in method.annotations) {
            reqType = extractRequestType(annotation)
        }
        val parameterAnnotations: Array<Array<Annotation>> = method.parameterAnnotations
        /**
         * Parameters are checked first, so a missing channel or body is reported before a missing
         * RequestType.
         */
        val parameters: RequestParameters = extractParameters(parameterAnnotations, os)
        if (reqType == 0) {
            throw IllegalArgumentException("@RequestType value cannot be omit")
        }
        return Request(protocolType,
                reqType,
                requestId,
                parameters.requestChannel,
                parameters.body)
    }

    /**
     * 提取请求类型
     */
    private fun extractRequestType(annotation: Annotation): Int {
        var reqType: Int = 0
        if (annotation is RequestType) {
            reqType = annotation.reqType
        }
        return reqType
    }

    /**
     * 提取请求参数
     */
    private fun extractParameters(
            annotations: Array<Array<Annotation>>, args: Array<Any?>?): RequestParameters {
        var requestChannel: String? = null
        var body: String? = null
        // A later parameter with the same annotation replaces an earlier value; null args leave
        // both values null and throw.
        if (args != null) {
            for (annotationCount: Int in annotations.indices) {
                for (annotation: Annotation in annotations[annotationCount]) {
                    when (annotation) {
                        is RequestChannel -> requestChannel = args[annotationCount] as String?
                        is RequestBody -> body = args[annotationCount] as String?
                    }
                }
            }
        }
        if (requestChannel == null) {
            throw IllegalArgumentException("@Channel annotation cannot be omitted")
        }
        if (body == null) {
            throw IllegalArgumentException("@Body annotation cannot be omitted")
        }
        return RequestParameters(requestChannel, body)
    }

    fun getResponseType(): TypeToken<*> {
        val returnType = method.genericReturnType
        if (TypeUtils.getRawType(returnType) != Observable::class.java) {
            throw IllegalArgumentException("return type must be io.reactivex.Observable")
        }
        val observableType = (returnType as ParameterizedType).actualTypeArguments[0]
        // Observable<? extends Foo> and Observable<Foo> both yield Foo.
        return if (observableType is WildcardType) {
            TypeToken.get(observableType.upperBounds[0])
        } else {
            TypeToken.get(observableType as Type)
        }
    }

}

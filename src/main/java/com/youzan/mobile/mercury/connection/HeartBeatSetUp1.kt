/*
 * Exposes HeartBeat.onPong as a zero-argument function reference bound to one HeartBeat; name,
 * owner and signature describe that target for reflection.
 */
package com.youzan.mobile.mercury.connection

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Function reference to the pong handler of a [HeartBeat].
 */
internal class HeartBeatSetUp1 protected constructor() : FunctionReference(0), Function0<Any?> {
    override fun invoke() = invokeOnPong()
    /**
     * Casts the bound receiver, so a receiver that is not a HeartBeat fails with
     * ClassCastException.
     */
    fun invokeOnPong() = HeartBeat.onPong(receiver as HeartBeat)
    override val name get() = "onPong"
    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(HeartBeat::class.java)
    override fun getSignature() = "onPong()V"
}

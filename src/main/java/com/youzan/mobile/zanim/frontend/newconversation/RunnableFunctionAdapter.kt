/*
 * Wraps a no-argument Kotlin function as a Runnable and discards its return value.
 */
package com.youzan.mobile.zanim.frontend.newconversation

internal class RunnableFunctionAdapter(private val runnableFunction: Function0<Any?>) : Runnable {

    override fun run() {
        runnableFunction()
    }

}

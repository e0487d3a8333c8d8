/*
 * Contract for handling a server action model that may be null.
 */
package com.dornevik.kdt.medium.remote.action

import com.dornevik.kdt.core.remote.action.ServerActionModel

interface ServerActionInterceptor {

    fun onServerAction(model: ServerActionModel?)

}

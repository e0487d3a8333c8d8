/*
 * Exposes the tool box provider that an implementer supplies, through one getter.
 */
package com.youzan.mobile.zanim.frontend.newconversation.base

import com.youzan.mobile.zanim.frontend.newconversation.toolbox.IToolBoxProvider

interface IToolBox {
    fun getToolBoxProvider(): IToolBoxProvider
}

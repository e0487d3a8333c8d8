/*
 * Gives access to the non-null IToolBoxProvider that the implementer exposes.
 */
package com.youzan.mobile.zanim.frontend.newconversation;

import com.youzan.mobile.zanim.frontend.newconversation.toolbox.IToolBoxProvider;

import org.jetbrains.annotations.NotNull;

public interface IToolBox {
    @NotNull
    IToolBoxProvider getToolBoxProvider();
}

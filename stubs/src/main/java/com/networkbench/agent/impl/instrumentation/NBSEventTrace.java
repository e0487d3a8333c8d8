// Stand-in for Tingyun (com.networkbench.agent, not served): a click hook its build plugin wove in; records nothing.
package com.networkbench.agent.impl.instrumentation;

import android.view.View;

public class NBSEventTrace {
    public static void onClickEvent(View view) {
    }
}

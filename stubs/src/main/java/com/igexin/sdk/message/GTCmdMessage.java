// Stand-in for Getui push (com.igexin.sdk, not served): the result of a command (set tag, bind alias...).
package com.igexin.sdk.message;

import java.io.Serializable;

public class GTCmdMessage implements Serializable {
    private int action;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}

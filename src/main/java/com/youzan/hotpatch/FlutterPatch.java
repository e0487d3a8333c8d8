/*
 * Holds no state or behaviour, and its private constructor stops other classes from creating
 * instances.
 */
package com.youzan.hotpatch;

public class FlutterPatch {
    private FlutterPatch() {
    }

}

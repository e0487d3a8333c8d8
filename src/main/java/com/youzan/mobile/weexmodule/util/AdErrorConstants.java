/*
 * Constant interface that declares no members.
 */
package com.youzan.mobile.weexmodule.util;

public interface AdErrorConstants {
}

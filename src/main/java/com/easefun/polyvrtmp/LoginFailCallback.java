/*
 * Deprecated alias exposing the RTMP login listener under an older name.
 */
package com.easefun.polyvrtmp;

import com.easefun.polyvsdk.rtmp.core.login.IPolyvRTMPLoginListener;

@Deprecated
public interface LoginFailCallback extends IPolyvRTMPLoginListener {

}

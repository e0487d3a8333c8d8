package com.easefun.polyvsdk.rtmp.core.video;

/**
 * @hide
 */
public interface IPolyvRTMPView {

}

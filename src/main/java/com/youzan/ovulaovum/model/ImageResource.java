package com.youzan.ovulaovum.model;

/**
 * Where a share's image is: on the network (a URL) or on this device (a file path).
 */
public enum ImageResource {
    REMOTE,
    LOCAL
}

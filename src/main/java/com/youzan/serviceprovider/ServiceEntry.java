/*
 * Marker type with no methods for the service objects a ServiceFactory creates.
 */
package com.youzan.serviceprovider;

public interface ServiceEntry {
}

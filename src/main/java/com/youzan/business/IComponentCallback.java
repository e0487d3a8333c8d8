/*
 * Marker interface with no methods; implementations must be Serializable.
 */
package com.youzan.business;

import java.io.Serializable;

public interface IComponentCallback extends Serializable {
}

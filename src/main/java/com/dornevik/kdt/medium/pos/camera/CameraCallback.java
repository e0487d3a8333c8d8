/*
 * Declares an interface with no methods, so implementing it requires nothing.
 */
package com.dornevik.kdt.medium.pos.camera;

public interface CameraCallback {
}

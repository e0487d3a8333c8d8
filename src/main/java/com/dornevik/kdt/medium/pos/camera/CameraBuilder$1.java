/*
 * Declares a package-private subclass of CameraBase that adds no members.
 */
package com.dornevik.kdt.medium.pos.camera;

class CameraBuilder$1 extends CameraBase {
}

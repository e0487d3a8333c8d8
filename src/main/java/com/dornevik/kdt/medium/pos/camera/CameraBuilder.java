/*
 * Declares a public class with no declared fields or methods.
 */
package com.dornevik.kdt.medium.pos.camera;

public class CameraBuilder {
}

/*
 * Declares an empty abstract camera base type with no fields or methods.
 */
package com.dornevik.kdt.medium.pos.camera;

public abstract class CameraBase{
}

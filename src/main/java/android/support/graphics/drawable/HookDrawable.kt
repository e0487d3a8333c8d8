/*
 * Subclasses VectorDrawableCompat without adding any behavior, only an empty companion object.
 */
package android.support.graphics.drawable

class HookDrawable : VectorDrawableCompat() {
    companion object
}

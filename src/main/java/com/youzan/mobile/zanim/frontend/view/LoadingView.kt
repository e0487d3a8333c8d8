/*
 * Spins a fixed loading image in place while the view is attached to a window. Attaching sets a
 * running flag and posts a self-reposting task that adds 30 degrees to a shared angle and
 * invalidates, and onDraw turns the canvas by that angle. Detaching clears the flag, so the task
 * stops reposting after its next run.
 */
package com.youzan.mobile.zanim.frontend.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.ImageView
import com.youzan.mobile.zanim.R

class LoadingView : ImageView, PictureIndeterminate {
    private lateinit var rotateTask: Runnable
    private var delayMillis = 0
    private var rotationAngle = 0F
    private var running = false

    constructor(context: Context) : super(context) {
        initialize()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initialize()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        running = true
        post(rotateTask)
    }

    override fun onDetachedFromWindow() {
        running = false
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        // The rotation is applied before super.onDraw, so the image is drawn already turned about
        // the view's centre.
        canvas.rotate(rotationAngle, (width / 2).toFloat(), (height / 2).toFloat())
        super.onDraw(canvas)
    }

    fun setAnimationSpeed(scale: Float) {
        // A scale of 2 halves the default delay of about 83.3 ms to 41 ms per frame.
        delayMillis = (SPEED_FRAME / scale).toInt()
    }

    private fun initialize() {
        setImageResource(R.drawable.phoenix_loading)
        delayMillis = SPEED_FRAME.toInt()
        // Rotates the image by 30 degrees per frame while attached to a window
        rotateTask = object : Runnable {
            override fun run() {
                rotationAngle += 30f
                // Keeps the angle within 0 to 330; for example, 330 plus 30 gives 360, which wraps
                // to 0.
                rotationAngle = if (rotationAngle < 360) rotationAngle else rotationAngle - 360
                invalidate()
                if (running) {
                    postDelayed(this, delayMillis.toLong())
                }
            }
        }
    }

    companion object {
        private val SPEED_FRAME = 5000f / 60f
    }
}

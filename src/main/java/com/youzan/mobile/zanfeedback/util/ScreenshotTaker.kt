/*
 * Renders every visible window of the app into one bitmap, so dialogs and popups above the
 * activity appear in the screenshot. It reads the platform window manager's root views and their
 * layout params by reflection. It then allocates a bitmap sized to the activity's decor view and
 * draws each root in list order, dimming beneath windows that ask for it. A recursive walk over
 * each view tree overlays surfaces that normal drawing misses: TextureView frames, GLSurfaceView
 * pixels read on the GL thread, and WebViews with hardware layers. takeScreenshot is the only
 * non-private entry point, and it drives the other methods in that order.
 */
package com.youzan.mobile.zanfeedback.util

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.opengl.GLSurfaceView
import android.os.Build
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import java.lang.reflect.Field
import java.nio.IntBuffer
import java.util.concurrent.CountDownLatch
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLContext
import javax.microedition.khronos.opengles.GL10

internal object ScreenshotTaker {
    /**
     * Reads a possibly private field by reflection. Only mWindowManager is searched up the class
     * hierarchy, and any other name must be declared on the target's own class, or
     * NoSuchFieldException propagates.
     */
    @Throws(IllegalAccessException::class, NoSuchFieldException::class)
    private fun getFieldValue(name: String, target: Any): Any {
        val field: Field

        field = if (name == "mWindowManager") {
            findField(name, target.javaClass)
        } else {
            target.javaClass.getDeclaredField(name)
        }

        field.isAccessible = true

        return field.get(target)
    }


    /**
     * Returns an empty list if any reflective lookup fails, and takeScreenshot then returns a
     * bitmap with nothing drawn on it.
     */
    private fun getRootViewInfos(activity: Activity): List<RootViewInfo> {
        val resInfo = ArrayList<RootViewInfo>()

        val windowManager: Any
        val views: Any?
        val root: Any?
        val managerString: String
        try {
            // From API 17 the roots live in a global singleton under mGlobal, while earlier
            // releases keep them on mWindowManager, which is found by walking superclasses.
            managerString = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                "mGlobal"
            } else {
                "mWindowManager"
            }

            windowManager = getFieldValue(managerString, activity.windowManager)
            // mRoots and mParams are parallel collections, so index i in one pairs with index i in
            // the other.
            views = getFieldValue("mRoots", windowManager)
            root = getFieldValue("mParams", windowManager)
        } catch (e: Exception) {
            return emptyList()
        }

        val viewArray: Array<Any>
        val paramArray: Array<WindowManager.LayoutParams>

        // From API 19 both collections are lists, and before that they are plain arrays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val viewList = views as List<Any>
            val paramList = root as List<WindowManager.LayoutParams>
            viewArray = viewList.toTypedArray()
            paramArray = paramList.toTypedArray()
        } else {
            viewArray = views as Array<Any>
            paramArray = root as Array<WindowManager.LayoutParams>
        }

        // Windows whose decor view is not VISIBLE are skipped. A failure on one window is logged
        // and the loop moves on, so the other windows are still drawn.
        for (i in viewArray.indices) {
            try {
                val decorView = getFieldValue("mView", viewArray[i]) as View

                if (decorView.visibility != View.VISIBLE) {
                    continue
                }

                val info = RootViewInfo(decorView, paramArray[i])
                resInfo.add(info)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return resInfo
    }


    /**
     * Walks from clazz up through its superclasses until Object and returns the first declared
     * field with the given name, so the most-derived match wins. Throws NoSuchFieldException when
     * no class declares it.
     */
    private fun findField(name: String, clazz: Class<*>): Field {
        var searchType: Class<*>? = clazz
        while (searchType != Any::class.java) {
            val reflectField = searchType!!.declaredFields
                    .firstOrNull { it.name == name }

            if (reflectField != null) {
                return reflectField
            }

            searchType = searchType.superclass
        }

        throw NoSuchFieldException("没有在${clazz}中找到${name}字段")
    }


    /**
     * 截取 activity 的屏幕截图
     *
     * @param activity
     * @return 截屏图片
     */
    @SuppressWarnings("unused")
    fun takeScreenshot(activity: Activity): Bitmap? {
        var result: Bitmap? = null

        val window = activity.window
        val rootView = window.decorView

        val infos = getRootViewInfos(activity)

        // A 1080x1920 decor view needs 1080*1920*4 = 8,294,400 bytes in ARGB_8888, and if less
        // memory is available RGB_565 at 2 bytes per pixel is used. A zero-sized view makes
        // createBitmap throw IllegalArgumentException, which returns null.
        try {
            //如果可用内存较大时,采用默认的ARGB_8888模式,色彩较高,否则采用RGB_565模式
            result = if (rootView.width * rootView.height * 4 < getAvailableMemory(
                            activity)) {
                Bitmap.createBitmap(rootView.width, rootView.height,
                        Bitmap.Config.ARGB_8888)
            } else {
                Bitmap.createBitmap(rootView.width, rootView.height, Bitmap.Config.RGB_565)
            }
        } catch (e: OutOfMemoryError) {
            //内存溢出直接返回null
            return null
        } catch (e: IllegalArgumentException) {
            return null
        }

        //组合多个层叠截取的bitmap,并处理灰度
        drawRootViews(infos, result)

        return result
    }

    /**
     * 获得可用内存
     *
     * @param context
     * @return bitmap可用内存
     */
    @SuppressWarnings("deprecation")
    private fun getAvailableMemory(context: Context): Long {
        // Returns the system-wide available memory in bytes as reported by
        // ActivityManager.MemoryInfo.
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val mi = ActivityManager.MemoryInfo()
        am.getMemoryInfo(mi)
        return mi.availMem
    }



    /**
     * Draws the windows in list order, so windows later in the window manager's list paint over
     * earlier ones.
     */
    private fun drawRootViews(infos: List<RootViewInfo>, result: Bitmap) {
        //迭代每一个View,顺序绘制
        for (info in infos) {
            drawRootView(info, result)
        }
    }

    /**
     * For a dim-behind window, first fills the whole bitmap with black at alpha 255*dimAmount,
     * which darkens every window drawn before it. For example, a dimAmount of 0.6 gives an alpha
     * of 153. It then draws the window shifted by info.screenX and info.screenY.
     */
    private fun drawRootView(info: RootViewInfo, result: Bitmap) {

        //(info.layoutParams.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) == DIM_BEHIND 表示后面的阴影会变暗
        if ((info.layoutParams.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND) == WindowManager.LayoutParams.FLAG_DIM_BEHIND) {
            Canvas(result).drawARGB(
                    (255.0f * info.layoutParams.dimAmount).toInt(), 0,
                    0, 0)
        }

        val canvas = Canvas(result)

        canvas.translate(info.screenX.toFloat(), info.screenY.toFloat())

        info.view.draw(canvas)

        // view.draw renders the normal hierarchy, and drawChildren only overlays special surfaces
        // on top of it.
        drawChildren(info.view, canvas)
    }

    /**
     * Recurses depth-first, so a child's descendants get their overlays before the child itself is
     * checked for TextureView, GLSurfaceView or WebView. A non-group returns a one-item list, and
     * a group adds itself once per child, followed by that child's list.
     */
    private fun drawChildren(view: View, canvas: Canvas): List<View> {
        if (view !is ViewGroup) {
            val v = ArrayList<View>()
            v.add(view)
            return v
        }

        val result = ArrayList<View>()
        val viewCount = view.childCount

        for (i in 0..viewCount - 1) {
            val child = view.getChildAt(i)
            val tagLog = ArrayList<View>()
            tagLog.add(view)
            val listIterator = drawChildren(child, canvas)
            tagLog.addAll(listIterator)

            val location = IntArray(2)
            child.getLocationOnScreen(location)

            //处理textureView
            if (child is TextureView) {
                drawTextureView(child, location, canvas)
            }

            //处理glSurfaceView
            if (child is GLSurfaceView) {
                drawGLSurfaceView(child, location, canvas)
            }

            //处理webView
            if (child is WebView) {
                drawWebView(child, canvas)
            }
            result.addAll(tagLog)
        }
        return result
    }

    /**
     * 处理GLSurface
     *
     * @param glSurfaceView
     * @param location
     * @param canvas
     */
    private fun drawGLSurfaceView(glSurfaceView: GLSurfaceView,
                                  location: IntArray, canvas: Canvas) {
        // A view that is not attached to a window has no surface to read, so it is skipped.
        if (glSurfaceView.windowToken == null) {
            return
        }

        val bWidth = glSurfaceView.width
        val bHeight = glSurfaceView.height
        val pixelsBuffer = IntArray((bHeight + 0) * bWidth)
        val buffer = IntBuffer.wrap(pixelsBuffer)
        buffer.position(0)
        val finishLock = CountDownLatch(1)

        // The read must run on the render thread, which owns the current EGL context, and the
        // calling thread blocks on the latch until that finishes.
        glSurfaceView.queueEvent(object : Runnable {
            override fun run() {
                val egl = EGLContext.getEGL() as EGL10
                egl.eglWaitGL()
                val gl = egl.eglGetCurrentContext().gl as GL10
                gl.glFinish()

                try {
                    Thread.sleep(200)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

                // 读取后由于opengl的坐标系是从左下角为原点,右向x轴,上向y轴
                gl.glReadPixels(0, 0, bWidth, bHeight + 0, GL10.GL_RGBA,
                        GL10.GL_UNSIGNED_BYTE, buffer)
                finishLock.countDown()
            }
        })

        try {
            // Blocks until the queued event counts down. An interrupt is logged, and the copy then
            // goes ahead with whatever the buffer holds.
            finishLock.await()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }

        //上下翻转行顺序,并交换红蓝通道
        val pixelsReverse = IntArray(bWidth * bHeight)
        // Row i of the GL buffer becomes row bHeight-1-i, because GL rows start at the bottom. On
        // a little-endian device each int reads as 0xAABBGGRR. The swap keeps alpha and green and
        // exchanges the red and blue bytes, so 0xFF0000FF becomes 0xFFFF0000, opaque red in ARGB.
        for (i in 0..bHeight - 1) {
            for (k in 0..bWidth - 1) {
                val pix = pixelsBuffer[i * bWidth + k]
                val pb = pix shr 16 and 0xff
                val pr = pix shl 16 and 0x00ff0000.toInt()
                val swappedPix = pix and 0xff00ff00.toInt() or pr or pb
                pixelsReverse[(bHeight - i - 1) * bWidth + k] = swappedPix
            }
        }

        val bitmap = Bitmap.createBitmap(pixelsReverse, bWidth, bHeight,
                Bitmap.Config.ARGB_8888)

        var paint: Paint? = Paint()
        // Within the image's bounds, DST_ATOP keeps pixels that are already drawn where the image
        // is opaque and fills transparent ones from the GL image.
        paint!!.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_ATOP)
        canvas.drawBitmap(bitmap, location[0].toFloat(), location[1].toFloat(),
                paint)
        // The temporary bitmap is recycled right after drawing, because its pixels have already
        // been composited onto the canvas.
        bitmap.recycle()
        paint = null
    }

    /**
     * 解决TextureView在Camera界面无法截屏问题
     *
     * @param textureView
     * @param location
     * @param canvas
     */
    private fun drawTextureView(textureView: TextureView, location: IntArray,
                                canvas: Canvas) {
        try {
            // TextureView.bitmap returns a new copy of the current frame, or null when none is
            // available. An out-of-memory failure is ignored, and the view is left as normal
            // drawing produced it.
            val bitmap = textureView.bitmap
            if (bitmap != null) {
                var paint: Paint? = Paint()
                paint!!.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_ATOP)
                canvas.drawBitmap(bitmap, location[0].toFloat(),
                        location[1].toFloat(), paint)
                bitmap.recycle()
                paint = null
            }
        } catch (e: OutOfMemoryError) {
            //内存溢出时忽略
        }

    }

    /**
     * 处理webview,这里有一个webView内嵌网页的长度问题，需要采用截屏方式获取.
     *
     * @param webView
     * @param canvas
     */
    private fun drawWebView(webView: WebView, canvas: Canvas) {
        //TODO 这里理论上应该可以拿到webView maxViewWidth,maxViewHeight,考虑放大缩小,没有实现,理论上方法同上,maxWidth*scale

        val layerType = webView.layerType
        // Only WebViews with a hardware layer are captured again. The layer is turned off so the
        // drawing cache can be built in software, and the original layer type is restored
        // afterwards.
        if (layerType == View.LAYER_TYPE_HARDWARE) {
            webView.setLayerType(View.LAYER_TYPE_NONE, null)

            webView.isDrawingCacheEnabled = true
            webView.buildDrawingCache(true)

            // A null drawing cache means no overlay is drawn, but the cache flag and the layer
            // type are still reset.
            val b = webView.drawingCache
            if (b != null) {
                val paint = Paint()
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_ATOP)
                val location = IntArray(2)
                webView.getLocationOnScreen(location)
                canvas.drawBitmap(b, location[0].toFloat(), location[1].toFloat(),
                        paint)
                b.recycle()
            }
            webView.isDrawingCacheEnabled = false
            webView.setLayerType(layerType, null)
        }
    }
}

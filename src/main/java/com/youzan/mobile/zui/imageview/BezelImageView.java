/*
 * An image view whose onDraw replaces the normal drawing with an oval filled by the image. The
 * drawable is turned into a bitmap the size of the content area and used as a shader on a paint.
 * That paint fills an oval spanning the area inside the padding, so a square content area gives a
 * circle.
 */
package com.youzan.mobile.zui.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image view that shows its picture cut to a circle (the "new" badge dot, avatars).
 */
public class BezelImageView extends AppCompatImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public BezelImageView(Context context) {
        this(context, null);
    }

    public BezelImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BezelImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no drawable or no room inside the padding, the plain image view drawing is used and
        // nothing is cut.
        if (drawable == null || w <= 0 || h <= 0) {
            super.onDraw(canvas);
            return;
        }
        Bitmap bitmap;
        // A bitmap drawable is scaled straight to the content size, and any other drawable is
        // rendered into a new ARGB bitmap of that size. Either way, bitmap pixels map one to one
        // onto the area.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            bitmap = Bitmap.createScaledBitmap(((BitmapDrawable) drawable).getBitmap(), w, h, true);
        } else {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(c);
        }
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // With no local matrix, shader pixel (0,0) lines up with the translated canvas origin at
        // the padding corner.
        shader.setLocalMatrix(null);
        paint.setShader(shader);
        canvas.save();
        // Moves drawing to the top left of the content, so the oval at (0,0,w,h) sits inside the
        // padding; save and restore undo the move.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        bounds.set(0, 0, w, h);
        canvas.drawOval(bounds, paint);
        canvas.restore();
    }
}

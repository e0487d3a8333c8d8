/*
 * Renders a list of line segments onto a SurfaceHolder from its own thread, either redrawing them
 * all at full length on every pass or letting each one grow from its start point frame by frame.
 * In animated mode the handler receives a segment's index on the frame that segment first reaches
 * full length. stopDrawing clears the volatile running flag that both loops check, and a null
 * canvas from lockCanvas also ends the thread.
 */
package com.dornevik.kdt.business.login.component;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.util.List;

public class DrawLineThread extends Thread {
    private SurfaceHolder surfaceHolder;
    private volatile boolean running;
    private List<XyPoint> points;
    private Handler handler;
    private boolean animated;
    private boolean drawing;
    private float[] slopes;
    private int completedCount;

    /**
     * @param handler  gets message i once segment i is fully drawn
     * @param animated true to let the lines grow, false to draw them at once
     */
    public DrawLineThread(SurfaceHolder surfaceHolder, List<XyPoint> points, Handler handler, boolean animated) {
        this.surfaceHolder = surfaceHolder;
        this.points = points;
        this.handler = handler;
        this.animated = animated;
    }

    /**
     * Ends the drawing loop after the current frame.
     */
    public void stopDrawing() {
        running = false;
    }

    /**
     * Stores |dx/dy| per segment so the animation can move x in step with y; the division is in
     * float, so a horizontal segment yields Infinity, or NaN if it has zero length, instead of
     * throwing.
     */
    private void computeSlopes() {
        slopes = new float[points.size()];
        int index = 0;
        for (XyPoint point : points) {
            slopes[index] = Math.abs((float) (point.startX - point.endX) / (float) (point.startY - point.endY));
            ++index;
        }
    }

    @Override
    public void run() {
        super.run();
        running = true;
        computeSlopes();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#d8d8d8"));
        paint.setStrokeWidth(1.2f);

        // Static mode redraws every segment in full on each pass, with no pause between frames.
        if (!animated) {
            while (running) {
                synchronized (surfaceHolder) {
                    drawing = true;
                    Canvas canvas = surfaceHolder.lockCanvas();
                    if (canvas == null) {
                        break;
                    }

                    canvas.drawColor(Color.WHITE);
                    for (int i = 0; i < points.size(); i++) {
                        canvas.drawLine(points.get(i).startX, points.get(i).startY, points
                                .get(i).endX, points.get(i).endY, paint);
                    }
                    if (canvas != null) {
                        try {
                            surfaceHolder.unlockCanvasAndPost(canvas);
                        } catch (IllegalStateException exception) {
                            exception.printStackTrace();
                        }
                    }
                }
            }
        } else {
            int count = 0;
            float lineSpeed = 0.1f;
            // Indexed by segment, so the animation supports at most seven points.
            boolean[] completed = new boolean[7];

            while (running) {
                synchronized (surfaceHolder) {
                    drawing = true;
                    // Speed grows each frame, starting at 0.1 and adding 0.06 plus 0.00012 per
                    // frame already drawn, so the first frame uses 0.16 and lines accelerate.
                    lineSpeed = lineSpeed + 0.06f + count * 0.00012f;
                    Canvas canvas = surfaceHolder.lockCanvas();

                    if (canvas == null) {
                        break;
                    }
                    canvas.drawColor(Color.WHITE);
                    count += 1;

                    for (int i = 0; i < points.size(); i++) {
                        // Segment i starts ten frames after segment i-1: ajustment is negative
                        // only once count exceeds i*10, e.g. segment 2 first draws at count 21
                        // with ajustment -1.
                        int ajustment = i * 10 - count;
                        if (ajustment >= 0) {
                            continue;
                        }

                        // While the grown length |ajustment|*lineSpeed keeps the tip short of
                        // endY, a partial line is drawn whose x moves by slope times the y growth.
                        if (!completed[i] && points.get(i).startY + Math.abs(ajustment) * lineSpeed < points.get(i).endY) {
                            // The first three segments grow toward smaller x because ajustment is
                            // negative; the rest grow toward larger x.
                            if (i <= 2) {
                                canvas.drawLine(points.get(i).startX, points.get(i).startY,
                                        points.get(i).startX + ajustment * lineSpeed * slopes[i], points.get
                                                (i).startY
                                        + Math.abs(ajustment) * lineSpeed, paint);
                            } else {
                                canvas.drawLine(points.get(i).startX, points.get(i).startY,
                                        points.get(i).startX + Math.abs
                                                (ajustment * lineSpeed * slopes[i]), points.get
                                                (i).startY
                                        + Math.abs(ajustment) * lineSpeed, paint);
                            }

                            completed[i] = false;
                        } else {
                            canvas.drawLine(points.get(i).startX, points.get(i).startY, points
                                    .get(i).endX, points.get(i).endY, paint);

                            // The handler hears about each segment once, on the first frame it is
                            // drawn in full.
                            if (!completed[i]) {
                                handler.sendEmptyMessage(i);
                            }
                            completed[i] = true;
                            completedCount += 1;
                            if (completedCount == 5) {
                                break;
                            }
                        }
                    }

                    surfaceHolder.unlockCanvasAndPost(canvas);
                    long handle = System.currentTimeMillis();
                    // Busy-waits about 10 ms while still holding the surfaceHolder lock, leaving
                    // early if stopDrawing is called.
                    while (running && System.currentTimeMillis() - handle < 10) {
                    }
                }
            }
        }

        drawing = false;
    }
}

/*
 * Scrolls a long title one view-width chunk at a time. The title is cut into pieces that fit the
 * width, and a Handler shows each piece in turn every 3 seconds, sliding in from the bottom and
 * out at the top. The character width used for cutting is measured when the factory makes its
 * views. setTitle must therefore come before startScrolling. startScrolling clears any pending
 * step before posting a new loop, and stopScrolling clears it.
 */
package com.dornevik.kdt.business.overview.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.github.mikephil.charting.utils.Utils;
import com.dornevik.kdt.R;

import java.util.ArrayList;
import java.util.List;

public class CarouselTextSwitcher extends TextSwitcher {

    /**
     * Bound to the looper of the thread that created the view; every scrolling step runs there.
     */
    private Handler handler;
    private Runnable scrollRunnable;
    private String title;
    /**
     * Average pixel width of one character of the overview_announcement string at 12sp, reset each
     * time makeView runs.
     */
    private int charWidth;
    /**
     * Index of the next chunk to show; it survives restarts and is reduced modulo the new chunk
     * count.
     */
    private int currentIndex = 0;

    public CarouselTextSwitcher(final Context context) {
        super(context);
        init(context);
    }

    public CarouselTextSwitcher(final Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(final Context context) {
        handler = new Handler();
        Animation animationBottomIn = AnimationUtils.loadAnimation(context, R.anim.bottom_in);
        Animation animationTopOut = AnimationUtils.loadAnimation(context, R.anim.top_out);
        // Both animations last one second, well inside the three second step.
        long duration = 1000;
        animationBottomIn.setDuration(duration);
        animationTopOut.setDuration(duration);
        setInAnimation(animationBottomIn);
        setOutAnimation(animationTopOut);
        setFactory(new ViewSwitcher.ViewFactory() {
            @SuppressLint("InflateParams")
            @Override
            public View makeView() {
                TextView tv = new TextView(context);
                tv.setLayoutParams(
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setTextColor(0xFF72564C);
                tv.setMaxLines(1);
                tv.setTextSize(12);
                final String text = context.getString(R.string.overview_announcement);
                int width = Utils.calcTextWidth(tv.getPaint(), text);
                // For example, a 240 px string of 20 characters gives 12 px per character; integer
                // division drops any remainder.
                charWidth = width / text.length();
                return tv;
            }
        });
    }

    public void setTitle(@NonNull String title) {
        this.title = title;
    }

    /**
     * Cuts text into pieces of chunkSize characters, with the last piece possibly shorter. For
     * example, 25 characters at chunkSize 10 give count (25+9)/10 = 3 pieces of 10, 10 and 5. A
     * chunkSize of 0 keeps the whole text as one piece.
     */
    private List<String> splitText(final String text, int chunkSize) {
        List<String> titleList;
        if (chunkSize == 0) {
            titleList = new ArrayList<String>() {{
                add(text);
            }};
        } else {
            int count = (text.length() + chunkSize - 1) / chunkSize;
            titleList = new ArrayList<>(count);
            for (int i = 0; i < text.length(); i += chunkSize) {
                titleList.add(text.substring(i, Math.min(text.length(), i + chunkSize)));
            }
        }
        return titleList;
    }

    public void startScrolling() {
        // Posted so getWidth is read after layout, when the view has a real width.
        post(new Runnable() {
            @Override
            public void run() {
                int width = getWidth();
                // For example, a 300 px width at 12 px per character gives 25-character chunks. A
                // view narrower than one character gives 0, which splitText treats as no split.
                int chunkSize = width / charWidth;

                final List<String> titleList = splitText(title, chunkSize);
                final int count = titleList.size();
                // The old runnable is removed first so repeated starts leave a single loop
                // running.
                handler.removeCallbacks(scrollRunnable);

                // With zero or one chunk the text is set once and no loop is scheduled.
                if (count <= 1) {
                    setText(count == 0 ? "" : titleList.get(0));
                } else {
                    currentIndex %= count;
                    scrollRunnable = new Runnable() {
                        @Override
                        public void run() {
                            setText(titleList.get(currentIndex));
                            // Advances and wraps before rescheduling; with 3 chunks the index runs
                            // 0, 1, 2, 0.
                            currentIndex = ++currentIndex % count;
                            handler.postDelayed(this, 3000);
                        }
                    };
                    handler.post(scrollRunnable);
                }
            }
        });
    }

    public void stopScrolling() {
        handler.removeCallbacks(scrollRunnable);
    }
}

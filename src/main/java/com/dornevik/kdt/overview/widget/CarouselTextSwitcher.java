package com.dornevik.kdt.overview.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.ColorInt;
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

import com.dornevik.kdt.overview.R;
import com.dornevik.kdt.overview.Utils;

import java.util.ArrayList;
import java.util.List;

public class CarouselTextSwitcher extends TextSwitcher {

    /**
     * new Handler() binds to the constructing thread's Looper, so the switcher must be built on a
     * thread that has one, normally the main thread.
     */
    Handler handler;
    Runnable scrollRunnable;
    /**
     * Stays 0 until the factory makes a view, and a value of 0 makes start show the whole title as
     * one page.
     */
    int charWidth;

    /**
     * Grows on every tick and is taken modulo the page count when used, so a title or width change
     * between ticks still picks a valid page.
     */
    int currentIndex = 0;
    String title;

    public CarouselTextSwitcher(Context context) {
        super(context);
        init(context, 0xff72564c);
    }

    /**
     * Only stores the title; a running cycle uses it on its next tick.
     */
    public void setTitle(@NonNull String title) {
        this.title = title;
    }

    /**
     * Shows the title page by page: the title is cut into pieces that fit the switcher's width
     * (width divided by the average character width) and the next piece slides in every three
     * seconds, starting over after the last. A title that fits is shown once and stays.
     */
    public void start() {
        // Cancels any earlier cycle so that repeated calls do not leave two cycles posted.
        stop();
        currentIndex = 0;
        scrollRunnable = new Runnable() {
            @Override
            public void run() {
                if (title == null) {
                    return;
                }
                // Before layout getWidth() is 0, which also gives one page holding the whole
                // title.
                int charsPerPage = charWidth > 0 ? getWidth() / charWidth : 0;
                List<String> pages = splitText(title, charsPerPage);
                // The list is empty only for an empty title with a positive page size.
                if (pages.isEmpty()) {
                    return;
                }
                setText(pages.get(currentIndex % pages.size()));
                currentIndex++;
                if (pages.size() > 1) {
                    handler.postDelayed(this, 3000);
                }
            }
        };
        handler.post(scrollRunnable);
    }

    /** Stops the paging started by {@link #start()}. */
    public void stop() {
        if (scrollRunnable != null) {
            handler.removeCallbacks(scrollRunnable);
            scrollRunnable = null;
        }
    }

    public CarouselTextSwitcher(Context context, @ColorInt final int colorID) {
        super(context);
        init(context, colorID);
    }

    /**
     * Both animations are forced to one second, which leaves two seconds of still text in each
     * three-second page.
     */
    private void init(Context context, final int colorID) {
        handler = new Handler();
        Animation anim_in = AnimationUtils.loadAnimation(context, R.anim.bottom_in);
        Animation anim_out = AnimationUtils.loadAnimation(context, R.anim.top_out);
        anim_in.setDuration(1000);
        anim_out.setDuration(1000);
        setInAnimation(anim_in);
        setOutAnimation(anim_out);
        setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            @SuppressLint("InflateParams")
            public View makeView() {
                TextView tv = new TextView(context);
                tv.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                        .MATCH_PARENT));
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setTextColor(colorID);
                tv.setMaxLines(1);
                tv.setTextSize(12F);
                String announcement = context.getString(R.string.overview_announcement);
                // 以公告文案估算单个字符的平均宽度
                charWidth = Utils.measureTextWidth(tv.getPaint(), announcement) / announcement.length();
                return tv;
            }
        });
    }

    public CarouselTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, 0xff72564c);
    }

    List<String> splitText(String source, final int gap) {
        if (gap == 0) {
            List<String> array = new ArrayList<String>() {{
                add(source);
            }};
            return array;
        }
        int num = (source.length() + gap - 1) / gap;
        List<String> array = new ArrayList<>(num);
        for (int i = 0; i < source.length(); ) {
            array.add(source.substring(i, (Math.min(source.length(), (i + gap)))));
            i += gap;
        }
        return array;
    }
}

/*
 * A banner view that shows one tappable image when given a single item, and otherwise a ViewPager
 * whose indicator dots follow the selected page. The pager can advance itself on a timer: a
 * Handler message with what == 1 moves one page in the current direction and then reschedules
 * itself after interval milliseconds. Callers must set the indicator and image-view lists before
 * any page is selected, because onPageSelected reads both. The pager adapter is set separately
 * through setAdapter; setViewPagerList only switches visibility and wires the single-image case.
 */
package com.dornevik.kdt.medium.widget.viewpager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dornevik.kdt.medium.R;
import com.dornevik.kdt.medium.utils.ActionUtils;
import com.dornevik.kdt.medium.utils.UrlUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.yzimg.YzImg;

import java.util.List;

public class AutoScrollViewPager extends FrameLayout implements ViewPager.OnPageChangeListener {

    private boolean autoScroll = false;
    /**
     * This is the delay in milliseconds between automatic moves, and also the wait before the
     * first move after auto-scroll is switched on.
     */
    private long interval = 6000;
    private MyHandler handler = new MyHandler();
    /**
     * A value of 0 steps backwards; any other value steps forwards.
     */
    private int direction = 1;
    /**
     * When true, stepping past either end jumps to the other end; when false, the pager stays on
     * the end page.
     */
    private boolean cycle = true;
    /**
     * This controls whether that wrap-around jump is animated; ordinary single steps always
     * animate.
     */
    private boolean borderAnimation = true;
    private ViewGroup group;
    private ImageView singleImage;
    private List<ImageView> imageViews;
    private List<ImageView> indicators;
    private ViewPager viewPager;
    private Context context;
    List<ViewPagerItem> viewPagerList;

    public AutoScrollViewPager(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot set to true, the layout's views become children of this frame, and the
        // returned view is the frame itself.
        View view = inflater.inflate(R.layout.layout_auto_scroll_view_pager, this, true);
        group = (ViewGroup) view.findViewById(R.id.viewGroup);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        singleImage = (ImageView) view.findViewById(R.id.image_pager);
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * Only the indicator at selectItems gets the selected drawable; an index outside the list
     * leaves every dot normal.
     */
    private void setImageBackground(int selectItems) {
        for (int i = 0; i < indicators.size(); i++) {
            if (i == selectItems) {
                indicators.get(i).setBackgroundResource(R.drawable.pager_item_selected);
            } else {
                indicators.get(i).setBackgroundResource(R.drawable.pager_item_normal);
            }
        }
    }

    public int getDirection() {
        return this.direction;
    }

    public ViewGroup getGroup() {
        return this.group;
    }

    public List<ImageView> getImageViews() {
        return this.imageViews;
    }

    public List<ImageView> getIndicators() {
        return this.indicators;
    }

    public long getInterval() {
        return this.interval;
    }

    public List<ViewPagerItem> getViewPagerList() {
        return this.viewPagerList;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Taking the position modulo the image count maps the adapter's huge virtual positions
        // back to a real dot; for example, position 7 with 3 images selects dot 1. imageViews must
        // be non-empty here.
        setImageBackground(position % imageViews.size());
    }

    public void setAdapter(ScrollViewPagerAdapter adapter) {
        this.viewPager.setAdapter(adapter);
    }

    public void setCurrentItem(int item) {
        this.viewPager.setCurrentItem(item);
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setGroup(ViewGroup group) {
        this.group = group;
    }

    public void setIndicators(List<ImageView> indicators) {
        this.indicators = indicators;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setIsAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
        if (autoScroll) {
            // The first automatic move waits a full interval.
            scheduleAutoScroll(interval);
        } else {
            // Removing the pending message ends the loop, because the handler only reschedules
            // when it handles one.
            handler.removeMessages(1);
        }
    }

    public void setIsBorderAnimation(boolean borderAnimation) {
        this.borderAnimation = borderAnimation;
    }

    public void setIsCycle(boolean cycle) {
        this.cycle = cycle;
    }

    /**
     * The list must hold at least one item, since the single-image branch reads element 0.
     */
    public void setViewPagerList(final List<AutoScrollViewPager.ViewPagerItem> list) {
        viewPagerList = list;
        // 多于一张图时显示 viewpager
        if (list.size() > 1) {
            viewPager.setVisibility(View.VISIBLE);
            singleImage.setVisibility(View.GONE);
        } else {
            // 如果只有一张图, 就没必要开个 Viewpager, 直接显示 Image 就好
            viewPager.setVisibility(View.GONE);
            singleImage.setVisibility(View.VISIBLE);
            YzImg.with(context).load(list.get(0).imageUrl, singleImage);
            singleImage.setOnClickListener(new OnClickListener() {
                @Override
                @AutoTrackInstrumented
                public void onClick(View v) {
                    // The click is reported to the analytics helper before the first item's link
                    // is opened in a web view with auth parameters added.
                    AutoTrackHelper.trackViewOnClick(v);
                    ActionUtils.openWebView(getContext(), UrlUtils.withAuthParams(list.get(0).linkUrl));
                }
            });
        }
    }

    public void setmImageViews(List<ImageView> list) {
        this.imageViews = list;
    }

    /**
     * For example, with count 5, current item 4 and direction 1, the next index is 5, which equals
     * count, so the pager jumps to 0 if cycle is true. With current item 0 and direction 0, the
     * index becomes -1 and the pager jumps to 4. With a null adapter or a count of 1 or less,
     * nothing moves, but the handler still reschedules. With ScrollViewPagerAdapter's
     * Integer.MAX_VALUE count, a wrap happens only at the far ends.
     */
    private void scrollToNextItem() {
        int currentItem = viewPager.getCurrentItem();
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            int count = adapter.getCount();
            if (count > 1) {
                if (direction == 0) {
                    currentItem--;
                } else {
                    currentItem++;
                }
                if (currentItem < 0) {
                    if (cycle) {
                        this.viewPager.setCurrentItem(count - 1, borderAnimation);
                    }
                } else if (currentItem == count) {
                    if (cycle) {
                        this.viewPager.setCurrentItem(0, borderAnimation);
                    }
                } else {
                    this.viewPager.setCurrentItem(currentItem, true);
                }
            }
        }
    }

    private void scheduleAutoScroll(long delayTimeInMills) {
        // Clearing first keeps at most one pending message, so repeated calls to
        // setIsAutoScroll(true) do not stack several loops.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, delayTimeInMills);
    }

    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                scrollToNextItem();
                scheduleAutoScroll(interval);
            }

        }
    }

    /**
     * The image URL is what is shown, and the link URL is what a tap opens; only the first item is
     * used directly, and only in the single-image case.
     */
    public static final class ViewPagerItem {
        public String imageUrl;
        public String linkUrl;
    }
}

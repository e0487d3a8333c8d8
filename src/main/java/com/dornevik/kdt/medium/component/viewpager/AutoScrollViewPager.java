/*
 * A banner carousel that shows a ViewPager with a row of dot indicators, or a lone ImageView when
 * there is only one banner. Callers set the banners with setViewPagerList, build page images and
 * dots with createImageViews and createIndicators, attach an adapter, and may then call
 * startAutoScroll. Auto-scrolling is a self-repeating Handler message: each delivery moves one
 * page through scrollToNext and queues the next move after interval. Selecting a page moves the
 * highlighted dot, and tapping an image opens its link in a web view activity.
 */
package com.dornevik.kdt.medium.component.viewpager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dornevik.kdt.R;
import com.dornevik.kdt.medium.utils.UrlUtils;
import com.dornevik.kdt.medium.utils.ViewUtil;
import com.dornevik.kdt.medium.widget.viewpager.ScrollViewPagerAdapter;
import com.youzan.yzimg.YzImg;

import java.util.ArrayList;
import java.util.List;

public class AutoScrollViewPager extends FrameLayout implements ViewPager.OnPageChangeListener {

    private boolean autoScroll = false;

    /**
     * Delay in milliseconds between automatic moves. A new value takes effect the next time a move
     * is scheduled.
     */
    private long interval = 6 * 1000;

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the view.
     */
    private ScrollHandler handler = new ScrollHandler();

    private Context context;

    /**
     * 0 moves backward; any other value moves forward.
     */
    private int direction = 1;

    /**
     * When false, the pager stays on the end page at either edge, while the messages keep coming.
     */
    private boolean cycle = true;

    /**
     * Controls whether the wrap-around jump is animated; ordinary steps are always animated.
     */
    private boolean borderAnimation = true;

    private ViewGroup indicatorGroup;
    private ViewPager viewPager;
    private ImageView singleImage;
    private List<ImageView> indicators;
    private List<ImageView> imageViews;

    private List<BannerItem> banners;

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_auto_scroll_view_pager, this, true);

        indicatorGroup = (ViewGroup) rootView.findViewById(R.id.viewGroup);
        viewPager = (ViewPager) rootView.findViewById(com.dornevik.kdt.medium.R.id.view_pager);
        singleImage = (ImageView) rootView.findViewById(R.id.image_pager);

        viewPager.addOnPageChangeListener(this);
    }

    public void startAutoScroll() {
        autoScroll = true;
        // scheduleScroll clears any pending message first, so repeated calls don't start parallel
        // loops.
        scheduleScroll(interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        // Removing the pending message ends the loop, because each move is queued by the one
        // before it.
        handler.removeMessages(1);
    }

    private void scrollToNext() {
        int currentItem = viewPager.getCurrentItem();
        if (viewPager.getAdapter() != null) {
            int itemCount = viewPager.getAdapter().getCount();
            // A single page has nowhere to go, so nothing moves.
            if (itemCount > 1) {
                if (direction == 0) {
                    currentItem--;
                } else {
                    currentItem++;
                }
                // Example with three pages moving forward: from page 2 the next index is 3, which
                // equals the count, so with cycle on the pager jumps to page 0.
                if (currentItem < 0) {
                    if (cycle) {
                        viewPager.setCurrentItem(itemCount - 1, borderAnimation);
                    }
                } else if (currentItem == itemCount) {
                    if (cycle) {
                        viewPager.setCurrentItem(0, borderAnimation);
                    }
                } else {
                    viewPager.setCurrentItem(currentItem, true);
                }
            }
        }
    }

    private void scheduleScroll(long delay) {
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, delay);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The modulo lets the adapter report more positions than banners; with 3 images, position
        // 7 lights dot 1. imageViews must already be built.
        setImageBackground(position % imageViews.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void setImageBackground(int selectItems) {
        for (int i = 0; i < indicators.size(); i++) {
            if (i == selectItems) {
                indicators.get(i).setBackgroundResource(R.drawable.pager_item_selected);
            } else {
                indicators.get(i).setBackgroundResource(R.drawable.pager_item_normal);
            }
        }
    }

    /**
     * Needs banners set by setViewPagerList. Creates one 5dp square dot per banner with a 5dp gap
     * on its right, selects the first dot, and appends each dot to indicatorGroup.
     */
    public void createIndicators() {
        int count = banners.size();
        indicators = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ImageView image = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewUtil.dipToPx(context, 5.0F), ViewUtil.dipToPx(context, 5.0F));
            params.setMargins(0, 0, ViewUtil.dipToPx(context, 5.0F), 0);
            image.setLayoutParams(params);
            indicators.add(image);

            if (i == 0) {
                image.setBackgroundResource(R.drawable.pager_item_selected);
            } else {
                image.setBackgroundResource(R.drawable.pager_item_normal);

            }
            indicatorGroup.addView(image);
        }
    }

    public void createImageViews() {
        // Needs banners set first. Each image loads its banner's imageUrl through YzImg and is
        // cropped to fill its page.
        int count = banners.size();
        imageViews = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            YzImg.with(context).load(banners.get(i).imageUrl, imageView);
            imageViews.add(imageView);
            // Copied into a final local so each click listener opens the link of the banner it was
            // built for.
            final int position = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens linkUrl, with auth parameters added, through an implicit intent with
                    // this action. REORDER_TO_FRONT brings an already running target activity
                    // forward instead of starting another.
                    Intent intent = new Intent("com.dornevik.kdt.action.VIEW_IN_WEBVIEW");
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("webview_link_url", UrlUtils.withAuthParams(banners.get(position).linkUrl));
                    context.startActivity(intent);
                }
            });
        }
    }

    @SuppressLint("HandlerLeak")
    private class ScrollHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 1 is handled. It moves one page and then queues the next move, which keeps
            // the loop going until stopAutoScroll removes the message.
            switch (msg.what) {
                case 1:
                    scrollToNext();
                    scheduleScroll(interval);
                    break;
            }
        }
    }

    public List<ImageView> getIndicators() {
        return indicators;
    }

    public void setIndicators(List<ImageView> indicators) {
        this.indicators = indicators;
    }

    public List<ImageView> getImageViews() {
        return imageViews;
    }

    public void setmImageViews(List<ImageView> imageViews) {
        this.imageViews = imageViews;
    }

    public boolean isAutoScroll() {
        return autoScroll;
    }

    /**
     * Only records the flag; unlike startAutoScroll and stopAutoScroll, it neither starts nor
     * stops the handler loop.
     */
    public void setIsAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setIsCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void setIsBorderAnimation(boolean borderAnimation) {
        this.borderAnimation = borderAnimation;
    }

    public List<BannerItem> getViewPagerList() {
        return banners;
    }

    /**
     * More than one banner shows the pager. Otherwise the pager is hidden and the single image
     * shows banner 0 with its own click handler, so at least one banner is required.
     */
    public void setViewPagerList(final List<BannerItem> viewPagerList) {
        this.banners = viewPagerList;
        if (viewPagerList.size() > 1) {
            viewPager.setVisibility(VISIBLE);
            singleImage.setVisibility(GONE);
        } else {
            //当轮播只有一张图片时，单独显示
            viewPager.setVisibility(GONE);
            singleImage.setVisibility(VISIBLE);
            YzImg.with(context).load(viewPagerList.get(0).imageUrl, singleImage);
            singleImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent("com.dornevik.kdt.action.VIEW_IN_WEBVIEW");
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("webview_link_url", UrlUtils.withAuthParams(viewPagerList.get(0).linkUrl));
                    context.startActivity(intent);
                }
            });
        }
    }


    public static final class BannerItem {

        public String imageUrl;
        public String linkUrl;
    }


    public ViewGroup getGroup() {
        return indicatorGroup;
    }

    public void setGroup(ViewGroup group) {
        this.indicatorGroup = group;
    }


    /**
     * The caller supplies the adapter; its count drives the wrap-around in scrollToNext and the
     * positions passed to onPageSelected.
     */
    public void setAdapter(ScrollViewPagerAdapter adapter) {
        viewPager.setAdapter(adapter);
    }

    public void setCurrentItem(int pos) {
        viewPager.setCurrentItem(pos);
    }
}

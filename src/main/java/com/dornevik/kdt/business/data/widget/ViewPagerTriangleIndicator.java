/*
 * ViewPager whose pages are IndicatorTabFragment tabs narrower than the screen, with a grey
 * baseline and a small outlined white triangle drawn along its bottom edge. setTabs builds the tab
 * fragments and the adapter. setViewPagerWithIndicator links a content pager: its scrolling moves
 * the triangle and scrolls this strip, its selection recolours the tabs, and tab clicks drive it
 * through onTabClick. The triangle's shape is computed in onSizeChanged, so tabs must be set
 * before this view is sized. The context must be an Activity.
 */
package com.dornevik.kdt.business.data.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.dornevik.kdt.business.data.R;
import com.dornevik.kdt.business.data.ui.SalesNetworkStatisticsActivity;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerTriangleIndicator extends ViewPager implements OnFragmentTabClickListener {

    /**
     * Default for visibleTabNum and also its upper limit; readAttributes throws for anything
     * larger.
     */
    private static final int DEFAULT_COUNT = 4;

    private List<String> tabNames;
    private List<String> tabValues;
    private List<IndicatorTabFragment> tabFragments;
    private ViewPager viewPager;
    /**
     * How many tabs share the screen width when there are more than three tabs.
     */
    private int visibleTabNum;

    private Path trianglePath;
    private Paint paint;

    private int triangleHeight;
    private int indicatorWidth;
    /**
     * Caps the triangle width at one eighteenth of the screen width, for example 60 px on a 1080
     * px screen.
     */
    private final int maxIndicatorWidth;

    private AddPageChangeListener pageChangeListener;
    private Context context;

    /**
     * Horizontal shift in pixels of the triangle from its first-tab position, updated on every
     * scroll of the content pager.
     */
    private int scrollOffset;
    private int tabMargin = 0;
    private int tabWidth;
    /**
     * X of the triangle's left corner under the first tab, set in onSizeChanged.
     */
    private int startOffset;

    private FragmentPagerAdapter adapter;

    /**
     * This constructor skips readAttributes, so visibleTabNum takes the default count.
     */
    public ViewPagerTriangleIndicator(Context context) {
        super(context, null);
        visibleTabNum = DEFAULT_COUNT;
        initPaint();
        this.context = context;
        maxIndicatorWidth = getScreenWidth() / 3 / 6;
        tabNames = new ArrayList<>();
        tabValues = new ArrayList<>();
        tabFragments = new ArrayList<>();
    }

    private int getScreenWidth(){
        DisplayMetrics metrics=new DisplayMetrics();
        ((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    private void setPageTitleHighLightColor(int position) {
        if (tabFragments == null || tabFragments.size() <= 0) {
            throw new RuntimeException("There are no indicator tabs in your view, please add tabs first...");
        } else if (position >= tabFragments.size()) {
            throw new RuntimeException("IndexOutOfBounds... Check if your pager number exceeds that of the tabs in this indicator...");
        }

        // Selected style: white background and darker name text. resetTabColors applies the
        // unselected style.
        IndicatorTabFragment tab = tabFragments.get(position);
        tab.setRootBackgroundColor("#ffffff");
        tab.setNameTextColor("#FF666666");
    }

    @Override
    protected void dispatchDraw(final Canvas canvas) {
        super.dispatchDraw(canvas);
        if (tabNames == null || tabNames.size() == 0) {
            return;
        }

        // Moves the origin to the bottom edge; the triangle's apex has a negative y, so the
        // triangle points up.
        canvas.translate(0, getHeight());
        paint.setColor(Color.parseColor("#e5e5e5"));
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawLine(0, 0, tabWidth * tabNames.size(), 0, paint);

        // The translations add up, so the triangle sits at startOffset + scrollOffset from the
        // left, and its fill and outline share one path.
        canvas.translate(startOffset + scrollOffset, 0);
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(trianglePath, paint);

        paint.setColor(Color.parseColor("#e5e5e5"));
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(trianglePath, paint);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (tabNames == null || tabNames.size() == 0) {
            return;
        }
        // Example: a width of 1080 with four visible tabs gives 1080 / 4 / 10 = 27 px, which is
        // under a 60 px cap, and a height of 13 px.
        indicatorWidth = w / visibleTabNum / 10;
        if (indicatorWidth > maxIndicatorWidth) {
            indicatorWidth = maxIndicatorWidth;
        }
        triangleHeight = indicatorWidth / 2;
        if (tabNames != null && tabNames.size() <= 3) {
            // Up to three tabs fill the screen equally, so the triangle is centred on the first of
            // them; for example, 1080 px with three tabs gives 180 - 13 = 167.
            startOffset = w / tabNames.size() / 2 - indicatorWidth / 2;
        } else {
            // Otherwise the triangle is centred on the first of visibleTabNum equal slots; for
            // example, 1080 / 4 / 2 - 13 = 122.
            startOffset = w / visibleTabNum / 2 - indicatorWidth / 2 - tabMargin / 2;
        }
        updateTrianglePath();
    }

    public void setViewPagerWithIndicator(ViewPager vp) {
        viewPager = vp;
        viewPager.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
                updateIndicatorScroll(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Every tab is reset first, so only the newly selected tab keeps the highlighted
                // style.
                resetTabColors();
                setPageTitleHighLightColor(position);
                viewPager.setCurrentItem(position);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }

        });
    }


    private void updateTrianglePath() {
        trianglePath = new Path();
        // The base lies along y = 0, and the apex rises triangleHeight above the base's midpoint.
        trianglePath.moveTo(0, 0);
        trianglePath.lineTo(indicatorWidth / 2, -triangleHeight);
        // The third point closes the base at the indicator width, so the shape is symmetric.
        trianglePath.lineTo(indicatorWidth, 0);
        trianglePath.close();
    }

    private void resetTabColors() {
        if (tabFragments == null || tabFragments.size() == 0) {
            throw new RuntimeException("There are no indicator tabs in your view, please add tabs first...");
        }
        for (int i = 0; i < tabFragments.size(); i++) {
            IndicatorTabFragment tab = tabFragments.get(i);
            if (tab == null) {
                throw new RuntimeException("Cannot found indicator tab...");
            }
            tab.setRootBackgroundColor("#fafafa");
            tab.setNameTextColor("#FF999999");
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerTriangleIndicator);
        if (a != null) {
            visibleTabNum = a.getInt(R.styleable.ViewPagerTriangleIndicator_visible_tab_num, DEFAULT_COUNT);
            a.recycle();
            if (visibleTabNum > DEFAULT_COUNT) {
                throw new RuntimeException("The best visible number for indicator tab is " + DEFAULT_COUNT
                        + ", no more, for your own sake please reduce your settings...");
            }
        } else {
            visibleTabNum = DEFAULT_COUNT;
        }
    }

    public ViewPagerTriangleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initPaint();
        this.context = context;
        maxIndicatorWidth = getScreenWidth() / 3 / 6;
        tabNames = new ArrayList<>();
        tabValues = new ArrayList<>();
        tabFragments = new ArrayList<>();
    }

    private void initPaint() {
        paint = new Paint();
    }

    protected void updateIndicatorScroll(int position, float positionOffset) {
        // Example: a tab width of 270, position 1 and offset 0.5 give a shift of 270 + 135 = 405
        // px.
        scrollOffset = (int) (tabWidth * position + tabWidth * positionOffset);
        int tabsCountInLayout = tabWidth - tabMargin * visibleTabNum;
        // Child count stands in for the tab count, because setTabs keeps every page attached
        // through the offscreen limit. The first tab snaps the strip back to its start.
        if (position == 0) {
            scrollTo(0, 0);
        } else if (visibleTabNum - 2 <= position && positionOffset > 0 && getChildCount() > visibleTabNum && position < getChildCount() - visibleTabNum) {
            int scrollX = (int) (tabWidth * (position - (visibleTabNum - 2)) + tabWidth * positionOffset);
            scrollTo(scrollX, 0);
        } else if (position == getChildCount() - visibleTabNum) {
            int scrollX = (int) (tabWidth * (position - (visibleTabNum - 2)) + tabWidth * positionOffset);
            if (scrollX >= tabWidth * (position - (visibleTabNum - 2)) + tabsCountInLayout) {
                scrollX = tabWidth * (position - (visibleTabNum - 2)) + tabsCountInLayout;
            }
            scrollTo(scrollX, 0);
        } else if (position == getChildCount() - 2) {
            // Uses the visible tab count from the layout.
            int scrollX = tabWidth * (getChildCount() - visibleTabNum) + tabsCountInLayout;
            // At the second-to-last tab, the strip is held at a position fixed by the tab count,
            // whatever the offset; for example, eight tabs of 270 px with four visible give 1350.
            scrollTo(scrollX, 0);
        }
        this.invalidate();
    }

    public void setTabValues(List<String> values) {
        // Values are matched to tabs by index, so the list needs at least as many entries as there
        // are tab fragments.
        if (values == null || values.size() == 0 || tabFragments == null || tabFragments.size() == 0) {
            return;
        }

        for (int i = 0; i < tabFragments.size(); ++i) {
            tabFragments.get(i).setValueText(values.get(i));
        }
    }

    public void setTabs(List<String> names, List<String> values) {
        if (names == null || names.size() == 0 || values == null || values.size() == 0) {
            throw new RuntimeException("Number of indicator tabs must be greater than 0...");
        }

        this.tabNames = names;
        this.tabValues = values;
        // Keeps every tab page alive, so no tab fragment is destroyed while the strip scrolls.
        setOffscreenPageLimit(tabNames.size());

        int cnt = tabNames.size();
        // Up to three tabs split the screen width evenly (1080 / 3 = 360 px). With more tabs, each
        // gets screen / visibleTabNum (270 px with four), and the rest are reached by scrolling.
        if (cnt <= 3){
            tabWidth = getScreenWidth() / cnt;
            tabMargin = 0;
        }else{
            tabWidth = getScreenWidth() / visibleTabNum - tabMargin;
        }

        // Clears the old pages and reuses the same list object, which the new adapter holds
        // directly, so fragments added below reach it on notifyDataSetChanged.
        this.removeAllViews();
        tabFragments.clear();
        // Requires the host to be SalesNetworkStatisticsActivity, for its fragment manager.
        adapter = new ViewPagerIndicatorFragmentAdapter(((SalesNetworkStatisticsActivity)getContext()).getSupportFragmentManager(), context,
                tabFragments, tabWidth);
        this.setAdapter(adapter);

        for (int i = 0; i < tabNames.size(); i++) {
            // A name without a matching value gets no tab.
            if (i < tabValues.size()) {
                tabFragments.add(IndicatorTabFragment.newInstance(tabValues.get(i), tabNames.get(i), i, this));
            }
        }

        adapter.notifyDataSetChanged();

        // Keeps the tab pages 30 px clear of the bottom edge, where the baseline and triangle are
        // drawn.
        setPadding(0, 0, 0, 30);
        // The colours are set after a delay because the fragment setters do nothing until each
        // fragment has created its views, which happens after the adapter is populated; the first
        // tab starts highlighted.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                resetTabColors();
                setPageTitleHighLightColor(0);
            }
        }, 100);

        invalidate();
    }

    @Override
    public void onTabClick(int position) {
        // setViewPagerWithIndicator must have run first, because it is the only place viewPager is
        // set.
        viewPager.setCurrentItem(position);
    }

}

/*
 * Drives an emotion picker whose groups' pages sit end to end in one ViewPager, with one tab per
 * group. Calls must come in order: setUp fills the groups, their icons and the inflater;
 * setupGridViews builds each group's page views; setupTabs binds the pager and tab bar and starts
 * listening. Page and tab changes are kept in step by converting between a global page index and a
 * group index. Cell clicks go to the selection listener.
 */
package com.youzan.mobile.zaninput;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EmotionManager implements AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener, EmotionUpdateListener {

    /**
     * One list of page views per group, at the same index as emotionGroups.
     */
    private List<List<View>> emotionViews = new CopyOnWriteArrayList<>();
    public List<EmotionGroup> emotionGroups = new CopyOnWriteArrayList<>();
    //表情分类图标：QQ、表情等
    public List<Integer> emotionIndicator = new CopyOnWriteArrayList<>();

    private LayoutInflater inflater;
    private Context context;
    public static final int PAGE_EMOTION_COUNT = 21;
    private TabLayout.Tab emotionTabs[];
    private OnEmotionSelectedListener emotionSelectedListener;
    private ViewPager emotionPager;

    public EmotionManager(Context context, OnEmotionSelectedListener emotionSelectedListener) {
        this.context = context;
        this.emotionSelectedListener = emotionSelectedListener;
    }

    /**
     * Sums every group's page count and registers this manager as each group's update listener;
     * the pager adapter's getCount triggers this.
     */
    public int getEmotionPageCount() {
        int totleCount = 0;
        for (int i = 0; i < emotionGroups.size(); i++) {
            totleCount += emotionGroups.get(i).getPageCount();
            emotionGroups.get(i).setOnEmotionUpdateListener(this);
        }
        return totleCount;
    }

    public int getEmotionPagesByGroup(int group) {
        return emotionGroups.get(group).getPageCount();
    }

    public View getPageView(ViewGroup viewGroup, int position) {
        int base = 0;
        // With list sizes 3 and 2, position 4 skips the first list (base 0) and returns index 1 of
        // the second; past the end, or before setupGridViews, it returns null.
        for (List<View> emotionViewlist : emotionViews) {
            if (base + emotionViewlist.size() - 1 >= position) {
                return emotionViewlist.get(position - base);
            }
            base += emotionViewlist.size();
        }
        return null;
    }

    @Override
    public void onEmotionUpdate(EmotionGroup emotion) {

        // Nothing to refresh until setupTabs has stored the pager and an adapter is attached.
        if (emotionPager == null || emotionPager.getAdapter() == null) {
            return;
        }
        int emotionIdx = emotionGroups.indexOf(emotion);
        updateGridViewForIndex(emotionPager, emotionIdx);
        // The pager adapter returns POSITION_NONE, so every page is re-instantiated with the
        // rebuilt views.
        emotionPager.getAdapter().notifyDataSetChanged();
    }

    /**
     * 表情点击处理
     */
    @AutoTrackInstrumented
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        AutoTrackHelper.trackListView(adapterView, view, position);
        final Emotion emotion = (Emotion) adapterView.getItemAtPosition(position);
        if (emotion == null) return;

        if (emotionSelectedListener != null) {
            if (emotion.getType() != 3) {
                emotion.getType();
            }
            emotionSelectedListener.onEmotionSelected(emotion);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // This fires onTabSelected, which sees the same group and leaves the pager alone.
        int emotionIdx = findGroupByItem(position);
        emotionTabs[emotionIdx].select();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    @AutoTrackInstrumented
    public void onTabSelected(TabLayout.Tab tab) {
        AutoTrackHelper.trackTabLayoutSelected(this, tab);
        final int emotionIdx = tab.getPosition();
        // Skipping when the group already matches keeps the tab change made by onPageSelected from
        // snapping the pager to the group's first page.
        if (emotionIdx != findGroupByItem(emotionPager.getCurrentItem())) {
            setCurrentEmotionPage(emotionIdx, 0);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * With page counts 3, 2, 4, item 4 passes group 0 (4-3=1) and stops in group 1; an item past
     * the last page gives emotionGroups.size().
     */
    public int findGroupByItem(int pageItem) {
        int groupCount = 0;
        for (int i = 0; i < emotionGroups.size(); i++) {
            int groupPageCount = emotionGroups.get(i).getPageCount();
            if (groupPageCount > pageItem) break;
            pageItem -= groupPageCount;
            groupCount = i + 1;
        }
        return groupCount;
    }

    /**
     * Returns what is left after the same walk as findGroupByItem: item 4 with counts 3, 2, 4
     * gives 1.
     */
    public int findRelativeIndexByItem(int pageItem) {
        for (int i = 0; i < emotionGroups.size(); i++) {
            int groupPageCount = emotionGroups.get(i).getPageCount();
            if (groupPageCount > pageItem) break;
            pageItem -= groupPageCount;
        }
        return pageItem;
    }

    /**
     * Inverse of the two lookups: group 1, relative 1 with counts 3, 2, 4 gives page 3+1=4, shown
     * without animation.
     */
    public void setCurrentEmotionPage(int emotionIdx, int relativeIdx) {
        int pageIdx = 0;
        for (int i = 0; i < emotionIdx; i++) {
            pageIdx += emotionGroups.get(i).getPageCount();
        }
        emotionPager.setCurrentItem(pageIdx + relativeIdx, false);
    }

    /**
     * 添加公有表情
     */
    public void setUp() {

        emotionGroups.add(new EmotionGroup(QQ.emotions, PAGE_EMOTION_COUNT, true));
        emotionGroups.add(new EmotionGroup(People.emotions, PAGE_EMOTION_COUNT, true));
        emotionGroups.add(new EmotionGroup(Nature.emotions, PAGE_EMOTION_COUNT, true));
        emotionGroups.add(new EmotionGroup(Objects.emotions, PAGE_EMOTION_COUNT, true));

        // setupTabs pairs icons with groups by index, so each group needs an icon at the same
        // position.
        emotionIndicator.add(R.drawable.zaninput_tab_qq);
        emotionIndicator.add(R.drawable.zaninput_tab_face);
        emotionIndicator.add(R.drawable.zaninput_tab_animal);
        emotionIndicator.add(R.drawable.zaninput_tab_other);


        // Subclasses add groups here, before the tab array is sized from the group count.
        beforeEmojiGroupCreated();


        //build the emotion tabs
        emotionTabs = new TabLayout.Tab[emotionGroups.size()];

        inflater = LayoutInflater.from(context);
    }

    protected void beforeEmojiGroupCreated() {
    }

    void setupGridViews(ViewGroup emotionView) {
        for (int i = 0; i < emotionGroups.size(); i++) {
            // The empty list must exist before updateGridViewForIndex fetches it by index.
            emotionViews.add(new ArrayList<View>());
            updateGridViewForIndex(emotionView, i);
        }
    }

    public void setupTabs(ViewPager emotionPager, TabLayout emotionTab) {
        this.emotionPager = emotionPager;
        for (int i = 0; i < emotionGroups.size(); i++) {
            emotionTabs[i] = emotionTab.newTab();
            emotionTabs[i].setIcon(emotionIndicator.get(i));

            // Only the first tab starts selected; the listeners are added afterwards, so this does
            // not move the pager.
            emotionTab.addTab(emotionTabs[i], i == 0);
        }

        emotionTab.addOnTabSelectedListener(this);
        emotionPager.addOnPageChangeListener(this);
    }

    void updateGridViewForIndex(ViewGroup emotionView, int index) {
        final List<View> views = emotionViews.get(index);
        final EmotionGroup emotion = emotionGroups.get(index);

        // Old page views are tagged false, then replaced by one new view per page of the group.
        for (View view : views) {
            view.setTag(false);
        }

        views.clear();
        int pageCount = emotion.getPageCount();
        for (int p = 0; p < pageCount; p++) {
            // A group's own click listener, when set, takes the place of this manager.
            views.add(emotion.getView(emotion, emotionView, inflater, emotion.itemClickListener() == null ? this : emotion.itemClickListener(), p));
        }
    }

}

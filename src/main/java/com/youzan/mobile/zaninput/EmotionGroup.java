package com.youzan.mobile.zaninput;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One tab of the emotion pad: its emotions split into pages of {@code pageEmotionCount} cells
 * (the last cell of each page is the delete key when delete is enabled), each page a grid.
 */
public class EmotionGroup {

    protected List<Emotion> emotions;
    protected int emotionCountPerpage;
    protected boolean deleteEnable;
    private EmotionUpdateListener updateListener;

    public EmotionGroup(Emotion[] emotions, int pageEmotionCount, boolean deleteEnable) {
        this(new ArrayList<>(Arrays.asList(emotions)), pageEmotionCount, deleteEnable);
    }

    public EmotionGroup(List<Emotion> emotions, int pageEmotionCount, boolean deleteEnable) {
        this.emotions = emotions == null ? new ArrayList<Emotion>() : emotions;
        this.emotionCountPerpage = pageEmotionCount;
        this.deleteEnable = deleteEnable;
    }

    /** Emotions on one page (one cell fewer than the page when delete is enabled). */
    protected int itemsPerPage() {
        return Math.max(1, deleteEnable ? emotionCountPerpage - 1 : emotionCountPerpage);
    }

    public int getPageCount() {
        int per = itemsPerPage();
        return Math.max(1, (emotions.size() + per - 1) / per);
    }

    public List<Emotion> getItems(int page) {
        int per = itemsPerPage();
        int from = Math.min(emotions.size(), page * per);
        int to = Math.min(emotions.size(), from + per);
        return new ArrayList<>(emotions.subList(from, to));
    }

    public int columnNums() {
        return 7;
    }

    public int verticalSpacingDP() {
        return 8;
    }

    /** A click listener of this group's own; null sends clicks to the emotion manager. */
    public AdapterView.OnItemClickListener itemClickListener() {
        return null;
    }

    public EmotionPadAdapter generatePadAdapter(int page) {
        return new EmotionPadAdapter(getItems(page), emotionCountPerpage, deleteEnable);
    }

    /** The grid of one page. */
    public View getView(EmotionGroup emotionGroup, ViewGroup parent, LayoutInflater inflater,
                        AdapterView.OnItemClickListener clickListener, int page) {
        GridView grid = new GridView(inflater.getContext());
        grid.setNumColumns(columnNums());
        int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, verticalSpacingDP(),
                inflater.getContext().getResources().getDisplayMetrics());
        grid.setVerticalSpacing(spacing);
        grid.setPadding(spacing, spacing, spacing, spacing);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setGravity(android.view.Gravity.CENTER);
        grid.setSelector(android.R.color.transparent);
        grid.setAdapter(generatePadAdapter(page));
        grid.setOnItemClickListener(clickListener);
        grid.setTag(true);
        return grid;
    }

    /** Replaces the emotions and has the pad rebuild this group's pages. */
    public void updateEmotions(List<Emotion> newEmotions) {
        emotions = newEmotions == null ? new ArrayList<Emotion>() : newEmotions;
        if (updateListener != null) {
            updateListener.onEmotionUpdate(this);
        }
    }

    void setOnEmotionUpdateListener(EmotionUpdateListener listener) {
        this.updateListener = listener;
    }
}

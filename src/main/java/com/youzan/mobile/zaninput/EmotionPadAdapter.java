/*
 * Adapts one page of emotions to a grid. With delete enabled the page always shows
 * pageEmotionCount cells: emotions first, then blank cells, then a delete cell last. Without
 * delete it shows just the emotions.
 */
package com.youzan.mobile.zaninput;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

public class EmotionPadAdapter extends BaseAdapter {

    protected LayoutInflater inflater;
    private List<Emotion> emotions;
    private int pageEmotionCount;

    private boolean deleteEnable;

    public EmotionPadAdapter(List<Emotion> emotions, int pageEmotionCount, boolean deleteEnable) {
        this.pageEmotionCount = pageEmotionCount;
        this.emotions = emotions;
        this.deleteEnable = deleteEnable;
    }

    @Override
    public int getCount() {
        // With 21 cells and 5 emotions, cells 0-4 are emotions, 5-19 are blank and 20 is delete;
        // without delete there are 5 cells.
        return deleteEnable ? pageEmotionCount : emotions.size();
    }

    @Override
    public Object getItem(int position) {
        // The delete cell is checked first; blank cells give null, which the click handler
        // ignores.
        if (deleteEnable && position == getCount() - 1) return Emotion.deleteEmotion;
        else if (position >= emotions.size()) return null;
        else {
            return emotions.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        // The inflater is created lazily from the parent's context and kept in a protected field.
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }

        // Cells are square, sized from the emotion_size dimension.
        if (convertView == null) {
            ImageView newImage = new ImageView(context);
            convertView = newImage;
            int size = context.getResources().getDimensionPixelSize(R.dimen.emotion_size);
            newImage.setLayoutParams(new AbsListView.LayoutParams(size, size));
            // Newly made views start with FIT_XY; emotion cells set it again below, since a
            // recycled view may still have FIT_CENTER from the delete cell.
            newImage.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        ImageView image = (ImageView) convertView;

        if (position >= emotions.size()) {
            if (position == getCount() - 1) {
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setImageResource(R.drawable.zaninput_del);
            } else {
                // Clears any image left on a recycled view.
                image.setImageResource(0);
            }
        } else {
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setImageResource(emotions.get(position).getResId());
        }
        return convertView;
    }

    /**
     * Swaps the list and redraws; the cell count changes only when delete is off.
     */
    public void updateEmotions(List<Emotion> emotions) {
        this.emotions = emotions;
        notifyDataSetChanged();
    }

}

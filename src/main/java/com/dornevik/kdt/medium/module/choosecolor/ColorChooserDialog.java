/*
 * DialogFragment that shows a grid of image resources and lets the user switch which one cell
 * shows its selected image. newInstance stores the two parallel image arrays and the selected
 * index both in fields and in the arguments bundle, so onCreateDialog can rebuild the same list
 * after recreation. A tap on a different cell swaps that cell's image in, restores the old one,
 * reports the new position through Callback and closes the dialog. setCallbackAndShow must be
 * called to show it, and the callback lives only in a field.
 */
package com.dornevik.kdt.medium.module.choosecolor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.dornevik.kdt.medium.R;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

import java.util.ArrayList;
import java.util.List;

public class ColorChooserDialog extends DialogFragment {
    private Activity activity;
    /**
     * Parallel arrays read by grid position: defaultColors holds each cell's normal image,
     * selectedColors the image shown while that cell is chosen; selectedColors must be at least as
     * long as defaultColors.
     */
    private int[] defaultColors;
    private int[] selectedColors;
    /**
     * Image resource ids currently displayed, one per cell; only the selected cell's entry is
     * taken from selectedColors.
     */
    private List<Integer> colors;
    private String title;
    private int selectedIndex;
    private Callback callback;

    /**
     * Fields are set directly for immediate use and copied into the arguments bundle, which the
     * framework keeps when it recreates the fragment.
     */
    public static ColorChooserDialog newInstance(Activity activity, String title, int
            selectedIndex, int[] defaultColors, int[] selectedColors) {
        ColorChooserDialog dialog = new ColorChooserDialog();
        dialog.activity = activity;
        dialog.title = title;
        dialog.selectedIndex = selectedIndex;
        dialog.defaultColors = defaultColors;
        dialog.selectedColors = selectedColors;
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("selectedIndex", selectedIndex);
        args.putIntArray("defaultColors", defaultColors);
        args.putIntArray("selectedColors", selectedColors);
        dialog.setArguments(args);
        dialog.colors = new ArrayList<>();
        // For example defaultColors {a,b,c}, selectedColors {A,B,C} and selectedIndex 1 give
        // colors [a,B,c].
        for (int i = 0; i < dialog.defaultColors.length; i++) {
            dialog.colors.add(dialog.selectedIndex == i ? dialog.selectedColors[i] : dialog
                    .defaultColors[i]);
        }

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The activity comes from newInstance; a dialog recreated without newInstance takes it
        // from getActivity() and rebuilds its state from the arguments.
        if (this.activity == null) {
            this.activity = getActivity();
        }
        if (this.colors == null && getArguments() != null) {
            Bundle args = getArguments();
            title = args.getString("title");
            selectedIndex = args.getInt("selectedIndex");
            defaultColors = args.getIntArray("defaultColors");
            selectedColors = args.getIntArray("selectedColors");
            colors = new ArrayList<>();
            // Same construction as in newInstance; both loops must stay in step or a recreated
            // dialog shows a different list.
            for (int i = 0; i < defaultColors.length; i++) {
                colors.add(selectedIndex == i ? selectedColors[i] : defaultColors[i]);
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        View customView = View.inflate(this.activity, R.layout.color_chooser_layout, null);
        View titleView = View.inflate(this.activity, R.layout.color_chooser_title_layout, null);

        // Not cancelable: the back key and outside taps do not close it, so only dismiss() in the
        // click handler does.
        builder.setCancelable(false)
                .setCustomTitle(titleView)
                .setView(customView);

        AlertDialog dialog = builder.create();

        GridView gridView = (GridView) customView.findViewById(R.id.color_chooser_grid);
        // Resolves to the nested ColorChooseAdapter below, which shadows the package's top-level
        // class of the same name and takes no selected position.
        final ColorChooseAdapter adapter = new ColorChooseAdapter(activity, colors);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AutoTrackHelper.trackListView(parent, view, position);
                // A dialog recreated by the framework has no callback, since it is not saved in
                // the arguments; taps then change nothing and do not dismiss.
                if (null != callback) {
                    // Tapping the already selected cell skips the update and callback but still
                    // closes the dialog.
                    if (position != selectedIndex) {
                        // With colors [a,B,c] and selectedIndex 1, tapping 2 gives [a,b,C] and
                        // calls onColorSelected(2).
                        colors.set(selectedIndex, defaultColors[selectedIndex]);
                        colors.set(position, selectedColors[position]);
                        adapter.notifyDataSetChanged();
                        callback.onColorSelected(position);
                    }
                    dismiss();
                }
            }
        });

        return dialog;
    }

    /**
     * Stores the callback before showing; the cast requires the activity given to newInstance to
     * be an AppCompatActivity.
     */
    public void setCallbackAndShow(Callback callback) {
        this.callback = callback;
        show(((AppCompatActivity) activity).getSupportFragmentManager(), "COLOR_SELECTOR");
    }

    public interface Callback {
        void onColorSelected(int position);
    }

    /**
     * Each value is a drawable resource id passed to setImageResource; the list is the dialog's
     * own colors, so colors.set plus notifyDataSetChanged redraws the grid.
     */
    class ColorChooseAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<Integer> colors;

        public ColorChooseAdapter(Context context, List<Integer> colors) {
            inflater = LayoutInflater.from(context);
            this.colors = colors;
        }

        @Override
        public int getCount() {
            return colors.size();
        }

        @Override
        public Object getItem(int position) {
            return colors.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.color_chooser_grid_item, parent, false);
            }
            ImageView colorImage = (ImageView) convertView.findViewById(R.id.color_chooser_item);
            colorImage.setImageResource(colors.get(position));
            return convertView;
        }
    }
}

/*
 * Builds a grid cell from an inflated layout holding an image and a caption, fills both from XML
 * attributes at construction, and forwards clicks anywhere on the cell to a parameterless
 * listener.
 */
package com.dornevik.kdt.medium.component.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.kdt.R;

/**
 * Grid 列表项布局
 */
public class GridItemView extends LinearLayout {

    private Context context;
    private ImageView imageView;
    private TextView textView;

    private OnItemClickListener itemClickListener;

    public GridItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Inflated with attachToRoot false so the attributes can be read and applied before the
        // child is added at the end of the constructor.
        View view = LayoutInflater.from(context).inflate(R.layout.component_grid_item_view,
                this, false);

        imageView = (ImageView) view.findViewById(R.id.grid_item_image);
        textView = (TextView) view.findViewById(R.id.grid_item_text);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GridItemView);

        String title = typedArray.getString(1);
        textView.setText(title);

        int imageRes = typedArray.getResourceId(0, 0);
        // Zero means the attribute was absent, so the image from the layout is kept.
        if (imageRes != 0) {
            imageView.setImageResource(imageRes);
        }

        typedArray.recycle();

        addView(view);
    }

    public interface OnItemClickListener {
        void onItemClick();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
        // The click handler reads the field at click time, so setting the listener to null later
        // silences clicks without removing the handler.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick();
                }
            }
        });
    }
}

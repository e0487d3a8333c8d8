/*
 * A vertical panel that shows HunterItem entries in a grid above an optional cancel row, and
 * passes taps on to two listener interfaces. Each constructor reaches initView. It reads the
 * column count and cancel visibility from XML attributes, inflates the layout into this view and
 * binds the grid to a new HunterAdapter. The click handlers read the listener fields only when a
 * tap happens, so listeners may be set later, and a null listener makes the tap do nothing.
 */
package com.dornevik.kdt.business.share.hunterview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.kdt.business.share.R;
import com.youzan.mobile.share.hunterview.HunterAdapter;
import com.youzan.mobile.share.hunterview.HunterItem;

import java.util.List;

/**
 * 包含一个GridView和一个取消Button的view
 *
 */
public class HunterView extends LinearLayout {

    /**
     * Column count for the grid; 4 unless the hvColumnNum attribute or setColumnNum changes it.
     */
    private int columnNum = 4;

    private GridView gridView;

    private TextView cancelButton;

    private View divider;

    private HunterAdapter adapter;

    private OnItemClickedListener itemClickListener;

    private OnCancelClickedListener cancelListener;

    public interface OnCancelClickedListener {
        void onCancelClick();
    }

    public interface OnItemClickedListener {
        void onItemClick(HunterItem item, int position);
    }

    public HunterView(Context context) {
        super(context);
        init();
    }

    public HunterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public HunterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void init() {
        // With null attributes the styled-attribute lookup still succeeds, so a view created in
        // code gets the defaults: 4 columns and a visible cancel button.
        initView(null);
    }

    private void initView(AttributeSet attrs) {
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.HunterView, 0, 0);
        columnNum = arr.getInteger(R.styleable.HunterView_hvColumnNum, 4);
        boolean hasCancel = arr.getBoolean(R.styleable.HunterView_hvBtnCancelVisible, true);
        arr.recycle();

        inflate(getContext(), R.layout.view_hunter, this);
        this.setOrientation(VERTICAL);
        gridView = (GridView) findViewById(R.id.grid_view);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        divider = findViewById(R.id.divider);
        gridView.setNumColumns(columnNum);

        adapter = new HunterAdapter(getContext());
        gridView.setAdapter(adapter);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancelClick();
                }
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                // The item is taken from the grid's own adapter at the tapped position and cast,
                // so that adapter must hold only HunterItem objects.
                HunterItem item = (HunterItem) parent.getAdapter().getItem(pos);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item, pos);
                }

            }
        });
        // This runs last because it touches cancelButton and divider, which exist only after
        // inflation and findViewById.
        setBtnCancelVisible(hasCancel);
    }

    public void setOnCancelClickedListener(OnCancelClickedListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setOnItemClickedListener(OnItemClickedListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setColumnNum(int newColumnNum) {
        this.columnNum = newColumnNum;
        if (gridView != null) {
            gridView.setNumColumns(columnNum);
        }
    }

    public void setHunterItemList(List<HunterItem> list) {
        // A null list is ignored and the current items stay; otherwise the adapter's content is
        // cleared and replaced, not merged.
        if (list != null) {
            adapter.clear();
            adapter.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    public void setBtnCancelVisible(boolean visible) {
        // The divider is hidden together with the button, and GONE also frees their space in the
        // layout.
        cancelButton.setVisibility(visible ? VISIBLE : GONE);
        divider.setVisibility(visible ? VISIBLE : GONE);
    }


}

/*
 * Vertical layout that inflates a grid of HunterItem entries above an optional cancel button and
 * divider. Column count and cancel visibility come from the hvColumnNum and hvBtnCancelVisible XML
 * attributes, defaulting to 4 and true. Item and cancel clicks are first sent to the analytics
 * tracking helper, then forwarded to listeners, which may be unset. Callers fill the grid through
 * setHunterItemList and can change columns at any time.
 */
package com.youzan.mobile.share.hunterview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.share.R;

import java.util.List;

public class HunterView extends LinearLayout {

    private GridView gridView;
    private TextView cancelButton;
    private View divider;
    private onItemClickedListener itemClickListener;
    private onCancelClickedListener cancelListener;
    private HunterAdapter adapter;
    /**
     * Default 4, then replaced in initAttributes by the hvColumnNum attribute, which also falls
     * back to 4.
     */
    private int columnNum = 4;

    /**
     * Code-only constructor: passes null attributes, so both styled values take their defaults.
     */
    public HunterView(Context context) {
        super(context);
        init();
    }


    /**
     * Button and divider change together; the views exist only after initAttributes has run.
     */
    public void setBtnCancelVisible(boolean isVisible) {
        cancelButton.setVisibility(isVisible ? VISIBLE : GONE);
        divider.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * The value is stored even before the grid exists; the null check skips applying it in that
     * case.
     */
    public void setColumnNum(int columnNum) {
        this.columnNum = columnNum;
        if(gridView != null){
            gridView.setNumColumns(this.columnNum);
        }
    }

    /**
     * A null list leaves the grid as it is; a non-null one, even empty, goes through clear, then
     * addAll, then a redraw.
     */
    public void setHunterItemList(List<HunterItem> hunterList){
        if(hunterList != null){
            adapter.clear();
            adapter.addAll(hunterList);
            adapter.notifyDataSetChanged();
        }
    }
    public void setOnCancelClickedListener(onCancelClickedListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setOnItemClickedListener(onItemClickedListener listener) {
        this.itemClickListener = listener;
    }

    private void init() {
        initAttributes(null);
    }

    /**
     * Attributes are read and the TypedArray recycled before inflating; the views are looked up
     * only after inflation into this layout, so this order is required.
     */
    private void initAttributes(AttributeSet attrs) {
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.HunterView, 0, 0);
        columnNum = typedArray.getInteger(R.styleable.HunterView_hvColumnNum, 4);
        boolean isBtnCancelVisible = typedArray.getBoolean(R.styleable.HunterView_hvBtnCancelVisible, true);
        typedArray.recycle();
        LinearLayout.inflate(getContext(), R.layout.view_hunter, this);
        setOrientation(VERTICAL);

        gridView = (GridView) findViewById(R.id.grid_view);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        divider = findViewById(R.id.divider);

        gridView.setNumColumns(columnNum);
        adapter = new HunterAdapter(getContext());
        gridView.setAdapter(adapter);
        // Tracks the click first, then calls the cancel listener only if one was set.
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                if(cancelListener != null){
                    cancelListener.onCancel();
                }
            }
        });

        // The item is fetched from the grid's own adapter at the clicked position, cast to
        // HunterItem and passed on with that position.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AutoTrackHelper.trackListView(parent,view,position);
                HunterItem item = (HunterItem) parent.getAdapter().getItem(position);
                if(itemClickListener != null){
                    itemClickListener.onItemClicked(item,position);
                }

            }
        });

        // Applied last, since it needs the cancel button and divider found above.
        setBtnCancelVisible(isBtnCancelVisible);
    }

    /**
     * Inflation constructors read column count and cancel visibility from the XML attributes.
     */
    public HunterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public HunterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    /**
     * Receives the clicked item and its grid position.
     */
    public interface onItemClickedListener {
        void onItemClicked(HunterItem item, int position);
    }

    public interface onCancelClickedListener {
        void onCancel();
    }
}

/*
 * Settings row with a title and a SwitchButton, inflated from yzwidget_item_switch_view when the
 * view is built from XML. The switchTitle and switchChecked attributes give its starting title and
 * state, and checked defaults to false. The remaining methods read, set or listen to the switch
 * and change the title.
 */
package com.dornevik.kdt.business.marketing.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.kdt.business.marketing.R;
import com.youzan.wantui.widget.SwitchButton;

public class YzItemSwitchView extends RelativeLayout {

    private Context context;
    private ViewGroup container;
    private TextView titleView;
    private SwitchButton switchButton;

    public YzItemSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(this.context);
        // Inflated without attaching, so the container is added as a child only at the end of the
        // constructor, after its title and switch are set up.
        container = (ViewGroup) inflater.inflate(R.layout.yzwidget_item_switch_view, this, false);
        titleView = (TextView) container.findViewById(R.id.component_item_switch_view_title);
        switchButton = (SwitchButton) container.findViewById(R.id.component_item_switch_view_switch);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable
                .YzItemSwitchView);
        boolean bIsCheck = typedArray.getBoolean(R.styleable.YzItemSwitchView_switchChecked, false);
        String strTitle = typedArray.getString(R.styleable.YzItemSwitchView_switchTitle);
        titleView.setText(strTitle);
        switchButton.setChecked(bIsCheck);
        // recycle hands the TypedArray back for reuse; both attribute values have already been
        // read by this point.
        typedArray.recycle();
        addView(container);
    }

    /**
     * Only calls super; the layout and its fields are set up solely by the two-argument
     * constructor.
     */
    public YzItemSwitchView(Context context) {
        super(context);
    }

    public boolean isSwitchChecked() {
        return switchButton.isChecked();
    }

    public SwitchButton getItemSwitch() {
        return switchButton;
    }

    @Override
    public void setEnabled(boolean enable) {
        // Enables or disables each direct child of the inflated container instead of calling
        // super.setEnabled.
        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).setEnabled(enable);
        }
        if (!enable) {
            // Disabling also dims the switch to 30% opacity.
            switchButton.setAlpha(0.3f);
        }
    }

    public void setSwitchChecked(boolean isOn) {
        switchButton.setChecked(isOn);
    }

    public void setSwitchCheckedChangeListener(SwitchButton.OnCheckedChangeListener listener) {
        switchButton.setOnCheckedChangeListener(listener);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(int id) {
        titleView.setText(id);
    }

}

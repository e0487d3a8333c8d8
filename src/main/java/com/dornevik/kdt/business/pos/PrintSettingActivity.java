package com.dornevik.kdt.business.pos;

import android.os.Bundle;
import android.view.ViewGroup;

import com.dornevik.kdt.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;
import com.dornevik.kdt.medium.utils.PrefUtils;
import com.youzan.mobile.zui.ItemSwitchView;

/**
 * The POS's print settings, which the settings screen opens by name on a POS: whether a new order's
 * push prints the order on the built-in printer (the switch that the order push processors read).
 */
public class PrintSettingActivity extends BackableActivity {
    static final String ORDER_PUSH_SWITCH = "possunmi_value_input_order_push_switch";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.pos_print_setting_title);
        getLayoutInflater().inflate(R.layout.pos_print_setting_switch,
                (ViewGroup) findViewById(R.id.common_fragment_container), true);
        ItemSwitchView orderPushSwitch = findViewById(R.id.pos_print_order_push_switch);
        orderPushSwitch.setTitle(R.string.pos_print_order_push);
        orderPushSwitch.setSwitchChecked(PrefUtils.getApp().getBoolean(ORDER_PUSH_SWITCH, false));
        orderPushSwitch.setSwitchCheckedChangeListener((button, checked) -> PrefUtils.getApp().putValue(ORDER_PUSH_SWITCH, checked));
    }
}

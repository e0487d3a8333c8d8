/*
 * Base for the settings screen with an auto-cancel switch, a minutes field with a tip, and a save
 * button. onCreateView inflates the layout and binds the views, then calls refreshViews before any
 * input listener exists. It then wires typing, the keyboard's done key and touches to the subclass
 * hooks, and calls initSubclassData last. The switch reports to this object, so concrete
 * subclasses must supply onCheckedChanged. Minute edits reach subclasses only through
 * onMinutesChanged, and saving only through onSaveClicked.
 */
package com.dornevik.kdt.business.trade.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.kdt.business.trade.R;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zui.ItemSwitchView;

/**
 * 交易发货提醒设置的详情 页面基类
 */
public abstract class TradesLogisticDetailSettingBaseFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    protected TextView minutesTextView;
    protected EditText minutesInput;
    protected TextView minuteTipsView;
    protected ItemSwitchView autoCancelSwitch;
    protected View urgePayNotificationView;
    protected Button saveButton;
    protected LinearLayout switchLayout;

    private InputMethodManager inputMethodManager;
    protected boolean edited = false;

    private void bindViews(View view) {
        autoCancelSwitch = (ItemSwitchView) view.findViewById(R.id.setting_not_paid_trades_cancle_auto);
        minutesTextView = (TextView) view.findViewById(R.id.minutes_text);
        minutesInput = (EditText) view.findViewById(R.id.minutes_input);
        minuteTipsView = (TextView) view.findViewById(R.id.setting_minute_tips);
        urgePayNotificationView = view.findViewById(R.id.setting_urge_pay_notification);
        saveButton = (Button) view.findViewById(R.id.common_save);
        switchLayout = (LinearLayout) view.findViewById(R.id.switch_layout);
        // Switch changes go to the subclass's onCheckedChanged, since this class declares the
        // interface without implementing it.
        autoCancelSwitch.setSwitchCheckedChangeListener(this);
        // Needs the host activity, so bindViews can run only once the fragment is attached, as it
        // is during onCreateView.
        inputMethodManager = (InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    protected void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(minutesInput.getWindowToken(), 0);
    }

    protected void moveCursorToEnd() {
        //set EditText select index to the number end
        Editable etText = minutesInput.getText();
        // Guards against the field having no text buffer before placing the cursor after the last
        // character.
        if (etText != null) {
            Selection.setSelection(etText, etText.length());
        }
    }

    protected void showKeyboard() {
        // SHOW_FORCED opens the keyboard even when the system would not show it implicitly for
        // this touch.
        inputMethodManager.showSoftInput(minutesInput, InputMethodManager.SHOW_FORCED);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trades_logostic_base_settings, container, false);
        bindViews(view);
        // Runs before the text watcher is added, so values that refreshViews writes into
        // minutesInput don't call onMinutesChanged.
        refreshViews();
        minutesInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The tip is shown for any non-empty value other than "0", but never hidden again
                // here.
                if(!"".equals(s.toString()) && !"0".equals(s.toString())) {
                    minuteTipsView.setVisibility(View.VISIBLE);
                }
                // Every change is forwarded, including empty text and "0", so subclasses must
                // handle those values themselves.
                onMinutesChanged(s + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //使展示数字编辑模式的软键盘能有完成按钮
        minutesInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        //设置软键盘完成键(调出数字键盘时)的点击监听
        minutesInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // setText fires the text watcher, so onMinutesChanged can run twice for one done
                // press: once from the watcher and once below.
                minutesInput.setText(v.getText());
                minutesInput.setCursorVisible(false);
                minuteTipsView.setVisibility(View.VISIBLE);
                hideKeyboard();
                onMinutesChanged(v.getText().toString());
                return true;
            }
        });

        minutesInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //设置文字输入框能呼出软键盘
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showKeyboard();
                    minutesInput.setCursorVisible(true);
                    moveCursorToEnd();
                }
                // Returning false lets the EditText keep handling the touch normally, such as
                // focus and cursor placement.
                return false;
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @AutoTrackInstrumented
            @Override
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                onSaveClicked();
            }
        });
        // Called after all listeners are attached, so subclass setup here can rely on them.
        initSubclassData();
        return view;
    }

    /**
     * 初始化子类需要独有的数据
     */
    protected abstract void initSubclassData();

    /**
     * 刷新界面
     */
    protected abstract void refreshViews();

    protected abstract void onMinutesChanged(String stringChanged);

    protected abstract void onSaveClicked();
}

/*
 * Hosts a single value-editing fragment chosen from intent extras and passes it the starting
 * value, title, tip, input type, hint and key. The extra naming a fragment class selects a user,
 * team or default editor, and only the user editor receives the extra string map. A back press,
 * from the hardware key or the toolbar home arrow, first asks the fragment to finish its work. If
 * the value changed, the user must confirm before leaving.
 */
package com.dornevik.kdt.medium.component.item;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dornevik.kdt.business.team.ui.TeamValueEditFragment;
import com.dornevik.kdt.business.user.ui.UserValueEditFragment;
import com.dornevik.kdt.medium.base.activity.BaseToolbarActivity;
import com.dornevik.kdt.medium.entity.SerializableStrMap;
import com.dornevik.kdt.medium.utils.DialogUtil;

/**
 * 编辑界面
 */
public class ItemValueEditActivity extends BaseToolbarActivity{

    private ValueEditFragment fragment;
    private String defaultValue;
    private String valueKey;
    private String valueTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.dornevik.kdt.medium.R.layout.common_activity);

        Intent extraIntent = getIntent();
        // Absent extras leave defaultValue and valueTip null, while the hint and title below fall
        // back to empty strings.
        if (extraIntent.hasExtra("default_value")){
            defaultValue = extraIntent.getStringExtra("default_value");
        }
        if (extraIntent.hasExtra("value_tip")){
            valueTip = extraIntent.getStringExtra("value_tip");
        }

        String valueHint = "";
        if(extraIntent.hasExtra("hint_text")) {
            valueHint = extraIntent.getStringExtra("hint_text");
        }

        String valueTitle = "";
        if(extraIntent.hasExtra("value_title")) {
            valueTitle = extraIntent.getStringExtra("value_title");
            // The toolbar title changes only when the title extra is present.
            setToolbarTitle(valueTitle);
        }

        valueKey = extraIntent.getStringExtra("value_key");
        int inputType = extraIntent.getIntExtra("value_type",0);
        String className = extraIntent.getStringExtra("extra_type");
        SerializableStrMap serializableStrMap = (SerializableStrMap) extraIntent.getSerializableExtra("extra_map");
        showEditFragment(valueTitle, inputType, valueHint, className, serializableStrMap);
    }

    private void showEditFragment(String title, int inputType, String valueHint, String className, SerializableStrMap serializableStrMap) {
        // Class.toString() yields "class " followed by the full class name, so the extra must be
        // stored in that same form to match. Any other value, including null, falls through to the
        // default editor.
        if (UserValueEditFragment.class.toString().equals(className)){
            // This branch needs the extra map to be present, because its contents are passed
            // straight to the fragment.
            fragment = UserValueEditFragment.newInstance(defaultValue,title,valueTip,inputType,valueHint,valueKey, serializableStrMap.getMap());
        }else if(TeamValueEditFragment.class.toString().equals(className)){
            fragment = TeamValueEditFragment.newInstance(defaultValue,title,valueTip,inputType,valueHint,valueKey);
        }else {
            fragment = DefaultValueEditFragment.newInstance(defaultValue,title,valueTip,inputType,valueHint,valueKey);
        }
        // replace puts the chosen editor into the shared container and removes any fragment
        // already there.
        getSupportFragmentManager().beginTransaction().replace(com.dornevik.kdt.medium.R.id.common_fragment_container,fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // onExit runs first so the fragment can settle its state before isValueChanged is checked.
        fragment.onExit();
        if(fragment.isValueChanged()) {
            // Confirming finishes the activity; dismissing the dialog keeps the user on the
            // screen.
            DialogUtil.showResourceConfirmDialog(this, com.dornevik.kdt.R.string.confirm_edit_value, com.dornevik.kdt.R.string.confirm, new DialogUtil.ActionCallback() {
                @Override
                public void invoke() {
                    finish();
                }
            }, false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret ;
        switch (item.getItemId()){
            case android.R.id.home:
                // Routing the home arrow through onBackPressed gives it the same prompt for
                // unsaved changes.
                onBackPressed();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    protected void onDestroy() {
        // onExit is also called here on destruction, even when a back press has already called it.
        fragment.onExit();
        super.onDestroy();
    }
}

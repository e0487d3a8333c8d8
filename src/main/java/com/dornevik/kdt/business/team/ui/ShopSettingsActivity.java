/*
 * Shows the shop's display name and lets the user edit it. Tapping the name row starts
 * TeamNameEditActivity for a result and passes the current name. A successful edit writes the
 * returned value into the name view and marks this activity's own result as RESULT_OK. The name
 * view is the only shared state: it is read when the editor is launched and written when the
 * result arrives.
 */
package com.dornevik.kdt.business.team.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dornevik.kdt.business.team.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;
import com.dornevik.kdt.medium.module.itemeditor.ItemEditorActivity;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

/**
 * The shop's own settings, opened from shop management for a result: renaming the shop goes
 * through TeamNameEditActivity, and a change is reported back with RESULT_OK so that shop
 * management reloads the shop info.
 */
public class ShopSettingsActivity extends BackableActivity {

    /**
     * onActivityResult matches this request code to tell the name editor's reply apart from any
     * other result.
     */
    private static final int REQUEST_EDIT_NAME = 1;

    private TextView nameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_settings);
        setTitle(R.string.shop_settings_title);
        nameView = (TextView) findViewById(R.id.shop_settings_name);
        // The first text comes from ShopManager, and later edits update only this view.
        nameView.setText(ShopManager.getDisplayTeamName());
        findViewById(R.id.shop_settings_name_item).setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                Intent intent = new Intent(ShopSettingsActivity.this, TeamNameEditActivity.class);
                intent.putExtra(ItemEditorActivity.EXTRA_TITLE, getString(R.string.team_name));
                // This passes what the view shows now, so a second edit starts from the result of
                // the first.
                intent.putExtra(ItemEditorActivity.EXTRA_VALUE, nameView.getText().toString());
                intent.putExtra(ItemEditorActivity.EXTRA_VALUE_TYPE, 0);
                startActivityForResult(intent, REQUEST_EDIT_NAME);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three conditions must hold, so an editor that is cancelled or that returns no Intent
        // leaves both the name and this activity's result as they were.
        if (REQUEST_EDIT_NAME == requestCode && RESULT_OK == resultCode && data != null) {
            nameView.setText(data.getStringExtra(ItemEditorActivity.EXTRA_VALUE));
            // The caller gets RESULT_OK only when at least one edit came back.
            setResult(RESULT_OK);
        }
    }
}

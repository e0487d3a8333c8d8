package com.dornevik.kdt.business.marketing.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dornevik.kdt.business.marketing.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

/**
 * Adds a full-reduction promotion (extra is_add_promotion) or edits the one in activity_id;
 * isOutOfDate opens a finished one read-only and page_position names the list it came from.
 */
public class PromotionAddOrEditActivity extends BackableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);
        boolean isAdd = getIntent().getBooleanExtra("is_add_promotion", false);
        setTitle(isAdd ? R.string.app_marketing_title_add_word : R.string.app_marketing_title_edit_word);

        boolean outOfDate = getIntent().getBooleanExtra("isOutOfDate", false);
        long activityId = getIntent().getLongExtra("activity_id", 0L);
        int listPosition = getIntent().getIntExtra("page_position", 0);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container,
                        PromotionAddOrEditFragment.newInstance(outOfDate, isAdd ? 0L : activityId, listPosition))
                .commit();
    }

    /** The condition screen (request code 1) answers here; its result goes to the form. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.common_fragment_container);
            if (fragment instanceof PromotionAddOrEditFragment) {
                ((PromotionAddOrEditFragment) fragment).applyConditionResult(data);
            }
        }
    }
}

/*
 * Screen that shows a template preview: it hosts a PreviewTemplateFragment in the common container
 * and passes the intent extras, read under the two key constants, through as the fragment's
 * arguments.
 */
package com.dornevik.kdt.business.team.ui;

import android.os.Bundle;

import com.dornevik.kdt.business.team.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

public class PreviewTemplateActivity extends BackableActivity {

    public static final String PREVIEW_TEMPLATE_IMGURL_KEY = "PREVIEW_TEMPLATE_IMGURL_KEY";
    public static final String PREVIEW_TEMPLATE_TYPEID_KEY = "PREVIEW_TEMPLATE_TYPEID_KEY";

    private PreviewTemplateFragment previewFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.preview_template_title);
        // With no intent the arguments are null, and the fragment then keeps its image URL and
        // type id unset.
        Bundle args = getIntent() == null ? null : getIntent().getExtras();
        previewFragment = PreviewTemplateFragment.dispatchLoad();
        previewFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, previewFragment).commit();
    }
}

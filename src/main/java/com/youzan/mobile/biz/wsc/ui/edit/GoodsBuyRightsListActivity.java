/*
 * Host activity for choosing buy rights by member level or by tag. Callers open it through
 * startActivityForResult with request code 27, passing a mode, parallel key and text lists, and an
 * optional title. onCreate sets the title and attaches a GoodsBuyRightsListFragment built from the
 * intent. After recreation it reuses the fragment already in the container instead. goBack asks
 * that fragment whether anything changed, and warns before leaving if so.
 */
package com.youzan.mobile.biz.wsc.ui.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.common.util.OnDialogBtnClickListener;
import com.youzan.mobile.biz.common.util.OnlineGoodsUtils;
import com.youzan.mobile.biz.wsc.ui.base.BackableActivity;

import java.util.ArrayList;
import java.util.List;

public class GoodsBuyRightsListActivity extends BackableActivity {
    public static final int REQ_CODE = 27;
    public static final String MODE_KEY = "MODE_KEY";
    public static final String ENTITY_KEY = "ENTITY_KEY";
    public static final String ENTITY_TEXT = "ENTITY_TEXT";
    public static final String MODE_LEVEL = "MODE_LEVEL";
    public static final String MODE_TAG = "MODE_TAG";
    public static final String RIGHTS_TITLE = "RIGHTS_TITLE";

    /**
     * Assigned in onCreate, either restored or newly created; goBack dereferences it without a
     * null check.
     */
    GoodsBuyRightsListFragment fragment;


    /**
     * Passes an empty title, so applyTitle falls back to the title chosen by mode.
     */
    public static void startActivityForResult(Activity activity,
                                              String mode,
                                              List<String> entityKeys,
                                              List<String> entityTexts) {
        GoodsBuyRightsListActivity.startActivityForResult(activity, mode, entityKeys, entityTexts, "");
    }

    public static void startActivityForResult(Activity activity,
                                              String mode,
                                              List<String> entityKeys,
                                              List<String> entityTexts, String mRightsTitle) {
        Intent intent = new Intent(activity, GoodsBuyRightsListActivity.class);
        intent.putExtra(MODE_KEY, mode);
        // The lists are cast to ArrayList, so callers must pass ArrayList instances.
        intent.putStringArrayListExtra(ENTITY_KEY, (ArrayList) entityKeys);
        intent.putStringArrayListExtra(ENTITY_TEXT, (ArrayList) entityTexts);
        intent.putExtra(RIGHTS_TITLE, mRightsTitle);
        activity.startActivityForResult(intent, REQ_CODE);
    }


    @Override
    protected void goBack() {
        if (fragment.isChanged()) {
            OnlineGoodsUtils.INSTANCE.showCommonOptDialog(
                    GoodsBuyRightsListActivity.this, getString(R.string.item_sdk_goods_buy_rights_warning_dialog), new OnDialogBtnClickListener() {
                        @Override
                        public boolean onConfirmClick() {
                            // Calls the superclass back handling directly, because calling
                            // goBack would show this dialog again.
                            GoodsBuyRightsListActivity.super.goBack();
                            return false;
                        }

                        @Override
                        public boolean onCancelClick() {
                            return false;
                        }
                    });


        } else {
            super.goBack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_sdk_common_activity);
        Intent intent = getIntent();
        String mode = intent.getStringExtra(MODE_KEY);
        applyTitle(intent, mode);

        // After recreation the fragment manager has already restored the fragment into the
        // container. Looking it up avoids stacking a second copy, and a new one is only built when
        // the lookup fails.
        if (savedInstanceState != null) {
            fragment = (GoodsBuyRightsListFragment) getSupportFragmentManager().findFragmentById(R.id.common_fragment_container);
        }
        if (fragment == null) {
            fragment = GoodsBuyRightsListFragment.newInstance(mode,
                    intent.getStringArrayListExtra(ENTITY_KEY),
                    intent.getStringArrayListExtra(ENTITY_TEXT));


            getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, fragment).commit();
        }
    }

    /**
     * A non-empty custom title wins and is prefixed with "选择"; for example, "X" becomes "选择X".
     * Otherwise the mode picks a string resource. The mode must be non-null here, since equals is
     * called on it, and any other mode leaves the title unchanged.
     */
    private void applyTitle(Intent intent, String mode) {
        String rightsTitle = intent.getStringExtra(RIGHTS_TITLE);
        if (!TextUtils.isEmpty(rightsTitle)) {
            setTitle("选择" + rightsTitle);
        } else if (mode.equals(MODE_LEVEL)) {
            setTitle(R.string.item_sdk_goods_buy_rights_level_title);
        } else if (mode.equals(MODE_TAG)) {
            setTitle(R.string.item_sdk_goods_buy_rights_tag_title);
        }
    }
}

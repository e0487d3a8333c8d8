/*
 * Hosts the add-or-edit screen for one marketing configuration item. It reads the item and its
 * context from the launching Intent, picks a screen title from the source feature and list, and
 * places an AddOrEditConfigItemFragment that does the editing. The fragment, not this activity,
 * sets the result the caller receives through the codes declared here.
 */
package com.dornevik.kdt.business.marketing.ui;

import android.content.Intent;
import android.os.Bundle;

import com.dornevik.kdt.business.marketing.R;
import com.dornevik.kdt.business.marketing.model.AppMarketingTradingSettingItem;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

public class AddOrEditConfigItemActivity extends BackableActivity {
    /**
     * Request code callers start this screen with; AppMarketingBaseActivity handles results only
     * for this code.
     */
    public final static int REQUEST_CODE_CONFIG_EDIT_ADD_DELETE = 1;
    public final static String CURRENT_CONFIG_LIST = "current_config_list";  // 当前配置项列表
    public final static String CONFIG_DETAIL_POSITION = "config_detail_position";  // 配置项位置
    public final static String CONFIG_DETAIL_CONTENT = "config_detail_content";  // 配置项内容
    public final static String CONFIG_DETAIL_CONTENT_NICK_NAME = "config_detail_content_nick_name";  // 配置项昵称内容
    public final static String CONFIG_DETAIL_ID = "config_detail_id";  // 配置项ID
    public final static String ACTION_BAR_TITLE = "action_bar_title";  // 当前功能名
    public final static String IS_SHOW_DELETE = "is_show_delete";   //是否显示删除按钮
    /**
     * Carries an int status, 0 invalid and 1 valid, handed to the fragment as its starting radio
     * choice.
     */
    public final static String IS_SHOW_VALID = "is_active";   //是否有效

    /**
     * Result codes the fragment sets: 2 after a save, 3 after a confirmed delete.
     */
    public final static int RESULT_CODE_CONFIG_EDIT_ADD = 2;
    public final static int RESULT_CODE_CONFIG_DELETE = 3;

    private int currentConfigList;    //该配置项在哪种功能列表下
    private int configPosition;       //该配置项在列表中的位置
    private int configId;             //ID
    private String configContent;     //内容
    private String configNickName;     //昵称
    private String actionBarTitle;   //来源功能
    private String title = "";

    private AddOrEditConfigItemFragment fragment;

    private boolean showDelete = false;
    private boolean showNickName = false;
    private int isActive = 0;

    @Override
    public void onBackPressed() {
        fragment.hideInput();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        Intent intent = getIntent();
        AppMarketingTradingSettingItem item = new AppMarketingTradingSettingItem();
        if (null != intent) {
            // List index 0 or 1 selects between the two sides of the feature; missing extras fall
            // back to 0.
            currentConfigList = intent.getIntExtra(CURRENT_CONFIG_LIST, 0);
            configPosition = intent.getIntExtra(CONFIG_DETAIL_POSITION, 0);
            configId = intent.getIntExtra(CONFIG_DETAIL_ID, 0);
            configContent = intent.getStringExtra(CONFIG_DETAIL_CONTENT);
            configNickName = intent.getStringExtra(CONFIG_DETAIL_CONTENT_NICK_NAME);
            actionBarTitle = intent.getStringExtra(ACTION_BAR_TITLE);
            // Delete is shown unless the caller passes false explicitly.
            showDelete = intent.getBooleanExtra(IS_SHOW_DELETE, true);
            isActive = intent.getIntExtra(IS_SHOW_VALID, 0);
            item.setItemId(configId);
            item.setText(configContent);
            item.setNickName(configNickName);
            // The feature is told apart by comparing the passed title with string resources, so
            // callers must pass the exact localized text.
            if (actionBarTitle.equals(getString(R.string.app_marketing_gift))) {
                if (currentConfigList == 0) {
                    title = getString(R.string.app_marketing_add_or_edit_gift_giver);
                } else if (currentConfigList == 1) {
                    title = getString(R.string.app_marketing_add_or_edit_gift_receiver);
                }
            } else if (actionBarTitle.equals(getString(R.string.app_marketing_pay))
                    || actionBarTitle.equals(getString(R.string.app_marketing_refinance))) {
                // Pay and refinance titles depend on the id instead: for example id 0 gives the
                // add-word title and id 12 the edit-word title.
                if (configId > 0) {
                    title = getString(R.string.app_marketing_title_edit_word);
                } else {
                    title = getString(R.string.app_marketing_title_add_word);
                }
            } else if (actionBarTitle.equals(getString(R.string.app_marketing_wish_list))) {
                if (currentConfigList == 0) {
                    title = getString(R.string.app_marketing_add_or_edit_wish_list_wisher);
                } else if (currentConfigList == 1) {
                    title = getString(R.string.app_marketing_add_or_edit_wish_list_payer);
                    // Only the wish-list payer list edits a nickname as well.
                    showNickName = true;
                }
            }
        }
        // Stays empty when the source title or list index matches none of the branches.
        setTitle(title);
        // The values are handed over directly, so the fragment only has them while this instance
        // lives; committed at once, it replaces one the system restored before that one builds its
        // view without them.
        fragment = AddOrEditConfigItemFragment.newInstance(item, currentConfigList, configPosition, actionBarTitle, showDelete,showNickName,isActive);
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, fragment).commitNow();
    }
}

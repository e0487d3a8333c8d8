/*
 * Base activity for marketing screens that launch AddOrEditConfigItemActivity and pass its save or
 * delete results to an AppMarketingBaseFragment. setFragment must be called before a result comes
 * back, since onActivityResult calls the fragment without a null check. The keys below name the
 * extras the editing fragment puts in its result Intent.
 */
package com.dornevik.kdt.business.marketing.ui;

import android.annotation.SuppressLint;
import android.content.Intent;

import com.dornevik.kdt.medium.base.activity.BackableActivity;

/**
 * 接收编辑或添加新配置项result后，交给fragment刷新列表
 */
@SuppressLint("Registered")
public class AppMarketingBaseActivity extends BackableActivity {

    public final static String CONFIG_CONTENT_ID = "config_content_id";  // 配置项ID
    public final static String CONFIG_CONTENT = "config_content";  // 配置项内容
    public final static String CONFIG_CONTENT_NICK_NAME = "config_content_nick_name";  // 配置项内容（昵称）
    public final static String CONFIG_CONTENT_DETAIL_POSITION = "config_content_detail_position";  // 配置项内容位置
    public final static String CONFIG_CONTENT_LIST_ID = "config_content_list_id";  // 配置项所在那个列表
    public final static String CONFIG_CONTENT_IS_ALIVE = "config_content_is_alive";

    public AppMarketingBaseFragment fragment;

    public AppMarketingBaseFragment getFragment() {
        return fragment;
    }

    public void setFragment(AppMarketingBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 1 is handled; result 2 goes to handleEditResult, 3 goes to
        // handleRemoveResult, and any other code, such as a cancel from the back button, is
        // ignored.
        if (AddOrEditConfigItemActivity.REQUEST_CODE_CONFIG_EDIT_ADD_DELETE == requestCode) {
            if (AddOrEditConfigItemActivity.RESULT_CODE_CONFIG_EDIT_ADD == resultCode) {
                fragment.handleEditResult(intent);
            } else if (AddOrEditConfigItemActivity.RESULT_CODE_CONFIG_DELETE == resultCode) {
                fragment.handleRemoveResult(intent);
            }
        }
    }

    /**
     * Exposes the inherited getToolbarTitle under this name.
     */
    public String getToolBarTitle(){
        return getToolbarTitle();
    }
}

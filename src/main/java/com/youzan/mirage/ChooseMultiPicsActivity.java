/*
 * Grid screen for picking up to a maximum number of pictures; it hosts a PicGridFragment and a
 * done button that shows the running count. The selected URIs and the maximum come from the
 * launching intent, with the maximum defaulting to 9, or from saved state after recreation. When
 * the pager activity returns with request code 3 and result code 4, its selection replaces the
 * local one and is pushed into the grid fragment. Any result code 2 is forwarded unchanged to this
 * activity's own caller, and the screen finishes.
 */
package com.youzan.mirage;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 多图选择页面
 */
public class ChooseMultiPicsActivity extends ToolbarActivity {

    /**
     * Keys match those of ChooseMultiPicPagerActivity, so the pager's result intent can be read
     * with the same key.
     */
    private static final String EXTRA_SELECTED_PIC_URIS = "selected_pic_uris";
    private static final String EXTRA_MAX_PIC_NUM = "max_pic_num";

    private static final String STATE_SELECTED_PIC_URIS = "state_selected_pic_uris";
    private static final String STATE_MAX_PIC_NUM = "state_max_pic_num";

    ArrayList<String> selectedPicUris;

    private int maxPicNum;

    private PicGridFragment gridFragment;
    private TextView doneTextView;

    /**
     * 设定actionBar，添加了自定义视图到actionBar
     */
    private void setupActionBar() {
        actionBar = createActionBar();
        //load 'actionbar_back_text_single_menu_btn.xml' and append it to actionbar
        final View view = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        // MATCH_PARENT in both directions lets the custom view fill the action bar.
        final ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        actionBar.addView(view, layoutParams);
        ((TextView) view.findViewById(R.id.actionbar_text)).setText(R.string.title_choose_pic);
        view.findViewById(R.id.actionbar_back_btn).setOnClickListener(new MultiBackClickListener(this));
        doneTextView = (TextView) view.findViewById(R.id.actionbar_single_menu_item_text);
        doneTextView.setOnClickListener(new MultiDoneClickListener(this));
    }

    /**
     * 页面结构、数据加载
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        // Called before state is read, because updateDoneButton below needs doneTextView to be
        // set.
        setupActionBar();
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            selectedPicUris = intent.getStringArrayListExtra(EXTRA_SELECTED_PIC_URIS);
            // A missing maximum falls back to 9; the selection extra must be present, since size
            // is called on it below.
            maxPicNum = intent.getIntExtra(EXTRA_MAX_PIC_NUM, 9);
        } else {
            selectedPicUris = savedInstanceState.getStringArrayList(STATE_SELECTED_PIC_URIS);
            // Unlike the intent path, the saved maximum has no 9 fallback; onSaveInstanceState
            // always writes it.
            maxPicNum = savedInstanceState.getInt(STATE_MAX_PIC_NUM);
        }
        updateDoneButton(selectedPicUris.size(), maxPicNum);
        gridFragment = PicGridFragment.newInstance(selectedPicUris, maxPicNum);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, gridFragment)
                .commit();
    }

    /**
     * 更新"完成"按钮，按置顶格式修改显示内容
     */
    public void updateDoneButton(int currentSelectedPicNum, int maxPicNum) {
        // Any selection shows the count and the maximum, e.g. 3 and 9 in the grid format string;
        // none shows the plain done label.
        if (currentSelectedPicNum > 0) {
            doneTextView.setText(String.format(getString(
                    R.string.grid_action_done_with_selected_pic_num), currentSelectedPicNum,
                    maxPicNum));
        } else {
            doneTextView.setText(R.string.action_done);
        }
    }

    /**
     * 通过其它页面返回图片选择页面，维护界面状态
     * @param requestCode could be 'pic_pager - 3'
     * @param resultCode could be 'back from pic_choose_pager - 4', 'complete choose pics - 2'
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The pager's selection replaces the local list and the fragment is given it, so choices
        // made while paging carry over to the grid.
        if (3 == requestCode && 4 == resultCode) {
            selectedPicUris = intent.getStringArrayListExtra(EXTRA_SELECTED_PIC_URIS);
            gridFragment.setSelectedPicUris(selectedPicUris);
        } else if (resultCode == 2) {
            setResult(2, intent);
            finish();
        }
    }

    /**
     * 在异常情况或正常退出页面时保存页面状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The selection saved here includes any changes taken from the pager result.
        outState.putStringArrayList(STATE_SELECTED_PIC_URIS, selectedPicUris);
        outState.putInt(STATE_MAX_PIC_NUM, maxPicNum);
    }
}

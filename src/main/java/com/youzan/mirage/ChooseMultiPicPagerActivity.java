/*
 * Full-screen pager for browsing candidate pictures one at a time while editing a multi-picture
 * selection. The launching activity passes all picture URIs, the current selection, a maximum
 * count and a starting index through start. onCreate reads these from the intent or from saved
 * state, builds the action bar and hands them to a PicPagerFragment. updateTitle and
 * updateDoneButton are public hooks that keep the action bar text in step with the shown page and
 * the selection size. The hardware back key ends in returnSelection, which sends the selection
 * back with result code 4. onSaveInstanceState stores the same four values so a recreated activity
 * resumes at the last page.
 */
package com.youzan.mirage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 多图片选择图片滑动查看Activity
 */
public class ChooseMultiPicPagerActivity extends ToolbarActivity {

    /**
     * Intent extra keys; the selected-URIs key is also used for the result intent and matches the
     * key ChooseMultiPicsActivity reads back.
     */
    private static final String EXTRA_SELECTED_PIC_URIS = "selected_pic_uris";
    private static final String EXTRA_MAX_PIC_NUM = "max_pic_num";
    private static final String EXTRA_PIC_URIS = "pic_uris";
    private static final String EXTRA_CURRENT_POSITION = "current_position";

    /**
     * Bundle keys for onSaveInstanceState, each read back in the restore branch of onCreate.
     */
    private static final String STATE_SELECTED_PIC_URIS = "state_selected_pic_uris";
    private static final String STATE_PIC_URIS = "state_pic_uris";
    private static final String STATE_MAX_PIC_NUM = "state_max_pic_num";
    private static final String STATE_CURRENT_POSITION = "state_current_position";

    /**
     * Current selection, package-visible; this is the list sent back to the caller in
     * returnSelection.
     */
    ArrayList<String> selectedPicUris;

    private ArrayList<String> picUris;

    private int maxPicNum;
    /**
     * Zero-based index of the shown picture, saved across recreation.
     */
    private int currentPosition;
    private int picCount;

    private TextView titleView;
    private TextView doneButton;

    private PicPagerFragment pagerFragment;

    /**
     * 图片选择查看页面启动方法
     * @param maxPicNum 最大图片数目
     * @param picUris 所有图片路径
     * @param selectedPicUris 所有已选图片路径
     * @param position 当前页数
     */
    public static void start(Activity from, int maxPicNum, List<String> picUris,
                             List<String> selectedPicUris, int position) {
        // Both lists are cast to ArrayList for putStringArrayListExtra, so callers must pass
        // ArrayList instances or a ClassCastException is thrown. Request code 3 is the value
        // ChooseMultiPicsActivity.onActivityResult checks together with result code 4.
        Intent intent = new Intent(from, ChooseMultiPicPagerActivity.class);
        intent.putExtra(EXTRA_MAX_PIC_NUM, maxPicNum);
        intent.putStringArrayListExtra(EXTRA_PIC_URIS, (ArrayList<String>) picUris);
        intent.putStringArrayListExtra(EXTRA_SELECTED_PIC_URIS, (ArrayList<String>) selectedPicUris);
        intent.putExtra(EXTRA_CURRENT_POSITION, position);
        from.startActivityForResult(intent, 3);
    }

    /**
     * 设定actionBar，添加了自定义视图到actionBar
     */
    private void setupActionBar() {
        actionBar = createActionBar();
        //load 'actionbar_back_text_single_menu_btn.xml' and append it to actionbar
        final View view = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        // The title view and done button are kept in fields so updateTitle and updateDoneButton
        // can rewrite their text later.
        titleView = (TextView) view.findViewById(R.id.actionbar_text);
        actionBar.addView(view);
        view.findViewById(R.id.actionbar_back_btn).setOnClickListener(new PagerBackClickListener(this));
        doneButton = (TextView) view.findViewById(R.id.actionbar_single_menu_item_text);
        doneButton.setOnClickListener(new PagerDoneClickListener(this));
    }

    public void updateDoneButton(int currentSelectedPicNum, int maxNum) {
        // Zero selected shows the plain done label; otherwise the format string receives the count
        // and the maximum, e.g. 2 and 9.
        if (currentSelectedPicNum == 0) {
            doneButton.setText(getString(R.string.action_done));
        } else {
            doneButton.setText(String.format(
                    getString(R.string.pager_action_done_with_selected_pic_num),
                    currentSelectedPicNum, maxNum));
        }
    }

    /**
     * 更新多图片选择查看页面title，label
     */
    public void updateTitle(int showPosition, int picCount) {
        // showPosition is one-based: showing page 3 of 10 stores currentPosition 2, so a recreated
        // activity reopens on that same page.
        currentPosition = showPosition - 1;
        titleView.setText(String.format(getString(R.string.title_pager),
                showPosition, picCount));
    }

    /**
     * 加载页面布局及相关元素
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        // A fresh launch reads the extras set by start; recreation reads the copies from
        // onSaveInstanceState. Either way both lists must be present, since size is called on them
        // below.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            currentPosition = extras.getInt(EXTRA_CURRENT_POSITION, 0);
            selectedPicUris = extras.getStringArrayList(EXTRA_SELECTED_PIC_URIS);
            picUris = extras.getStringArrayList(EXTRA_PIC_URIS);
            maxPicNum = extras.getInt(EXTRA_MAX_PIC_NUM);
        } else {
            currentPosition = savedInstanceState.getInt(STATE_CURRENT_POSITION, 0);
            selectedPicUris = savedInstanceState.getStringArrayList(STATE_SELECTED_PIC_URIS);
            picUris = savedInstanceState.getStringArrayList(STATE_PIC_URIS);
            maxPicNum = savedInstanceState.getInt(STATE_MAX_PIC_NUM);
        }
        picCount = picUris.size();
        // The action bar must exist before updateDoneButton runs, because that method writes to
        // the done button view created here.
        setupActionBar();
        updateDoneButton(selectedPicUris.size(), maxPicNum);
        // The fragment gets the zero-based start index plus the same selection and URI lists.
        pagerFragment = PicPagerFragment.newInstance(currentPosition, selectedPicUris, picUris,
                maxPicNum);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, pagerFragment)
                .commit();
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandle = false;
        switch (keyCode) {
            // Back is consumed here: instead of the default finish without data, the selection is
            // returned with result code 4, and returning true stops further handling.
            case KeyEvent.KEYCODE_BACK:
                returnSelection();
                isHandle = true;
                break;
            default:
                isHandle = super.onKeyDown(keyCode, event);
                break;
        }
        return isHandle;
    }

    /**
     * 页面完成选择呈递结果，并finish当前Activity
     */
    final void returnSelection() {
        Intent intent = new Intent();
        // Result code 4 with the selection under the shared key is what ChooseMultiPicsActivity
        // expects for request code 3.
        intent.putStringArrayListExtra(EXTRA_SELECTED_PIC_URIS, selectedPicUris);
        setResult(4, intent);
        finish();
    }

    /**
     * 异常情况生命周期保存
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(STATE_PIC_URIS, picUris);
        outState.putStringArrayList(STATE_SELECTED_PIC_URIS, selectedPicUris);
        outState.putInt(STATE_MAX_PIC_NUM, maxPicNum);
        // currentPosition reflects the last updateTitle call, or the start index if that method
        // was never called.
        outState.putInt(STATE_CURRENT_POSITION, currentPosition);
    }

}

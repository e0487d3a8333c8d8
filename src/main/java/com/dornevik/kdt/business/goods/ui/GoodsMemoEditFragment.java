/*
 * Edits one memo entry: its title, a format picked from a single-choice dialog, and the required
 * and multi-line switches. Values passed in through the setters are read in onCreate and initViews
 * to prefill the form, and the format dialog keeps formatIndex and memoType in step. On save, the
 * title must be non-empty, a format must be chosen and the name must not clash with another entry.
 * A new entity is then appended or written at memoPosition, and the whole list is returned with
 * RESULT_EDIT_MEMO. Delete removes the entry at memoPosition and returns the list the same way.
 */
package com.dornevik.kdt.business.goods.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.kdt.business.goods.R;
import com.youzan.mobile.biz.wsc.api.entity.GoodsMemoEntity;
import com.dornevik.kdt.core.util.DialogUtil;
import com.dornevik.kdt.core.utils.StringUtils;
import com.dornevik.kdt.core.util.UiUtils;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.youzan.mobile.zui.ItemSwitchView;
import com.youzan.mobile.zui.ListItemButtonView;
import com.youzan.mobile.zui.ListItemTextView;

import java.util.ArrayList;

/**
 * 商品信息备注编辑
 */
public class GoodsMemoEditFragment extends BaseFragment implements View.OnClickListener {

    private ListItemTextView titleView;
    private ListItemButtonView formatView;
    private ItemSwitchView necessaryView;
    private ItemSwitchView multiLineView;
    private LinearLayout multiLineLayout;
    private Button saveButton;
    private TextView deleteView;
    private LinearLayout deleteLayout;

    private GoodsMemoEntity memo;
    private ArrayList<GoodsMemoEntity> memoList;
    private int goodsType;
    private long goodsId;
    /**
     * Loaded from goods_format_array. Positions 0 to 6 must line up with the type strings mapped
     * in onClick and initViews.
     */
    private String[] formatNames;
    /**
     * Index into formatNames and the choice preselected when the format dialog opens.
     */
    private int formatIndex = 0;
    /**
     * -1 marks a new memo; any other value is the index in memoList that save replaces and delete
     * removes.
     */
    private int memoPosition = -1;
    /**
     * Type string written to the saved entity. It defaults to "text" in initViews and follows the
     * format the user picks.
     */
    private String memoType;

    /**
     * goodsType and goodsId are stored in plain fields rather than in an arguments bundle.
     */
    public static GoodsMemoEditFragment newInstance(int goodsType, long goodsId) {
        GoodsMemoEditFragment fragment = new GoodsMemoEditFragment();
        fragment.goodsType = goodsType;
        fragment.goodsId = goodsId;
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // memoList is null when setMemoList was never called or was given null; an empty list lets
        // the duplicate check and add() on save still run.
        if (memoList == null) {
            memoList = new ArrayList<>();
        }
        formatNames = attachActivity.getResources().getStringArray(R.array.goods_format_array);
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_goods_memo_edit, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override protected String getFragmentName() {
        return "GoodsMemoEditFragment";
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v == formatView) {
            DialogUtil.showSingleChoiceDialog(attachActivity, R.array.goods_format_array, formatIndex, new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    formatView.setText(formatNames[which]);
                    // Only the text format, index 0, shows the multi-line row. The switch is
                    // turned off in both branches, so a hidden switch cannot leave multiple = 1 on
                    // a non-text memo.
                    if (which == 0) {
                        multiLineLayout.setVisibility(View.VISIBLE);
                        multiLineView.setSwitchChecked(false);
                    } else {
                        multiLineLayout.setVisibility(View.GONE);
                        multiLineView.setSwitchChecked(false);
                    }

                    // Maps the dialog position to the stored type string; a position outside 0 to
                    // 6 would leave memoType unchanged.
                    switch(which){
                        case 0:
                            memoType = "text";
                            break;
                        case 1:
                            memoType = "tel";
                            break;
                        case 2:
                            memoType = "email";
                            break;
                        case 3:
                            memoType = "date";
                            break;
                        case 4:
                            memoType = "time";
                            break;
                        case 5:
                            memoType = "id_no";
                            break;
                        case 6:
                            memoType = "image";
                            break;
                    }
                    formatIndex = which;
                    dialog.dismiss();
                }
            }, true);
        } else if (v == saveButton) {
            // Trimming rejects a title made only of spaces. A new memo has no format label until
            // one is picked, so the second check forces a choice even though memoType already
            // defaults to "text".
            if (StringUtils.isEmpty(titleView.getText().trim())) {
                DialogUtil.showMessageDialog(attachActivity, attachActivity.getString(R.string.empty_memo_title_tips), R.string.know, false);
            } else if(StringUtils.isEmpty(formatView.getText())){
                DialogUtil.showMessageDialog(attachActivity, attachActivity.getString(R.string.empty_memo_format_tips), R.string.know, false);
            } else {
                // 校验 备注名称 是否有重复
                if ((!StringUtils.isEmpty(titleView.getText())) && (memo == null || (memo != null && !memo.name.equals(titleView.getText().trim())))) {
                    for (int i = 0; i< memoList.size(); i++) {
                        // Names are compared after trimming the input, and the saved name is the
                        // trimmed text as well.
                        if (titleView.getText().trim().equals(memoList.get(i).name)) {
                            DialogUtil.showMessageDialog(attachActivity, attachActivity.getString(R.string.invalid_memo_title_tips), R.string.know, false);
                            return;
                        }
                    }
                }

                // A fresh entity is built and only these four fields are set on it; the passed
                // memo object is not modified.
                GoodsMemoEntity entity = new GoodsMemoEntity();
                entity.name = titleView.getText().trim();
                entity.type = memoType;
                entity.required = necessaryView.isChecked() ? 1 : 0;
                entity.multiple = multiLineView.isChecked() ? 1 : 0;
                // With position -1 the entry is appended; otherwise it replaces the entry at the
                // same index, so the list order is kept.
                if (memoPosition == -1) {
                    memoList.add(entity);
                } else {
                    memoList.set(memoPosition, entity);
                }
                UiUtils.hideKeyboard(attachActivity);
                // The whole list goes back under EXTRA_MEMO_LIST. The list screen only reads it
                // when the result code is RESULT_EDIT_MEMO.
                Intent intent = new Intent();
                intent.putExtra(GoodsMemoListActivity.EXTRA_MEMO_LIST, memoList);
                attachActivity.setResult(GoodsMemoListActivity.RESULT_EDIT_MEMO, intent);
                attachActivity.finish();
            }
        } else if (v == deleteView) {
            // Delete acts only on an existing entry and asks for no confirmation; for a new memo
            // the delete row is hidden anyway.
            if (memoPosition != -1) {
                memoList.remove(memoPosition);
                UiUtils.hideKeyboard(attachActivity);
                Intent intent = new Intent();
                intent.putExtra(GoodsMemoListActivity.EXTRA_MEMO_LIST, memoList);
                attachActivity.setResult(GoodsMemoListActivity.RESULT_EDIT_MEMO, intent);
                attachActivity.finish();
            }
        }
    }

    /**
     * Binds the views and wires the click listener, resets every control to the new-memo defaults,
     * then overwrites them from memo when one was set.
     */
    private void initViews(View rootView) {
        titleView = (ListItemTextView)rootView.findViewById(R.id.memo_title);
        formatView = (ListItemButtonView)rootView.findViewById(R.id.memo_format);
        necessaryView = (ItemSwitchView)rootView.findViewById(R.id.necessary_memo);
        multiLineView = (ItemSwitchView)rootView.findViewById(R.id.multi_line_memo);
        multiLineLayout = (LinearLayout)rootView.findViewById(R.id.multi_line_memo_layout);
        saveButton = (Button)rootView.findViewById(R.id.save);
        deleteView = (TextView)rootView.findViewById(R.id.delete);
        deleteLayout = (LinearLayout)rootView.findViewById(R.id.delete_layout);

        formatView.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        deleteView.setOnClickListener(this);

        formatIndex = 0;
        memoType = "text";

        necessaryView.setSwitchChecked(false);
        multiLineView.setSwitchChecked(false);
        multiLineLayout.setVisibility(View.VISIBLE);

        // Editing an entry fills in its name, switches and format, and shows the delete row.
        if (memo != null) {
            titleView.setText(memo.name);
            necessaryView.setSwitchChecked(memo.required == 1);
            multiLineView.setSwitchChecked(memo.multiple == 1);
            // memoType copies the stored type as-is, while an unrecognised type leaves formatIndex
            // at 0, so the label reads as the first format but the old type is saved again.
            memoType = memo.type;

            switch (memo.type) {
                case "text":
                    formatIndex = 0;
                    break;
                case "tel":
                    formatIndex = 1;
                    break;
                case "email":
                    formatIndex = 2;
                    break;
                case "date":
                    formatIndex = 3;
                    break;
                case "time":
                    formatIndex = 4;
                    break;
                case "id_no":
                    formatIndex = 5;
                    break;
                case "image":
                    formatIndex = 6;
                    break;
            }

            // Keeps the multi-line row visible only for the text format, matching the rule in the
            // format dialog.
            if (formatIndex == 0) {
                multiLineLayout.setVisibility(View.VISIBLE);
            } else {
                multiLineLayout.setVisibility(View.GONE);
            }

            formatView.setText(formatNames[formatIndex]);
            deleteLayout.setVisibility(View.VISIBLE);
        } else {
            deleteLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The setters take effect only if called before onCreate and onCreateView, where these fields
     * are read.
     */
    public void setMemo(GoodsMemoEntity memo) {
        this.memo = memo;
    }

    public void setMemoList(ArrayList<GoodsMemoEntity> memoList) {
        this.memoList = memoList;
    }

    public void setMemoPosition(int position) {
        memoPosition = position;
    }
}

/*
 * Runs a two-tab marketing configuration screen with an on/off switch, leaving every network call
 * to subclasses through abstract hooks. onCreateView binds the views, lets the subclass set texts
 * and tips, starts loading, attaches the adapter to the giver list and then checks the left tab.
 * Tapping a row or the add button opens AddOrEditConfigItemActivity for result with request code
 * 1. The host activity hands results to handleEditResult or handleRemoveResult, which pick the
 * subclass hook, and the hooks finish through replaceItem, addItem or removeItem. Static fields
 * gate the switch listener and record the visible tab, so every instance shares them.
 */
package com.dornevik.kdt.business.marketing.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dornevik.kdt.business.marketing.R;
import com.dornevik.kdt.business.marketing.adapter.ConfigListAdapter;
import com.dornevik.kdt.business.marketing.model.AppMarketingTradingSettingItem;
import com.dornevik.kdt.business.marketing.task.MarketingTask;
import com.dornevik.kdt.core.utils.DialogUtils;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zui.ItemSwitchView;
import com.youzan.mobile.zui.YouzanPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 营销配置列表的基础页面
 */
public abstract class AppMarketingBaseFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    protected ListView listView;
    protected ItemSwitchView settingSwitch;
    private RadioGroup switchTitleGroup;
    protected RadioButton leftRadioButton, rightRadioButton;
    protected TextView addButton, tipsView;
    protected ConfigListAdapter adapter;
    /**
     * Backs the left tab (currentConfigList 0), while receiverWords backs the right tab (1);
     * subclasses may replace either reference, after which bindAdapter or refreshList must run so
     * the adapter points at the new list.
     */
    protected List<AppMarketingTradingSettingItem> giverWords = new ArrayList<>();
    protected List<AppMarketingTradingSettingItem> receiverWords = new ArrayList<>();
    protected MarketingTask marketingTask = new MarketingTask();
    /**
     * Scratch request map kept on the instance; a subclass reusing it clears it first so keys from
     * an earlier request are not sent again.
     */
    protected Map<String, String> params = new HashMap<>();
    /**
     * Copied from the editor result's active flag just before an edit hook runs; note the result
     * extra defaults to 1 when absent.
     */
    protected int itemActive = 0;//标记新建物品是否可用
    /**
     * The switch listener returns early while this is false, so programmatic setSwitchChecked
     * calls do not start another enable or disable request; it starts false until loadSettings
     * turns it on.
     */
    protected static boolean switchListenerEnabled = false;
    /**
     * 0 for the left list, 1 for the right; sent to the editor as an extra and read when a delete
     * is confirmed.
     */
    protected static int currentConfigList = 0;
    /**
     * Default of 10, overwritten by loaded settings in a subclass; being static, the last loaded
     * value holds for every instance.
     */
    protected static int wordLimit = 10;

    private YouzanPopupWindow popupWindow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_app_marketing_base, container, false);
        bindViews(root);
        initTexts();
        initTips();
        // Loading may finish after this method returns, so bindAdapter below first shows whatever
        // giverWords holds at that moment.
        loadSettings();
        bindAdapter();
        switchTitleGroup.setOnCheckedChangeListener(this);
        // Checking the left button after the group listener is registered makes onCheckedChanged
        // run, which sets the add label, sets currentConfigList to 0 and refreshes the list.
        leftRadioButton.setChecked(true);

        bindItemClick();
        bindAddClick();
        bindItemLongClick();

        return root;
    }

    protected abstract void initTexts();

    /**
     * Looks up all views and creates the adapter here, because bindAdapter and the click bindings
     * that follow dereference both.
     */
    private void bindViews(View root) {
        addButton = root.findViewById(R.id.add);
        settingSwitch = root.findViewById(R.id.setting_app_marketing_switch);
        switchTitleGroup = root.findViewById(R.id.switch_title);
        listView = root.findViewById(R.id.wish_list_view);
        tipsView = root.findViewById(R.id.checkbox_tips);
        leftRadioButton = root.findViewById(R.id.radio_btn_left_config);
        rightRadioButton = root.findViewById(R.id.radio_btn_right_config);

        settingSwitch.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @AutoTrackInstrumented
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                AutoTrackHelper.trackViewOnClick(buttonView);

                if (!switchListenerEnabled) {
                    return;
                }
                if (isChecked) {
                    enableSetting();
                } else {
                    disableSetting();
                }
            }
        });

        settingSwitch.setFocusable(true);
        settingSwitch.setFocusableInTouchMode(true);
        settingSwitch.requestFocus();

        // The adapter is built with the host activity rather than the fragment.
        adapter = new ConfigListAdapter(activity);
    }

    protected abstract void disableSetting();

    protected abstract void enableSetting();

    private void bindItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AutoTrackHelper.trackListView(parent, view, position);
                // The extras describe the tapped row so the editor can prefill it; the position is
                // returned later so handleEditResult can find the same row. The cast below
                // requires the host to be an AppMarketingBaseActivity.
                Intent intent = new Intent(getHostActivity(), AddOrEditConfigItemActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("is_show_delete", true);
                intent.putExtra("action_bar_title", ((AppMarketingBaseActivity) activity).getToolBarTitle());
                intent.putExtra("config_detail_position", position);
                // position indexes the adapter's current list, which is whichever tab is showing.
                intent.putExtra("config_detail_id", adapter.getItems().get(position).getItemId());
                intent.putExtra("config_detail_content", adapter.getItems().get(position).getText());
                intent.putExtra("config_detail_content_nick_name", adapter.getItems().get(position).getNickName());
                intent.putExtra("is_active", adapter.getItems().get(position).getActive());
                intent.putExtra("current_config_list", currentConfigList);
                activity.startActivityForResult(intent, 1);
            }
        });
    }

    protected abstract void initTips();

    private void bindItemLongClick() {
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Returning true consumes the long press, so the item click that opens the editor
                // does not fire as well.
                showDeleteMenu(adapter.getItems().get(position).getItemId(), adapter.getItems().get(position).getText(), position);
                return true;
            }
        });
    }

    private void bindAddClick() {
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                Intent intent = new Intent(getHostActivity(), AddOrEditConfigItemActivity.class);

                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("is_show_delete", false);
                // Passing the current size as the position marks a new item: with 3 rows the
                // editor gets position 3, and handleEditResult treats position equal to size as an
                // add.
                intent.putExtra("config_detail_position", adapter.getItems().size());
                intent.putExtra("action_bar_title", ((AppMarketingBaseActivity) activity).getToolBarTitle());
                intent.putExtra("current_config_list", currentConfigList);

                activity.startActivityForResult(intent, 1);
            }
        });
    }

    protected abstract void loadSettings();

    /**
     * Swaps the adapter to the chosen tab's list, resizes the ListView for the new count, then
     * redraws.
     */
    private void refreshList(List<AppMarketingTradingSettingItem> config) {
        adapter.setItems(config);
        adjustListHeight(listView);
        adapter.notifyDataSetChanged();
    }

    /**
     * Always binds giverWords, whatever tab is selected; subclasses call it again after replacing
     * the lists on load.
     */
    protected void bindAdapter() {
        adapter.setItems(giverWords);
        listView.setAdapter(adapter);
        adjustListHeight(listView);
    }

    /**
     * On success the switch is shown off; on failure it is put back on, undoing the user's toggle.
     * The listener flag is dropped around setSwitchChecked so the change does not call back into
     * disableSetting or enableSetting.
     */
    protected void onTurnOffResult(boolean booleanResult) {
        if (booleanResult) {
            switchListenerEnabled = false;
            settingSwitch.setSwitchChecked(false);
            switchListenerEnabled = true;
            ToastUtils.showResToast(activity, R.string.change_success);
        } else {
            switchListenerEnabled = false;
            settingSwitch.setSwitchChecked(true);
            switchListenerEnabled = true;
            ToastUtils.showResToast(activity, R.string.app_marketing_modify_failed);
        }
    }

    /**
     * Mirror of onTurnOffResult: success leaves the switch on, failure turns it back off, with the
     * listener silenced during the change.
     */
    protected void onTurnOnResult(boolean booleanResult) {
        if (booleanResult) {
            switchListenerEnabled = false;
            settingSwitch.setSwitchChecked(true);
            switchListenerEnabled = true;
            ToastUtils.showResToast(activity, R.string.change_success);
        } else {
            switchListenerEnabled = false;
            settingSwitch.setSwitchChecked(false);
            switchListenerEnabled = true;
            ToastUtils.showResToast(activity, R.string.app_marketing_modify_failed);
        }
    }

    /**
     * Sizes the ListView to show every row by measuring only row 0 with unspecified specs and
     * multiplying; for example rows of 120px, 4 items and a 2px divider give 120*4 + 2*3 = 486.
     * With no adapter or no rows the height is left unchanged, and every row is assumed to match
     * row 0's height.
     */
    protected void adjustListHeight(ListView listView) {
        if (listView != null && listView.getAdapter() != null
                && listView.getAdapter().getCount() != 0) {
            int totalHeight;
            Adapter listAdapter = listView.getAdapter();
            View it = listAdapter.getView(0, null, listView);
            it.measure(0, 0);
            totalHeight = it.getMeasuredHeight();

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight * listAdapter.getCount() + (listView.getDividerHeight() * (listAdapter.getCount() - 1));

            listView.setLayoutParams(params);
        }
    }  //动态调整ListView的高度

    @AutoTrackInstrumented
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        AutoTrackHelper.trackRadioGroup(group, checkedId);
        String title = ((AppMarketingBaseActivity) activity).getToolBarTitle();
        if (checkedId == leftRadioButton.getId()) {
            if (title.equals(activity.getString(R.string.app_marketing_gift))) {
                addButton.setText(activity.getString(R.string.add) + getString(R.string.app_marketing_add_or_edit_gift_giver));
            } else if (title.equals(getString(R.string.app_marketing_pay))) {
                addButton.setText(activity.getString(R.string.app_marketing_title_add_word));
            } else if (title.equals(activity.getString(R.string.app_marketing_wish_list))) {
                addButton.setText(activity.getString(R.string.add) + activity.getString(R.string.app_marketing_add_or_edit_wish_list_wisher));
            }
            currentConfigList = 0;
            refreshList(giverWords);
        } else if (checkedId == rightRadioButton.getId()) {
            if (title.equals(activity.getString(R.string.app_marketing_gift))) {
                addButton.setText(activity.getString(R.string.add) + activity.getString(R.string.app_marketing_add_or_edit_gift_receiver));
            } else if (title.equals(activity.getString(R.string.app_marketing_pay))) {
                addButton.setText(activity.getString(R.string.app_marketing_title_add_word));
            } else if (title.equals(activity.getString(R.string.app_marketing_wish_list))) {
                addButton.setText(activity.getString(R.string.add) + getString(R.string.app_marketing_add_or_edit_wish_list_payer));
            }

            currentConfigList = 1;
            refreshList(receiverWords);
        }
    }

    /**
     * Shows a centred popup with only the delete action, hiding the second action and its
     * separator; the popup is built lazily and rebuilt after each dismissal.
     */
    private void showDeleteMenu(final int itemId, String name, final int position) {
        if (popupWindow == null) {
            popupWindow = new YouzanPopupWindow(activity,
                    R.layout.marketing_operation_popup_window);
        }
        TextView userName = (TextView) popupWindow.findView(R.id.user_name);
        View operationDelete = popupWindow.findView(R.id.operation_0);
        View line = popupWindow.findView(R.id.operation_separate_line);
        line.setVisibility(View.GONE);
        View operationView = popupWindow.findView(R.id.operation_1);
        operationView.setVisibility(View.GONE);
        TextView operationDeleteText = (TextView) popupWindow.findView(R.id.operation_0_text);
        userName.setText(name);
        operationDeleteText.setText(R.string.delete);
        operationDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                DialogUtils.showResCancelDialog(activity, R.string.app_marketing_delete_confirm,
                        R.string.ok, new DialogUtils.OnClickListener() {
                            @Override
                            public void onAction() {
                                // The tab is read when the user confirms, not when the menu
                                // opened. A list with a single item refuses the delete, so this
                                // path never empties a list, and an already empty list does
                                // nothing.
                                switch (currentConfigList) {
                                    case 0:
                                        if (giverWords.size() > 0) {
                                            if (giverWords.size() > 1) {
                                                deleteGiverItem(position, itemId);
                                            } else {
                                                ToastUtils.showResToast(getHostActivity(), R.string.app_marketing_min_limits);
                                            }
                                        }
                                        break;
                                    case 1:
                                        if (receiverWords.size() > 0) {
                                            if (receiverWords.size() > 1) {
                                                deleteReceiverItem(position, itemId);
                                            } else {
                                                ToastUtils.showResToast(getHostActivity(), R.string.app_marketing_min_limits);
                                            }
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }, true);
                // The popup closes as soon as delete is tapped, while the confirmation dialog
                // stays open independently.
                dismissPopupWindow();
            }
        });
        popupWindow.showAtLocation(listView, Gravity.CENTER, 0, 0);
    }

    /**
     * Dismisses through a zero-delay post on a Handler for the current thread's looper, so it runs
     * after the current click finishes; clearing the field makes the next long press build a fresh
     * popup.
     */
    private void dismissPopupWindow() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        }, 0);
    }

    protected abstract void deleteGiverItem(int position, long itemId);

    protected abstract void deleteReceiverItem(final int position, final long itemId);

    /**
     * Reads the editor's result and chooses edit or add by position against the target list's
     * size. For a giver list of 3 items, position 1 edits row 1, position 3 adds, and position 5
     * does nothing. Missing extras default to list 0 and position 0.
     */
    public void handleEditResult(Intent data) {
        int current_or_list = data.getIntExtra("config_content_list_id", 0);
        final int detail_position = data.getIntExtra("config_content_detail_position", 0);
        final int detail_id = data.getIntExtra("config_content_id", 0);
        int detail_active = data.getIntExtra("config_content_is_alive", 1);
        final String detail_content = data.getStringExtra("config_content");
        final String detail_nick_name = data.getStringExtra("config_content_nick_name");
        AppMarketingTradingSettingItem item = new AppMarketingTradingSettingItem();
        item.setItemId(detail_id);
        item.setText(detail_content);
        item.setNickName(detail_nick_name);
        switch (current_or_list) {
            case 0:
                // Both checks run in turn, so a position below the size only edits and a position
                // equal to the size only adds.
                if (detail_position < giverWords.size()) {
                    itemActive = detail_active;
                    editGiverItem(detail_position, detail_id, detail_content);
                }
                if (giverWords.size() == detail_position) {
                    addGiverItem(detail_content);
                }
                break;
            case 1:
                if (detail_position < receiverWords.size()) {
                    itemActive = detail_active;
                    editReceiverItem(detail_position, detail_id, detail_content, detail_nick_name);
                }
                if (receiverWords.size() == detail_position) {
                    addReceiverItem(detail_content, detail_nick_name);
                }
                break;
            default:
                break;
        }
    }

    protected abstract void editGiverItem(int detail_position, long detail_id, String detail_content);

    protected abstract void editReceiverItem(int detail_position, long detail_id, String detail_content, String detail_nick_name);

    /**
     * Puts the server's item at the same index; the row count is unchanged, so the height is not
     * recomputed.
     */
    protected void replaceItem(List<AppMarketingTradingSettingItem> list, int position, AppMarketingTradingSettingItem item) {
        list.set(position, item);
        ToastUtils.showResToast(getHostActivity(), R.string.edit_success);
        adapter.notifyDataSetChanged();
    }

    protected abstract void addReceiverItem(String text, String nickName);

    protected abstract void addGiverItem(String text);

    /**
     * Appends and then resizes the ListView, since the row count grew by one.
     */
    protected void addItem(List<AppMarketingTradingSettingItem> list, AppMarketingTradingSettingItem item) {
        list.add(item);
        ToastUtils.showResToast(getHostActivity(), R.string.app_marketing_add_success);
        adapter.notifyDataSetChanged();
        adjustListHeight(listView);
    }

    /**
     * Routes a delete coming back from the editor; unlike the popup path, it checks only that the
     * list is not empty, not that at least one item remains.
     */
    public void handleRemoveResult(Intent data) {
        int current_or_list = data.getIntExtra("config_content_list_id", 0);
        final int detail_position = data.getIntExtra("config_content_detail_position", 0);
        final int detail_id = data.getIntExtra("config_content_id", 0);
        switch (current_or_list) {
            case 0:
                if (giverWords.size() > 0) {
                    deleteGiverItem(detail_position, detail_id);
                }
                break;
            case 1:
                if (receiverWords.size() > 0) {
                    deleteReceiverItem(detail_position, detail_id);
                }
                break;
            default:
                break;
        }
    }

    /**
     * remove(int) removes by index, and the height is recomputed for the smaller count.
     */
    protected void removeItem(List<AppMarketingTradingSettingItem> list, int position) {
        list.remove(position);
        ToastUtils.showResToast(getHostActivity(), R.string.delete_success);
        adapter.notifyDataSetChanged();
        adjustListHeight(listView);
    }
}

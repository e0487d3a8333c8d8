/*
 * Creates, edits or deletes one points reward rule. newInstance takes an optional
 * IntegrationEntity: with one, onViewCreated fills the form from it and Save calls updateRule;
 * without one, Save calls createRule. rewardType is picked in the condition dialog in onClick, and
 * initView uses it to decide which inputs to show. validateInput copies the form into shared
 * working fields, which the request maps and the change checks then read. Each PointTask callback
 * shows progress while the request runs and toasts errors; on a true result it sets result 11 and
 * finishes the host activity.
 */
package com.dornevik.kdt.scrm.point;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.kdt.core.utils.DialogUtils;
import com.dornevik.kdt.core.utils.DigitUtils;
import com.dornevik.kdt.core.utils.StringUtils;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.dornevik.kdt.medium.http.ErrorResponse;
import com.dornevik.kdt.medium.permission.WscPermissions;
import com.dornevik.kdt.medium.shop.pref.WeiXinPref;
import com.dornevik.kdt.scrm.R;
import com.dornevik.kdt.scrm.point.model.IntegrationEntity;
import com.dornevik.kdt.scrm.point.remote.PointTask;
import com.youzan.metroplex.RequestApi;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zui.item.ItemSwitchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PointRuleEditFragment extends BaseFragment implements View.OnClickListener,
        View.OnFocusChangeListener {

    /**
     * Rule being edited, or null for create mode. Only newInstance sets it, so it is fixed before
     * onViewCreated reads it.
     */
    private IntegrationEntity entity;
    private Button saveButton;
    private View separatorLine;
    private RelativeLayout conditionEditLayout;
    private LinearLayout noticeFansLayout;
    private EditText rewardScoreInput, tradeInput, amountInput;
    private ItemSwitchView noticeFansSwitch;
    private TextView conditionTitleView, awardTypeView;
    private RelativeLayout conditionSelectLayout;
    private View saveLayout;
    /**
     * Chosen condition: 0 means none yet, 1 fans follow, 2 trade limit, 3 amount limit.
     * onViewCreated and the condition dialogs assign it, and initView, validateInput and
     * hasUnsavedChanges branch on it.
     */
    private int rewardType = 0;

    /**
     * Working copies of the rule values. validateInput, hasUnsavedChanges and the condition
     * dialogs fill them, the request maps send them, and they are compared with entity.
     * isSendNotice is always 1 or 0, taken from the switch.
     */
    private long givePoints, tradeLimit, fansFollow, isSendNotice;
    private double amountLimit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // All later methods use these cached views without null checks, so they must run after
        // this method has returned.
        View view = inflater.inflate(R.layout.fragment_integration_rule_edit, container, false);
        separatorLine = view.findViewById(R.id.integration_rule_condition_sep_line);
        conditionEditLayout = (RelativeLayout) view.findViewById(R.id.integration_condition_edit_layout);
        noticeFansLayout = (LinearLayout) view.findViewById(R.id.integration_notice_fans_layout);
        rewardScoreInput = (EditText) view.findViewById(R.id.integration_award_score_value_input);
        tradeInput = (EditText) view.findViewById(R.id.integration_award_trade_input);
        amountInput = (EditText) view.findViewById(R.id.integration_award_amount_input);
        noticeFansSwitch = (ItemSwitchView) view.findViewById(R.id.integration_switch_notice_fans);
        awardTypeView = (TextView) view.findViewById(R.id.integration_award_type_setting);
        conditionTitleView = (TextView) view.findViewById(R.id.integration_award_condition_title);
        conditionSelectLayout = (RelativeLayout) view.findViewById(R.id.integration_condition_select_layout);
        saveLayout = view.findViewById(R.id.integration_save_layout);
        saveButton = (Button) view.findViewById(R.id.integration_save);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        conditionSelectLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // Edit mode shows the condition and notice sections right away. Create mode hides them
        // until a condition is picked and initView reveals them.
        if (null != entity) {
            separatorLine.setVisibility(View.VISIBLE);
            conditionEditLayout.setVisibility(View.VISIBLE);
            noticeFansLayout.setVisibility(View.VISIBLE);
            // Without the permission, every input is disabled and the save area is hidden, so Save
            // can never reach createRule or updateRule.
            if (!hasEditPermission()) {
                rewardScoreInput.setEnabled(false);
                tradeInput.setEnabled(false);
                amountInput.setEnabled(false);
                noticeFansSwitch.setEnabled(false);
                conditionSelectLayout.setEnabled(false);
                saveLayout.setVisibility(View.GONE);
            } else {
                rewardScoreInput.setEnabled(true);
                tradeInput.setEnabled(true);
                amountInput.setEnabled(true);
                noticeFansSwitch.setEnabled(true);
                saveLayout.setVisibility(View.VISIBLE);
            }
            rewardScoreInput.setText("" + entity.givePoints);
            if (entity.isSendNotice == 1) {
                noticeFansSwitch.setSwitchChecked(true);
            } else {
                noticeFansSwitch.setSwitchChecked(false);
            }
            // Copying fansFollow from the entity keeps hasChanged from seeing a difference until
            // the user picks another condition in the dialog.
            fansFollow = entity.fansFollow;
            // Precedence is follow, then trade, then amount. For example, fansFollow 0, tradeLimit
            // 5 and amountLimit 10.0 give rewardType 2, and only the trade field is filled. If
            // none of the three match, rewardType stays 0 and validateInput will refuse to save.
            if (entity.fansFollow == 1) {
                rewardType = 1;
            } else if (entity.tradeLimit > 0) {
                rewardType = 2;
                tradeInput.setText("" + entity.tradeLimit);
            } else if (entity.amountLimit > 0) {
                rewardType = 3;
                amountInput.setText("" + entity.amountLimit);
            }
            initView();
        } else {
            separatorLine.setVisibility(View.GONE);
            conditionEditLayout.setVisibility(View.GONE);
            noticeFansLayout.setVisibility(View.GONE);
        }
        // Focus listeners are attached in both modes, so hint handling and amount formatting apply
        // to a new rule as well.
        amountInput.setOnFocusChangeListener(this);
        tradeInput.setOnFocusChangeListener(this);
        rewardScoreInput.setOnFocusChangeListener(this);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Reads the switch first, so isSendNotice is updated even when validation fails. Checks run in
     * order: empty score, no condition, then an empty value for the chosen type. Each failure
     * shows a dialog and returns false. On success it parses the score and the limit for the
     * chosen type. Example: score "20", type 2, trade "3" gives givePoints 20, tradeLimit 3 and
     * true.
     */
    private boolean validateInput() {
        if (noticeFansSwitch.getItemSwitch().isChecked()) {
            isSendNotice = 1;
        } else {
            isSendNotice = 0;
        }
        if (StringUtils.isEmpty(rewardScoreInput.getText().toString())) {
            DialogUtils.showResMessageNoListener(getHostActivity2(), R.string.integration_warning_empty_reward_score, R.string.know, false);
        } else if (rewardType == 0) {
            DialogUtils.showResMessageNoListener(getHostActivity2(), R.string.integration_warning_no_reward_type, R.string.know, false);
        } else {
            // Each emptiness test also checks rewardType, so a blank field belonging to the other
            // condition does not block saving.
            if (StringUtils.isEmpty(tradeInput.getText().toString()) && rewardType == 2) {
                DialogUtils.showResMessageNoListener(getHostActivity2(), R.string.integration_warning_trade_empty, R.string.know, false);

            } else if (StringUtils.isEmpty(amountInput.getText().toString()) && rewardType == 3) {
                DialogUtils.showResMessageNoListener(getHostActivity2(), R.string.integration_warning_amount_empty, R.string.know, false);

            } else {
                givePoints = Long.parseLong(rewardScoreInput.getText().toString().trim());
                if (rewardType == 2) {
                    tradeLimit = Long.parseLong(tradeInput.getText().toString().trim());
                } else if (rewardType == 3) {
                    // If StringUtils.isNumeric rejects the text, amountLimit keeps its previous
                    // value instead of being overwritten.
                    if (StringUtils.isNumeric(amountInput.getText().toString().trim())) {
                        amountLimit = Double.parseDouble(amountInput.getText().toString().trim());
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Public entry for create mode, normally reached from Save in onClick. Nothing is sent unless
     * validateInput succeeds.
     */
    public void createRule() {

        if (!validateInput()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("give_points", "" + givePoints);
        // A limit for a condition that was not chosen is still sent. It holds whatever the
        // condition dialog last left there, which is 0 after that dialog reset it.
        params.put("trade_limit", "" + tradeLimit);
        // Concatenating the double gives decimal text, for example 10 becomes "10.0".
        params.put("amount_limit", "" + amountLimit);
        params.put("fans_follow", "" + fansFollow);
        params.put("is_send_notice", "" + isSendNotice);
        new PointTask().createRule(activity, params, new BaseTaskCallback<Boolean>() {

            @Override
            public void onRequestError(ErrorResponse errorResponse) {
                ToastUtils.showRequestFailed(activity);
            }

            @Override
            public void onSuccess(Boolean value, int requestCode) {
                // A false result leaves the screen open with no message, and onFinish still hides
                // the progress.
                if (value) {
                    ToastUtils.show(activity, R.string.create_success);
                    // Sets the same result code as the success paths of deleteRule and updateRule,
                    // so the caller sees all three outcomes the same way.
                    activity.setResult(11);
                    hideKeyboard();
                    activity.finish();
                }
            }

            @Override
            public void onApiError(ErrorResponse errorResponse) {
                super.onApiError(errorResponse);
                ToastUtils.show(activity, errorResponse.getMsg());
            }

            @Override
            public void onStart(RequestApi metroplex) {
                // Calls super before showProgress, and onFinish calls super before hideProgress,
                // so the progress indicator stays paired with the request lifecycle.
                super.onStart(metroplex);
                showProgress();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgress();
            }
        });
    }

    /**
     * Reads entity.id, so it needs edit mode. It is only reached from the confirm action in
     * showDeleteDialog, and only the id is sent.
     */
    private void deleteRule() {
        Map<String, String> params = new HashMap<>();
        params.put("id", "" + entity.id);
        new PointTask().deleteRule(activity, params, new BaseTaskCallback<Boolean>() {
            @Override
            public void onRequestError(ErrorResponse errorResponse) {
                super.onRequestError(errorResponse);
                ToastUtils.showRequestFailed(activity);
            }

            @Override
            public void onSuccess(Boolean value, int requestCode) {
                if (value) {
                    ToastUtils.show(activity, R.string.delete_success);
                    activity.setResult(11);
                    hideKeyboard();
                    activity.finish();
                }
            }

            @Override
            public void onApiError(ErrorResponse errorResponse) {
                super.onApiError(errorResponse);
                ToastUtils.show(activity, errorResponse.getMsg());
            }

            @Override
            public void onStart(RequestApi metroplex) {
                super.onStart(metroplex);
                showProgress();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgress();
            }
        });
    }


    /**
     * Editing needs the point rule edit permission (109104104).
     */
    private boolean hasEditPermission() {
        return WscPermissions.hasPermission(109104104);
    }

    public static class UserApi {

        interface RequestKey {
        }

    }

    private void hideKeyboard() {
        // Uses conditionEditLayout's window token. Any Throwable is printed instead of rethrown,
        // so the success paths still reach activity.finish.
        try {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    conditionEditLayout.getWindowToken(), 0);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Public check that refreshes the working fields from the form without showing validation
     * dialogs. An empty score counts as 0. In edit mode it compares four values with the entity.
     * In create mode any chosen condition or nonzero score counts as a change. Examples: create
     * mode with an empty score and no condition gives false; edit mode with entity.givePoints 10
     * and input "12" gives true.
     */
    public boolean hasUnsavedChanges() {
        if (noticeFansSwitch.getItemSwitch().isChecked()) {
            isSendNotice = 1;
        } else {
            isSendNotice = 0;
        }
        if ("".equals(rewardScoreInput.getText().toString().trim())) {
            givePoints = 0;
        } else {
            givePoints = Long.parseLong(rewardScoreInput.getText().toString().trim());
        }
        if (null != entity) {
            // Only the active condition's input is parsed. The other limit keeps the value the
            // dialog or onViewCreated left.
            if (rewardType == 2) {
                if ("".equals(tradeInput.getText().toString().trim())) {
                    tradeLimit = 0;
                } else {
                    tradeLimit = Long.parseLong(tradeInput.getText().toString().trim());
                }
            } else if (rewardType == 3) {
                if (StringUtils.isNumeric(amountInput.getText().toString().trim())) {
                    amountLimit = Double.parseDouble(amountInput.getText().toString().trim());
                }
            }
            if (isSendNotice != entity.isSendNotice) {
                return true;
            }
            if (givePoints != entity.givePoints) {
                return true;
            }
            if (tradeLimit != entity.tradeLimit) {
                return true;
            }
            if (amountLimit != entity.amountLimit) {
                return true;
            }
        } else {
            if (rewardType != 0 || givePoints != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Needs entity to be non-null. Unlike hasUnsavedChanges, it also compares fansFollow, so
     * switching between follow and another condition counts as a change. updateRule calls it after
     * validateInput has refreshed the fields.
     */
    private boolean hasChanged() {
        return isSendNotice != entity.isSendNotice ||
                givePoints != entity.givePoints ||
                tradeLimit != entity.tradeLimit ||
                amountLimit != entity.amountLimit ||
                fansFollow != entity.fansFollow;
    }

    /**
     * Maps rewardType to the condition label and the section visibility. Type 0 falls to default
     * and leaves the layout untouched.
     */
    private void initView() {
        switch (rewardType) {
            case 1:
                awardTypeView.setText(R.string.integration_condition_follow);
                noticeFansLayout.setVisibility(View.VISIBLE);
                // Follow has no value to enter, so the separator and the condition edit section
                // are hidden.
                separatorLine.setVisibility(View.GONE);
                conditionEditLayout.setVisibility(View.GONE);
                break;
            case 2:
                awardTypeView.setText(R.string.integration_condition_trade);
                noticeFansLayout.setVisibility(View.VISIBLE);
                separatorLine.setVisibility(View.VISIBLE);
                conditionEditLayout.setVisibility(View.VISIBLE);
                // Types 2 and 3 share conditionEditLayout and its title view. They only swap which
                // of the two inputs is visible.
                conditionTitleView.setText(R.string.integration_condition_trade_value);
                tradeInput.setVisibility(View.VISIBLE);
                amountInput.setVisibility(View.GONE);
                break;

            case 3:
                awardTypeView.setText(R.string.integration_condition_amount);
                noticeFansLayout.setVisibility(View.VISIBLE);
                separatorLine.setVisibility(View.VISIBLE);
                conditionEditLayout.setVisibility(View.VISIBLE);
                conditionTitleView.setText(R.string.integration_condition_amount_value);
                tradeInput.setVisibility(View.GONE);
                amountInput.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    @AutoTrackInstrumented
    public void onClick(View v) {
        // The click is reported to AutoTrackHelper before the view is dispatched, whichever view
        // was tapped.
        AutoTrackHelper.trackViewOnClick(v);

        if (v == conditionSelectLayout) {
            // The item list depends on WeiXinPref.isWeixinBound. The unbound list has no follow
            // entry, so its indices are shifted: index 0 means trade there, but follow in the
            // bound list.
            if (WeiXinPref.isWeixinBound()) {
                DialogUtils.showItemsDialog(activity, R.array.integration_conditions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each choice clears fansFollow or the limits of the other conditions, and
                        // empties the input of the new type. A value from an earlier condition
                        // therefore cannot be sent with the new one.
                        switch (which) {
                            case 0:
                                rewardType = 1;
                                tradeLimit = 0;
                                amountLimit = 0;
                                fansFollow = 1;
                                break;
                            case 1:
                                rewardType = 2;
                                amountLimit = 0;
                                fansFollow = 0;
                                tradeInput.setText("");
                                break;
                            case 2:
                                rewardType = 3;
                                tradeLimit = 0;
                                amountLimit = 0;
                                fansFollow = 0;
                                amountInput.setText("");
                                break;
                            default:
                                break;
                        }
                        // Called after every choice, including an out-of-range one, so the layout
                        // always matches rewardType.
                        initView();
                    }
                }, true);
            } else {
                DialogUtils.showItemsDialog(activity, R.array.integration_conditions_no_bind, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                rewardType = 2;
                                amountLimit = 0;
                                fansFollow = 0;
                                tradeInput.setText("");
                                break;
                            case 1:
                                rewardType = 3;
                                tradeLimit = 0;
                                amountLimit = 0;
                                fansFollow = 0;
                                amountInput.setText("");
                                break;
                            default:
                                break;
                        }
                        initView();
                    }
                }, true);
            }
        } else if (v == saveButton) {
            // Save goes to create or update depending on whether an entity was supplied.
            if (null == entity) {
                createRule();
            } else {
                updateRule();
            }
        }
    }

    /**
     * Edit-mode save. If validation passes but nothing differs from the entity, it closes the
     * activity without a request and without setting a result.
     */
    public void updateRule() {

        if (!validateInput()) {
            return;
        }

        if (!hasChanged()) {
            activity.finish();
            return;
        }

        // Reads the chosen type's limit from its input once more just before building the request,
        // with the same isNumeric guard for the amount.
        if (rewardType == 2) {
            tradeLimit = Long.parseLong(tradeInput.getText().toString().trim());
        } else if (rewardType == 3) {
            if (StringUtils.isNumeric(amountInput.getText().toString().trim())) {
                amountLimit = Double.parseDouble(amountInput.getText().toString().trim());
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("give_points", "" + givePoints);
        params.put("trade_limit", "" + tradeLimit);
        params.put("amount_limit", "" + amountLimit);
        params.put("fans_follow", "" + fansFollow);
        params.put("is_send_notice", "" + isSendNotice);
        // Adding the entity id is the only difference from the createRule parameters. It points
        // the update at the existing rule.
        params.put("id", "" + entity.id);
        new PointTask().updateRule(activity, params, new BaseTaskCallback<Boolean>() {

            @Override
            public void onRequestError(ErrorResponse errorResponse) {
                super.onRequestError(errorResponse);
                ToastUtils.showRequestFailed(activity);
            }

            @Override
            public void onSuccess(Boolean value, int requestCode) {
                if (value) {
                    ToastUtils.show(activity, R.string.edit_success);
                    activity.setResult(11);
                    hideKeyboard();
                    activity.finish();
                }
            }

            @Override
            public void onApiError(ErrorResponse errorResponse) {
                super.onApiError(errorResponse);
                ToastUtils.show(activity, errorResponse.getMsg());
            }

            @Override
            public void onStart(RequestApi metroplex) {
                super.onStart(metroplex);
                showProgress();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgress();
            }
        });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // On focus, an empty field drops its hint and a filled one moves the cursor to the end. On
        // blur, the click_and_setting hint comes back.
        if (amountInput == v) {
            String inputValue = amountInput.getText().toString().trim();
            // Only gaining focus takes this branch, so an empty amount gets its hint back on blur.
            if (hasFocus) {
                if ("".equals(inputValue)) {
                    amountInput.setHint("");
                } else {
                    amountInput.setSelection(inputValue.length());
                }
            } else {
                // An empty field or a lone "." is cleared on blur, because neither would parse as a
                // number. Any other text is parsed and rewritten by DigitUtils.format.
                if ("".equals(inputValue) || ".".equals(inputValue)) {
                    amountInput.setText("");
                } else {
                    // Example: text "12.5" is parsed to 12.5, and the field then shows whatever
                    // DigitUtils.format returns for it.
                    double rewardScoreValue = Double.parseDouble(inputValue);
                    amountInput.setText(DigitUtils.format(rewardScoreValue));
                }
                amountInput.setHint(R.string.click_and_setting);
            }
        } else if (tradeInput == v) {
            String inputValue = tradeInput.getText().toString().trim();
            if (hasFocus) {
                if ("".equals(inputValue)) {
                    tradeInput.setHint("");
                } else {
                    tradeInput.setSelection(inputValue.length());
                }
            } else {
                tradeInput.setHint(R.string.click_and_setting);
            }
        } else if (rewardScoreInput == v) {
            String inputValue = rewardScoreInput.getText().toString().trim();
            if (hasFocus) {
                if ("".equals(inputValue)) {
                    rewardScoreInput.setHint("");
                } else {
                    rewardScoreInput.setSelection(inputValue.length());
                }
            } else {
                rewardScoreInput.setHint(R.string.click_and_setting);
            }
        }
    }

    /**
     * Public entry for deleting. It shows a one-item list where index 0 is delete, then a confirm
     * dialog whose action calls deleteRule. The list dialog is dismissed whatever was chosen. It
     * relies on edit mode, because deleteRule reads entity.id.
     */
    public void showDeleteDialog() {
        List<String> list = new ArrayList<>();
        list.add(activity.getString(R.string.delete));
        DialogUtils.showListDialog(activity, list, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    DialogUtils.showResCancelDialog(getHostActivity2(), R.string.integration_delete_confirm, R.string.confirm,
                            new DialogUtils.OnClickListener() {
                                @Override
                                public void onAction() {
                                    deleteRule();
                                }
                            }, true);
                }
                dialog.dismiss();

            }
        });
    }

    /**
     * Passing null gives create mode, and an entity gives edit mode for that rule.
     */
    public static PointRuleEditFragment newInstance(IntegrationEntity entity) {
        PointRuleEditFragment fragment = new PointRuleEditFragment();
        fragment.entity = entity;
        return fragment;
    }

}

/*
 * Provides the form screen for creating or editing a full-reduction promotion (reward rules, goods
 * range, title and time window); an activityId of 0 means create, any other value means edit. In
 * edit mode loadActivityDetail fetches the detail, stores it in the shared
 * DataCache.UmpRewardDetail.item, derives rangeType, preferenceType, specifyItemIds and
 * preferenceRulesText from it, fills the views and then snapshots initialFormState. The host
 * activity feeds sub-screen results back through applyConditionResult and applySelectedGoods.
 * Saving runs validateForm, then buildFormState copies view text into the submitted fields before
 * MarketingTask sends them. Success sets result code 2 and finishes, and onDestroy wipes the
 * shared cache.
 */
package com.dornevik.kdt.business.marketing.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.dornevik.kdt.business.marketing.R;
import com.dornevik.kdt.business.marketing.component.timepicker.DateTimePickerDialog;
import com.dornevik.kdt.business.marketing.model.GoodsListEntity;
import com.dornevik.kdt.business.marketing.model.UmpRewardDetailItem;
import com.dornevik.kdt.business.marketing.model.UmpRewardsRuleItem;
import com.dornevik.kdt.business.marketing.task.MarketingTask;
import com.dornevik.kdt.business.marketing.utils.DataCache;
import com.dornevik.kdt.core.utils.DateUtils;
import com.dornevik.kdt.core.utils.DialogUtils;
import com.dornevik.kdt.core.utils.StringUtils;
import com.dornevik.kdt.core.utils.ToastUtil;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.dornevik.kdt.medium.http.ErrorResponse;
import com.youzan.metroplex.RequestApi;
import com.youzan.mobile.analytics.ZanAnalytics;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.iconify.widget.IconTextView;
import com.youzan.mobile.zanrouter.ZanRouterUri;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.mobile.zui.ListItemTextView;
import com.youzan.wantui.widget.ActionSheet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Fragment whose form fields and the shared DataCache.UmpRewardDetail state must stay in step;
 * most writes to the request fields happen in buildFormState, not in the click handlers.
 */
public class PromotionAddOrEditFragment extends BaseFragment implements View.OnClickListener {

    private TextView saveView;
    /**
     * Start time as sent to the server: the picker text in yyyy-MM-dd HH:mm form with ":00"
     * appended by buildFormState.
     */
    private String startAt;
    /**
     * End time, built the same way as startAt.
     */
    private String endAt;
    private TextView joinGoodsNumView;
    /**
     * Set only by newInstance; when true the tips text and out-of-date logo are shown.
     */
    private boolean outOfDate = false;
    private View outOfDateLogo;
    private TextView tipsView;
    private ListItemTextView nameEditView;
    private IconTextView arrowIcon;
    private View deleteLayout;
    private View conditionLayout;
    private TextView startTimeView;
    private TextView endTimeView;
    /**
     * Comma-joined numIid values with no trailing comma, e.g. "11,12,13"; validateForm requires it
     * to be non-empty when rangeType is PART.
     */
    private String specifyItemIds = "";
    /**
     * Rules joined by ";", each rule being the eight comma-separated values built by formatRule,
     * or the string returned by the condition screen.
     */
    private String preferenceRulesText = "";
    /**
     * Goods range: "ALL", "PART" (listed goods take part) or "PART_NOT" (listed goods excluded),
     * which this screen refuses to edit or save.
     */
    private String rangeType = "ALL";
    private String preferenceType = "";
    private String title;
    /**
     * Defaults to 1 and may be replaced from the condition result, but buildFormState overwrites
     * it with the cached item's meet type whenever that item exists.
     */
    private int meetType = 1;

    /**
     * 当前参与活动的Activity id
     */
    private long activityId;
    /**
     * Copy of preferenceRulesText taken in buildFormState; this copy, not preferenceRulesText, is
     * what the requests send.
     */
    private String submittedPreferenceRules;
    private View joinGoodsLayout;
    /**
     * Snapshot string from buildFormState taken once the form is first populated; isFormChanged
     * compares against it.
     */
    private String initialFormState = "";
    private JsonParser jsonParser = new JsonParser();
    /**
     * Last JSON array returned by the goods chooser; it stays empty until applySelectedGoods runs,
     * and showGoodsRangeChooser uses that emptiness to decide whether to rebuild ids from
     * goodsList.
     */
    private JsonArray specifyItemsArray = new JsonArray();
    /**
     * Row index in the calling list, echoed back in the update and delete results.
     */
    private int listPosition;
    /**
     * Goods currently in the range, filled from the loaded detail or from the chooser result and
     * sent back to the chooser as JSON.
     */
    private List<GoodsListEntity> goodsList = new ArrayList<>();
    /**
     * Only ever cleared here.
     */
    private ArrayList<String> selectedGoodsIds = new ArrayList<>();

    /**
     * Public no-argument constructor that the framework uses to instantiate fragments; callers
     * should use newInstance.
     */
    public PromotionAddOrEditFragment() {

    }

    /**
     * Assigns the three values straight to fields rather than to an arguments bundle; pass
     * activityId 0 to get the create form.
     */
    public static PromotionAddOrEditFragment newInstance(boolean outOfDate, long activityId, int listPosition) {
        PromotionAddOrEditFragment promotionAddOrEditFragment = new PromotionAddOrEditFragment();
        promotionAddOrEditFragment.outOfDate = outOfDate;
        promotionAddOrEditFragment.activityId = activityId;
        promotionAddOrEditFragment.listPosition = listPosition;
        return promotionAddOrEditFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_app_marketing_promotion_add_or_edit, container, false);
        nameEditView = (ListItemTextView) rootView.findViewById(R.id.promotion_name_edit);
        joinGoodsNumView = (TextView) rootView.findViewById(R.id.promotion_join_goods_num);
        startTimeView = (TextView) rootView.findViewById(R.id.promotion_time_start_edit);
        endTimeView = (TextView) rootView.findViewById(R.id.promotion_time_end_edit);
        tipsView = (TextView) rootView.findViewById(R.id.promotion_tips);
        outOfDateLogo = rootView.findViewById(R.id.promotion_out_of_date_logo);
        conditionLayout = rootView.findViewById(R.id.promotion_condition_relative_layout);
        joinGoodsLayout = rootView.findViewById(R.id.promotion_join_goods_relative_layout);
        saveView = (TextView) rootView.findViewById(R.id.promotion_save);
        deleteLayout = rootView.findViewById(R.id.promotion_delete_layout);
        arrowIcon = (IconTextView) rootView.findViewById(R.id.icon_arrow);
        // Save starts hidden and both branches below make it visible.
        saveView.setVisibility(View.GONE);
        // Create mode: reset the shared detail cache and snapshot the blank form, so isFormChanged
        // reports false until the user edits something.
        if (activityId == 0) {
            saveView.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.GONE);
            DataCache.UmpRewardDetail.reset();
            initialFormState = buildFormState();
        } else {
            // Edit mode: the goods and condition rows stay disabled until loadActivityDetail's
            // response re-enables them, so they cannot be opened before the cached item exists.
            saveView.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.VISIBLE);
            joinGoodsLayout.setEnabled(false);
            conditionLayout.setEnabled(false);
            loadActivityDetail();
        }
        if (outOfDate) {
            tipsView.setVisibility(View.VISIBLE);
            outOfDateLogo.setVisibility(View.VISIBLE);
        } else {
            tipsView.setVisibility(View.GONE);
            outOfDateLogo.setVisibility(View.GONE);
        }

        saveView.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        joinGoodsLayout.setOnClickListener(this);
        conditionLayout.setOnClickListener(this);
        return rootView;
    }

    /**
     * Clears the shared detail cache and resets selectedIndex to -1, so formatRule on a later
     * screen does not see a stale index of 0.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        DataCache.UmpRewardDetail.clear();
        DataCache.UmpRewardDetail.selectedIndex = -1;
    }

    @Override
    @AutoTrackInstrumented
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        if (v == saveView) {
            // Logs the save page-end analytics event before validation, so the event is also sent
            // for attempts that fail validation.
            ZanAnalytics.getInstance().onPageEnd(activity, "market.promotion.save");
            // A non-zero id means the promotion already exists and is updated rather than created.
            if (activityId != 0) {
                updateActivity();
            } else {
                createActivity();
            }
        } else if (v == deleteLayout) {
            // Deletion runs only from the dialog's confirm action; cancel has no listener.
            DialogUtils.showResTwoListenersDialog(getHostActivity(), R.string.app_marketing_warning_delete_confirm,
                    R.string.confirm, R.string.cancel, new DialogUtils.OnClickListener() {
                        @Override
                        public void onAction() {
                            deleteActivity();
                        }
                    }, null, true);
        } else if (v == conditionLayout) {
            // Started from the host activity with request code 1, so the result arrives at the
            // host activity rather than this fragment; REORDER_TO_FRONT brings back an existing
            // instance of the condition screen instead of stacking a new one.
            Intent intent = new Intent(activity, PromotionConditionSettingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivityForResult(intent, 1);
        } else if (v == startTimeView) {
            // The start picker opens at the current start and cannot go past the current end;
            // checkTimeOrder also rejects a chosen start that is not strictly before the end.
            final DateTimePickerDialog dialog = DateTimePickerDialog.newInstance(activity,
                    new DateTimePickerDialog.CallBack() {
                        @Override
                        public void onDateTimeSelected(int year, int month, int day, int hour, int min, String date) {
                            if (checkTimeOrder(1, date)) {
                                startTimeView.setText(date);
                            }
                        }
                    });
            if (!"".equals(startTimeView.getText().toString())) {
                dialog.setDefaultTime(startTimeView.getText().toString());
            }
            if (!"".equals(endTimeView.getText().toString())) {
                dialog.setMaxTime(endTimeView.getText().toString());
            }
            dialog.showPicker();
        } else if (v == endTimeView) {
            // Mirror of the start picker: it opens at the current end, is bounded below by the
            // start, and rejects an end that is not strictly after the start.
            final DateTimePickerDialog dialog = DateTimePickerDialog.newInstance(activity,
                    new DateTimePickerDialog.CallBack() {
                        @Override
                        public void onDateTimeSelected(int year, int month, int day, int hour, int min, String date) {
                            if (checkTimeOrder(2, date)) {
                                endTimeView.setText(date);
                            }
                        }
                    });
            if (!"".equals(endTimeView.getText().toString())) {
                dialog.setDefaultTime(endTimeView.getText().toString());
            }
            if (!"".equals(startTimeView.getText().toString())) {
                dialog.setMinTime(startTimeView.getText().toString());
            }
            dialog.showPicker();
        } else if (v == joinGoodsLayout) {
            showGoodsRangeChooser();
        }
    }

    /**
     * Copies the three condition-screen extras; meet_type falls back to 1 when absent, and
     * buildFormState may still replace it with the cached item's value.
     */
    public void applyConditionResult(Intent intent) {
        preferenceRulesText = intent.getStringExtra("preference_rules");
        preferenceType = intent.getStringExtra("promotion_preference_type");
        meetType = intent.getIntExtra("meet_type", 1);
    }

    /**
     * Has side effects: it refreshes title, submittedPreferenceRules, startAt, endAt and meetType
     * from the views and cache, then returns them comma-joined; a blank create form gives
     * "ALL,,,:00,:00,,1,". The create and update paths must call it before building parameters.
     */
    private String buildFormState() {
        title = nameEditView.getText().toString();
        submittedPreferenceRules = preferenceRulesText;
        this.startAt = startTimeView.getText().toString() + ":00";
        endAt = endTimeView.getText().toString() + ":00";
        if (DataCache.UmpRewardDetail.item != null) {
            meetType = DataCache.UmpRewardDetail.item.getMeetType();
        }
        return rangeType + "," + preferenceType + "," + title + "," + startAt + "," + endAt + "," + specifyItemIds + ","
                + meetType + "," + submittedPreferenceRules;
    }

    /**
     * Does nothing when no detail item is cached; times are shown at minute precision, and the
     * goods row text depends on rangeType, falling back to the count of the item's single reward
     * list.
     */
    private void fillDetailViews() {
        if (DataCache.UmpRewardDetail.item != null) {
            deleteLayout.setVisibility(View.VISIBLE);
            nameEditView.setText(DataCache.UmpRewardDetail.item.getTitle());
            startTimeView.setText(DateUtils.formatMinute(DataCache.UmpRewardDetail.item.getStartAt()));
            endTimeView.setText(DateUtils.formatMinute(DataCache.UmpRewardDetail.item.getEndAt()));
            if ("ALL".equals(rangeType)) {
                joinGoodsNumView.setText(activity.getResources()
                        .getString(R.string.app_marketing_join_good_choice_all_goods_text));
            } else if ("PART_NOT".equals(rangeType)) {
                // Shows a fixed label meaning some goods are excluded.
                joinGoodsNumView.setText("部分商品不参加");
            } else if (DataCache.UmpRewardDetail.item.getSingleRewardList().size() > 0) {
                joinGoodsNumView.setText(String.format(activity.getResources()
                                .getString(R.string.app_marketing_goods_num),
                        DataCache.UmpRewardDetail.item.getSingleRewardList().size()));
            } else {
                joinGoodsNumView.setText("");
            }
        }
    }

    /**
     * Also refreshes the submitted fields through buildFormState, so it is not a read-only check.
     */
    public boolean isFormChanged() {

        return !initialFormState.equals(buildFormState());

    }

    /**
     * Validates, refreshes the request fields and posts an eight-parameter create request; on
     * success the created item's toString() is returned as "promotion_item" with result code 2 and
     * the host finishes.
     */
    public void createActivity() {
        if (!validateForm()) {
            return;
        }
        buildFormState();

        BaseTaskCallback<UmpRewardDetailItem> callback = new BaseTaskCallback<UmpRewardDetailItem>() {
            @Override
            public void onResponse(UmpRewardDetailItem item, int statusCode) {
                ZanAnalytics.getInstance().onPageEnd(activity, "create_promotion_success");
                Intent intent = new Intent();
                intent.putExtra("promotion_item", item.toString());
                activity.setResult(2, intent);
                getHostActivity().finish();
            }

            @Override
            public void onApiError(ErrorResponse errorResponse) {
                super.onApiError(errorResponse);

                // This specific server code gets a modal dialog with a conflict-notice title and
                // the server message; other errors show the server message as a toast, or a
                // generic request-failed toast when no message exists.
                if (errorResponse != null && errorResponse.getCode() == 160751500) {
                    DialogUtils.showTwoButtonDialog(getActivity(), "冲突提示", errorResponse.getMsg(), "确定", null,
                            null, null, true);
                } else if (errorResponse != null && StringUtils.isNotEmpty(errorResponse.getMsg())) {
                    ToastUtils.showTextToast(getActivity(), errorResponse.getMsg());
                } else {
                    ToastUtils.showRequestFailedToast(getActivity());
                }
            }

            // Progress is shown on request start and hidden in onFinish.
            @Override
            public void onStart(RequestApi requestApi) {
                super.onStart(requestApi);
                showProgress();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgress();
            }
        };

        MarketingTask marketingTask = new MarketingTask();
        // No activity_id is sent, because the server assigns one on creation.
        Map<String, String> paramerter = new ArrayMap<>();
        paramerter.put("range_type", rangeType);
        paramerter.put("preference_type", preferenceType);
        paramerter.put("meet_type", String.valueOf(meetType));
        paramerter.put("title", title);
        paramerter.put("start_at", startAt);
        paramerter.put("end_at", endAt);
        paramerter.put("specify_item_ids", specifyItemIds);
        paramerter.put("preference_rules", submittedPreferenceRules);
        marketingTask.addReward(activity, paramerter, callback);

    }

    /**
     * Same validation and field refresh as createActivity, but sends activity_id and expects a
     * Boolean; true returns list_position with result code 2 and finishes, false shows a
     * modify-failed toast and keeps the screen open.
     */
    public void updateActivity() {
        if (!validateForm()) {
            return;
        }
        buildFormState();

        MarketingTask marketingTask = new MarketingTask();
        BaseTaskCallback<Boolean> callback = new BaseTaskCallback<Boolean>() {

            @Override
            public void onResponse(Boolean res, int statusCode) {
                if (res) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("list_position", listPosition);
                    activity.setResult(2, resultIntent);
                    activity.finish();
                } else {
                    ToastUtils.showResToast(activity, R.string.app_marketing_modify_failed);
                }
            }

            @Override
            public void onStart(RequestApi requestApi) {
                super.onStart(requestApi);
                showProgress();
            }

            @Override
            public void onApiError(ErrorResponse errorResponse) {
                super.onApiError(errorResponse);
                // Same three-way error handling as in createActivity.
                if (errorResponse != null && errorResponse.getCode() == 160751500) {
                    DialogUtils.showTwoButtonDialog(getActivity(), "冲突提示", errorResponse.getMsg(),
                            "确定", null, null, null, true);
                } else if (errorResponse != null && StringUtils.isNotEmpty(errorResponse.getMsg())) {
                    ToastUtils.showTextToast(getActivity(), errorResponse.getMsg());
                }else{
                    ToastUtils.showRequestFailedToast(getActivity());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgress();
            }
        };

        Map<String, String> parameters = new HashMap<>();
        parameters.put("activity_id", activityId + "");
        parameters.put("range_type", rangeType);
        parameters.put("meet_type", String.valueOf(meetType));
        parameters.put("preference_type", preferenceType);
        parameters.put("title", title);
        parameters.put("start_at", startAt);
        parameters.put("end_at", endAt);
        parameters.put("specify_item_ids", specifyItemIds);
        parameters.put("preference_rules", submittedPreferenceRules);
        marketingTask.updateReward(activity, parameters, callback);

    }

    /**
     * Deletes by activity_id; only a true response shows the success toast and returns
     * list_position plus activity_item_id with result code 2, while a false response just hides
     * progress and leaves the screen open.
     */
    private void deleteActivity() {
        MarketingTask marketingTask = new MarketingTask();

        BaseTaskCallback<Boolean> callback = new BaseTaskCallback<Boolean>() {
            @Override
            public void onResponse(Boolean res, int statusCode) {
                if (res) {
                    ToastUtils.showResToast(activity, R.string.delete_success);
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("list_position", listPosition);
                    resultIntent.putExtra("activity_item_id", activityId);
                    activity.setResult(2, resultIntent);
                    activity.finish();
                }
            }

            @Override
            public void onStart(RequestApi requestApi) {
                super.onStart(requestApi);
                showProgress();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgress();
            }
        };

        Map<String, String> params = new HashMap<>();
        params.put("activity_id", activityId + "");
        marketingTask.deleteReward(activity, params, callback);
    }

    /**
     * Fetches the detail for activityId and, in the response, derives all form state from it
     * before taking the initial snapshot.
     */
    private void loadActivityDetail() {
        MarketingTask marketingTask = new MarketingTask();

        BaseTaskCallback<UmpRewardDetailItem> callback = new BaseTaskCallback<UmpRewardDetailItem>() {
            @Override
            public void onResponse(UmpRewardDetailItem item, int code) {
                // The item is shared through DataCache so the condition screen, fillDetailViews,
                // buildFormState and the goods chooser all read the same object.
                DataCache.UmpRewardDetail.item = item;

                preferenceType = DataCache.UmpRewardDetail.item.getPreferenceType();
                rangeType = DataCache.UmpRewardDetail.item.getRangeType();
                // The arrow is hidden for PART_NOT because showGoodsRangeChooser refuses that
                // range type.
                if ("PART_NOT".equals(rangeType)) {
                    arrowIcon.setVisibility(View.GONE);
                } else {
                    arrowIcon.setVisibility(View.VISIBLE);
                }
                // For PART, goodsList takes the item's single reward list and its numIids are
                // joined without a trailing comma; numIids 11, 12 and 13 give "11,12,13".
                if ("PART".equals(rangeType)) {
                    goodsList = DataCache.UmpRewardDetail.item.getSingleRewardList();
                    specifyItemIds = "";
                    int listSize = goodsList.size();
                    for (int i = 0; i < listSize; i++) {
                        if (i == listSize - 1) {
                            specifyItemIds += goodsList.get(i).numIid;
                        } else {
                            specifyItemIds += (goodsList.get(i).numIid) + ",";
                        }
                    }
                }
                // Rules are joined with ";" only between entries; lastIndex counts the entries
                // seen so far, so two rules give "r1;r2".
                preferenceRulesText = "";
                int lastIndex = 0;
                for (UmpRewardsRuleItem itemRule : DataCache.UmpRewardDetail.item.getRewardsRuleList()) {
                    preferenceRulesText += formatRule(itemRule);
                    if (lastIndex < DataCache.UmpRewardDetail.item.getRewardsRuleList().size() - 1) {
                        preferenceRulesText += ";";
                    }
                    lastIndex += 1;
                }

                fillDetailViews();
                joinGoodsLayout.setEnabled(true);
                conditionLayout.setEnabled(true);
                // The snapshot is taken after the loaded values are applied, so an untouched edit
                // form counts as unchanged.
                initialFormState = buildFormState();
            }

            @Override
            public void onStart(RequestApi requestApi) {
                super.onStart(requestApi);
                showProgress();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgress();
            }
        };

        Map<String, String> params = new HashMap<>();
        params.put("activity_id", "" + activityId);
        marketingTask.getReward(activity, params, callback);
    }

    /**
     * Produces one rule as eight values in this order: reach amount, return amount, postage-free
     * flag, points, coupon group id, present id, discount, coupon count. When selectedIndex is 0
     * it first sets the present id on the rule item itself to 0, which also changes the cached
     * rule.
     */
    private String formatRule(UmpRewardsRuleItem item) {

        if (DataCache.UmpRewardDetail.selectedIndex == 0) {
            item.setPresentId(0L);
        }

        return item.getReachAmount() + "," + item.getReturnAmount() + "," + item.getIsPostageFree()
                + "," + item.getGivePoint() + "," + item.getCouponGroupId() + "," + item.getPresentId()
                + "," + item.getDiscount() + "," + item.getCouponNum();
    }

    /**
     * Checks run in a fixed order and the first failure shows its dialog and stops: name, start
     * time, end time, range type, goods for PART, rules. The PART_NOT check comes last, so such
     * forms can pass every other check and still never submit.
     */
    private boolean validateForm() {
        if (StringUtils.isEmpty(nameEditView.getText().toString())) {
            DialogUtils.showResMessageNoListener(activity, R.string.app_marketing_warning_empty_activity_name,
                    R.string.know, false);
            return false;
        }

        if (StringUtils.isEmpty(startTimeView.getText().toString())) {
            DialogUtils.showResMessageNoListener(activity, R.string.app_marketing_empty_start_time_tips, R.string.know,
                    false);
            return false;
        }

        if (StringUtils.isEmpty(endTimeView.getText().toString())) {
            DialogUtils.showResMessageNoListener(activity, R.string.app_marketing_empty_end_time_tips, R.string.know,
                    false);
            return false;
        }

        if (StringUtils.isEmpty(rangeType)) {
            DialogUtils.showResMessageNoListener(activity, R.string.app_marketing_warning_empty_range_type,
                    R.string.know, false);
            return false;
        }

        if ("PART".equals(rangeType) && StringUtils.isEmpty(specifyItemIds)) {
            DialogUtils.showResMessageNoListener(activity, R.string.app_marketing_warning_empty_special_items,
                    R.string.know, false);
            return false;
        }

        if (!validatePreferenceRules()) {
            return false;
        }

        if("PART_NOT".equals(rangeType)){
            ToastUtil.showToastText(getContext(),"反选商品的满减送活动暂不支持在App编辑");
            return false;
        }

        return true;
    }

    /**
     * Reads preferenceRulesText as ";"-separated rules of ","-separated values and shows a dialog
     * for the first rule that fails.
     */
    private boolean validatePreferenceRules() {
        if (preferenceRulesText.equals("")) {
            DialogUtils.showResMessageNoListener(activity, R.string.app_marketing_empty_preference_rules_tips,
                    R.string.know, false);
            return false;
        }

        int amountIsZeroItem;
        String[] preferenceRules = preferenceRulesText.split(";");

        for (int i = 0; i < preferenceRules.length; i++) {
            String rule = preferenceRules[i];
            String[] variables = rule.split(",");

            // The first value, the reach amount, must be above zero. Counting starts at 1 for it
            // and adds one per zero among the rest, so "100,0,0,0,0,0,0,0" counts 8, equal to its
            // length, and is rejected as offering nothing. "100,10,0,0,0,0,0,0" counts 7 and
            // passes.
            if (variables[0] != null && (Float.valueOf(variables[0]) > 0)) {
                amountIsZeroItem = 1;
                for (int j = 1; j < variables.length; j++) {
                    if (variables[j] != null && 0 == (Float.valueOf(variables[j]))) {
                        amountIsZeroItem += 1;
                    }
                }
                if (amountIsZeroItem == variables.length) {
                    DialogUtils.showResMessageNoListener(activity, R.string.app_marketing_preference_rules_empty_tips,
                            R.string.know, false);
                    return false;
                }
            } else {
                DialogUtils.showResMessageNoListener(activity, R.string.app_marketing_reach_amount_tips,
                        R.string.know, false);
                return false;
            }
            // Only eight-value rules carry a coupon count at index 7; a count above 10 is
            // rejected, and a value that fails integer parsing, such as "2.0", is treated as 0 and
            // passes.
            if (variables.length == 8) {
                int couponGiftLimit = 0;
                try {
                    couponGiftLimit = Integer.parseInt(variables[7]);
                } catch (Exception e) {
                    //ignore
                }
                if (couponGiftLimit > 10) {
                    DialogUtils.showResMessageNoListener(activity, R.string.app_marketing_account_limit, R.string.know,
                            false);
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * currentType 1 means timeStr is a proposed start compared with the current end; any other
     * value means a proposed end compared with the current start. A comparison happens only when
     * both sides are non-empty, equal times are rejected because before is strict, and a parse
     * failure leaves the result true.
     */
    @SuppressLint("SimpleDateFormat")
    private boolean checkTimeOrder(int currentType, String timeStr) {
        boolean ok = true;
        String beforeTime, afterTime;
        if (1 == currentType) {
            beforeTime = timeStr;
            afterTime = endTimeView.getText().toString();
        } else {
            afterTime = timeStr;
            beforeTime = startTimeView.getText().toString();
        }
        if (!TextUtils.isEmpty(beforeTime) && !TextUtils.isEmpty(afterTime)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                java.util.Date startDate = format.parse(beforeTime);
                java.util.Date endDate = format.parse(afterTime);
                if (!startDate.before(endDate)) {
                    ok = false;
                    if (1 == currentType) {
                        ToastUtils.showResToast(activity, R.string.app_marketing_start_time_notice);
                    } else {
                        ToastUtils.showResToast(activity, R.string.app_marketing_end_time_notice);
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return ok;
    }

    /**
     * Replaces goodsList and specifyItemIds with the goods in the chooser's JSON array extra and
     * stores the raw array on the cached item.
     */
    public void applySelectedGoods(Intent data) {
        specifyItemsArray = jsonParser.parse(data.getStringExtra("selected_goods_list_json_array"))
                .getAsJsonArray();

        int listSize = specifyItemsArray.size();

        Gson gson = new Gson();

        specifyItemIds = "";
        goodsList.clear();
        // Each element is mapped to GoodsListEntity with Gson and its numIid is appended, with a
        // comma after all but the last.
        for (int i = 0; i < listSize; i++) {
            GoodsListEntity goodslist = gson.fromJson(specifyItemsArray.get(i), GoodsListEntity.class);
            goodsList.add(goodslist);
            if (i == listSize - 1) {
                specifyItemIds += (goodsList.get(i).numIid);
            } else {
                specifyItemIds += (goodsList.get(i).numIid) + ",";
            }
        }
        DataCache.UmpRewardDetail.item.setSpecifyItems(specifyItemsArray);
        // The count text is updated only for a non-empty selection, so an empty result leaves the
        // previous label in place.
        if (goodsList.size() > 0) {
            joinGoodsNumView.setText(activity.getString(R.string.list_item_altogether)
                    + goodsList.size()
                    + activity.getString(R.string.list_item_items));
        }

    }

    /**
     * 选择满减送商品规则
     */
    private void showGoodsRangeChooser() {

        // PART_NOT ranges can only be changed elsewhere; the toast says to set excluded goods in
        // the PC back office.
        if(rangeType.equalsIgnoreCase("PART_NOT")){
            ToastUtils.showTextToast(getContext(),"反选商品请在PC后台设置");
            return;
        }

        List<ActionSheet.ActionItem> items = new ArrayList<>();

        // 全店铺商品
        items.add(new ActionSheet.ActionItem(activity.getString(R.string.app_marketing_join_good_choice_all_goods),
                false));
        // 指定商品
        items.add(new ActionSheet.ActionItem(activity.getString(R.string.app_marketing_join_good_choice_some_goods),
                false));

        ActionSheet.Companion.newInstance().setItems(items)
                .setTip("请选择商品")
                .setItemClickListener(new ActionSheet.OnActionItemClickListener() {
                    @Override
                    public void onItemClick(@NotNull ActionSheet actionSheet, final int position) {
                        // Position 0 is the whole-store item and sets ALL without clearing
                        // specifyItemIds or goodsList; any other position sets PART and opens the
                        // goods chooser.
                        if (position == 0) {

                            joinGoodsNumView.setText(R.string.app_marketing_join_good_choice_all_goods_text);
                            rangeType = "ALL";
                        } else {
                            rangeType = "PART";
                            selectedGoodsIds.clear();
                            // In edit mode with no chooser result yet, ids are rebuilt from
                            // goodsList as loaded by loadActivityDetail before the chooser opens.
                            if ((specifyItemsArray.size() == 0) && (activityId != 0)) {
                                if (DataCache.UmpRewardDetail.item.getSingleRewardList() != null) {
                                    specifyItemIds = "";
                                    int listSize = goodsList.size();
                                    for (int i = 0; i < listSize; i++) {
                                        GoodsListEntity list = goodsList.get(i);

                                        if (i == listSize - 1) {
                                            specifyItemIds += (list.numIid);
                                        } else {
                                            specifyItemIds += (list.numIid) + ",";
                                        }
                                    }
                                }
                            }


                            // The chooser receives the current goodsList as JSON plus the activity
                            // id and the cached item's range type, so it opens with the existing
                            // selection; its result returns with request code 161.
                            ZanRouterUri target = ZanRouterUri.withScheme("wsc").authority("goods").path("/multichoose")
                                    .appendQueryParam("marketing_type", String.valueOf(2))
                                    .appendQueryParam("selected_goods_list_json_array", new Gson().toJson(goodsList))
                                    .appendQueryParam("activity_id", String.valueOf(activityId))
                                    .appendQueryParam("goods_range_type", DataCache.UmpRewardDetail.item.getRangeType());
                            ZanURLRouter.from(getContext())
                                    .setAction(Intent.ACTION_CHOOSER)
                                    .setRequestCode(161)
                                    .setUri(target)
                                    .navigate();
                        }
                        // The sheet is dismissed after either choice, and onClickCancel dismisses
                        // it as well.
                        actionSheet.dismiss();
                    }



                    @Override
                    public void onClickCancel(@NotNull final ActionSheet actionSheet) {
                        actionSheet.dismiss();
                    }
                }).show(getFragmentManager(), "selectGoods");
    }

}

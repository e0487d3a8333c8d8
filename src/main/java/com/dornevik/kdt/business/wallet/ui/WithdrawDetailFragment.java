/*
 * Shows the details of one withdrawal record. If a record was passed to newInstance or restored
 * from saved state, onViewCreated binds it straight away; if only the water number is known,
 * loadDetail fetches the record and binds it when the request succeeds. bindDetail writes into the
 * views cached by onCreateView, so it must only run after that method. The region name is filled
 * in later by a LocationMapThread callback. withdrawItem and waterNo are saved in
 * onSaveInstanceState and read back in onCreate, so a recreated fragment can bind again without
 * fetching.
 */
package com.dornevik.kdt.business.wallet.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.kdt.business.wallet.R;
import com.dornevik.kdt.business.wallet.entity.WithdrawHistoryEntity;
import com.dornevik.kdt.core.utils.DateUtils;
import com.dornevik.kdt.core.utils.DigitUtils;
import com.dornevik.kdt.core.utils.StringUtils;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.dornevik.kdt.medium.http.DefaultTask;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.dornevik.kdt.medium.utils.location.LocationMapThread;
import com.youzan.metroplex.RequestApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 提现详情
 */
public class WithdrawDetailFragment extends BaseFragment {
    /**
     * 水流号
     */
    private TextView waterNumberText;
    /**
     * 时间
     */
    private TextView createdTimeText;
    /**
     * 操作者
     */
    private TextView adminNameText;
    /**
     * 收款账号
     */
    private TextView receiveAccountText;
    /**
     * 开户银行
     */
    private TextView receiveBranchNameText;
    /**
     * 开户地区
     */
    private TextView receiveRegionText;
    /**
     * 申请提现金额
     */
    private TextView applyMoneyText;
    /**
     * 提现费率
     */
    private TextView rateText;
    /**
     * 提现费用
     */
    private TextView serviceFeeText;
    /**
     * 实际转账
     */
    private TextView receiveMoneyText;
    /**
     * 转账状态
     */
    private TextView stateText;
    /**
     * 失败详情
     */
    private View failResultView;
    /**
     * 失败分割线
     */
    private ImageView failResultSeparatorLine;
    /**
     * 失败详情内容
     */
    private TextView failResultText;

    /**
     * The record being shown. It is null until it is passed in, restored or loaded, and bindDetail
     * dereferences it without a check.
     */
    private WithdrawHistoryEntity withdrawItem;

    /**
     * Identifier sent as "water_no" to fetch the record when withdrawItem is null.
     */
    private String waterNo;

    /**
     * Both collections are handed to every LocationMapThread this fragment starts, and the same
     * instances are reused across lookups.
     */
    private HashMap<String, LinkedHashMap<String, LinkedHashMap<String, Long>>> areaIdMap = new HashMap<>();
    private List<String> areaIdList = new ArrayList<>();


    /**
     * Sends a signed GET with the water number and the current shop's kdt_id as headers. On
     * success the parsed entity replaces withdrawItem and the views are bound. A progress
     * indicator is shown when the request starts and hidden when it finishes.
     */
    private void loadDetail() {
        Map<String, String> headers = new HashMap<>();
        headers.put("water_no", waterNo);
        // Appending "" turns the kdt id into the String that the header map needs.
        headers.put("kdt_id", ShopManager.getKdtId() + "");

        new DefaultTask.Builder(activity)
                .setSignRequest(true)
                .setPath("pay.withdraw.apply/1.0.0/get")
                .setHeaders(headers)
                .setParamNames(new String[]{"response", "data"})
                .setCallback(new BaseTaskCallback<WithdrawHistoryEntity>() {
                    @Override
                    public void onSuccess(WithdrawHistoryEntity item, int id) {
                        withdrawItem = item;
                        bindDetail();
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
                }).executeGet();
    }

    /**
     * Fills every view from withdrawItem. The money fields are strings of integer cents:
     * applyMoney "12345" becomes 12345 * 1.0 / 100 = 123.45, which is shown after the yuan unit.
     * createdTime, applyMoney, serviceFee and receiveMoney must hold numeric strings because they
     * go through Long.valueOf.
     */
    private void bindDetail() {
        waterNumberText.setText(withdrawItem.waterNo);
        createdTimeText.setText(DateUtils.formatRelativeTime(Long.valueOf(withdrawItem.createdTime)));
        adminNameText.setText(withdrawItem.adminName);
        receiveAccountText.setText(withdrawItem.receiveAccount);
        receiveBranchNameText.setText(withdrawItem.receiveBranchName);
        // The region lookup only starts when the id is numeric; otherwise receiveRegionText keeps
        // whatever text it had.
        if (StringUtils.isNumeric(withdrawItem.receiveRegionId)) {
            loadRegionName(receiveRegionText, Long.parseLong(withdrawItem.receiveRegionId));
        }
        applyMoneyText.setText(activity.getString(R.string.unit_chinese_yuan) + DigitUtils.formatDoubleTwoDecimals(Long.valueOf(withdrawItem.applyMoney) * 1.0 / 100));
        // The rate is shown as given, with only the percent string appended; for example "0.6" is
        // shown followed by that string.
        rateText.setText(withdrawItem.rate + activity.getString(R.string.wallet_percent));
        serviceFeeText.setText(activity.getString(R.string.unit_chinese_yuan) + DigitUtils.formatDoubleTwoDecimals(Long.valueOf(withdrawItem.serviceFee) * 1.0 / 100));
        receiveMoneyText.setText(activity.getString(R.string.unit_chinese_yuan) + DigitUtils.formatDoubleTwoDecimals(Long.valueOf(withdrawItem.receiveMoney) * 1.0 / 100));
        // State "4" selects the success text and colour and "5" the failure text and colour; any
        // other value, null included, is shown as in progress.
        if ("4".equals(withdrawItem.state)) {
            stateText.setText(R.string.wallet_withdraw_state_success);
            stateText.setTextColor(activity.getResources().getColor(R.color.fragment_withdraw_success));
        } else if ("5".equals(withdrawItem.state)) {
            stateText.setText(R.string.wallet_withdraw_state_fail);
            stateText.setTextColor(activity.getResources().getColor(R.color.fragment_withdraw_fail));
        } else {
            stateText.setText(R.string.wallet_withdraw_state_ing);
            stateText.setTextColor(activity.getResources().getColor(R.color.fragment_withdraw_ing));
        }

        // The failure panel appears only for state "5" when failedInfo is non-null, non-empty and
        // not the literal text "null". In every other case the panel is hidden, so a later bind
        // cannot leave an old panel on screen.
        if ("5".equals(withdrawItem.state) && withdrawItem.failedInfo != null && !"null".equals(withdrawItem.failedInfo) && !"".equals(withdrawItem.failedInfo)) {
            failResultView.setVisibility(View.VISIBLE);
            failResultSeparatorLine.setVisibility(View.VISIBLE);

            String message = withdrawItem.failedInfo;

            // For example, in "Failed</br><a href=x>retry</a>" the first "</br>" starts at 6 and
            // the last "</a>" at 26. substring(6, 30) is "</br><a href=x>retry</a>", so only
            // "Failed" is left. The spaced "</a >" form is checked first; the +5 and +4 are the
            // lengths of the two closing tags.
            if (message.contains("</br>")) {
                if (message.lastIndexOf("</a >") > message.indexOf("</br>")) {
                    // A form is only cut when its last anchor comes after the first "</br>". replace
                    // removes every occurrence of the cut text, not only the first.
                    message = message.replace(message.substring(message.indexOf("</br>"), message.lastIndexOf("</a >") + 5), "");
                } else if (message.lastIndexOf("</a>") > message.indexOf("</br>")) {
                    message = message.replace(message.substring(message.indexOf("</br>"), message.lastIndexOf("</a>") + 4), "");
                }
            }

            failResultText.setText(message);
        } else {
            failResultView.setVisibility(View.GONE);
            failResultSeparatorLine.setVisibility(View.GONE);
        }
    }

    /**
     * On a first start the fields keep what newInstance assigned. After recreation both are read
     * back from the keys that onSaveInstanceState writes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != savedInstanceState) {
            withdrawItem = savedInstanceState.getParcelable("STATE_WITHDRAW_ITEM");
            waterNo = savedInstanceState.getString("STATE_WITHDRAW_WATER_NO");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout and caches the views; binding happens in onViewCreated or after
        // the fetch.
        View rootView = inflater.inflate(R.layout.fragment_withdraw_detail, container, false);
        waterNumberText = (TextView) rootView.findViewById(R.id.wallet_withdraw_water_number);
        createdTimeText = (TextView) rootView.findViewById(R.id.wallet_withdraw_created_time);
        adminNameText = (TextView) rootView.findViewById(R.id.wallet_withdraw_admin_name);
        receiveAccountText = (TextView) rootView.findViewById(R.id.wallet_withdraw_receive_account);
        receiveBranchNameText = (TextView) rootView.findViewById(R.id.wallet_withdraw_receive_branch_name);
        receiveRegionText = (TextView) rootView.findViewById(R.id.wallet_withdraw_receive_region);
        applyMoneyText = (TextView) rootView.findViewById(R.id.wallet_withdraw_apply_money);
        rateText = (TextView) rootView.findViewById(R.id.wallet_withdraw_rate);
        serviceFeeText = (TextView) rootView.findViewById(R.id.wallet_withdraw_service_fee);
        receiveMoneyText = (TextView) rootView.findViewById(R.id.wallet_withdraw_receive_money);
        stateText = (TextView) rootView.findViewById(R.id.wallet_withdraw_state);
        failResultView = rootView.findViewById(R.id.wallet_withdraw_fail_result_view);
        failResultSeparatorLine = (ImageView) rootView.findViewById(R.id.wallet_withdraw_fail_result_separate_line);
        failResultText = (TextView) rootView.findViewById(R.id.wallet_withdraw_fail_result);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("STATE_WITHDRAW_ITEM", withdrawItem);
        outState.putString("STATE_WITHDRAW_WATER_NO", waterNo);
    }

    /**
     * A record that is already present is bound without a request. Only a water number triggers a
     * fetch. If both are null the views stay blank.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(withdrawItem != null) {
            bindDetail();
        }else if(waterNo != null) {
            loadDetail();
        }
    }

    /**
     * Assigns both fields directly and also puts them in the arguments bundle under the same keys
     * used for saved state.
     */
    public static WithdrawDetailFragment newInstance(WithdrawHistoryEntity item, String waterNo) {
        WithdrawDetailFragment fragment = new WithdrawDetailFragment();
        fragment.withdrawItem = item;
        fragment.waterNo = waterNo;
        Bundle args = new Bundle();
        args.putParcelable("STATE_WITHDRAW_ITEM", item);
        args.putString("STATE_WITHDRAW_WATER_NO", waterNo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Starts a new thread for each lookup. On a match the callback writes the province, city and
     * county names joined with no separator. The TextView is final so that the anonymous callback
     * can capture it.
     */
    private void loadRegionName(final TextView textView, long id) {
        LocationMapThread locationMapThread = new LocationMapThread(activity,
                id,
                areaIdList,
                areaIdMap,
                new LocationMapThread.AreaIdMatchCallback() {
                    @Override
                    public void onAreaIdMatch(String provinceName, String cityName, String countyName) {
                        textView.setText(provinceName + cityName + countyName);
                    }
                }, null);
        locationMapThread.start();

    }
}

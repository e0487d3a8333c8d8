/*
 * Drives one shipment from loading the order to confirming it. onCreate reads the trade id and
 * force-send flag from the arguments, and onCreateView binds the views and listeners.
 * onViewCreated starts loadTrade, whose result showTrade turns into one GoodsItemView per line,
 * kept in goodsViews. The confirm button runs sendGoods, which validates the form and then goes
 * either through the refund confirmation dialog or straight to checkShopAddressThenSend, which
 * ends in doSendGoods. The logistics company and code are shared state written by onActivityResult
 * and read when sending, and the express mode is read from modeGroup each time it is needed.
 */
package com.dornevik.kdt.business.trade.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dornevik.kdt.business.trade.R;
import com.dornevik.kdt.business.trade.component.GoodsItemView;
import com.dornevik.kdt.business.trade.entity.OrderDetailModel;
import com.dornevik.kdt.business.trade.remote.ShopService;
import com.dornevik.kdt.business.trade.remote.TradeService;
import com.dornevik.kdt.business.trade.remote.response.SendGoodsResponse;
import com.dornevik.kdt.business.trade.remote.response.ShopAddressResponse;
import com.dornevik.kdt.business.trade.remote.response.TradeDetailResponse;
import com.dornevik.kdt.core.utils.DialogUtils;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.biz.trades.TradeGoodsListItemEntity;
import com.dornevik.kdt.medium.pos.scaner.ScannerBuilder;
import com.dornevik.kdt.wsc.order.event.OrderSendGoodsEvent;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx.subscriber.ToastSubscriber;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发货: ships (part of) one order. Shows the receiver and the goods (each sendable line can be
 * ticked), lets the seller choose between an express shipment (logistics company picked in
 * LogisticsCompanySearchActivity, tracking number typed or scanned) and no express, and confirms
 * the shipment. Lines with a pending refund are shipped only after the seller agreed to close the
 * refund (SendGoodsFragment$19), and every shipment first checks the shop's return address.
 */
public class SendGoodsFragment extends BaseFragment {

    /**
     * Request code for the logistics company picker; onActivityResult reacts only to this code.
     */
    private static final int REQUEST_LOGISTICS_COMPANY = 1;
    /**
     * Address type passed to getShopAddress to ask for the shop's return address.
     */
    private static final String ADDRESS_TYPE_RETURN = "return";

    private String tid;
    /**
     * When true, selectedGoods takes every sendable line whether or not it is ticked.
     */
    private boolean forceSend;
    /**
     * Set by showTrade; sendGoods does nothing while it is still null, that is, before the order
     * has loaded.
     */
    private OrderDetailModel trade;

    private TextView receiverView;
    private TextView addressView;
    private LinearLayout goodsContainer;
    private RadioGroup modeGroup;
    private View expressLayout;
    private TextView companyView;
    private EditText outSidView;

    /**
     * Name and code of the chosen logistics company, set together by onActivityResult; an empty
     * code blocks an express shipment in sendGoods.
     */
    private String logisticsCompany = "";
    private String logisticsCode = "";
    /**
     * One view per order line in display order, rebuilt by showTrade and read by selectedGoods at
     * every send.
     */
    private final List<GoodsItemView> goodsViews = new ArrayList<>();

    /**
     * Returns a fragment with no arguments bundle; tid and forceSend are read only from arguments
     * in onCreate, so loadTrade requests nothing unless arguments are set on it.
     */
    public static SendGoodsFragment dispatchLoad() {
        return new SendGoodsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, tid stays null and forceSend stays false.
        if (args != null) {
            tid = args.getString(SendGoodsActivity.TRADE_TID);
            forceSend = args.getBoolean(SendGoodsActivity.TRADE_ForceSend, false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_goods, container, false);
        receiverView = (TextView) view.findViewById(R.id.send_goods_receiver);
        addressView = (TextView) view.findViewById(R.id.send_goods_address);
        goodsContainer = (LinearLayout) view.findViewById(R.id.send_goods_goods_container);
        modeGroup = (RadioGroup) view.findViewById(R.id.send_goods_mode);
        expressLayout = view.findViewById(R.id.send_goods_express_layout);
        companyView = (TextView) view.findViewById(R.id.send_goods_company);
        outSidView = (EditText) view.findViewById(R.id.send_goods_out_sid);

        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the express choice shows the company and tracking-number fields; any other
                // checked id, including none (-1), hides them.
                expressLayout.setVisibility(checkedId == R.id.send_goods_mode_express ? View.VISIBLE : View.GONE);
            }
        });
        companyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getContext(), LogisticsCompanySearchActivity.class),
                        REQUEST_LOGISTICS_COMPANY);
            }
        });
        view.findViewById(R.id.send_goods_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restartScan();
            }
        });
        view.findViewById(R.id.send_goods_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGoods();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadTrade();
    }

    private void loadTrade() {
        // A null or empty trade id means there is no order to load, and the form stays empty.
        if (TextUtils.isEmpty(tid)) {
            return;
        }
        CarmenServiceFactory.createService(TradeService.class)
                .getTradeDetail(tid)
                .compose(new RemoteTransformer<TradeDetailResponse>(getContext()))
                .compose(this.<TradeDetailResponse>bindToLifecycle())
                .subscribe(new ToastSubscriber<TradeDetailResponse>(getContext()) {
                    @Override
                    public void onNext(TradeDetailResponse response) {
                        // A response missing its body or trade is reported as incomplete order
                        // data instead of being shown.
                        if (response.response == null || response.response.trade == null) {
                            onDataParseError();
                            return;
                        }
                        showTrade(response.response.trade);
                    }
                });
    }

    private void showTrade(OrderDetailModel model) {
        trade = model;
        // Name and mobile are joined by two spaces; null parts become empty, so a missing mobile
        // leaves the name followed by the spaces.
        receiverView.setText(emptyIfNull(model.receiverName) + "  " + emptyIfNull(model.receiverMobile));
        addressView.setText(emptyIfNull(model.receiverState) + emptyIfNull(model.receiverCity)
                + emptyIfNull(model.receiverDistrict) + emptyIfNull(model.receiverAddress));
        // Both the container and goodsViews are cleared, so a second load replaces the lines
        // instead of adding to them.
        goodsContainer.removeAllViews();
        goodsViews.clear();
        if (model.orders != null) {
            for (TradeGoodsListItemEntity entity : model.orders) {
                GoodsItemView itemView = new GoodsItemView(getContext(), entity);
                // Sendable lines start ticked, so shipping the whole order is one tap.
                if (itemView.getCheckBoxEnable() && !itemView.isSend() && !itemView.isFenxiaoItem()) {
                    itemView.setChecked(true);
                }
                goodsViews.add(itemView);
                goodsContainer.addView(itemView);
            }
        }
    }

    private boolean isExpress() {
        return modeGroup.getCheckedRadioButtonId() == R.id.send_goods_mode_express;
    }

    /** The ticked lines; in force-send mode every sendable line. */
    private List<GoodsItemView> selectedGoods() {
        List<GoodsItemView> selected = new ArrayList<>();
        for (GoodsItemView view : goodsViews) {
            // Sendable means enabled, not yet sent and not a fenxiao item; showTrade uses the same
            // test to decide which lines start ticked.
            boolean sendable = view.getCheckBoxEnable() && !view.isSend() && !view.isFenxiaoItem();
            // For example, a sendable unticked line is taken in force-send mode but skipped
            // otherwise, and a line already sent is never taken.
            if (sendable && (forceSend || view.isChecked())) {
                selected.add(view);
            }
        }
        return selected;
    }

    private void sendGoods() {
        if (trade == null) {
            return;
        }
        List<GoodsItemView> selected = selectedGoods();
        // With nothing selected, a toast asks the seller to pick goods and nothing is sent.
        if (selected.isEmpty()) {
            ToastUtils.showResToast(getContext(), R.string.send_goods_select_goods);
            return;
        }
        // Without express, the tracking field is ignored and an empty string is passed on.
        final String outSid = isExpress() ? outSidView.getText().toString().trim() : "";
        // Express needs both a picked company code and a non-blank tracking number; a number made
        // only of spaces trims to empty and is rejected.
        if (isExpress() && (TextUtils.isEmpty(logisticsCode) || TextUtils.isEmpty(outSid))) {
            ToastUtils.showResToast(getContext(), R.string.send_goods_choose_company);
            return;
        }
        boolean refunding = false;
        StringBuilder oids = new StringBuilder();
        for (GoodsItemView view : selected) {
            // One refunding line is enough to send the whole selection through the refund
            // confirmation.
            refunding |= view.isRefunding();
            if (oids.length() > 0) {
                oids.append(',');
            }
            oids.append(view.getOid());
        }
        if (refunding) {
            // Lines under refund: the refund is closed by the seller first, then the goods are
            // shipped (SendGoodsFragment$19 and $19$1).
            Map<String, Object> map = new HashMap<>();
            map.put("tid", tid);
            map.put("oids", oids.toString());
            // The confirm listener is handed the service, the tid and oids map, and the shipping
            // values as captured now; cancel is given no listener.
            DialogUtils.showResTwoListenersDialog(getContext(), R.string.send_goods_refund_confirm, R.string.confirm,
                    R.string.cancel, new SendGoodsFragment$19(this, CarmenServiceFactory.createService(TradeService.class),
                            map, tid, outSid, logisticsCompany, logisticsCode), null, true);
        } else {
            checkShopAddressThenSend(tid, outSid, logisticsCompany, logisticsCode);
        }
    }

    /**
     * Ships only when the shop has a return address, so buyers can send goods back; without one the
     * seller is asked whether to ship anyway.
     */
    void checkShopAddressThenSend(final String tradeId, final String outSid, final String company, final String code) {
        // Each call sends this request first, and doSendGoods runs only from its response or from
        // the follow-up dialog.
        CarmenServiceFactory.createService(ShopService.class)
                .getShopAddress(ADDRESS_TYPE_RETURN)
                .compose(new RemoteTransformer<ShopAddressResponse>(getContext()))
                .subscribe(new ToastSubscriber<ShopAddressResponse>(getContext()) {
                    @Override
                    public void onNext(ShopAddressResponse response) {
                        // An address counts only when the body is present and its address text is
                        // non-empty; otherwise the seller must confirm shipping without one.
                        if (response.response != null && !TextUtils.isEmpty(response.response.address)) {
                            doSendGoods(tradeId, outSid, company, code);
                        } else {
                            DialogUtils.showResTwoListenersDialog(getContext(), R.string.send_goods_no_address,
                                    R.string.confirm, R.string.cancel, new DialogUtils.OnClickListener() {
                                        @Override
                                        public void onAction() {
                                            doSendGoods(tradeId, outSid, company, code);
                                        }
                                    }, null, true);
                        }
                    }
                });
    }

    private void doSendGoods(final String tradeId, String outSid, String company, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("tid", tradeId);
        // is_no_express is 0 for express and 1 for none, read from the radio group at the moment
        // of sending; only express adds out_stype, out_sid and out_name.
        params.put("is_no_express", isExpress() ? "0" : "1");
        if (isExpress()) {
            params.put("out_stype", code);
            params.put("out_sid", outSid);
            params.put("out_name", company);
        }
        StringBuilder oids = new StringBuilder();
        // The selection is read again here rather than reused from sendGoods, so the oids sent are
        // the lines ticked when this runs, after any dialogs.
        for (GoodsItemView view : selectedGoods()) {
            if (oids.length() > 0) {
                oids.append(',');
            }
            oids.append(view.getOid());
        }
        params.put("oids", oids.toString());
        CarmenServiceFactory.createService(TradeService.class)
                .confirmSendGoods(params)
                .compose(new RemoteTransformer<SendGoodsResponse>(getContext()))
                .subscribe(new ToastSubscriber<SendGoodsResponse>(getContext()) {
                    @Override
                    public void onNext(SendGoodsResponse response) {
                        // Success needs the body, its shipping block and that block's isSuccess
                        // flag; any missing part is treated as failure.
                        boolean success = response.response != null && response.response.shipping != null
                                && response.response.shipping.isSuccess;
                        if (!success) {
                            ToastUtils.showResToast(getContext(), R.string.send_goods_fail);
                            return;
                        }
                        ToastUtils.showResToast(getContext(), R.string.send_goods_success);
                        // Posted so that subscribers of OrderSendGoodsEvent learn which order was
                        // shipped.
                        EventBus.getDefault().post(new OrderSendGoodsEvent(tradeId));
                        Activity activity = getActivity();
                        // The fragment may already be detached when the response arrives; then
                        // only the toast and the event happen.
                        if (activity != null) {
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker reports a choice with LOGISTICS_COMPANY_CODE_KEY as the result code; other
        // results, or null data, leave the chosen company unchanged.
        if (requestCode == REQUEST_LOGISTICS_COMPANY && data != null
                && resultCode == LogisticsCompanySearchActivity.LOGISTICS_COMPANY_CODE_KEY) {
            int code = data.getIntExtra(LogisticsCompanySearchActivity.LOGISTICS_COMPANY_KEY, -1);
            String name = data.getStringExtra(LogisticsCompanySearchActivity.LOGISTICS_COMPANY_VALUE);
            // -2 marks a failed code lookup in the picker.
            if (code >= 0 && name != null) {
                // Stored as text because it is sent as out_stype.
                logisticsCode = String.valueOf(code);
                logisticsCompany = name;
                companyView.setText(name);
            }
        }
    }

    /** Puts a scanned or typed tracking number into the form. */
    public void setOutSid(String outSid) {
        // Before onCreateView has run, the field is null and the number is dropped.
        if (outSidView != null) {
            outSidView.setText(outSid == null ? "" : outSid);
            outSidView.setSelection(outSidView.getText().length());
        }
    }

    /**
     * Scans the tracking number with the device scanner, which reports through
     * SendGoodsFragment$28; a result left in ScanQrcodeUtil is read back by SendGoodsActivity.
     */
    void restartScan() {
        new ScannerBuilder(getContext()).setMode(2).setCallback(new SendGoodsFragment$28(this)).build().startScan();
    }

    void onDataParseError() {
        ToastUtils.showResToast(getContext(), R.string.order_info_incomplete);
    }

    private static String emptyIfNull(String s) {
        return s == null ? "" : s;
    }
}

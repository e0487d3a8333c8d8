/*
 * Shows a paged list of unprinted orders, fetched from the print service ten at a time, and lets
 * the user print or cancel printing for one order or for all loaded orders. onCreate resolves the
 * print service and finishes the fragment if it cannot. onViewCreated wires the buttons, adapter
 * and load-more listener, then loads page 1. Every action branches on PrintConfig's new-print
 * flag: the new path hands tids straight to the print manager, while the old path first needs a
 * local printer device and changes the list only in its callbacks. Successful receipt results from
 * EventBus remove rows, an emptied list reloads page 1, and an empty first page finishes the
 * fragment.
 */
package com.dornevik.kdt.business.trade.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dornevik.kdt.business.print.service.UnPrintCheckCallback;
import com.dornevik.kdt.business.print.service.WscPrintService;
import com.dornevik.kdt.business.print.service.entity.NewOrderEntity;
import com.dornevik.kdt.business.print.service.entity.PrintCallback;
import com.dornevik.kdt.business.trade.R;
import com.dornevik.kdt.business.trade.adapter.TradeToPrintAdapter;
import com.dornevik.kdt.business.trade.remote.TradeService;
import com.dornevik.kdt.core.utils.ToastUtil;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.biz.trades.TradesItem;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.dornevik.kdt.medium.widget.ZanDialog;
import com.dornevik.print.wscprint.config.PrintConfig;
import com.dornevik.print.wscprint.enums.DeviceConnectTypeEnum;
import com.dornevik.print.wscprint.enums.OrderPrintStatus;
import com.dornevik.print.wscprint.enums.PrintBizType;
import com.dornevik.print.wscprint.event.PrintResultEvent;
import com.youzan.app.core.modular.ModuleManager;
import com.youzan.cashier.support.DeviceInfo;
import com.youzan.mobile.growinganalytics.AnalyticsAPI;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.mobile.remote.rx.subscriber.ToastSubscriber;
import com.youzan.mobile.zanrouter.ZanRouterUri;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.divider.HorizontalDivider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

public class PrintOrderListFragment extends BaseFragment {

    protected TitanRecyclerView recyclerView;

    protected LinearLayout emptyView;

    protected TradeService tradeService;

    private SwipeRefreshLayout refreshLayout;
    private TradeToPrintAdapter adapter;
    private WscPrintService printService;

    /**
     * 1-based page number passed to checkUnPrinted; load-more increments it and reloadFirstPage
     * resets it to 1.
     */
    private int page = 1;

    /**
     * Set once a page comes back empty, which stops load-more from asking for further pages until
     * reloadFirstPage clears it.
     */
    private boolean reachedEnd = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tradeService = CarmenServiceFactory.createService(TradeService.class);
        // The lookup can throw; the exception is swallowed so that a failed lookup and a null
        // result both reach the null check below.
        try {
            printService = (WscPrintService) ModuleManager.getInstance().getService("wsc_print_service");
        } catch (Exception ignored) {
        }
        // Nothing in this fragment works without the print service, so it shows an error toast and
        // calls finishSelf instead of building the list.
        if (printService == null) {
            ToastUtil.showToast(R.string.order_print_open_error);
            finishSelf();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_to_print_order, container, false);

        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.trades_list_container);
        recyclerView = (TitanRecyclerView) contentView.findViewById(R.id.trades_list);
        emptyView = (LinearLayout) contentView.findViewById(R.id.empty_list_background);
        // Pull-to-refresh is turned off; the layout is only touched again to stop its indicator
        // after each load.
        refreshLayout.setEnabled(false);
        return contentView;
    }

    /**
     * Runs on the main thread and only while registered between onStart and onStop. The event's
     * main data is matched as an order tid, and only successful SHOPPING_RECEIPT results change
     * the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PrintResultEvent event) {
        if (event.isSuccess()) {
            switch (event.getPrintBizType()) {
                case SHOPPING_RECEIPT:
                    // findPositionByTid returns -1 when the tid is not in the list, so an unknown
                    // receipt removes no row.
                    final int position = findPositionByTid(event.getPrintMainData());
                    adapter.removeItemAt(position);
                    // After removing the row, refreshIfEmpty reloads page 1 if that row was the
                    // last one.
                    adapter.notifyDataSetChanged();
                    refreshIfEmpty();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is tied to onStart/onStop, so print results that arrive while the fragment
        // is stopped remove no rows.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btn_all_to_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                // Cancelling all orders needs a confirmation; cancelAllPrint runs only from the
                // dialog's positive button.
                ZanDialog.createActionDialog(getContext())
                        .setMessageRes(R.string.msg_cancel_all_order)
                        .setPositiveTextRes(R.string.confirm)
                        .setPositiveCallback(new ZanDialog.PositiveCallback() {
                            @Override
                            public void onPositive() {
                                cancelAllPrint();
                            }
                        })
                        .setNegativeTextRes(R.string.cancel)
                        .setCancelable(true)
                        .build();
            }
        });
        view.findViewById(R.id.btn_all_to_print).setOnClickListener(new View.OnClickListener() {

            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                ZanDialog.createActionDialog(getContext())
                        .setMessageRes(R.string.msg_print_all_order)
                        .setPositiveTextRes(R.string.confirm)
                        .setPositiveCallback(new ZanDialog.PositiveCallback() {
                            @Override
                            public void onPositive() {
                                // New print path: each loaded tid is submitted on its own as a
                                // shopping receipt over BT only, for the current store, with no
                                // extra params. The list is cleared at once without waiting for
                                // results. For example, three rows give three print calls, then an
                                // empty list and a reload of page 1.
                                if (PrintConfig.Companion.getInstance().isNewPrintEnabled()) {
                                    Map<String, String> params = new HashMap<>();
                                    AnalyticsAPI.with(getContext())
                                            .buildEvent("print_all_from_unprint_orderlist")
                                            .description("未打印列表全部打印")
                                            .params(params)
                                            .eventType("click")
                                            .track();
                                    // Only rows already loaded into the adapter are printed, not
                                    // orders on pages that were never fetched.
                                    List<String> unPrintTids = getAllTids();
                                    for (String unPrintTid : unPrintTids) {
                                        PrintConfig.Companion.getInstance().getPrintManager().print(getContext(), unPrintTid, PrintBizType.SHOPPING_RECEIPT, false, new ArrayList<DeviceConnectTypeEnum>(
                                                Arrays.asList(DeviceConnectTypeEnum.BT)), ShopManager.getStoreId(), new HashMap<String, String>());
                                    }

                                    ToastUtil.showToast(R.string.operate_success);
                                    hideProgress();
                                    adapter.clearData();
                                    // clearData leaves no rows, so this reloads the first page; if
                                    // the server has nothing left, that load finishes the
                                    // fragment.
                                    refreshIfEmpty();
                                } else if (checkPrinterAvailable()) {
                                    // On the old path the list is cleared once the printing
                                    // succeeds; a failed print keeps the orders for another try.
                                    printService.printTickets(getContext(), getAllTids(), new PrintCallback() {
                                        @Override
                                        public void onSuccess() {
                                            ToastUtil.showToast(R.string.operate_success);
                                            hideProgress();
                                            adapter.clearData();
                                            refreshIfEmpty();
                                        }

                                        @Override
                                        public void onFailure() {
                                            ToastUtil.showToast(R.string.printer_failed);
                                        }
                                    });
                                }
                            }
                        })
                        .setNegativeTextRes(R.string.cancel)
                        .setCancelable(true)
                        .build();

            }
        });
        adapter = new TradeToPrintAdapter(getActivity());

        recyclerView.setAdapter(adapter);
        // The divider is transparent, so it only adds trades_item_margin of spacing between rows.
        recyclerView.addItemDecoration(new HorizontalDivider.Builder(activity)
                .sizeResId(R.dimen.trades_item_margin)
                .colorResId(R.color.transparent).build());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setClickListener(new TradeToPrintAdapter.AdapterClickListener() {

            @Override
            public void onPrintClick(final TradesItem tradesItem, final int position) {
                // On the new path this branch does not touch the list; the row can leave it
                // through a successful PrintResultEvent handled in onMessageEvent.
                if (PrintConfig.Companion.getInstance().isNewPrintEnabled()) {
                    Map<String, String> data = new HashMap<>();
                    data.put("print_data", tradesItem.tid);
                    AnalyticsAPI.with(getContext())
                            .buildEvent("print_from_unprint_orderlist")
                            .description("未打印列表单个订单打印")
                            .params(data)
                            .pageType("undefined")
                            .eventType("click")
                            .track();
                    PrintConfig.Companion.getInstance().getPrintManager().print(getContext(), tradesItem.tid, PrintBizType.SHOPPING_RECEIPT, false, new ArrayList<DeviceConnectTypeEnum>(Arrays.asList(DeviceConnectTypeEnum.BT)), ShopManager.getStoreId(), new HashMap<String, String>());
                } else if (checkPrinterAvailable()) {
                    // A printed order leaves the list; a failed print stays for another try.
                    printService.printTicket(getContext(), tradesItem.tid, new PrintCallback() {
                                @Override
                                public void onSuccess() {
                                    ToastUtil.showToast(R.string.printer_success);
                                    // Removes by the position captured when the row was clicked,
                                    // then reloads page 1 if the list became empty.
                                    adapter.removeItemAt(position);
                                    adapter.notifyDataSetChanged();
                                    refreshIfEmpty();
                                }

                                @Override
                                public void onFailure() {
                                    ToastUtil.showToast(R.string.printer_failed);
                                }
                            }
                    );
                }
            }

            @Override
            public void onCancelClick(final TradesItem tradesItem, final int position) {
                // A single cancel also needs confirmation before cancelPrint runs.
                ZanDialog.createActionDialog(getContext())
                        .setMessageRes(R.string.msg_cancel_print_order)
                        .setPositiveTextRes(R.string.confirm)
                        .setPositiveCallback(new ZanDialog.PositiveCallback() {
                            @Override
                            public void onPositive() {
                                cancelPrint(tradesItem, position);
                            }
                        })
                        .setNegativeTextRes(R.string.cancel)
                        .setCancelable(true)
                        .build();
            }

            @Override
            public void onClientClick(TradesItem tradesItem) {
                // do nothing
            }

            @Override
            public void onSubTradesClick(TradesItem tradesItem) {
                //do nothing
            }

            public void onTimingClick(TradesItem tradesItem, View bt) {
                //do nothing
            }
        });

        recyclerView.setOnLoadMoreListener(new TitanRecyclerView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // page is raised before the load, so after page 1 the next request asks for page
                // 2. Once reachedEnd is set, further load-more calls do nothing.
                if (!reachedEnd) {
                    page++;
                    loadUnprintedOrders();
                }
            }
        });

        // First load; page is 1 and reachedEnd is false at this point.
        loadUnprintedOrders();
    }

    /**
     * Starts over from page 1 whenever no rows remain. If that first page is also empty,
     * loadUnprintedOrders finishes the fragment.
     */
    private void refreshIfEmpty() {
        if (adapter.getItemCount() <= 0) {
            reloadFirstPage();
        }
    }

    private boolean checkPrinterAvailable() {
        List<DeviceInfo> devices = printService.getDeviceList();
        if (devices == null || devices.size() <= 0) {
            ZanDialog.createActionDialog(getActivity())
                    .setPositiveTextRes(R.string.go_to_set_printer)
                    .setMessageRes(R.string.msg_no_avaible_local_printers)
                    .setPositiveCallback(new ZanDialog.PositiveCallback() {
                        @Override
                        public void onPositive() {
                            ZanURLRouter.from(getActivity())
                                    .setAction("android.intent.action.VIEW")
                                    .setUri(ZanRouterUri.withScheme("wsc").authority("print").path("list"))
                                    .navigate();
                        }
                    })
                    .setCancelable(true)
                    .build();
            return false;
        }
        return true;
    }

    /**
     * Collects the tids of the loaded rows in list order; a null adapter list gives an empty
     * result.
     */
    private List<String> getAllTids() {
        List<String> tids = new ArrayList<>();
        List<TradesItem> data = adapter.getData();
        if (data != null) {
            for (TradesItem datum : data) {
                tids.add(datum.tid);
            }
        }
        return tids;
    }

    /**
     * Requests page `page` with a page size of 10; the unprinted count callback is ignored.
     */
    private void loadUnprintedOrders() {
        printService.checkUnPrinted(10, page, new UnPrintCheckCallback() {
            @Override
            public void onUnPrintCountLoaded(int count) {
            }

            @Override
            public void onUnPrintOrdersLoaded(List<NewOrderEntity> list) {
                // A non-empty page is appended to the rows already shown. An empty or null page,
                // or a fragment no longer attached to an activity, is treated as the end of the
                // data.
                if (list != null && list.size() > 0 && getActivity() != null) {
                    adapter.appendData(toTradesItems(list));
                    adapter.notifyDataSetChanged();
                } else {
                    reachedEnd = true;
                    adapter.setLoadMoreEnabled(false);
                    recyclerView.setHasMore(false);
                    // Finishes only when the very first page is empty and no rows are shown, for
                    // example after everything was printed and page 1 was reloaded.
                    if (page == 1 && adapter.getItemCount() == 0) {
                        finishSelf();
                    }
                }
                // The refresh indicator is stopped on both branches.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Resets the paging state and turns load-more back on before requesting page 1. It does not
     * clear the adapter; its caller refreshIfEmpty calls it only when no rows are left, so page 1
     * is appended to an empty list.
     */
    private void reloadFirstPage() {
        reachedEnd = false;
        page = 1;
        adapter.setLoadMoreEnabled(true);
        recyclerView.setHasMore(true);
        loadUnprintedOrders();
    }

    /**
     * On the new path, all loaded tids are marked CANCEL_PRINT through the print manager, and the
     * list is left as it is. On the old path, the print service is asked to check them; errors
     * only hide the progress, and any response clears the list and reloads, whatever its boolean
     * value.
     */
    private void cancelAllPrint() {
        showProgress();
        if (PrintConfig.Companion.getInstance().isNewPrintEnabled()) {
            Map<String, String> params = new HashMap<>();
            AnalyticsAPI.with(getActivity())
                    .buildEvent("cancel_all_from_unprint_orderlist")
                    .description("未打印列表全部取消")
                    .params(params)
                    .eventType("click")
                    .track();
            PrintConfig.Companion.getInstance().getPrintManager().updatePrintStatus(getAllTids(), ShopManager.getStoreId(), OrderPrintStatus.CANCEL_PRINT);
            hideProgress();
            ToastUtil.showToast(R.string.operate_success);
        } else {
            printService.checkPrintersStatus(getAllTids())
                    .doOnError(new rx.functions.Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            hideProgress();
                        }
                    })
                    .subscribe(new ToastSubscriber<RemoteResponse<Boolean>>(getActivity()) {
                        @Override
                        public void onNext(RemoteResponse<Boolean> booleanRemoteResponse) {
                            ToastUtil.showToast(R.string.operate_success);
                            hideProgress();
                            adapter.clearData();
                            refreshIfEmpty();
                        }
                    });
        }
    }

    /**
     * Converts each entity with NewOrderEntity.toTradeItem and drops those that convert to null,
     * so a page of 10 can yield fewer rows. Null input gives an empty list.
     */
    private List<TradesItem> toTradesItems(List<NewOrderEntity> entities) {
        List<TradesItem> results = new ArrayList<>();
        if (entities != null) {
            for (NewOrderEntity entity : entities) {
                TradesItem tradesItem = NewOrderEntity.toTradeItem(entity);
                if (tradesItem != null) {
                    results.add(tradesItem);
                }
            }
        }
        return results;
    }

    /**
     * Linear scan comparing tid.equals(item.tid), returning the first match; a null tid throws
     * NullPointerException when the list is not empty.
     */
    private int findPositionByTid(String tid) {
        final List<TradesItem> data = adapter.getData();
        if (data != null && !data.isEmpty()) {
            for (int i = 0; i < data.size(); i++) {
                final TradesItem item = data.get(i);
                if (tid.equals(item.tid)) {
                    return i;
                }
            }
        }
        // Returns -1 when no match is found or the list is empty.
        return -1;
    }

    /**
     * On the new path, the one tid is marked CANCEL_PRINT and the row stays. On the old path, the
     * row is removed only when the response body is true, while refreshIfEmpty and hideProgress
     * run on every response.
     */
    private void cancelPrint(final TradesItem tradesItem, final int position) {
        showProgress();
        if (PrintConfig.Companion.getInstance().isNewPrintEnabled()) {
            PrintConfig.Companion.getInstance().getPrintManager().updatePrintStatus(Arrays.asList(tradesItem.tid), ShopManager.getStoreId(), OrderPrintStatus.CANCEL_PRINT);
            hideProgress();
            ToastUtil.showToast(R.string.operate_success);
        } else {
            printService.checkPrinterStatus(tradesItem.tid)
                    .doOnError(new rx.functions.Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            hideProgress();
                        }
                    })
                    .subscribe(new ToastSubscriber<RemoteResponse<Boolean>>(getActivity()) {
                        @Override
                        public void onNext(RemoteResponse<Boolean> booleanRemoteResponse) {
                            if (booleanRemoteResponse.response) {
                                adapter.removeItemAt(position);
                                adapter.notifyDataSetChanged();
                                ToastUtil.showToast(R.string.operate_success);
                            }
                            refreshIfEmpty();
                            hideProgress();
                        }
                    });
        }
    }
}

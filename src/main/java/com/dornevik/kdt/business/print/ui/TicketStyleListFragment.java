/*
 * Shows the ticket styles in a pull-to-refresh list and lets the user add, edit or delete them.
 * loadTicketStyles empties the adapter, fetches the styles from TicketServiceImp and refills the
 * adapter. It runs when the view is created, on each swipe refresh and on every TicketChangedEvent
 * posted to RxBus. Adding and editing both open TicketAddOrCreateActivity, and editing also passes
 * the style as JSON. Deleting asks for confirmation first and then removes that one row locally.
 * The views found in onCreateView must exist before onViewCreated builds the adapter, and the
 * adapter must exist before the first load.
 */
package com.dornevik.kdt.business.print.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.kdt.business.print.R;
import com.dornevik.kdt.business.print.adapter.TicketStyleAdapter;
import com.dornevik.kdt.business.print.event.TicketChangedEvent;
import com.dornevik.kdt.business.print.service.entity.TicketStyleEntity;
import com.dornevik.kdt.business.print.service.remote.TicketServiceImp;
import com.dornevik.kdt.business.print.view.DeviceItemDecoration;
import com.dornevik.kdt.core.bus.RxBus;
import com.dornevik.kdt.core.utils.JsonUtils;
import com.dornevik.kdt.core.utils.ToastUtil;
import com.dornevik.kdt.core.utils.ViewUtil;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.widget.ZanDialog;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.mobile.remote.rx.subscriber.ToastSubscriber;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;
import com.youzan.titan.TitanRecyclerView;

import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class TicketStyleListFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created in onViewCreated; every load and delete writes to it, so nothing may call
     * loadTicketStyles or deleteTicketStyle before that point.
     */
    private TicketStyleAdapter adapter;

    private SwipeRefreshLayout refreshLayout;
    private TitanRecyclerView ticketStyleList;

    /**
     * Reloads the whole list rather than merging: whatever the server returns replaces the current
     * rows.
     */
    private void loadTicketStyles() {
        // Clearing up front empties the screen as soon as a load starts, so stale rows are not
        // shown while the request is in flight.
        adapter.clearData();
        TicketServiceImp.getInstance()
                .fetchTicketStyles()
                .compose(new RemoteTransformer<>(getActivity()))
                .map(new Func1<RemoteResponse<List<TicketStyleEntity>>, List<TicketStyleEntity>>() {
                    @Override
                    public List<TicketStyleEntity> call(
                            RemoteResponse<List<TicketStyleEntity>> response) {
                        // Unwraps the payload from the response envelope; it may be null, which
                        // onNext handles.
                        return response.response;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showProgress();
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // Completion and error both stop the progress indicator and the swipe
                        // spinner, so a pull-to-refresh spinner is turned off whichever way the
                        // request ends.
                        hideProgress();
                        refreshLayout.setRefreshing(false);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideProgress();
                        refreshLayout.setRefreshing(false);
                    }
                })
                .subscribe(new ToastSubscriber<List<TicketStyleEntity>>(getActivity()) {
                    @Override
                    public void onNext(List<TicketStyleEntity> list) {
                        // Cleared again on arrival so overlapping loads never stack their rows.
                        adapter.clearData();
                        // A null payload leaves the list empty instead of failing.
                        if (list != null) {
                            adapter.appendData(list);
                        }
                    }
                });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called, so the add action would not appear.
        setHasOptionsMenu(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_add, menu);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.frag_ticket_style_list, container, false);

        refreshLayout = ViewUtil.findChildView(inflate, R.id.swipe_refresh_layout);
        ticketStyleList = ViewUtil.findChildView(inflate, R.id.ticket_style_list);

        return inflate;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionbar_add) {
            // Started with no extras, which is what sets this apart from the edit path in onEdit
            // below.
            startActivity(new Intent(getContext(), TicketAddOrCreateActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // A swipe triggers a full reload, and loadTicketStyles stops the spinner when the request
        // completes or fails.
        loadTicketStyles();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is created and attached before the first loadTicketStyles call below, which
        // clears it immediately.
        adapter = new TicketStyleAdapter();
        adapter.setListener(new TicketStyleAdapter.onItemOpClickerListener() {

            @Override
            public void onDelete(final TicketStyleEntity ticketStyleEntity) {
                ZanDialog
                        .createActionDialog(getContext())
                        .setTitleRes(R.string.msg_delete_style_ticket)
                        .setPositiveTextRes(R.string.confirm)
                        .setNegativeTextRes(R.string.cancel)
                        .setPositiveCallback(new ZanDialog.PositiveCallback() {
                            @Override
                            public void onPositive() {
                                // Deletion runs only from the positive button, so cancelling or
                                // dismissing the dialog leaves the style untouched.
                                deleteTicketStyle(ticketStyleEntity);
                            }
                        })
                        .setCancelable(true)
                        .build();
            }

            @Override
            public void onEdit(TicketStyleEntity ticketStyleEntity) {
                Intent i =
                        new Intent(getContext(), TicketAddOrCreateActivity.class);
                Bundle bundle = new Bundle();
                // The edit screen receives the entity as a JSON string under the "ticket_style"
                // key, not as the object itself.
                bundle.putString("ticket_style", JsonUtils.toJson2(ticketStyleEntity));
                i.putExtras(bundle);
                startActivity(i);
            }
        });

        ticketStyleList.setAdapter(adapter);
        ticketStyleList
                .addItemDecoration(new DeviceItemDecoration(getContext(), DividerItemDecoration.VERTICAL,
                        0, getContext().getResources().getDimensionPixelOffset(R.dimen.item_padding_left_right_15)));

        refreshLayout.setColorSchemeResources(R.color.refresh_color_scheme_0);
        refreshLayout.setOnRefreshListener(this);
        loadTicketStyles();

        // Any TicketChangedEvent triggers a full reload. The subscription is composed with
        // bindLifecycleTransformer, and errors from the bus are only printed.
        RxBus.toObservable(TicketChangedEvent.class)
                .compose(bindLifecycleTransformer())
                .subscribe(new Action1<TicketChangedEvent>() {
                    @Override
                    public void call(TicketChangedEvent event) {
                        loadTicketStyles();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Deletes one style on the server by its id. On a true response the row is removed from the
     * adapter directly instead of reloading the list.
     */
    private void deleteTicketStyle(final TicketStyleEntity tse) {
        TicketServiceImp.getInstance()
                .deleteTicketStyle(tse.id)
                .compose(new RemoteTransformer<>(getActivity()))
                .map(new Func1<RemoteResponse<Boolean>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<Boolean> booleanRemoteResponse) {
                        return booleanRemoteResponse.response;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showProgress();
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        hideProgress();
                        refreshLayout.setRefreshing(false);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideProgress();
                        refreshLayout.setRefreshing(false);
                    }
                })
                .subscribe(new ToastSubscriber<Boolean>(getActivity()) {
                    @Override
                    public void onNext(Boolean success) {
                        // A false response shows no toast and keeps the row in the list.
                        if (success) {
                            ToastUtil.showToast(R.string.delete_success);
                            adapter.removeItem(tse);
                        }
                    }
                });
    }
}

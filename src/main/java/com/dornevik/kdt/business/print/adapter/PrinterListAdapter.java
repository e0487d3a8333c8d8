/*
 * Renders a mixed list of local printers (DeviceInfo), remote printers (RemotePrinterEntity) and
 * plain text state rows, using view types 200, 201 and 202. Both printer kinds share one row
 * layout and holder, each with delete, setting and connect/disconnect buttons. Local rows connect
 * and disconnect themselves through IConnection and report the outcome through
 * OnLocalPrinterCallback. Remote rows hand the work to OnRemotePrinterCallback, passing an
 * OnRemotePrinterActionCallback that shows and hides the row's progress bar. Each printer row tags
 * its itemView with its bound item, so an asynchronous connect result updates the views only if
 * the holder still shows that item.
 */
package com.dornevik.kdt.business.print.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dornevik.kdt.business.print.R;
import com.dornevik.kdt.business.print.service.entity.RemotePrinterEntity;
import com.dornevik.kdt.business.print.utils.PrinterUtil;
import com.dornevik.kdt.medium.utils.ViewUtil;
import com.youzan.cashier.support.DeviceInfo;
import com.youzan.cashier.support.core.IConnection;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.share.util.ToastUtil;
import com.youzan.titan.TitanAdapter;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

public class PrinterListAdapter extends TitanAdapter<Object> {

    /**
     * Set in createItemViewHolder and used later for strings, toasts and PrinterUtil calls, so it
     * is only valid after at least one holder exists.
     */
    Context context;
    OnLocalPrinterCallback localCallback;
    private OnRemotePrinterCallback remoteCallback;

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the type that getItemViewType assigned, which decides the cast applied to
        // the data item.
        switch (holder.getItemViewType()) {
            case 200: {
                bindLocalDevice((DeviceInfoViewHolder) holder, (DeviceInfo) data.get(position));
                break;
            }
            case 201: {
                bindRemotePrinter((DeviceInfoViewHolder) holder, (RemotePrinterEntity) data.get(position));
                break;
            }
            case 202: {
                bindState((DeviceStateViewHolder) holder, (String) data.get(position));
                break;
            }
            // Unreachable in practice, since getItemViewType returns only 200, 201 or 202.
            default: {
                break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        final Object data = this.data.get(position);
        // RemotePrinterEntity is tested first. Anything that is neither type falls through to 202
        // and is later cast to String, so state rows must hold Strings.
        if (data instanceof RemotePrinterEntity) {
            return 201;
        } else if (data instanceof DeviceInfo) {
            return 200;
        }
        return 202;
    }

    @LayoutRes
    protected int getDeviceInfoLayoutId() {
        return R.layout.item_device_info;
    }

    @LayoutRes
    protected int getDeviceStateLayoutId() {
        return R.layout.item_device_state;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(android.view.ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Both printer types share the device info layout; every other type gets the state layout.
        if (viewType == 200 || viewType == 201) {
            return new DeviceInfoViewHolder(inflater.inflate(getDeviceInfoLayoutId(), parent, false));
        }
        return new DeviceStateViewHolder(inflater.inflate(getDeviceStateLayoutId(), parent, false));
    }

    public void setLocalCallback(OnLocalPrinterCallback localCallback) {
        this.localCallback = localCallback;
    }

    public void setRemoteCallback(OnRemotePrinterCallback remoteCallback) {
        this.remoteCallback = remoteCallback;
    }

    private void bindLocalDevice(DeviceInfoViewHolder holder, final DeviceInfo deviceInfo) {
        // Used only to draw the initial button; the click handler reads isUsable() again at click
        // time.
        final boolean isUsable = deviceInfo.isUsable();
        holder.nameView.setText(deviceInfo.getName());
        // The tag is what the connect result handlers compare against, to tell whether this holder
        // has since been rebound to another item.
        holder.itemView.setTag(deviceInfo);
        holder.progressBar.setVisibility(View.GONE);
        holder.actionContainer.setSelected(false);
        holder.actionView.setVisibility(View.VISIBLE);
        // Draws the button from the usable flag: a usable device shows Disconnect, an unusable one
        // shows Connect.
        updateConnectionButton(holder.actionView, isUsable);
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                if (localCallback != null) {
                    localCallback.onLocalDelete(deviceInfo);
                }
            }
        });
        holder.settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                if (localCallback != null) {
                    localCallback.onLocalSetting(deviceInfo);
                }
            }
        });
        holder.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View view) {
                AutoTrackHelper.trackViewOnClick(view);
                // A usable device is disconnected; otherwise a connect is attempted.
                if (deviceInfo.isUsable()) {
                    Map<String, String> tags = new HashMap<>();
                    tags.put("status", "disconnect");
                    // Only IConnection devices are actually disconnected, but every device is
                    // marked disabled and shown as disconnected.
                    if (deviceInfo.getDevice() instanceof IConnection) {
                        ((IConnection) deviceInfo.getDevice()).disconnect();
                    }
                    updateConnectionButton(holder.actionView, false);
                    deviceInfo.setEnable(false);
                    ToastUtil.showToast(context, R.string.disconnect_printer_success);
                    if (localCallback != null) {
                        localCallback.onLocalStateChanged(deviceInfo);
                    }
                } else {
                    Map<String, String> tags = new HashMap<>();
                    tags.put("status", "connect");
                    // When PrinterUtil.canConnect refuses, the click returns before any view
                    // changes, so the row stays as it was.
                    if (!PrinterUtil.canConnect(context)) {
                        return;
                    }
                    // Swaps the button for the progress bar while the connect runs; both result
                    // handlers swap them back.
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.actionContainer.setSelected(true);
                    holder.actionView.setVisibility(View.GONE);
                    // IConnection devices connect asynchronously: the first action handles success
                    // and the second handles failure.
                    if (deviceInfo.getDevice() instanceof IConnection) {
                        ((IConnection) deviceInfo.getDevice()).connect().subscribe(new Action1<Object>() {
                            @Override
                            public void call(Object o) {
                                // Reference comparison with the tag set at bind time. If the
                                // holder was recycled for another item while connecting, its views
                                // are left alone, but the device state, save, toast and callback
                                // below still run.
                                if (holder.itemView.getTag() == deviceInfo) {
                                    holder.progressBar.setVisibility(View.GONE);
                                    holder.actionContainer.setSelected(false);
                                    holder.actionView.setVisibility(View.VISIBLE);
                                    updateConnectionButton(holder.actionView, true);
                                }
                                deviceInfo.setEnable(true);
                                // The device is saved only on a successful connect.
                                PrinterUtil.saveDevice(context, deviceInfo);
                                ToastUtil.showToast(context, R.string.connect_printer_success);
                                if (localCallback != null) {
                                    localCallback.onLocalStateChanged(deviceInfo);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // PrinterUtil gets the error first, then the row and the device
                                // are reset to disconnected.
                                PrinterUtil.handleConnectError(throwable);
                                if (holder.itemView.getTag() == deviceInfo) {
                                    holder.progressBar.setVisibility(View.GONE);
                                    holder.actionContainer.setSelected(false);
                                    holder.actionView.setVisibility(View.VISIBLE);
                                    updateConnectionButton(holder.actionView, false);
                                }
                                deviceInfo.setEnable(false);
                                ToastUtil.showToast(context, R.string.connect_printer_failed);
                                if (localCallback != null) {
                                    localCallback.onLocalStateChanged(deviceInfo);
                                }
                            }
                        });
                    } else {
                        // A device without IConnection does no connect work and is immediately
                        // shown, and marked, as connected.
                        holder.progressBar.setVisibility(View.GONE);
                        holder.actionContainer.setSelected(false);
                        holder.actionView.setVisibility(View.VISIBLE);
                        updateConnectionButton(holder.actionView, true);
                        deviceInfo.setEnable(true);
                        if (localCallback != null) {
                            localCallback.onLocalStateChanged(deviceInfo);
                        }
                    }
                }
            }
        });
    }

    /**
     * Draws a remote printer row from the entity's fields. Unlike the local path, all connect and
     * disconnect work belongs to remoteCallback.
     */
    private void bindRemotePrinter(final DeviceInfoViewHolder holder, final RemotePrinterEntity remotePrinterEntity) {
        holder.nameView.setText(remotePrinterEntity.deviceName);
        holder.itemView.setTag(remotePrinterEntity);
        holder.progressBar.setVisibility(View.GONE);
        holder.actionContainer.setSelected(false);
        holder.actionView.setVisibility(View.VISIBLE);
        // Hidden on every remote bind so a recycled holder does not carry over an earlier state.
        holder.noPaperView.setVisibility(View.GONE);
        updateConnectionButton(holder.actionView, remotePrinterEntity.isConnected());
        // Created fresh on each bind, bound to this holder. It is handed to remoteCallback, which
        // decides when to call onStart and onFinish. onFinish restores the views but does not
        // relabel the button, so a new label appears only after the row is bound again.
        OnRemotePrinterActionCallback actionCallback = new OnRemotePrinterActionCallback() {
            @Override
            public void onStart() {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.actionContainer.setSelected(true);
                holder.actionView.setVisibility(View.GONE);
            }

            @Override
            public void onFinish() {
                holder.progressBar.setVisibility(View.GONE);
                holder.actionContainer.setSelected(false);
                holder.actionView.setVisibility(View.VISIBLE);
            }
        };
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                if (remoteCallback != null) {
                    remoteCallback.onRemoteDelete(remotePrinterEntity);
                }
            }
        });
        holder.settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                if (remoteCallback != null) {
                    remoteCallback.onRemoteSetting(remotePrinterEntity);
                }
            }
        });
        holder.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View view) {
                AutoTrackHelper.trackViewOnClick(view);
                // The entity's connected flag is read at click time and decides whether disconnect
                // or connect is requested. With no remoteCallback set, the click does nothing.
                if (remotePrinterEntity.isConnected()) {
                    if (remoteCallback != null) {
                        remoteCallback.onRemoteDisconnect(remotePrinterEntity, actionCallback);
                    }
                } else {
                    if (remoteCallback != null) {
                        remoteCallback.onRemoteConnect(remotePrinterEntity, actionCallback);
                    }
                }
            }
        });
    }

    /**
     * State rows only display the text item they are given.
     */
    private void bindState(DeviceStateViewHolder holder, String state) {
        holder.stateView.setText(state);
    }

    /**
     * The selected state is the inverse of connected: for isConnected = true the view is
     * unselected and reads Disconnect; for false it is selected and reads Connect. It needs
     * context, so it runs only after a holder has been created.
     */
    private void updateConnectionButton(TextView textView, boolean isConnected) {
        textView.setSelected(!isConnected);
        textView.setText(context.getString(isConnected ? R.string.device_disconnect : R.string.device_connect));
    }

    /**
     * Hooks for local printer rows; onLocalStateChanged fires after every disconnect, connect
     * success or connect failure.
     */
    public interface OnLocalPrinterCallback {
        void onLocalSetting(DeviceInfo deviceInfo);

        void onLocalDelete(DeviceInfo deviceInfo);

        void onLocalStateChanged(DeviceInfo deviceInfo);
    }

    /**
     * Hooks for remote printer rows. The connect and disconnect methods get the row's progress
     * callback so the implementation can drive the row's busy state.
     */
    public interface OnRemotePrinterCallback {
        void onRemoteSetting(RemotePrinterEntity remotePrinterEntity);

        void onRemoteConnect(RemotePrinterEntity remotePrinterEntity, OnRemotePrinterActionCallback actionCallback);

        void onRemoteDelete(RemotePrinterEntity remotePrinterEntity);

        void onRemoteDisconnect(RemotePrinterEntity remotePrinterEntity, OnRemotePrinterActionCallback actionCallback);
    }

    /**
     * Lets the remote callback switch the row into its busy state with onStart and back again with
     * onFinish.
     */
    public interface OnRemotePrinterActionCallback {
        void onStart();

        void onFinish();
    }

    /**
     * Item ids equal positions, so ids shift whenever items before a row are inserted or removed.
     */
    @Override
    public long getItemIdForPosition(int position) {
        return position;
    }

    /**
     * Shared by local and remote printer rows, so the layout must contain all seven ids looked up
     * here.
     */
    static class DeviceInfoViewHolder extends RecyclerView.ViewHolder {

        View actionContainer;
        TextView nameView;
        TextView deleteView;
        TextView settingView;
        TextView actionView;
        TextView noPaperView;
        ProgressBar progressBar;

        DeviceInfoViewHolder(View itemView) {
            super(itemView);
            actionContainer = ViewUtil.findView(itemView, R.id.device_action_container);
            nameView = (TextView) ViewUtil.findView(itemView, R.id.device_name);
            deleteView = (TextView) ViewUtil.findView(itemView, R.id.device_delete);
            settingView = (TextView) ViewUtil.findView(itemView, R.id.device_setting);
            actionView = (TextView) ViewUtil.findView(itemView, R.id.device_action);
            noPaperView = (TextView) ViewUtil.findView(itemView, R.id.device_no_paper);
            progressBar = (ProgressBar) ViewUtil.findView(itemView, R.id.device_progressbar);
        }
    }

    /**
     * Holds the one text view of a state row.
     */
    private static class DeviceStateViewHolder extends RecyclerView.ViewHolder {

        TextView stateView;

        DeviceStateViewHolder(View itemView) {
            super(itemView);
            stateView = (TextView) ViewUtil.findView(itemView, R.id.device_state);
        }
    }
}

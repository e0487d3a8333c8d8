/*
 * Shows Bluetooth devices as rows whose label is the device name, or its address when the name is
 * empty, with a bonded variant of the label for bonded devices. Each row has an action button
 * whose text, color and click behavior depend on a DeviceInfo looked up by the device's address in
 * deviceInfoMap. refreshDeviceInfoMap fills that map from the USB and Bluetooth lists that
 * PrinterUtil returns and then redraws every row. A click on a connected row disconnects it here
 * and reports onDisconnect. A click on any other row is handed to the registered callback through
 * onConnect.
 */
package com.dornevik.kdt.business.print.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dornevik.kdt.business.print.R;
import com.dornevik.kdt.business.print.utils.PrinterUtil;
import com.dornevik.kdt.medium.utils.ViewUtil;
import com.youzan.cashier.support.DeviceInfo;
import com.youzan.cashier.support.core.IConnection;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.titan.TitanAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BtDeviceListAdapter extends TitanAdapter<BluetoothDevice> {

    private Context context;
    // known device infos keyed by device address
    private HashMap<String, DeviceInfo> deviceInfoMap = new HashMap<>();
    private OnActionCallback actionCallback;

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Captured on every holder creation and read by bindDevice for strings and colors, so
        // binding relies on at least one holder having been created first.
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        return new BtDeviceInfoViewHolder(inflater.inflate(getLayoutId(), parent, false));
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rows map one-to-one onto the base adapter's data list, so position indexes it directly.
        bindDevice((BtDeviceInfoViewHolder)holder, data.get(position));
    }

    /**
     * Protected so a subclass can supply another layout, which must still contain the four ids
     * that BtDeviceInfoViewHolder looks up.
     */
    @LayoutRes
    protected int getLayoutId() {
        return R.layout.item_bt_device_info;
    }

    public void refreshDeviceInfoMap() {
        List<DeviceInfo> usbInfoList = PrinterUtil.getUsbDeviceInfoList();
        if (usbInfoList != null) {
            for (DeviceInfo deviceInfo : usbInfoList) {
                try {
                    // If getDevice() returns null, the NullPointerException is caught here, so one
                    // bad entry is skipped and the rest of the list is still added.
                    deviceInfoMap.put(deviceInfo.getDevice().getAddress(), deviceInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Bluetooth entries are added after USB ones, so if both lists hold the same address the
        // Bluetooth DeviceInfo replaces the USB one. Entries are only added or replaced here,
        // never removed.
        List<DeviceInfo> btInfoList = PrinterUtil.getBtDeviceInfoList();
        if (btInfoList != null) {
            for (DeviceInfo deviceInfo : btInfoList) {
                try {
                    deviceInfoMap.put(deviceInfo.getDevice().getAddress(), deviceInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Redraws all rows because any row's action button may now read a different connection
        // state.
        notifyDataSetChanged();
    }

    public void setActionCallback(OnActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    private void bindDevice(BtDeviceInfoViewHolder holder, final BluetoothDevice device) {
        // TextUtils.isEmpty is true for both null and "", so an unnamed device is labelled by its
        // address.
        final String name = TextUtils.isEmpty(device.getName()) ? device.getAddress() : device.getName();
        if (BluetoothDevice.BOND_BONDED == device.getBondState()) {
            holder.nameView.setText(String.format(context.getString(R.string.device_bonded), name));
        } else {
            holder.nameView.setText(name);
        }
        // Recycled holders may carry an earlier state, so the progress bar is reset on every bind.
        holder.progressBar.setVisibility(View.INVISIBLE);
        holder.actionContainer.setSelected(false);
        holder.actionView.setSelected(true);
        // The result is null for an address that refreshDeviceInfoMap has not stored, and such a
        // row is treated as not connected.
        final DeviceInfo deviceInfo = deviceInfoMap.get(device.getAddress());
        if (deviceInfo != null && deviceInfo.isConnected2()) {
            holder.actionView.setText(context.getString(R.string.device_disconnect));
            holder.actionView.setSelected(false);
            holder.actionView.setTextColor(context.getResources().getColor(R.color.fragment_goods_list_title));
        } else {
            // An unconnected device that is already bonded is offered Connect; an unbonded one is
            // offered Bond first.
            holder.actionView.setText(context.getString(BluetoothDevice.BOND_BONDED == device.getBondState() ? R.string.device_connect : R.string.device_bond));
            holder.actionView.setSelected(true);
            holder.actionView.setTextColor(context.getResources().getColor(R.color.view_action_blue));
        }
        holder.actionView.setVisibility(View.VISIBLE);
        holder.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View view) {
                AutoTrackHelper.trackViewOnClick(view);
                // Looked up again at click time rather than reusing the bind-time value, so a
                // refresh between bind and click is respected.
                final DeviceInfo deviceInfo = deviceInfoMap.get(device.getAddress());
                if (deviceInfo != null && deviceInfo.isConnected2()) {
                    Map<String, String> tags = new HashMap<>();
                    tags.put("status", "disconnect");
                    // Only devices that implement IConnection are actually disconnected; any other
                    // device is just marked disabled below.
                    if (deviceInfo.getDevice() instanceof IConnection) {
                        ((IConnection) deviceInfo.getDevice()).disconnect();
                    }
                    deviceInfo.setEnable(false);
                    // Redraws so the row falls back to Connect or Bond on its next bind.
                    notifyDataSetChanged();
                    if (actionCallback != null) {
                        actionCallback.onDisconnect();
                    }
                } else {
                    // Connecting and bonding are left entirely to the callback; the adapter
                    // changes no row state on this path.
                    if (actionCallback != null) {
                        actionCallback.onConnect(device);
                    }
                }
            }
        });
    }

    /**
     * The host screen's hooks for the two button actions; with no callback set, a click on an
     * unconnected row does nothing.
     */
    public interface OnActionCallback {
        void onConnect(BluetoothDevice device);

        void onDisconnect();
    }

    /**
     * Item ids equal positions, so an item's id changes whenever items before it are inserted or
     * removed.
     */
    @Override
    public long getItemIdForPosition(int position) {
        return position;
    }

    /**
     * Caches the row views once per holder so binding does not repeat the lookups.
     */
    private static class BtDeviceInfoViewHolder extends RecyclerView.ViewHolder {
        View actionContainer;
        TextView nameView;
        TextView actionView;
        ProgressBar progressBar;

        BtDeviceInfoViewHolder(View itemView) {
            super(itemView);
            actionContainer = ViewUtil.findView(itemView, R.id.device_action_container);
            nameView = (TextView) ViewUtil.findView(itemView, R.id.device_name);
            actionView = (TextView) ViewUtil.findView(itemView, R.id.device_action);
            progressBar = (ProgressBar) ViewUtil.findView(itemView, R.id.device_progressbar);
        }
    }
}

/*
 * Callbacks the device list adapters fire for edit, delete and row taps, passing the adapter
 * itself, the tapped position and that row's device.
 */
package com.pritatra.smarthome_G2.ui.function.adapter;

import android.support.v7.widget.RecyclerView;

import com.pritatra.smarthome_G2.data.entities.DeviceInfo;

public interface OnRecyclerViewItemClickListener {
    void onEdit(RecyclerView.Adapter adapter, int pos, DeviceInfo data);

    void onDelete(RecyclerView.Adapter adapter, int pos, DeviceInfo data);

    void onItemClick(RecyclerView.Adapter adapter, int pos, DeviceInfo data);
}

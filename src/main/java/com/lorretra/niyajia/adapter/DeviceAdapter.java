/*
 * Binds a list of Bluetooth devices to rows that show the name and the hardware address. The list
 * is kept by reference, so the caller owns it; setData swaps it and redraws all rows. A tap
 * reports the row's current position through an AdapterView.OnItemClickListener, which the caller
 * maps back to the same list.
 */
package com.lorretra.niyajia.adapter;

import android.bluetooth.BluetoothDevice;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorretra.niyajia.R;

import java.util.List;

/**
 * 扫描到的设备列表: 每行名称和地址, 点击把行号交给监听者
 */
public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.ViewHolder> {

    /**
     * Must be non-null, because getItemCount and onBindViewHolder read it without a check.
     */
    private List<BluetoothDevice> mDeviceList;
    /**
     * Optional; taps are ignored while it is null.
     */
    private AdapterView.OnItemClickListener mListener;

    public DeviceAdapter(List<BluetoothDevice> deviceList) {
        this.mDeviceList = deviceList;
    }

    public void setData(List<BluetoothDevice> deviceList) {
        this.mDeviceList = deviceList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        BluetoothDevice device = mDeviceList.get(position);
        // getName can return null when the device's name is unknown.
        holder.tvName.setText(device.getName());
        holder.tvMac.setText(device.getAddress());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time rather than taken from position, because the row may have
                // moved since it was bound. NO_POSITION means the row is being removed or a layout
                // is pending, and the tap is then dropped.
                int pos = holder.getAdapterPosition();
                if (mListener != null && pos != RecyclerView.NO_POSITION) {
                    // There is no AdapterView, so parent is null and the position is also passed
                    // as the id.
                    mListener.onItemClick(null, v, pos, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDeviceList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvMac;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_device_name);
            tvMac = (TextView) itemView.findViewById(R.id.tv_device_mac);
        }
    }
}

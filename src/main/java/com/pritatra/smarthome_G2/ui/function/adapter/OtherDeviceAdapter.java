/*
 * Lists non-light devices in a RecyclerView, optionally narrowed to one room, and shows each one
 * with an on or off icon chosen from its value. Edit, delete and row taps go to an
 * OnRecyclerViewItemClickListener. The row position travels as a view tag, set in onBindViewHolder
 * and read in onClick, with the adapter as the one listener shared by all rows.
 */
package com.pritatra.smarthome_G2.ui.function.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galderel.encryption.HexUtil;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.entities.DeviceInfo;
import com.pritatra.smarthome_G2.utils.Logger;
import com.pritatra.smarthome_G2.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class OtherDeviceAdapter extends RecyclerView.Adapter<OtherDeviceAdapter.LightViewHolder> implements View.OnClickListener {
    private static final String TAG = "OtherDeviceAdapter";

    private Context mContext;
    /**
     * Rows currently shown; the same object as mAllDevList until a room filter builds a copy.
     */
    private List<DeviceInfo> mDeviceList;
    /**
     * Full list from the caller, held by reference so the filter can be reapplied or cleared.
     */
    private List<DeviceInfo> mAllDevList ;
    private OnRecyclerViewItemClickListener mOnItemClickListener;
    private String mSelRoomId;

    public OtherDeviceAdapter(Context context, List<DeviceInfo> lightList) {
        mContext = context;
        this.mAllDevList = lightList;
        this.mDeviceList = lightList;
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.mOnItemClickListener = onRecyclerViewItemClickListener;
    }

    /**
     * Filters as in LightAdapter: null shows every device, and any other id keeps only the devices
     * whose room id equals it. A null full list leaves the rows unchanged, and the adapter is
     * refreshed in every case.
     */
    public void setSelRoomId(String roomId){
        mSelRoomId = roomId;
        if(roomId == null){
            mDeviceList = mAllDevList;
        }else if(mAllDevList != null){
            mDeviceList = new ArrayList<>();
            for (DeviceInfo deviceInfo : mAllDevList){
                if(roomId.equals(deviceInfo.getRoomId())){
                    mDeviceList.add(deviceInfo);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Removes only from the shown list. When a filter is active, the full list still holds the
     * device, so it reappears on the next setSelRoomId call. Nothing is refreshed if the device
     * was not found.
     */
    public void deleteDevice(DeviceInfo deviceInfo){
        if(mDeviceList != null && mDeviceList.remove(deviceInfo)){
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return mDeviceList == null ? 0 : mDeviceList.size();
    }

    @Override
    public LightViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each inflated row gets this adapter as its click listener once; rows are told apart
        // later by their position tags.
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_func_other, null);
        LightViewHolder holder = new LightViewHolder(view);
        holder.imgDelete.setOnClickListener(this);
        holder.imgEdit.setOnClickListener(this);
        holder.layoutTop.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(LightViewHolder holder, int position) {
        DeviceInfo data = mDeviceList.get(position);
        String name = StringUtils.getUnnullString(data.getName());
        // Names are stored hex-encoded and decoded for display.
        holder.tvName.setText(HexUtil.fromHex(name));
        // A value of "" or "-1" shows the off icon. Anything else, including a null value, shows
        // the on icon, so "0" shows on.
        if("".equals(data.getValue()) || "-1".equals(data.getValue())) {
            holder.imgIcon.setImageResource(R.drawable.action_switch_plat_off_icon);
        } else {
            holder.imgIcon.setImageResource(R.drawable.action_switch_plat_on_icon);
        }
        // Rewritten on every bind because holders are recycled across positions.
        holder.imgDelete.setTag(position);
        holder.imgEdit.setTag(position);
        holder.layoutTop.setTag(position);
    }

    @Override
    public void onClick(View v) {
        // The tag is null before the first bind and may point past the end after a deletion, hence
        // the check.
        Integer pos = (Integer) v.getTag();
        if(pos == null || mDeviceList == null || mDeviceList.size() <= pos) {
            return;
        }
        DeviceInfo deviceInfo = mDeviceList.get(pos);
        // Dispatches by view id. With no listener set, an edit or delete tap only logs, and a row
        // tap does nothing.
        if (v.getId() == R.id.ImageView_Edit) {
            Logger.d(TAG, "edit : " + deviceInfo);
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onEdit(this, pos, deviceInfo);
            }
        } else if (v.getId() == R.id.ImageView_Delete) {
            Logger.d(TAG, "delete : " + deviceInfo);
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onDelete(this, pos, deviceInfo);
            }
        } else if (v.getId() == R.id.RelativeLayout_Top) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(this, pos, deviceInfo);
            }
        }
    }

    /**
     * Holds the icon, name, edit, delete and top views of the other-device row layout, looked up
     * once per inflation.
     */
    class LightViewHolder extends RecyclerView.ViewHolder {
        ImageView imgIcon;
        TextView tvName;
        ImageView imgEdit, imgDelete;
        View layoutTop;

        public LightViewHolder(View itemView) {
            super(itemView);
            imgIcon = (ImageView) itemView.findViewById(R.id.ImageView_Other_Icon);
            tvName = (TextView) itemView.findViewById(R.id.TextView_Other_Name);
            imgEdit = (ImageView) itemView.findViewById(R.id.ImageView_Edit);
            imgDelete = (ImageView) itemView.findViewById(R.id.ImageView_Delete);
            layoutTop = itemView.findViewById(R.id.RelativeLayout_Top);
        }
    }
}

/*
 * Binds sensor-style DeviceInfo records into RecyclerView rows, showing the decoded name, an icon
 * picked by type code, and a scaled reading with a unit. The list given to the constructor is kept
 * in mAllDevList and can be narrowed to one room through setSelRoomId, which writes the result
 * into mDeviceList. Every row's edit, delete and top views report to the adapter's onClick.
 * onClick finds the device through the position stored as a view tag and forwards it to the
 * registered OnRecyclerViewItemClickListener.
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

public class EnvironmentAdapter extends RecyclerView.Adapter<EnvironmentAdapter.LightViewHolder> implements View.OnClickListener {
    private static final String TAG = "EnvironmentAdapter";
    private Context mContext;

    private List<DeviceInfo> mAllDevList;
    private List<DeviceInfo> mDeviceList;
    private String mSelRoomId;
    private OnRecyclerViewItemClickListener mOnItemClickListener;

    /**
     * Both lists start as the same reference, so with no room selected deleteDevice removes from
     * the caller's list.
     */
    public EnvironmentAdapter(Context context, List<DeviceInfo> lightList) {
        mContext = context;
        mAllDevList = lightList;
        mDeviceList = lightList;
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        mOnItemClickListener = onRecyclerViewItemClickListener;
    }

    /**
     * A null id restores the full list; otherwise only devices whose getRoomId equals the id are
     * copied into a new list. With a null full list and a non-null id, the shown list is left
     * unchanged; the view is refreshed either way.
     */
    public void setSelRoomId(String selRoomId) {
        mSelRoomId = selRoomId;
        if (selRoomId == null) {
            mDeviceList = mAllDevList;
        } else {
            if (mAllDevList != null) {
                mDeviceList = new ArrayList<>();
                for (DeviceInfo deviceInfo : mAllDevList) {
                    if (selRoomId.equals(deviceInfo.getRoomId())) {
                        mDeviceList.add(deviceInfo);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Removes by DeviceInfo equality from the shown list only, refreshing just when something was
     * removed. Under a room filter the device stays in mAllDevList and comes back on the next
     * setSelRoomId call.
     */
    public void deleteDevice(DeviceInfo device) {
        if (mDeviceList != null && mDeviceList.remove(device)) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return mDeviceList != null ? mDeviceList.size() : 0;
    }

    @Override
    public LightViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.list_item_func_environment, null);
        LightViewHolder viewHolder = new LightViewHolder(itemView);
        viewHolder.imgDelete.setOnClickListener(this);
        viewHolder.imgEdit.setOnClickListener(this);
        viewHolder.layoutTop.setOnClickListener(this);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(LightViewHolder holder, int position) {
        DeviceInfo data = mDeviceList.get(position);
        String name = StringUtils.getUnnullString(data.getName());
        holder.tvName.setText(HexUtil.fromHex(name));
        String value = data.getValue();

        if ("42".equals(data.getType())) {
            holder.imgIcon.setImageResource(R.drawable.illuminance_icon);
        } else if ("43".equals(data.getType())) {
            holder.imgIcon.setImageResource(R.drawable.weather_icon);
        } else if ("44".equals(data.getType())) {
            holder.imgIcon.setImageResource(R.drawable.wetness_icon);
        } else if ("45".equals(data.getType())) {
            holder.imgIcon.setImageResource(R.drawable.air_quality_icon);
        }
        // raw sensor values are reported in tenths
        if (StringUtils.isEmpty(value) || "-1".equals(value)) {
            value = "0";
        } else {
            value = "" + Float.valueOf(value) / 10f;
        }
        // The unit is appended after scaling: type "43" with "235" shows "23.5℃", type "44" uses a
        // full-width percent sign, type "45" adds ug/m³, and type "42" gets no unit.
        if ("43".equals(data.getType())) {
            value = value + "℃";
        } else if ("44".equals(data.getType())) {
            value = value + "％";
        } else if ("45".equals(data.getType())) {
            value = value + "ug/" + "m³";
        }
        holder.tvValue.setText(value);

        // Tags carry the bind-time position that onClick uses to look the device up again.
        holder.imgDelete.setTag(position);
        holder.imgEdit.setTag(position);
        holder.layoutTop.setTag(position);
    }


    @Override
    public void onClick(View v) {
        Integer pos = (Integer) v.getTag();
        // Skips clicks on views without a tag, or whose tag position is no longer inside the shown
        // list.
        if (pos == null || mDeviceList == null || mDeviceList.size() <= pos) {
            return;
        }
        DeviceInfo deviceInfo = mDeviceList.get(pos);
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

    class LightViewHolder extends RecyclerView.ViewHolder {
        TextView tvValue;
        ImageView imgIcon;
        TextView tvName;
        ImageView imgEdit;
        ImageView imgDelete;
        View layoutTop;

        public LightViewHolder(View itemView) {
            super(itemView);
            tvValue = (TextView) itemView.findViewById(R.id.TextView_Env_Value);
            imgIcon = (ImageView) itemView.findViewById(R.id.ImageView_Env_Icon);
            tvName = (TextView) itemView.findViewById(R.id.TextView_Env_Name);
            imgEdit = (ImageView) itemView.findViewById(R.id.ImageView_Edit);
            imgDelete = (ImageView) itemView.findViewById(R.id.ImageView_Delete);
            layoutTop = itemView.findViewById(R.id.RelativeLayout_Top);
        }
    }
}

/*
 * Shows warning records as rows with a device icon chosen by device type, the device name, the
 * room name and the formatted time, looking devices and rooms up by id in maps given at
 * construction. A long press opens a one-item menu whose delete entry removes the record from the
 * database and from the list being shown. The list passed to setData is kept by reference, so a
 * delete while AlarmActivity shows all records also removes it from the activity's full list.
 */
package com.pritatra.smarthome_G2.ui.alarm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galderel.encryption.HexUtil;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.database.DeviceWarningDao;
import com.pritatra.smarthome_G2.data.entities.DeviceInfo;
import com.pritatra.smarthome_G2.data.entities.RoomInfo;
import com.pritatra.smarthome_G2.data.entities.WarningInfo;
import com.pritatra.smarthome_G2.utils.DateUtils;
import com.pritatra.smarthome_G2.utils.Logger;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlarmAdapter extends RecyclerView.Adapter<AlarmAdapter.AlarmHolder> implements View.OnLongClickListener {
    private List<WarningInfo> mDataList;
    private Map<String, DeviceInfo> mDevMap;
    private Map<String, RoomInfo> mRoomMap;
    private Context mContext;

    public AlarmAdapter(Context context, Map<String, DeviceInfo> devMap, Map<String, RoomInfo> roomMap){
        this.mContext = context;
        this.mDevMap = devMap;
        this.mRoomMap = roomMap;
        // Null maps become empty ones so lookups in onBindViewHolder return null instead of
        // throwing.
        if(mDevMap == null){
            mDevMap = new HashMap<>();
        }
        if(mRoomMap == null){
            mRoomMap = new HashMap<>();
        }
    }

    public void setData(List<WarningInfo> list){
        mDataList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public AlarmHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_warning, null);
        AlarmHolder holder = new AlarmHolder(view);
        // One adapter-wide listener serves every row; it finds the row's record through the view
        // tag set in onBindViewHolder.
        holder.itemView.setOnLongClickListener(this);
        return holder;
    }

    @Override
    public boolean onLongClick(View v) {
        // R.string.app_name serves only as a tag key here; a view without a record tag gets no
        // menu. Returning true consumes the long press in both cases.
        final WarningInfo data = (WarningInfo) v.getTag(R.string.app_name);
        if(data != null){
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setItems(new String[]{mContext.getString(R.string.delete)}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Index 0 is the only menu entry, delete.
                    if(which == 0){
                        DeviceWarningDao dao = new DeviceWarningDao(mContext);
                        try {
                            // The record is removed from the shown list only after the database
                            // delete returns; if it throws, the list and rows are left as they
                            // were.
                            int r = dao.delete(data);
                            Logger.d("Alarm", "delete r = " + r);
                            if(mDataList != null){
                                mDataList.remove(data);
                            }
                            notifyDataSetChanged();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            builder.create().show();
        }
        return true;
    }

    @Override
    public void onBindViewHolder(AlarmHolder holder, int position) {
        WarningInfo data = mDataList.get(position);
        // The record is stored on the row under the same key onLongClick reads.
        holder.itemView.setTag(R.string.app_name, data);

        DeviceInfo deviceInfo = mDevMap.get(data.getDeviceId());
        // When the device is unknown, the icon and name are cleared, so a recycled row does not
        // show the previous device.
        if(deviceInfo != null){
            // Type codes are compared as strings; several codes share the door/window icon, and
            // any type not listed clears the icon so a recycled row shows none.
            if("20".equals(deviceInfo.getType())){//人体传感器
                holder.imgIcon.setImageResource(R.drawable.body_sensor_on_work_icon);
            }else if("21".equals(deviceInfo.getType())){//门磁传感器
                holder.imgIcon.setImageResource(R.drawable.door_window_sensor_on_work_icon);
            }else if("22".equals(deviceInfo.getType())){//门窗传感器
                holder.imgIcon.setImageResource(R.drawable.door_window_sensor_on_work_icon);
            }else if("24".equals(deviceInfo.getType())){//智能门锁
                holder.imgIcon.setImageResource(R.drawable.smart_door_lock_on_work_icon);
            }else if("27".equals(deviceInfo.getType())){
                holder.imgIcon.setImageResource(R.drawable.door_window_sensor_on_work_icon);
            }else if("491".equals(deviceInfo.getType())){//燃气报警器
                holder.imgIcon.setImageResource(R.drawable.gas_alarm_on_work_icon);
            }else if("493".equals(deviceInfo.getType())){//水浸报警器
                holder.imgIcon.setImageResource(R.drawable.flooding_on_work_icon);
            }else if("46".equals(deviceInfo.getType())){//烟雾报警器
                holder.imgIcon.setImageResource(R.drawable.smoking_alarm_on_work_icon);
            }else{
                holder.imgIcon.setImageDrawable(null);
            }
            holder.tvDevName.setText(HexUtil.fromHex(deviceInfo.getName()));
        }else{
            holder.imgIcon.setImageDrawable(null);
            holder.tvDevName.setText("");
        }

        // A room id not in the map gives an empty room name.
        RoomInfo roomInfo = mRoomMap.get(data.getRoomId());
        Logger.d("AlarmAdapter", "roomInfo = " + (roomInfo == null));
        String roomName = "";
        if(roomInfo != null){
            roomName = HexUtil.fromHex(roomInfo.getName());
        }
        Logger.d("AlarmAdapter", "roomName = " + roomName);
        holder.tvRoom.setText(roomName);
        try {
            // The tick is multiplied by 1000 before DateUtils.parseDate, the same factor
            // filterByTime divides by; a tick that is not a number is caught and its stack trace
            // printed, leaving the time text unchanged.
            holder.tvTime.setText(DateUtils.parseDate(Long.valueOf(data.getTick()) * 1000));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    class AlarmHolder extends RecyclerView.ViewHolder {
        ImageView imgIcon;
        TextView tvDevName;
        TextView tvTime;
        TextView tvRoom;

        public AlarmHolder(View itemView) {
            super(itemView);
            imgIcon = (ImageView) itemView.findViewById(R.id.ImageView_Warning_Icon);
            tvDevName = (TextView) itemView.findViewById(R.id.TextView_Warning_Name);
            tvTime = (TextView) itemView.findViewById(R.id.TextView_Warning_Time);
            tvRoom = (TextView) itemView.findViewById(R.id.TextView_Warning_Room);
        }
    }
}

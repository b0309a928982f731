/*
 * Binds a list of DeviceInfo records into RecyclerView rows, each showing a decoded name, an icon
 * chosen by type code, and a state text for types "50" and "60". The list given to the constructor
 * can be narrowed to one room through setSelRoomId, which builds a filtered copy in mDeviceList.
 * getItemCount, binding, deletion and clicks all read mDeviceList. Every row's edit, delete and
 * top views share the adapter as click listener; binding stores the row position as each view's
 * tag, and onClick uses that tag to look up the device and pass it to the registered
 * OnRecyclerViewItemClickListener.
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

public class ElecAdapter extends RecyclerView.Adapter<ElecAdapter.LightViewHolder> implements View.OnClickListener {
    private static final String TAG = "ElecAdapter";
    private Context mContext;

    /**
     * mAllDevList holds the unfiltered list from the constructor; mDeviceList is what the rows
     * show, either that same list or a room-filtered copy.
     */
    private List<DeviceInfo> mAllDevList;
    private List<DeviceInfo> mDeviceList;
    private String mSelRoomId;
    private OnRecyclerViewItemClickListener mOnItemClickListener;

    /**
     * Both fields start as the same reference, so until a room is selected, deleteDevice removes
     * from the caller's own list.
     */
    public ElecAdapter(Context context, List<DeviceInfo> lightList) {
        mContext = context;
        mAllDevList = lightList;
        mDeviceList = lightList;
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        mOnItemClickListener = onRecyclerViewItemClickListener;
    }

    /**
     * A null id shows every device again; any other id builds a new list of the devices whose
     * getRoomId equals it, so id "2" over devices in rooms "1", "2", "2" yields two rows. If
     * mAllDevList is null and an id is given, mDeviceList stays as it was. The view is refreshed
     * in every case.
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
     * Removal uses DeviceInfo equality and refreshes only if something was removed. With a room
     * filter active it removes only from the filtered copy, so the next setSelRoomId call rebuilds
     * the list from mAllDevList with that device included.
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
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.list_item_func_elec, null);
        LightViewHolder viewHolder = new LightViewHolder(itemView);
        // The adapter itself is the single click listener for all three clickable views of every
        // row; onClick tells them apart by view id.
        viewHolder.imgDelete.setOnClickListener(this);
        viewHolder.imgEdit.setOnClickListener(this);
        viewHolder.layoutTop.setOnClickListener(this);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(LightViewHolder holder, int position) {
        DeviceInfo data = mDeviceList.get(position);
        // device names are stored hex-encoded
        String name = StringUtils.getUnnullString(data.getName());
        holder.tvName.setText(HexUtil.fromHex(name));
        String value = data.getValue();
        // Cleared first because holders are recycled; only types "50" and "60" write a value, so
        // without this a row would keep the previous row's text.
        holder.tvValue.setText("");
        // pick the icon (and value text) by device type code
        if ("50".equals(data.getType())) {
            holder.imgIcon.setImageResource(R.drawable.socket_on_work_icon);

            // Only the value "1" shows the open text; any other value, including null, shows the
            // close text.
            if ("1".equals(data.getValue())) {//开
                holder.tvValue.setText(R.string.open);
            } else {
                holder.tvValue.setText(R.string.close);
            }
        } else if ("410".equals(data.getType())
                || "411".equals(data.getType())) {
            holder.imgIcon.setImageResource(R.drawable.blind_open_icon);
        } else if ("41".equals(data.getType())
                || "412".equals(data.getType())
                || "413".equals(data.getType())) {
            holder.imgIcon.setImageResource(R.drawable.curtain_open_icon);
        } else if ("30".equals(data.getType())) {
            holder.imgIcon.setImageResource(R.drawable.music_open_icon);
        } else if ("33".equals(data.getType())) {
            holder.imgIcon.setImageResource(R.drawable.ic_projection_icon);
        } else if ("47".equals(data.getType())) {
            holder.imgIcon.setImageResource(R.drawable.air_condition_open_icon);
        } else if ("48".equals(data.getType())
                || "481".equals(data.getType())
                || "482".equals(data.getType())) {
            holder.imgIcon.setImageResource(R.drawable.push_window_open_icon);
        } else if ("31".equals(data.getType())) {
            holder.imgIcon.setImageResource(R.drawable.infrared_on_icon);
        } else if ("60".equals(data.getType())) {
            holder.imgIcon.setImageResource(R.drawable.wind_speed_on_work_icon);
            // Values "0" to "3" map to close, low, middle and high; anything else, such as null or
            // "4", falls back to close.
            if ("0".equals(value)) {
                holder.tvValue.setText(R.string.close);
            } else if ("1".equals(value)) {
                holder.tvValue.setText(R.string.low);
            } else if ("2".equals(value)) {
                holder.tvValue.setText(R.string.middle);
            } else if ("3".equals(value)) {
                holder.tvValue.setText(R.string.high);
            } else {
                holder.tvValue.setText(R.string.close);
            }
        } else {
            // Clears any icon left from a recycled row when the type code is not one of those
            // listed above.
            holder.imgIcon.setImageDrawable(null);
        }

        // The tags record the position at bind time; onClick reads them back, and the
        // notifyDataSetChanged after a deletion rebinds rows so the tags match the list again.
        holder.imgDelete.setTag(position);
        holder.imgEdit.setTag(position);
        holder.layoutTop.setTag(position);
    }


    @Override
    public void onClick(View v) {
        Integer pos = (Integer) v.getTag();
        // Guards against views that were never bound and against a stale tag that points past the
        // end after the list shrank.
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
            tvValue = (TextView) itemView.findViewById(R.id.TextView_Elec_Value);
            imgIcon = (ImageView) itemView.findViewById(R.id.ImageView_Elec_Icon);
            tvName = (TextView) itemView.findViewById(R.id.TextView_Elec_Name);
            imgEdit = (ImageView) itemView.findViewById(R.id.ImageView_Edit);
            imgDelete = (ImageView) itemView.findViewById(R.id.ImageView_Delete);
            layoutTop = itemView.findViewById(R.id.RelativeLayout_Top);
        }
    }
}

/*
 * Binds infrared-device DeviceInfo records into RecyclerView rows that show a decoded name and an
 * icon picked by type code. Unlike the electrical and environment adapters, it has no room filter
 * or delete method; the caller swaps the whole list through updateDeviceInfo. Each row's edit,
 * delete and top views share the adapter as click listener. onClick maps the position stored in
 * the view tag back to a device for the registered OnRecyclerViewItemClickListener.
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

import java.util.List;

public class InfraredListAdapter extends RecyclerView.Adapter<InfraredListAdapter.LightViewHolder> implements View.OnClickListener {
    private static final String TAG = "InfraredironmentAdapter";
    private Context mContext;

    private List<DeviceInfo> mDeviceList;
    private OnRecyclerViewItemClickListener mOnItemClickListener;

    public InfraredListAdapter(Context context, List<DeviceInfo> lightList) {
        mContext = context;
        mDeviceList = lightList;
    }

    /**
     * Only replaces the reference. The caller has to call notifyDataSetChanged afterwards, or the
     * view keeps showing rows and tags based on the old list.
     */
    public void updateDeviceInfo(List<DeviceInfo> deviceInfo) {
        mDeviceList = deviceInfo;
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        mOnItemClickListener = onRecyclerViewItemClickListener;
    }


    @Override
    public int getItemCount() {
        return mDeviceList != null ? mDeviceList.size() : 0;
    }

    @Override
    public LightViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.list_item_func_infrared, null);
        LightViewHolder viewHolder = new LightViewHolder(itemView);
        // The adapter is the one click listener for every row's three clickable views, which
        // onClick tells apart by id.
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
        data.getValue();

        // Types "600" to "606", except "601", have their own icons. Every other type code,
        // including "601" and null, gets the projection icon, so each bind sets an icon and no
        // recycled one is left behind.
        if ("600".equals(data.getType())) {
            holder.imgIcon.setImageResource(R.drawable.air_condition_open_icon);
        } else if ("602".equals(data.getType())) {
            holder.imgIcon.setImageResource(R.drawable.tv_open_icon);
        } else if ("603".equals(data.getType())) {
            holder.imgIcon.setImageResource(R.drawable.dvd_selected_icon);
        } else if ("604".equals(data.getType())) {
            holder.imgIcon.setImageResource(R.drawable.box_selected_icon);
        } else if ("605".equals(data.getType())) {
            holder.imgIcon.setImageResource(R.drawable.net_box_selected_icon);
        } else if ("606".equals(data.getType())) {
            holder.imgIcon.setImageResource(R.drawable.fan_selected_icon);
        } else {
            holder.imgIcon.setImageResource(R.drawable.projection_icon);
        }

        // Tags hold the bind-time position; they only match the list again after a rebind, which
        // is why onClick checks the bounds.
        holder.imgDelete.setTag(position);
        holder.imgEdit.setTag(position);
        holder.layoutTop.setTag(position);
    }


    @Override
    public void onClick(View v) {
        Integer pos = (Integer) v.getTag();
        // Returns early for a view without a tag, a null list, or a position beyond the current
        // list size, such as a tag of 5 after the list shrank to 5 items.
        if (pos == null || mDeviceList == null || mDeviceList.size() <= pos) {
            return;
        }
        DeviceInfo deviceInfo = mDeviceList.get(pos);
        // Dispatch is by view id; each branch does nothing when no listener has been set.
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
            tvValue = (TextView) itemView.findViewById(R.id.TextView_Infrared_Value);
            imgIcon = (ImageView) itemView.findViewById(R.id.ImageView_Infrared_Icon);
            tvName = (TextView) itemView.findViewById(R.id.TextView_Infrared_Name);
            imgEdit = (ImageView) itemView.findViewById(R.id.ImageView_Edit);
            imgDelete = (ImageView) itemView.findViewById(R.id.ImageView_Delete);
            layoutTop = itemView.findViewById(R.id.RelativeLayout_Top);
        }
    }
}

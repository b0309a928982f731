/*
 * Lists the areas a new scene can be scoped to: two fixed rows first, "all area" at position 0 and
 * "global" at position 1, then one row per floor. Adapter positions are offset by two from the
 * floor list. Clicks report the position along with the floor, and the floor is null for the fixed
 * rows.
 */
package com.pritatra.smarthome_G2.ui.scene.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galderel.encryption.HexUtil;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.entities.FloorInfo;

import java.util.List;

/**
 * 创建场景时区域的Adapter（包含固定的全局、全屋）
 */
public class SceneFloorAdapter extends RecyclerView.Adapter<SceneFloorAdapter.FloorViewHolder> implements View.OnClickListener {
    /**
     * Optional; clicks are dropped while it is null.
     */
    private OnFloorItemClickListener mOnFloorItemClickListener;
    private Context mContext;
    /**
     * Held by reference, so changes the caller makes to the list show up after the next notify.
     */
    private List<FloorInfo> mDataList;

    public SceneFloorAdapter(Context context, List<FloorInfo> floorList) {
        mContext = context;
        mDataList = floorList;
    }

    public void setOnFloorItemClickListener(OnFloorItemClickListener listener) {
        mOnFloorItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Position tag set in onBindViewHolder under the R.string.app_name key.
        Integer pos = (Integer) v.getTag(R.string.app_name);
        FloorInfo data = null;
        // Example: position 3 maps to mDataList.get(1), while positions 0 and 1 pass null as the
        // floor.
        if (pos > 1) {
            data = mDataList.get(pos - 2);
        }
        if (mOnFloorItemClickListener != null) {
            mOnFloorItemClickListener.onItemClick(pos, data);
        }
    }

    @Override
    public int getItemCount() {
        // The two fixed rows are always counted, even when no floor list is given.
        return mDataList == null ? 2 : mDataList.size() + 2;
    }

    @Override
    public FloorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_scene_floor, null);
        FloorViewHolder holder = new FloorViewHolder(view);
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(FloorViewHolder holder, int position) {
        if (position == 0) {
            holder.tvName.setText(R.string.all_area);
        } else if (position == 1) {
            holder.tvName.setText(R.string.global);
        } else {
            // Floor names are stored hex-encoded and are decoded for display.
            FloorInfo floorInfo = mDataList.get(position - 2);
            holder.tvName.setText(HexUtil.fromHex(floorInfo.getName()));
        }
        holder.itemView.setTag(R.string.app_name, position);
    }

    /**
     * 区域item的ViewHolder，下面初始化其组件
     */
    public class FloorViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        public FloorViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.TextView_Floor_Name);
        }
    }

    /**
     * 点击Item监听器
     */
    public interface OnFloorItemClickListener {
        void onItemClick(int pos, FloorInfo dataInfo);
    }
}

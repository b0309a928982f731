/*
 * Shows a fixed settings menu in a RecyclerView. Each row pairs the string resource at one index
 * of mMenuArr with the drawable at the same index of mMenuIconResArr. Every row is inflated from
 * one layout, and a tap on a row reports its position to the registered listener. Callers
 * therefore map positions back to this menu order themselves.
 */
package com.pritatra.smarthome_G2.ui.setting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.smarthome_G2.R;

public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.SettingHolder> {

    /**
     * Menu labels in display order. The row count comes from this array, so mMenuIconResArr needs
     * at least as many entries, matched index by index.
     */
    private int[] mMenuArr = new int[]{R.string.setting_host_manage, R.string.setting_create_floor
            , R.string.setting_create_room, R.string.setting_existed_dev, R.string.setting_msg_notify
            , R.string.setting_clear_cache, R.string.setting_about_us};
    private int[] mMenuIconResArr = new int[]{R.drawable.gateway_default_icon, R.drawable.buliding_icon
            , R.drawable.house_icon, R.drawable.device_icon, R.drawable.message_reminding_icon
            , R.drawable.delete_icon, R.drawable.about_luxcon_icon};
    private LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener;

    public SettingAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    /**
     * Each holder looks up its two child views once, so rebinding only sets the icon, the text and
     * the click handler.
     */
    @Override
    public SettingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SettingHolder holder = new SettingHolder(mInflater.inflate(R.layout.list_item_setting, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(SettingHolder holder, final int position) {
        holder.imgIcon.setImageResource(mMenuIconResArr[position]);
        holder.tvName.setText(mMenuArr[position]);
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the one captured at bind time. For example, tapping the
                    // third row reports 2, the setting_create_room entry.
                    mOnItemClickListener.onItemClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mMenuArr.length;
    }

    class SettingHolder extends RecyclerView.ViewHolder {
        ImageView imgIcon;
        TextView tvName;

        public SettingHolder(View view) {
            super(view);
            imgIcon = (ImageView) view.findViewById(R.id.ImageView_Main_Menu_Icon);
            tvName = (TextView) view.findViewById(R.id.TextView_Main_Menu_Name);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}

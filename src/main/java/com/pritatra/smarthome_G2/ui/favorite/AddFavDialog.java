/*
 * Device picker for adding shortcut controls. It lists the given devices with a type icon and a
 * selected/unselected mark. Tapping a row toggles that device's id in a shared selection list, and
 * the Complete button closes the dialog and hands that list to OnDeviceSelectListener. The inner
 * adapter both draws the rows and handles clicks, reading and writing the dialog's selection list
 * directly, so a row's look and the list always change together.
 */
package com.pritatra.smarthome_G2.ui.favorite;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galderel.encryption.HexUtil;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.entities.DeviceInfo;
import com.pritatra.smarthome_G2.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择要添加快捷控制的设备dialog
 */

public class AddFavDialog extends Dialog {

    /**
     * Passed straight to the adapter. A null list simply shows no rows.
     */
    private List<DeviceInfo> mDataList;
    /**
     * Ids of the chosen devices. A list supplied by the caller is changed in place by clicks and
     * returned to onSelect as the same object.
     */
    private List<String> mSelIdList;
    private ListView mListView;

    private OnDeviceSelectListener mOnDeviceSelectListener;

    public AddFavDialog(Context context, List<DeviceInfo> deviceInfoList, List<String> selIdList) {
        super(context, R.style.Custom_Dialog);
        this.mDataList = deviceInfoList;
        this.mSelIdList = selIdList;
        // A null selection starts empty, so the adapter's contains/add/remove calls never see
        // null.
        if(selIdList==null){
            mSelIdList = new ArrayList<>();
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_fav);
        mListView = (ListView) findViewById(R.id.ListView_Device_List);
        // One adapter object serves as both the data source and the row click handler.
        MyAdapter adapter = new MyAdapter(mDataList);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(adapter);
        findViewById(R.id.TextView_AddFav_Complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the selection even if nothing changed. The list may be empty.
                dismiss();
                if (mOnDeviceSelectListener != null) {
                    mOnDeviceSelectListener.onSelect(mSelIdList);
                }
            }
        });
    }

    public void setOnDeviceSelectListener(OnDeviceSelectListener onDeviceSelectListener) {
        this.mOnDeviceSelectListener = onDeviceSelectListener;
    }

    class MyAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        private List<DeviceInfo> list;

        public MyAdapter(List<DeviceInfo> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null device list shows zero rows instead of failing.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0. Clicks are resolved by position, not by item id.
            return 0;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A selected id is removed and the row's mark turns gray; an unselected id is added
            // and the mark turns green. Clicks only add absent ids, so they never create
            // duplicates. The clicked row is updated directly, so getView must derive the same
            // mark from the list when the row is redrawn.
            DeviceInfo data = (DeviceInfo) getItem(position);
            if (mSelIdList.contains(data.getId())) {//当前已选中 则删除 并将图标变灰
                mSelIdList.remove(data.getId());
                ImageView imageView = view.findViewById(R.id.ImageView_Device_Select);
                imageView.setImageResource(R.drawable.icon_select_gray);
            } else {
                mSelIdList.add(data.getId());
                ImageView imageView = view.findViewById(R.id.ImageView_Device_Select);
                imageView.setImageResource(R.drawable.icon_select_green);
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled. A holder is created only for a newly inflated view, and every
            // branch below sets both images, so a reused row never keeps the previous device's
            // icons.
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_add_fav, null);
                MyViewHolder viewHolder = new MyViewHolder(view);
                view.setTag(viewHolder);
            }
            MyViewHolder holder = (MyViewHolder) view.getTag();
            DeviceInfo data = list.get(position);
            // The stored name is hex-encoded text. It passes through getUnnullString and is then
            // decoded with HexUtil.fromHex for display.
            holder.tvName.setText(HexUtil.fromHex(StringUtils.getUnnullString(data.getName())));
            // The mark is recomputed from the selection list on every bind, so scrolling keeps the
            // toggles made in onItemClick.
            if (mSelIdList.contains(data.getId())) {
                //已选中设备
                holder.imgSelect.setImageResource(R.drawable.icon_select_green);
            } else {
                //未选中设备
                holder.imgSelect.setImageResource(R.drawable.icon_select_gray);
            }
            // Type codes are strings compared with constant.equals, so a null type does not throw
            // and falls through to the final branch. For example, type "111" gets the light icon
            // and "605" gets the net-box icon.
            if ("101".equals(data.getType()) //调光 4路灯控制
                    || "111".equals(data.getType())//2路灯控制
                    || "121".equals(data.getType())) {//墙面开关

                holder.imgIcon.setImageResource(R.drawable.light_category_icon);
            } else if ("20".equals(data.getType())) {//人体感应器
                holder.imgIcon.setImageResource(R.drawable.body_sensor_on_work_icon);
            } else if ("21".equals(data.getType())) {//手扫
                holder.imgIcon.setImageResource(R.drawable.door_window_sensor_on_work_icon);
            } else if ("22".equals(data.getType())) {//智能开关
                holder.imgIcon.setImageResource(R.drawable.door_window_sensor_on_work_icon);
            } else if ("24".equals(data.getType())) {//智能门锁
                holder.imgIcon.setImageResource(R.drawable.smart_door_lock_on_work_icon);
            } else if ("27".equals(data.getType())) {//门磁
                holder.imgIcon.setImageResource(R.drawable.door_window_sensor_on_work_icon);
            } else if ("491".equals(data.getType())) {//燃气 燃气报警设备
                holder.imgIcon.setImageResource(R.drawable.gas_alarm_on_work_icon);
            } else if ("493".equals(data.getType())) {//水浸 水浸报警设备
                holder.imgIcon.setImageResource(R.drawable.flooding_on_work_icon);
            } else if ("46".equals(data.getType())) {//吸烟 吸烟报警设备
                holder.imgIcon.setImageResource(R.drawable.smoking_alarm_on_work_icon);
            } else if ("42".equals(data.getType())) {//光照传感器
                holder.imgIcon.setImageResource(R.drawable.illuminance_icon);
            } else if ("43".equals(data.getType())) {//温湿度传感器
                holder.imgIcon.setImageResource(R.drawable.weather_icon);
            } else if ("44".equals(data.getType())) {//湿度传感器
                holder.imgIcon.setImageResource(R.drawable.wetness_icon);
            } else if ("45".equals(data.getType())) {//pm2.5传感器
                holder.imgIcon.setImageResource(R.drawable.air_quality_icon);
            }else if ("26".equals(data.getType())) {//声光报警
                holder.imgIcon.setImageResource(R.drawable.sound_light_alarm_selected);
            } else if ("141".equals(data.getType())//空开
                    || "511".equals(data.getType())) {
                holder.imgIcon.setImageResource(R.drawable.action_switch_plat_on_icon);
            } else if ("50".equals(data.getType())//4路插座
            ) {
                holder.imgIcon.setImageResource(R.drawable.socket_on_work_icon);
            } else if ("410".equals(data.getType())//蜀安百叶窗
                    || "411".equals(data.getType()))//联悦百叶窗
            {
                holder.imgIcon.setImageResource(R.drawable.blind_open_icon);
            } else if ("41".equals(data.getType())//窗帘
                    || "412".equals(data.getType())
                    || "413".equals(data.getType())) {
                holder.imgIcon.setImageResource(R.drawable.curtain_open_icon);
            } else if ("30".equals(data.getType())) {//多媒体，音频
                holder.imgIcon.setImageResource(R.drawable.music_open_icon);
            } else if ("47".equals(data.getType())) {//空调
                holder.imgIcon.setImageResource(R.drawable.air_condition_open_icon);
            } else if ("48".equals(data.getType())//独享浴霸
                    || "481".equals(data.getType())//拓尚浴霸
                    || "482".equals(data.getType())) {//斯莱沃四合一浴霸
                holder.imgIcon.setImageResource(R.drawable.push_window_open_icon);
            } else if ("31".equals(data.getType())) {//红外
                holder.imgIcon.setImageResource(R.drawable.infrared_on_icon);
            } else if ("60".equals(data.getType())) {//浴霸风速
                holder.imgIcon.setImageResource(R.drawable.wind_speed_on_work_icon);
            } else if ("600".equals(data.getType())) {
                holder.imgIcon.setImageResource(R.drawable.air_condition_open_icon);
            } else if ("602".equals(data.getType())) {//网络电视
                holder.imgIcon.setImageResource(R.drawable.tv_open_icon);
            } else if ("603".equals(data.getType())) {//DVD
                holder.imgIcon.setImageResource(R.drawable.dvd_selected_icon);
            } else if ("604".equals(data.getType())) {//网络盒子
                holder.imgIcon.setImageResource(R.drawable.box_selected_icon);
            } else if ("605".equals(data.getType())) {//网络盒子
                holder.imgIcon.setImageResource(R.drawable.net_box_selected_icon);
            } else if ("606".equals(data.getType())) {//风扇
                holder.imgIcon.setImageResource(R.drawable.fan_selected_icon);
            }  else {
                holder.imgIcon.setImageDrawable(null);
            }
            return view;
        }

        /**
         * Caches the three child views so each row is looked up once, when it is inflated.
         */
        class MyViewHolder {
            TextView tvName;
            ImageView imgIcon;
            ImageView imgSelect;
            View itemView;

            public MyViewHolder(View itemView) {
                this.itemView = itemView;
                tvName = itemView.findViewById(R.id.TextView_Device_Name);
                imgIcon = itemView.findViewById(R.id.ImageView_Device_Icon);
                imgSelect = itemView.findViewById(R.id.ImageView_Device_Select);
            }

        }
    }


    /**
     * Receives the dialog's own selection list after Complete is pressed, not a copy.
     */
    public interface OnDeviceSelectListener {
        void onSelect(List<String> selectedIdList);
    }
}

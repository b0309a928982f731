/*
 * Shows a list of favorite smart-home devices in a RecyclerView and turns taps on each row into
 * commands for the devices. Devices of category 2 get a layout with a switch, and all other
 * devices get a common layout with a state icon. onBindViewHolder reads each DeviceInfo's type,
 * value and state strings to pick the icon and status text, and stores the row position as a tag
 * on the tappable views. The click, long-click and switch handlers read that tag back, check it
 * against the current mDataList, and then either call the registered listeners or send an XML
 * write message through ClientManager. setData, addData and deleteData change the shared list and
 * then redraw the rows.
 */
package com.pritatra.smarthome_G2.ui.favorite;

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
import com.pritatra.smarthome_G2.protocol.ClientManager;
import com.pritatra.smarthome_G2.ui.commdialog.CommEditDialog;
import com.pritatra.smarthome_G2.ui.function.adapter.OnRecyclerViewItemClickListener;
import com.pritatra.smarthome_G2.utils.Logger;
import com.pritatra.smarthome_G2.utils.StringUtils;
import com.pritatra.smarthome_G2.utils.UiUtils;
import com.pritatra.smarthome_G2.view.MySwitchButton;

import java.util.ArrayList;
import java.util.List;

/**
 * One adapter instance is the click, long-click and switch listener for every row, so each handler
 * has no row of its own and must recover the row from the Integer position tag set during binding.
 */
public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.MyViewHolder> implements View.OnClickListener, View.OnLongClickListener, MySwitchButton.OnSwitchButtonClickListener {
    private static final String TAG = "FavoriteAdapter";

    /**
     * Only category 2 selects the light layout in getItemViewType; every other category, and any
     * position out of range, falls back to the common layout.
     */
    private static final int VIEW_TYPE_COMM_DEVICE = 0;
    private static final int VIEW_TYPE_LIGHT_DEVICE = 1;

    /**
     * setData stores the caller's list reference directly, so later changes to that list show up
     * here; null means no data and makes getItemCount return zero.
     */
    private List<DeviceInfo> mDataList;

    /**
     * The context is used to inflate layouts, read strings, build the lock password dialog and
     * pass to ClientManager when sending.
     */
    private Context mContext;
    private OnRecyclerViewItemClickListener mOnItemClickListener;
    private OnFavoriteDevLongClickListener mOnFavoriteDevLongClickListener;

    public FavoriteAdapter(Context context) {
        mContext = context;
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnFavoriteDevLongClickListener(OnFavoriteDevLongClickListener listener) {
        mOnFavoriteDevLongClickListener = listener;
    }

    /**
     * Replaces the whole list and redraws every row; passing null leaves an empty list on screen.
     */
    public void setData(List<DeviceInfo> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Collects the id of every entry in list order, not a filtered subset; a null list gives an
     * empty result rather than null.
     */
    public List<String> getSelectedDeviceIds() {
        List<String> selectedDevIdList = new ArrayList<>();
        if (mDataList != null) {
            for (DeviceInfo deviceInfo : mDataList) {
                selectedDevIdList.add(deviceInfo.getId());
            }
        }

        return selectedDevIdList;
    }

    /**
     * Matching is by id alone, so a different DeviceInfo object carrying the same id counts as
     * contained; a null list gives false.
     */
    public boolean contains(DeviceInfo deviceInfo) {
        boolean contains = false;
        if (mDataList != null) {
            for (DeviceInfo device : mDataList) {
                if (device.getId().equals(deviceInfo.getId())) {
                    contains = true;
                    break;
                }
            }
        }

        return contains;
    }

    /**
     * Creates the list on first use and skips any device whose id is already present, so entries
     * added through this method never repeat an id; the view is redrawn only when something was
     * actually added.
     */
    public void addData(DeviceInfo deviceInfo) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }

        boolean exists = false;
        for (DeviceInfo device : mDataList) {
            if (device.getId().equals(deviceInfo.getId())) {
                exists = true;
                break;
            }
        }

        if (!exists) {
            mDataList.add(deviceInfo);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes only the first entry with a matching id. The break straight after remove is
     * required, because continuing a for-each over a list just changed would throw
     * ConcurrentModificationException. Nothing is redrawn when no id matched.
     */
    public void deleteData(DeviceInfo deviceInfo) {
        boolean exists = false;
        if (mDataList != null) {
            for (DeviceInfo device : mDataList) {
                if (device.getId().equals(deviceInfo.getId())) {
                    exists = true;
                    mDataList.remove(device);
                    break;
                }
            }
        }
        if (exists) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = VIEW_TYPE_COMM_DEVICE;

        if (mDataList != null && position < mDataList.size()) {
            DeviceInfo deviceInfo = mDataList.get(position);
            if (deviceInfo.getCategory() == 2) {
                viewType = VIEW_TYPE_LIGHT_DEVICE;
            }
        }

        return viewType;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder;
        View layout;

        if (viewType == VIEW_TYPE_COMM_DEVICE) {
            layout = LayoutInflater.from(mContext).inflate(R.layout.list_item_favorite_device, null);
            holder = new MyViewHolder(layout, viewType);
            holder.layoutTop.setOnClickListener(this);
            holder.imgState.setOnClickListener(this);
            holder.layoutTop.setOnLongClickListener(this);
        } else {
            layout = LayoutInflater.from(mContext).inflate(R.layout.list_item_favorite_light, null);
            holder = new MyViewHolder(layout, viewType);
            holder.layoutTop.setOnClickListener(this);
            holder.switchButton.setOnSwitchButtonClickListener(this);
            holder.layoutTop.setOnLongClickListener(this);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Even with no data the row tag is set, so a later tap finds a position and is then
        // rejected by the handler's own bounds check.
        if (mDataList == null || position >= mDataList.size()) {
            holder.layoutTop.setTag(position);
            return;
        }
        DeviceInfo deviceInfo = mDataList.get(position);
        // set name
        String name = StringUtils.getUnnullString(deviceInfo.getName());
        holder.tvName.setText(HexUtil.fromHex(name));

        int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_COMM_DEVICE) {
            // set icon and state
            if (deviceInfo.getCategory() == 1) {
                String valueStr = StringUtils.getUnnullString(deviceInfo.getValue());
                boolean offline = false;
                if ("".equals(valueStr) || "-1".equals(valueStr)) {
                    offline = true;
                }

                // set icon
                if ("20".equals(deviceInfo.getType())) {
                    holder.imgIcon.setImageResource(offline ? R.drawable.body_sensor_off_work_icon : R.drawable.body_sensor_on_work_icon);
                } else if ("21".equals(deviceInfo.getType())) {
                    holder.imgIcon.setImageResource(offline ? R.drawable.door_window_sensor_off_work_icon : R.drawable.door_window_sensor_on_work_icon);
                } else if ("22".equals(deviceInfo.getType())) {
                    holder.imgIcon.setImageResource(offline ? R.drawable.door_window_sensor_off_work_icon : R.drawable.door_window_sensor_on_work_icon);
                } else if ("24".equals(deviceInfo.getType())) {
                    holder.imgIcon.setImageResource(offline ? R.drawable.smart_door_lock_off_work_icon : R.drawable.smart_door_lock_on_work_icon);
                } else if ("27".equals(deviceInfo.getType())) {
                    holder.imgIcon.setImageResource(offline ? R.drawable.door_window_sensor_off_work_icon : R.drawable.door_window_sensor_on_work_icon);
                } else if ("491".equals(deviceInfo.getType())) {
                    holder.imgIcon.setImageResource(offline ? R.drawable.gas_alarm_off_work_icon : R.drawable.gas_alarm_on_work_icon);
                } else if ("493".equals(deviceInfo.getType())) {
                    holder.imgIcon.setImageResource(offline ? R.drawable.flooding_off_work_icon : R.drawable.flooding_on_work_icon);
                } else if ("46".equals(deviceInfo.getType())) {
                    holder.imgIcon.setImageResource(offline ? R.drawable.smoking_alarm_off_work_icon : R.drawable.smoking_alarm_on_work_icon);
                } else if ("26".equals(deviceInfo.getType())) {
                    holder.imgIcon.setImageResource(offline ? R.drawable.sound_light_alarm_default : R.drawable.sound_light_alarm_selected);
                } else {
                    holder.imgIcon.setImageDrawable(null);
                }

                // parse value
                int value = 0;
                if (!StringUtils.isEmpty(valueStr)) {
                    value = Integer.valueOf(valueStr);
                }

                // set state
                String state = deviceInfo.getState();
                StringBuffer sbState = new StringBuffer();
                if ("24".equals(deviceInfo.getType())) {
                    //门锁
                    if ((value & 1) > 0) {
                        sbState.append(mContext.getString(R.string.door_open));
                    } else {
                        sbState.append(mContext.getString(R.string.door_close));
                    }

                    if ((value & 0x40) > 0 || (value & 0x80) > 0) {
                        holder.imgState.setImageResource(R.drawable.smart_lock_icon);
                    } else {
                        holder.imgState.setImageResource(R.drawable.smart_unlock_icon);
                    }

                    // The value >= 0 guard stops the all-bits-set -1 from appending every warning;
                    // each set bit from 0x02 to 0x80 adds one space-separated message, in bit
                    // order.
                    if (value >= 0) {
                        if ((value & 2) > 0) {
                            //非法开锁
                            sbState.append(" ");
                            sbState.append(mContext.getString(R.string.illegal_open_lock));
                        }
                        if ((value & 4) > 0) {
                            //非法入侵
                            sbState.append(" ");
                            sbState.append(mContext.getString(R.string.illegal_enter));
                        }
                        if ((value & 8) > 0) {
                            //低电量
                            sbState.append(" ");
                            sbState.append(mContext.getString(R.string.low_battery));
                        }
                        if ((value & 0x10) > 0) {
                            //胁迫开锁
                            sbState.append(" ");
                            sbState.append(mContext.getString(R.string.threat_open_lock));
                        }
                        if ((value & 0x20) > 0) {
                            //非法门未开锁
                            sbState.append(" ");
                            sbState.append(mContext.getString(R.string.illegal_door_alarm));
                        }
                        if ((value & 0x40) > 0) {
                            //反锁，无法从内开门
                            sbState.append(" ");
                            sbState.append(mContext.getString(R.string.lock_self));
                        }
                        if ((value & 0x80) > 0) {
                            //执行设防
                            sbState.append(" ");
                            sbState.append(mContext.getString(R.string.lock));
                        }
                    }

                    holder.tvState.setTextColor(0xFF666666);
                } else {
                    // 设防状态
                    if ("1".equals(state)) {
                        holder.imgState.setImageResource(R.drawable.protected_icon);
                    } else {
                        holder.imgState.setImageResource(R.drawable.unprotected_icon);
                    }

                    // 报警状态
                    if (!offline && (value & 0x03) == 0x03) {
                        sbState.append(mContext.getString(R.string.alarm));
                        holder.tvState.setTextColor(0xFFFF0000);
                    } else {
                        holder.tvState.setTextColor(0xFF666666);
                        // Type 26 ignores the state string here and derives both text and icon
                        // from value: 0 is close with the unprotected icon, and any other value is
                        // open with the protected icon, overwriting the icon chosen above.
                        if ("26".equals(deviceInfo.getType())) {
                            if (value == 0) {
                                sbState.append(mContext.getString(R.string.close));
                                holder.imgState.setImageResource(R.drawable.unprotected_icon);
                            } else {
                                sbState.append(mContext.getString(R.string.open));
                                holder.imgState.setImageResource(R.drawable.protected_icon);
                            }
                        } else {
                            if ("1".equals(state)) {
                                sbState.append(mContext.getString(R.string.set_defend));
                            } else {
                                sbState.append(mContext.getString(R.string.withdraw_defend));
                            }
                        }
                    }

                    // Low battery (bit 0x08) is appended after the defend or alarm text, and only
                    // when online, so an offline -1 never shows it.
                    if (!offline && (value & 0x08) > 0) {
                        sbState.append(" ");
                        sbState.append(mContext.getString(R.string.low_battery));
                    }
                }

                holder.tvState.setText(sbState.toString());
                // The state icon is made visible again because the same view may have been hidden
                // while bound to a category 4 or 5 row.
                holder.imgState.setVisibility(View.VISIBLE);
            } else if (deviceInfo.getCategory() == 4) {
                // Category 4 shows the raw value string as text, and an empty value or "-1" is
                // shown as "0".
                String value = deviceInfo.getValue();
                if ("42".equals(deviceInfo.getType())) {
                    holder.imgIcon.setImageResource(R.drawable.illuminance_icon);
                } else if ("43".equals(deviceInfo.getType())) {
                    holder.imgIcon.setImageResource(R.drawable.weather_icon);
                } else if ("44".equals(deviceInfo.getType())) {
                    holder.imgIcon.setImageResource(R.drawable.wetness_icon);
                } else if ("45".equals(deviceInfo.getType())) {
                    holder.imgIcon.setImageResource(R.drawable.air_quality_icon);
                }

                if (StringUtils.isEmpty(value) || "-1".equals(value)) {
                    value = "0";
                }

                holder.tvState.setText(value);
                holder.imgState.setVisibility(View.GONE);
            } else if (deviceInfo.getCategory() == 5) {
                // Category 5 shows no text; its icon only tells an empty or "-1" value from any
                // other value. INVISIBLE hides the state icon while keeping its space, unlike the
                // GONE used for the other categories.
                if ("".equals(deviceInfo.getValue()) || "-1".equals(deviceInfo.getValue())) {
                    holder.imgIcon.setImageResource(R.drawable.action_switch_plat_off_icon);
                } else {
                    holder.imgIcon.setImageResource(R.drawable.action_switch_plat_on_icon);
                }

                holder.imgState.setVisibility(View.INVISIBLE);
                holder.tvState.setText("");
            } else {
                String value = deviceInfo.getValue();
                // Text is cleared first, so among these types only 50 and 60 end up with status
                // text.
                holder.tvState.setText("");

                if ("50".equals(deviceInfo.getType())) {
                    holder.imgIcon.setImageResource(R.drawable.socket_on_work_icon);
                    if ("1".equals(deviceInfo.getValue())) {
                        holder.tvState.setText(R.string.open);
                    } else {
                        holder.tvState.setText(R.string.close);
                    }
                } else if ("410".equals(deviceInfo.getType()) || "411".equals(deviceInfo.getType())) {
                    holder.imgIcon.setImageResource(R.drawable.blind_open_icon);
                } else if ("41".equals(deviceInfo.getType()) || "412".equals(deviceInfo.getType()) || "413".equals(deviceInfo.getType())) {
                    holder.imgIcon.setImageResource(R.drawable.curtain_open_icon);
                } else if ("30".equals(deviceInfo.getType())) {
                    holder.imgIcon.setImageResource(R.drawable.music_open_icon);
                } else if ("47".equals(deviceInfo.getType())) {
                    holder.imgIcon.setImageResource(R.drawable.air_condition_open_icon);
                } else if ("48".equals(deviceInfo.getType()) || "481".equals(deviceInfo.getType()) || "482".equals(deviceInfo.getType())) {
                    holder.imgIcon.setImageResource(R.drawable.push_window_open_icon);
                } else if ("31".equals(deviceInfo.getType())) {
                    holder.imgIcon.setImageResource(R.drawable.infrared_on_icon);
                } else if ("60".equals(deviceInfo.getType())) {
                    //风速
                    holder.imgIcon.setImageResource(R.drawable.wind_speed_on_work_icon);
                    // Type 60 maps values "0" to "3" to close, low, middle and high; any other
                    // value, including null, shows close.
                    if ("0".equals(value)) {
                        holder.tvState.setText(R.string.close);
                    } else if ("1".equals(value)) {
                        holder.tvState.setText(R.string.low);
                    } else if ("2".equals(value)) {
                        holder.tvState.setText(R.string.middle);
                    } else if ("3".equals(value)) {
                        holder.tvState.setText(R.string.high);
                    } else {
                        holder.tvState.setText(R.string.close);
                    }
                } else if ("600".equals(deviceInfo.getType())) {
                    holder.imgIcon.setImageResource(R.drawable.air_condition_open_icon);
                } else if ("602".equals(deviceInfo.getType())) {
                    holder.imgIcon.setImageResource(R.drawable.tv_open_icon);
                } else if ("603".equals(deviceInfo.getType())) {
                    holder.imgIcon.setImageResource(R.drawable.dvd_selected_icon);
                } else if ("604".equals(deviceInfo.getType())) {
                    holder.imgIcon.setImageResource(R.drawable.box_selected_icon);
                } else if ("605".equals(deviceInfo.getType())) {
                    holder.imgIcon.setImageResource(R.drawable.net_box_selected_icon);
                } else if ("606".equals(deviceInfo.getType())) {
                    holder.imgIcon.setImageResource(R.drawable.fan_selected_icon);
                } else {
                    holder.imgIcon.setImageDrawable(null);
                }

                holder.imgState.setVisibility(View.GONE);
            }
            // Every common row tags its state icon, even when the icon is hidden, so the icon's
            // click handler can find the row.
            holder.imgState.setTag(position);
        } else if (viewType == VIEW_TYPE_LIGHT_DEVICE) {
            // For type 111, an empty value or "0" turns the switch off with no text; any other
            // value turns it on and shows it as a percentage, for example "40" becomes "40%".
            if ("111".equals(deviceInfo.getType())) {
                if (StringUtils.isEmpty(deviceInfo.getValue()) || "0".equals(deviceInfo.getValue())) {
                    holder.switchButton.setChecked(false, false);
                    holder.tvState.setText("");
                } else {
                    holder.switchButton.setChecked(true, false);
                    holder.tvState.setText(deviceInfo.getValue() + "%");
                }
            } else {
                // Type 121 parses its value, treating empty as 0, and turns the switch on for any
                // nonzero value. Every other light type is on only when the value is exactly "1".
                if ("121".equals(deviceInfo.getType())) {
                    //彩灯
                    Logger.d(TAG, "adjust color light : " + deviceInfo.getValue());
                    String valueStr = "0";
                    if (!StringUtils.isEmpty(deviceInfo.getValue())) {
                        valueStr = deviceInfo.getValue();
                    }

                    int value = Integer.valueOf(valueStr);
                    // 0 off, 1 on
                    if (value == 0) {
                        holder.switchButton.setChecked(false, false);
                    } else {
                        holder.switchButton.setChecked(true, false);
                    }
                } else if ("1".equals(deviceInfo.getValue())) {
                    holder.switchButton.setChecked(true, false);
                } else {
                    holder.switchButton.setChecked(false, false);
                }
                holder.tvState.setText("");
            }

            holder.switchButton.setTag(position);
        }

        // Every bound row, of either type, tags its top layout, which both the row click and the
        // long-press handlers read.
        holder.layoutTop.setTag(position);
    }

    @Override
    public void onClick(MySwitchButton switchButton) {
        Integer position = (Integer) switchButton.getTag();
        if (position == null || mDataList == null || mDataList.size() <= position) {
            return;
        }

        DeviceInfo deviceInfo = mDataList.get(position);
        boolean isChecked = switchButton.isChecked();
        String value;

        if ("111".equals(deviceInfo.getType())) {
            value = isChecked ? "102" : "101";
        } else {
            value = isChecked ? "0" : "1";
        }

        // 更新原先的状态
        if ("1".equals(value) || "101".equals(value)) {
            switchButton.setChecked(true, false);
        } else {
            switchButton.setChecked(false, false);
        }

        // Both placeholders are filled by plain string replacement, the device id first and then
        // the value, before the message goes out through ClientManager.
        String msg = "<write func=\"SetDeviceValue\" deviceid=\"${1}\" value=\"${2}\" />";
        msg = msg.replace("${1}", deviceInfo.getId());
        msg = msg.replace("${2}", value);
        ClientManager.getInstance().sendMessage(mContext, msg);
    }

    @Override
    public boolean onLongClick(View v) {
        Integer position = (Integer) v.getTag();
        if (position == null || mDataList == null || mDataList.size() <= position) {
            return true;
        }

        DeviceInfo deviceInfo = mDataList.get(position);
        if (mOnFavoriteDevLongClickListener != null) {
            mOnFavoriteDevLongClickListener.onLongClick(deviceInfo);
        }

        return true;
    }

    @Override
    public void onClick(View view) {
        Integer position = (Integer) view.getTag();
        if (position == null || mDataList == null || mDataList.size() <= position) {
            return;
        }

        final DeviceInfo deviceInfo = mDataList.get(position);
        if (view.getId() == R.id.RelativeLayout_Top) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(this, position, deviceInfo);
            }
        } else if (view.getId() == R.id.ImageView_Device_State) {
            if (deviceInfo.getCategory() == 1) {
                if ("24".equals(deviceInfo.getType())) {
                    //门锁
                    CommEditDialog editDialog = new CommEditDialog(mContext);
                    editDialog.setHint(mContext.getString(R.string.pls_input_lock_pwd));
                    editDialog.setOnEditListener(new CommEditDialog.OnSaveContentListener() {
                        @Override
                        public void onSave(String content) {
                            final String pwd = content;
                            if (pwd.length() < 6 || pwd.length() > 12) {
                                UiUtils.toast(mContext, false, R.string.lock_pwd_limit);
                                return;
                            }

                            String msg = "<write func=\"OpenDoor\" deviceid=\"${1}\" pwd=\"${2}\"/>";
                            msg = msg.replace("${1}", deviceInfo.getId());
                            msg = msg.replace("${2}", pwd);
                            ClientManager.getInstance().sendMessage(mContext, msg);
                        }
                    });
                    editDialog.show();
                } else if ("26".equals(deviceInfo.getType())) {
                    //声光报警器
                    int value = 0;
                    String valueStr = deviceInfo.getValue();
                    if (!StringUtils.isEmpty(valueStr)) {
                        value = Integer.valueOf(valueStr);
                    }

                    String msg = "<write func=\"SetDeviceValue\" deviceid=\"${1}\" value=\"${2}\" />";
                    msg = msg.replace("${1}", deviceInfo.getId());
                    msg = msg.replace("${2}", value == 0 ? "1" : "0");
                    boolean sendResult = ClientManager.getInstance().sendMessage(mContext, msg);
                    Logger.d(TAG, "send msg result = " + sendResult);
                } else {
                    // Other category 1 devices toggle from the state string: "1" sends value "0",
                    // and anything else, including null, sends "1".
                    if ("1".equals(deviceInfo.getState())) {
                        String msg = "<write func=\"SetDeviceValue\" deviceid=\"${1}\" value=\"${2}\" />";
                        msg = msg.replace("${1}", deviceInfo.getId());
                        msg = msg.replace("${2}", "0");
                        ClientManager.getInstance().sendMessage(mContext, msg);
                    } else {
                        String msg = "<write func=\"SetDeviceValue\" deviceid=\"${1}\" value=\"${2}\" />";
                        msg = msg.replace("${1}", deviceInfo.getId());
                        msg = msg.replace("${2}", "1");
                        ClientManager.getInstance().sendMessage(mContext, msg);
                    }
                }
            }
        }
    }

    /**
     * Which fields are found depends on the view type: switchButton stays null in common holders
     * and imgState stays null in light holders. Both layouts use the same RelativeLayout_Top id,
     * and onClick relies on that id to recognise row taps.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        View layoutTop;

        ImageView imgIcon;
        TextView tvName;
        TextView tvState;
        ImageView imgState;

        MySwitchButton switchButton;

        public MyViewHolder(View convertView, int viewType) {
            super(convertView);

            if (viewType == VIEW_TYPE_COMM_DEVICE) {
                imgIcon = (ImageView) convertView.findViewById(R.id.ImageView_Device_Icon);
                tvName = (TextView) convertView.findViewById(R.id.TextView_Device_Name);
                tvState = (TextView) convertView.findViewById(R.id.TextView_Device_Value);
                imgState = (ImageView) convertView.findViewById(R.id.ImageView_Device_State);
                layoutTop = convertView.findViewById(R.id.RelativeLayout_Top);
            } else {
                imgIcon = (ImageView) convertView.findViewById(R.id.ImageView_Light_Icon);
                tvName = (TextView) convertView.findViewById(R.id.TextView_Light_Name);
                tvState = (TextView) convertView.findViewById(R.id.TextView_Light_Value);
                switchButton = (MySwitchButton) convertView.findViewById(R.id.SwitchButton_Func_Light);
                layoutTop = convertView.findViewById(R.id.RelativeLayout_Top);
            }
        }
    }

    /**
     * Receives the DeviceInfo of a long-pressed row whose position tag still fits the current
     * list.
     */
    public interface OnFavoriteDevLongClickListener {
        void onLongClick(DeviceInfo deviceInfo);
    }
}

/*
 * Shows lighting devices in a RecyclerView, optionally narrowed to one room, and turns each row's
 * switch tap into a SetDeviceValue command sent through ClientManager. Each row's switch state and
 * text come from the device's type and value string. Edit, delete and row taps are passed on to an
 * OnRecyclerViewItemClickListener. Every clickable view carries its bound position as a tag:
 * onBindViewHolder sets it, and the click handlers read it back. The adapter itself is the one
 * listener shared by all rows.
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
import com.pritatra.smarthome_G2.protocol.ClientManager;
import com.pritatra.smarthome_G2.utils.Logger;
import com.pritatra.smarthome_G2.utils.StringUtils;
import com.pritatra.smarthome_G2.view.MySwitchButton;

import java.util.ArrayList;
import java.util.List;

public class LightAdapter extends RecyclerView.Adapter<LightAdapter.LightViewHolder> implements
        View.OnClickListener, MySwitchButton.OnSwitchButtonClickListener{
    private static final String TAG = "LightAdapter";

    private Context mContext;
    /**
     * Rows currently shown. This is the same list object as mAllDevList until a room filter is
     * applied; after that it is a separate filtered copy.
     */
    private List<DeviceInfo> mDeviceList;
    /**
     * Full device list from the caller, kept so the room filter can be reapplied or cleared.
     */
    private List<DeviceInfo> mAllDevList ;
    private OnRecyclerViewItemClickListener mOnItemClickListener;
    private String mSelRoomId;

    /**
     * The caller's list is held by reference, not copied, so outside changes to it show up at the
     * next refresh.
     */
    public LightAdapter(Context context, List<DeviceInfo> lightList) {
        mContext = context;
        this.mAllDevList = lightList;
        this.mDeviceList = lightList;
    }

    /**
     * A null roomId restores the full list. Any other id builds a new list of the devices whose
     * getRoomId() equals it: rooms A, B, A filtered by "A" leaves two rows. If the full list is
     * null and an id is given, the shown rows stay as they were. The adapter is refreshed in every
     * case.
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
     * Removes the first element equal to the device from the shown list only. Unfiltered, that
     * list is also the full list and the caller's list. Filtered, only the copy changes, so the
     * device comes back on the next setSelRoomId call. Nothing is refreshed if the device was not
     * found.
     */
    public void deleteDevice(DeviceInfo deviceInfo){
        if(mDeviceList != null && mDeviceList.remove(deviceInfo)){
            notifyDataSetChanged();
        }
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.mOnItemClickListener = onRecyclerViewItemClickListener;
    }

    @Override
    public int getItemCount() {
        return mDeviceList == null ? 0 : mDeviceList.size();
    }

    @Override
    public LightViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_func_light,null);
        LightViewHolder holder = new LightViewHolder(view);
        // Listeners are attached once per inflated row, and this adapter handles all of them. The
        // position tag set in onBindViewHolder tells which row was hit.
        holder.imgDelete.setOnClickListener(this);
        holder.imgEdit.setOnClickListener(this);
        holder.layoutTop.setOnClickListener(this);
        holder.switchButton.setOnSwitchButtonClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(LightViewHolder holder, int position) {
        DeviceInfo data = mDeviceList.get(position);
        String name = StringUtils.getUnnullString(data.getName());
        // Names are stored hex-encoded and decoded for display.
        holder.tvName.setText(HexUtil.fromHex(name));
        // Type 111: an empty value or "0" shows the switch off with no text. Any other value turns
        // it on and shows it as a percentage, so "45" gives "45%".
        if("111".equals(data.getType())) {
            if(StringUtils.isEmpty(data.getValue()) || "0".equals(data.getValue())) {
                holder.switchButton.setChecked(false,false);
                holder.tvValue.setText("");
            } else {
                holder.switchButton.setChecked(true,false);
                holder.tvValue.setText(data.getValue()+"%");
            }

        } else {
            // Type 121 counts as on for any non-zero hex value. "FF0000" parses to 16711680 and
            // shows on, while "0" or an empty value shows off. A non-hex value makes parseLong
            // throw.
            if("121".equals(data.getType())) {
                Logger.d(TAG,"adjust color light : "+data.getValue());
                // The value is hex (LLRRGGBB after a colour pick, or 0/1); empty is mapped to "0" first.
                long value = Long.parseLong(StringUtils.isEmpty(data.getValue()) ? "0" : data.getValue(), 16);
                if(value == 0) {
                    holder.switchButton.setChecked(false,false);
                } else {
                    holder.switchButton.setChecked(true,false);
                }
            } else {
                // Any other type is on only for the exact string "1".
                if("1".equals(data.getValue())) {
                    holder.switchButton.setChecked(true,false);
                } else {
                    holder.switchButton.setChecked(false,false);
                }
            }

            // Clears any text a recycled row may still carry from an earlier type-111 binding.
            holder.tvValue.setText("");
        }

        // Tags are rewritten on every bind because recycled holders move between positions, and
        // the click handlers rely on them.
        holder.imgDelete.setTag(position);
        holder.imgEdit.setTag(position);
        holder.layoutTop.setTag(position);
        holder.switchButton.setTag(position);
    }

    @Override
    public void onClick(MySwitchButton buttonView) {
        // The tag is null until the row has been bound, and it may point past the end of the list
        // after a deletion, hence the bounds check.
        Integer pos = (Integer) buttonView.getTag();
        if(pos == null || mDeviceList == null || mDeviceList.size() <= pos) {
            return;
        }

        DeviceInfo deviceInfo = mDeviceList.get(pos);
        boolean currStatte = buttonView.isChecked(); //当前状态
        currStatte = !currStatte;//操作后状态
        String value;
        // Type 111 sends "101" for on and "102" for off; other types send "1" or "0".
        if("111".equals(deviceInfo.getType())) {
            value = currStatte ? "101" : "102";
        } else {
            value = currStatte ? "1" : "0";
        }
        // Only the switch is flipped here; the DeviceInfo value is left unchanged, so a later
        // rebind shows whatever that value then holds.
        buttonView.setChecked(currStatte,false);
        // Example: for a non-111 device with id "7" whose switch was off before the tap, this
        // builds <write func="SetDeviceValue" deviceid="7" value="1" />.
        String msg = "<write func=\"SetDeviceValue\" deviceid=\"${1}\" value=\"${2}\" />"
                .replace("${1}",deviceInfo.getId())
                .replace("${2}",value);
        ClientManager.getInstance().sendMessage(mContext,msg);
    }

    @Override
    public void onClick(View v) {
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
     * Caches the row's child views, looked up once when the layout is inflated.
     */
    class LightViewHolder extends RecyclerView.ViewHolder {
        MySwitchButton switchButton;
        ImageView imgIcon;
        TextView tvName;
        ImageView imgEdit, imgDelete;
        View layoutTop;
        TextView tvValue;

        public LightViewHolder(View itemView) {
            super(itemView);
            switchButton = (MySwitchButton) itemView.findViewById(R.id.SwitchButton_Func_Light);
            imgIcon = (ImageView) itemView.findViewById(R.id.ImageView_Light_Icon);
            tvName = (TextView) itemView.findViewById(R.id.TextView_Light_Name);
            imgEdit = (ImageView) itemView.findViewById(R.id.ImageView_Edit);
            imgDelete = (ImageView) itemView.findViewById(R.id.ImageView_Delete);
            layoutTop = itemView.findViewById(R.id.RelativeLayout_Top);
            tvValue = (TextView) itemView.findViewById(R.id.TextView_Light_Value);
        }
    }
}

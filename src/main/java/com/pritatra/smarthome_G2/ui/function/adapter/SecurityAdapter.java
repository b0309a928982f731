/*
 * Shows security devices in a RecyclerView list, with each row giving a name, a type icon, a
 * status line and an arm-state button. The adapter keeps the full list from its constructor and a
 * visible list, which setSelRoomId narrows to one room; getItemCount, onBindViewHolder and onClick
 * all read the visible list. When a row is bound, each of its clickable children gets the row
 * position as a tag. The single onClick uses that tag to find the device. It passes edit, delete
 * and open-detail clicks to the registered listener, and sends arm, alarm and door commands
 * through ClientManager itself.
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
import com.pritatra.smarthome_G2.ui.commdialog.CommEditDialog;
import com.pritatra.smarthome_G2.utils.Logger;
import com.pritatra.smarthome_G2.utils.StringUtils;
import com.pritatra.smarthome_G2.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 安防界面适配器
 * 
 */
public class SecurityAdapter extends RecyclerView.Adapter<SecurityAdapter.LightViewHolder> implements View.OnClickListener {
    
    private static final String TAG = "SecurityAdapter";
    
    private Context mContext;
    
    /**
     * Rows currently shown. This is the same object as mAllDevList when no room is selected, and a
     * new filtered copy otherwise.
     */
    private List<DeviceInfo> mDeviceList;
    
    /**
     * Every device given to the constructor. setSelRoomId filters from this list, and nothing in
     * this class replaces it afterwards.
     */
    private List<DeviceInfo> mAllDevList;
    
    private OnRecyclerViewItemClickListener mOnItemClickListener;
    
    /**
     * Room last passed to setSelRoomId; null means all rooms are shown.
     */
    private String mSelRoomId;
    
    /**
     * Receives edit, delete and open-detail clicks. While no listener is set, those three clicks
     * do nothing.
     */
    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener pOnItemClickListener) {
        this.mOnItemClickListener = pOnItemClickListener;
    }
    
    /**
     * The list is kept by reference, so the visible list and the full list both start as the
     * caller's own list object.
     */
    public SecurityAdapter(Context aContext, List<DeviceInfo> aDeviceList) {
        mContext = aContext;
        mDeviceList = aDeviceList;
        mAllDevList = aDeviceList;
    }
    
    /**
     * 根据房间Id显示对应房间下的设备
     * @param aRoomId  房间的ID
    * */
    public void setSelRoomId(String aRoomId){
    	this.mSelRoomId = aRoomId;
    	// A null room shows every device again by pointing back to the full list, so later
    	// deletions also remove from the caller's list.
    	if(aRoomId == null ){
    		this.mDeviceList = mAllDevList;
    	}else{
    		if(mAllDevList != null){
    			// A fresh list is built on each call, so a device deleted while filtered comes
    			// back the next time a room is selected. If the full list is null, the visible
    			// list is left as it was.
    			mDeviceList = new ArrayList<DeviceInfo>();
    			for (DeviceInfo deviceInfo : mAllDevList) {
    				// Calling equals on aRoomId means a device whose room id is null simply never
    				// matches.
    				if(aRoomId.equals(deviceInfo.getRoomId())){
    					mDeviceList.add(deviceInfo);
    				}
    			}
    		}
    	}
        notifyDataSetChanged();
    }
    
    // 删除对应的设备
    public void deleteDevice(DeviceInfo aDevice){
    	// remove matches with DeviceInfo.equals and returns false when nothing matched, so an
    	// absent device triggers no refresh.
    	if (mDeviceList != null && mDeviceList.remove(aDevice)) {
    		notifyDataSetChanged();
		}
    }
    
    
    @Override
    public int getItemCount() {
        return mDeviceList != null ? mDeviceList.size() : 0;
    }

    @Override
    public SecurityAdapter.LightViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout params from the row's root XML are not
        // applied against the RecyclerView.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_func_security, null);
        LightViewHolder viewHolder = new LightViewHolder(convertView);
        // One listener serves all rows: the clicked view's id picks the action, and its tag, set
        // in onBindViewHolder, picks the row.
        viewHolder.imgDelete.setOnClickListener(this);
        viewHolder.imgEdit.setOnClickListener(this);
        viewHolder.layoutTop.setOnClickListener(this);
        viewHolder.imgState.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(LightViewHolder holder, int position) {
        DeviceInfo dev = mDeviceList.get(position);
        String name = StringUtils.getUnnullString(dev.getName());
        // The stored name is passed through HexUtil.fromHex before it is shown.
        holder.tvName.setText(HexUtil.fromHex(name));

        String strVal = StringUtils.getUnnullString(dev.getValue());
        // A value that is empty or "-1" counts as offline. Offline rows get the off icon and skip
        // every bit test below, so the all-set bits of -1 never show as an alarm.
        boolean offline = "".equals(strVal) || "-1".equals(strVal);

        // update icon
        if ("20".equals(dev.getType())) {//人体传感器
            holder.imgIcon.setImageResource(offline ? R.drawable.body_sensor_off_work_icon : R.drawable.body_sensor_on_work_icon);
        }
        else if("21".equals(dev.getType())) {//门磁传感器
            holder.imgIcon.setImageResource(!offline ? R.drawable.door_window_sensor_on_work_icon : R.drawable.door_window_sensor_off_work_icon);
        }
        else if("22".equals(dev.getType())) {//窗磁传感器
            holder.imgIcon.setImageResource(!offline ? R.drawable.door_window_sensor_on_work_icon : R.drawable.door_window_sensor_off_work_icon);
        }
        else if("24".equals(dev.getType())) {//智能门锁
            holder.imgIcon.setImageResource(offline ? R.drawable.smart_door_lock_off_work_icon : R.drawable.smart_door_lock_on_work_icon);
        }
        else if("27".equals(dev.getType())) {
            holder.imgIcon.setImageResource(!offline ? R.drawable.door_window_sensor_on_work_icon : R.drawable.door_window_sensor_off_work_icon);
        }
        else if("491".equals(dev.getType())) { //燃气探测器
            holder.imgIcon.setImageResource(offline ? R.drawable.gas_alarm_off_work_icon : R.drawable.gas_alarm_on_work_icon);
        }
        else if("493".equals(dev.getType())) { //漏水探测器
            holder.imgIcon.setImageResource(offline ? R.drawable.flooding_off_work_icon : R.drawable.flooding_on_work_icon);
        }
        else if("46".equals(dev.getType())) { //烟雾探测器
            holder.imgIcon.setImageResource(offline ? R.drawable.smoking_alarm_off_work_icon : R.drawable.smoking_alarm_on_work_icon);
        }
        else if("26".equals(dev.getType())) { //声光报警器
            holder.imgIcon.setImageResource(offline ? R.drawable.sound_light_alarm_default : R.drawable.sound_light_alarm_selected);
        }
        else if("70".equals(dev.getType())) {//SOS紧急按钮
        	holder.imgIcon.setImageResource(R.drawable.sos_alarm_default);
        }
        else {
            holder.imgIcon.setImageDrawable(null);
        }
        
        // The value is read as a bit field; an empty value leaves it 0.
        int val = 0;
        if (!StringUtils.isEmpty(strVal)){
            val = Integer.valueOf(strVal);
        }
        String state = dev.getState();
        StringBuffer display = new StringBuffer();
        // For door lock rows, bit 0x01 chooses the door_open or door_close text, and bit 0x40 or
        // 0x80 chooses the locked icon. Example: value "65" is 0x41, so the row reads door_open
        // with the locked icon. Offline rows get no text and the unlocked icon.
        if ("24".equals(dev.getType())) {// 智能门锁
            if (!offline && (val & 0x01) > 0) {
                display.append(mContext.getString(R.string.door_open));
            }
            else if (!offline) {
                display.append(mContext.getString(R.string.door_close));
            }
            if (!offline && ((val & 0x40) > 0 || (val & 0x80) > 0)) {
                holder.imgState.setImageResource(R.drawable.smart_lock_icon);
            }
            else {
                holder.imgState.setImageResource(R.drawable.smart_unlock_icon);
            }
            
            holder.tvState.setTextColor(0xFF666666);
        }
        else {
            // Other types first set the arm icon from state "1". The sound-light branch below may
            // then override it from the value.
            if ("1".equals(state)) {
                holder.imgState.setImageResource(R.drawable.protected_icon);
            }
            else {
                holder.imgState.setImageResource(R.drawable.unprotected_icon);
            }
            // Both low bits must be set for the red alarm text. Example: value "11" is binary
            // 1011, so the text is alarm followed by low_battery from bit 0x08. Value "1" has only
            // 0x01 set and falls through to the arm text.
            if (!offline && (val & 0x03) == 0x03) {
                display.append(mContext.getString(R.string.alarm));
                holder.tvState.setTextColor(0xFFFF0000);
            }
            else {
                // Grey is set explicitly because a recycled row may still be red from an earlier
                // alarm.
                holder.tvState.setTextColor(0xFF666666);
                // This type shows open or close from its value rather than armed or disarmed from
                // its state, and its icon follows the value too.
                if ("26".equals(dev.getType())) {// 声光报警器，显示开启或关闭
                    if (val == 0) {
                        display.append(mContext.getString(R.string.close));
                        holder.imgState.setImageResource(R.drawable.unprotected_icon);
                    }
                    else {
                        display.append(mContext.getString(R.string.open));
                        holder.imgState.setImageResource(R.drawable.protected_icon);
                    }
                }
                else {
                    if ("1".equals(state)) {
                        display.append(mContext.getString(R.string.set_defend));
                    }
                    else {
                        display.append(mContext.getString(R.string.withdraw_defend));
                    }
                }
            }
            if(!offline){
                if ((val & 0x08) > 0) {
                    display.append(" ").append(mContext.getString(R.string.low_battery));
                }
            }
        }
        holder.tvState.setText(display.toString());
        // Positions are stored as tags here and read again in onClick. notifyDataSetChanged after
        // a filter or delete rebinds the rows, so the tags follow the new list.
        holder.imgDelete.setTag(position);
        holder.imgEdit.setTag(position);
        holder.layoutTop.setTag(position);
        holder.imgState.setTag(position);
    }

    @Override
    public void onClick(View v) {
        Integer position = (Integer) v.getTag();
        // A view with no tag, or a tag past the end of the visible list, is ignored rather than
        // used as an index.
        if (null == position || mDeviceList == null || mDeviceList.size() <= position) {
            return;
        }
        final DeviceInfo deviceInfo = mDeviceList.get(position);
        if (v.getId() == R.id.ImageView_Edit) {// 编辑
            Logger.d(TAG, "edit : " + deviceInfo);
            if (null != mOnItemClickListener) {
                mOnItemClickListener.onEdit(this, position, deviceInfo);
            }
        }
        else if (v.getId() == R.id.ImageView_Delete) {// 删除
            Logger.d(TAG, "delete : " + deviceInfo);
            if (null != mOnItemClickListener) {
                mOnItemClickListener.onDelete(this, position, deviceInfo);
            }
        }
        else if (v.getId() == R.id.RelativeLayout_Top) {// 进入控制界面
            if (null != mOnItemClickListener) {
                mOnItemClickListener.onItemClick(this, position, deviceInfo);
            }
        }
        else if(v.getId() == R.id.ImageView_Security_State){
            // For a door lock, the state button asks for the lock password and sends an OpenDoor
            // write with it, instead of toggling.
            if("24".equals(deviceInfo.getType())) {// 智能门锁
                CommEditDialog dlg = new CommEditDialog(mContext);
                dlg.setHint(mContext.getString(R.string.pls_input_lock_pwd));
                dlg.setOnEditListener(new CommEditDialog.OnSaveContentListener() {
                    @Override
                    public void onSave(String pContent) {
                        // A length of 6 to 12 characters inclusive passes; any other length shows
                        // a toast and sends nothing.
                        boolean pwdRight = pContent.length() >= 6 && pContent.length() <= 12;
                        if(!pwdRight){
                            UiUtils.toast(mContext, false, R.string.lock_pwd_limit);
                            return;
                        }
                        // The placeholders are filled by plain string replacement with the device
                        // id and the text as typed.
                        String command = "<write func=\"OpenDoor\" deviceid=\"${1}\" pwd=\"${2}\"/>";
                        command = command.replace("${1}", deviceInfo.getId());
                        command = command.replace("${2}", pContent);
                        ClientManager.getInstance().sendMessage(mContext, command);
                    }
                });
                dlg.show();
            }
            else {
                String strVal = "";
                // The sound-light alarm toggles on its value: 0 or empty sends 1, and anything
                // else sends 0. The row itself changes only when new data is bound.
                if ("26".equals(deviceInfo.getType())) {// 声光报警器
                    strVal = deviceInfo.getValue();
                    int val = 0;
                    if (!StringUtils.isEmpty(strVal)){
                        val = Integer.valueOf(strVal);
                    }
                    
                    String command = "<write func=\"SetDeviceValue\" deviceid=\"${1}\" value=\"${2}\" />";
                    command = command.replace("${1}", deviceInfo.getId());
                    command = command.replace("${2}", val == 0 ? "1" : "0");
                    ClientManager.getInstance().sendMessage(mContext, command);
                }
                else {
                    // Other devices toggle on state instead: "1" sends 0, and any other state,
                    // including null, sends 1.
                    if("1".equals(deviceInfo.getState())){//已设防，设置为未设防
                        strVal = "0";
                    }
                    else{//未设防，设置为已设防
                        strVal = "1";
                    }
                    
                    String command = "<write func=\"SetDeviceValue\" deviceid=\"${1}\" value=\"${2}\" />";
                    command = command.replace("${1}", deviceInfo.getId());
                    command = command.replace("${2}", strVal);
                    ClientManager.getInstance().sendMessage(mContext, command);
                }
            }
        }
    }

    /**
     * Holds a row's child views, looked up once per inflated row so that binding does not search
     * the layout again.
     */
    class LightViewHolder extends RecyclerView.ViewHolder {

        TextView tvState, tvName;
        
        ImageView imgIcon;

        ImageView imgEdit, imgDelete, imgState;
        
        View layoutTop;

        public LightViewHolder(View itemView) {
            super(itemView);
            tvState = (TextView) itemView.findViewById(R.id.TextView_Security_Value);
            imgIcon = (ImageView) itemView.findViewById(R.id.ImageView_Security_Icon);
            tvName = (TextView) itemView.findViewById(R.id.TextView_Security_Name);
            imgEdit = (ImageView) itemView.findViewById(R.id.ImageView_Edit);
            imgDelete = (ImageView) itemView.findViewById(R.id.ImageView_Delete);
            layoutTop = (View) itemView.findViewById(R.id.RelativeLayout_Top);
            imgState = (ImageView) itemView.findViewById(R.id.ImageView_Security_State);
        }
    }
}

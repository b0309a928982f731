/*
 * Shows the devices that can trigger a scene, lets the user select up to four of them and edit
 * each one's condition. Each item carries its own layout resource as its view type, so
 * onCreateViewHolder inflates that layout and wires only the controls it has. onBindViewHolder
 * copies item state into the views and stores the adapter position in view tags. The click, radio
 * and text listeners read those tags back and write changes into the item. The filters swap the
 * displayed list for a subset of the original while sharing the same item objects, so edits made
 * under any filter show up in getSelectedDataList.
 */
package com.pritatra.smarthome_G2.ui.scene.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galderel.encryption.HexUtil;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.ui.scene.util.WrappedSceneDeviceInfo;
import com.pritatra.smarthome_G2.utils.StringUtils;
import com.pritatra.smarthome_G2.utils.UiUtils;

import java.util.ArrayList;

/**
 * 智能设备触发类 ——Adapter
 */
public class DevTriggerAdapter extends RecyclerView.Adapter<DevTriggerAdapter.TriggerViewHolder>
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Used both for inflating and resource lookups and as the parent of the toast and dialog this
     * adapter shows.
     */
    private Context mContext;
    /**
     * Full device list as passed in; it is the source for every filter and for the selection count
     * and result.
     */
    private ArrayList<WrappedSceneDeviceInfo> mOriginalDataList;
    /**
     * List currently displayed; it is either the same object as mOriginalDataList or a filtered
     * subset holding the same item objects, and all position tags index into it.
     */
    private ArrayList<WrappedSceneDeviceInfo> mDataList;

    /**
     * The list is kept by reference with no copy, so the caller and this adapter share the same
     * item objects and their selection state.
     */
    public DevTriggerAdapter(Context context, ArrayList<WrappedSceneDeviceInfo> dataList) {
        mContext = context;
        mOriginalDataList = dataList;
        mDataList = mOriginalDataList;
    }

    /**
     * 根据房间ID过滤数据
     *
     * @param roomId 房间ID
     */
    public void filterByRoomId(String roomId) {
        // A null room ID returns before notifying, so the current view is left as it is;
        // filterByFloorId instead treats null as "show everything".
        if (roomId == null) {
            return;
        }
        // A fresh list is built so mOriginalDataList is never modified by filtering.
        mDataList = new ArrayList<>();
        if (mOriginalDataList != null) {
            for (WrappedSceneDeviceInfo data : mOriginalDataList) {
                // Calling equals on roomId keeps a device whose room ID is null from throwing;
                // such a device simply never matches.
                if (roomId.equals(data.deviceInfo.getRoomId())) {
                    mDataList.add(data);
                }
            }
        }
        // Positions change after filtering, so the whole list is rebound to refresh every stored
        // position tag.
        notifyDataSetChanged();
    }

    /**
     * 根据区域ID过滤数据
     *
     * @param floorId 区域Id
     */
    public void filterByFloorId(String floorId) {
        if (floorId == null) {
            // Null restores the unfiltered list by sharing the original reference.
            mDataList = mOriginalDataList;
        } else {
            mDataList = new ArrayList<>();
            if (mOriginalDataList != null) {
                for (WrappedSceneDeviceInfo data : mOriginalDataList) {
                    // Same matching rule as the room filter, with items compared by floor ID
                    // instead.
                    if (floorId.equals(data.deviceInfo.getFloorId())) {
                        mDataList.add(data);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows, which also keeps getItemViewType and onBindViewHolder from
        // being called on it.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's viewType is a layout resource ID, and onCreateViewHolder inflates it
        // directly.
        return mDataList.get(position).viewType;
    }

    /**
     * 获取选择的数据
     *
     * @return 列表
     */
    public ArrayList<WrappedSceneDeviceInfo> getSelectedDataList() {
        // Scans the full list, not the filtered one, so devices selected under another room or
        // floor are included. It returns an empty list when nothing is selected and null only when
        // no list was given.
        if (mOriginalDataList != null) {
            ArrayList<WrappedSceneDeviceInfo> dataList = new ArrayList<>();
            for (WrappedSceneDeviceInfo deviceInfo : mOriginalDataList) {
                if (deviceInfo.selected) {
                    dataList.add(deviceInfo);
                }
            }
            return dataList;
        }
        return null;
    }

    @Override
    public TriggerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout ID from getItemViewType. Passing no parent means the root layout
        // params of the inflated item are not applied.
        View view = LayoutInflater.from(mContext).inflate(viewType, null);
        TriggerViewHolder holder = new TriggerViewHolder(view, viewType);
        // Listeners are attached once per holder; they identify the row through the position tag
        // set later in onBindViewHolder, so one listener instance serves every row.
        holder.imgSelect.setOnClickListener(this);
        holder.layoutTop.setOnClickListener(this);
        // 设置各种布局控件的监听器
        holder.etSec.addTextChangedListener(new TriggerTextWatcher(holder.etSec));
        // Compare rows have a button and a value field but no RadioGroup; every other layout is
        // expected to have the RadioGroup.
        if (viewType == R.layout.list_item_scene_trigger_compare) {
            holder.etCompValue.addTextChangedListener(new TriggerTextWatcher(holder.etCompValue));
            holder.btnComp.setOnClickListener(this);
        } else {
            holder.radioGroup.setOnCheckedChangeListener(this);
        }
        return holder;
    }

    @Override
    public void onClick(View v) {
        // The tag is the adapter position stored by onBindViewHolder, and it indexes the filtered
        // list.
        Integer pos = (Integer) v.getTag();
        WrappedSceneDeviceInfo dataInfo = mDataList.get(pos);
        if (v.getId() == R.id.ImageView_Trigger_Select) {
            // The toggle happens first and the limit is checked afterwards, so the count below
            // already includes this item.
            dataInfo.selected = !dataInfo.selected;
            // 最多可以选择四个
            if (dataInfo.selected && mOriginalDataList != null) {
                // Example: with four devices already selected, ticking a fifth gives a count of 5,
                // which exceeds 4, so that device is unselected again and a toast is shown.
                int count = 0;
                for (WrappedSceneDeviceInfo deviceInfo : mOriginalDataList) {
                    if (deviceInfo.selected) {
                        count++;
                    }
                }

                // Items in the full list are counted, so four is the limit across every room and
                // floor, not per filtered view.
                if (count > 4) {
                    dataInfo.selected = false;
                    UiUtils.toast(mContext, false, mContext.getString(R.string.select_most_four));
                }
            }
            // Rebinding redraws the select icon in its green or gray state.
            notifyDataSetChanged();
        } else if (v.getId() == R.id.RelativeLayout_Top) {
            // Expands or collapses the row; onBindViewHolder shows or hides the bottom layout and
            // flips the arrow to match.
            dataInfo.isOpen = !dataInfo.isOpen;
            notifyDataSetChanged();
        } else if (v.getId() == R.id.Button_Trigger_Compare) {
            // The chosen operator is stored on this item when the dialog's list is tapped.
            showCompDialog(dataInfo);
        }
    }

    /**
     * 显示比较符的Dialog
     *
     * @param dataInfo 设备的信息
     */
    private void showCompDialog(final WrappedSceneDeviceInfo dataInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // The order of these labels must match the ops array below, because the tapped index
        // selects from both.
        String[] items = {mContext.getString(R.string.equal), mContext.getString(R.string.less_than),
                mContext.getString(R.string.greater_than)};
        // Tapping index 0, 1 or 2 stores E, S or L; onBindViewHolder maps these codes back to the
        // same labels.
        final String[] ops = {"E", "S", "L"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dataInfo.op = ops[which];
                // Rebinding updates the compare button's label to the new operator.
                notifyDataSetChanged();
            }
        });
        builder.create().show();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both tags are set in onBindViewHolder before any button is checked, so this callback can
        // run during binding as well as on user taps.
        Integer pos = (Integer) group.getTag();
        // The layout ID is stored under the R.string.app_name key, which serves only as a distinct
        // tag key.
        Integer viewType = (Integer) group.getTag(R.string.app_name);
        WrappedSceneDeviceInfo dataInfo = mDataList.get(pos);
        // Each layout maps its buttons to the string codes "0", "1", "2" and so on;
        // onBindViewHolder reads the same codes back to choose the checked button.
        if (viewType == R.layout.list_item_scene_trigger_security) {
            if (checkedId == R.id.RadioButton_Trigger_Close_Sec) {
                dataInfo.value = "0";
            } else if (checkedId == R.id.RadioButton_Trigger_Open_Sec) {
                dataInfo.value = "1";
            } else if (checkedId == R.id.RadioButton_Trigger_Normal_Sec) {
                dataInfo.value = "2";
            } else if (checkedId == R.id.RadioButton_Trigger_Alarm_Sec) {
                dataInfo.value = "3";
            }
        } else if (viewType == R.layout.list_item_scene_trigger_doorlcok) {
            if (checkedId == R.id.RadioButton_Trigger_Close_Lock) {
                dataInfo.value = "0";
            } else if (checkedId == R.id.RadioButton_Trigger_Open_Lock) {
                dataInfo.value = "1";
            } else if (checkedId == R.id.RadioButton_Trigger_Alarm_Lock) {
                dataInfo.value = "2";
            }
        } else if (viewType == R.layout.list_item_scene_trigger_switch) {
            if (checkedId == R.id.RadioButton_Trigger_Close_Switch) {
                dataInfo.value = "0";
            } else if (checkedId == R.id.RadioButton_Trigger_Open_Switch) {
                dataInfo.value = "1";
            }
        }
    }

    @Override
    public void onBindViewHolder(TriggerViewHolder holder, int position) {
        WrappedSceneDeviceInfo dataInfo = mDataList.get(position);
        // Selection state lives on the item, so a recycled holder always shows the icon of the row
        // it is bound to.
        holder.imgSelect.setImageResource(dataInfo.selected ? R.drawable.icon_select_green : R.drawable.icon_select_gray);
        // The device name is stored hex-encoded and is decoded for display.
        holder.tvName.setText(HexUtil.fromHex(dataInfo.deviceInfo.getName()));

        holder.layoutBottom.setVisibility(dataInfo.isOpen ? View.VISIBLE : View.GONE);
        holder.imgArr.setImageResource(dataInfo.isOpen ? R.drawable.single_arrow_up_default : R.drawable.single_arrow_down_default);
        // 设置tag
        holder.imgSelect.setTag(position);
        // Every clickable view gets its row's position, which the shared listeners use as the
        // index into mDataList.
        holder.layoutTop.setTag(position);
        holder.imgArr.setTag(position);
        // An empty or missing tick is shown as "0".
        String tick = StringUtils.isEmpty(dataInfo.tick) ? "0" : dataInfo.tick;
        // The tag must be set before setText, because setText fires the watcher, which writes the
        // text back into the item at this position. For example, an empty tick is stored as "0"
        // here.
        holder.etSec.setTag(position);
        holder.etSec.setText(tick);
        // Moves the cursor to the end of the text just set.
        holder.etSec.setSelection(tick.length());
        if (dataInfo.viewType == R.layout.list_item_scene_trigger_compare) {
            holder.btnComp.setTag(position);
            holder.etCompValue.setTag(position);
            // Same ordering as the seconds field: tag first, then the text, which the watcher
            // writes back into value.
            String value = StringUtils.isEmpty(dataInfo.value) ? "0" : dataInfo.value;
            holder.etCompValue.setText(value);
            holder.etCompValue.setSelection(value.length());
            // Any code not listed leaves whatever label the recycled button last showed.
            if ("E".equals(dataInfo.op)) {
                holder.btnComp.setText(R.string.equal);
            } else if ("NE".equals(dataInfo.op)) {
                holder.btnComp.setText(R.string.not_equal);
            } else if ("S".equals(dataInfo.op)) {
                holder.btnComp.setText(R.string.less_than);
            } else if ("SE".equals(dataInfo.op)) {
                holder.btnComp.setText(R.string.less_than_or_equal);
            } else if ("L".equals(dataInfo.op)) {
                holder.btnComp.setText(R.string.greater_than);
            } else if ("LE".equals(dataInfo.op)) {
                holder.btnComp.setText(R.string.greater_than_or_equal);
            }
        } else if (dataInfo.viewType == R.layout.list_item_scene_trigger_security) {
            holder.radioGroup.setTag(position);
            // On a grouped button, setChecked fires onCheckedChanged when the checked button
            // changes, so both tags must be current before any setChecked call below.
            holder.radioGroup.setTag(R.string.app_name, dataInfo.viewType);
            String value = dataInfo.value;
            if ("0".equals(value)) {
                holder.rbCloseSec.setChecked(true);
            } else if ("1".equals(value)) {
                holder.rbOpenSec.setChecked(true);
            } else if ("2".equals(value)) {
                holder.rbNormalSec.setChecked(true);
            } else if ("3".equals(value)) {
                holder.rbAlarmSec.setChecked(true);
            } else {
                // Any other value, including null, checks the close button; if that changes the
                // group's selection, onCheckedChanged stores "0" into the item.
                holder.rbCloseSec.setChecked(true);
            }
        } else if (dataInfo.viewType == R.layout.list_item_scene_trigger_doorlcok) {
            holder.radioGroup.setTag(position);
            holder.radioGroup.setTag(R.string.app_name, dataInfo.viewType);
            String value = dataInfo.value;
            if ("0".equals(value)) {
                holder.rbCloseLock.setChecked(true);
            } else if ("1".equals(value)) {
                holder.rbOpenLock.setChecked(true);
            } else if ("2".equals(value)) {
                holder.rbAlarmLock.setChecked(true);
            } else {
                // Unknown values fall back to the close state, with the same write-back as above.
                holder.rbCloseLock.setChecked(true);
            }
        } else if (dataInfo.viewType == R.layout.list_item_scene_trigger_switch) {
            holder.radioGroup.setTag(position);
            holder.radioGroup.setTag(R.string.app_name, dataInfo.viewType);
            String value = dataInfo.value;
            if ("0".equals(value)) {
                holder.rbCloseSwitch.setChecked(true);
            } else if ("1".equals(value)) {
                holder.rbOpenSwitch.setChecked(true);
            } else {
                // Unknown values fall back to "0" here as well.
                holder.rbCloseSwitch.setChecked(true);
            }
        }
    }

    /**
     * item的ViewHolder，根据item的不同有不同的布局
     */
    class TriggerViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the controls for every trigger layout; only those found for the holder's view type
         * are set, and the rest stay null.
         */
        ImageView imgSelect, imgArr;
        TextView tvName;
        View layoutTop, layoutBottom;
        // 共用
        EditText etSec;
        // 需要监听RadioGroup布局的控件
        // RadioGroup
        RadioGroup radioGroup;
        // security
        RadioButton rbCloseSec, rbOpenSec, rbNormalSec, rbAlarmSec;
        // lock
        RadioButton rbCloseLock, rbOpenLock, rbAlarmLock;
        // switch
        RadioButton rbCloseSwitch, rbOpenSwitch;
        // 和场景的属性值对应，所以需要监听文本框
        // compare
        Button btnComp;
        EditText etCompValue;

        /**
         * viewType is the inflated layout ID and decides which type-specific controls are looked
         * up.
         */
        public TriggerViewHolder(View itemView, int viewType) {
            super(itemView);
            imgSelect = (ImageView) itemView.findViewById(R.id.ImageView_Trigger_Select);
            imgArr = (ImageView) itemView.findViewById(R.id.ImageView_Trigger_Arrow);
            tvName = (TextView) itemView.findViewById(R.id.TextView_Trigger_Name);
            layoutTop = itemView.findViewById(R.id.RelativeLayout_Top);
            layoutBottom = itemView.findViewById(R.id.RelativeLayout_Bottom);
            // 设置秒数文本框
            etSec = (EditText) itemView.findViewById(R.id.EditText_Trigger_Second);
            // 设置RadioGroup对应的控件
            if (viewType == R.layout.list_item_scene_trigger_security) {
                // The three radio layouts share this group ID, so the single radioGroup field
                // serves all of them.
                radioGroup = (RadioGroup) itemView.findViewById(R.id.RadioGroup_Trigger_Condition);
                rbCloseSec = (RadioButton) itemView.findViewById(R.id.RadioButton_Trigger_Close_Sec);
                rbOpenSec = (RadioButton) itemView.findViewById(R.id.RadioButton_Trigger_Open_Sec);
                rbNormalSec = (RadioButton) itemView.findViewById(R.id.RadioButton_Trigger_Normal_Sec);
                rbAlarmSec = (RadioButton) itemView.findViewById(R.id.RadioButton_Trigger_Alarm_Sec);
            } else if (viewType == R.layout.list_item_scene_trigger_doorlcok) {
                radioGroup = (RadioGroup) itemView.findViewById(R.id.RadioGroup_Trigger_Condition);
                rbCloseLock = (RadioButton) itemView.findViewById(R.id.RadioButton_Trigger_Close_Lock);
                rbOpenLock = (RadioButton) itemView.findViewById(R.id.RadioButton_Trigger_Open_Lock);
                rbAlarmLock = (RadioButton) itemView.findViewById(R.id.RadioButton_Trigger_Alarm_Lock);
            } else if (viewType == R.layout.list_item_scene_trigger_switch) {
                radioGroup = (RadioGroup) itemView.findViewById(R.id.RadioGroup_Trigger_Condition);
                rbCloseSwitch = (RadioButton) itemView.findViewById(R.id.RadioButton_Trigger_Close_Switch);
                rbOpenSwitch = (RadioButton) itemView.findViewById(R.id.RadioButton_Trigger_Open_Switch);
            } else if (viewType == R.layout.list_item_scene_trigger_compare) {
                // The compare layout has no RadioGroup, so onCreateViewHolder attaches the button
                // and value listeners instead.
                btnComp = (Button) itemView.findViewById(R.id.Button_Trigger_Compare);
                etCompValue = (EditText) itemView.findViewById(R.id.EditText_Trigger_Value);
            }
        }
    }

    /**
     * 监听EditText的内容改变
     */
    class TriggerTextWatcher implements TextWatcher {
        /**
         * The EditText being watched; its ID and position tag decide which item field receives the
         * text.
         */
        private View view;

        public TriggerTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The tag is null until the first bind, and text changes before then are ignored.
            Integer pos = (Integer) view.getTag();
            if (pos == null) {
                return;
            }
            // The seconds field writes to tick and the compare value field writes to value; both
            // are kept as raw strings with no parsing.
            if (view.getId() == R.id.EditText_Trigger_Second) {
                WrappedSceneDeviceInfo dataInfo = mDataList.get(pos);
                dataInfo.tick = s.toString();
            } else if (view.getId() == R.id.EditText_Trigger_Value) {
                WrappedSceneDeviceInfo dataInfo = mDataList.get(pos);
                dataInfo.value = s.toString();
            }
        }
    }
}

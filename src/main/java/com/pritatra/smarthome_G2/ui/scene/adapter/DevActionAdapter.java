/*
 * Shows scene-action devices as expandable rows and writes the user's choices back into the
 * WrappedSceneDeviceInfo items: the selected flag, the open flag, the delay text (tick) and an
 * action value string. Each item's viewType is a layout resource id, so it picks both the layout
 * to inflate and the controls that exist in the row. onCreateViewHolder registers the adapter
 * itself, plus one ActionTextWatcher per EditText, as listeners. onBindViewHolder then tags each
 * control with its adapter position, and every callback uses that tag to find its item in
 * mDataList. The filter methods swap mDataList for a subset of mOriginalDataList that shares the
 * same item objects, so edits made while filtered still show up in getSelectedDataList. Infrared
 * switch devices get their value from getInfraredValue, based on the device's own stored value.
 */
package com.pritatra.smarthome_G2.ui.scene.adapter;

import android.content.Context;
import android.graphics.Color;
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
import android.widget.SeekBar;
import android.widget.TextView;

import com.galderel.encryption.HexUtil;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.entities.DeviceInfo;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.InfraredCmdProviderFactory;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.config.InfrareConfigController;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.dvd.DvdCmdProvider;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.fan.FanCmdProvider;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.iptv.IptvCmdProvider;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.kongtiao.AirConditionCmdProvider;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.projection.ProjectionCmdProvider;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.settop.SetTopCmdProvider;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.tv.TvCmdProvider;
import com.pritatra.smarthome_G2.ui.scene.AdjustColorDialog;
import com.pritatra.smarthome_G2.ui.scene.util.DevConditionActionType;
import com.pritatra.smarthome_G2.ui.scene.util.WrappedSceneDeviceInfo;
import com.pritatra.smarthome_G2.utils.Logger;
import com.pritatra.smarthome_G2.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 展开式的场景动作设备选择适配器。
 */
public class DevActionAdapter extends RecyclerView.Adapter<DevActionAdapter.ActionViewHolder>
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener{

    /**
     * Used to inflate rows, to open the colour dialog and to build infrared command providers.
     */
    private Context mContext;
    /**
     * The full list handed to the constructor; it is never reassigned, and the filters and
     * getSelectedDataList always read from it.
     */
    private List<WrappedSceneDeviceInfo> mOriginalDataList;
    /**
     * The list currently on screen, so every position and tag refers to it; it stays the same
     * object as mOriginalDataList until a filter builds a new list.
     */
    private List<WrappedSceneDeviceInfo> mDataList;

    public DevActionAdapter(Context context, List<WrappedSceneDeviceInfo> dataList){
        // Both fields keep the caller's list reference without copying it, so the items the caller
        // passed in are the ones this adapter changes.
        mContext = context;
        mOriginalDataList = dataList;
        mDataList = dataList;
    }

    /**
     * Returns null only when there is no list. It returns an empty list when nothing is selected.
     */
    public ArrayList<WrappedSceneDeviceInfo> getSelectedDataList() {
        // Walks the full list rather than the filtered one, so an item selected under one room or
        // floor filter still counts after the filter changes.
        if (mOriginalDataList != null) {
            ArrayList<WrappedSceneDeviceInfo> tList = new ArrayList<WrappedSceneDeviceInfo>();
            for (WrappedSceneDeviceInfo unit : mOriginalDataList) {
                if (unit.selected) {
                    tList.add(unit);
                }
            }
            return tList;
        }
        return null;
    }

    public void filterByRoomId(String roomId) {
        // A null room id returns at once, keeping the current list and skipping the notify;
        // filterByFloorId instead treats null as "show everything".
        if (roomId == null)
            return;
        // Always builds a fresh list; if there is no original list the result is empty and
        // getItemCount returns 0.
        mDataList = new ArrayList<WrappedSceneDeviceInfo>();
        if (mOriginalDataList != null) {
            for (WrappedSceneDeviceInfo data : mOriginalDataList) {
                // Calling equals on roomId means an item whose room id is null never matches; e.g.
                // rooms "1","2","1" filtered by "1" keep the first and third items.
                if (roomId.equals(data.deviceInfo.getRoomId())) {
                    mDataList.add(data);
                }
            }
        }
        // Positions stored in view tags now point into the new list, so every row has to be
        // rebound.
        notifyDataSetChanged();
    }

    public void filterByFloorId(String floorId) {
        // Null floor id restores the full original list object, undoing either filter.
        if (floorId == null) {
            mDataList = mOriginalDataList;
        } else {
            mDataList = new ArrayList<WrappedSceneDeviceInfo>();
            if (mOriginalDataList != null) {
                for (WrappedSceneDeviceInfo data : mOriginalDataList) {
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
        // Guards against a null list passed to the constructor or restored by
        // filterByFloorId(null).
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The stored viewType is a layout id that onCreateViewHolder passes straight to inflate,
        // and ActionViewHolder uses it to decide which views to look up.
        return mDataList.get(position).viewType;
    }

    @Override
    public ActionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(viewType, null);
        ActionViewHolder holder = new ActionViewHolder(view, viewType);
        // Listeners are attached once per holder rather than once per bind; they find their item
        // through the position tag set in onBindViewHolder, so a recycled holder works without
        // registering again.
        holder.imgSelect.setOnClickListener(this);
        holder.layoutTop.setOnClickListener(this);
        holder.etSec.addTextChangedListener(new ActionTextWatcher(holder.etSec));
        // Only some layouts have a radio group, seek bar or colour button; ActionViewHolder leaves
        // the others null, so each is checked before it is wired.
        if (holder.radioGroup != null) {
            holder.radioGroup.setOnCheckedChangeListener(this);
        }
        if (holder.seekBar != null) {
            holder.seekBar.setOnSeekBarChangeListener(this);
        }
        if (holder.colorBtn != null) {
            holder.colorBtn.setOnClickListener(this);
        }
        return holder;
    }

    @Override
    public void onClick(View view) {
        // The position tag is set on imgSelect, layoutTop and colorBtn in onBindViewHolder; it is
        // read here against the current mDataList.
        final Integer pos = (Integer) view.getTag();
        final WrappedSceneDeviceInfo dataInfo = mDataList.get(pos);
        if (view.getId() == R.id.ImageView_Action_Select) {
            // The selected flag decides the green or gray icon on the next bind, which is why
            // every row is refreshed.
            dataInfo.selected = !dataInfo.selected;
            notifyDataSetChanged();
        } else if (view.getId() == R.id.RelativeLayout_Top) {
            // isOpen drives the bottom panel's visibility and the arrow icon in onBindViewHolder.
            dataInfo.isOpen = !dataInfo.isOpen;
            notifyDataSetChanged();
        }else if(view.getId() == R.id.Button_Action_Color){
            AdjustColorDialog dialog = new AdjustColorDialog(mContext);
            dialog.show();
            // The callback holds the item object rather than its position, so the picked colour
            // reaches that item even if the list is filtered again before the dialog returns.
            dialog.setOnColorSelectListener(new AdjustColorDialog.OnColorSelectListener() {
                @Override
                public void onColorSelect(int color) {
                    // Stores eight hex characters, fixed luminance 255 ("ff") followed by the
                    // colour's low six hex digits; onBindViewHolder later prefixes "#" and parses
                    // the same eight characters back.
                    String colorStr = convertColor(255, color);
                    dataInfo.value = colorStr;
                    Logger.d("DevAction", "color = " + colorStr);
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Builds an eight-character lowercase hex string by keeping the last two hex digits of
     * luminance and the last six of color, padding each with leading zeros; e.g. (255, 0xFF00FF00)
     * gives "ff"+"00ff00" = "ff00ff00", (255, 0x1234) gives "ff001234", and a luminance of 256
     * ("100") is cut to "00".
     */
    private String convertColor(int luminance, int color) {
        StringBuffer sb = new StringBuffer();
        String str1 = Integer.toHexString(luminance);
        String str2 = Integer.toHexString(color);
        if (str1.length() > 2) {
            String tStr = str1.substring(str1.length() - 2, str1.length());
            sb.append(tStr);
        } else {
            for (int i = 0; i < 2 - str1.length(); i++) {
                sb.append("0");
            }
            sb.append(str1);
        }
        // A negative colour such as an opaque ARGB int yields eight hex digits from toHexString,
        // so its top two digits (the alpha) are dropped here.
        if (str2.length() > 6) {
            String tStr = str2.substring(str2.length() - 6, str2.length());
            sb.append(tStr);
        } else {
            for (int i = 0; i < 6 - str2.length(); i++) {
                sb.append("0");
            }
            sb.append(str2);
        }
        return sb.toString();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Also runs when onBindViewHolder calls setProgress with a new amount, so the clamped
        // progress is written back as the item's decimal value string.
        Integer pos = (Integer) seekBar.getTag();
        Integer viewType = (Integer) seekBar.getTag(R.string.app_name);
        WrappedSceneDeviceInfo conInfo = mDataList.get(pos);
        conInfo.value = i + "";
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // This fires both on user taps and when onBindViewHolder calls setChecked, so binding can
        // rewrite the value too; the tag is set before setChecked, so it already names the row
        // being bound.
        Integer pos = (Integer) radioGroup.getTag();
        Integer viewType = (Integer) radioGroup.getTag(R.string.app_name);
        WrappedSceneDeviceInfo dataInfo = mDataList.get(pos);
        // Dispatch goes first by layout and then by which DevConditionActionType set holds the
        // device type, so the same radio id gives different values for different types; a type
        // that is in no matching set leaves the value unchanged.
        if (dataInfo.viewType == R.layout.list_item_scene_action_two_choice) {
            if (DevConditionActionType.ACTION_TWO_CHOICE_SEC.contains(dataInfo.deviceInfo.getType())) {//撤防/布防
                if (id == R.id.RadioButton_Action_Choice1) {
                    dataInfo.value = "0";
                } else if (id == R.id.RadioButton_Action_Choice2) {
                    dataInfo.value = "1";
                }
            } else if (DevConditionActionType.ACTION_TWO_CHOICE_SWITCH.contains(dataInfo.deviceInfo.getType())) {//开/关
            	// onBindViewHolder labels Choice1 as close and Choice2 as open, so for type "111"
            	// close stores "102" and open stores "101"; types "33" and "47" use their own
            	// fixed pairs that the binder recognises.
            	if("111".equals(dataInfo.deviceInfo.getType())){//类型111
                    if (id == R.id.RadioButton_Action_Choice1) {
                        dataInfo.value = "102";
                    } else if (id == R.id.RadioButton_Action_Choice2) {
                        dataInfo.value = "101";
                    }
            	}else if("33".equals(dataInfo.deviceInfo.getType())){//类型33
                    if (id == R.id.RadioButton_Action_Choice1) {
                        dataInfo.value = "16842752";
                    } else if (id == R.id.RadioButton_Action_Choice2) {
                        dataInfo.value = "16777216";
                    }
            	}else if("47".equals(dataInfo.deviceInfo.getType())){//类型47
                    if (id == R.id.RadioButton_Action_Choice1) {
                        dataInfo.value = "33619968";
                    } else if (id == R.id.RadioButton_Action_Choice2) {
                        dataInfo.value = "33554432";
                    }
            	}else if(dataInfo.deviceInfo.getType().startsWith("60") && dataInfo.deviceInfo.getType().length() == 3){//红外设备
           		 String vaule = "";
                    if (id == R.id.RadioButton_Action_Choice1) {
                    	vaule = getInfraredValue(dataInfo.deviceInfo,false);
                    	dataInfo.isOpenState = false;
                    } else if (id == R.id.RadioButton_Action_Choice2) {
                    	vaule = getInfraredValue(dataInfo.deviceInfo,true);
                    	dataInfo.isOpenState = true;
                    }
                    dataInfo.value = vaule;
                 } else {
                    // Every other switch type stores "0" for close and "1" for open.
                    if (id == R.id.RadioButton_Action_Choice1) {
                        dataInfo.value = "0";
                    } else if (id == R.id.RadioButton_Action_Choice2) {
                        dataInfo.value = "1";
                    }
                }
            } else if (DevConditionActionType.ACTION_TWO_CHOICE_MUSIC.contains(dataInfo.deviceInfo.getType())) {//播放/暂停
                // Choice1 is labelled pause and stores "65536"; Choice2 is labelled play and
                // stores "0".
                if (id == R.id.RadioButton_Action_Choice1) {
                    dataInfo.value = "65536";
                } else if (id == R.id.RadioButton_Action_Choice2) {
                    dataInfo.value = "0";
                }
            }
        } else if (dataInfo.viewType == R.layout.list_item_scene_action_three_choice) {
            if (DevConditionActionType.ACTION_THREE_CHOICE.contains(dataInfo.deviceInfo.getType())) {//开/关/停
                // The binder labels the three buttons open, close and stop, which map to "103",
                // "102" and "101".
                if (id == R.id.RadioButton_Action_Choice1) {
                    dataInfo.value = "103";
                } else if (id == R.id.RadioButton_Action_Choice2) {
                    dataInfo.value = "102";
                } else if (id == R.id.RadioButton_Action_Choice3) {
                    dataInfo.value = "101";
                }
            }
        } else if (dataInfo.viewType == R.layout.list_item_scene_action_four_choice) {
            if (DevConditionActionType.ACTION_FOUR_CHOICE_WIND_SPEED.contains(dataInfo.deviceInfo.getType())) {//风速
                // Labels stop, low, middle and high map to "0" through "3".
                if (id == R.id.RadioButton_Action_Choice1) {
                    dataInfo.value = "0";
                } else if (id == R.id.RadioButton_Action_Choice2) {
                    dataInfo.value = "1";
                } else if (id == R.id.RadioButton_Action_Choice3) {
                    dataInfo.value = "2";
                } else if (id == R.id.RadioButton_Action_Choice4) {
                    dataInfo.value = "3";
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(final ActionViewHolder holder, int position) {
        WrappedSceneDeviceInfo dataInfo = mDataList.get(position);
        holder.imgSelect.setImageResource(dataInfo.selected ? R.drawable.icon_select_green : R.drawable.icon_select_gray);
        // Device names are stored hex-encoded and decoded here for display.
        holder.tvName.setText(HexUtil.fromHex(dataInfo.deviceInfo.getName()));
        holder.layoutBottom.setVisibility(dataInfo.isOpen ? View.VISIBLE : View.GONE);
        holder.imgArr.setImageResource(dataInfo.isOpen ? R.drawable.single_arrow_up_default : R.drawable.single_arrow_down_default);
        holder.imgSelect.setTag(position);
        holder.layoutTop.setTag(position);
        holder.imgArr.setTag(position);
        // An empty tick shows as "0"; because the tag is set before setText, the etSec watcher
        // writes that text back into this same item's tick.
        String tick = StringUtils.isEmpty(dataInfo.tick) ? "0" : dataInfo.tick;
        holder.etSec.setTag(position);
        holder.etSec.setText(tick);
        // Puts the cursor after the text so typing adds to the end.
        holder.etSec.setSelection(tick.length());
        if (holder.radioGroup != null) {
            holder.radioGroup.setTag(position);
            // A second tag, keyed by a resource id, carries the viewType next to the position tag.
            holder.radioGroup.setTag(R.string.app_name, dataInfo.viewType);
        }
        String value = dataInfo.value;
        if (dataInfo.viewType == R.layout.list_item_scene_action_two_choice) {
            // The index field is only used by the music branch below, which makes it visible
            // again.
            holder.etIndex.setVisibility(View.INVISIBLE);
            if (DevConditionActionType.ACTION_TWO_CHOICE_SEC.contains(dataInfo.deviceInfo.getType())) {//撤防/布防
                holder.rb1.setText(R.string.withdraw_defend);
                holder.rb2.setText(R.string.set_defend);
                // An unknown value falls back to "0" (withdraw), so the item always leaves this
                // branch with a value its radio buttons can show.
                if ("0".equals(value)) {
                    holder.rb1.setChecked(true);
                } else if ("1".equals(value)) {
                    holder.rb2.setChecked(true);
                } else {
                    dataInfo.value = "0";
                    holder.rb1.setChecked(true);
                }
            } else if (DevConditionActionType.ACTION_TWO_CHOICE_SWITCH.contains(dataInfo.deviceInfo.getType())) {//开/关
                holder.rb1.setText(R.string.close);
                holder.rb2.setText(R.string.open);
                // Types "111", "33", "47" and the generic switch each fall back to their open
                // value when the stored value matches neither button.
                if("111".equals(dataInfo.deviceInfo.getType())){//类型111
                    if("101".equals(value)) {
                        holder.rb2.setChecked(true);
                    }else if("102".equals(value)){
                        holder.rb1.setChecked(true);
                    }else{
                        holder.rb2.setChecked(true);
                        dataInfo.value = "101";
                    }
                	
                }else if("33".equals(dataInfo.deviceInfo.getType())){//类型33
                	  if("16777216".equals(value)) {
                          holder.rb2.setChecked(true);
                      }else if("16842752".equals(value)){
                          holder.rb1.setChecked(true);
                      }else{
                          holder.rb2.setChecked(true);
                          dataInfo.value = "16777216";
                      }
                }else if("47".equals(dataInfo.deviceInfo.getType())){//类型47
              	  if("33554432".equals(value)) {
                        holder.rb2.setChecked(true);
                    }else if("33619968".equals(value)){
                        holder.rb1.setChecked(true);
                    }else{
                        holder.rb2.setChecked(true);
                        dataInfo.value = "33554432";
                    }
                }else if(dataInfo.deviceInfo.getType().startsWith("60") && dataInfo.deviceInfo.getType().length() == 3){//红外设备
                	// The infrared value is worked out again on every bind from isOpenState, so it
                	// follows the device's current stored value.
                	if(dataInfo.isOpenState){                  //true-开
                		holder.rb2.setChecked(true);
                		 dataInfo.value = getInfraredValue(dataInfo.deviceInfo, true);
                	}else{                                    //false-关
                		holder.rb1.setChecked(true);
                		 dataInfo.value = getInfraredValue(dataInfo.deviceInfo , false);
                	}
                } else {
                    if ("1".equals(value)) {
                        holder.rb2.setChecked(true);
                    } else if ("0".equals(value)) {
                        holder.rb1.setChecked(true);
                    } else {
                        holder.rb2.setChecked(true);
                        dataInfo.value = "1";
                    }
                }
            } else if (DevConditionActionType.ACTION_TWO_CHOICE_MUSIC.contains(dataInfo.deviceInfo.getType())) {//播放/暂停
                // Trace for a stored value of "5": rb2.setChecked may fire onCheckedChanged and
                // set the value to "0", then setText("5") fires the index watcher (its tag is
                // already set), which writes "5" back, so the item ends as play with index 5.
                holder.etIndex.setVisibility(View.VISIBLE);
                holder.etIndex.addTextChangedListener(new ActionTextWatcher(holder.etIndex));
                holder.etIndex.setTag(position);
                holder.rb1.setText(R.string.pause);
                holder.rb2.setText(R.string.play);
                if ("0".equals(value)) {
                    holder.rb2.setChecked(true);
                } else if ("65536".equals(value)) {
                    holder.rb1.setChecked(true);
                } else {
                    holder.rb2.setChecked(true);
                    holder.etIndex.setText(value);
                }
            }
        } else if (dataInfo.viewType == R.layout.list_item_scene_action_three_choice) {
            if (DevConditionActionType.ACTION_THREE_CHOICE.contains(dataInfo.deviceInfo.getType())) {//开/关/停
                holder.rb1.setText(R.string.open);
                holder.rb2.setText(R.string.close);
                holder.rb3.setText(R.string.stop);
                // Unknown values fall back to "101", the stop button.
                if ("101".equals(value)) {
                    holder.rb3.setChecked(true);
                } else if ("102".equals(value)) {
                    holder.rb2.setChecked(true);
                } else if ("103".equals(value)) {
                    holder.rb1.setChecked(true);
                } else {
                    holder.rb3.setChecked(true);
                    dataInfo.value = "101";
                }
            }
        } else if (dataInfo.viewType == R.layout.list_item_scene_action_four_choice) {
            if (DevConditionActionType.ACTION_FOUR_CHOICE_WIND_SPEED.contains(dataInfo.deviceInfo.getType())) {//风速
                holder.rb1.setText(R.string.stop);
                holder.rb2.setText(R.string.low);
                holder.rb3.setText(R.string.middle);
                holder.rb4.setText(R.string.high);
                // Unknown values fall back to "0", the stop button.
                if ("0".equals(value)) {
                    holder.rb1.setChecked(true);
                } else if ("1".equals(value)) {
                    holder.rb2.setChecked(true);
                } else if ("2".equals(value)) {
                    holder.rb3.setChecked(true);
                } else if ("3".equals(value)) {
                    holder.rb4.setChecked(true);
                } else {
                    dataInfo.value = "0";
                    holder.rb1.setChecked(true);
                }
            }
        } else if (dataInfo.viewType == R.layout.list_item_scene_action_adjust_light) {
            holder.seekBar.setTag(position);
            holder.seekBar.setTag(R.string.app_name, dataInfo.viewType);
            int light = 0;
            // A null or non-numeric value makes valueOf throw; the exception is caught and light
            // stays 0.
            try {
                light = Integer.valueOf(dataInfo.value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clamped to 0..100, e.g. "150" becomes 100 and "-5" becomes 0; when this differs from
            // the bar's progress, onProgressChanged stores the clamped number.
            if (light < 0)
                light = 0;
            if (light > 100)
                light = 100;
            holder.seekBar.setProgress(light);
        } else if (dataInfo.viewType == R.layout.list_item_scene_action_adjust_color) {
            holder.colorBtn.setTag(position);
            holder.colorBtn.setTag(R.string.app_name, dataInfo.viewType);
            int color = 0;
            try {
                // Only an eight-character value is parsed, as "#"+value in AARRGGBB form; anything
                // else shows opaque white.
                String v = (!StringUtils.isEmpty(dataInfo.value) && dataInfo.value.length() == 8) ? "#" + dataInfo.value : "#ffffffff";
                color = Color.parseColor(v);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A parse failure leaves 0, and a value that really parses to 0 (fully transparent) is
            // also shown as opaque white.
            if (color == 0) color = 0xffffffff;
            holder.colorBtn.setBackgroundColor(color);
        }
    }
    //获取红外转发器烧入的数据值	
    private String getInfraredValue(DeviceInfo mDevInfo, boolean isOpen){
		// Chooses an infrared command string based on the device's stored value. "-1" reads key 0
		// from the InfrareConfigController for the device id, falling back to "0". A non-negative
		// number selects that row in the type's command provider and reads its key-0 match
		// command. Any other value builds a number from a per-type key base plus a level offset.
		// isOpen only affects the last branch, and only for types "600" and "601". A type not
		// listed in the first two branches returns null.
		Context mContext = this.mContext;
        String cmdValue = null;
		int mKeyType;
   	     if(mDevInfo.getValue().equals("-1") ){//烧写的内置数据
   	    	 InfrareConfigController mInfrareConfig = new InfrareConfigController(mContext,mDevInfo.getId());
   	    	 switch(mDevInfo.getType()) {
   	    	 case  "600"://空调
					cmdValue = mInfrareConfig.getKeyCmd(0) != null ? mInfrareConfig.getKeyCmd(0) : "0";
 					 break;
   	    	 case  "601"://投影机
					cmdValue = mInfrareConfig.getKeyCmd(0) != null ? mInfrareConfig.getKeyCmd(0) : "0";
 					 break;
   	    	 case  "602"://电视机
					cmdValue = mInfrareConfig.getKeyCmd(0) != null ? mInfrareConfig.getKeyCmd(0) : "0";
 					 break;
   	    	 case  "603"://DVD
					cmdValue = mInfrareConfig.getKeyCmd(0) != null ? mInfrareConfig.getKeyCmd(0) : "0";
 					 break;
   	    	case  "604"://机顶盒
					cmdValue = mInfrareConfig.getKeyCmd(0) != null ? mInfrareConfig.getKeyCmd(0) : "0";
					 break;
   	    	case  "605"://IPTV
					cmdValue = mInfrareConfig.getKeyCmd(0) != null ? mInfrareConfig.getKeyCmd(0) : "0";
					 break;
   	    	 case  "606"://风扇
					cmdValue = mInfrareConfig.getKeyCmd(0) != null ? mInfrareConfig.getKeyCmd(0) : "0";
					 break;
   	    	 }
   	     }else if(Integer.parseInt(mDevInfo.getValue()) >= 0){//烧写的学习数据
   	    	 switch(mDevInfo.getType()) {
	    		 case "600"://空调
	    			 // The factory is looked up with the numeric type code and cast to that type's
	    			 // provider; the row number must be set before getKeyMatchCmd so the command
	    			 // is read from the stored row.
	    			 AirConditionCmdProvider tCmdProvider = (AirConditionCmdProvider) InfraredCmdProviderFactory.getProviderInstance(mContext, 600);
	    	 			if (mDevInfo != null) {
	    	 				tCmdProvider.setCmdRowNumber(Integer.valueOf(mDevInfo.getValue()));
	    				} 
	    				cmdValue = tCmdProvider.getKeyMatchCmd(0);
	    			 break;
	    		 case "601"://投影机
	    			 ProjectionCmdProvider tCmdProvider1 = (ProjectionCmdProvider) InfraredCmdProviderFactory.getProviderInstance(mContext, 601);
	    	 			if (mDevInfo != null) {
	    	 				tCmdProvider1.setCmdRowNumber(Integer.valueOf(mDevInfo.getValue()));
	    				} 
	    				cmdValue = tCmdProvider1.getKeyMatchCmd(0);
	    			 break;
	    		 case "602"://电视机
	    			 TvCmdProvider tCmdProvider2 = (TvCmdProvider) InfraredCmdProviderFactory.getProviderInstance(mContext, 602);
	    	 			if (mDevInfo != null) {
	    	 				tCmdProvider2.setCmdRowNumber(Integer.valueOf(mDevInfo.getValue()));
	    				} 
	    				cmdValue = tCmdProvider2.getKeyMatchCmd(0);
	    			 break;
	    		 case "603"://DVD
	    			 DvdCmdProvider tCmdProvider3 = (DvdCmdProvider) InfraredCmdProviderFactory.getProviderInstance(mContext, 603);
	    			 if (mDevInfo != null) {
	    				 tCmdProvider3.setCmdRowNumber(Integer.valueOf(mDevInfo.getValue()));
	    			 } 
	    			 cmdValue = tCmdProvider3.getKeyMatchCmd(0);
	    			 break;
	    		 case "604"://机顶盒
	    			 SetTopCmdProvider tCmdProvider4 = (SetTopCmdProvider) InfraredCmdProviderFactory.getProviderInstance(mContext, 604);
	    	 			if (mDevInfo != null) {
	    	 				tCmdProvider4.setCmdRowNumber(Integer.valueOf(mDevInfo.getValue()));
	    				} 
	    				cmdValue = tCmdProvider4.getKeyMatchCmd(0);
	    			 break;
	    		 case "605"://IPTV
	    			 IptvCmdProvider tCmdProvider5 = (IptvCmdProvider) InfraredCmdProviderFactory.getProviderInstance(mContext, 605);
	    	 			if (mDevInfo != null) {
	    	 				tCmdProvider5.setCmdRowNumber(Integer.valueOf(mDevInfo.getValue()));
	    				} 
	    				cmdValue = tCmdProvider5.getKeyMatchCmd(0);
	    			 break;
	    		 case "606"://风扇
	    			 FanCmdProvider tCmdProvider6 = (FanCmdProvider) InfraredCmdProviderFactory.getProviderInstance(mContext, 606);
	    	 			if (mDevInfo != null) {
	    	 				tCmdProvider6.setCmdRowNumber(Integer.valueOf(mDevInfo.getValue()));
	    				} 
	    				cmdValue = tCmdProvider6.getKeyMatchCmd(0);
	    			 break;
    		 }
   	     }else {//跳过学习或烧写的固定值
   	    	 switch(mDevInfo.getType()) {
   	    	 case "600"://空调
   	    		 // Types "600" and "601" use base 1 when opening and 2 when closing; each other
   	    		 // type has one fixed base for both states.
   	    		 mKeyType = (isOpen == true) ? 1 : 2;
   	    		 break;
   	    	 case "601"://投影机
   	    		 mKeyType = (isOpen == true) ? 1 : 2;
   	    		 break;
   	    	 case "602"://电视机
   	    		mKeyType = 6;
   	    		 break;
   	    	 case "603"://DVD
   	    		 mKeyType = 0;
   	    		 break;
   	    	case "604"://机顶盒
   	    		mKeyType = 1;
   	    		 break;
   	    	case "605"://IPTV
   	    		mKeyType = 0;
   	    		 break;
   	    	 case "606"://风扇
   	    		mKeyType = 0;
   	    		 break;
   	    	 default:
   	    		 mKeyType = 0;
   	    		 break;
   	    	 }
   	    	 int value = 0;
   	    	 int scale = 0;
   	    	 // Stored values "-2" to "-7" map to levels 0 to 5, and the next switch turns a level
   	    	 // into an offset of level times 30.
   	    	 switch(mDevInfo.getValue()) {
   	    	 case "-2"://状态一挡
   	    		 value = 0;
   	    		 break;
   	    	 case "-3"://状态二挡
   	    		 value = 1;
   	    		 break;
   	    	 case "-4"://状态三挡
   	    		 value = 2;
   	    		 break;
   	    	 case "-5"://状态四挡
   	    		 value = 3;
   	    		 break;
   	    	case "-6"://状态五挡
   	    		value = 4;
   	    		 break;
   	    	 case "-7"://状态六挡
   	    		value = 5;
   	    		 break;
   	    	 default:
   	    		 // Any other negative value gives level -1, which matches no case below, so scale
   	    		 // stays 0 and the result is the base alone, e.g. "6" for type "602".
   	    		 value = -1;
   	    		 break;
   	    	 }
   	    	 switch(value){
	    	 case 0:
	    		 scale = 0 ;
	    		 break;
	    	 case 1:
	    		 scale = 30;
	    		 break;
	    	 case 2:
				scale = 60;
	    		 break;
	    	 case 3:
				scale = 90;
	    		 break;
	    	 case 4:
				scale = 120;
	    		 break;
	    	 case 5:
				scale = 150;
	    		 break;
	    	 }
   	    	 // Returned as a decimal string; e.g. type "600", open, value "-4" gives level 2,
   	    	 // scale 60, so 1 + 60 = "61".
   	    	 cmdValue = "" + (mKeyType + scale);
   	     }
   		return cmdValue;
    }

    /**
     * Finds the views every layout shares and only the views that its viewType's layout has; the
     * rest stay null, which the null checks in onCreateViewHolder and the per-layout branches in
     * onBindViewHolder depend on.
     */
    class ActionViewHolder extends RecyclerView.ViewHolder {
        ImageView imgSelect, imgArr;
        TextView tvName;
        View layoutTop, layoutBottom;
        EditText etSec;
        RadioGroup radioGroup;
        RadioButton rb1, rb2, rb3, rb4;
        EditText etIndex;
        SeekBar seekBar;
        Button colorBtn;

        public ActionViewHolder(View itemView, int viewType) {
            super(itemView);
            imgSelect = (ImageView) itemView.findViewById(R.id.ImageView_Action_Select);
            imgArr = (ImageView) itemView.findViewById(R.id.ImageView_Action_Arrow);
            tvName = (TextView) itemView.findViewById(R.id.TextView_Action_Name);
            layoutTop = itemView.findViewById(R.id.RelativeLayout_Top);
            layoutBottom = itemView.findViewById(R.id.RelativeLayout_Bottom);
            etSec = (EditText) itemView.findViewById(R.id.EditText_Action_Second);
            // etIndex is looked up only for the two-choice layout, the only branch of
            // onBindViewHolder that uses it.
            if (viewType == R.layout.list_item_scene_action_two_choice) {
                radioGroup = (RadioGroup) itemView.findViewById(R.id.RadioGroup_Action_Condition);
                rb1 = (RadioButton) itemView.findViewById(R.id.RadioButton_Action_Choice1);
                rb2 = (RadioButton) itemView.findViewById(R.id.RadioButton_Action_Choice2);
                etIndex = (EditText) itemView.findViewById(R.id.EditText_Index);
            } else if (viewType == R.layout.list_item_scene_action_three_choice) {
                radioGroup = (RadioGroup) itemView.findViewById(R.id.RadioGroup_Action_Condition);
                rb1 = (RadioButton) itemView.findViewById(R.id.RadioButton_Action_Choice1);
                rb2 = (RadioButton) itemView.findViewById(R.id.RadioButton_Action_Choice2);
                rb3 = (RadioButton) itemView.findViewById(R.id.RadioButton_Action_Choice3);
            } else if (viewType == R.layout.list_item_scene_action_four_choice) {
                radioGroup = (RadioGroup) itemView.findViewById(R.id.RadioGroup_Action_Condition);
                rb1 = (RadioButton) itemView.findViewById(R.id.RadioButton_Action_Choice1);
                rb2 = (RadioButton) itemView.findViewById(R.id.RadioButton_Action_Choice2);
                rb3 = (RadioButton) itemView.findViewById(R.id.RadioButton_Action_Choice3);
                rb4 = (RadioButton) itemView.findViewById(R.id.RadioButton_Action_Choice4);
            } else if (viewType == R.layout.list_item_scene_action_adjust_light) {
                seekBar = (SeekBar) itemView.findViewById(R.id.SeekBar_Light);
            } else if (viewType == R.layout.list_item_scene_action_adjust_color) {
                colorBtn = (Button) itemView.findViewById(R.id.Button_Action_Color);
            }
        }

    }

    /**
     * Watches one EditText and writes its text into the item at that view's position tag; the view
     * id decides whether the text is a tick or a value.
     */
    class ActionTextWatcher implements TextWatcher {
        private View view;

        public ActionTextWatcher(View view) {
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
            // The tag is null until onBindViewHolder first tags the view, so text changes before
            // the first bind are ignored.
            Integer pos = (Integer) view.getTag();
            if (pos == null)
                return;
            // The delay field feeds tick, the text that onBindViewHolder shows back, with "0" for
            // empty.
            if (view.getId() == R.id.EditText_Action_Second) {
                WrappedSceneDeviceInfo dataInfo = mDataList.get(pos);
                dataInfo.tick = s.toString();
            } else if (view.getId() == R.id.EditText_Index) {
                WrappedSceneDeviceInfo dataInfo = mDataList.get(pos);
                dataInfo.value = s.toString();
            }
        }
    }
}

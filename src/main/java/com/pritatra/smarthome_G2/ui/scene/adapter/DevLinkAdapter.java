/*
 * Flattens a list of DevLinkActionInfo groups into one RecyclerView list in which each group
 * contributes its trigger rows followed by its action rows. setData and updateData recompute the
 * total row count and clear the position caches before notifying the view. Each adapter position
 * is mapped to a group and an index inside it by summing the groups' child counts, and the results
 * are memoized in two SparseArrays. Binding stores the position and the row type as tags on the
 * row's views, and the click and long-click handlers read them back to choose what to pass to the
 * OnDevLinkEditListener.
 */
package com.pritatra.smarthome_G2.ui.scene.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galderel.encryption.HexUtil;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.ui.scene.util.DevLinkActionInfo;
import com.pritatra.smarthome_G2.ui.scene.util.WrappedSceneDeviceInfo;
import com.pritatra.smarthome_G2.utils.Logger;
import com.pritatra.smarthome_G2.utils.StringUtils;

import java.util.List;

/**
 * One adapter instance is the click and long-click listener for every row, so it tells rows apart
 * only by the tags set in onBindViewHolder.
 */
public class DevLinkAdapter extends RecyclerView.Adapter<DevLinkAdapter.DevLinkViewHolder> implements
    View.OnLongClickListener, View.OnClickListener {
    
    private static final String TAG = "DevLinkAdapter";
    
    /**
     * onDelete receives the row index inside the group, counting triggers first. onEdit and onAdd
     * receive the row type, 0 for trigger and 1 for action, in the int argument instead of a
     * position.
     */
    public interface OnDevLinkEditListener {
        void onDelete(DevLinkActionInfo data, int position);
        
        void onEdit(DevLinkActionInfo data, int position);
        
        void onAdd(DevLinkActionInfo data, int position);
    }
    
    private Context mContext;
    private List<DevLinkActionInfo> mDataList;
    
    private OnDevLinkEditListener mOnDevLinkEditListener;
    
    /**
     * Number of groups, equal to mDataList.size(); findGroupByPosition scans only this many
     * groups.
     */
    private int mGroupCount = 0;
    
    /**
     * Sum of trigger and action sizes over all groups; getItemCount returns it.
     */
    private int mTotalItemCount = 0;
    
    /**
     * Cache from adapter position to group index, filled lazily by getItemGroup and emptied in
     * init.
     */
    private SparseArray<Integer> mCachedGroupForPosition = new SparseArray<>();

    /**
     * Cache from adapter position to the row index inside its group, filled lazily by
     * getPositionInGroup and emptied in init.
     */
    private SparseArray<Integer> mCacedGroupPositionForPosition = new SparseArray<>();

    public DevLinkAdapter(Context context) {
        mContext = context;
    }
    
    public void setOnDevLinkEditListener(OnDevLinkEditListener listener) {
        mOnDevLinkEditListener = listener;
    }
    
    /**
     * The list is kept by reference, so after changing its contents call updateData to recount
     * rows and drop cached mappings.
     */
    public void setData(List<DevLinkActionInfo> list) {
        this.mDataList = list;

        init();
        
        notifyDataSetChanged();
    }
    
    /**
     * A null list leaves both counts at zero and the caches empty.
     */
    private void init() {
        mGroupCount = 0;
        mTotalItemCount = 0;
        
        mCachedGroupForPosition.clear();
        mCacedGroupPositionForPosition.clear();
        
        if (mDataList != null) {
            mGroupCount = mDataList.size();
            
            int index = 0;
            for (DevLinkActionInfo info: mDataList) {
                
                int triggerSize = info.getTriggerSize();
                int actionSize = info.getActionSize();
                
                mTotalItemCount += triggerSize;
                mTotalItemCount += actionSize;
                
                index++;
            }
        }

        Logger.d(TAG, "group count = " + mGroupCount);
        Logger.d(TAG, "total item = " + mTotalItemCount);
    }
    
    /**
     * Takes a group index, not an adapter position.
     */
    public int getChildCountForGroup(int position) {
        DevLinkActionInfo info = mDataList.get(position);
        return info.getTriggerSize() + info.getActionSize();
    }

    public void updateData() {
        init();
        notifyDataSetChanged();
    }
    
    @Override
    public int getItemCount() {
        if (mDataList == null) {
            return 0;
        }
        
        return mTotalItemCount;
    }
    
    /**
     * Walks the groups with a running total. With group sizes 2 and 3, positions 0 to 1 map to
     * group 0 and positions 2 to 4 map to group 1; a position beyond the total falls through to 0.
     */
    private int findGroupByPosition(int position) {
        int count = 0;
        for (int i = 0; i < mGroupCount; i++) {
            int groupItemSize = getChildCountForGroup(i);
            
            count += groupItemSize;
            
            if (position < count) {
                return i;
            }
            
        }
        
        return 0;
    }
    
    private int getItemGroup(int position) {
        Integer group = mCachedGroupForPosition.get(position);
        if (group == null) {
            group = findGroupByPosition(position);
            mCachedGroupForPosition.put(position, group);
        }
        
        return group;
    }
    
    /**
     * On a cache miss, subtracts the sizes of all earlier groups. With sizes 2 and 3, position 3
     * in group 1 gives 3 - 2 = 1. Hits are keyed by position alone, so the group argument is used
     * only on a miss.
     */
    private int getPositionInGroup(int group, int position) {
        Integer ret = mCacedGroupPositionForPosition.get(position);
        if (ret == null) {
            int count = 0;
            for (int i = 0; i < group; i++) {
                int count2 = getChildCountForGroup(i);
                
                count += count2;
            }
            
            ret = position - count;
            mCacedGroupPositionForPosition.put(position, ret);
        }
        
        return ret;
    }
    
    /**
     * Layout resource ids double as view types, so onCreateViewHolder can inflate viewType
     * directly.
     */
    @Override
    public int getItemViewType(int position) {
        int group = getItemGroup(position);
        DevLinkActionInfo data = mDataList.get(group);
        
        int positionInGroup = getPositionInGroup(group, position);
        // With two triggers, in-group rows 0 and 1 use the trigger layout and row 2 onward use the
        // action layout.
        if (positionInGroup < data.getTriggerSize()) {
            return R.layout.list_item_dev_link_trigger;
        } else {
            return R.layout.list_item_dev_link_action;
        }
    }
    
    @Override
    public boolean onLongClick(View v) {
        // Adapter position set as the view's tag in onBindViewHolder.
        final Integer position = (Integer) v.getTag();
        
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setItems(new String[] {mContext.getString(R.string.delete)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The group and in-group index are resolved when the dialog item is chosen, using
                // the current caches.
                int group = getItemGroup(position);
                int positionInGroup = getPositionInGroup(group, position);

                DevLinkActionInfo data = mDataList.get(group);

                if (mOnDevLinkEditListener != null) {
                    mOnDevLinkEditListener.onDelete(data, positionInGroup);
                }
            }
        });
         
        builder.create().show();
        
        return true;
    }
    
    @Override
    public void onClick(View v) {
        // The row type tag, 0 for trigger and 1 for action, is stored under the R.string.app_name
        // key in onBindViewHolder.
        final Integer position = (Integer) v.getTag();
        // item type: 0 = trigger, 1 = action
        final Integer type = (Integer) v.getTag(R.string.app_name);
        
        // -2 is WRAP_CONTENT for both width and height.
        final PopupWindow pw = new PopupWindow(-2, -2);
        
        View contentView = null;
        
        if (type.intValue() == 0) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_scene_trigger_item_edit, null);
            pw.setContentView(contentView);
        } else if (type.intValue() == 1){
            contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_scene_action_item_edit, null);
            pw.setContentView(contentView);
        }
        
        // On older Android versions a PopupWindow needs a background drawable for outside touches
        // to dismiss it.
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setOutsideTouchable(true);
        
        float density = mContext.getResources().getDisplayMetrics().density;
        // Offsets the popup 10dp right and 10dp up. At a density of 2.0 that is 20px and -20px.
        pw.showAsDropDown(v, (int) (10 * density), (int) (-10 * density));
        // Edit and Add both dismiss the popup before calling back, and both pass the row type
        // rather than a position.
        contentView.findViewById(R.id.LinearLayout_Scene_Edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
                
                int group = getItemGroup(position);
                
                DevLinkActionInfo data = mDataList.get(group);
                
                if (mOnDevLinkEditListener != null) {
                    mOnDevLinkEditListener.onEdit(data, type.intValue());
                }
            }
        });
        contentView.findViewById(R.id.LinearLayout_Scene_Add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
                
                int group = getItemGroup(position);
                
                DevLinkActionInfo data = mDataList.get(group);
                
                if (mOnDevLinkEditListener != null) {
                    mOnDevLinkEditListener.onAdd(data, type.intValue());
                }
            }
        });
    }

    @Override
    public DevLinkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        
        // Inflating with a null parent means the root layout params from the XML are not applied.
        View view = LayoutInflater.from(mContext).inflate(viewType, null);
        
        DevLinkViewHolder holder = new DevLinkViewHolder(view);
        
        // The long press on the top area opens the delete dialog, and a tap on the edit icon opens
        // the edit/add popup.
        holder.layoutTop.setOnLongClickListener(this);
        holder.imgEdit.setOnClickListener(this);
        
        return holder;
    }

    @Override
    public void onBindViewHolder(DevLinkViewHolder holder, int position) {
        int group = getItemGroup(position);
        int positionInGroup = getPositionInGroup(group, position);
        
        Logger.d(TAG, "group = " + group + ", positionInGroup = " + positionInGroup);
        
        DevLinkActionInfo data = mDataList.get(group);
        
        WrappedSceneDeviceInfo deviceInfo = data.getDeviceInfo(positionInGroup);
        // With no device info the method returns before any tag or text is set, so the holder
        // keeps whatever it showed before.
        if (deviceInfo == null) {
            return;
        }
        
        holder.imgEdit.setTag(position);
        holder.layoutTop.setTag(position);
        
        // The device name is stored hex-encoded and is decoded for display.
        holder.tvName.setText(HexUtil.fromHex(deviceInfo.deviceInfo.getName()));
        if (positionInGroup < data.getTriggerSize()) {
            
            holder.imgEdit.setTag(R.string.app_name, Integer.valueOf(0));
            
            // Only the first trigger row shows the pause-detect seconds, its icon and the edit
            // button. Later trigger rows hide these, and their text is cleared below.
            holder.tvTick.setText(mContext.getString(R.string.stop_detect_time, data.getPauseDetectSec()));
            
            if (positionInGroup == 0) {
                holder.imgIcon.setVisibility(View.VISIBLE);
                holder.imgEdit.setVisibility(View.VISIBLE);
            } else {
                holder.imgIcon.setVisibility(View.INVISIBLE);
                holder.imgEdit.setVisibility(View.GONE);
                holder.tvTick.setText("");
            }
            
        } else {
            
            holder.imgEdit.setTag(R.string.app_name, Integer.valueOf(1));
            
            // An empty tick is shown as a delay of "0".
            holder.tvTick.setText(mContext.getString(R.string.delay_time, StringUtils.isEmpty(deviceInfo.tick) ? "0" : deviceInfo.tick));

            // The first action row sits at in-group index equal to the trigger count. For example,
            // with two triggers it is index 2.
            if (positionInGroup == data.getTriggerSize()) {
                holder.imgIcon.setVisibility(View.VISIBLE);
                holder.imgEdit.setVisibility(View.VISIBLE);
            } else {
                holder.imgIcon.setVisibility(View.INVISIBLE);
                holder.imgEdit.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Looks up the row views by id once, so both the trigger and the action layouts must contain
     * all five ids.
     */
    class DevLinkViewHolder extends RecyclerView.ViewHolder {

        ImageView imgIcon;
        TextView tvName;
        TextView tvTick;
        ImageView imgEdit;
        View layoutTop;

        public DevLinkViewHolder(View itemView) {
            super(itemView);
            imgIcon = (ImageView) itemView.findViewById(R.id.ImageView_Scene_Icon);
            tvName = (TextView) itemView.findViewById(R.id.TextView_Scene_Name);
            tvTick = (TextView) itemView.findViewById(R.id.TextView_Scene_Tick);
            imgEdit = (ImageView) itemView.findViewById(R.id.ImageView_Scene_Edit);
            layoutTop = itemView.findViewById(R.id.RelativeLayout_Top);
        }
    }
}

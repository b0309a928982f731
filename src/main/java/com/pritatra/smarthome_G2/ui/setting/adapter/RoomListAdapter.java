/*
 * Lists rooms, each labelled with its floor, with edit and delete buttons per row. Editing passes
 * the room and the highest numeric room id to AddRoomActivity. Deleting asks for confirmation,
 * then sends a DeleteRoom command through ClientManager. Names are stored encoded and run through
 * HexUtil.fromHex for display, and only setData, deleteRoom and updateRoom change the local list.
 */
package com.pritatra.smarthome_G2.ui.setting.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galderel.encryption.HexUtil;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.entities.RoomInfo;
import com.pritatra.smarthome_G2.protocol.ClientManager;
import com.pritatra.smarthome_G2.ui.commdialog.WarningDialog;
import com.pritatra.smarthome_G2.ui.setting.AddRoomActivity;
import com.pritatra.smarthome_G2.utils.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RoomListAdapter extends RecyclerView.Adapter<RoomListAdapter.FloorHolder> {

    private LayoutInflater mInflater;
    private List<RoomInfo> mDataList;
    private Context mContext;

    public RoomListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    public void setData(List<RoomInfo> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Parses every room id as an integer and returns the largest, or 0 for a null or empty list;
     * ids "3", "7" and "5" give 7. An id that is not a number makes Integer.valueOf throw
     * NumberFormatException.
     */
    public int getMaxRoomId() {
        int maxId = 0;
        if(mDataList != null) {
            for(RoomInfo data : mDataList) {
                int id = Integer.valueOf(data.getId());
                if(maxId < id) {
                    maxId = id;
                }
            }
        }
        return maxId;
    }

    /**
     * Removes the first room with a matching id and redraws. The break stops the for-each after
     * remove, which would otherwise throw ConcurrentModificationException.
     */
    public void deleteRoom(String id) {
        if(mDataList != null) {
            for(RoomInfo data : mDataList) {
                if(data.getId().equals(id)) {
                    mDataList.remove(data);
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * A room matches on its id; a room moved to another floor takes the new floor. Returns the new
     * RoomInfo, or null when an existing room was updated.
     */
    public RoomInfo updateRoom(String floorId, String floorName, String roomId, String roomName) {
        // Matching on roomId alone means a room found here keeps its id but has its name and both
        // floor fields overwritten.
        boolean exist = false;
        if(mDataList != null) {
            for(RoomInfo data : mDataList) {
                if(data.getId().equals(roomId)) {
                    exist = true;
                    data.setName(roomName);
                    data.setFloorId(floorId);
                    data.setFloorName(floorName);
                    break;
                }
            }
        }
        RoomInfo data = null;
        if(!exist) {
            data = new RoomInfo();
            data.setId(roomId);
            data.setName(roomName);
            data.setFloorId(floorId);
            data.setFloorName(floorName);
            // Calling this before setData creates the list, so the first new room gives a one-row
            // adapter.
            if(mDataList == null) {
                mDataList = new ArrayList<>();
            }
            mDataList.add(data);
        }
        notifyDataSetChanged();
        return data;
    }

    public List<RoomInfo> getDataList() {
        return mDataList;
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public FloorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FloorHolder holder = new FloorHolder(mInflater.inflate(R.layout.list_item_floor, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(FloorHolder holder, int position) {
        RoomInfo data = mDataList.get(position);
        // A missing name shows as an empty string instead of being decoded. Decoded names
        // "Kitchen" on "Ground" read "Kitchen(Ground)", and a room with no floor reads
        // "Kitchen()".
        String floorName = data.getFloorName() != null ? HexUtil.fromHex(data.getFloorName()) : "";
        String roomName = data.getName() != null ? HexUtil.fromHex(data.getName()) : "";
        holder.tvName.setText(String.format("%s(%s)", roomName, floorName));
        holder.imgUpdate.setTag(R.string.app_name, data);
        holder.imgDelete.setTag(R.string.app_name, data);
        holder.imgUpdate.setOnClickListener(mOnClickListener);
        holder.imgDelete.setOnClickListener(mOnClickListener);
    }

    /**
     * Reuses the floor row layout, which provides the same name text and the two buttons.
     */
    class FloorHolder extends RecyclerView.ViewHolder {

        TextView tvName;
        ImageView imgUpdate;
        ImageView imgDelete;

        public FloorHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_Name);

            imgUpdate = (ImageView) itemView.findViewById(R.id.img_Update);
            imgDelete = (ImageView) itemView.findViewById(R.id.img_Delete);

        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final RoomInfo data = (RoomInfo) v.getTag(R.string.app_name);
            if(data == null) {
                return;
            }
            if(v.getId() == R.id.img_Update) {
                Intent intent = new Intent(mContext, AddRoomActivity.class);
                // The maximum is computed over the whole list at click time, so it includes rows
                // added after this one was bound.
                intent.putExtra("max_room_id", getMaxRoomId());
                // The cast needs RoomInfo to be Serializable; otherwise it throws
                // ClassCastException when tapped.
                intent.putExtra("room_info", (Serializable) data);
                Logger.d("Adapter", data.getFloorId() + "," + data.getFloorName());
                mContext.startActivity(intent);
            } else if(v.getId() == R.id.img_Delete) {
                WarningDialog dialog = new WarningDialog(mContext);
                dialog.setMsg(mContext.getString(R.string.confirm_delete));
                dialog.setOnDialogClickListener(new WarningDialog.OnExitDialogClickListener() {
                    @Override
                    public void onClickOk() {
                        // The command carries both the room id and its floor id; the row is
                        // removed only when deleteRoom is called.
                        String msg = "<write func=\"DeleteRoom\" id=\"${1}\" floorid=\"${2}\" />".replace("${1}", data.getId())
                                .replace("${2}", data.getFloorId());
                        ClientManager.getInstance().sendMessage(mContext, msg);
                    }

                    @Override
                    public void onClickCancel() {

                    }
                });
                dialog.show();
            }
        }
    };
}

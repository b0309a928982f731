/*
 * Dialog that lets the user choose either all areas or one room on one floor for a scheduled
 * scene. The floor list is either passed in through setFloorList before the first show or loaded
 * in onCreate from the saved config of the last connected host. The floor list shows a synthetic
 * all-areas row at position 0 ahead of the real floors. Picking a floor fills the room list and
 * preselects its first room. Tapping complete reports null for all areas, or the chosen room with
 * its floor id set. Each header toggles the visibility of its list.
 */
package com.pritatra.smarthome_G2.ui.scene;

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
import com.pritatra.smarthome_G2.data.entities.FloorInfo;
import com.pritatra.smarthome_G2.data.entities.RoomInfo;
import com.pritatra.smarthome_G2.data.entities.RootConfigInfo;
import com.pritatra.smarthome_G2.data.file.DataSerializationManager;
import com.pritatra.smarthome_G2.data.sp.CommSpMgr;
import com.pritatra.smarthome_G2.utils.Logger;
import com.pritatra.smarthome_G2.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 定时场景选择房间弹窗
 * 功能：
 * 1.默认显示的房间列表为按楼层分开显示
 *
 */


public class ScheduleRoomChooseDialog extends Dialog implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private static final String TAG = "ScheduleRoomChooseDialog";

    /**
     * Callback receiving the chosen room, or null when all areas was chosen.
     */
    public interface OnRoomChooseListener {
        void onChoose(RoomInfo room);
    }
    private OnRoomChooseListener mListener;
    public void setOnRoomChooseListener(OnRoomChooseListener listener) {
        this.mListener = listener;
    }
    private TextView mTvTitle;
    private TextView mTvFloorName;
    private TextView mTvRoomName;
    private ListView mListViewFloor;
    private ListView mListViewRoom;
    private FloorAdapter mFloorAdapter;
    private RoomAdapter mRoomAdapter;

    private List<FloorInfo> mFloorList;

    private String mTitle;
    /**
     * Starts in the all-areas state, so tapping complete without picking anything reports null.
     */
    private boolean mIsSelectAll = true;
    /**
     * Current floor and room; the adapters compare rows to these by reference to choose the green
     * check icon.
     */
    private FloorInfo mSelectedFloor;
    private RoomInfo mSelectedRoom;

    public ScheduleRoomChooseDialog(Context context) {
        super(context, R.style.Custom_Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_scene_schedule_choose_room);
        findViews();
        // setupData must precede initViews, since the floor adapter reads mFloorList as soon as it
        // lays out its rows.
        setupData();
        initViews();
    }

    /**
     * Works before or after creation: the title is kept in mTitle and initViews applies it once
     * the views exist.
     */
    public void setTitle(String title) {
        mTitle = title;
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }

    // 外部指定楼层列表；未指定时从本地配置中读取。
    public void setFloorList(List<FloorInfo> list) {
        // Takes effect only if called before the dialog is first shown, since setupData in
        // onCreate skips loading only when the list is already set, and the adapter is not
        // notified here.
        mFloorList = list;
    }

    private void findViews() {
        findViewById(R.id.TextView_Schedule_Complete).setOnClickListener(this);
        findViewById(R.id.LinearLayout_Scene_Floor).setOnClickListener(this);
        findViewById(R.id.LinearLayout_Scene_Room).setOnClickListener(this);

        mTvTitle = (TextView) findViewById(R.id.TextView_Dialog_Title);
        mTvFloorName = (TextView) findViewById(R.id.TextView_Scene_FloorName);
        mTvRoomName = (TextView) findViewById(R.id.TextView_Scene_RoomName);
        mListViewFloor = (ListView) findViewById(R.id.ListView_Scene_Floor);
        mListViewRoom = (ListView) findViewById(R.id.ListView_Scene_Room);
    }

    // 未指定楼层列表时，读取最近连接主机的本地配置。
    private void setupData() {
        if (mFloorList != null) {
            return;
        }

        // 取出本地配置文件。
        DataSerializationManager mgr = new DataSerializationManager(getContext());
        // The stored config is looked up by the MAC of the last connected host.
        String hostMac = CommSpMgr.getLastConnectedHostMac(getContext());
        RootConfigInfo rootConfigInfo = mgr.getRootConfigInfo(hostMac);

        // With no config, mFloorList stays null; FloorAdapter counts a null list as zero floors,
        // so only the all-areas row appears.
        if (rootConfigInfo == null) {
            Logger.d(TAG, "root config info is null.");
            return;
        }
        mFloorList = rootConfigInfo.getFloorList();
        if (mFloorList == null) {
            mFloorList = new ArrayList<FloorInfo>();
        }
    }

    private void initViews() {
        if (mTitle != null) {
            mTvTitle.setText(mTitle);
        }

        // 楼层列表。
        mFloorAdapter = new FloorAdapter();
        mListViewFloor.setAdapter(mFloorAdapter);

        // 设置点击事件，联动房间的数据。
        mListViewFloor.setOnItemClickListener(this);

        // 房间列表。
        mRoomAdapter = new RoomAdapter();
        mListViewRoom.setAdapter(mRoomAdapter);
        mListViewRoom.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == mListViewFloor) {// 点击楼层列表的响应事件处理。
            // Row 0 is the all-areas entry that FloorAdapter inserts before the floors; choosing
            // it clears both selections and empties the room list.
            if (position == 0) {// 选中“全部区域”。
                mIsSelectAll = true;
                mSelectedFloor = null;
                mSelectedRoom = null;

                mTvFloorName.setText(R.string.all_area);
                mTvRoomName.setText(R.string.all_area);
                mTvRoomName.setText("");
                mRoomAdapter.setData(null);
            } else {
                mIsSelectAll = false;
                // getItemAtPosition goes to FloorAdapter.getItem, which shifts by one, so position
                // 2 yields mFloorList.get(1).
                FloorInfo model = (FloorInfo) parent.getItemAtPosition(position);
                mRoomAdapter.setData(model.getRoomList());

                // 默认选中选中的楼层下的第一个房间。
                mSelectedFloor = model;
                // Floor and room names are stored as hex strings and decoded with HexUtil for
                // display.
                mTvFloorName.setText(HexUtil.fromHex(model.getName()));
                // A floor with a null or empty room list leaves no room selected, so completion is
                // refused until all areas or a floor with rooms is chosen.
                if (model.getRoomList() != null && model.getRoomList().size() > 0) {
                    mSelectedRoom = model.getRoomList().get(0);
                    mTvRoomName.setText(HexUtil.fromHex(model.getRoomList().get(0).getName()));
                } else {
                    mSelectedRoom = null;
                    mTvRoomName.setText("");
                }
            }
            // Redraws the floor rows so the check icons follow mSelectedFloor and mIsSelectAll.
            mFloorAdapter.notifyDataSetChanged();
        } else {// 房间列表栏
            // Room rows map one to one onto the current floor's room list, with no offset.
            RoomInfo room = (RoomInfo) parent.getItemAtPosition(position);
            mSelectedRoom = room;
            mTvRoomName.setText(HexUtil.fromHex(room.getName()));
            mRoomAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.TextView_Schedule_Complete) {// 完成选择。
            // Without a listener the dialog still dismisses and the choice is dropped.
            if (mListener != null) {
                if (mIsSelectAll) {
                    mListener.onChoose(null);
                } else {
                    // A specific floor with no chosen room shows a toast and keeps the dialog
                    // open.
                    if (mSelectedRoom == null) {
                        UiUtils.toast(getContext(), false, getContext().getString(R.string.pls_sel_room));
                        return;
                    }
                    // Sets the floor id on the chosen RoomInfo object itself, which the listener
                    // then receives.
                    mSelectedRoom.setFloorId(mSelectedFloor.getId());
                    mListener.onChoose(mSelectedRoom);
                }
            }
            dismiss();
        } else if (v.getId() == R.id.LinearLayout_Scene_Floor) {
            // Each header toggles its list between VISIBLE and INVISIBLE; INVISIBLE keeps the
            // list's space in the layout.
            if (mListViewFloor.getVisibility() == View.VISIBLE) {
                mListViewFloor.setVisibility(View.INVISIBLE);
            } else {
                mListViewFloor.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.LinearLayout_Scene_Room) {
            if (mListViewRoom.getVisibility() == View.VISIBLE) {
                mListViewRoom.setVisibility(View.INVISIBLE);
            } else {
                mListViewRoom.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Holder kept in each row's tag so recycled rows skip findViewById; both adapters use it
     * because they inflate the same row layout.
     */
    static class MyViewHolder {
        ImageView imgSelect;
        TextView tvName;
    }

    class FloorAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One extra row for all areas; for example 3 floors give 4 rows, and a null list gives
            // 1.
            return (mFloorList == null ? 0 : mFloorList.size()) + 1;
        }

        @Override
        public Object getItem(int position) {
            if (position == 0) {
                // Row 0 has no FloorInfo behind it; getView handles that row before it would call
                // getItem.
                return null;
            } else {
                return mFloorList.get(position - 1);
            }
        }

        @Override
        public long getItemId(int position) {
            // Row ids are not used; every row reports 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_scene_choose_room, null);
                MyViewHolder holder = new MyViewHolder();
                holder.imgSelect = (ImageView) convertView.findViewById(R.id.ImageView_Scene_Select);
                holder.tvName = (TextView) convertView.findViewById(R.id.TextView_Scene_Name);
                convertView.setTag(holder);
            }
            MyViewHolder holder = (MyViewHolder) convertView.getTag();
            if (position == 0) {
                holder.tvName.setText(R.string.all_area);
                holder.imgSelect.setImageResource(mIsSelectAll ? R.drawable.icon_select_green :
                        R.drawable.icon_select_gray);
            } else {
                FloorInfo model = (FloorInfo) getItem(position);
                holder.tvName.setText(HexUtil.fromHex(model.getName()));
                // Reference equality: only the exact FloorInfo instance held in mSelectedFloor is
                // drawn as selected.
                holder.imgSelect.setImageResource(mSelectedFloor == model ? R.drawable
                        .icon_select_green : R.drawable.icon_select_gray);
            }
            return convertView;
        }
    }

    class RoomAdapter extends BaseAdapter {
        private List<RoomInfo> mDataList;

        public void setData(List<RoomInfo> roomList) {
            // Keeps the caller's list as given; null clears the rows, because getCount maps null
            // to zero.
            mDataList = roomList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_scene_choose_room, null);
                MyViewHolder holder = new MyViewHolder();
                holder.imgSelect = (ImageView) convertView.findViewById(R.id.ImageView_Scene_Select);
                holder.tvName = (TextView) convertView.findViewById(R.id.TextView_Scene_Name);
                convertView.setTag(holder);
            }
            MyViewHolder holder = (MyViewHolder) convertView.getTag();
            RoomInfo model = (RoomInfo) getItem(position);
            holder.tvName.setText(HexUtil.fromHex(model.getName()));
            // As with floors, only the exact RoomInfo instance held in mSelectedRoom gets the
            // green icon.
            holder.imgSelect.setImageResource(mSelectedRoom == model ? R.drawable.icon_select_green :
                    R.drawable.icon_select_gray);
            return convertView;
        }
    }

}

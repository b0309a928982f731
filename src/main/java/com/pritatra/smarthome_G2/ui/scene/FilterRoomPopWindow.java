/*
 * Pops up a room filter whose rows are an all-rooms entry followed by the current room names.
 * Tapping a row closes the popup and posts a SelectRoomEvent on the DataManager bus holding that
 * room, or null for all rooms. The room list is not given at construction but through
 * changeRoomList, and the adapter reads it on each draw.
 */
package com.pritatra.smarthome_G2.ui.scene;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galderel.encryption.HexUtil;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.entities.RoomInfo;
import com.pritatra.smarthome_G2.global.DataManager;
import com.pritatra.smarthome_G2.global.event.SelectRoomEvent;

import java.util.List;

public class FilterRoomPopWindow extends PopupWindow {
    private List<RoomInfo> mRoomList;
    private Context mContext;
    private RoomAdapter mAdapter;

    public FilterRoomPopWindow(Context context) {
        super(context);

        mContext = context;

        View v = LayoutInflater.from(context).inflate(R.layout.pop_window_scene_filter, null);
        setContentView(v);

        ListView listView = (ListView) v.findViewById(R.id.ListView_Scene_Filter);

        mAdapter = new RoomAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();

                SelectRoomEvent event = new SelectRoomEvent();
                if (position == 0) {
                    event.data = null;
                } else {
                    event.data = mRoomList.get(position - 1);
                }
                DataManager.getInstance().getBus().post(event);
            }
        });

        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * Stores the given list itself, not a copy, and redraws; null is allowed and leaves only the
     * all-rooms row.
     */
    public void changeRoomList(List<RoomInfo> roomList) {
        mRoomList = roomList;
        mAdapter.notifyDataSetChanged();
    }

    class RoomAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One row more than the rooms, for the all-rooms row; with no list the count is 1, so
            // position - 1 is never used on a null list.
            int count = 0;
            if (mRoomList != null) {
                count = mRoomList.size();
            }
            return count + 1;
        }

        @Override
        public Object getItem(int position) {
            // No item or id is offered; the click listener maps the position to mRoomList itself.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row view when one is given and inflates a new one only
            // otherwise.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, null);
            }

            TextView tvName = (TextView) convertView.findViewById(android.R.id.text1);
            if (position == 0) {
                tvName.setText(R.string.all_room);
            } else {
                tvName.setText(HexUtil.fromHex(mRoomList.get(position - 1).getName()));
            }
            return convertView;
        }
    }
}

/*
 * Lists the alarm records stored for the last connected host and lets the user narrow them by room
 * or by age through a three-column filter grid. onCreate registers on the event bus and asks the
 * host for its warnings. setupData then loads the host's saved configuration to build device and
 * room lookup maps, the two filter adapters and the alarm list adapter. mAllWarningList holds the
 * unfiltered records; each filter hands a new subset to AlarmAdapter, while the full list is kept
 * for the All button. An AlarmEvent reloads the records from the database and shows them all.
 */
package com.pritatra.smarthome_G2.ui.alarm;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galderel.encryption.HexUtil;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.database.DeviceWarningDao;
import com.pritatra.smarthome_G2.data.entities.DeviceInfo;
import com.pritatra.smarthome_G2.data.entities.RoomInfo;
import com.pritatra.smarthome_G2.data.entities.RootConfigInfo;
import com.pritatra.smarthome_G2.data.entities.WarningInfo;
import com.pritatra.smarthome_G2.data.file.DataSerializationManager;
import com.pritatra.smarthome_G2.data.sp.CommSpMgr;
import com.pritatra.smarthome_G2.global.DataManager;
import com.pritatra.smarthome_G2.global.event.AlarmEvent;
import com.pritatra.smarthome_G2.protocol.ClientManager;
import com.pritatra.smarthome_G2.ui.BaseActivity;
import com.pritatra.smarthome_G2.utils.DateUtils;
import com.pritatra.smarthome_G2.utils.Logger;
import com.squareup.otto.Subscribe;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlarmActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView mRecyclerViewAlarm;
    private RecyclerView mRecyclerViewFilter;
    private AlarmFilterAdapter mTimeAdapter;
    private AlarmFilterAdapter mAreaAdapter;
    private RootConfigInfo mRootConfigInfo;
    private List<RoomInfo> mRoomList;
    private Map<String, DeviceInfo> mDevMap;
    private Map<String, RoomInfo> mRoomMap;
    private List<WarningInfo> mAllWarningList;
    private AlarmAdapter mAlarmAdapter;

    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
        this.setSkinBackground(R.id.RelativeLayout_Main_Content);
        // Registration comes before the request is sent so an AlarmEvent is not missed; one that
        // arrives before setupData creates the list adapter is ignored by the null check, and
        // setupData reads the database itself.
        DataManager.getInstance().getBus().register(this);
        ClientManager.getInstance().sendMessage("<read func=\"GetWarning\" />");
        initTitle();
        findViews();
        setupData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataManager.getInstance().getBus().unregister(this);
    }

    private void initTitle() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.TextView_Alarm_Title);
        try {
            // If the count query throws, the stack trace is printed and the title keeps its
            // previous text.
            long c = new DeviceWarningDao(this).countOf();//查询所有记录条数
            tvTitle.setText(getResources().getString(R.string.alarm_info_count,c));
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    @Subscribe
    public void reciveWarmInfo(AlarmEvent event) {
        // The work is posted to mHandler, created with the activity on its main thread, so the
        // database read and adapter update run there whatever thread posted the event.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAlarmAdapter == null) {
                    return;
                }
                String currHostMac = CommSpMgr.getLastConnectedHostMac(AlarmActivity.this);
                // Replacing mAllWarningList and showing it drops any room or time filter currently
                // applied.
                mAllWarningList = new DeviceWarningDao(AlarmActivity.this).queryAllWarningList(currHostMac);
                mAlarmAdapter.setData(mAllWarningList);
            }
        });
    }

    private void findViews() {
        findViewById(R.id.TextView_Alarm_All).setOnClickListener(this);
        findViewById(R.id.TextView_Alarm_Area).setOnClickListener(this);
        findViewById(R.id.TextView_Alarm_Time).setOnClickListener(this);
        mRecyclerViewAlarm = (RecyclerView) findViewById(R.id.RecyclerView_Alarm_Data);
        mRecyclerViewFilter = (RecyclerView) findViewById(R.id.RecyclerView_Alarm_Filter);
    }

    private void setupData() {
        // 获取设备列表
        mRootConfigInfo = getRootConfigInfo();
        // Without a saved configuration the screen shows a toast and closes; the return keeps the
        // rest of setup from running after finish().
        if (mRootConfigInfo == null) {
            toastMsg(R.string.config_fail_no_warn);
            finish();
            return;
        }
        if (mRootConfigInfo != null) {
            mRoomList = mRootConfigInfo.getRoomList();
            mDevMap = mRootConfigInfo.getDeviceMap();
            List<RoomInfo> roomList = mRootConfigInfo.getRoomList();
            if (roomList != null) {
                // Rooms are keyed by id so AlarmAdapter can find a warning's room from its room
                // id.
                mRoomMap = new HashMap<String, RoomInfo>();
                for (RoomInfo roomInfo : roomList) {
                    mRoomMap.put(roomInfo.getId(), roomInfo);
                }
            }
        }
        mRecyclerViewAlarm.setLayoutManager(new LinearLayoutManager(this));
        // Three columns match the padding done in AlarmFilterAdapter.getItemCount.
        mRecyclerViewFilter.setLayoutManager(new GridLayoutManager(this, 3));
        // A null room list gives an empty array, so the area grid has no cells. Each name goes
        // through HexUtil.fromHex in the same order as mRoomList, so a cell's position indexes the
        // room it names.
        String[] roomArr = new String[mRoomList == null ? 0 : mRoomList.size()];
        for (int i = 0; i < roomArr.length; i++) {
            roomArr[i] = HexUtil.fromHex(mRoomList.get(i).getName());
        }
        mAreaAdapter = new AlarmFilterAdapter(0, roomArr);
        // Positions 0 to 5 in this array are the cases filterByTime checks, so reordering it
        // changes which window each label selects.
        String[] timeArr = new String[]{getString(R.string.today),
                getString(R.string.one_week), getString(R.string.one_month),
                getString(R.string.three_month),
                getString(R.string.six_month), getString(R.string.unlimited)};
        mTimeAdapter = new AlarmFilterAdapter(1, timeArr);
        // The filter grid stays hidden until Area or Time is tapped.
        mRecyclerViewFilter.setVisibility(View.GONE);
        mAlarmAdapter = new AlarmAdapter(this, mDevMap, mRoomMap);
        mRecyclerViewAlarm.setAdapter(mAlarmAdapter);
        String currHostMac = CommSpMgr.getLastConnectedHostMac(this);
        mAllWarningList = new DeviceWarningDao(this).queryAllWarningList(currHostMac);
        mAlarmAdapter.setData(mAllWarningList);
    }

    @Override
    public void onClick(View v) {
        // All hides the grid and restores the unfiltered list; Area and Time show the grid with
        // their own adapter, and a pick in it hides the grid again.
        if (v.getId() == R.id.TextView_Alarm_All) {
            mRecyclerViewFilter.setVisibility(View.GONE);
            mAlarmAdapter.setData(mAllWarningList);
        } else if (v.getId() == R.id.TextView_Alarm_Area) {
            mRecyclerViewFilter.setVisibility(View.VISIBLE);
            mRecyclerViewFilter.setAdapter(mAreaAdapter);
        } else if (v.getId() == R.id.TextView_Alarm_Time) {
            mRecyclerViewFilter.setVisibility(View.VISIBLE);
            mRecyclerViewFilter.setAdapter(mTimeAdapter);
        }
    }

    private RootConfigInfo getRootConfigInfo() {
        DataSerializationManager serializationManager = new DataSerializationManager(this);
        String currHostMac = CommSpMgr.getLastConnectedHostMac(this);
        RootConfigInfo rootConfigInfo = serializationManager.getRootConfigInfo(currHostMac);
        return rootConfigInfo;
    }

    /**
     * 根据区域筛选
     *
     * @param roomInfo
     */
    private void filterByRoom(RoomInfo roomInfo) {
        // A warning whose room id is null or differs is left out; an empty result clears the list.
        List<WarningInfo> list = new ArrayList<WarningInfo>();
        if (mAllWarningList != null) {
            for (WarningInfo warningInfo : mAllWarningList) {
                if (roomInfo.getId().equals(warningInfo.getRoomId())) {
                    list.add(warningInfo);
                }
            }
        }
        mAlarmAdapter.setData(list);
    }

    /**
     * 根据时间进行筛选
     *
     * @param pos
     */
    private void filterByTime(int pos) {
        // pos is the index in timeArr; 5 shows every record without looking at ticks.
        if (pos == 5) {//全部
            mAlarmAdapter.setData(mAllWarningList);
            return;
        }
        // The DateUtils value is divided by 1000 to match the ticks, which AlarmAdapter multiplies
        // by 1000 before formatting. For pos 1 the boundary is DateUtils.getTimeBeforeDays(-7) /
        // 1000, and a record stays when its tick is not earlier than that.
        long t = 0L;
        if (pos == 0) {
            t = DateUtils.getTimeBeforeDays(0) / 1000;
        } else if (pos == 1) {
            t = DateUtils.getTimeBeforeDays(-7) / 1000;
        } else if (pos == 2) {
            t = DateUtils.getTimeBeforeDays(-30) / 1000;
        } else if (pos == 3) {
            t = DateUtils.getTimeBeforeDays(-90) / 1000;
        } else if (pos == 4) {
            t = DateUtils.getTimeBeforeDays(-180) / 1000;
        }
        List<WarningInfo> list = new ArrayList<WarningInfo>();
        if (mAllWarningList != null) {
            for (WarningInfo warningInfo : mAllWarningList) {
                long tt = Long.valueOf(warningInfo.getTick());
                Logger.d("Alarm", "tt = " + tt + ", t =" + t);
                if (tt >= t) {
                    list.add(warningInfo);
                }
            }
        }
        mAlarmAdapter.setData(list);
    }

    class AlarmFilterAdapter extends RecyclerView.Adapter<AlarmFilterAdapter.FilterViewHolder> {

        String[] mDataArr;

        int mFilterType;//0：区域筛选，1：时间筛选

        public AlarmFilterAdapter(int filterType, String[] dataArr) {
            this.mFilterType = filterType;
            this.mDataArr = dataArr;
        }

        @Override
        public int getItemCount() {
            // Area cells are padded to full rows of three: 4 rooms give 4 % 3 = 1, so 4 + (3 - 1)
            // = 6 cells, the last two blank, while 6 rooms stay 6. Time cells are not padded.
            int c = mDataArr == null ? 0 : mDataArr.length;
            if (mFilterType == 0) {//区域筛选
                int i = c % 3;
                if (i == 0) {
                    return c;
                }
                return (c + (3 - c % 3));//填充空白格子，一排3个格子
            } else {
                return c;
            }
        }

        @Override
        public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(AlarmActivity.this).inflate(R.layout.list_item_alarm_filter, null);
            FilterViewHolder viewHolder = new FilterViewHolder(view);
            // The listener is set once per holder and reads the position from the tag written in
            // onBindViewHolder, so a recycled holder acts for the row it currently shows.
            viewHolder.tvName.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    if (mFilterType == 0) {//区域
                        // Padding cells have positions past the room list, so tapping one does
                        // nothing and the grid stays open.
                        if (mRoomList != null && pos < mRoomList.size()) {
                            RoomInfo roomInfo = mRoomList.get(pos);
                            filterByRoom(roomInfo);
                            mRecyclerViewFilter.setVisibility(View.GONE);
                        }
                    } else {//时间
                        filterByTime(pos);
                        mRecyclerViewFilter.setVisibility(View.GONE);
                    }
                }
            });
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(FilterViewHolder holder, int position) {
            // Positions past the data are padding cells and get empty text.
            if (position < mDataArr.length) {
                holder.tvName.setText(mDataArr[position]);
            } else {
                holder.tvName.setText("");
            }
            holder.tvName.setTag(position);
        }

        class FilterViewHolder extends RecyclerView.ViewHolder {
            TextView tvName;

            public FilterViewHolder(View itemView) {
                super(itemView);
                tvName = (TextView) itemView.findViewById(R.id.TextView_Alarm_Lable);
            }

        }
    }
}

/*
 * Screen that creates a room or edits one: the user types a name, picks a floor from a dialog, or
 * taps an icon whose name fills the name field. It is in edit mode when a RoomInfo extra is
 * passed, and then keeps that room's id; otherwise the new room's id is one above the passed
 * maximum room id. On Complete it hex-encodes the name, sends a SetRoomAttri write command through
 * ClientManager, and only when the send reports success updates the DataManager cache and closes.
 */
package com.pritatra.smarthome_G2.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galderel.encryption.HexUtil;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.entities.FloorInfo;
import com.pritatra.smarthome_G2.data.entities.RoomInfo;
import com.pritatra.smarthome_G2.data.entities.RootConfigInfo;
import com.pritatra.smarthome_G2.data.file.DataSerializationManager;
import com.pritatra.smarthome_G2.data.sp.CommSpMgr;
import com.pritatra.smarthome_G2.global.DataManager;
import com.pritatra.smarthome_G2.protocol.ClientManager;
import com.pritatra.smarthome_G2.ui.BaseActivity;
import com.pritatra.smarthome_G2.ui.setting.adapter.RoomSmallIconAdapter;
import com.pritatra.smarthome_G2.ui.setting.entities.RoomImageInfo;
import com.pritatra.smarthome_G2.ui.setting.entities.RoomImageManager;
import com.pritatra.smarthome_G2.utils.Logger;
import com.pritatra.smarthome_G2.utils.StringUtils;

public class AddRoomActivity extends BaseActivity implements View.OnClickListener{
    public static final String EXTRA_KEY_ROOM_INFO = "room_info";
    /**
     * The caller passes the highest room id in use, and a new room is sent with the id one above
     * it.
     */
    public static final String EXTRA_KEY_MAX_ROOM_ID = "max_room_id";
    private RoomInfo mRoomInfo;
    private int mMaxRoomId;

    private TextView mTvFloorName;
    private EditText mEtRoomName;
    private RecyclerView mRecyclerViewRoomIcons;
    private RoomSmallIconAdapter mRoomSmallIconAdapter;

    private FloorListDialog mFloorDialog;

    private String mSelFloorId;
    private String mSelFloorName;
    private static final String TAG = "AddRoomActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_room);
        Intent data = getIntent();
        mRoomInfo = (RoomInfo)data.getSerializableExtra(EXTRA_KEY_ROOM_INFO);
        // With no extra the maximum defaults to 0, so a new room gets id "1".
        mMaxRoomId = data.getIntExtra(EXTRA_KEY_MAX_ROOM_ID, 0);
        // On recreation the saved bundle overrides the intent values; the room info is only saved
        // when non-null, so a new room stays new.
        if(savedInstanceState != null) {
            mRoomInfo = (RoomInfo) savedInstanceState.getSerializable(EXTRA_KEY_ROOM_INFO);
            mMaxRoomId = savedInstanceState.getInt(EXTRA_KEY_MAX_ROOM_ID);
        }

        initTitle();
        findViews();
        // Only edit mode pre-fills the form; for a new room mSelFloorId stays null until a floor
        // is picked, which Complete requires.
        if(mRoomInfo != null) {
            mSelFloorId = mRoomInfo.getFloorId();
            mSelFloorName = mRoomInfo.getFloorName();
            Logger.d(TAG, "maxRoomid=" + mMaxRoomId);
            Logger.d(TAG, "floorId = " + mSelFloorId + ", floorName=" + mSelFloorName);
            // Floor and room names are kept hex-encoded, so they are decoded here before being
            // shown.
            mTvFloorName.setText(HexUtil.fromHex(StringUtils.getUnnullString(mSelFloorName)));
            mEtRoomName.setText(HexUtil.fromHex(mRoomInfo.getName()));
        }
        // Must run after findViews because it configures the RecyclerView that findViews looks up.
        initViews();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(mRoomInfo != null) {
            outState.putSerializable(EXTRA_KEY_ROOM_INFO, mRoomInfo);
        }
        outState.putInt(EXTRA_KEY_MAX_ROOM_ID, mMaxRoomId);
    }

    private void initTitle() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.TextView_Room_Complete).setOnClickListener(this);
    }

    private void findViews() {
        mTvFloorName = (TextView) findViewById(R.id.TextView_Room_Floor_Name);
        mEtRoomName = (EditText) findViewById(R.id.EditText_Room_Name);
        mRecyclerViewRoomIcons = (RecyclerView) findViewById(R.id.RecyclerView_Room_Icons);
    }

    private void initViews() {
        findViewById(R.id.RelativeLayout_Room_Type).setOnClickListener(this);

        // Lays out the room icons in a grid six columns wide.
        mRecyclerViewRoomIcons.setLayoutManager(new GridLayoutManager(this, 6));
        mRoomSmallIconAdapter = new RoomSmallIconAdapter(this, RoomImageManager.getInstance(getApplicationContext()).getImageList());
        mRoomSmallIconAdapter.setOnSmallIconItemClickListener(mOnSmallIconItemClickListener);
        mRecyclerViewRoomIcons.setAdapter(mRoomSmallIconAdapter);
    }

    RoomSmallIconAdapter.OnSmallIconItemClickListener mOnSmallIconItemClickListener = new RoomSmallIconAdapter.OnSmallIconItemClickListener() {
        @Override
        public void onItemClick(RoomImageInfo roomImageInfo) {
            // Choosing an icon only replaces the name text; the icon itself is not part of the
            // command sent on Complete.
            mEtRoomName.setText(roomImageInfo.name);
        }
    };

    /**
     * Loads the stored configuration for the host MAC that was last connected; the result can be
     * null and callers check for it.
     */
    private RootConfigInfo getRootConfigInfo(){
        DataSerializationManager manager = new DataSerializationManager(this);
        String currHostMac = CommSpMgr.getLastConnectedHostMac(this);
        RootConfigInfo info = manager.getRootConfigInfo(currHostMac);
        return info;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.RelativeLayout_Room_Type) {
            // The dialog is built once, on first open, so its floor list is the one read at that
            // moment; a missing config passes a null list.
            if(mFloorDialog == null) {
                RootConfigInfo info = getRootConfigInfo();
                mFloorDialog = new FloorListDialog(this, info != null ? info.getFloorList() : null);
                mFloorDialog.setOnDeviceSelectListener(new FloorListDialog.OnFloorSelectListener() {
                    @Override
                    public void onSelect(FloorInfo floor) {
                        mSelFloorId = floor.getId();
                        mSelFloorName = floor.getName();
                        mTvFloorName.setText(HexUtil.fromHex(StringUtils.getUnnullString(mSelFloorName)));
                    }
                });
            }
            mFloorDialog.show();
        } else if(v.getId() == R.id.TextView_Room_Complete) {
            String hexRoomText = mEtRoomName.getText().toString();
            if(StringUtils.isEmpty(hexRoomText)) {
                toastMsg(getString(R.string.room_pls_input_name));
                return;
            }

            // A floor must be chosen, either by the dialog or by edit-mode pre-fill, before
            // anything is sent.
            if(mSelFloorId == null) {
                toastMsg(getString(R.string.room_pls_sel_floor));
                return;
            }

            hexRoomText = HexUtil.toHex(hexRoomText);
            String content;
            // For a new room with mMaxRoomId 7 this gives "8".
            String id = mRoomInfo != null ? mRoomInfo.getId() : "" + (mMaxRoomId + 1);
            content = "<write func=\"SetRoomAttri\" id=\"${1}\" floorid=\"${2}\" name=\"${3}\"/>"
                    .replace("${1}", id)
                    .replace("${2}", mSelFloorId)
                    .replace("${3}", hexRoomText);

            // On a failed send the screen stays open with the input kept and the local cache
            // unchanged; on success the cache receives the same hex name and floor id that were
            // sent.
            boolean sendMsgSuccess = ClientManager.getInstance().sendMessage(this, content);
            if(sendMsgSuccess) {
                DataManager.getInstance().setRoomName(id, hexRoomText);
                DataManager.getInstance().setRoomFloorId(id, mSelFloorId);

                finish();
            }
        }
    }
}

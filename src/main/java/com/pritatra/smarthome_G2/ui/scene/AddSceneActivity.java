/*
 * Screen for creating or editing a smart-home scene: the user names it, picks an icon and chooses
 * either an independent scene, which has device links only, or an area scene, which has a room, an
 * optional schedule, single actions and device links. When editing, the passed SceneInfo is
 * unpacked into the form, and child screens fill the action and link lists through
 * onActivityResult under the "dev_link" extra. Saving checks the form, builds scene XML with
 * SceneXmlUtil, sends it through ClientManager and waits up to 20 seconds for a SetSceneResult
 * with the same id. Only an "OK" reply writes the scene into the cached root config, posts an
 * AddSceneEvent and closes the screen.
 */
package com.pritatra.smarthome_G2.ui.scene;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galderel.encryption.HexUtil;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.entities.DeviceInfo;
import com.pritatra.smarthome_G2.data.entities.RoomInfo;
import com.pritatra.smarthome_G2.data.entities.RootConfigInfo;
import com.pritatra.smarthome_G2.data.entities.SceneInfo;
import com.pritatra.smarthome_G2.data.entities.ScheduleInfo;
import com.pritatra.smarthome_G2.data.entities.SetSceneResult;
import com.pritatra.smarthome_G2.data.file.DataSerializationManager;
import com.pritatra.smarthome_G2.data.sp.CommSpMgr;
import com.pritatra.smarthome_G2.global.DataManager;
import com.pritatra.smarthome_G2.global.event.AddSceneEvent;
import com.pritatra.smarthome_G2.protocol.ClientManager;
import com.pritatra.smarthome_G2.protocol.PacketUtils;
import com.pritatra.smarthome_G2.ui.BaseActivity;
import com.pritatra.smarthome_G2.ui.scene.adapter.SceneSmallIconAdapter;
import com.pritatra.smarthome_G2.ui.scene.util.DevLinkActionInfo;
import com.pritatra.smarthome_G2.ui.scene.util.SceneImageInfo;
import com.pritatra.smarthome_G2.ui.scene.util.SceneImageManager;
import com.pritatra.smarthome_G2.ui.scene.util.SceneXmlUtil;
import com.pritatra.smarthome_G2.ui.scene.util.WrappedSceneDeviceInfo;
import com.pritatra.smarthome_G2.utils.Logger;
import com.pritatra.smarthome_G2.utils.StringUtils;
import com.pritatra.smarthome_G2.utils.UiUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Form state lives in fields shared by the UI callbacks, the save path and the bus subscriber, so
 * the subscriber stays registered from onCreate until onDestroy.
 */
public class AddSceneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key for the SceneInfo being edited, used in both the intent and the saved state; when it is
     * absent, a new scene is being created.
     */
    public static final String EXTRA_KEY_SCENE_INFO = "scene_info";

    private static final String TAG = "AddSceneActivity";
    /**
     * Values of mSceneType; -1 means no type has been chosen yet.
     */
    private static final int SCENE_TYPE_INDEPENDENT = 0;
    private static final int SCENE_TYPE_AREA = 1;

    /**
     * Counter for new scene ids, shared by every instance of this screen in the process; saveScene
     * raises it above the largest cached id, so new scenes created one after another get distinct
     * ids even before the cache changes.
     */
    private static int CURR_BIGGEST_SCENE_ID = 0;

    /**
     * Request codes for the child screens; each result returns its list under the same "dev_link"
     * extra, so only the request code tells which list to replace.
     */
    private static final int REQ_ADD_INDEPENDENT_DEV_LINK = 10;
    private static final int REQ_ADD_AREA_DEV_LINK = 11;
    private static final int REQ_ADD_SINGLE_ACTION = 12;

    private EditText mEtSceneName;
    private RecyclerView mRecyclerViewSceneIcons;
    private SceneSmallIconAdapter mSceneSmallIconAdapter;
    private TextView mTvSceneType;
    /**
     * Stays -1 until the user picks a type or an edited scene is unpacked; while it is negative,
     * back exits without prompting and saveScene refuses to send.
     */
    private int mSceneType = -1;
    private View mLayoutDevLink;
    private View mLayoutBelong;
    private TextView mTvBelong;
    private View mLayoutSchedule;
    private TextView mTvSchedule;
    private View mLayoutAreaAdd;

    /**
     * Independent scenes use only mDevIndependentLinkList; area scenes use mSingleActionList and
     * mDevAreaLinkList. All three stay null until editing data or a child screen fills them, and
     * switching type does not clear the other type's lists.
     */
    private ArrayList<DevLinkActionInfo> mDevIndependentLinkList;
    private ArrayList<WrappedSceneDeviceInfo> mSingleActionList;
    private ArrayList<DevLinkActionInfo> mDevAreaLinkList;
    private ScheduleTimeDialog mChooseTimeDialog;
    private ScheduleRoomChooseDialog mChooseRoomDialog;
    private Dialog mSettingSceneDialog;
    /**
     * Id and model of the scene sent last; the result subscriber ignores replies with other ids
     * and persists mCurrSettingSceneInfo only on success.
     */
    private String mCurrSettingId;
    private SceneInfo mCurrSettingSceneInfo;
    /**
     * Created with the activity, so posted tasks run on its thread; it also carries the 20-second
     * result timeout.
     */
    private Handler mHandler = new Handler();

    /**
     * Null means all areas, which saveScene sends as room id "0".
     */
    private RoomInfo mSelectedRoomInfo;

    /**
     * Schedule state set by the time dialog or by unpacking an edited scene. Repeat type 0 is
     * weekly and uses mScheduleWeek, a comma-separated list of day indexes 0 to 6 starting at
     * Monday; any other type uses mScheduleDate. Start and end times are joined with "-" when
     * sent.
     */
    private boolean mIsOpenSchedule;
    private int mScheduleRepeatType;
    private String mScheduleDate;
    private String mScheduleWeek;
    private String mScheduleStartTime;
    private String mScheduleEndTime;

    /**
     * Non-null only when an existing scene is being edited; its id is then reused on save.
     */
    private SceneInfo mEditSceneInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_scene);
        setSkinBackground(R.id.RelativeLayout_Main_Content);
        DataManager.getInstance().getBus().register(this);
        // Must be built before any schedule callback runs, because the time listener indexes it by
        // day number; index 0 is Monday, which matches bit 0 of the week bitmask.
        weekChineseArr = new String[]{
                getString(R.string.monday),
                getString(R.string.tuesday),
                getString(R.string.wednesday),
                getString(R.string.thursday),
                getString(R.string.friday),
                getString(R.string.saturday),
                getString(R.string.sunday),
        };
        initTitle();
        findViews();
        initViews();
        mEditSceneInfo = (SceneInfo) this.getIntent().getSerializableExtra(EXTRA_KEY_SCENE_INFO);
        // A saved instance state wins over the launch intent, so a recreated screen reloads the
        // same scene under edit.
        if (savedInstanceState != null) {
            mEditSceneInfo = (SceneInfo) savedInstanceState.getSerializable(EXTRA_KEY_SCENE_INFO);
        }
        // Runs after initViews because it selects an icon in the adapter and fills views found
        // earlier.
        upackEditData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so results stop reaching a destroyed screen.
        DataManager.getInstance().getBus().unregister(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only an edited scene needs saving; a new scene's form is left to the views' own state.
        if (mEditSceneInfo != null) {
            outState.putSerializable(EXTRA_KEY_SCENE_INFO, mEditSceneInfo);
        }
    }

    private void initTitle() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.TextView_Scene_Complete).setOnClickListener(this);
    }

    private void findViews() {
        mRecyclerViewSceneIcons = (RecyclerView) findViewById(R.id.RecyclerView_Scene_Icons);
        mEtSceneName = (EditText) findViewById(R.id.EditText_Scene_Name);
        mTvSceneType = (TextView) findViewById(R.id.TextView_Scene_Type);
        findViewById(R.id.RelativeLayout_Scene_Type).setOnClickListener(this);
        mLayoutDevLink = findViewById(R.id.LinearLayout_Scene_Dev_Link);
        mLayoutDevLink.setOnClickListener(this);
        mLayoutBelong = findViewById(R.id.RelativeLayout_Scene_Belong);
        mLayoutBelong.setOnClickListener(this);
        mTvBelong = (TextView) findViewById(R.id.TextView_Scene_Belong);
        mLayoutSchedule = findViewById(R.id.RelativeLayout_Scene_Schedule);
        mLayoutSchedule.setOnClickListener(this);
        mTvSchedule = (TextView) findViewById(R.id.TextView_Scene_Schedule);
        mLayoutAreaAdd = findViewById(R.id.LinearLayout_Scene_Add_Action);
        findViewById(R.id.LinearLayout_Scene_Area_DevAction).setOnClickListener(this);
        findViewById(R.id.LinearLayout_Scene_Area_DevLink).setOnClickListener(this);
    }

    private void initViews() {
        // Icons are laid out 8 per row; tapping one also overwrites the scene name.
        mRecyclerViewSceneIcons.setLayoutManager(new GridLayoutManager(this, 8));
        mSceneSmallIconAdapter = new SceneSmallIconAdapter(this,
                SceneImageManager.getInstance(getApplicationContext()).getImageList());
        mSceneSmallIconAdapter.setOnSmallIconItemClickListener(mOnSmallIconItemClickListener);
        mRecyclerViewSceneIcons.setAdapter(mSceneSmallIconAdapter);
    }

    /**
     * Copies mEditSceneInfo into the form and into the state fields that saveScene reads, so
     * saving an untouched edited scene resends the same content under the same id. Device
     * references in the stored lists are resolved against the cached device map, which becomes an
     * empty map when no config is cached.
     */
    private void upackEditData() {
        if (mEditSceneInfo != null) {
            String roomId = mEditSceneInfo.getRoomid();
            // Names are stored hex-encoded; the cursor is placed at the end of the decoded text.
            String name = HexUtil.fromHex(mEditSceneInfo.getName());
            mEtSceneName.setText(name);
            mEtSceneName.setSelection(name.length());
            mSceneSmallIconAdapter.setSelected(mEditSceneInfo.getImage());
            RootConfigInfo rootConfigInfo = getRootConfigInfo();
            Map<String, DeviceInfo> devMap = null;
            if (rootConfigInfo != null) devMap = rootConfigInfo.getDeviceMap();
            if (devMap == null) devMap = new HashMap<String, DeviceInfo>();
            // Room id "65535" marks an independent scene; every other value, including an empty
            // one, is treated as an area scene.
            if ("65535".equals(roomId)) {//独立场景
                mSceneType = SCENE_TYPE_INDEPENDENT;
                mTvSceneType.setText(R.string.indpendent_scene);
                showIndependentChoiceViews();
                mDevIndependentLinkList = SceneInfo.convertToLinkActionInfo(mEditSceneInfo.getIfList(), devMap);
            } else {//区域场景
                mSceneType = SCENE_TYPE_AREA;
                mTvSceneType.setText(R.string.area_scene);
                showAreaChoiceViews();
                // An empty or "0" room id shows as all areas and leaves mSelectedRoomInfo null,
                // which saveScene turns back into "0". A room id missing from the cache leaves the
                // label unchanged and the selection null.
                if (StringUtils.isEmpty(roomId) || "0".equals(roomId)) {
                    mTvBelong.setText(R.string.all_area);
                } else {
                    if (rootConfigInfo != null) {
                        RoomInfo roomInfo = rootConfigInfo.getRoomInfoByRoomId(roomId);
                        mSelectedRoomInfo = roomInfo;
                        if (roomInfo != null) {
                            mTvBelong.setText(HexUtil.fromHex(roomInfo.getName()));
                        }
                    }
                }
                // Without a schedule, the actions and links come from the scene itself; with one,
                // only the first schedule entry is read and its own lists are used.
                List<ScheduleInfo> scheduleList = mEditSceneInfo.getScheduleList();
                if (scheduleList == null || scheduleList.isEmpty()) {//手动
                    mTvSchedule.setText(R.string.manual);
                    mSingleActionList = SceneInfo.convertToActionList(mEditSceneInfo.getSetList(), devMap);
                    mDevAreaLinkList = SceneInfo.convertToLinkActionInfo(mEditSceneInfo.getIfList(), devMap);
                } else {
                    ScheduleInfo scheduleInfo = scheduleList.get(0);
                    mSingleActionList = SceneInfo.convertToActionList(scheduleInfo.getSceneSetList(), devMap);
                    mDevAreaLinkList = SceneInfo.convertToLinkActionInfo(scheduleInfo.getSceneIfList(), devMap);
                    mIsOpenSchedule = true;
                    // Defaults used when the time is absent or malformed. For "08:00-18:30" the
                    // split gives start "08:00" and end "18:30"; with no dash, split[1] throws, so
                    // start keeps the whole string and end stays "00:00".
                    mScheduleStartTime = "00:00";
                    mScheduleEndTime = "00:00";
                    String time = scheduleInfo.getTime();
                    if (time != null) {
                        try {
                            String[] split = time.split("-");
                            mScheduleStartTime = split[0];
                            mScheduleEndTime = split[1];
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // Mode "2" is the weekly repeat; any other mode is loaded as the date-based
                    // repeat type 1.
                    if ("2".equals(scheduleInfo.getMode())) {//循环
                        mScheduleRepeatType = 0;
                        String week = scheduleInfo.getWeek();
                        try {
                            // Week is a bitmask with bit 0 for Monday up to bit 6 for Sunday. For
                            // "5", bits 0 and 2 are set, giving mScheduleWeek "0,2" and the Monday
                            // and Wednesday labels; constructWeekValue turns "0,2" back into 1 + 4
                            // = 5. A non-numeric week throws and leaves both the week and the
                            // label unset.
                            int weekByte = Integer.valueOf(week);
                            StringBuffer sbWeek1 = new StringBuffer();
                            StringBuffer sbWeek2 = new StringBuffer();
                            if ((weekByte & (1)) > 0) {
                                sbWeek1.append(",0");
                                sbWeek2.append(",").append(getString(R.string.monday));
                            }
                            if ((weekByte & (1 << 1)) > 0) {
                                sbWeek1.append(",1");
                                sbWeek2.append(",").append(getString(R.string.tuesday));
                            }
                            if ((weekByte & (1 << 2)) > 0) {
                                sbWeek1.append(",2");
                                sbWeek2.append(",").append(getString(R.string.wednesday));
                            }
                            if ((weekByte & (1 << 3)) > 0) {
                                sbWeek1.append(",3");
                                sbWeek2.append(",").append(getString(R.string.thursday));
                            }
                            if ((weekByte & (1 << 4)) > 0) {
                                sbWeek1.append(",4");
                                sbWeek2.append(",").append(getString(R.string.friday));
                            }
                            if ((weekByte & (1 << 5)) > 0) {
                                sbWeek1.append(",5");
                                sbWeek2.append(",").append(getString(R.string.saturday));
                            }
                            if ((weekByte & (1 << 6)) > 0) {
                                sbWeek1.append(",6");
                                sbWeek2.append(",").append(getString(R.string.sunday));
                            }
                            mScheduleWeek = sbWeek1.toString();
                            String calWeekStr = sbWeek2.toString();
                            // Both builders start each entry with a comma, so the leading one is
                            // cut off; with no bits set, both stay empty and the label shows "()"
                            // before the times.
                            if (mScheduleWeek.length() > 0) {
                                mScheduleWeek = mScheduleWeek.substring(1);
                                calWeekStr = calWeekStr.substring(1);
                            }
                            mTvSchedule.setText("(" + calWeekStr + ")" + mScheduleStartTime + "-" + mScheduleEndTime);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {//单次或持续
                        mScheduleRepeatType = 1;
                        mScheduleDate = scheduleInfo.getDate();
                        mTvSchedule.setText(mScheduleDate + " " + mScheduleStartTime + "-" + mScheduleEndTime);
                    }
                }
            }
        }
    }

    /**
     * Loads the cached config for the last connected host MAC; the result may be null, and each
     * caller checks for that.
     */
    private RootConfigInfo getRootConfigInfo() {
        DataSerializationManager dataSerializationManager = new DataSerializationManager(this);
        String mac = CommSpMgr.getLastConnectedHostMac(this);
        RootConfigInfo rootConfigInfo = dataSerializationManager.getRootConfigInfo(mac);
        return rootConfigInfo;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch replaces its list only on RESULT_OK, so a cancelled child screen keeps the
        // previous list.
        if (requestCode == REQ_ADD_INDEPENDENT_DEV_LINK) {
            if (resultCode == Activity.RESULT_OK) {
                mDevIndependentLinkList = data.getParcelableArrayListExtra("dev_link");
            }
        } else if (requestCode == REQ_ADD_AREA_DEV_LINK) {
            if (resultCode == Activity.RESULT_OK) {
                mDevAreaLinkList = data.getParcelableArrayListExtra("dev_link");
            }
        } else if (requestCode == REQ_ADD_SINGLE_ACTION) {
            if (resultCode == Activity.RESULT_OK) {
                mSingleActionList = data.getParcelableArrayListExtra("dev_link");
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Leaving without a name or a type exits directly; otherwise the user is asked whether to
        // send the scene to the host.
        try {
            String name = mEtSceneName.getText().toString();
            if (StringUtils.isEmpty(name)) {
                super.onBackPressed();
                return;
            }
            if (mSceneType < 0) {
                super.onBackPressed();
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.sync_scene_to_host);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // saveScene may stop on a validation toast, and the screen then stays open; it
                    // finishes only after a successful reply.
                    saveScene();
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Cancel discards the unsent changes and closes the screen without contacting
                    // the host.
                    finish();
                }
            });
            builder.create().show();
        } catch (Exception e) {
            System.out.println(e.getMessage() == null ? "onBackPressed error" : e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.TextView_Scene_Complete) {
            saveScene();
        } else if (v.getId() == R.id.RelativeLayout_Scene_Type) {
            showChooseSceneTypeDialog();
        } else if (v.getId() == R.id.LinearLayout_Scene_Dev_Link) {
            // The current list is handed to the child screen so it edits the list rather than
            // starting empty; the reply comes back through onActivityResult.
            Intent intent = new Intent(this, DevLinkActionActivity.class);
            if (mDevIndependentLinkList != null) {
                intent.putParcelableArrayListExtra("dev_link", mDevIndependentLinkList);
            }
            startActivityForResult(intent, REQ_ADD_INDEPENDENT_DEV_LINK);
        } else if (v.getId() == R.id.RelativeLayout_Scene_Belong) {
            // Each dialog is created once and reused, so its listener is attached only on first
            // use.
            if (mChooseRoomDialog == null) {
                mChooseRoomDialog = new ScheduleRoomChooseDialog(this);
                mChooseRoomDialog.setOnRoomChooseListener(mOnRoomChooseListener);
            }
            mChooseRoomDialog.show();
        } else if (v.getId() == R.id.RelativeLayout_Scene_Schedule) {
            if (mChooseTimeDialog == null) {
                mChooseTimeDialog = new ScheduleTimeDialog(this);
                mChooseTimeDialog.setOnScheduleTimeSetListener(mOnScheduleTimeSetListener);
            }
            mChooseTimeDialog.show();
        } else if (v.getId() == R.id.LinearLayout_Scene_Area_DevAction) {
            Intent intent = new Intent(this, SceneSingleActionActivity.class);
            if (mSingleActionList != null) {
                intent.putParcelableArrayListExtra("dev_link", mSingleActionList);
            }
            startActivityForResult(intent, REQ_ADD_SINGLE_ACTION);
        } else if (v.getId() == R.id.LinearLayout_Scene_Area_DevLink) {
            Intent intent = new Intent(this, DevLinkActionActivity.class);
            if (mDevAreaLinkList != null) {
                intent.putParcelableArrayListExtra("dev_link", mDevAreaLinkList);
            }
            startActivityForResult(intent, REQ_ADD_AREA_DEV_LINK);
        }
    }

    /**
     * Checks the form, picks the id, builds the command XML for the chosen type and hands it to
     * setScene. The checks run in this order: name, then type, then at least one action or link
     * for that type. Any exception is caught and only printed, leaving the screen as it was.
     */
    private void saveScene() {
        try {
            String name = mEtSceneName.getText().toString();
            if (StringUtils.isEmpty(name)) {
                toastMsg(getString(R.string.scene_pls_add_scene_name));
                return;
            }
            if (mSceneType < 0) {
                toastMsg(getString(R.string.scene_pls_sel_scene_type));
                return;
            }
            // The name is sent as lowercase hex, the same encoding upackEditData decodes.
            String finalName = HexUtil.toHex(name).toLowerCase();
            SceneImageInfo selectedImage = mSceneSmallIconAdapter.getSelectedImage();
            String image = selectedImage != null ? selectedImage.key : "";
            String id;
            // Editing reuses the existing id, so the host's copy of that scene is replaced.
            if (mEditSceneInfo != null) {//编辑
                id = mEditSceneInfo.getId();
            } else {
                // The new id is one above the larger of the cached maximum and the static counter.
                // With a cached maximum of 7 and a counter of 0, the id is 8; a second new scene
                // before the cache changes compares 7 with 8 and gets 9.
                int sceneId = findBiggestSceneId();
                if (sceneId >= CURR_BIGGEST_SCENE_ID) {
                    CURR_BIGGEST_SCENE_ID = sceneId + 1;
                } else {
                    CURR_BIGGEST_SCENE_ID += 1;
                }
                id = "" + CURR_BIGGEST_SCENE_ID;
            }
            String cmdXmlDta = null;
            if (mSceneType == SCENE_TYPE_AREA) {
                String roomId = mSelectedRoomInfo == null ? "0" : mSelectedRoomInfo.getId();

                // An area scene needs at least one single action or one device link; either list
                // alone is enough.
                boolean hasAction = mSingleActionList != null && !mSingleActionList.isEmpty();
                boolean hasLink = mDevAreaLinkList != null && !mDevAreaLinkList.isEmpty();
                if (!hasAction && !hasLink) {
                    toastMsg(getString(R.string.scene_pls_set_dev_action));
                    return;
                }

                // Scheduled area scenes send mode 2 with the week bitmask for weekly repeat, or
                // mode 3 with the date otherwise; the unused one of date and week stays null.
                if (mIsOpenSchedule) {
                    int mode;
                    if (mScheduleRepeatType == 0) {//循环
                        mode = 2;
                    } else {
                        mode = 3;//持续
                    }
                    String time = mScheduleStartTime + "-" + mScheduleEndTime;
                    String date = null, week = null;
                    if (mScheduleRepeatType == 0) {//循环
                        week = "" + constructWeekValue(mScheduleWeek);
                    } else {
                        date = mScheduleDate;
                    }
                    cmdXmlDta = SceneXmlUtil.constructAreaSceneXml(id, finalName, image, roomId, mode, date, week, time, mSingleActionList, mDevAreaLinkList);
                    Logger.d(TAG, "区域场景：" + cmdXmlDta);
                    // When ClientManager reports isUseOutnet, the encoded command is capped at 247
                    // bytes; longer data is rejected with a toast before anything is sent.
                    if (ClientManager.getInstance().isUseOutnet() && PacketUtils.stringToBytes(cmdXmlDta).length > 247) {
                        toastMsg(getString(R.string.data_too_long));
                        return;
                    }
                    // Set before sending so that onReceiveSetSceneResult recognises a reply for
                    // this id.
                    mCurrSettingId = id;
                    setScene(cmdXmlDta, SceneInfo.convertToAreaSceneInfo(id, finalName, image, roomId, mode, date, week, time, mSingleActionList, mDevAreaLinkList));
                } else {//手动
                    cmdXmlDta = SceneXmlUtil.constructAreaSceneXml(id, finalName, image, roomId, mSingleActionList, mDevAreaLinkList);
                    Logger.d(TAG, "区域场景：" + cmdXmlDta);
                    if (ClientManager.getInstance().isUseOutnet() && PacketUtils.stringToBytes(cmdXmlDta).length > 247) {
                        toastMsg(R.string.data_too_long);
                        return;
                    }
                    mCurrSettingId = id;
                    setScene(cmdXmlDta, SceneInfo.convertToAreaSceneInfo(id, finalName, image, roomId, mSingleActionList, mDevAreaLinkList));
                }
            } else if (mSceneType == SCENE_TYPE_INDEPENDENT) {
                // Independent scenes need at least one device link and are always sent with room
                // id "65535".
                if (mDevIndependentLinkList == null || mDevIndependentLinkList.isEmpty()) {
                    toastMsg(getString(R.string.scene_pls_set_dev_link));
                    return;
                }
                String roomId = "65535";
                cmdXmlDta = SceneXmlUtil.constructIndependentSceneXml(id, finalName, image, roomId, mDevIndependentLinkList);
                Logger.d(TAG, "独立场景：\n" + cmdXmlDta);
                if (ClientManager.getInstance().isUseOutnet() && PacketUtils.stringToBytes(cmdXmlDta).length > 247) {
                    toastMsg(R.string.data_too_long);
                    return;
                }
                mCurrSettingId = id;
                setScene(cmdXmlDta, SceneInfo.convertToIndependentSceneInfo(id, finalName, image, roomId, mDevIndependentLinkList));
            }
        } catch (Exception e) {
            System.out.println(e.getMessage() == null ? "saveScene error" : e.getMessage());
        }
    }

    /**
     * The progress dialog, the pending SceneInfo and the 20-second timeout are set up only if
     * sendMessage reports success; otherwise nothing visible happens. The timeout only closes the
     * dialog; it neither finishes the screen nor saves anything.
     */
    private void setScene(String cmdXmlDta, SceneInfo sceneInfo) {
        if (ClientManager.getInstance().sendMessage(this, cmdXmlDta)) {
            mSettingSceneDialog = UiUtils.buildProgressDialog(this, null, getString(R.string.scene_setting));
            mCurrSettingSceneInfo = sceneInfo;
            mHandler.postDelayed(mPendingCheckResultTask, 20000);
        }
    }


    /**
     * Fires 20 seconds after a send unless a matching reply removes it first.
     */
    Runnable mPendingCheckResultTask = new Runnable() {
        @Override
        public void run() {
            dismissDialog();
        }
    };

    /**
     * Accepts a missing dialog and clears the reference, so a later call from the timeout or from
     * the reply does nothing.
     */
    private void dismissDialog() {
        try {
            if (mSettingSceneDialog != null) mSettingSceneDialog.dismiss();
            mSettingSceneDialog = null;
        } catch (Exception ex) {
            System.out.println(ex.getMessage() == null ? "dismissDialog error" : ex.getMessage());
        }
    }

    /**
     * Bus subscriber for host replies to scene commands. Replies with another id are ignored; a
     * matching one cancels the timeout, and the rest of the work runs through mHandler.
     */
    @Subscribe
    public void onReceiveSetSceneResult(final SetSceneResult result) {
        String id = result.getId();
        if (!id.equals(mCurrSettingId)) {
            return;
        }
        mHandler.removeCallbacks(mPendingCheckResultTask);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
                // Only the exact string "OK" counts as success; the scene is then written to the
                // local cache before the screen closes. Any other result keeps the form open for
                // another try.
                if ("OK".equals(result.getResult())) {
                    toastMsg(getString(R.string.scene_set_succ));
                    saveSceneInfoToLocal(mCurrSettingSceneInfo);
                    finish();
                } else {
                    toastMsg(getString(R.string.scene_set_fail));
                }
            }
        });

    }

    /**
     * Returns the largest numeric scene id in the cached config and skips ids that do not parse;
     * it returns 0 when there is no config, no scene list or no numeric id.
     */
    private int findBiggestSceneId() {
        DataSerializationManager dataSerializationManager = new DataSerializationManager(this);
        String mac = CommSpMgr.getLastConnectedHostMac(this);
        RootConfigInfo rootConfigInfo = dataSerializationManager.getRootConfigInfo(mac);
        if (rootConfigInfo != null) {
            List<SceneInfo> sceneList = rootConfigInfo.getSceneList();
            if (sceneList != null) {
                int tmpId = 0;
                for (SceneInfo sceneInfo : sceneList) {
                    try {
                        int i = Integer.valueOf(sceneInfo.getId());
                        if (tmpId < i) {
                            tmpId = i;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return tmpId;
            }
        }
        return 0;
    }

    /**
     * Turns comma-separated day indexes into the week bitmask by summing powers of two, so "0,6"
     * gives 1 + 64 = 65. A non-numeric entry or an index outside 0 to 6 throws inside the loop and
     * is skipped; null gives 0.
     */
    private int constructWeekValue(String week) {
        int[] valueArray = new int[]{1, 2, 4, 8, 16, 32, 64};
        int total = 0;
        if (week != null) {
            String[] split = week.split(",");
            for (int i = 0; i < split.length; i++) {
                try {
                    int index = Integer.valueOf(split[i]);
                    total += valueArray[index];
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return total;
    }

    /**
     * Item 0 is the independent type and item 1 the area type. Picking the current type again does
     * nothing; switching only changes the label and the visible sections, and lists entered for
     * the other type are kept but not sent.
     */
    private void showChooseSceneTypeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(new String[]{
                        getString(R.string.indpendent_scene),
                        getString(R.string.area_scene)
                }
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int res = which == 0 ? SCENE_TYPE_INDEPENDENT : SCENE_TYPE_AREA;
                        if (mSceneType == res) return;
                        if (res == SCENE_TYPE_INDEPENDENT) {
                            mSceneType = SCENE_TYPE_INDEPENDENT;
                            mTvSceneType.setText(R.string.indpendent_scene);
                            showIndependentChoiceViews();
                        } else {
                            mSceneType = SCENE_TYPE_AREA;
                            mTvSceneType.setText(R.string.area_scene);
                            showAreaChoiceViews();
                        }
                    }
                });
        builder.create().show();
    }


    /**
     * Independent scenes show only the device link row.
     */
    private void showIndependentChoiceViews() {
        mLayoutDevLink.setVisibility(View.VISIBLE);
        mLayoutBelong.setVisibility(View.GONE);
        mLayoutSchedule.setVisibility(View.GONE);
        mLayoutAreaAdd.setVisibility(View.GONE);
    }

    /**
     * Area scenes hide the device link row and show the room, schedule and action rows.
     */
    private void showAreaChoiceViews() {
        mLayoutDevLink.setVisibility(View.GONE);
        mLayoutBelong.setVisibility(View.VISIBLE);
        mLayoutSchedule.setVisibility(View.VISIBLE);
        mLayoutAreaAdd.setVisibility(View.VISIBLE);
    }

    /**
     * Finds the cached scene with the same id and overwrites its fields in place, or appends the
     * new scene when none matches. The config is then written back under the same MAC, and an
     * AddSceneEvent carrying the scene is posted for other subscribers.
     */
    private void saveSceneInfoToLocal(SceneInfo sceneInfo) {
        if (sceneInfo != null) {
            DataSerializationManager dataSerializationManager = new DataSerializationManager(this);
            String mac = CommSpMgr.getLastConnectedHostMac(AddSceneActivity.this);
            RootConfigInfo rootConfigInfo = dataSerializationManager.getRootConfigInfo(mac);
            if (rootConfigInfo != null) {
                List<SceneInfo> list = rootConfigInfo.getSceneList();
                if (list != null) {
                    SceneInfo tmp = null;
                    for (SceneInfo room : list) {
                        if (room.getId().equals(sceneInfo.getId())) {
                            tmp = room;
                            room.setRoomid(sceneInfo.getRoomid());
                            room.setSetList(sceneInfo.getSetList());
                            room.setSelected(sceneInfo.isSelected());
                            room.setScheduleList(sceneInfo.getScheduleList());
                            room.setIfList(sceneInfo.getIfList());
                            room.setId(sceneInfo.getId());
                            room.setName(sceneInfo.getName());
                            room.setImage(sceneInfo.getImage());
                            break;
                        }
                    }
                    if (tmp == null) {
                        list.add(sceneInfo);
                    }
                }
            }
            dataSerializationManager.saveRootConfigInfo(mac, rootConfigInfo);

            AddSceneEvent event = new AddSceneEvent();
            event.setSceneInfo(sceneInfo);
            DataManager.getInstance().getBus().post(event);
        }
    }


    /**
     * Picking an icon replaces the typed name with the icon's name and moves the cursor to the
     * end.
     */
    SceneSmallIconAdapter.OnSmallIconItemClickListener mOnSmallIconItemClickListener = new SceneSmallIconAdapter.OnSmallIconItemClickListener() {
        @Override
        public void onItemClick(SceneImageInfo sceneImageInfo) {
            mEtSceneName.setText(sceneImageInfo.name);
            mEtSceneName.setSelection(sceneImageInfo.name.length());
        }
    };
    /**
     * A null room stands for all areas; saveScene sends it as room id "0".
     */
    ScheduleRoomChooseDialog.OnRoomChooseListener mOnRoomChooseListener = new ScheduleRoomChooseDialog.OnRoomChooseListener() {
        @Override
        public void onChoose(RoomInfo roomInfo) {
            mSelectedRoomInfo = roomInfo;
            if (roomInfo == null) {
                mTvBelong.setText(R.string.all_area);
            } else {
                mTvBelong.setText(HexUtil.fromHex(roomInfo.getName()));
            }
        }
    };

    /**
     * Copies the dialog's choice into the schedule fields that saveScene reads. For a weekly
     * repeat with week "0,2" and times 08:00 and 18:00, the label shows the day strings for
     * indexes 0 and 2 in brackets, followed by 08:00-18:00. Turning the schedule off shows manual
     * but leaves the other fields as they were.
     */
    ScheduleTimeDialog.OnScheduleTimeSetListener mOnScheduleTimeSetListener = new ScheduleTimeDialog.OnScheduleTimeSetListener() {
        @Override
        public void onTimeSet(boolean isOpen, int repeatType, String date, String week, String startTime, String endTime) {
            mIsOpenSchedule = isOpen;
            mScheduleRepeatType = repeatType;
            mScheduleDate = date;
            mScheduleWeek = week;
            mScheduleStartTime = startTime;
            mScheduleEndTime = endTime;
            if (mIsOpenSchedule) {
                if (mScheduleRepeatType == 0) {
                    String[] weekArr = week.split(",");
                    StringBuffer sb = new StringBuffer();
                    sb.append("(");
                    for (int i = 0; i < weekArr.length; i++) {
                        sb.append(weekChineseArr[Integer.valueOf(weekArr[i])]);
                        if (i < weekArr.length - 1) {
                            sb.append(",");
                        }
                    }
                    sb.append(")");
                    sb.append(startTime).append("-").append(endTime);
                    mTvSchedule.setText(sb.toString());
                } else {
                    mTvSchedule.setText(date + " " + startTime + "-" + endTime);
                }
            } else {
                mTvSchedule.setText(R.string.manual);
            }
        }
    };
    /**
     * Day labels indexed 0 to 6 starting at Monday; filled in onCreate.
     */
    String[] weekChineseArr = null;
}

/*
 * Shows the home-automation scenes saved locally for the last connected host and lets the user
 * run, stop, edit or delete them. Scenes are split into area scenes, shown in a three-column grid
 * that can be filtered by floor or room, and independent scenes, shown in a grid inside a bottom
 * drawer. Taps and menu choices send XML commands through ClientManager. Replies come back as Otto
 * bus events, which are posted to a Handler that updates each scene's selected flag and refreshes
 * both adapters. Bus registration runs from onCreateView to onDestroyView, and a successful delete
 * also rewrites the saved configuration.
 */
package com.pritatra.smarthome_G2.ui.scene;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galderel.encryption.HexUtil;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.entities.BuildingInfo;
import com.pritatra.smarthome_G2.data.entities.CloseSceneResult;
import com.pritatra.smarthome_G2.data.entities.DeleteSceneResult;
import com.pritatra.smarthome_G2.data.entities.FloorInfo;
import com.pritatra.smarthome_G2.data.entities.GetEnableSceneResult;
import com.pritatra.smarthome_G2.data.entities.GetEnableScenesResult;
import com.pritatra.smarthome_G2.data.entities.RoomInfo;
import com.pritatra.smarthome_G2.data.entities.RootConfigInfo;
import com.pritatra.smarthome_G2.data.entities.SceneInfo;
import com.pritatra.smarthome_G2.data.file.DataSerializationManager;
import com.pritatra.smarthome_G2.data.sp.CommSpMgr;
import com.pritatra.smarthome_G2.global.DataManager;
import com.pritatra.smarthome_G2.global.event.AddSceneEvent;
import com.pritatra.smarthome_G2.protocol.ClientManager;
import com.pritatra.smarthome_G2.ui.BaseFragment;
import com.pritatra.smarthome_G2.ui.scene.adapter.SceneFloorAdapter;
import com.pritatra.smarthome_G2.ui.scene.adapter.SceneGridAdapter;
import com.pritatra.smarthome_G2.ui.scene.adapter.SceneRoomAdapter;
import com.pritatra.smarthome_G2.ui.scene.util.SceneImageManager;
import com.pritatra.smarthome_G2.utils.Logger;
import com.pritatra.smarthome_G2.utils.UiUtils;
import com.pritatra.smarthome_G2.view.BottomDrawerView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the add button and the category header, and as the click and
 * long-click listener for both scene grids, so area and independent scenes share one command path.
 */
public class SceneMainFragment extends BaseFragment implements View.OnClickListener,SceneGridAdapter.OnSceneItemClickListener,
SceneGridAdapter.OnSceneItemLongClickListener{

    private static final String TAG = "SceneMainFragment";
    /**
     * Root of the inflated layout. Every findViewById in this class goes through it, so it must be
     * set before initTitle, findViews and initContentViews run.
     */
    private View mContentView;

    private RecyclerView mRecycleViewScene;
    private RecyclerView mRecycleViewFloor;
    private RecyclerView mRecycleViewRoom;
    private TextView mTvCate;
    private SceneRoomAdapter mRoomAdapter;

    private RecyclerView mRecyclerViewIndependScene;
    /**
     * Scenes whose room id is the string "65535", split off in initContentViews. These are the
     * same SceneInfo objects as in the loaded configuration, so selected flags are changed in
     * place.
     */
    private List<SceneInfo> mIndependentSceneList;
    private SceneGridAdapter mIndependentSceneAdapter;

    /**
     * Loaded once in initContentViews. It is null when nothing is saved for the host, and then
     * both scene lists and both grid adapters also stay null.
     */
    private RootConfigInfo mRootConfigInfo;

    private BottomDrawerView mDrawerView;
    private ImageView mImgDrawerHandle;

    /**
     * Floors from every building, flattened in building order, used as the data of the floor
     * picker.
     */
    private List<FloorInfo> mFloorList = new ArrayList<>();

    /**
     * Master list of every scene not routed to the independent list. Floor and room filters build
     * new lists from it, so filtering never removes anything from it.
     */
    private List<SceneInfo> mAreaSceneList;

    /**
     * MAC key used both to load the configuration and to save it again after a delete, so the
     * saved copy replaces the one that was read.
     */
    private String mCurrHostMac;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_scene_main, null);
        // Registers before any data is loaded so no @Subscribe handler misses an event. The
        // matching unregister is in onDestroyView.
        DataManager.getInstance().getBus().register(this);

        //初始化图片管理器
        SceneImageManager.getInstance(getActivity().getApplicationContext()).ensureInit();

        // Order matters: initContentViews uses the view fields that findViews sets.
        initTitle();
        findViews();
        initContentViews();

        return mContentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DataManager.getInstance().getBus().unregister(this);
    }

    private void initTitle() {
        Toolbar toolbar = (Toolbar) mContentView.findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation closes the whole host activity rather than only this fragment.
                getActivity().finish();
            }
        });

        mContentView.findViewById(R.id.Button_Scene_Add).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The add button opens AddSceneActivity without a "scene_info" extra. The edit path passes
        // that extra, which is how the two flows differ.
        if (v.getId() == R.id.Button_Scene_Add) {
            Intent intent = new Intent(getActivity(), AddSceneActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.RelativeLayout_Scene_Cate) {
            // Tapping the category header toggles the floor picker. Choosing a floor hides it
            // again.
            mRecycleViewFloor.setVisibility(mRecycleViewFloor.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    private void findViews() {
        mTvCate = (TextView) mContentView.findViewById(R.id.TextView_Scene_Cate);
        mRecycleViewFloor = (RecyclerView) mContentView.findViewById(R.id.RecyclerView_Scene_Floor);
        mRecycleViewRoom = (RecyclerView) mContentView.findViewById(R.id.RecyclerView_Scene_Room);
        mRecycleViewScene = (RecyclerView) mContentView.findViewById(R.id.RecyclerView_Scene);
    }

    private void initContentViews() {
        // Rooms scroll horizontally in a strip. Scenes use a grid with three columns.
        LinearLayoutManager roomLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecycleViewRoom.setLayoutManager(roomLayoutManager);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        mRecycleViewScene.setLayoutManager(layoutManager);

        mContentView.findViewById(R.id.RelativeLayout_Scene_Cate).setOnClickListener(this);

        DataSerializationManager serializationManager = new DataSerializationManager(getActivity());
        mCurrHostMac = CommSpMgr.getLastConnectedHostMac(getActivity());
        mRootConfigInfo = serializationManager.getRootConfigInfo(mCurrHostMac);

        // Returning here leaves mSceneAdapter null. Each bus handler except onReceiveDeleteScene
        // checks that field before touching the lists.
        if (mRootConfigInfo == null) {
            Logger.d(TAG, "root config info is null.");
            return;
        }

        // Buildings or floor lists that are null or empty are skipped, so mFloorList may end up
        // empty.
        List<BuildingInfo> buildingInfoList = mRootConfigInfo.getBuildingList();
        if (buildingInfoList != null && buildingInfoList.size() > 0) {
            for (BuildingInfo b : buildingInfoList) {
                List<FloorInfo> floorInfoList = b.getFloorList();
                if (floorInfoList != null && floorInfoList.size() > 0) {
                    mFloorList.addAll(floorInfoList);
                }
            }
        }

        initFloorList();

        List<SceneInfo> sceneInfoList = mRootConfigInfo.getSceneList();
        mAreaSceneList = new ArrayList<>();
        mIndependentSceneList = new ArrayList<>();
        // Example: room ids "65535", "0" and "12" send the first scene to the independent list and
        // the other two to mAreaSceneList.
        if (sceneInfoList != null) {
            for (SceneInfo sceneInfo : sceneInfoList) {
                if ("65535".equals(sceneInfo.getRoomid())) {
                    mIndependentSceneList.add(sceneInfo);
                } else {
                    mAreaSceneList.add(sceneInfo);
                }
            }
        }

        // The area grid starts unfiltered, showing every area scene.
        initSceneList();

        initIndependentSceneList();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d("Scene", "OnResume()... Get all scenes info.");
        // Runs on every resume, including the return from AddSceneActivity, so highlights are
        // refreshed. A GetEnableScenesResult on the bus is handled by onReceiveEnableScenes.
        ClientManager.getInstance().sendMessage(getActivity(), "<read func=\"GetEnabledScenes\"/>");
    }

    /**
     * Adapter for the area grid. Its data is swapped between the master list and filtered lists.
     * Handlers use a null value to tell that no configuration was loaded.
     */
    private SceneGridAdapter mSceneAdapter;

    private void initSceneList() {
        mSceneAdapter = new SceneGridAdapter(getActivity());
        mSceneAdapter.setData(mAreaSceneList);
        mRecycleViewScene.setAdapter(mSceneAdapter);
        mSceneAdapter.setOnSceneItemClickListener(this);
        mSceneAdapter.setOnSceneItemLongClickListener(this);
    }

    private void initFloorList() {
        // The picker's listener treats position 0 as "all areas" and position 1 as "global". Any
        // other position filters by the rooms of the clicked floor.
        mRecycleViewFloor.setLayoutManager(new LinearLayoutManager(getActivity()));
        final SceneFloorAdapter adapter = new SceneFloorAdapter(getActivity(), mFloorList);
        mRecycleViewFloor.setAdapter(adapter);
        adapter.setOnFloorItemClickListener(new SceneFloorAdapter.OnFloorItemClickListener() {
            @Override
            public void onItemClick(int pos, FloorInfo floorInfo) {
                mRecycleViewFloor.setVisibility(View.GONE);
                // All areas: clears the room strip and its selection, then shows the full master
                // list.
                if (pos == 0) {
                    mTvCate.setText(R.string.all_area);
                    ensureInitRoomAdapter();
                    mRoomAdapter.setData(null);
                    mRoomAdapter.setSelectedIndex(-1);
                    mSceneAdapter.setData(mAreaSceneList);
                } else if (pos == 1) {
                    mTvCate.setText(R.string.global);
                    List<SceneInfo> sceneInfoList = new ArrayList<>();
                    for (SceneInfo s : mAreaSceneList) {
                        if ("0".equals(s.getRoomid())) {
                            sceneInfoList.add(s);
                        }
                    }
                    ensureInitRoomAdapter();
                    mRoomAdapter.setData(null);
                    mRoomAdapter.setSelectedIndex(-1);
                    mSceneAdapter.setData(sceneInfoList);
                } else {
                    // The floor name is stored hex-encoded and decoded only for display.
                    mTvCate.setText(HexUtil.fromHex(floorInfo.getName()));
                    ensureInitRoomAdapter();
                    mRoomAdapter.setData(floorInfo.getRoomList());
                    mRoomAdapter.setSelectedIndex(-1);

                    // Collects the floor's room ids, then keeps the scenes whose room id is in
                    // that set. Example: rooms "3" and "4" keep a scene in room "4" and drop one
                    // in room "0". A floor with a null room list yields an empty grid.
                    List<String> roomIds = new ArrayList<String>();
                    if (floorInfo.getRoomList() != null) {
                        for (RoomInfo roomInfo : floorInfo.getRoomList()) {
                            roomIds.add(roomInfo.getId());
                        }
                    }

                    List<SceneInfo> sceneInfoList = new ArrayList<>();
                    for (SceneInfo s:mAreaSceneList) {
                        if (roomIds.contains(s.getRoomid())) {
                            sceneInfoList.add(s);
                        }
                    }
                    mSceneAdapter.setData(sceneInfoList);
                }
            }
        });
    }

    /**
     * Creates the room adapter lazily, at most once. Every path that calls setData on mRoomAdapter
     * calls this first, since no floor may have been picked yet.
     */
    private void ensureInitRoomAdapter() {
        if (mRoomAdapter == null) {
            mRoomAdapter = new SceneRoomAdapter(getActivity());
            mRecycleViewRoom.setAdapter(mRoomAdapter);
            mRoomAdapter.setOnRoomItemClickListener(new SceneRoomAdapter.OnRoomItemClickListener() {
                @Override
                public void onRoomItemClick(int pos, RoomInfo roomInfo) {
                    // Filters the whole master list by exact room id equality. The floor filter
                    // does not need to be applied again because the room came from the chosen
                    // floor.
                    List<SceneInfo> roomSceneList = new ArrayList<>();
                    for (SceneInfo sceneInfo:mAreaSceneList) {
                        if (roomInfo.getId().equals(sceneInfo.getRoomid())) {
                            roomSceneList.add(sceneInfo);
                        }
                    }
                    mSceneAdapter.setData(roomSceneList);
                }
            });
        }
    }

    private void initIndependentSceneList() {
        // The drawer handle arrow points down while the drawer is open and up while it is closed.
        mImgDrawerHandle = (ImageView) mContentView.findViewById(R.id.ImageView_Scene_DrawerHandler);
        mDrawerView = (BottomDrawerView) mContentView.findViewById(R.id.BottomDrawerView_Scene);
        mRecyclerViewIndependScene = (RecyclerView) mContentView.findViewById(R.id.RecyclerView_Scene_Independent_Scene);
        mRecyclerViewIndependScene.setLayoutManager(new GridLayoutManager(getActivity(),3));
        mIndependentSceneAdapter = new SceneGridAdapter(getActivity());
        mIndependentSceneAdapter.setData(mIndependentSceneList);
        mRecyclerViewIndependScene.setAdapter(mIndependentSceneAdapter);
        // Independent scenes reuse this fragment's click handlers, so they run, stop and edit the
        // same way as area scenes.
        mIndependentSceneAdapter.setOnSceneItemClickListener(this);
        mIndependentSceneAdapter.setOnSceneItemLongClickListener(this);

        mDrawerView.setOnDrawerListener(new BottomDrawerView.OnDrawerListener() {
            @Override
            public void onOpen() {
                mImgDrawerHandle.setImageResource(R.drawable.scene_arrow_down_default);
            }

            @Override
            public void onClose() {
                mImgDrawerHandle.setImageResource(R.drawable.scene_arrow_up_default);
            }
        });
    }

    // 执行场景/关闭场景
    @Override
    public void onSceneItemClick(SceneInfo sceneInfo) {
        // The command is chosen from the current selected flag. A selected scene gets CloseScene
        // and an unselected one gets ExecScene, with the id put in place of "${1}". Example:
        // unselected id "7" gives <write func="ExecScene" id="7" />.
        String msg = null;
        boolean selected = sceneInfo.isSelected();
        if(selected) { //已选中，请求关闭场景
            msg = "<write func=\"CloseScene\" id=\"${1}\" />";
            msg = msg.replace("${1}", sceneInfo.getId());
        } else {
            msg = "<write func=\"ExecScene\" id=\"${1}\" />";
            msg = msg.replace("${1}", sceneInfo.getId());
        }
        // The local flag is not changed here. The grids only change when a result event arrives.
        boolean sendOK = ClientManager.getInstance().sendMessage(getActivity(), msg);
        // Only a successfully sent exec is followed, 500 ms later, by a re-query of the enabled
        // scenes. A close relies on CloseSceneResult instead.
        if(sendOK && !selected) { //发送执行场景，发送查询选中场景指令
            mHandle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ClientManager.getInstance().sendMessage(getActivity(), "<read func=\"GetEnabledScenes\"/>");
                }
            }, 500);
        }
    }

    //显示删除编辑弹出菜单
    @Override
    public void onSceneItemLongClick(SceneInfo sceneInfo) {
        // Long-press opens the dialog menu, not the popup window variant below.
        showEditDialog(sceneInfo);
    }

    private void showEditDialog(final SceneInfo sceneInfo) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        // The order of this array sets the "which" values: index 0 is delete and index 1 is edit.
        dialogBuilder.setItems(new String[] {getActivity().getString(R.string.delete), getActivity().getString(R.string.edit)}
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == 0) {//删除
                            // Only sends the request. The lists change in onReceiveDeleteScene,
                            // and only after an "OK" result.
                            String msg = "<write func=\"DeleteScene\" id=\"${1}\" />".replace("${1}", sceneInfo.getId());
                            ClientManager.getInstance().sendMessage(getActivity(), msg);
                        } else if (which == 1) {
                            Intent intent = new Intent(getActivity(), AddSceneActivity.class);
                            // putExtra takes the SceneInfo object itself, so SceneInfo must be
                            // Serializable or Parcelable for this to compile.
                            intent.putExtra("scene_info", sceneInfo);
                            startActivity(intent);
                        }
                    }
                });
        dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    /**
     * Bottom-anchored popup with edit and delete buttons that perform the same actions as the
     * dialog. It is anchored to mDrawerView, so the drawer must already be initialized.
     */
    private void showEditPopupWindow(final SceneInfo sceneInfo) {
        final PopupWindow pw = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.layout_edit_scene, null);
        pw.setContentView(contentView);
        // Set together with setOutsideTouchable so that a touch outside the popup can dismiss it.
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setOutsideTouchable(true);
        pw.showAtLocation(mDrawerView, Gravity.BOTTOM, 0, 0);

        contentView.findViewById(R.id.ImageView_EditFav_Edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pw.dismiss();
                Intent intent = new Intent(getActivity(), AddSceneActivity.class);
                intent.putExtra("scene_info", sceneInfo);
                startActivity(intent);
            }
        });

        contentView.findViewById(R.id.ImageView_EditFav_Delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pw.dismiss();
                String msg = "<write func=\"DeleteScene\" id=\"${1}\" />";
                msg = msg.replace("${1}", sceneInfo.getId());
                ClientManager.getInstance().sendMessage(getActivity(), msg);
            }
        });
    }

    /**
     * Bound to the looper of the thread that creates the fragment. Every bus handler posts its
     * work here, so list and adapter changes run on that thread whichever thread delivered the
     * event.
     */
    private Handler mHandle = new Handler();

    @Subscribe
    public void onReceiveEnableScenes(final GetEnableScenesResult result) {
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                String ids = result.getIds();
                // A null id string, or a view built without configuration, leaves all flags
                // untouched.
                if (ids == null || mSceneAdapter == null) {
                    return;
                }
                Logger.d(TAG, "receive enable scenes : ");
                String[] idArr = ids.split(",");
                List<String> idList = new ArrayList<>();
                if (idArr != null) {
                    for (String id : idArr) {
                        idList.add(id);
                    }
                }

                // Updating the master lists is enough because any filtered list the grid shows
                // holds these same SceneInfo objects.
                for (SceneInfo sceneInfo : mAreaSceneList) {
                    if (idList.contains(sceneInfo.getId())) {
                        sceneInfo.setSelected(true);
                    } else {
                        sceneInfo.setSelected(false);
                    }
                }

                for (SceneInfo sceneInfo : mIndependentSceneList) {
                    if (idList.contains(sceneInfo.getId())) {
                        sceneInfo.setSelected(true);
                    } else {
                        sceneInfo.setSelected(false);
                    }
                }

                mSceneAdapter.notifyDataSetChanged();
                mIndependentSceneAdapter.notifyDataSetChanged();
            }
        });
    }

    @Subscribe
    public void onReceiveEnableScene(final GetEnableSceneResult result) {
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                if (mSceneAdapter == null) {
                    return;
                }

                String sceneId = result.getSceneid();
                if (sceneId == null) {
                    return;
                }

                String selRoomId = null;
                for (SceneInfo sceneInfo : mAreaSceneList) {
                    if (sceneId.equals(sceneInfo.getId())) {
                        sceneInfo.setSelected(true);
                        selRoomId = sceneInfo.getRoomid();
                        break;
                    }
                }

                if (selRoomId != null) {
                    for (SceneInfo sceneInfo : mAreaSceneList) {
                        // Example: when scene 5 in room "12" is enabled, scene 8 in room "12" is
                        // deselected and scene 9 in room "4" is left as it is.
                        if (selRoomId.equals(sceneInfo.getRoomid()) && !sceneId.equals(sceneInfo.getId())) {
                            sceneInfo.setSelected(false);
                        }
                    }
                }

                for (SceneInfo sceneInfo : mIndependentSceneList) {
                    if (sceneId.equals(sceneInfo.getId())) {
                        sceneInfo.setSelected(true);
                        break;
                    }
                }

                mSceneAdapter.notifyDataSetChanged();
                mIndependentSceneAdapter.notifyDataSetChanged();
            }
        });

    }

    @Subscribe
    public void onReceiveCloseSceneResult(final CloseSceneResult result) {
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                if (mSceneAdapter == null) {
                    return;
                }
                String sceneId = result.getId();
                String res = result.getResult();
                for (SceneInfo s : mAreaSceneList) {
                    if (sceneId.equals(s.getId())) {
                        // On any other result the flag stays set, though both grids are still
                        // refreshed.
                        if ("OK".equals(res)) {
                            s.setSelected(false);
                        }
                        break;
                    }
                }

                for (SceneInfo s : mIndependentSceneList) {
                    if (sceneId.equals(s.getId())) {
                        if ("OK".equals(res)) {
                            s.setSelected(false);
                        }
                        break;
                    }
                }

                mSceneAdapter.notifyDataSetChanged();
                mIndependentSceneAdapter.notifyDataSetChanged();
            }
        });
    }

    @Subscribe
    public void onReceiveAddSceneEvent(final AddSceneEvent event) {
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                if (mSceneAdapter == null) {
                    return;
                }
                SceneInfo sceneInfo = event.getSceneInfo();
                if ("65535".equals(sceneInfo.getRoomid())) {
                    SceneInfo tmp = null;
                    for (SceneInfo s:mIndependentSceneList) {
                        if (s.getId().equals(sceneInfo.getId())) {
                            tmp = s;
                            break;
                        }
                    }

                    if (tmp != null) {
                        Logger.d(TAG, "remove old independent scene ");
                        mIndependentSceneList.remove(tmp);
                    }
                    // The independent adapter is refreshed through setData. The area branch
                    // instead resets the filter below.
                    mIndependentSceneList.add(sceneInfo);
                    mIndependentSceneAdapter.setData(mIndependentSceneList);
                } else {

                    SceneInfo tmp = null;
                    for (SceneInfo s : mAreaSceneList) {
                        if (s.getId().equals(sceneInfo.getId())) {
                            tmp = s;
                            break;
                        }
                    }

                    if (tmp != null) {
                        mAreaSceneList.remove(tmp);
                    }
                    mAreaSceneList.add(sceneInfo);
                    Logger.d(TAG, "add scene ..." + sceneInfo.getId());

                    //新增或修改场景时不知道用户选的区域，全部显示
                    mTvCate.setText(R.string.all_area);
                    // Needed because the room strip is cleared here even if no floor was ever
                    // picked.
                    ensureInitRoomAdapter();
                    mRoomAdapter.setData(null);
                    mRoomAdapter.setSelectedIndex(-1);
                    mSceneAdapter.setData(mAreaSceneList);
                }
            }
        });
    }

    @Subscribe
    public void onReceiveDeleteScene(final DeleteSceneResult result) {
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                if (!"OK".equals(result.getResult())) {
                    if (getActivity() != null){
                        UiUtils.toast(getActivity(),false,getActivity().getString(R.string.delete_fail));
                    }
                    return;
                }
                String id = result.getId();
                SceneInfo tmp = null;
                // Each list is searched separately. The first match by id is removed.
                for (SceneInfo s : mIndependentSceneList) {
                    if (s.getId().equals(id)) {
                        tmp = s;
                        break;
                    }
                }
                if (tmp != null) {
                    mIndependentSceneList.remove(tmp);
                }

                tmp = null;
                for (SceneInfo s:mAreaSceneList) {
                    if (s.getId().equals(id)) {
                        tmp = s;
                        break;
                    }
                }

                if (tmp != null) {
                    mAreaSceneList.remove(tmp);
                    Logger.d(TAG, "delete scene:");
                }
                // The grid may be showing a filtered list that is a separate object from the
                // master lists, so each adapter also removes the id itself.
                mSceneAdapter.deleteScene(id);
                mIndependentSceneAdapter.deleteScene(id);
                mSceneAdapter.notifyDataSetChanged();
                mIndependentSceneAdapter.notifyDataSetChanged();

                //更新配置信息
                DataSerializationManager serializationManager = new DataSerializationManager(getActivity());
                if (mRootConfigInfo != null) {
                    // Rebuilds the saved scene list as independent scenes followed by area scenes.
                    // Saving under the same MAC means the next initContentViews loads it without
                    // the deleted scene.
                    List<SceneInfo> sceneList = new ArrayList<>();
                    if (mIndependentSceneList != null)
                        sceneList.addAll(mIndependentSceneList);
                    if (mAreaSceneList != null)
                        sceneList.addAll(mAreaSceneList);
                    mRootConfigInfo.setSceneList(sceneList);
                    // 序列化
                    serializationManager.saveRootConfigInfo(mCurrHostMac, mRootConfigInfo);
                }

            }
        });
    }
}

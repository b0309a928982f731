/*
 * Shows the user's cameras and doorbells in one list and opens the right viewer when a row is
 * tapped. Cameras come from the local CameraInfoDao table; their connection status arrives as
 * BridgeService callbacks that are posted to PPPPMsgHandler, which drives the connecting dialog
 * and starts PlayActivity once the device is online. Doorbells come from a chain of asynchronous
 * Application calls: login, then auth code, then ring list, each step started from
 * onApplicationLoaded when the previous one succeeds. Event-bus subscriptions are active between
 * onCreateView and onDestroyView and keep both lists current when devices are added, bound,
 * unbound or deleted elsewhere. Cameras of type CAMERA_YINGSHI, and the first entry of the add
 * menu, take an EZOpenSDK login path that fetches a token with YsTokenTask before opening
 * EZCameraListActivity.
 */
package com.pritatra.smarthome_G2.ui.monitor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galderel.encryption.Aes;
import com.ipcamera.demo.BridgeService;
import com.ipcamera.demo.utils.SystemValue;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.api.AccountApi;
import com.pritatra.smarthome_G2.api.YsApi;
import com.pritatra.smarthome_G2.data.database.CameraInfoDao;
import com.pritatra.smarthome_G2.data.database.table.CameraInfo;
import com.pritatra.smarthome_G2.data.entities.ys.YsResponse;
import com.pritatra.smarthome_G2.data.sp.AccountKeeper;
import com.pritatra.smarthome_G2.ezopensdk.demo.SdkInitParams;
import com.pritatra.smarthome_G2.ezopensdk.demo.ServerAreasEnum;
import com.pritatra.smarthome_G2.ezopensdk.demo.SpTool;
import com.pritatra.smarthome_G2.ezopensdk.demo.ValueKeys;
import com.pritatra.smarthome_G2.global.AsyncTask;
import com.pritatra.smarthome_G2.global.DataManager;
import com.pritatra.smarthome_G2.global.event.BindRingDeviceEvent;
import com.pritatra.smarthome_G2.global.event.DeleteCameraEvent;
import com.pritatra.smarthome_G2.global.event.ScanBarcodeResult;
import com.pritatra.smarthome_G2.global.event.UnbindEvent;
import com.pritatra.smarthome_G2.ui.BaseFragment;
import com.pritatra.smarthome_G2.ui.commdialog.CommEditDialog;
import com.pritatra.smarthome_G2.ui.menu.host.InputPwdDialog;
import com.pritatra.smarthome_G2.ui.menu.host.ScanHostActivity;
import com.pritatra.smarthome_G2.ui.monitor.camera.InputCameraInfoDialog;
import com.pritatra.smarthome_G2.ui.monitor.camera.PlayActivity;
import com.pritatra.smarthome_G2.ui.monitor.ring.RingMonitorActivity;
import com.pritatra.smarthome_G2.ui.webCam.OblatixBroadcastReceiver;
import com.pritatra.smarthome_G2.ui.webCam.ui.cameralist.EZCameraListActivity;
import com.pritatra.smarthome_G2.utils.LocalStorage;
import com.pritatra.smarthome_G2.utils.Logger;
import com.pritatra.smarthome_G2.utils.StringUtils;
import com.pritatra.smarthome_G2.utils.UiUtils;
import com.selbenix.pocketdisk.bean.NvrRingListBean;
import com.selbenix.pocketdisk.bean.NvrRingListBeanList;
import com.selbenix.pocketdisk.bean.RingBean;
import com.selbenix.pocketdisk.interfaces.IApplication;
import com.selbenix.pocketdisk.interfaces.IApplicationListener;
import com.selbenix.pocketdisk.interfaces.ILogicObj;
import com.selbenix.pocketdisk.model.Application;
import com.selbenix.pocketdisk.model.ErrorInfo;
import com.selbenix.pocketdisk.model.LoginInfo;
import com.selbenix.pocketdisk.model.ObtainAuthCodeInfo;
import com.selbenix.pocketdisk.model.RingList;
import com.selbenix.pocketdisk.util.AppUser;
import com.squareup.otto.Subscribe;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EzvizAPI;
import com.selbenix.pocketdisk.util.Hash;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import vstc2.nativecaller.NativeCaller;

/**
 * The fragment is its own listener on several channels: the add button, results of every
 * Application request it starts, and the BridgeService search, status-message and client callbacks
 * that initCamera and startConnectCamera register it for.
 */
public class MonitorMainFragment extends BaseFragment implements View.OnClickListener, IApplicationListener, BridgeService.AddCameraInterface, BridgeService.CallBackMessageInterface, BridgeService.IpcamClientInterface {
    private final static String TAG = "MonitorMainFragment";
    private View mContentView;
    private RecyclerView mRecyclerView;
    /**
     * Reads mCameraList and its own ring list directly, so the camera rows come first and the
     * doorbell rows follow.
     */
    private MonitorAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout_* attributes are not resolved against a
        // container.
        mContentView = inflater.inflate(R.layout.fragment_monitor_main, null);
        // Registration must be paired with the unregister in onDestroyView; until then every
        // @Subscribe method below can be called.
        DataManager.getInstance().getBus().register(this);
        initTitle();

        // This receiver listens for the OAuth success and connectivity-change actions on the
        // hosting activity, and onDestroyView unregisters it.
        myBroadcastReceiver = new OblatixBroadcastReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.videogo.action.OAUTH_SUCCESS_ACTION");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        getActivity().registerReceiver(myBroadcastReceiver, intentFilter);

        // Order matters: initTitle and findViews need mContentView inflated, and initViews needs
        // mRecyclerView found.
        findViews();
        initViews();
        return mContentView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request code 100, whatever its resultCode, arms mScanCamera. The next
        // ScanBarcodeResult event is then treated as a camera serial number.
        if (requestCode == 100) {
            mScanCamera = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors onCreateView. The bus and the receiver are released, and the BridgeService
        // started in initCamera is stopped.
        DataManager.getInstance().getBus().unregister(this);
        getActivity().unregisterReceiver(myBroadcastReceiver);

        Intent intent = new Intent();
        intent.setClass(getActivity(), BridgeService.class);
        getActivity().stopService(intent);
    }

    private void initTitle() {
        Toolbar toolbar = (Toolbar) mContentView.findViewById(R.id.Toolbar);
        // The navigation button finishes the whole hosting activity, not only this fragment.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // The add button is routed to this fragment's onClick, which opens showAddDialog.
        mContentView.findViewById(R.id.Button_Monitor_Add).setOnClickListener(this);
    }

    private void findViews() {
        mRecyclerView = (RecyclerView) mContentView.findViewById(R.id.RecyclerView_Monitor);
    }

    private void initViews() {
        // The adapter is attached before the cameras are loaded. Because it reads mCameraList
        // itself, the rows appear on the first layout pass without a notify.
        mAdapter = new MonitorAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);

        mCameraDao = new CameraInfoDao(getActivity());
        // If queryAll throws, the camera list stays empty, but camera init and the ring login
        // still run.
        try {
            List<CameraInfo> cameraInfos = mCameraDao.queryAll();
            if (cameraInfos != null) {
                mCameraList.addAll(cameraInfos);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // initCamera must run before any search or connect, because it registers this fragment for
        // the BridgeService callbacks those operations report through.
        initCamera();
        // Starts the asynchronous login whose success eventually fills the doorbell rows through
        // onApplicationLoaded.
        doRingLogin();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.Button_Monitor_Add:
                showAddDialog();
                break;
        }
    }

    /**
     * Positions 0 to cc-1 are cameras and the positions after them are rings. With 2 cameras and 3
     * rings, getItemCount is 5, and position 3 maps to ringList index 3-2=1. Click and long click
     * both decide what to do from the tag that onBindViewHolder put on the row.
     */
    class MonitorAdapter extends RecyclerView.Adapter<MonitorAdapter.MonitorHolder> implements View.OnClickListener, View.OnLongClickListener{
        /**
         * Null until the ring list first arrives; a null list counts as zero rows.
         */
        private List<RingBean> ringList;

        /**
         * Keeps the caller's list reference and redraws every row.
         */
        public void setRingList(List<RingBean> ringList) {
            this.ringList = ringList;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            int cc = getCameraSize();
            int rc = getRingSize();
            return cc + rc;
        }

        private int getRingSize() {
            int rc = 0;
            if (ringList != null) {
                rc = ringList.size();
            }
            return rc;
        }

        private int getCameraSize() {
            int cc = 0;
            if (mCameraList != null) {
                cc = mCameraList.size();
            }
            return cc;
        }

        @Override
        public void onClick(View v) {
            // The tag type, set during binding, decides between the doorbell viewer and the camera
            // paths.
            Object obj = v.getTag();
            if (obj instanceof  RingBean) {
                RingBean ringBean = (RingBean) obj;
                Intent intent = new Intent(getActivity(), RingMonitorActivity.class);
                // This putExtra overload only compiles if RingBean is Serializable or Parcelable;
                // RingMonitorActivity reads it back under "ring_info".
                intent.putExtra("ring_info", ringBean);
                startActivity(intent);
            } else if (obj instanceof CameraInfo) {
                // Stored before branching, because startConnectCamera, the PPPP handler and the
                // password retry all read mCurrCamera.
                mCurrCamera = (CameraInfo) obj;
                if (mCurrCamera.getCameraType() == CAMERA_YINGSHI) {
                    LocalStorage.get("isLogin").toString();
                    onLoginYingshi();
                } else {
                    startConnectCamera();
                }
            }
        }

        @Override
        public MonitorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_monitor_list, null);
            MonitorHolder monitorHolder = new MonitorHolder(view);
            // The adapter itself listens on every row; which device a tap refers to comes only
            // from the tag set in onBindViewHolder.
            monitorHolder.itemView.setOnClickListener(this);
            monitorHolder.itemView.setOnLongClickListener(this);
            return monitorHolder;
        }

        @Override
        public void onBindViewHolder(MonitorHolder holder, int position) {
            int cc = getCameraSize();
            int rc = getRingSize();
            // Camera rows index mCameraList directly. Ring rows subtract the camera count: with
            // cc=2, position 2 binds ringList[0].
            if (position < cc) {
                holder.imgIcon.setImageResource(R.drawable.monitor_camera_default);
                CameraInfo cameraInfo = mCameraList.get(position);
                // CAMERA_YINGSHI cameras show their stored name; all other cameras show their
                // device id.
                if (cameraInfo.getCameraType() == CAMERA_YINGSHI) {
                    holder.tvName.setText(cameraInfo.getName());
                } else {
                    holder.tvName.setText(cameraInfo.getDeviceId());
                }
                holder.itemView.setTag(cameraInfo);
            } else if (position - cc < rc) {
                RingBean ringBean = ringList.get(position - cc);
                // A status of exactly 1 shows online; any other value shows offline.
                if (ringBean.status == 1) {
                    holder.tvState.setText(R.string.online);
                } else {
                    holder.tvState.setText(R.string.offline);
                }
                holder.tvName.setText(ringBean.serialNo);
                holder.itemView.setTag(ringBean);
                holder.imgIcon.setImageResource(R.drawable.monitor_doorbell_default);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            Object obj = v.getTag();
            if (obj instanceof  RingBean) {
            } else if (obj instanceof CameraInfo) {
                mCurrCamera = (CameraInfo) obj;
                editCameraInfo();
            }
            return true;
        }

        class MonitorHolder extends RecyclerView.ViewHolder {
            private ImageView imgIcon;
            private TextView tvName;
            private TextView tvState;

            public MonitorHolder(View itemView) {
                super(itemView);
                imgIcon = (ImageView) itemView.findViewById(R.id.ImageView_Monitor_Icon);
                tvName = (TextView) itemView.findViewById(R.id.TextView_Monitor_Name);
                tvState = (TextView) itemView.findViewById(R.id.TextView_Monitor_State);
            }
        }
    }

    private void showAddDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Item indexes are 0 for the SDK login, 1 for adding a doorbell and 2 for adding a camera.
        // Index 0 falls through past both early returns.
        builder.setItems(new String[]{getActivity().getString(R.string.yshi), getActivity().getString(R.string.doorbell),
                getActivity().getString(R.string.camera)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == 1) {
                    startActivity(new Intent(getActivity(), AddMonitorActivity.class));
                    return;
                } else if (which == 2) {
                    showAddCameraDialog();
                    return;
                }
                // The stored value becomes "1" only when it is an empty string; any other stored
                // value is kept.
                String isLogin = LocalStorage.get("isLogin").toString();
                if("".equals(isLogin)){
                    LocalStorage.set("isLogin","1");
                }
                onLoginYingshi();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private OblatixBroadcastReceiver myBroadcastReceiver;
    private IntentFilter intentFilter;

    /**
     * Null means not registered. The register and unregister methods use this as a flag, so
     * calling either one twice does nothing extra.
     */
    private BroadcastReceiver mLoginResultReceiver = null;

    private void registerLoginResultReceiver() {
        if (mLoginResultReceiver == null) {
            // On OAuth success it first unregisters itself so it fires once. It then copies the
            // SDK access token into mSdkInitParams, persists it and opens the camera list.
            mLoginResultReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Log.i(TAG, "login success by h5 page");
                    unregisterLoginResultReceiver();
                    mSdkInitParams.accessToken = EZOpenSDK.getInstance().getEZAccessToken().getAccessToken();
                    saveLastSdkInitParams(mSdkInitParams);
                    jumpToCameraListActivity();
                    getActivity().finish();
                }
            };
            IntentFilter filter = new IntentFilter("com.videogo.action.OAUTH_SUCCESS_ACTION");
            getActivity().registerReceiver(mLoginResultReceiver, filter);
            Log.i(TAG, "registered login result receiver");
        }
    }

    private void unregisterLoginResultReceiver() {
        if (mLoginResultReceiver != null) {
            getActivity().unregisterReceiver(mLoginResultReceiver);
            mLoginResultReceiver = null;
            Log.i(TAG, "unregistered login result receiver");
        }
    }

    private void jumpToCameraListActivity() {
        // The intent is built on the application context. The hosting activity is finished right
        // after, so the monitor screen is left behind.
        Intent toCameraListIntent = new Intent(getActivity().getApplicationContext(), EZCameraListActivity.class);
        getActivity().startActivity(toCameraListIntent);
        getActivity().finish();
    }

    private void saveLastSdkInitParams(SdkInitParams sdkInitParams) {
        // The parameters are persisted through their toString form, so what is read back under
        // SDK_INIT_PARAMS depends on that format.
        SpTool.storeValue(ValueKeys.SDK_INIT_PARAMS, sdkInitParams.toString());
    }

    /**
     * Step one of the ring chain. The last login name plus UUID_SUFFIX is encrypted with AES-CBC
     * without padding, and the stored password is hashed. The result arrives in
     * onApplicationLoaded as LogicType.login.
     */
    private void doRingLogin() {
        IApplication application = new Application();
        application.addLogicListener(this);
        try {
            String userName = AccountKeeper.getLastLoginName(getActivity());
            String pwd = AccountKeeper.getPwd(getActivity());
            pwd = Hash.getHashString(pwd);
            String tmpUser = userName + UUID_SUFFIX;
            String enUser = Aes.encryptCBCNoPadding(tmpUser, AES_ENCODE_KEY, AES_ENCODE_IV);
            application.login(enUser, pwd, "lk");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Step two: the code from a successful login is exchanged for an auth code on a fresh
     * Application, with this fragment as listener.
     */
    private void doGetAuthCode(String code) {
        Application application = new Application();
        application.addLogicListener(this);
        application.obtainAuthCode(code);
    }

    /**
     * Step three, also re-run by the bind and unbind events. It relies on the AppUser values
     * stored when the auth code arrived.
     */
    private void getRingList() {
        Application application = new Application();
        application.addLogicListener(this);
        application.getRingList();
    }

    @Override
    public void onApplicationError(ErrorInfo errorInfo, IApplication.LogicType logicType) {
        Logger.d(TAG, "onApplicationError...");
        // A null error is dropped silently; otherwise its message is shown as a toast.
        if (errorInfo == null) {
            return;
        }
        UiUtils.toast(getActivity(), false, errorInfo.getErrorMsg());
    }

    @Override
    public void onApplicationLoaded(ILogicObj logicObj, IApplication.LogicType logicType) {
        // Errors reported through a loaded object are only logged, and the chain stops at that
        // step. Each success branch starts the next request.
        if (logicObj.isHasError()) {
            Logger.d(TAG, "onApplicationLoaded:" + logicObj.getErrorMsg());
        } else if (logicType == IApplication.LogicType.login) {
            LoginInfo loginInfo = (LoginInfo) logicObj;
            Logger.d(TAG, "onApplicationLoaded: success.   code = " + loginInfo.getCode());

            doGetAuthCode(loginInfo.getCode());
        } else if (logicType == IApplication.LogicType.obtainAuthCode) {
            ObtainAuthCodeInfo authCodeInfo = (ObtainAuthCodeInfo) logicObj;
            Logger.d(TAG, "onApplicationLoaded: success.   authCode = " + authCodeInfo.getConnectCode());
            // These values are kept in static AppUser fields, so every later ring request in the
            // process can use them.
            AppUser.authCode = authCodeInfo.getConnectCode();
            AppUser.name = authCodeInfo.getUserName();
            AppUser.id = authCodeInfo.getUserId();

            getRingList();
        } else if (logicType == IApplication.LogicType.ringList) {
            RingList ringList = (RingList) logicObj;
            String jsonStr = ringList.mJsonStr;
            Logger.d(TAG, "ringList : " + jsonStr);
            if (!TextUtils.isEmpty(jsonStr)) {
                List<RingBean> datas = new ArrayList<>();
                Gson g = new Gson();
                // Gson maps the whole JSON body. A null result, a null inner list or an empty
                // inner list all fall through to clearing the rings.
                NvrRingListBeanList ringListBeanList = g.fromJson(jsonStr, NvrRingListBeanList.class);
                if (ringListBeanList != null && ringListBeanList.getNvrRingListBeanList() != null && ringListBeanList.getNvrRingListBeanList().size() > 0) {
                    List<NvrRingListBean> list = ringListBeanList.getNvrRingListBeanList();
                    Logger.d(TAG, "ring list size = " + list.size());
                    if (list != null && list.size() > 0) {
                        // Only the first NVR entry's rings are shown; any further entries are
                        // ignored.
                        NvrRingListBean ringListBean = list.get(0);
                        final List<RingBean> ringBeanList = ringListBean.getRingBeanList();
                        if (ringBeanList != null) {
                            // Each ring gets its NVR's connection details copied in, so
                            // RingMonitorActivity can work from the bean alone.
                            for (RingBean ringBean : ringBeanList) {
                                ringBean.nvrNo = ringListBean.getNvrNo();
                                ringBean.authCode = ringListBean.getNvrAuthCode();
                                ringBean.sipAddress = ringListBean.getOuterSipAddress();
                                ringBean.sipPort = ringListBean.getOuterSipPort();
                                ringBean.nvrAddress = "http://" + ringListBean.getOuterAddress() + ":" + ringListBean.getOuterPort() + "/nvr/api";
                            }

                            // Network registration runs off the UI thread. The activity is checked
                            // once, because the fragment may have been detached by the time the
                            // thread runs.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Context context = getActivity();
                                    if (context != null) {
                                        for (RingBean ringBean: ringBeanList) {
                                            String mobile = AccountKeeper.getLastLoginName(context);
                                            AccountApi.registerRing(mobile, ringBean.serialNo, ringBean.name);
                                        }
                                    }
                                }
                            }).start();
                        }

                        // A null ringBeanList from the first entry also ends up here, so the list
                        // shows no rings. The return skips the fallback below.
                        mAdapter.setRingList(ringBeanList);
                        return;
                    }
                }
            }
            // Reached for empty JSON or an empty NVR list. Previously shown rings are cleared.
            mAdapter.setRingList(null);
        }
    }

    @Subscribe
    public void onReceiveBindDevice(BindRingDeviceEvent event) {
        // Posted to the UI thread because the Application request and its listener callbacks touch
        // the adapter, whatever thread the bus delivers on.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getRingList();
            }
        });
    }

    @Subscribe
    public void onReceiveAddDevice(final CameraInfo data) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCameraList.add(data);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Subscribe
    public void onReceiveUnbindEvent(UnbindEvent unbindEvent) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getRingList();
            }
        });
    }

    @Subscribe
    public void onReceiveDeleteCameraEvent(final DeleteCameraEvent event) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCameraList != null) {
                    for (CameraInfo cameraInfo : mCameraList) {
                        // Only the first camera with a matching device id is removed. The break is
                        // required, because removing during a for-each and then continuing would
                        // throw ConcurrentModificationException.
                        if (cameraInfo.getDeviceId().equals(event.did)) {
                            mCameraList.remove(cameraInfo);
                            break;
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private static final String UUID_SUFFIX = "     ";
    private static final String AES_ENCODE_KEY = "AES_KEY_16_BYTES";
    private static final String AES_ENCODE_IV = "0000000000000000";

    /**
     * The PPPP_STATUS values are compared with the message parameter in PPPPMsgHandler when
     * msg.what equals PPPP_MSG_TYPE_PPPP_STATUS. MSG_TYPE_GET_PARAMS is passed to
     * PPPPGetSystemParams once a device is online.
     */
    private static final int PPPP_MSG_TYPE_PPPP_STATUS = 0;
    private static final int PPPP_STATUS_CONNECTING = 0;
    private static final int PPPP_STATUS_INITIALING = 1;
    private static final int PPPP_STATUS_ON_LINE = 2;
    private static final int PPPP_STATUS_CONNECT_FAILED = 3;
    private static final int PPPP_STATUS_DISCONNECT = 4;
    private static final int PPPP_STATUS_INVALID_ID = 5;
    private static final int PPPP_STATUS_DEVICE_NOT_ON_LINE = 6;
    private static final int PPPP_STATUS_CONNECT_TIMEOUT = 7;
    private static final int PPPP_STATUS_INVALID_USER_PWD = 8;
    private static final int MSG_TYPE_GET_PARAMS = 4;

    /**
     * A one-shot flag. It is set before a barcode scan starts and cleared by the first
     * ScanBarcodeResult it lets through.
     */
    private boolean mScanCamera = false;
    /**
     * Results of a LAN search, with no duplicate device ids. It is only modified inside runnables
     * posted to PPPPMsgHandler.
     */
    private List<CameraInfo> mSearchingList = new ArrayList<>();
    private List<CameraInfo> mCameraList = new ArrayList<>();
    /**
     * The camera last tapped or long-pressed, the target of connect, edit, delete and password
     * retry.
     */
    private CameraInfo mCurrCamera;
    private Dialog mSearchingDialog;
    private Dialog mConnectingDialog;
    private CameraInfoDao mCameraDao;
    /**
     * A camera with this cameraType value goes through onLoginYingshi instead of a direct
     * connection.
     */
    private static final int CAMERA_YINGSHI = 100;
    // connection state: 0 not connected, 1 online, 2 connecting
    private int tag = 0;

    private void initCamera() {
        Logger.d(TAG, "start to init camera...");
        Intent intent = new Intent();
        intent.setClass(getActivity(), BridgeService.class);
        // The service must be running for the native layer's callbacks to reach the interfaces
        // registered just below.
        getActivity().startService(intent);
        NativeCaller.PPPPInitialOther("ADCBBFAOPPJAHGJGBBGLFLAGDBJJHNJGGMBFBKHIBBNKOKLDHOBHCBOEHOKJJJKJBPMFLGCPPJMJAPDOIPNL");
        BridgeService.setAddCameraInterface(this);
        BridgeService.setCallBackMessage(this);
    }

    private void showAddCameraDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Item indexes are 0 for manual entry, 1 for LAN search and 2 for barcode scan. The scan
        // case arms mScanCamera before launching, so the result event is accepted.
        builder.setItems(new String[]{getActivity().getString(R.string.serial_no), getActivity().getString(R.string.search),
                getActivity().getString(R.string.scan_barcode)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == 0) {
                    showInputCameraInfoDialog(null, null);
                } else if (which == 1) {
                    startScanCamera();
                } else if (which == 2) {
                    mScanCamera = true;
                    Intent intent = new Intent(getActivity(), ScanHostActivity.class);
                    startActivity(intent);
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Subscribe
    public void onReceiveScanResult(final ScanBarcodeResult data) {
        // Scan results this fragment did not ask for are ignored. The flag is cleared before
        // posting, so at most one result is handled per scan.
        if (!mScanCamera) {
            return;
        }
        mScanCamera = false;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showInputCameraInfoDialog(data.getContent(), null);
            }
        });
    }

    private void showInputCameraInfoDialog(String serinalNo, String name) {
        InputCameraInfoDialog dialog = new InputCameraInfoDialog(getActivity());
        // Either prefill may be null. The barcode path passes only a serial, and the search path
        // passes the found id and name.
        if (serinalNo != null) {
            dialog.setMac(serinalNo);
        }
        if (name != null) {
            dialog.setName(name);
        }
        dialog.setOnHostInfoConfirmListener(new InputCameraInfoDialog.OnHostInfoConfirmListener() {
            @Override
            public void onOnfirm(String mac, String name, String pwd) {
                Logger.d(TAG, "devId = " + mac + ",name=" + name);
                CameraInfo cameraInfo = new CameraInfo();
                cameraInfo.setDeviceId(mac);
                cameraInfo.setName(name);
                cameraInfo.setPwd(pwd);

                // The camera is saved first, then the whole table is reloaded, so mCameraList
                // mirrors the database rather than only getting the new row appended.
                mCameraDao.saveCarmera(cameraInfo);

                try {
                    List<CameraInfo> cameraInfos = mCameraDao.queryAll();
                    // The clear comes after queryAll, so a failed query leaves the current list
                    // untouched.
                    mCameraList.clear();
                    if (cameraInfos != null) {
                        mCameraList.addAll(cameraInfos);
                    }
                    mAdapter.notifyDataSetChanged();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }

    private void startScanCamera() {
        // The search runs on its own thread. After a fixed 5000 ms the searching dialog is
        // replaced by the list of devices found so far.
        mSearchingDialog = UiUtils.buildProgressDialog(getActivity(), null, getActivity().getString(R.string.scanning));
        new Thread(new SearchThread()).start();
        PPPPMsgHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the fragment has lost its activity by then, the search is only stopped and no
                // dialog is shown.
                if (getActivity() == null) {
                    NativeCaller.StopSearch();
                    return;
                }
                mSearchingDialog.dismiss();
                mSearchingDialog = null;
                showScanCameraDialog();
            }
        }, 5000);
    }

    private void showScanCameraDialog() {
        // The search is stopped before the item array is built, so the array and mSearchingList
        // agree on indexes when the user picks.
        NativeCaller.StopSearch();
        // With no results, a toast is shown and no picker appears.
        if (mSearchingList.isEmpty()) {
            UiUtils.toast(getActivity(), false, getActivity().getString(R.string.scan_camera_fail));
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String[] items = new String[mSearchingList.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = mSearchingList.get(i).getDeviceId();
        }
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Guards the index against the list having changed between showing the picker and
                // the tap.
                if (which < mSearchingList.size()) {
                    CameraInfo data = mSearchingList.get(which);
                    showInputCameraInfoDialog(data.getDeviceId(), data.getName());
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void callBackSearchResultData(final int cameraType, final String strMac, final String strName, final String strDeviceID,
                                         final String strIpAddr, final int port) {
        Logger.d(TAG, "callBackSearchResultData... cameraType = " + cameraType +
                ",strMac = " + strMac + ",strName=" + strName + ",devId=" + strDeviceID + ",ipAddr=" + strIpAddr + ",port=" + port);
        // The callback arrives from the native bridge. Posting to PPPPMsgHandler keeps every
        // change to mSearchingList on the handler's thread.
        PPPPMsgHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean exist = false;
                for (CameraInfo data : mSearchingList) {
                    // Devices are deduplicated by device id only; a repeated result keeps the
                    // first entry's other fields.
                    if (data.getDeviceId().equals(strDeviceID)) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    CameraInfo data = new CameraInfo();
                    data.setCameraType(cameraType);
                    data.setMac(strMac);
                    data.setName(strName);
                    data.setDeviceId(strDeviceID);
                    data.setIpAddr(strIpAddr);
                    data.setPort(port);
                    mSearchingList.add(data);
                }
            }
        });
    }

    @Override
    public void CallBackGetStatus(String did, String resultPbuf, int cmd) {

    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates this fragment, and
     * the status switch below runs there.
     */
    private Handler PPPPMsgHandler = new Handler() {
        private final static String STR_MSG_PARAM = "msgparam";
        private final static String STR_DID = "did";

        public void handleMessage(Message msg) {
            // The keys must match the ones BSMsgNotifyData writes; a missing key reads as 0 or
            // null.
            Bundle bd = msg.getData();
            int msgParam = bd.getInt(STR_MSG_PARAM);
            int msgType = msg.what;
            Log.i(TAG, "====" + msgType + "--msgParam:" + msgParam);
            String did = bd.getString(STR_DID);
            if (msgType == PPPP_MSG_TYPE_PPPP_STATUS) {
                // Status codes not listed in the switch keep this unknown-status text.
                int resid = R.string.pppp_status_unknown;
                switch (msgParam) {
                    case PPPP_STATUS_INITIALING:
                        resid = R.string.pppp_status_initialing;
                        // The INITIALING and CONNECTING cases show the connecting dialog and set
                        // tag to 2; every other handled case dismisses the dialog.
                        showConnectingDialog();
                        tag = 2;
                        break;
                    case PPPP_STATUS_CONNECT_FAILED:
                        resid = R.string.pppp_status_connect_failed;
                        dismissConnectingDialog();
                        tag = 0;
                        break;
                    case PPPP_STATUS_DISCONNECT:
                        resid = R.string.pppp_status_disconnect;
                        dismissConnectingDialog();
                        tag = 0;
                        break;
                    case PPPP_STATUS_INVALID_ID:
                        resid = R.string.pppp_status_invalid_id;
                        dismissConnectingDialog();
                        tag = 0;
                        break;
                    case PPPP_STATUS_ON_LINE:
                        dismissConnectingDialog();
                        // With a stored password "1234", the request becomes
                        // "get_status.cgi?loginuse=admin&loginpas=1234&user=admin&pwd=1234". The
                        // same password fills both fields, and the user is fixed as admin.
                        String get_status_cgi = "get_status.cgi?" + "loginuse=admin"
                                + "&loginpas=" + mCurrCamera.getPwd()
                                + "&user=admin" + "&pwd=" + mCurrCamera.getPwd();
                        resid = R.string.pppp_status_online;
                        NativeCaller.TransferMessage(did, get_status_cgi, 1);

                        tag = 1;
                        break;
                    case PPPP_STATUS_DEVICE_NOT_ON_LINE:
                        dismissConnectingDialog();
                        resid = R.string.device_not_on_line;
                        tag = 0;
                        break;
                    case PPPP_STATUS_CONNECT_TIMEOUT:
                        dismissConnectingDialog();
                        resid = R.string.pppp_status_connect_timeout;
                        tag = 0;
                        break;
                    case PPPP_STATUS_CONNECTING:
                        showConnectingDialog();
                        resid = R.string.pppp_status_connecting;
                        tag = 2;
                        break;
                    case PPPP_STATUS_INVALID_USER_PWD:
                        dismissConnectingDialog();
                        resid = R.string.pppp_status_pwd_error;
                        tag = 0;
                        break;
                }
                // Once online, the system parameters are requested, this fragment stops receiving
                // client callbacks and PlayActivity is started.
                if (msgParam == PPPP_STATUS_ON_LINE) {
                    NativeCaller.PPPPGetSystemParams(did, MSG_TYPE_GET_PARAMS);
                    BridgeService.setIpcamClientInterface(null);
                    Intent intent = new Intent(getActivity(), PlayActivity.class);
                    startActivity(intent);
                }
                // These failure codes end the native session for that device id.
                if (msgParam == PPPP_STATUS_INVALID_ID ||
                        msgParam == PPPP_STATUS_CONNECT_FAILED
                        || msgParam == PPPP_STATUS_DEVICE_NOT_ON_LINE
                        || msgParam == PPPP_STATUS_CONNECT_TIMEOUT
                        || msgParam == PPPP_STATUS_INVALID_USER_PWD) {
                    NativeCaller.StopPPPP(did);
                }
                // Online and connecting produce no toast. Every other code, including INITIALING
                // and unknown ones, toasts its text.
                if(msgParam == PPPP_STATUS_ON_LINE || msgParam == PPPP_STATUS_CONNECTING) {
                    // Toast un-needed
                } else {
                    UiUtils.toast(getActivity(), false, resid);
                }
                // A password error also opens a prompt whose input is saved and used to reconnect.
                if (msgParam == PPPP_STATUS_INVALID_USER_PWD) {
                    showCameraPwdErrorDialog();
                }
            }
        }
    };

    private class SearchThread implements Runnable {
        @Override
        public void run() {
            Logger.d(TAG, "startSearch camera...");
            // The search itself blocks in native code, so it is started off the UI thread. Results
            // arrive through callBackSearchResultData.
            NativeCaller.StartSearch();
        }
    }

    private void startConnectCamera() {
        // The static SystemValue fields hold the current device for code outside this fragment;
        // showCameraPwdErrorDialog also reads deviceId from them.
        SystemValue.deviceName = "admin";
        SystemValue.deviceId = mCurrCamera.getDeviceId();
        SystemValue.devicePass = mCurrCamera.getPwd();
        // This registration must come before the native session starts, so the status messages
        // reach BSMsgNotifyData.
        BridgeService.setIpcamClientInterface(this);
        NativeCaller.Init();
        new Thread(new StartPPPPThread()).start();
    }

    private void StartCameraPPPP() {
        // Together with the delay in StartPPPPThread, about 200 ms pass before StartPPPP. An
        // interrupted sleep is ignored.
        try {
            Thread.sleep(100);
        } catch (Exception e) {
        }
        Logger.d(TAG, "devId = " + mCurrCamera.getDeviceId() + ", name = " + mCurrCamera.getName());
        int result = NativeCaller.StartPPPP(mCurrCamera.getDeviceId(), "admin", mCurrCamera.getPwd(), 1, "");
        // The return value is only logged. The actual outcome arrives later as a status message
        // through BSMsgNotifyData.
        Logger.d(TAG, "result:" + result);
    }

    class StartPPPPThread implements Runnable {
        @Override
        public void run() {
            try {
                Thread.sleep(100);
                StartCameraPPPP();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showConnectingDialog() {
        // Status messages can arrive after the fragment has detached, so there may be no activity
        // to build a dialog on.
        if (getActivity() == null) return;
        // The first call builds the dialog through UiUtils. Later calls only re-show a hidden one,
        // so repeated connecting messages don't stack dialogs.
        if (mConnectingDialog == null) {
            mConnectingDialog = UiUtils.buildProgressDialog(getActivity(), null, getActivity().getString(R.string.connecting));
        } else if (!mConnectingDialog.isShowing()){
            mConnectingDialog.show();
        }
    }

    private void dismissConnectingDialog() {
        if (mConnectingDialog != null) {
            mConnectingDialog.dismiss();
            // Cleared so the next connection attempt builds a fresh dialog.
            mConnectingDialog = null;
        }
    }

    private void showCameraPwdErrorDialog() {
        InputPwdDialog dialog = new InputPwdDialog(getActivity());
        dialog.setmOnInputPwdListener(new InputPwdDialog.OnInputPwdListener() {
            @Override
            public void onInput(final String pwd) {
                CameraInfoDao cameraInfoDao = new CameraInfoDao(getActivity().getApplicationContext());
                // The new password is stored under SystemValue.deviceId, which startConnectCamera
                // set from mCurrCamera. The connection is then retried with the same camera.
                cameraInfoDao.updatePwd(SystemValue.deviceId, pwd);
                if (mCurrCamera != null) {
                    mCurrCamera.setPwd(pwd);
                    startConnectCamera();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void BSMsgNotifyData(String did, int type, int param) {
        // Turns a native status callback into a Message under the keys PPPPMsgHandler reads,
        // moving its handling onto the handler's thread.
        Bundle bd = new Bundle();
        Message msg = PPPPMsgHandler.obtainMessage();
        msg.what = type;
        bd.putInt("msgparam", param);
        bd.putString("did", did);
        msg.setData(bd);
        PPPPMsgHandler.sendMessage(msg);
    }

    @Override
    public void BSSnapshotNotify(String did, byte[] bImage, int len) {
    }

    @Override
    public void callBackUserParams(String did, String user1, String pwd1,
                                   String user2, String pwd2, String user3, String pwd3) {
    }

    @Override
    public void CameraStatus(String did, int status) {

    }

    private void editCameraInfo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Item index 0 renames and 1 deletes, both acting on mCurrCamera as set by the long press.
        builder.setItems(new String[]{getActivity().getString(R.string.edit), getActivity().getString(R.string.delete)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == 0) {
                    editCameraName();
                } else if (which == 1) {
                    deleteCameraName();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void deleteCameraName() {
        try {
            // The row is deleted from the database first. If that throws, the in-memory list is
            // left unchanged.
            mCameraDao.delete(mCurrCamera);

            // mCurrCamera came from a row tag, which is an element of mCameraList, so remove finds
            // that entry.
            mCameraList.remove(mCurrCamera);
            mAdapter.notifyDataSetChanged();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void editCameraName() {
        CommEditDialog mAddDialog = new CommEditDialog(getActivity());
        mAddDialog.setOnEditListener(new CommEditDialog.OnSaveContentListener() {
            @Override
            public void onSave(String name) {
                // An empty name is rejected with a toast and nothing is changed.
                if (StringUtils.isEmpty(name)) {
                    UiUtils.toast(getActivity(), false, getString(R.string.pleaseInputName));
                } else {
                    // mCurrCamera is the same object held in mCameraList, so the rename is visible
                    // to the adapter before the database update runs.
                    mCurrCamera.setName(name);

                    try {
                        mCameraDao.update(mCurrCamera);
                        mAdapter.notifyDataSetChanged();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        mAddDialog.show();
    }

    // ------------------- for YingShi ----------------

    private void onLoginYingshi() {
        // If the SDK already holds a login, the token is checked directly before opening the
        // camera list. Otherwise a token is fetched in the background.
        if (EzvizAPI.getInstance().isLogin()) {
            // 如果手机已经登录过萤石云，并保持着登录状态，可以直接调用OpenApi
            if (checkAppKeyAndAccessToken()) {
                jumpToCameraListActivity();
            }
        } else {
            YsTokenTask ysTokenTask = new YsTokenTask();
            ysTokenTask.execute();
        }
    }

    private ServerAreasEnum mCurrentServerArea = null;
    private SdkInitParams mSdkInitParams = null;

    private void switchServerToCurrent() {
        // Requires mCurrentServerArea to be set, since both server URLs are read from it.
        EzvizAPI.getInstance().setServerUrl(mCurrentServerArea.openApiServer, mCurrentServerArea.openAuthApiServer);
        Log.e(TAG, "switched server area!!!\n" + mCurrentServerArea.toString());
    }

    private boolean checkAppKeyAndAccessToken() {
        try {
            // getUserName works as a probe: success means the app key and token are usable.
            EzvizAPI.getInstance().getUserName();
            return true;
        } catch (BaseException e) {
            e.printStackTrace();
            Log.e(TAG, "Error code is " + e.getErrorCode());
            String errMsg;
            // Only error code 400031 selects the bad-network tip. Every other code shows the
            // login-expired message, and the method returns false.
            if (e.getErrorCode() != 400031) {
                errMsg = getActivity().getApplicationContext().getString(R.string.login_expire);
            } else {
                errMsg = getActivity().getApplicationContext().getString(R.string.tip_of_bad_net);
            }
            toast(errMsg);
            return false;
        }
    }

    /**
     * 令牌获取异步线程
     */
    class YsTokenTask extends AsyncTask<String, Void, YsResponse> {
        /**
         * Created in onPreExecute and dismissed in onPostExecute on every outcome.
         */
        private Dialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = UiUtils.buildProgressDialog(getActivity(), null, getString(R.string.logging));
        }

        @Override
        protected YsResponse doInBackground(String... params) {
            // Runs off the UI thread and asks the backend for a token bound to the last login
            // name.
            String mobile = AccountKeeper.getLastLoginName(getActivity());
            return YsApi.getYsToken(mobile);
        }

        @Override
        protected void onPostExecute(YsResponse response) {
            super.onPostExecute(response);
            dialog.dismiss();

            // A null response is reported as a network error. Only a msgRsp of exactly "OK" is
            // accepted; any other value shows the response's error message.
            if (response == null) {
                toastNetworkErr();
            } else {
                Logger.d(TAG, "response = " + response.toString());
                if (!StringUtils.isEmpty(response.getMsgRsp()) && "OK".equals(response.getMsgRsp())) {
                    // The account id is saved and the token handed to the SDK. The token is then
                    // verified with the same probe before the camera list opens.
                    AccountKeeper.saveYsAccountId(getActivity(), response.getAccount_id());
                    EZOpenSDK.getInstance().setAccessToken(response.getAccess_token());

                    if (checkAppKeyAndAccessToken()) {
                        jumpToCameraListActivity();
                    }
                } else {
                    toast(response.getErrMsg());
                }
            }
        }
    }
}

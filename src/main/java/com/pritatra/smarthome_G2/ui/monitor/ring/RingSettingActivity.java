/*
 * Shows and edits the settings of one doorbell device, described by a RingBean passed in the
 * intent. On create it fetches the device's current settings over HTTP in a background task and
 * logs in to the doorbell SDK, keeping the returned port in m_nPort for later SDK calls and for
 * the logout in onDestroy. The fetched DeviceDetail is the shared state: its string flags drive
 * the push, induction and message controls, and each user change updates it first and then sends
 * the new value through the SDK. Other rows open password change, door-lock linking, local media
 * screens and unbinding.
 */
package com.pritatra.smarthome_G2.ui.monitor.ring;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.api.AccountApi;
import com.pritatra.smarthome_G2.data.entities.account.AccountResponse;
import com.pritatra.smarthome_G2.data.sp.AccountKeeper;
import com.pritatra.smarthome_G2.data.sp.CommSpMgr;
import com.pritatra.smarthome_G2.global.AsyncTask;
import com.pritatra.smarthome_G2.global.DataManager;
import com.pritatra.smarthome_G2.global.event.UnbindEvent;
import com.pritatra.smarthome_G2.ui.BaseActivity;
import com.pritatra.smarthome_G2.ui.commdialog.CommModifyPwdDialog;
import com.pritatra.smarthome_G2.utils.Logger;
import com.pritatra.smarthome_G2.utils.StringUtils;
import com.pritatra.smarthome_G2.utils.UiUtils;
import com.pritatra.smarthome_G2.view.CheckableImageView;
import com.pritatra.smarthome_G2.view.CheckableTextView;
import com.selbenix.doorbell.act.DoorBellSDK;
import com.selbenix.pocketdisk.bean.RingBean;
import com.selbenix.pocketdisk.doorbell.CameraClientInfo;
import com.selbenix.pocketdisk.interfaces.IApplication;
import com.selbenix.pocketdisk.interfaces.IApplicationListener;
import com.selbenix.pocketdisk.interfaces.ILogicObj;
import com.selbenix.pocketdisk.model.Application;
import com.selbenix.pocketdisk.model.ErrorInfo;
import com.selbenix.pocketdisk.util.AppUser;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;

/**
 * One instance serves as the click listener for the rows and as the checked-change listener for
 * both checkable view types, telling sources apart by view id or by reference.
 */
public class RingSettingActivity extends BaseActivity implements View.OnClickListener,
        CheckableImageView.OnCheckedChangeListener, CheckableTextView.OnCheckedChangeListener{
    private static final String TAG = "RingSettingActivity";
    private TextView mTvSerialNo;

    private CheckableImageView mImgPush;

    private CheckableImageView mImgInduction;
    /**
     * Holds the four induction duration options in the order 5, 10, 15 and 20 seconds; the array
     * index is the value used by changeInductionCheckedState and by GetDetailTask when restoring
     * the selection.
     */
    private CheckableTextView[] mTvInductionArr;
    private CheckableTextView mTvInduction5Sec;
    private CheckableTextView mTvInduction10Sec;
    private CheckableTextView mTvInduction15Sec;
    private CheckableTextView mTvInduction20Sec;

    private CheckableImageView mImgMsg;
    /**
     * Holds the four message duration options in the order 5, 10, 20 and 40 seconds, indexed the
     * same way by changeMsgCheckedState and GetDetailTask.
     */
    private CheckableTextView[] mTvMsgArr;
    private CheckableTextView mTvMsg5Sec;
    private CheckableTextView mTvMsg10Sec;
    private CheckableTextView mTvMsg20Sec;
    private CheckableTextView mTvMsg40Sec;

    public static final String EXTRA_KEY_RING_INFO = "ring_info";
    /**
     * Comes from the intent, or from the saved bundle after recreation; setupData and the click
     * handlers dereference it directly, so onCreate must obtain one.
     */
    private RingBean mBean;
    private CameraClientInfo mCameraClientInfo;

    private String userName;
    private String userPwd;
    private String sipAddress;
    private String sipPort;
    private String cameraNo;
    private String authCode;
    private String ipcUrl;
    private String nvrNo;
    /**
     * SDK session port, -1 until loginServer returns a non-negative value; it stays negative when
     * login is skipped or fails, which is why onDestroy checks it before logging out.
     */
    private int m_nPort = -1;

    private Dialog mProgressDialog;

    private AddDoorLockDialog mDoorDialog;

    /**
     * Last settings fetched from the device, null until GetDetailTask finishes or when the fetch
     * failed; both checked-change handlers refuse to act while it is null.
     */
    private DeviceDetail mDeviceDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ring_setting);
        setSkinBackground(R.id.RelativeLayout_Main_Content);
        mBean = (RingBean) getIntent().getSerializableExtra(EXTRA_KEY_RING_INFO);
        // The intent extra takes precedence; the bundle written by onSaveInstanceState is read
        // only when the intent carries no bean.
        if (mBean == null && savedInstanceState != null) {
            mBean = (RingBean) savedInstanceState.getSerializable(EXTRA_KEY_RING_INFO);
        }
        // Order matters: findViews must fill the view fields before initViews attaches listeners
        // and setupData writes the serial number and starts the fetch.
        initTitle();
        findViews();
        initViews();
        setupData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (m_nPort >= 0) {
            DoorBellSDK.logoutServer(m_nPort);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(EXTRA_KEY_RING_INFO, mBean);
    }

    private void initTitle() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void findViews() {
        mTvSerialNo = (TextView) findViewById(R.id.TextView_Ring_SerialNo);

        mImgPush = (CheckableImageView) findViewById(R.id.CheckableImageView_Ring_Push);

        mImgInduction = (CheckableImageView) findViewById(R.id.CheckableImageView_Ring_Induction);
        mTvInduction5Sec = (CheckableTextView) findViewById(R.id.TextView_Ring_Induction_5Sec);
        mTvInduction10Sec = (CheckableTextView) findViewById(R.id.TextView_Ring_Induction_10Sec);
        mTvInduction15Sec = (CheckableTextView) findViewById(R.id.TextView_Ring_Induction_15Sec);
        mTvInduction20Sec = (CheckableTextView) findViewById(R.id.TextView_Ring_Induction_20Sec);
        mTvInductionArr = new CheckableTextView[] {
                mTvInduction5Sec, mTvInduction10Sec, mTvInduction15Sec, mTvInduction20Sec };

        mImgMsg = (CheckableImageView) findViewById(R.id.CheckableImageView_Ring_Message);
        mTvMsg5Sec = (CheckableTextView) findViewById(R.id.TextView_Ring_Msg_5Sec);
        mTvMsg10Sec = (CheckableTextView) findViewById(R.id.TextView_Ring_Msg_10Sec);
        mTvMsg20Sec = (CheckableTextView) findViewById(R.id.TextView_Ring_Msg_20Sec);
        mTvMsg40Sec = (CheckableTextView) findViewById(R.id.TextView_Ring_Msg_40Sec);
        mTvMsgArr = new CheckableTextView[] {
                mTvMsg5Sec, mTvMsg10Sec, mTvMsg20Sec, mTvMsg40Sec };
    }

    private void initViews() {
        findViewById(R.id.RelativeLayout_Ring_Modify_Pwd).setOnClickListener(this);
        findViewById(R.id.RelativeLayout_Ring_LockSetting).setOnClickListener(this);

        mImgPush.setOnCheckedChangeListener(this);

        mImgInduction.setOnCheckedChangeListener(this);
        mTvInduction5Sec.setOnCheckedChangeListener(this);
        mTvInduction10Sec.setOnCheckedChangeListener(this);
        mTvInduction15Sec.setOnCheckedChangeListener(this);
        mTvInduction20Sec.setOnCheckedChangeListener(this);

        mImgMsg.setOnCheckedChangeListener(this);
        mTvMsg5Sec.setOnCheckedChangeListener(this);
        mTvMsg10Sec.setOnCheckedChangeListener(this);
        mTvMsg20Sec.setOnCheckedChangeListener(this);
        mTvMsg40Sec.setOnCheckedChangeListener(this);

        findViewById(R.id.RelativeLayout_Ring_Image).setOnClickListener(this);
        findViewById(R.id.RelativeLayout_Ring_Video).setOnClickListener(this);
        findViewById(R.id.RelativeLayout_Ring_Unbind).setOnClickListener(this);
    }

    private void setupData() {
        mTvSerialNo.setText(mBean.serialNo);

        mCameraClientInfo = new CameraClientInfo(mBean.id, mBean.name, mBean.serialNo, mBean.status, mBean.nvrNo, mBean.authCode,
                mBean.sipAddress,
                mBean.sipPort);
        // The detail fetch is asynchronous, so the SDK login below may finish before mDeviceDetail
        // is set; the toggles stay inert until the task delivers a result.
        new GetDetailTask().execute();
        if (getReadyValue()) {
            m_nPort = DoorBellSDK.loginServer(userName, userPwd, sipAddress, sipPort, this.ipcUrl, this.authCode,
                    this.nvrNo);
            // A negative port is treated as a failed login; the user is told, and m_nPort keeps
            // the negative value.
            if (m_nPort < 0) {
                toastMsg(getString(R.string.ring_cannot_connect_server));
            }
        }

    }

    /**
     * Fills the login fields from mCameraClientInfo plus fixed credentials and reports whether
     * every field needed by loginServer is present.
     */
    private boolean getReadyValue() {
        if (mCameraClientInfo == null) {
            return false;
        }
        this.userName = "1";
        this.authCode = "";
        this.cameraNo = "";
        this.sipPort = "";
        this.sipAddress = "";
        if (TextUtils.isEmpty(AppUser.name)) {
            AppUser.name = "";
        }
        this.userPwd = "123456";
        // The connection fields were reset to empty strings above and are now overwritten from
        // mCameraClientInfo, so a value missing there arrives as null or empty and fails the check
        // below.
        this.sipAddress = this.mCameraClientInfo.sipAddress;
        this.sipPort = this.mCameraClientInfo.sipPort;
        this.cameraNo = this.mCameraClientInfo.cameraNo;
        // The IPC URI is built from cameraNo and is not itself passed to isNotNull; only its input
        // is validated.
        this.ipcUrl = ("sip:" + this.cameraNo + "_1@galromex.com");
        this.authCode = this.mCameraClientInfo.authCode;
        this.nvrNo = this.mCameraClientInfo.nvrNo;
        // Returns true only when all seven values are non-empty.
        return isNotNull(this.userName, this.userPwd, this.sipAddress, this.sipPort, this.cameraNo,
                this.authCode, this.nvrNo);
    }

    /**
     * TextUtils.isEmpty treats null and the empty string alike; the loop stops at the first empty
     * value, and called with no arguments the method returns true.
     */
    public static boolean isNotNull(String... paramsValues) {
        boolean isOK = true;
        for (String param : paramsValues) {
            if (TextUtils.isEmpty(param)) {
                isOK = false;
                break;
            }
        }
        return isOK;
    }

    /**
     * Returns false for null, empty or non-numeric text and for values outside int range, since
     * parseInt throws NumberFormatException in each of these cases; a leading sign is accepted.
     */
    private static boolean isNumber(String value) {
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        // Each layout row is matched by id; the password and door-lock rows open dialogs, the
        // image and video rows start local media screens, and the unbind row talks to the device
        // library.
        if (v.getId() == R.id.RelativeLayout_Ring_Modify_Pwd) {
            //修改密码
            showModifyPwdDialog();
        } else if (v.getId() == R.id.RelativeLayout_Ring_LockSetting) {
            //关联可视门禁
            showDoorLockDialog();
        } else if (v.getId() == R.id.RelativeLayout_Ring_Image) {
            //本地图片
            Intent intent = new Intent(this, RingLocalImageActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.RelativeLayout_Ring_Video) {
            //本地视频
            Intent intent = new Intent(this, RingLocalVideoActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.RelativeLayout_Ring_Unbind) {
            //解除绑定
            IApplication app = new Application();
            app.unBindRing(mBean.serialNo);
            app.addLogicListener(new IApplicationListener() {

                @Override
                public void onApplicationLoaded(ILogicObj app, IApplication.LogicType logicType) {
                    // A logic error is shown as a toast using its message, with StringUtils
                    // substituting a non-null string when the message is null.
                    if (app.isHasError()) {
                        toastMsg(StringUtils.getUnnullString(app.getErrorMsg()));
                    } else {
                        // Only an unBindRing result counts as success; other logic types reaching
                        // this listener are ignored.
                        if (logicType == IApplication.LogicType.unBindRing) {
                            toastMsg(getString(R.string.unbind_succ));
                            //上报移动设备解除绑定
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String mobile = AccountKeeper.getLastLoginName(getApplicationContext());
                                    AccountApi.unregisterRing(mobile, mBean.serialNo);
                                }
                            }).start();

                            // Posts an UnbindEvent on the shared bus for any subscriber, then
                            // closes this screen for the unbound device.
                            DataManager.getInstance().getBus().post(new UnbindEvent());
                            finish();
                        }
                    }

                }

                @Override
                public void onApplicationError(ErrorInfo info, IApplication.LogicType logicType) {

                }
            });
        }
    }

    @Override
    public void onCheckedChanged(CheckableTextView pView, boolean isChecked) {
        // Unchecking a duration is ignored; only the newly checked option is acted on, and the
        // change methods clear the other three, giving radio-button behaviour.
        if (!isChecked) {
            return;
        }
        if (mDeviceDetail == null) {
            toastMsg(getString(R.string.get_ring_info_fail));
            return;
        }
        // Each option maps to its position in the matching array, which the change methods
        // translate into seconds.
        if (pView == mTvInduction5Sec) {
            changeInductionCheckedState(0);
        } else if (pView == mTvInduction10Sec) {
            changeInductionCheckedState(1);
        } else if (pView == mTvInduction15Sec) {
            changeInductionCheckedState(2);
        } else if (pView == mTvInduction20Sec) {
            changeInductionCheckedState(3);
        } else if (pView == mTvMsg5Sec) {
            changeMsgCheckedState(0);
        } else if (pView == mTvMsg10Sec) {
            changeMsgCheckedState(1);
        } else if (pView == mTvMsg20Sec) {
            changeMsgCheckedState(2);
        } else if (pView == mTvMsg40Sec) {
            changeMsgCheckedState(3);
        }

    }

    /**
     * Clears every option except the chosen one, stores the chosen duration and sends it to the
     * device. Example: tapping the 15-second view passes 2, unchecks indices 0, 1 and 3, sets
     * senior_option to "15" and calls setAutoDetectEnable with 15.
     */
    private void changeInductionCheckedState(int excludeIndex) {
        for (int i = 0; i < 4; i++) {
            if (i != excludeIndex) {
                mTvInductionArr[i].setChecked(false, false);
            }
        }
        // Index 0 and any index outside 1 to 3 fall into the else branch and give 5 seconds.
        int second;
        if (excludeIndex == 1) {
            second = 10;
        } else if (excludeIndex == 2) {
            second = 15;
        } else if (excludeIndex == 3) {
            second = 20;
        } else {
            second = 5;
        }

        // Updating the stored option first means both this call and a later flip of the induction
        // switch use the new duration; senior_enable is passed through unchanged, so picking a
        // duration does not switch recording on or off.
        mDeviceDetail.senior_option = String.valueOf(second);
        //开启自动检测感应录像
        showProgressDialog();
        DoorBellSDK.setAutoDetectEnable(m_nPort, "1".equals(mDeviceDetail.senior_enable), Integer.parseInt(mDeviceDetail.senior_option));
    }

    /**
     * Same scheme as the induction options but with 5, 10, 20 and 40 seconds; for example index 3
     * stores "40" and calls setVideoMessageEnable with 40.
     */
    private void changeMsgCheckedState(int excludeIndex) {
        for (int i = 0; i < 4; i++) {
            if (i != excludeIndex) {
                mTvMsgArr[i].setChecked(false, false);
            }
        }

        int second = 5;
        if (excludeIndex == 1) {
            second = 10;
        } else if (excludeIndex == 2) {
            second = 20;
        } else if (excludeIndex == 3) {
            second = 40;
        }

        // message_enable is sent unchanged, so choosing a duration keeps the current on/off state
        // of message recording.
        mDeviceDetail.message_time = String.valueOf(second);
        //开启自动留言录像
        showProgressDialog();
        DoorBellSDK.setVideoMessageEnable(m_nPort, "1".equals(mDeviceDetail.message_enable), Integer.parseInt(mDeviceDetail.message_time));
    }

    @Override
    public void onCheckedChanged(CheckableImageView pView, boolean isChecked) {
        // Handles the three on/off switches; each flips its "1"/"0" flag in mDeviceDetail, sends
        // the new state through the SDK and then sets the switch from the stored flag so the view
        // mirrors mDeviceDetail.
        if (mDeviceDetail == null) {
            toastMsg(R.string.get_ring_info_fail);
            return;
        }
        if (pView == mImgPush) {
            showProgressDialog();
            // Any value other than "1", including null, counts as off, so flipping it yields "1".
            mDeviceDetail.push_enable = "1".equals(mDeviceDetail.push_enable) ? "0" : "1";
            DoorBellSDK.setMessagePushEnable(m_nPort, "1".equals(mDeviceDetail.push_enable));
            mImgPush.setChecked("1".equals(mDeviceDetail.push_enable), false);
        } else if (pView == mImgInduction) {
            // Parsing happens after the flag flip, so the duration is validated first; on failure
            // the switch is reset to the stored flag, leaving mDeviceDetail untouched.
            if (!isNumber(mDeviceDetail.senior_option)) {
                toastMsg(R.string.get_ring_info_fail);
                mImgInduction.setChecked("1".equals(mDeviceDetail.senior_enable), false);
                return;
            }
            mDeviceDetail.senior_enable = "1".equals(mDeviceDetail.senior_enable) ? "0" : "1";
            //开启自动检测感应录像
            showProgressDialog();
            // parseInt runs on senior_option as the server returned it; it was checked to be
            // numeric before the flag was flipped in mDeviceDetail.
            DoorBellSDK.setAutoDetectEnable(m_nPort, "1".equals(mDeviceDetail.senior_enable), Integer.parseInt(mDeviceDetail.senior_option));
            mImgInduction.setChecked("1".equals(mDeviceDetail.senior_enable), false);
        } else if (pView == mImgMsg) {
            // Same validation as for induction, applied to message_time before message_enable is
            // flipped.
            if (!isNumber(mDeviceDetail.message_time)) {
                toastMsg(R.string.get_ring_info_fail);
                mImgMsg.setChecked("1".equals(mDeviceDetail.message_enable), false);
                return;
            }
            mDeviceDetail.message_enable = "1".equals(mDeviceDetail.message_enable) ? "0" : "1";
            //开启自动留言录像
            showProgressDialog();
            // As with induction, message_time comes straight from the server and was checked to
            // be numeric before message_enable was toggled.
            DoorBellSDK.setVideoMessageEnable(m_nPort, "1".equals(mDeviceDetail.message_enable), Integer.parseInt(mDeviceDetail.message_time));
            mImgMsg.setChecked("1".equals(mDeviceDetail.message_enable), false);
        }
    }

    /**
     * Replaces any visible progress dialog with a new one and schedules its dismissal through
     * dismissHandler.
     */
    private void showProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = UiUtils.buildProgressDialog(this, null, getString(R.string.pls_waiting));
        // Each call queues its own 2000 ms message; the handler closes whatever dialog is current
        // when a message arrives, so an older message can close a newer dialog before its 2
        // seconds have passed.
        dismissHandler.sendEmptyMessageDelayed(0, 2 * 1000);
    }

    /**
     * Receives the delayed messages from showProgressDialog; the message content is ignored and
     * any showing progress dialog is dismissed.
     */
    private Handler dismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    };

    /**
     * Blocking HTTP POST that asks the device's NVR address for its detail, passing the request as
     * headers, and parses the JSON body with Gson; it is called from GetDetailTask's background
     * step.
     */
    public DeviceDetail getCameraDetail() {
        DeviceDetail deviceResult = null;
        HttpClient hc = new HttpClient();
        HttpConnectionManagerParams hcmp = hc.getHttpConnectionManager().getParams();
        // Connection and read timeouts of 3000 ms each bound how long the background task can
        // wait.
        hcmp.setConnectionTimeout(3000);
        hcmp.setSoTimeout(3000);
        hc.getHttpConnectionManager().setParams(hcmp);
        PostMethod pm = new PostMethod(mBean.nvrAddress);
        pm.setRequestHeader("method", "cameradetail");
        pm.setRequestHeader("dataType", "j");
        pm.setRequestHeader("authcode", mBean.authCode);
        pm.setRequestHeader("camera_no", mBean.serialNo);
        try {
            hc.executeMethod(pm);
            String result = pm.getResponseBodyAsString();
            // An empty body leaves the result null, the same as a failed request.
            if (!TextUtils.isEmpty(result)) {
                Gson g = new Gson();
                deviceResult = g.fromJson(result, DeviceDetail.class);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs whether or not the request succeeded so the connection is returned to the
            // client.
            pm.releaseConnection();
        }
        return deviceResult;
    }

    /**
     * Loads the device detail off the main thread and, on the main thread, stores it in
     * mDeviceDetail and sets every control from it.
     */
    class GetDetailTask extends AsyncTask<Void, Void, DeviceDetail> {

        @Override
        protected DeviceDetail doInBackground(Void... params) {
            return getCameraDetail();
        }

        @Override
        protected void onPostExecute(DeviceDetail deviceDetail) {
            super.onPostExecute(deviceDetail);
            // Stored before the null check, so a failed fetch leaves mDeviceDetail null and the
            // toggle handlers keep refusing changes.
            mDeviceDetail = deviceDetail;
            if (mDeviceDetail != null) {
                Logger.d(TAG, "留言：" + mDeviceDetail.message_time);
                Logger.d(TAG, "感应：" + mDeviceDetail.senior_option);

                // An unrecognised or null duration falls back to index 0, the 5-second option, for
                // display only; mDeviceDetail keeps the server's string, which is why the switch
                // handlers still validate it with isNumber.
                int inductionIndex = 0;
                if ("10".equals(mDeviceDetail.senior_option)) {
                    inductionIndex = 1;
                } else if ("15".equals(mDeviceDetail.senior_option)) {
                    inductionIndex = 2;
                } else if ("20".equals(mDeviceDetail.senior_option)) {
                    inductionIndex = 3;
                }
                mTvInductionArr[inductionIndex].setChecked(true, false);

                // Same fallback for message_time: anything other than "10", "20" or "40" shows the
                // 5-second option.
                int msgIndex = 0;
                if ("10".equals(mDeviceDetail.message_time)) {
                    msgIndex = 1;
                } else if ("20".equals(mDeviceDetail.message_time)) {
                    msgIndex = 2;
                } else if ("40".equals(mDeviceDetail.message_time)) {
                    msgIndex = 3;
                }
                mTvMsgArr[msgIndex].setChecked(true, false);

                // Switches are set from the string flags, where only "1" counts as on.
                mImgPush.setChecked("1".equals(mDeviceDetail.push_enable), false);
                mImgInduction.setChecked("1".equals(mDeviceDetail.senior_enable), false);
                mImgMsg.setChecked("1".equals(mDeviceDetail.message_enable), false);
            } else {
                toastMsg(R.string.get_ring_info_fail);
            }
        }
    }

    /**
     * 设备详情
     */
    public class DeviceDetail {
        public String code;
        public String msg;
        public String type;
        public String serial_no;//设备序列号

        public String id;
        public String status;
        public String device_mode;

        public String message_enable;
        public String senior_enable;
        public String push_enable;
        public String senior_option;//感应录像时长
        public String message_time;//留言录像时长
    }

    /**
     * Collects the old and new passwords in a dialog and hands them with the last login name to
     * ModifyPwdTask.
     */
    private void showModifyPwdDialog() {
        CommModifyPwdDialog dialog = new CommModifyPwdDialog(this);
        dialog.setOnModifyPwdListener(new CommModifyPwdDialog.OnModifyPwdListener() {
            @Override
            public void onModify(String oldPwd, String newPwd) {
                String mobile = AccountKeeper.getLastLoginName(RingSettingActivity.this);
                new ModifyPwdTask().execute(mobile, oldPwd, newPwd);
            }
        });
        dialog.show();
    }

    /**
     * Sends a password change for the account and saves the new password locally only when the
     * server answers OK.
     */
    class ModifyPwdTask extends AsyncTask<String, Void, AccountResponse> {
        private Dialog dialog;
        private String mobile;
        private String oldPwd;
        private String newPwd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is built before the background call and dismissed first thing in
            // onPostExecute.
            dialog = UiUtils.buildProgressDialog(RingSettingActivity.this, null,
                    getString(R.string.ring_modify_pwd));
        }

        @Override
        protected AccountResponse doInBackground(String... params) {
            // Parameters must arrive in the order mobile, old password, new password, as passed by
            // showModifyPwdDialog.
            mobile = params[0];
            oldPwd = params[1];
            newPwd = params[2];
            return AccountApi.modifyPwd(mobile, oldPwd, newPwd);
        }

        @Override
        protected void onPostExecute(AccountResponse response) {
            super.onPostExecute(response);
            dialog.dismiss();
            // A null response is treated as a network error.
            if (response == null) {
                toastNetworkErr();
            } else {
                // Only a response message equal to "OK" counts as success; any other message shows
                // the server's error text.
                if (!StringUtils.isEmpty(response.getMsgRsp()) && "OK".equals(response.getMsgRsp())) {
                    AccountKeeper.savePwd(RingSettingActivity.this, newPwd);
                    toastMsg(getString(R.string.ring_pwd_modify_succ));
                } else {
                    toastMsg(response.getErrMsg());
                }
            }
        }
    }

    /**
     * The dialog is created once per activity and reused; a selected device name is saved for this
     * ring's serial number through CommSpMgr.
     */
    private void showDoorLockDialog() {
        if (mDoorDialog == null) {
            mDoorDialog = new AddDoorLockDialog(this, mBean.serialNo);
            mDoorDialog.setOnDeviceSelectListener(new AddDoorLockDialog.OnDeviceSelectListener() {
                @Override
                public void onSelect(String deviceName) {
                    CommSpMgr.saveRingDoorLock(RingSettingActivity.this, mBean.serialNo, deviceName);
                }
            });
        }
        mDoorDialog.show();
    }

}

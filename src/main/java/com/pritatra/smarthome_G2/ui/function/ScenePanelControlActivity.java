/*
 * Controls a scene-panel device: it shows which scene the panel is linked to, lets the user mark
 * the device as a favourite, and relinks the panel to another scene. Picking a scene in
 * SceneListDialog sends SetDeviceValue, then shows a progress dialog with a 30-second timeout.
 * Replies arrive two ways. The first is the deviceInfoInterface callback, which ends the wait,
 * redraws the panel and sends a rename. The second is the bus subscriber onReceivedDeviceValue,
 * which only redraws. Both redraw through displayState(true), which posts a SetDeviceNameEvent.
 * The activity registers with the bus in onCreate and must unregister in onDestroy.
 */
package com.pritatra.smarthome_G2.ui.function;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galderel.encryption.HexUtil;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.database.FavoriteDeviceDao;
import com.pritatra.smarthome_G2.data.entities.DeviceInfo;
import com.pritatra.smarthome_G2.data.entities.DeviceValueInfo;
import com.pritatra.smarthome_G2.data.entities.RootConfigInfo;
import com.pritatra.smarthome_G2.data.entities.SceneInfo;
import com.pritatra.smarthome_G2.data.file.DataSerializationManager;
import com.pritatra.smarthome_G2.data.sp.CommSpMgr;
import com.pritatra.smarthome_G2.global.DataManager;
import com.pritatra.smarthome_G2.global.event.SetDeviceNameEvent;
import com.pritatra.smarthome_G2.protocol.ClientManager;
import com.pritatra.smarthome_G2.ui.BaseActivity;
import com.pritatra.smarthome_G2.ui.scene.util.SceneImageInfo;
import com.pritatra.smarthome_G2.ui.scene.util.SceneImageManager;
import com.pritatra.smarthome_G2.utils.Logger;
import com.pritatra.smarthome_G2.utils.StringUtils;
import com.pritatra.smarthome_G2.utils.UiUtils;
import com.squareup.otto.Subscribe;

import java.util.List;

public class ScenePanelControlActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_KEY_DEVICE_INFO = "device_info";
    private static final String TAG = "ScenePanelControlActivity";
    private DeviceInfo mDeviceInfo;
    private TextView mTvDeviceName;
    private TextView mTvSceneName;
    private ImageView mImgSwitchBtn;
    private ImageView mImgFav;
    private ImageView mImgState;
    private SceneListDialog mSceneListDialog;
    private FavoriteDeviceDao mFavDeviceDao;
    /**
     * Created while the activity is constructed on the UI thread, so anything posted through it
     * runs on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Mirrors whether the favourites table has a row for this device and host.
     */
    private boolean mIsFav = false;
    /**
     * Non-null only while a scene change is waiting for a reply.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_panel_control);

        View contentView = findViewById(R.id.RelativeLayout_Main_Content);
        contentView.setBackgroundResource(getSkinBigResId());

        mDeviceInfo = getIntent().getParcelableExtra(EXTRA_KEY_DEVICE_INFO);
        // Restored state wins over the intent, like in the other edit screens.
        if (savedInstanceState != null) {
            mDeviceInfo = savedInstanceState.getParcelable(EXTRA_KEY_DEVICE_INFO);
        }
        mFavDeviceDao = new FavoriteDeviceDao(this);
        DataManager.getInstance().getBus().register(this);
        initTitle();
        initContentViews();
        // Reacts only to updates for this device. It cancels the pending timeout so no failure
        // toast follows the success toast. It then calls displayState(true), which rewrites
        // mTvSceneName before the label is read back. So the rename sent is the newly linked
        // scene's name, or the old label if that scene isn't in the cached configuration.
        deviceInfoInterface = new DeviceInfoInterface() {
            @Override
            public void onValueChanged(DeviceValueInfo info) {
                System.out.println("onValueChanged");
                if (mDeviceInfo.getId().equals(info.getDeviceid())) {
                    mDeviceInfo.setValue(info.getValue());
                    mDeviceInfo.setState(info.getState());
                    dismissProgressDialog();
                    mHandler.removeCallbacks(mPendingCheckGetConfigTimeout);
                    Toast.makeText(ScenePanelControlActivity.this, R.string.getting_scenepanel_succ, Toast.LENGTH_SHORT).show();
                    displayState(true);
                    String newName = mTvSceneName.getText().toString();
                    String hexNewName = HexUtil.toHex(newName).toLowerCase();
                    mDeviceInfo.setName(hexNewName);
                    String command = "<write func=\"SetDeviceAttri\" id=\"${1}\" name=\"${2}\" />"
                            .replace("${1}", mDeviceInfo.getId()).replace("${2}", hexNewName);
                    ClientManager.getInstance().sendMessage(ScenePanelControlActivity.this, command);

                }
            }
        };
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_KEY_DEVICE_INFO, mDeviceInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataManager.getInstance().getBus().unregister(this);
        // Removing the timeout and the progress dialog here keeps the runnable from showing a
        // toast, or touching a dialog, after the activity is gone.
        mHandler.removeCallbacks(mPendingCheckGetConfigTimeout);
        dismissProgressDialog();
        if (mSceneListDialog != null) {
            mSceneListDialog.dismiss();
        }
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

    private void initContentViews() {
        mTvDeviceName = (TextView) findViewById(R.id.TextView_Security_Name);
        mTvSceneName = (TextView) findViewById(R.id.TextView_Scene_Name);
        // This is the device's own name. displayState replaces it with the scene name once the
        // linked scene is found.
        mTvDeviceName.setText(HexUtil.fromHex(mDeviceInfo.getName()));
        findViewById(R.id.ImageView_Func_Setting).setOnClickListener(this);
        mImgFav = (ImageView) findViewById(R.id.ImageView_Func_Favorite);
        mImgState = (ImageView) findViewById(R.id.ImageView_Scene_State);
        mImgSwitchBtn = (ImageView) findViewById(R.id.ImageView_Scene_Switch);
        mImgFav.setOnClickListener(this);
        mImgSwitchBtn.setOnClickListener(this);

        String hostMacId = CommSpMgr.getLastConnectedHostMac(this);
        // Favourites are keyed by device id plus host MAC, so the same device id under another
        // host counts separately.
        mIsFav = mFavDeviceDao.isExists(mDeviceInfo.getId(), hostMacId);
        if (mIsFav) {
            mImgFav.setImageResource(R.drawable.favorite_selected);
        } else {
            mImgFav.setImageResource(R.drawable.favorite_unselected);
        }

        // The first render passes false, so opening the screen posts no SetDeviceNameEvent.
        displayState(false);
    }

    /**
     * The device value holds the id of its linked scene, which is looked up in the cached
     * configuration of the last connected host. Example: value "3" with a scene whose id is "3"
     * sets both labels to that scene's decoded name and its image. If there is no configuration or
     * no match, only the icon falls back to "off" and the labels keep their text.
     */
    private void displayState(boolean send) {
        String value = mDeviceInfo.getValue();
        String currMac = CommSpMgr.getLastConnectedHostMac(this);
        DataSerializationManager sm = new DataSerializationManager(this);
        RootConfigInfo root = sm.getRootConfigInfo(currMac);
        if (root != null) {
            SceneInfo sceneInfo = root.getSceneById(value);
            Logger.d(TAG, "value = " + value);
            if (sceneInfo != null) {
                mTvDeviceName.setText(HexUtil.fromHex(sceneInfo.getName()));
                mTvSceneName.setText(HexUtil.fromHex(sceneInfo.getName()));

                // If the scene's image key is unknown, the "off" icon is shown instead.
                SceneImageInfo imgInfo = SceneImageManager.getInstance(getApplicationContext()).getSceneImageByKey(sceneInfo.getImage());
                if (imgInfo != null) {
                    mImgState.setImageResource(imgInfo.defaultResId);
                } else {
                    mImgState.setImageResource(R.drawable.action_switch_plat_off_icon);
                }
                // The event carries the scene name still hex-encoded, as stored.
                if (send)
                    DataManager.getInstance().getBus().post(new SetDeviceNameEvent(mDeviceInfo.getId(), sceneInfo.getName()));
                return;
            }
        }
        mImgState.setImageResource(R.drawable.action_switch_plat_off_icon);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ImageView_Func_Setting) {

        } else if (v.getId() == R.id.ImageView_Func_Favorite) {
            // The flag and icon flip first, then the database follows: a row is saved when the
            // device becomes a favourite and deleted otherwise.
            mIsFav = !mIsFav;
            mImgFav.setImageResource(mIsFav ? R.drawable.favorite_selected : R.drawable.favorite_unselected);
            String hostMacId = CommSpMgr.getLastConnectedHostMac(this);
            if (mIsFav) {
                mFavDeviceDao.saveFavoriteDevice(mDeviceInfo, hostMacId);
            } else {
                mFavDeviceDao.deleteFavriteDevice(mDeviceInfo.getId(), hostMacId);
            }
        } else if (v.getId() == R.id.ImageView_Scene_Switch) {
            showSceneListDialog();
        }
    }

    /**
     * Dialog.onCreate runs only on the first show, so the scene list is loaded once and not
     * refreshed on later opens.
     */
    private void showSceneListDialog() {
        if (mSceneListDialog == null) {
            mSceneListDialog = new SceneListDialog(this);
        }
        mSceneListDialog.show();
    }

    /**
     * Example: device "7" and scene "2" give <write func="SetDeviceValue" deviceid="7" value="2"
     * />. Only an accepted send closes the list, shows progress and starts the 30,000 ms (1000 *
     * 30) timeout. A refused send leaves the list open.
     */
    private void sendMessage(String sceneId) {
        String command = "<write func=\"SetDeviceValue\" deviceid=\"${1}\" value=\"${2}\" />"
                .replace("${1}", mDeviceInfo.getId()).replace("${2}", sceneId);
        Logger.d(TAG, "send message : " + command);
        if (ClientManager.getInstance().sendMessage(this, command)) {
            if (mSceneListDialog != null) {
                mSceneListDialog.dismiss();
            }
            mProgressDialog = UiUtils.buildProgressDialog(this, null, getString(R.string.start_getting_scenepanel));
            mHandler.postDelayed(mPendingCheckGetConfigTimeout, 1000 * 30);
        }
    }

    /**
     * Fires after 30 seconds unless the value callback or onDestroy removes it first. It closes
     * the progress dialog and reports failure.
     */
    Runnable mPendingCheckGetConfigTimeout = new Runnable() {

        @Override
        public void run() {
            dismissProgressDialog();
            Toast.makeText(ScenePanelControlActivity.this, R.string.getting_scenepanel_fail, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Clearing the field after dismissing makes repeat calls from the callback, the timeout and
     * onDestroy do nothing.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Bus subscriber: the work is posted to mHandler, so mDeviceInfo and the views are changed on
     * the handler's thread rather than the thread that posted the event.
     */
    @Subscribe
    public void onReceivedDeviceValue(final DeviceValueInfo deviceValue) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // Other devices' updates are ignored. For this device, it stores the new value and
                // state and redraws with send set to true.
                if (mDeviceInfo.getId().equals(deviceValue.getDeviceid())) {
                    mDeviceInfo.setValue(deviceValue.getValue());
                    mDeviceInfo.setState(deviceValue.getState());
                    displayState(true);

                    String hexNewName = HexUtil.toHex(mDeviceInfo.getName()).toLowerCase();
                    String command = "<write func=\"SetDeviceAttri\" id=\"${1}\" name=\"${2}\" />"
                            .replace("${1}", mDeviceInfo.getId()).replace("${2}", mDeviceInfo.getName());

                }
            }
        });
    }

    /**
     * Lists the scenes from the cached configuration of the last connected host. Tapping one
     * relinks the panel through the activity's sendMessage.
     */
    class SceneListDialog extends Dialog {

        private ListView mListView;

        public SceneListDialog(Context context) {
            super(context, R.style.Custom_Dialog);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_link_scene);
            mListView = (ListView) findViewById(R.id.ListView_Scene_List);
            DataSerializationManager serializationManager = new DataSerializationManager(ScenePanelControlActivity.this);
            String hostMac = CommSpMgr.getLastConnectedHostMac(ScenePanelControlActivity.this);
            RootConfigInfo rootConfig = serializationManager.getRootConfigInfo(hostMac);
            List<SceneInfo> list = null;
            // With no cached configuration the list stays null, and the adapter shows zero rows.
            if (rootConfig != null) {
                list = rootConfig.getSceneList();
            }
            Logger.d(TAG, "scene list size = " + (list == null ? 0 : list.size()));
            MyAdapter adapter = new MyAdapter(list);
            mListView.setAdapter(adapter);
            mListView.setOnItemClickListener(adapter);
        }

        class MyAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

            private List<SceneInfo> list;

            public MyAdapter(List<SceneInfo> list) {
                this.list = list;
            }

            @Override
            public int getCount() {
                // A null list counts as zero rows, so getItem, getView and onItemClick are never
                // called on it.
                int count = list == null ? 0 : list.size();
                Logger.d(TAG, "getItemCount = " + count);
                return count;
            }

            @Override
            public Object getItem(int position) {
                return list.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Every row reports id 0, so onItemClick relies on position instead.
                return 0;
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null entry in the scene list is skipped, and nothing is sent.
                SceneInfo info = list.get(position);
                if (info != null) {
                    sendMessage(info.getId());

                }
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                MyViewHolder holder = null;
                // Recycled row views reuse the holder stored in their tag, which avoids repeating
                // the view lookups.
                if (convertView == null) {
                    convertView = LayoutInflater.from(ScenePanelControlActivity.this).inflate(R.layout.list_item_scene_link, null);
                    holder = new MyViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (MyViewHolder) convertView.getTag();
                }
                SceneInfo info = list.get(position);
                holder.tvName.setText(HexUtil.fromHex(StringUtils.getUnnullString(info.getName())));
                SceneImageInfo imgInfo = SceneImageManager.getInstance(getApplicationContext()).getSceneImageByKey(info.getImage());
                if (imgInfo != null) {
                    holder.imgIcon.setImageResource(imgInfo.defaultResId);
                } else {
                    // The icon is cleared when the key is unknown, so a recycled row doesn't keep
                    // the previous scene's image.
                    holder.imgIcon.setImageDrawable(null);
                }
                return convertView;
            }

            class MyViewHolder {
                View itemView;
                TextView tvName;
                ImageView imgIcon;

                /**
                 * Looks up the name and icon views once, when the row is inflated.
                 */
                public MyViewHolder(View itemView) {
                    this.itemView = itemView;
                    tvName = (TextView) itemView.findViewById(R.id.TextView_Scene_Name);
                    imgIcon = (ImageView) itemView.findViewById(R.id.ImageView_Scene_Icon);
                }
            }
        }
    }

}

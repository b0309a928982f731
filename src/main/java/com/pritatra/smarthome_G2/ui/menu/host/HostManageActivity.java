/*
 * Shows the hosts stored in the local database and lets the user add one in three ways: typing a
 * MAC and password, searching the network for gateways, or scanning a barcode. Every add path ends
 * the same way: save through HostInfoDao, post an AddHostEvent on the shared bus, then reload the
 * list with refrshHostList. Bus events (gateway found, host deleted, barcode scanned) may arrive
 * off the main thread, so each subscriber passes its UI work through mHandler. The activity
 * registers with the bus in onCreate, then unregisters and stops any gateway search in onDestroy.
 */
package com.pritatra.smarthome_G2.ui.menu.host;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.database.HostInfoDao;
import com.pritatra.smarthome_G2.data.database.table.LuxconHostInfo;
import com.pritatra.smarthome_G2.data.entities.SearchGateway;
import com.pritatra.smarthome_G2.global.DataManager;
import com.pritatra.smarthome_G2.global.event.AddHostEvent;
import com.pritatra.smarthome_G2.global.event.DeleteHostEvent;
import com.pritatra.smarthome_G2.global.event.ScanBarcodeResult;
import com.pritatra.smarthome_G2.protocol.ClientManager;
import com.pritatra.smarthome_G2.ui.BaseActivity;
import com.pritatra.smarthome_G2.utils.Logger;
import com.pritatra.smarthome_G2.utils.UiUtils;
import com.squareup.otto.Subscribe;

import java.sql.SQLException;
import java.util.List;

public class HostManageActivity extends BaseActivity {
    private static final String TAG = "HostManageActivity";

    private View mLayoutEmpty;
    private RecyclerView mRecyclerView;
    private HostListAdapter mHostAdapter;
    private HostInfoDao mHostDao;

    /**
     * Created along with the activity on the main thread, so work posted here runs on the main
     * thread; the bus subscribers and the search timeout rely on this.
     */
    private Handler mHandler = new Handler();
    private AddHostDialog mAddDialog;
    /**
     * Non-null only while a search is running; the timeout or the first gateway result clears it.
     */
    private Dialog mSearchingDialog;
    private Dialog mSearchListDialog;
    /**
     * Holds every gateway reported during a search; a new search empties it so that old and new
     * results do not mix.
     */
    private SearchHostListAdapter mSearchListAdapter;
    /**
     * Runs 30 seconds after a search starts. If a gateway arrived first, onSearchGatewayReceived
     * has already nulled mSearchingDialog, so this run does nothing.
     */
    private Runnable mPendingCheckSearchTimeout = new Runnable() {
        public void run() {
            if(mSearchingDialog != null) {
                mSearchingDialog.dismiss();
            }
            mSearchingDialog = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host_manage);
        final int resId = getSkinBigResId();
        findViewById(R.id.RelativeLayout_Main_Content).setBackgroundResource(resId);
        // Events are only delivered after this registration; onDestroy undoes it so a finished
        // activity gets no more events.
        DataManager.getInstance().getBus().register(this);
        mHostDao = new HostInfoDao(this);
        initTitles();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataManager.getInstance().getBus().unregister(this);
        // Stops a search started from the add dialog, so no results are reported once the screen
        // is gone.
        ClientManager.getInstance().stopSearchGateway();
    }

    private void initTitles() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.Button_HostManage_Add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddDialog();
            }
        });
    }

    private void initViews() {
        mLayoutEmpty = findViewById(R.id.LinearLayout_HostManage_Empty);
        mRecyclerView = (RecyclerView)findViewById(R.id.RecyclerView_HostList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        
		mHostAdapter = new HostListAdapter(this);
		mRecyclerView.setAdapter(mHostAdapter);

        refrshHostList();
    }

    /**
     * Re-reads all hosts on each call and shows the empty-state layout when there are none; the
     * adapter gets the list even when it is null or empty. A SQLException is only printed, and the
     * shown list stays as it was.
     */
    private void refrshHostList() {
        try {
			List<LuxconHostInfo> list = mHostDao.queryAll();
            if(list == null || list.isEmpty()) {
                mLayoutEmpty.setVisibility(View.VISIBLE);
            }else {
                mLayoutEmpty.setVisibility(View.INVISIBLE);
            }
            mHostAdapter.setData(list);
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }
	/**
	 * Returns true when any stored MAC ends with the given text, not only on an exact match: with
	 * AABBCCDDEEFF stored, both AABBCCDDEEFF and DDEEFF count as existing. A query failure is
	 * printed and reported as false.
	 */
	private boolean cheakHostExists(String mac ){
    	try {
			List<LuxconHostInfo> list = mHostDao.queryAll();
			for(int i = 0 ; i < list.size() ; i++){
				String macTemp = list.get(i).getMac();
				if(macTemp.endsWith(mac)){
					return true;
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	return false;
    }
    private void showAddDialog() {
        if(mAddDialog == null) {
            mAddDialog = new AddHostDialog(HostManageActivity.this);
            mAddDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onClick(View v) {
                    if(v.getId() == R.id.TextView_AddHost_HostMac) {
                        InputHostInfoDialog dlg = new InputHostInfoDialog(HostManageActivity.this);
                        dlg.setMacEditable(true);
                        dlg.setOnHostInfoConfirmListener(new InputHostInfoDialog.OnHostInfoConfirmListener() {
                            @Override
                            public void onOnfirm(String mac, String pwd) {
                                // Checks run in order: a MAC of at least 12 characters, then a
                                // password of 6 to 12. If save-password was off in the dialog, pwd
                                // arrives empty and fails the second check.
                                if(mac.length()<12){
                                    toastMsg(R.string.host_input_mac_condition);
                                }else if(pwd.length()<6||pwd.length()>12){
                                    toastMsg(R.string.host_input_pwd_condition);
                                }else {
                                    // Upper-cased before both the duplicate check and the save, so
                                    // aabbccddeeff and AABBCCDDEEFF count as one host.
                                    String Upstr = mac.toUpperCase();
									if(cheakHostExists(Upstr)){
                                    	toastMsg(R.string.host_exists);
									}
                                    else {
										mHostDao.saveOrUpdate(Upstr,pwd);
										DataManager.getInstance().getBus().post(new AddHostEvent());
										refrshHostList();
									}
                                }
                            }
						});
                        dlg.show();
                    }else if(v.getId() == R.id.TextView_AddHost_Search) {
                        // The progress dialog stays up until the first gateway result or the
                        // 30-second timeout, whichever comes first.
                        mSearchingDialog = UiUtils.buildProgressDialog(HostManageActivity.this, null, getString(R.string.searching_host));
                        mHandler.postDelayed(mPendingCheckSearchTimeout, 30000);
                        ClientManager clientManager = ClientManager.getInstance();
                        clientManager.startSearchGateway(null);
                        if(mSearchListAdapter != null) {
                            mSearchListAdapter.clearData();
                        }
                    }else if(v.getId() == R.id.TextView_AddHost_Scan) {
                        // The scan result comes back through the bus to onScanBarcode, not as an
                        // activity result.
                        Intent i = new Intent(HostManageActivity.this, ScanHostActivity.class);
                        startActivity(i);
                    }
                }
            });
        }
        mAddDialog.show();
    }

    /**
     * Called once per gateway found. The first call closes the progress dialog. Each call adds the
     * gateway to the shared adapter and shows the list dialog, which is created only once and then
     * reused as the adapter grows.
     */
    @Subscribe
    public void onSearchGatewayReceived(final SearchGateway gate) {
        Logger.d(TAG, "onSearchGatewayReceived: " + gate.toString());
        mHandler.post(new Runnable() {
            public void run() {
                if (mSearchingDialog != null) {
                    mSearchingDialog.dismiss();
                }
                mSearchingDialog = null;

                if (mSearchListAdapter == null) {
                    mSearchListAdapter = new SearchHostListAdapter(HostManageActivity.this);
                }
                mSearchListAdapter.addData(gate);

                if (mSearchListDialog == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(HostManageActivity.this);
                    builder.setAdapter(mSearchListAdapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the index of the tapped row in mSearchListAdapter; that
                            // gateway's id fills the MAC field.
                            SearchGateway data = (SearchGateway) mSearchListAdapter.getItem(which);
                            InputHostInfoDialog dlg = new InputHostInfoDialog(HostManageActivity.this);
                            dlg.setMac(data.getId());
                            dlg.setMacEditable(true);
                            dlg.setOnHostInfoConfirmListener(new InputHostInfoDialog.OnHostInfoConfirmListener() {
                                @Override
                                public void onOnfirm(String mac, String pwd) {
									// On this path the MAC is checked and saved as typed, without
									// the upper-casing or the length checks of manual entry.
									if(cheakHostExists(mac)){
                                    	toastMsg(R.string.host_exists);
									}else {
										mHostDao.saveOrUpdate(mac,pwd);
										DataManager.getInstance().getBus().post(new AddHostEvent());
										refrshHostList();
									}
                                }
                            });
                            dlg.show();
                        }
                    });
                    mSearchListDialog = builder.create();
                }

                mSearchListDialog.show();
            }
        });
    }

    /**
     * Reloads the list from the database after a host is removed elsewhere.
     */
    @Subscribe
    public void onDeleteHost(DeleteHostEvent event) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                refrshHostList();
            }
        });
    }

    /**
     * The barcode text becomes the initial MAC. The confirmed MAC and password are saved as
     * returned, without a duplicate or length check.
     */
    @Subscribe
    public void onScanBarcode(final ScanBarcodeResult result) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                InputHostInfoDialog dlg = new InputHostInfoDialog(HostManageActivity.this);
                dlg.setMac(result.getContent());
                dlg.setMacEditable(true);
                dlg.setOnHostInfoConfirmListener(new InputHostInfoDialog.OnHostInfoConfirmListener() {
                    @Override
                    public void onOnfirm(String mac, String pwd) {
                        mHostDao.saveOrUpdate(mac, pwd);
                        DataManager.getInstance().getBus().post(new AddHostEvent());
                        refrshHostList();
                    }
                });
                dlg.show();
            }
        });
    }

}

/*
 * Shows one stored host's settings as an eight-row list and carries out the actions behind the
 * rows: changing or resetting its password, syncing its clock, deleting it, and re-fetching its
 * configuration. Each host command is sent as a short XML string through the shared client
 * manager, and a progress dialog is shown with a delayed timeout runnable. The matching bus event
 * cancels that runnable, closes the dialog and, for password changes, updates the local database
 * row. Configuration download first asks for the host's version and fetches the root config only
 * when it differs from the saved copy, either packet by packet on events or on a worker thread
 * that waits on the receiver thread's lock.
 */
package com.pritatra.smarthome_G2.ui.menu.host;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galderel.encryption.HexUtil;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.database.HostInfoDao;
import com.pritatra.smarthome_G2.data.database.table.LuxconHostInfo;
import com.pritatra.smarthome_G2.data.entities.BaseReceivedInfo;
import com.pritatra.smarthome_G2.data.entities.GetVersionInfo;
import com.pritatra.smarthome_G2.data.entities.RootConfigInfo;
import com.pritatra.smarthome_G2.data.entities.RootConfigTotal;
import com.pritatra.smarthome_G2.data.entities.SyncTimeResult;
import com.pritatra.smarthome_G2.data.entities.account.AccountResponse;
import com.pritatra.smarthome_G2.data.file.DataSerializationManager;
import com.pritatra.smarthome_G2.data.sp.AccountKeeper;
import com.pritatra.smarthome_G2.data.sp.CommSpMgr;
import com.pritatra.smarthome_G2.global.DataManager;
import com.pritatra.smarthome_G2.global.event.DeleteHostEvent;
import com.pritatra.smarthome_G2.global.event.DismissDialogEvent;
import com.pritatra.smarthome_G2.global.event.HostUpdateEvent;
import com.pritatra.smarthome_G2.global.event.PwdErrResult;
import com.pritatra.smarthome_G2.global.event.RootConfigPacketEvent;
import com.pritatra.smarthome_G2.global.event.RootConfigProgressEvent;
import com.pritatra.smarthome_G2.protocol.Client;
import com.pritatra.smarthome_G2.protocol.ClientManager;
import com.pritatra.smarthome_G2.protocol.Message;
import com.pritatra.smarthome_G2.protocol.ReceiverThread;
import com.pritatra.smarthome_G2.protocol.parser.XmlParser;
import com.pritatra.smarthome_G2.ui.BaseActivity;
import com.pritatra.smarthome_G2.ui.commdialog.CommMsgDialog;
import com.pritatra.smarthome_G2.utils.DateUtils;
import com.pritatra.smarthome_G2.utils.Logger;
import com.pritatra.smarthome_G2.utils.StringUtils;
import com.pritatra.smarthome_G2.utils.UiUtils;
import com.squareup.otto.Subscribe;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Registers itself on the shared event bus in onCreate and unregisters in onDestroy, so the
 * subscriber methods below only get events while the screen exists.
 */
public class HostSettingActivity extends BaseActivity {
	
	private String			TAG							= "HostSettingActivity";	
	
	/**
	 * Intent extra and saved-state key holding the MAC of the host whose settings are shown.
	 */
	public static final String EXTRA_KEY_HOST_ID        =   "host_id";
    
    private RecyclerView mRecyclerView;
    private LuxconHostInfo mHostInfo;

    /**
     * Both handlers are created with the activity, so they run their runnables on its thread; the
     * progress dialog is only touched through them.
     */
    private Handler mHandler = new Handler();
	/**
	 * Used only by the configuration download (its timeout and dialog closing); the other actions
	 * use mHandler.
	 */
	private Handler 	mUiHandler					= new Handler();
    
    /**
     * Single dialog shared by every action; each timeout runnable and result handler dismisses it
     * and sets it to null, so starting a new action replaces the reference.
     */
    private Dialog mProgressDialog;
    
    /**
     * Posted 30 seconds after a SyncTime command is sent; onReceiveSyncTime removes it, so it only
     * runs when no reply arrived in time.
     */
    private Runnable mCheckSyncTime = new Runnable()
    {
		
		@Override
		public void run()
		{
			if(mProgressDialog != null)
				mProgressDialog.dismiss();
    		mProgressDialog = null;
    		
    		UiUtils.toast(HostSettingActivity.this, false, getString(R.string.sync_time_timeout));
		}
	};
	
	/**
	 * Timeout for both SetPassword and ResetPassword, posted for 30 seconds and removed by
	 * onReceivePwdSet.
	 */
	private Runnable mCheckPwdTime = new Runnable()
    {
		
		@Override
		public void run()
		{
			if(mProgressDialog != null)
				mProgressDialog.dismiss();
    		mProgressDialog = null;
    		
    		UiUtils.toast(HostSettingActivity.this, false, getString(R.string.dialog_host_pwd_timeout));
			
		}
	};
	
    /**
     * Posted for 60 seconds by updateConfig; removed when the root config is saved or a
     * DismissDialogEvent arrives.
     */
    private Runnable 	mCheckUpdateConfigTime		= new Runnable() {
														
														@Override
														public void run()
														{
															if(mProgressDialog != null)
																mProgressDialog.dismiss();
											          		mProgressDialog = null;
											          		
											          		UiUtils.toast(HostSettingActivity.this, false, getString(R.string.dialog_update_config_timeout));
														}
													};
    
    /**
     * Holds the password typed in the modify dialog between sending SetPassword and the reply,
     * because the reply event does not carry it; cleared after a failure or a successful save.
     */
    private String curHostNewPwd = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host_setting);
        View view = findViewById(R.id.RelativeLayout_Main_Content);
		view.setBackgroundResource((getSkinBigResId()));
        
        // Saved state wins over the intent extra, so a recreated activity reopens the same host.
        String hostId = getIntent().getStringExtra(EXTRA_KEY_HOST_ID);
        if(savedInstanceState != null)
        {
            hostId = savedInstanceState.getString(EXTRA_KEY_HOST_ID);
        }
        
        HostInfoDao dao = new HostInfoDao(this);
        // The returned row is kept for the screen's lifetime; every action reads its MAC and
        // password from it.
        mHostInfo = dao.isExists(hostId);
        mSerialMgr = new DataSerializationManager(this);
        
        DataManager.getInstance().getBus().register(this);
        
        initTitles();
        initViews();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        
        // Stores the MAC under the same key onCreate reads, which makes restoration independent of
        // the original intent.
        outState.putString(EXTRA_KEY_HOST_ID,mHostInfo.getMac());
        
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        DataManager.getInstance().getBus().unregister(this);
    }
	/**
	 * The toolbar's navigation icon simply closes the screen.
	 */
	private void initTitles()
	{
		Toolbar 		toolBar 			= (Toolbar)findViewById(R.id.Toolbar);
		toolBar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}
    /**
     * A vertical list whose fixed rows come from HostSettingAdapter.
     */
    private void initViews()
    {
        mRecyclerView = (RecyclerView)findViewById(R.id.RecyclerView_HostList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(new HostSettingAdapter());
    }
    
	/**
	 * Builds an XML request with message type 1, the phone or serial number, the host MAC and a
	 * random sequence number, then sends it with doRequest on the calling thread.
	 */
	public AccountResponse deletePush(String phone,String host) {

		StringBuilder reqStr = new StringBuilder();
		
		reqStr.append("<xml>");
		reqStr.append("<msg_type>").append(1).append("</msg_type>");
		reqStr.append("<phone>").append(phone).append("</phone>");
		reqStr.append("<host>").append(host).append("</host>");
		reqStr.append("<msg_seq>").append(StringUtils.generateRandomNum()).append("</msg_seq>");
		reqStr.append("</xml>");
		
		Logger.d("AccountApi", "reqStr = " + reqStr.toString());
		// The whole request, values included, is lower-cased before sending, so a MAC "AABBCC"
		// goes out as "aabbcc".
		String req = reqStr.toString().toLowerCase();
		AccountResponse rep = doRequest(req);
		return rep;
	}

	/**
	 * Fills the host id and the hex form of the stored push id into a URL template, POSTs it with
	 * 8-second connect and read timeouts, and prints the reply body; the method returns null.
	 */
	public AccountResponse deleteHost(String hostid) {
		HttpURLConnection connection = null;
		String urlTemp = "http://push-service.example/smarthome/unlockPush.php?host=@-1&appid=@-2";
		String pushtemp = AccountKeeper.getJpushID(this);
		// The two placeholders are replaced in order; the push id is hex-encoded before being put
		// in the query string.
		String urlStr = urlTemp.replace("@-1", hostid).replace("@-2", HexUtil.toHex(pushtemp));

		try {
			URL url = new URL(urlStr);
			connection = (HttpURLConnection) url.openConnection();

			connection.setConnectTimeout(8000);
			connection.setReadTimeout(8000);
			connection.setRequestMethod("POST");
			InputStream in = connection.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			StringBuilder resp = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				resp.append(line);
			}
			System.out.println(resp.toString());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The connection is released in finally so it closes whether the read succeeded or
			// threw.
			if (connection != null) {
				connection.disconnect();
			}
		}
		return null;
	}

	/**
	 * POSTs the given text to the account service, whose base address comes from the
	 * "account.server" system property when set; the reply is read and printed, and null is
	 * returned.
	 */
	public static AccountResponse doRequest(String reqStr)
	{
		HttpURLConnection connection = null;
		try {
			URL url = new URL(System.getProperty("account.server", "http://203.0.113.10") + "/cloudyservice/cloudy/api/");
			connection = (HttpURLConnection) url.openConnection();

			connection.setConnectTimeout(8000);
			connection.setReadTimeout(8000);
			connection.setRequestMethod("POST");
			// Writing the body before getInputStream matters: asking for the response first would
			// send the request without it.
			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			out.writeBytes(reqStr);
			InputStream in = connection.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			StringBuilder resp = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				resp.append(line);
			}
			System.out.println(resp.toString());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return null;

	}

    /**
     * Asks for confirmation, then deletes the host locally, tells other screens through
     * DeleteHostEvent and closes this screen while network cleanup continues on its own thread.
     */
    private void showDeleteDialog()
    {
    	// Read before the dialog opens so the background thread can use it after the activity has
    	// finished.
    	final String serialNo = DataManager.getSerialNo(this);
		final CommMsgDialog deleteDialog = new CommMsgDialog(this);
		deleteDialog.setMsg(getString(R.string.confirm_delete));

		deleteDialog.setOnDialogClickListener(new CommMsgDialog.OnCommDialogClickListener()
		{

			@Override
			public void onClickOk()
			{
				HostInfoDao dao = new HostInfoDao(HostSettingActivity.this);
				dao.deleteHost(mHostInfo.getMac());
				DataManager.getInstance().getBus().post(new DeleteHostEvent());

                // Shutting down the client and calling deletePush both do blocking work, so they
                // run off the UI thread; finish() below does not wait for them.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Client client = ClientManager.getInstance().getCurrentClient();
                        String currHostId = CommSpMgr.getLastConnectedHostMac(HostSettingActivity.this);
                        // The live connection is closed only when the last connected host's MAC
                        // ends with the deleted host's MAC.
                        if (client != null && currHostId.endsWith(mHostInfo.getMac())) {
                            ClientManager.getInstance().shutdown();
                        }
                        deletePush(serialNo, mHostInfo.getMac());
                    }
                }).start();


				finish();
			}

			@Override
			public void onClickCancel()
			{

			}
		});

		deleteDialog.show();
    }
    
    /**
     * Opens the password dialog with the current password filled in; the result arrives later
     * through onReceivePwdSet.
     */
    private void showModifyPwdDialog()
    {
    	final ModifyPwdDialog dialog = new ModifyPwdDialog(this);
    	dialog.setPwd(mHostInfo.getPassword());
    	
    	dialog.setOnModifyPwdListener(new ModifyPwdDialog.OnModifyPwdListener()
    	{
			
			@Override
			public void onModify(String pwd)
			{
				curHostNewPwd = pwd;
				// Both passwords go through xmlAttr so quotes or ampersands in them cannot break
				// the attribute syntax.
				String msg = "<write func=\"SetPassword\" old=\"" + xmlAttr(mHostInfo.getPassword()) + "\" " +
						"new=\"" + xmlAttr(pwd)  + "\"/>";
				
				// The progress dialog and timeout are only set up when sendMessage reports the
				// message was sent; otherwise nothing waits for a reply.
				if(ClientManager.getInstance().sendMessage(HostSettingActivity.this, msg))
				{
					mProgressDialog = UiUtils.buildProgressDialog(HostSettingActivity.this, null, getString(R.string.dialogmodofy_host_pwd));
					mHandler.postDelayed(mCheckPwdTime, 30000);
				}
			}
		});
    	
    	dialog.show();
    }
    
    /**
     * HTML-encodes a value for use inside a double-quoted XML attribute, turning a quote into
     * &quot; for example; null passes through as null.
     */
    private static String xmlAttr(String value)
    {
    	return value == null ? null : TextUtils.htmlEncode(value);
    }
    
    /**
     * Sends ResetPassword and waits up to 30 seconds, sharing the password timeout runnable and
     * the result handler with the modify path.
     */
    private void resetPwdHandle()
    {
    	String msg = "<write func=\"ResetPassword\"/>";
    	if(ClientManager.getInstance().sendMessage(this, msg))
    	{

    		mProgressDialog = UiUtils.buildProgressDialog(HostSettingActivity.this, null, getString(R.string.dialogreset_host_pwd));
    		mHandler.postDelayed(mCheckPwdTime, 30000);
    	}
    }
    private void showResetPwdDialog()
    {
    	CommMsgDialog resureDialog = new CommMsgDialog(this);
    	resureDialog.setMsg(getString(R.string.sure_to_reset_host_psw));
    	resureDialog.setOnDialogClickListener(new CommMsgDialog.OnCommDialogClickListener()
    	{
			
			@Override
			public void onClickOk()
			{
				resetPwdHandle();
				
			}
			
			@Override
			public void onClickCancel()
			{
				
			}
		});
    	resureDialog.show();
    }
    
    /**
     * After confirmation, sends the phone's local wall-clock time to the host as seconds.
     */
    private void showSyncTimeDialog()
    {
    	final CommMsgDialog deleteDialog = new CommMsgDialog(this);

		deleteDialog.setMsg(getString(R.string.sure_to_sync_host_time));

		deleteDialog.setOnDialogClickListener(new CommMsgDialog.OnCommDialogClickListener()
		{

			@Override
			public void onClickOk()
			{
				//确定同步数据
				Calendar cal = Calendar.getInstance();
				// Formatting in the default zone and reparsing the same text as GMT gives the
				// local wall time as if it were UTC: at 12:00:00 in a UTC+8 zone, now is 04:00 UTC
				// but t is 12:00 UTC, eight hours ahead.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				
				
				long now = System.currentTimeMillis();
				cal.setTimeInMillis(now);
				String dateStr = sdf.format(cal.getTime());
				sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
				try {
					Date tmp = sdf.parse(dateStr);
					cal.setTime(tmp);
					long t = cal.getTimeInMillis();
					Logger.d("HostSetting", "now = " + now + ",t = " + t);
					String msg = "<write func=\"SyncTime\" ticks=\"${1}\"/>";
					// ticks is in whole seconds, so t is divided by 1000 and any milliseconds are
					// dropped.
					msg = msg.replace("${1}", ((t/1000) +""));
					if(ClientManager.getInstance().sendMessage(HostSettingActivity.this, msg))
					{
						mProgressDialog = UiUtils.buildProgressDialog(HostSettingActivity.this, null, getString(R.string.syncing_host_time));
						mHandler.postDelayed(mCheckSyncTime, 30000);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
		        
			}

			@Override
			public void onClickCancel()
			{

			}
		});

		deleteDialog.show();
    	
    }
    
    /**
     * Handles the reply to both SetPassword and ResetPassword; the timeout is cancelled right away
     * and the UI work is posted to mHandler.
     */
    @Subscribe
    public void onReceivePwdSet(final HostUpdateEvent result){
    	mHandler.removeCallbacks(mCheckPwdTime);
    	mHandler.post(new Runnable()
		{
			
			@Override
			public void run()
			{
				if(mProgressDialog != null)
					mProgressDialog.dismiss();
	    		mProgressDialog = null;
	    		
				// Any result other than exactly "OK", null included, counts as failure and drops
				// the pending new password.
				if(!"OK".equals(result.getResult())){
					UiUtils.toast(HostSettingActivity.this, false, getString(R.string.host_modify_pwd_fail));
					curHostNewPwd = "";
				}else{
					//成功后修改数据库里数据
					if("ResetPassword".equals(result.getFunc())){
						// After a reset the local password becomes the last six characters of the
						// MAC: for "AABBCCDDEEFF" (length 12) modIndex is 6 and the password
						// becomes "DDEEFF".
						String hostpwd = mHostInfo.getMac();
						int len = hostpwd.length();
						int modIndex = len - 6;
						hostpwd = hostpwd.substring(modIndex,len);
						HostInfoDao dao = new HostInfoDao(HostSettingActivity.this);
						int r = dao.saveOrUpdate(mHostInfo.getMac(), hostpwd);
						Logger.d("HostSetting", "modify pwd " + r);
						// The in-memory copy is changed only when the database reports at least
						// one row saved, so the two stay in step.
						if(r > 0)
						{
							mHostInfo.setPassword(hostpwd);
						}
					}else{
						HostInfoDao dao = new HostInfoDao(HostSettingActivity.this);
						int r = dao.saveOrUpdate(mHostInfo.getMac(), curHostNewPwd);
						Logger.d("HostSetting", "modify pwd " + r);
						if(r > 0)
						{
							mHostInfo.setPassword(curHostNewPwd);
						}
						curHostNewPwd = "";
					}
					
					UiUtils.toast(HostSettingActivity.this, false, getString(R.string.host_modify_pwd_suc));
				}
				
			}
		});
    	
    }
    
    /**
     * Handles the SyncTime reply the same way: cancel the timeout, then on mHandler close the
     * dialog and toast success only for "OK".
     */
    @Subscribe
    public void onReceiveSyncTime(final SyncTimeResult result)
    {
    	mHandler.removeCallbacks(mCheckSyncTime);
    	mHandler.post(new Runnable()
		{
			
			@Override
			public void run()
			{
				if(mProgressDialog != null)
					mProgressDialog.dismiss();
	    		mProgressDialog = null;
	    		
				if(!"OK".equals(result.getResult()))
					UiUtils.toast(HostSettingActivity.this, false, getString(R.string.sync_time_fail));
				else
					UiUtils.toast(HostSettingActivity.this, false, getString(R.string.sync_time_succ));
				
			}
		});
    }
    
    /**
     * Shows a fixed list of rows; the row position decides both its label in onBindViewHolder and
     * its action in the click listener.
     */
    class HostSettingAdapter extends RecyclerView.Adapter<HostSettingAdapter.MyViewHolder>
    {

        @Override
        public int getItemCount()
        {
            // Eight rows, positions 0 to 7, matching the branches in onBindViewHolder.
            return 8;
        }
        
        
        /**
         * Host commands need a live connection to this host, so the MAC of the last connected host
         * must equal this one's; otherwise a toast is shown and false returned.
         */
        private boolean checkConnect()
        {
        	String currConnectMac = CommSpMgr.getLastConnectedHostMac(HostSettingActivity.this);
	    	if(!mHostInfo.getMac().equals(currConnectMac))
	    	{
	    		UiUtils.toast(HostSettingActivity.this, false, getString(R.string.pls_connect_host_first));
	    		return false;
	    	}
	    	
	    	return true;
        }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            LayoutInflater inflater = LayoutInflater.from(HostSettingActivity.this);
            MyViewHolder viewHolder = new MyViewHolder(inflater.inflate(R.layout.list_item_host_setting,null));
            // One listener per holder reads the position from the view tag set during binding, so
            // it stays right when holders are reused.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Integer pos = (Integer)v.getTag(R.string.app_name);
                    // Rows 1, 2, 6 and 7 need the connection check; row 5 (delete) does not; rows
                    // 0, 3 and 4 do nothing on click.
                    if(pos == 1)
                    {
                        if(!checkConnect())
                            return;
                        showModifyPwdDialog();
      
                    }
                    else if(pos == 2)
                    {
                    	if(!checkConnect())
	                    	return;
	                    showSyncTimeDialog();
                    }
                    else if(pos == 5)
                    {
                        showDeleteDialog();
                    }
                    else if(pos == 6)
                    {
                        if(!checkConnect())
                            return;
                        updateConfig();
                    }
                    else if(pos == 7)
                    {
                        if(!checkConnect())
                            return;
                        showResetPwdDialog();
                    }
                }
            });
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position)
        {
            if(position == 0)
            {
                holder.tvName.setText(R.string.host_name);
                holder.tvValue.setText(mHostInfo.getMac());
            }
            else if(position == 1)
            {
                holder.tvName.setText(R.string.host_pwd);
                holder.tvValue.setText("******");
            }
            else if(position == 2)
            {
                holder.tvName.setText(R.string.time_sync);
                // Shows the phone's time at bind time; it is not refreshed while the list stays on
                // screen.
                holder.tvValue.setText(DateUtils.getCurrTime());
            }
            else if(position == 3)
            {
                holder.tvName.setText(R.string.data_upload);
                holder.tvValue.setText("");
            }
            else if(position == 4)
            {
                holder.tvName.setText(R.string.data_download);
                holder.tvValue.setText("");
            }
            else if(position == 5)
            {
                holder.tvName.setText(R.string.delete_host);
                holder.tvValue.setText("");
            }
            else if(position == 6)
            {
                holder.tvName.setText(R.string.host_update_config);
                holder.tvValue.setText("");
            }
            else if(position == 7)
            {
                holder.tvName.setText(R.string.host_reset_pwd);
                holder.tvValue.setText("");
            }
            
            // The string resource id is only used as a unique tag key; the position stored here is
            // read back in the click listener.
            holder.itemView.setTag(R.string.app_name, position);
        }

        class MyViewHolder extends RecyclerView.ViewHolder
        {
            TextView tvName;
            TextView tvValue;
            ImageView imgIcon;
            public MyViewHolder(View itemView)
            {
                super(itemView);
                tvName = (TextView)itemView.findViewById(R.id.TextView_Host_Name);
                tvValue = (TextView)itemView.findViewById(R.id.TextView_Host_Value);
                imgIcon = (ImageView)itemView.findViewById(R.id.ImageView_Host_Icon);
            }
        }
        
    }
    
    private Object obj = new Object();
    /**
     * Milliseconds the worker thread waits on the receiver's lock per attempt, so one packet can
     * take up to 5 × 3000 = 15 seconds before giving up.
     */
    private  int syncOvertime = 3000;
    private Thread newThread = null;
	/**
	 * Reads and writes the saved root configuration per host MAC.
	 */
	DataSerializationManager mSerialMgr;
	
	/**
	 * First step of a config update: shows a dismissable progress dialog, starts the 60-second
	 * timeout and asks the host for its version with the stored password; onGetVersion continues
	 * from the reply.
	 */
	private void updateConfig()
	{
		mProgressDialog = UiUtils.buildProgressDialog(this, null, getString(R.string.start_getting_config));
	    mProgressDialog.setCanceledOnTouchOutside(true);
	    mUiHandler.postDelayed(mCheckUpdateConfigTime, 60000);
        mSerialMgr = new DataSerializationManager(this);
		
		String msg = "<read func=\"GetVersion\" pwd=\"${1}\"/>";
		msg = msg.replace("${1}", xmlAttr(mHostInfo.getPassword()));
		Logger.d(TAG, "start to getVersion");
		ClientManager.getInstance().sendMessage(msg);
	}
	
	/**
	 * Given the version reply: "ERROR" posts PwdErrResult; otherwise the root config is fetched
	 * only when the version differs from the saved one, else the dialog closes with a toast.
	 */
	public void onGetVersion(GetVersionInfo data)
	{
		if (data != null)
		{
			Logger.d(TAG, data.toString());
			
			if ("ERROR".equals(data.getResult()))
			{
				DataManager.getInstance().getBus().post(new PwdErrResult());
				return;
			}

			String version = data.getVersion();
			// Turns a null version into a non-null string so equals below cannot throw; a missing
			// saved config leaves oldVer null, which never matches and so forces a fetch.
			version = StringUtils.getUnnullString(version);
			RootConfigInfo configInfo = mSerialMgr.getRootConfigInfo(mHostInfo.getMac());
			String oldVer = null;
			if (configInfo != null)
			{
				oldVer = configInfo.getVersion();
			}
			
			if (!version.equals(oldVer))
			{
				getRootConfig();
			}
			else
			{
				mUiHandler.post(new Runnable()
				{

					@Override
					public void run()
					{
						if(mProgressDialog != null)
							mProgressDialog.dismiss();
                		mProgressDialog = null;
                		
                		UiUtils.toast(HostSettingActivity.this, false, R.string.config_new_version);
					}
					
				});
			}
		}
	}

	private void getRootConfig()
	{
        String hostId = CommSpMgr.getLastConnectedHostMac(getBaseContext());
        // The host may have disconnected since updateConfig, so the MAC is checked again; on
        // mismatch the dialog is closed and a toast shown without sending.
        if (!mHostInfo.getMac().equals(hostId))
        {
            if (mProgressDialog != null)
            {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;

            Toast.makeText(this,"主机不在线！",Toast.LENGTH_LONG).show();
            return;
        }
        
		Client client = ClientManager.getInstance().getCurrentClient();
		
		// For an outside-network client, the request uses current="?" and a fresh buffer for
		// onReceiveRootConfigPacket; otherwise one plain GetRootConfig request is sent.
		if (client.isOutNet())
		{
			Logger.d(TAG, "start to getRootConfig");
			mRootConfigSb = new StringBuffer();
			mGettingRootConfig = true;			
			
			String getConfig = "<read func=\"GetRootConfig\" current=\"${1}\"/>";
			getConfig = getConfig.replace("${1}", "?");
			Message msg = new Message(getConfig);
			client.send(msg);
		}
		else
		{
			Logger.d(TAG, "start to getRootConfig");
			Message msg = new Message("<read func=\"GetRootConfig\"/>");
			client.send(msg);
		}
	}
	

	
	/**
	 * Accumulates packets for the event-driven download; null means that path has not started, and
	 * onReceiveRootConfigPacket then ignores packets.
	 */
	private StringBuffer mRootConfigSb;
	/**
	 * Packet count announced by the host and the number of packets requested so far; both the
	 * worker thread and onReceiveRootConfigPacket compare them.
	 */
	private int mTotalPacket;
	private int mCurrCount;
	private boolean mGettingRootConfig;
	
	/**
	 * Called once a full root config is parsed: saves it under this host's MAC, cancels the
	 * timeout and closes the dialog via onDismissDialog.
	 */
	@Subscribe
	public void onReceiveRootConfig(RootConfigInfo data) 
	{
		Logger.d(TAG, "receive root config...version = " + data.getVersion());
		
		if (mHostInfo != null)
		{
			Logger.d(TAG, "save root config info...");
			
			mUiHandler.removeCallbacks(mCheckUpdateConfigTime);
			mSerialMgr.saveRootConfigInfo(mHostInfo.getMac(), data);
			onDismissDialog(null);
		}
	}

	/**
	 * Cancels the update timeout and closes the progress dialog on the UI handler;
	 * onReceiveRootConfig calls it directly with null.
	 */
	@Subscribe
	public void onDismissDialog(DismissDialogEvent event)
	{
		mUiHandler.removeCallbacks(mCheckUpdateConfigTime);
		mUiHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if(mProgressDialog != null)
					mProgressDialog.dismiss();
				mProgressDialog = null;
			}
		});
	}
	
	/**
	 * Records the total and resets the counter, then starts one worker thread that requests
	 * packets 1 to total in order, waiting for the receiver thread after each send.
	 */
	public void onReceiveRootConfigTotal(RootConfigTotal total)
	{
		Logger.d(TAG, "receive root config total : " + total);
		try
		{
			mTotalPacket = Integer.valueOf(total.getTotal());
			mCurrCount = 0;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// Only one worker runs at a time; it clears newThread itself when done.
		if(newThread != null)
        {
            return;
        }
        
        newThread = new Thread(new Runnable()
        {
			
			@Override
			public void run()
			{ 
				 StringBuffer sb = new StringBuffer();;
		        boolean isOk=false;
		        for (int i = 0; i < mTotalPacket; i++) 
		        {
		        	// Cleared before each request so a flag left by an earlier packet is not taken
		        	// as this packet's reply.
		        	ReceiverThread.isSyncReturn = false;
		        	
		        	RootConfigProgressEvent ev = new RootConfigProgressEvent();
                    // Progress is computed before the counter moves: with 3 of 8 packets done, 3 /
                    // 8 × 100 = 37.5, cut to "37%".
                    ev.progress = ((int) (((float)mCurrCount + 0.0f) / mTotalPacket * 100)) + "%";
		        	DataManager.getInstance().getBus().post(ev);
		        	
		            System.out.println("get root config packet " + (mCurrCount + 1));
		            String getConfig = "<read func=\"GetRootConfig\" current=\"${1}\"/>";
		            getConfig = getConfig.replace("${1}", (mCurrCount + 1) + "");
		            mCurrCount++;
		            isOk = false;
		            // up to 5 attempts per packet, each waiting for the receiver thread to signal
		            for (int j = 0; j < 5; j++) 
		            {
		                try 
		                {
		                    ClientManager.getInstance().sendMessage(getConfig);
		                    synchronized (ReceiverThread.syncObj)
		                    {
		                        // The wait ends when the receiver thread notifies syncObj or after
		                        // syncOvertime; isSyncReturn then tells which one happened.
		                        ReceiverThread.syncObj.wait(syncOvertime);
		                    }
		
		                } catch (Exception e) 
		                {
		                    // An exception while sending or waiting counts as a failed attempt and
		                    // moves to the next one.
		                    continue;
		                }	
		                if (ReceiverThread.isSyncReturn)
		                {
		                    sb.append(ReceiverThread.syncPacket);
		                    isOk=true;
		                    break;
		                }
		            }
		            // If a packet gets no reply in five attempts, the remaining packets are
		            // skipped and isOk stays false.
		            if(!isOk)
		            {
		                break;
		            }
		        }
		        
		        String rootConfig = sb.toString();
		        // Only a complete set is parsed and posted to the bus; an incomplete or
		        // zero-packet transfer posts nothing.
		        if (isOk)
		        {
		            System.out.println("total root config packet receive complete");
		            try
		            {
		            	BaseReceivedInfo data = XmlParser.parse(rootConfig);
		            	if (data != null)
		            	{
		            		DataManager.getInstance().getBus().post(data);
		            	}
		            }
		            catch (Exception e)
		            {
		            	e.printStackTrace();
		            }
		        }
		        mGettingRootConfig = false;
		        newThread = null;
			}
		});
        newThread.start();
	}
	
	/**
	 * Event-driven download: each packet is appended and the next one requested until the counter
	 * reaches the total, then the joined text is parsed and posted.
	 */
	public void onReceiveRootConfigPacket(RootConfigPacketEvent event)
	{
		if (mRootConfigSb == null)
		{
			return ;
		}
		
		mRootConfigSb.append(event.getPacket());
		// mCurrCount counts requests already sent, so once it equals mTotalPacket the packet just
		// received was the last.
		if (mCurrCount < mTotalPacket)
		{
			RootConfigProgressEvent ev = new RootConfigProgressEvent();
		    ev.progress = ((int) (((float)mCurrCount + 0.0f) / mTotalPacket * 100)) + "%";
		    DataManager.getInstance().getBus().post(ev);
		    
			System.out.println("get root config packet " + (mCurrCount + 1));
			String getConfig = "<read func=\"GetRootConfig\" current=\"${1}\"/>";
			getConfig = getConfig.replace("${1}", (mCurrCount + 1) + "");
			mCurrCount++;
			ClientManager.getInstance().sendMessage(getConfig);
		}
		else
		{
			System.out.println("total root config packet receive complete");
			// The dialog and success toast are posted before parsing, so they appear even if the
			// parse below fails.
			mUiHandler.post(new Runnable()
			{

				@Override
				public void run()
				{
					if(mProgressDialog != null)
						mProgressDialog.dismiss();
            		mProgressDialog = null;
            		
            		UiUtils.toast(HostSettingActivity.this, false, R.string.get_config_succese);
				}
				
			});
			String rootConfig = mRootConfigSb.toString();
			System.out.println(rootConfig);
			
            try
            {
            	BaseReceivedInfo data = XmlParser.parse(rootConfig);
            	if (data != null)
            	{
            		DataManager.getInstance().getBus().post(data);
            	}
            }
            catch (Exception e)
            {
            	e.printStackTrace();
            }
            
			// Marks the event-driven download as finished; mRootConfigSb keeps its contents until
			// getRootConfig creates a new buffer.
			mGettingRootConfig = false;
        }
	}
}

/*
 * Android service that drives the gateway session through a shared event bus and raises security
 * alarms. A successful connect stores the gateway in mGatewayInfo and asks for its version. The
 * version is compared with the cached root config: a match ends the flow, and a mismatch fetches
 * the config. An outer-net fetch arrives in numbered packets that are joined, parsed, posted back
 * to the bus, saved, and followed by a warning request. onConnect must run before the later
 * handlers, which read mGatewayInfo. Device value events and a private broadcast open the alarm
 * dialog for listed security device types.
 */
package com.pritatra.smarthome_G2.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;

import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.database.DeviceWarningDao;
import com.pritatra.smarthome_G2.data.entities.BaseReceivedInfo;
import com.pritatra.smarthome_G2.data.entities.DeviceInfo;
import com.pritatra.smarthome_G2.data.entities.DeviceValueInfo;
import com.pritatra.smarthome_G2.data.entities.GetVersionInfo;
import com.pritatra.smarthome_G2.data.entities.RootConfigInfo;
import com.pritatra.smarthome_G2.data.entities.RootConfigTotal;
import com.pritatra.smarthome_G2.data.entities.SearchGateway;
import com.pritatra.smarthome_G2.data.entities.SetDeviceAttriResult;
import com.pritatra.smarthome_G2.data.entities.SetDeviceRoomResult;
import com.pritatra.smarthome_G2.data.entities.WarningResult;
import com.pritatra.smarthome_G2.data.file.DataSerializationManager;
import com.pritatra.smarthome_G2.data.sp.CommSpMgr;
import com.pritatra.smarthome_G2.global.DataManager;
import com.pritatra.smarthome_G2.global.event.AlarmEvent;
import com.pritatra.smarthome_G2.global.event.ConnectResult;
import com.pritatra.smarthome_G2.global.event.DismissDialogEvent;
import com.pritatra.smarthome_G2.global.event.PwdErrResult;
import com.pritatra.smarthome_G2.global.event.RootConfigPacketEvent;
import com.pritatra.smarthome_G2.global.event.RootConfigProgressEvent;
import com.pritatra.smarthome_G2.global.event.SetDeviceNameEvent;
import com.pritatra.smarthome_G2.global.event.SetDeviceRoomEvent;
import com.pritatra.smarthome_G2.protocol.Client;
import com.pritatra.smarthome_G2.protocol.ClientManager;
import com.pritatra.smarthome_G2.protocol.ReceiverThread;
import com.pritatra.smarthome_G2.protocol.parser.XmlParser;
import com.pritatra.smarthome_G2.ui.OblatixApplication;
import com.pritatra.smarthome_G2.utils.Logger;
import com.pritatra.smarthome_G2.utils.StringUtils;
import com.squareup.otto.Subscribe;

import java.util.Map;

/**
 * 主业务Service，执行一些登录、更新Root信息、消息分发等操作
 *
 */
public class CoreService extends Service {

	private static String TAG = "CoreService";

	/**网关信息*/
	private SearchGateway mGatewayInfo;
	
	/**是否正在获取root**/
	private boolean mGettingRootConfig;
	
	/**root配置联合**/
	private StringBuffer mRootConfigSb;
	
	/**序列化管理器**/
	private DataSerializationManager mSerialMgr;


	/**
	 * 告警数据库操作对象
	 */
	private DeviceWarningDao mWarningDao;

	@Override
	public void onCreate() {
		super.onCreate();
		// Registers every @Subscribe method below with the bus; onDestroy must unregister it, or
		// the bus keeps delivering events to a dead service.
		DataManager.getInstance().getBus().register(this);

		init();
		
		//注册广播
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_GET_DEVICE_VALUE);
		// From API 33, dynamic receivers must state whether they are exported;
		// RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out, and older versions take no flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, filter);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service only works while started.
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes onCreate and stops gateway search and the client connection, so no further
		// protocol events reach this service.
		DataManager.getInstance().getBus().unregister(this);
		ClientManager.getInstance().stopSearchGateway();
		ClientManager.getInstance().shutdown();
		
		unregisterReceiver(broadcastReceiver);
	}

	private void init() {
		mSerialMgr = new DataSerializationManager(CoreService.this);
	}

	/**
	 * 连接结果通知事件处理
	 * @param data 事件通知
	 */
	@Subscribe
	public void onConnect(ConnectResult data) {
		
		if(data != null) {
			
			// On failure, mGatewayInfo is cleared, so the later handlers find no gateway, skip
			// saving the config and skip reporting the MAC.
			if(data.isSuccess) {

				mGatewayInfo = data.gateway;
				
				CommSpMgr.saveLastConnectedHostMac(CoreService.this, mGatewayInfo.getId());
				CommSpMgr.saveConnectInnerNet(CoreService.this, mGatewayInfo.isInner());
				
				// ${1} is replaced with the gateway password; the version reply arrives later as a
				// GetVersionInfo event.
				String msg = "<read func=\"GetVersion\" pwd=\"${1}\"/>".replace("${1}", mGatewayInfo.getPwd());
				Logger.d(TAG, "start to getVersion");
				ClientManager.getInstance().sendMessage(msg);
				
			} else {
				
				mGatewayInfo = null;
				
			}
			
		}
		
	}
	
	/**
	 * 接收获取到的设备版本号事件处理
	 * 若与本地不一致，则向服务器请求新的Root配置文件，否则结束整个连接流程
	 * @param data
	 */
	@Subscribe
	public void onGetVersion(GetVersionInfo data) {
		
		if(data != null) {
			
			Logger.d(TAG, data.toString());

			// A result of "ERROR" means the password was rejected, so a PwdErrResult is posted and
			// no config work follows.
			if("ERROR".equals(data.getResult())) {
				//密码错误
				DataManager.getInstance().getBus().post(new PwdErrResult());
				return;
			}

			String version = data.getVersion();
			version = StringUtils.getUnnullString(version);
			RootConfigInfo configInfo = 
					mSerialMgr.getRootConfigInfo(mGatewayInfo != null ? mGatewayInfo.getId() : null);
			
			String oldVer = configInfo != null ? configInfo.getVersion() : null;
			
			// A missing cache gives a null oldVer, which never equals the version string, so a
			// first connect always fetches the config.
			if(!version.equals(oldVer)) {
				getRootConfig();
			} else {
				reportMac(mGatewayInfo);
				
				DismissDialogEvent event = new DismissDialogEvent();
				event.setMsg(getString(R.string.config_new_version));
				DataManager.getInstance().getBus().post(event);
			}
			
		}
		
	}
	
	
	/**
	 * 从服务器获取Root配置xml文件
	 */
	private void getRootConfig() {
		Client client = ClientManager.getInstance().getCurrentClient();
		// In outer net, current="?" asks for the packet count, which arrives as RootConfigTotal;
		// this branch also resets the packet buffer used by onReceiveRootConfigPacket. In inner
		// net, the whole config is requested at once.
		if(client.isOutNet()) {			
			Logger.d(TAG, "start to getRootConfig");
			mRootConfigSb = new StringBuffer();
			mGettingRootConfig = true;
			client.send(new com.pritatra.smarthome_G2.protocol.Message("<read func=\"GetRootConfig\" current=\"${1}\"/>".replace("${1}", "?")));
		} else {
			Logger.d(TAG, "start to getRootConfig");
			client.send(new com.pritatra.smarthome_G2.protocol.Message("<read func=\"GetRootConfig\"/>"));
		}
	}
	
	/** 同步等待超时（毫秒） */
	private int syncOvertime = 3000;
	private Object obj = new Object();
	private Thread newThread = null;
	
	private int mTotalPacket;
	private int mCurrCount;
	
	/**
	 * Saves the parsed config under the current gateway id and reports the MAC; it is skipped when
	 * no gateway is connected.
	 */
	@Subscribe
	public void onReceiveRootConfig(RootConfigInfo data) {
		Logger.d(TAG, "receive root config...version = " + data.getVersion());
		if(mGatewayInfo != null) {
			Logger.d(TAG, "save root config info...");
			mSerialMgr.saveRootConfigInfo(mGatewayInfo.getId(), data);
			reportMac(mGatewayInfo);
			
			//外网时告警信息已在分包接收完成后请求
			Client client = ClientManager.getInstance().getCurrentClient();
			if(!client.isOutNet()) {
				ClientManager.getInstance().sendMessage("<read func=\"GetWarning\" />");
			}
			
		}
	}

	@Subscribe
	public void onReceiveRootConfigTotal(RootConfigTotal total) {
		Logger.d(TAG, "receive root config total : " + total);
		try{
			// If the total is not a number, the exception is printed and the previous mTotalPacket
			// and mCurrCount stay in use.
			mTotalPacket = Integer.valueOf(total.getTotal());
			mCurrCount = 0;
		}catch(Exception e){
			e.printStackTrace();
		}
		// Only one worker runs at a time; a total that arrives while a worker runs only resets the
		// counters that the running loop reads.
		if(newThread == null){
			newThread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					StringBuffer strbuf = new StringBuffer();
					boolean isSuccess = false;
					for(int i=0; i<mTotalPacket; i++){
						// The flag is cleared before each request, so a true value after the wait
						// can only come from a reply to this packet.
						ReceiverThread.isSyncReturn=false;
						RootConfigProgressEvent event = new RootConfigProgressEvent();
						// Progress is taken before the increment, e.g. with 3 of 8 packets done,
						// 3/8 gives 37.5, which is truncated to "37%".
						event.progress = (int)(((mCurrCount+0f)/mTotalPacket)*100)+"%";
						DataManager.getInstance().getBus().post(event);
						System.out.println("get root config packet " + (mCurrCount + 1));
						String message = "<read func=\"GetRootConfig\" current=\"${1}\"/>".replace("${1}", "" + (mCurrCount + 1));
						mCurrCount++;
						isSuccess = false;
						// Up to 5 attempts per packet, each resending the request and waiting on
						// the receiver's lock until a notify arrives or the timeout expires.
						for(int j=0; j<5; j++){
							try {
								ClientManager.getInstance().sendMessage(message);
								synchronized(ReceiverThread.syncObj){
									ReceiverThread.syncObj.wait(syncOvertime);
								}
								if(ReceiverThread.isSyncReturn){
									strbuf.append(ReceiverThread.syncPacket);
									isSuccess = true;
									break;
								}
							} catch (Exception e) {
							}
						}
						// A packet that fails all attempts ends the whole download; nothing is
						// parsed or posted, but the flags below are still reset.
						if(!isSuccess){
							break;
						}
					}
					String xmlStr = strbuf.toString();
					if(isSuccess){
						ClientManager.getInstance().sendMessage("<read func=\"GetWarning\" />");
						System.out.println("total root config packet receive complete");
						// xml解析
						try{
							BaseReceivedInfo rootConfList = XmlParser.parse(xmlStr);
							if(rootConfList != null){
								DataManager.getInstance().getBus().post(rootConfList);
								// Sent through mHandler, so the "finished" broadcast is sent on
								// the thread that created the handler rather than on this worker.
								mHandler.sendEmptyMessage(1);
							}
						}catch(Exception ex){
							ex.printStackTrace();
						}
					}
					mGettingRootConfig = false;
					newThread = null;
				}
			});
			newThread.start();
		}
	}
	
	@Subscribe
	public void onReceiveRootConfigPacket(RootConfigPacketEvent packet) {

		if(mRootConfigSb == null) {
			return;
		}
		
		mRootConfigSb.append(packet.getPacket());
		
		// The packet path shares mCurrCount and mTotalPacket with the worker thread; each received
		// packet triggers the request for the next one until the count reaches the total.
		if(mCurrCount < mTotalPacket) {
			RootConfigProgressEvent event = new RootConfigProgressEvent();
			event.progress = (int)(((mCurrCount + 0f)/mTotalPacket)*100)+"%";
			DataManager.getInstance().getBus().post(event);
			
			System.out.println("get root config packet " + (mCurrCount + 1));
			String message = "<read func=\"GetRootConfig\" current=\"${1}\"/>".replace("${1}", "" + (mCurrCount + 1));
			mCurrCount++;
			ClientManager.getInstance().sendMessage(message);
		} else {
			System.out.println("total root config packet receive complete");
			String xmlStr = mRootConfigSb.toString();
			System.out.println(xmlStr);
			
			//xml解析
			try {
				BaseReceivedInfo br = XmlParser.parse(xmlStr);
				if(br != null) {
					DataManager.getInstance().getBus().post(br);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			mGettingRootConfig = false;
		}
		
	}
	
	/**
	 * Sends ReportMac only when a gateway is known and a client exists; a null gateway or client
	 * sends nothing.
	 */
	private void reportMac(SearchGateway gateway) {
		
		if(gateway == null) return;
		
		Client client = ClientManager.getInstance().getCurrentClient();
		
		if(client != null) {
			Logger.d(TAG, "report mac : " + gateway.getId());
			client.send(new com.pritatra.smarthome_G2.protocol.Message("<report func=\"ReportMac\" mac=\"${1}\"/>".replace("${1}", gateway.getId())));
		}
		
	}
	
	@Subscribe
	public void onReceiveSetDiviceName(SetDeviceAttriResult result) {
		Logger.d(TAG, "onReceiveSetDiviceName...");
		String id = result.getDeviceId();
		boolean isSuc = "OK".equals(result.getResult());
		
		// The requested name is held in DataManager until the reply; only an OK result with a
		// pending name posts SetDeviceNameEvent.
		if(isSuc) {
			String devName = DataManager.getInstance().getDeviceName(id);
			if(devName != null) {
				DataManager.getInstance().setDiviceName(id, null);
				SetDeviceNameEvent event = new SetDeviceNameEvent(id, devName);
				DataManager.getInstance().getBus().post(event);
			}
		}
		
		// The pending name is cleared whatever the result, so a failed rename leaves nothing
		// behind for a later reply.
		DataManager.getInstance().setDiviceName(id, null);
	}
	
	@Subscribe
	public void onReceiveSetDeviceRoom(SetDeviceRoomResult result) {
		Logger.d(TAG, "onReceiveSetDeviceRoom...");
		
		if("OK".equals(result.getResult())) {
			DataManager manager = DataManager.getInstance();
			String roomId = manager.getDeviceRoomId(result.getId());
			
			if(!StringUtils.isEmpty(roomId)) {
				SetDeviceRoomEvent sdre = new SetDeviceRoomEvent(result.getId(), roomId);
				DataManager.getInstance().getBus().post(sdre);
			}
		}
		
		// As with names, the pending room id is cleared after every reply, whether it succeeded or
		// not.
		DataManager.getInstance().setDeviceRommId(result.getId(), null);
	}

	/**
	 * 将告警信息保存到数据库
	 * @param result
     */
	@Subscribe
	public void onReceivedWarningList(WarningResult result) {
		if(result != null) {
			if(mWarningDao == null) {
				mWarningDao = new DeviceWarningDao(this);
			}
			// Warnings are stored under the current gateway id; AlarmEvent is posted only if the
			// list is non-empty.
			int r = mWarningDao.save(mGatewayInfo.getId(), result.getWarningList());
			Logger.d(TAG, "get warning info : " + r);

			if(result.getWarningList() != null && !result.getWarningList().isEmpty()) {
				DataManager.getInstance().getBus().post(new AlarmEvent());
			}
		}
	}

	@Subscribe
	public void onReceivedDeviceValue(DeviceValueInfo deviceValueInfo) {

		String devId = deviceValueInfo.getDeviceid();
		String value = deviceValueInfo.getValue();

		// The config is looked up by the last connected MAC stored in shared preferences, not by
		// mGatewayInfo.
		RootConfigInfo rootConfigInfo =
				mSerialMgr.getRootConfigInfo(CommSpMgr.getLastConnectedHostMac(this));
		Map<String, DeviceInfo> map = rootConfigInfo != null ? rootConfigInfo.getDeviceMap() : null;
		if(map != null){
			//获取相应的设备类型
			DeviceInfo data = map.get(devId);
			if(data != null && isSecurity(data.getType())) {
				// Alarms only when both low bits of the value are set and the state is "1", e.g.
				// value 7 gives 7 & 3 = 3 and alarms, while value 5 gives 1 and does not.
				if ((Integer.valueOf(value) & 3) == 3 && deviceValueInfo.getState().equals("1")) {
					Logger.d(TAG, "security alarm event...");
					DataManager.getInstance().getBus().post(new AlarmEvent());
					Intent tIntent = new Intent(getBaseContext(), AlarmActivityDialog.class);
					tIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					tIntent.putExtra("device", (Parcelable) data);
					startActivity(tIntent);
				}
			}
			map.clear();
		}
	}

	private static final String ACTION_GET_DEVICE_VALUE = "com.luxcon.action.getdevicevalue";
	private static final String ACTION_ROOT_CONFIG_GETTING = "com.luxcon.action.rootconfig.getting";

	/**
	 * Repeats the device value check for ACTION_GET_DEVICE_VALUE broadcasts carrying a
	 * DeviceValueInfo under "GetDeviceValue"; any exception, such as a non-numeric value, is
	 * caught and printed.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if(ACTION_GET_DEVICE_VALUE.equals(intent.getAction())){
					DeviceValueInfo deviceValueInfo = (DeviceValueInfo)intent.getExtras().getSerializable("GetDeviceValue");
					if(deviceValueInfo != null){
						String devId = deviceValueInfo.getDeviceid();
						String value = deviceValueInfo.getValue();
						RootConfigInfo rootConfigInfo =
								mSerialMgr.getRootConfigInfo(CommSpMgr.getLastConnectedHostMac(CoreService.this));
						Map<String, DeviceInfo> map = rootConfigInfo.getDeviceMap();
						if(map != null){
							//获取相应的设备类型
							DeviceInfo data = map.get(devId);
							if(data != null && isSecurity(data.getType())) {
								if ((Integer.valueOf(value) & 3) == 3 && deviceValueInfo.getState().equals("1")) {
									Logger.d(TAG, "security alarm event...");
									DataManager.getInstance().getBus().post(new AlarmEvent());
									Intent tIntent = new Intent(getBaseContext(), AlarmActivityDialog.class);
									tIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									tIntent.putExtra("device", (Parcelable) data);
									startActivity(tIntent);
								}
							}
							map.clear();
						}
					}
				}
			} catch (Exception ex) {
				System.out.println(ex.getMessage() == null ? "broadcastReceiver error" : ex.getMessage());
			}
		}
	};
	/**
	 * 判断是否是安保设备
	 * @param type
	 * @return
     */
	private boolean isSecurity(String type) {
		// Matches only the exact type strings listed; any other type, including null, is not
		// treated as a security device.
		return "20".equals(type) || "21".equals(type) || "22".equals(type) || "24".equals(type) || "25".equals(type)
				|| "26".equals(type) || "27".equals(type) || "46".equals(type) || "491".equals(type) || "492".equals(type)
				|| "493".equals(type) || "70".equals(type);
	}


	/**
	 * Created with no Looper argument, so it uses the Looper of the thread that constructs the
	 * service.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Only what == 1 sets the "finished" action; any other value would broadcast an intent
			// with no action.
			if(msg.what == 1){
				intent.setAction("com.luxcon.action.rootconfig.finished");
			}
			OblatixApplication.App.sendBroadcast(intent);
		}
	};
}

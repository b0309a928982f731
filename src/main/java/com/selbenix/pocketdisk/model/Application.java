/*
 * Sends login, authorization, ring management, message, alarm, version and account requests to
 * HTTP endpoints and reports each outcome to registered listeners. Each request method sets
 * curLogicType, cancels the previous connection, builds name/value pairs and, for signed calls,
 * passes them through getSystemParams to add shared fields and a sign. buildParamStr then appends
 * them to the URL, and the request is posted on a new HttpConnection bound to the handler. The
 * handler turns the reply into a logic object of the type in curLogicType, or into an ErrorInfo,
 * and hands it to every listener. Because curLogicType and curConnection are single fields, one
 * object tracks only its latest request.
 */
package com.selbenix.pocketdisk.model;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.selbenix.pocketdisk.interfaces.IApplication;
import com.selbenix.pocketdisk.interfaces.IApplicationListener;
import com.selbenix.pocketdisk.interfaces.ILogicObj;
import com.selbenix.pocketdisk.network.HttpConnection;
import com.selbenix.pocketdisk.util.AppConfig;
import com.selbenix.pocketdisk.util.AppUser;
import com.selbenix.pocketdisk.util.AppUtils;
import com.selbenix.pocketdisk.util.Hash;
import com.galromex.util.Encrypt;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Application implements IApplication {
	/**
	 * Listeners are notified in insertion order; a listener added twice is called twice, and
	 * remove drops only its first occurrence.
	 */
	private List<IApplicationListener> listener = new ArrayList<IApplicationListener>() ;
	/**
	 * Each request method cancels this before replacing it, so this object holds at most one live
	 * connection.
	 */
	private HttpConnection curConnection ;
	/**
	 * The handler and both trigger methods read this when a reply arrives, so every request method
	 * assigns it before posting.
	 */
	private LogicType curLogicType ;
	/**
	 * Attached only to results parsed from a reply body; an "ok" reply gets the string "ok"
	 * instead. It keeps its value until setUserData is called again.
	 */
	private Object userData ;
	
	/**
	 * Static copies of the configuration values, taken once when the class is initialized.
	 */
	public static String ApiKey = AppConfig.apikey ;
	public static String Appid = AppConfig.appid ;
	public static String APIVer = AppConfig.version ;
	
	/**
	 * Timestamp pattern with a 24-hour clock, formatted in the device's default locale;
	 * getSystemParams reuses this one instance for every call.
	 */
	private SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	
	/**
	 * A Handler built without a Looper binds to the Looper of the thread that constructs this
	 * object, so listener callbacks run on that thread. msg.what 1 carries an ErrorInfo, 2 carries
	 * the raw reply string, 0 does nothing, and any other code becomes the generic error -100.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				
				break;
			case 1: {
				// The cast requires that messages with what 1 carry an ErrorInfo in obj; anything
				// else throws ClassCastException here.
				ErrorInfo error = (ErrorInfo)msg.obj;
				triggerErrorListeners(error);
				break;
			}
			case 2:
				String result = (String)msg.obj;
				// Any non-null, non-empty reply other than the exact text "ok" is treated as a
				// body to parse; "ok" and null or empty replies are handled by the branches below.
				if (result != null && !result.equals("") && !result.equals("ok")) {
					Log.d("xml", result + "a");
					// A fresh logic object of the current type is parsed first and only then given
					// userData, so the parse cannot overwrite the attached data.
					ILogicObj obj = LogicFactory.getLogicObj(curLogicType);
					obj.parseFromXml(result);
					obj.setUserData(userData);
					triggerListeners(obj);
				} else if (result != null && result.equals("ok")) {
					//success
					ILogicObj obj = LogicFactory.getLogicObj(curLogicType);
					// A bare "ok" reply skips parsing: the object is marked error-free and its
					// user data is the string "ok", not the stored userData.
					obj.setHasError(false);
					obj.setUserData("ok");
					triggerListeners(obj);
				} else {
					// 服务器接口出错
					ErrorInfo error = new ErrorInfo();
					// A null or empty reply is reported as error code -100.
					error.setErrorCode(-100);
					error.setErrorMsg("error");
					triggerErrorListeners(error);
				}
				break;
			default:
				// 服务器接口出错
				ErrorInfo error = new ErrorInfo();
				// Unrecognized message codes are reported with the same -100 code as an empty
				// reply.
				error.setErrorCode(-100);
				error.setErrorMsg("error");
				triggerErrorListeners(error);
				break;
			}
		}
	} ;
	
	@Override
	public void addLogicListener(IApplicationListener logicListener) {
		this.listener.add(logicListener) ;
	}

	@Override
	public void removeLogicListener(IApplicationListener logicListener) {
		this.listener.remove(logicListener) ;
	}

	@Override
	public void setUserData(Object data) {
		this.userData = data ;
	}

	/**
	 * Each listener gets the same object together with the current logic type. Adding or removing
	 * a listener inside a callback changes the list during this for-each loop, which makes the
	 * ArrayList iterator throw ConcurrentModificationException.
	 */
	public void triggerListeners(ILogicObj obj){
		for(IApplicationListener item : listener){
			item.onApplicationLoaded(obj, this.curLogicType) ;
		}
	}

	/**
	 * Error counterpart of triggerListeners, with the same ordering and the same rule about
	 * changing the list during a callback.
	 */
	public void triggerErrorListeners(ErrorInfo obj){
		for(IApplicationListener item : listener){
			item.onApplicationError(obj, this.curLogicType) ;
		}
	}

	/**
	 * Builds the signature: the TreeMap sorts entries by key in String order, pairs rejected by
	 * AppUtils.areNotEmpty are skipped, and each value is URL-encoded. Pairs are joined as
	 * key=value with '&', the trailing '&' is dropped, the secret is appended and the whole string
	 * is hashed. Example: {v="1", appid="a b"} gives "appid=a%20b&v=1" followed by the secret. Any
	 * exception is printed and null is returned.
	 */
	private static String getSign(Map<String, String> requestParamMap,
			String secret) {
		String retSignStr = null;
		try {
            Map<String, String> sortedParams = new TreeMap<String, String>(
                    requestParamMap);
            Set<Map.Entry<String, String>> paramSet = sortedParams.entrySet();
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> param : paramSet) {
                if (AppUtils.areNotEmpty(param.getKey(), param.getValue())) {
                    String key = param.getKey();
                    String val = param.getValue();
                    // URLEncoder writes a space as '+', and the next line turns it into %20. A
                    // literal '+' in the value was already written as %2B, so the replacement does
                    // not touch it.
                    val = URLEncoder.encode(val.toString(), "UTF-8");
                    val = val.replaceAll("[+]", "%20");
                    query.append(key).append("=").append(val).append("&");
                }
            }
            // Drops the final '&'. If no pair passed the filter, the builder is empty,
            // deleteCharAt(-1) throws, and the catch returns null.
            query.deleteCharAt(query.length() - 1);
            query.append(secret);
            retSignStr = Hash.getHashString(query.toString());
		} catch(Exception e) {
			e.printStackTrace();
		}
        return retSignStr;
    }
	
	/**
	 * Produces the query suffix for url. The first pair starts with '?' unless url already
	 * contains '?', in which case it starts with '&'; every later pair starts with '&'. Example:
	 * for a URL without '?' and pairs [a=1, b="x y"], the result is "?a=1&b=x%20y". A pair whose
	 * value throws, such as a null value at toString, is printed and left out.
	 */
	private String buildParamStr(List<NameValuePair> urlString, String url) {
		String svrStr = "";
		for (int i = 0; i < urlString.size(); i++) {
			NameValuePair p = urlString.get(i);
			try {
				String val = p.getValue();
				// Values are encoded the same way as in getSign, so the query carries the same
				// text that was signed; the sign value is appended exactly as Hash returned it.
				if (!p.getName().equals("sign")) {
					val = URLEncoder.encode(val.toString(), "UTF-8");
					val = val.replaceAll("[+]", "%20");
				}
				if (i == 0) {
					if (!TextUtils.isEmpty(url) && url.contains("?")) {
						svrStr += "&" + p.getName() + "=" + val;
					} else {
						svrStr += "?" + p.getName() + "=" + val;
					}
				} else
					svrStr += "&" + p.getName() + "=" + val;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return svrStr;
	}
	
	/**
	 * 按标准格式装配参数
	 */
	@Override
	public List<NameValuePair> getSystemParams(List<NameValuePair> params) {
		// Rewrites the caller's list in place and returns the same list, which is why request
		// methods ignore the return value. Caller pairs go into a HashMap, so a later duplicate
		// name overwrites an earlier one. The fixed fields below then overwrite any caller values
		// with the same names.
		Map<String, String> paramMap = new HashMap<String, String>();
		for (int i=0 ; i<params.size() ; i++) {
			NameValuePair p = params.get(i);
			paramMap.put(p.getName(), p.getValue());
		}
		paramMap.put("authcode", AppUser.authCode);
		paramMap.put("usercode", AppUser.name);
		
		paramMap.put("appid", Appid);
		
		String timestamp = dateformat.format(new Date());
		paramMap.put("timestamp", timestamp);
		paramMap.put("v", APIVer);
		paramMap.put("format", "xml");
		paramMap.put("zipenable", "false");
		
		// The list is refilled from the map, so pair order follows HashMap iteration rather than
		// the caller's order; only the sign uses sorted order.
		params.clear();
		Set<Map.Entry<String, String>> paramSet = paramMap.entrySet();
		for(Map.Entry<String, String> param : paramSet) {
			params.add(new BasicNameValuePair(param.getKey(), param.getValue()));
		}
		// The signature covers the map, which does not yet contain "sign"; the sign pair is then
		// added as the last element of the list.
		String sign = getSign(paramMap, AppConfig.apikey);

		params.add(new BasicNameValuePair("sign", sign));
		
		return params;
	}
	/**
	 * Same steps as getSystemParams, except that zipenable is "true" and a local formatter is used
	 * for the timestamp.
	 */
	public List<NameValuePair> getSystemParamsZip(List<NameValuePair> params) {
		Map<String, String> paramMap = new HashMap<String, String>();
		for (int i=0 ; i<params.size() ; i++) {
			NameValuePair p = params.get(i);
			paramMap.put(p.getName(), p.getValue());
		}
		paramMap.put("authcode", AppUser.authCode);
		paramMap.put("usercode", AppUser.name);
		
		paramMap.put("appid", Appid);
		
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		String timestamp = dateformat.format(new Date());
		paramMap.put("timestamp", timestamp);
		paramMap.put("v", APIVer);
		paramMap.put("format", "xml");
		paramMap.put("zipenable", "true");
		
		params.clear();
		Set<Map.Entry<String, String>> paramSet = paramMap.entrySet();
		for(Map.Entry<String, String> param : paramSet) {
			params.add(new BasicNameValuePair(param.getKey(), param.getValue()));
		}
		String sign = getSign(paramMap, AppConfig.apikey);

		params.add(new BasicNameValuePair("sign", sign));
		
		return params;
	}
	
	/**
	 * 登录
	 */
	@Override
	public void login(String loginName, String pwd, String loginType) {
		// Unsigned call: no system params are added, the credentials travel in the URL query
		// string, and post gets a null second argument.
		this.curLogicType = LogicType.login ;
		String url = AppConfig.URL_LOGIN ;
		if(this.curConnection != null){
			this.curConnection.cancel() ;
		}
		this.curConnection = new HttpConnection(handler) ;
		// The capacity of 1 is only an initial size; the list grows as pairs are added.
		List<NameValuePair> params = new ArrayList<NameValuePair>(1) ;
		params.add(new BasicNameValuePair("loginName", loginName)) ;
		params.add(new BasicNameValuePair("pwd", pwd)) ;
		params.add(new BasicNameValuePair("loginType", loginType)) ;
		this.curConnection.post(url + buildParamStr(params, url), null) ;
	}
	
	/**
	 * 获取授权码，一次连接授权，以后接口使用
	 */
	@Override
	public void obtainAuthCode(String sid) {
		// Unsigned call that passes sid with a fixed method name. Signed calls send whatever
		// AppUser.authCode holds at the moment they are made.
		this.curLogicType = LogicType.obtainAuthCode ;
		String url = AppConfig.URL_APP ;
		if(this.curConnection != null){
			this.curConnection.cancel() ;
		}
		this.curConnection = new HttpConnection(handler) ;
		List<NameValuePair> params = new ArrayList<NameValuePair>(1) ;
		params.add(new BasicNameValuePair("sid", sid)) ;
		params.add(new BasicNameValuePair("method", "selbenix_api_connect")) ;
		this.curConnection.post(url + buildParamStr(params, url), null) ;
	}
	
	/**
	 * 获取铃铛列表
	 */
	@Override
	public void getRingList() {
		// Signed call with no caller-specific arguments beyond the method name and client type.
		this.curLogicType = LogicType.ringList ;
		String url = AppConfig.URL_APP ;
		if(this.curConnection != null){
			this.curConnection.cancel() ;
		}
		this.curConnection = new HttpConnection(handler) ;
		List<NameValuePair> params = new ArrayList<NameValuePair>(1) ;
		params.add(new BasicNameValuePair("formatToJson", "true")) ;
		params.add(new BasicNameValuePair("method", "selbenix_api_monitor_get_ringlist")) ;
		params.add(new BasicNameValuePair("clienttype", "android")) ;
		// getSystemParams must run before buildParamStr because it mutates params in place; in the
		// other order the URL would lack the system fields and the sign.
		getSystemParams(params) ;
		this.curConnection.post(url + buildParamStr(params, url), null) ;
	}
	
	/**
	 * 获取消息
	 */
	@Override
	public void getMsgList(String start, String end) {
		// The start and end strings are passed through unchanged; their format is left to the
		// caller.
		this.curLogicType = LogicType.msgList ;
		String url = AppConfig.URL_APP ;
		if(this.curConnection != null){
			this.curConnection.cancel() ;
		}
		this.curConnection = new HttpConnection(handler) ;
		List<NameValuePair> params = new ArrayList<NameValuePair>(1) ;
		params.add(new BasicNameValuePair("formatToJson", "true")) ;
		params.add(new BasicNameValuePair("method", "selbenix_api_monitor_get_messagelist")) ;
		params.add(new BasicNameValuePair("start", start)) ;
		params.add(new BasicNameValuePair("end", end)) ;
		getSystemParams(params) ;
		this.curConnection.post(url + buildParamStr(params, url), null) ;
	}
	
	/**
	 * 获取报警
	 */
	@Override
	public void getAlarmList(String tid) {
		// Same signed pattern, filtering alarms by tid.
		this.curLogicType = LogicType.alarmList ;
		String url = AppConfig.URL_APP ;
		if(this.curConnection != null){
			this.curConnection.cancel() ;
		}
		this.curConnection = new HttpConnection(handler) ;
		List<NameValuePair> params = new ArrayList<NameValuePair>(1) ;
		params.add(new BasicNameValuePair("formatToJson", "true")) ;
		params.add(new BasicNameValuePair("method", "selbenix_api_monitor_get_alarmlist")) ;
		params.add(new BasicNameValuePair("tid", tid)) ;
		getSystemParams(params) ;
		this.curConnection.post(url + buildParamStr(params, url), null) ;
	}
	
	/**
	 * 获取最新报警信息
	 */
	@Override
	public void getLatestAlarmList(String alarmId) {
		// Same signed pattern, keyed by alarm_id.
		this.curLogicType = LogicType.latestAlarmList ;
		String url = AppConfig.URL_APP ;
		if(this.curConnection != null){
			this.curConnection.cancel() ;
		}
		this.curConnection = new HttpConnection(handler) ;
		List<NameValuePair> params = new ArrayList<NameValuePair>(1) ;
		params.add(new BasicNameValuePair("formatToJson", "true")) ;
		params.add(new BasicNameValuePair("method", "selbenix_api_monitor_get_latest_alarm")) ;
		params.add(new BasicNameValuePair("alarm_id", alarmId)) ;
		getSystemParams(params) ;
		this.curConnection.post(url + buildParamStr(params, url), null) ;
	}
	
	/**
	 * 检测铃铛是否存在，包括铃铛是否可用、是否被绑定等信息
	 */
	@Override
	public void checkRing(String serialNo) {
		// Sends only the serial number; the reply is parsed as a checkRing object.
		this.curLogicType = LogicType.checkRing ;
		String url = AppConfig.URL_APP ;
		if(this.curConnection != null){
			this.curConnection.cancel() ;
		}
		this.curConnection = new HttpConnection(handler) ;
		List<NameValuePair> params = new ArrayList<NameValuePair>(1) ;
		params.add(new BasicNameValuePair("formatToJson", "true")) ;
		params.add(new BasicNameValuePair("method", "selbenix_api_monitor_check_ring")) ;
		params.add(new BasicNameValuePair("serial_no", serialNo)) ;
		getSystemParams(params) ;
		this.curConnection.post(url + buildParamStr(params, url), null) ;
	}
	
	/**
	 * 绑定铃铛，根据查询铃铛状态返回的信息绑定
	 */
	@Override
	public void bindRing(String serialNo, String name) {
		// Sends the serial number and the chosen name.
		this.curLogicType = LogicType.bindRing ;
		String url = AppConfig.URL_APP ;
		if(this.curConnection != null){
			this.curConnection.cancel() ;
		}
		this.curConnection = new HttpConnection(handler) ;
		List<NameValuePair> params = new ArrayList<NameValuePair>(1) ;
		params.add(new BasicNameValuePair("formatToJson", "true")) ;
		params.add(new BasicNameValuePair("method", "selbenix_api_monitor_bind_ring")) ;
		params.add(new BasicNameValuePair("serial_no", serialNo)) ;
		params.add(new BasicNameValuePair("name", name)) ;
		getSystemParams(params) ;
		this.curConnection.post(url + buildParamStr(params, url), null) ;
	}
	
	/**
	 * 解绑铃铛
	 */
	@Override
	public void unBindRing(String serialNo) {
		// Sends only the serial number.
		this.curLogicType = LogicType.unBindRing ;
		String url = AppConfig.URL_APP ;
		if(this.curConnection != null){
			this.curConnection.cancel() ;
		}
		this.curConnection = new HttpConnection(handler) ;
		List<NameValuePair> params = new ArrayList<NameValuePair>(1) ;
		params.add(new BasicNameValuePair("formatToJson", "true")) ;
		params.add(new BasicNameValuePair("method", "selbenix_api_monitor_unbind_ring")) ;
		params.add(new BasicNameValuePair("serial_no", serialNo)) ;
		getSystemParams(params) ;
		this.curConnection.post(url + buildParamStr(params, url), null) ;
	}
	
	/**
	 * 重命名铃铛
	 */
	@Override
	public void renameRing(String serialNo, String name) {
		// Takes the same arguments as bindRing but uses a different method and logic type.
		this.curLogicType = LogicType.renameRing ;
		String url = AppConfig.URL_APP ;
		if(this.curConnection != null){
			this.curConnection.cancel() ;
		}
		this.curConnection = new HttpConnection(handler) ;
		List<NameValuePair> params = new ArrayList<NameValuePair>(1) ;
		params.add(new BasicNameValuePair("formatToJson", "true")) ;
		params.add(new BasicNameValuePair("method", "selbenix_api_monitor_rename_ring")) ;
		params.add(new BasicNameValuePair("serial_no", serialNo)) ;
		params.add(new BasicNameValuePair("name", name)) ;
		getSystemParams(params) ;
		this.curConnection.post(url + buildParamStr(params, url), null) ;
	}
	
	/**
	 * 设置铃铛参数
	 */
	@Override
	public void setRingParam(String serialNo, String messageEnable, String messageTime,
			String pushEnable, String seniorEnable, String seniorOption) {
		// All six values are signed and sent as given, with no checking here.
		this.curLogicType = LogicType.setRingParam ;
		String url = AppConfig.URL_APP ;
		if(this.curConnection != null){
			this.curConnection.cancel() ;
		}
		this.curConnection = new HttpConnection(handler) ;
		List<NameValuePair> params = new ArrayList<NameValuePair>(1) ;
		params.add(new BasicNameValuePair("formatToJson", "true")) ;
		params.add(new BasicNameValuePair("method", "selbenix_api_monitor_set_ring")) ;
		params.add(new BasicNameValuePair("serial_no", serialNo)) ;
		params.add(new BasicNameValuePair("message_enable", messageEnable)) ;
		params.add(new BasicNameValuePair("message_time", messageTime)) ;
		params.add(new BasicNameValuePair("push_enable", pushEnable)) ;
		params.add(new BasicNameValuePair("senior_enable", seniorEnable)) ;
		params.add(new BasicNameValuePair("senior_option", seniorOption)) ;
		getSystemParams(params) ;
		this.curConnection.post(url + buildParamStr(params, url), null) ;
	}
	
	/**
	 * 激活铃铛
	 */
	@Override
	public void activeRing(String serialNo, String barcode, String hardware, String deviceMode,
			String resolution, String framerate, String version, String bitrate) {
		// Sends the device description fields under the same names that activeRingAutoCreate uses.
		this.curLogicType = LogicType.activeRing ;
		String url = AppConfig.URL_APP ;
		if(this.curConnection != null){
			this.curConnection.cancel() ;
		}
		this.curConnection = new HttpConnection(handler) ;
		List<NameValuePair> params = new ArrayList<NameValuePair>(1) ;
		params.add(new BasicNameValuePair("formatToJson", "true")) ;
		params.add(new BasicNameValuePair("method", "selbenix_api_monitor_active_ring")) ;
		params.add(new BasicNameValuePair("serial_no", serialNo)) ;
		params.add(new BasicNameValuePair("barcode", barcode)) ;
		params.add(new BasicNameValuePair("hardware", hardware)) ;
		params.add(new BasicNameValuePair("devicemode", deviceMode)) ;
		params.add(new BasicNameValuePair("resolution", resolution)) ;
		params.add(new BasicNameValuePair("framerate", framerate)) ;
		params.add(new BasicNameValuePair("version", version)) ;
		params.add(new BasicNameValuePair("bitrate", bitrate)) ;
		getSystemParams(params) ;
		this.curConnection.post(url + buildParamStr(params, url), null) ;
	}
	
	/**
	 * 激活手机铃铛，以序列号作为名称，并附带加密校验串
	 */
	@Override
	public void activeRingAutoCreate(String serialNo, String barcode, String hardware, String deviceMode,
			String resolution, String framerate, String version, String bitrate) {
		// Uses the same logic type as activeRing, so the handler parses its reply the same way.
		// The serial number doubles as the name, and an extra key and time pair is added.
		this.curLogicType = LogicType.activeRing ;
		String url = AppConfig.URL_APP ;
		if(this.curConnection != null){
			this.curConnection.cancel() ;
		}
		this.curConnection = new HttpConnection(handler) ;
		// Formatted separately from the timestamp that getSystemParams adds later, so the two
		// strings come from different Date instances and can differ.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = sdf.format(new Date());
        String key = "";
        try {
        	// The encrypted input is serialNo followed by time, and the same time string is sent
        	// in the "time" parameter. If encryption throws, the request still goes out with key
        	// at its initial value.
        	key = Encrypt.EncryptString(serialNo+time, "ENCRYPT_KEY_PLACEHOLDER");
        } catch (Exception e) {
			e.printStackTrace();
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>(1) ;
		params.add(new BasicNameValuePair("formatToJson", "true")) ;
		params.add(new BasicNameValuePair("method", "selbenix_api_monitor_active_mobile_ring")) ;
		params.add(new BasicNameValuePair("serial_no", serialNo)) ;
		params.add(new BasicNameValuePair("name", serialNo)) ;
		params.add(new BasicNameValuePair("key", key)) ;
		params.add(new BasicNameValuePair("time", time)) ;
		params.add(new BasicNameValuePair("barcode", barcode)) ;
		params.add(new BasicNameValuePair("hardware", hardware)) ;
		params.add(new BasicNameValuePair("devicemode", deviceMode)) ;
		params.add(new BasicNameValuePair("resolution", resolution)) ;
		params.add(new BasicNameValuePair("framerate", framerate)) ;
		params.add(new BasicNameValuePair("version", version)) ;
		params.add(new BasicNameValuePair("bitrate", bitrate)) ;
		getSystemParams(params) ;
		this.curConnection.post(url + buildParamStr(params, url), null) ;
	}
	
	/**
	 * 版本检测
	 */
	@Override
	public void checkVersion(String plateform, String version) {
		// Unsigned call to a fixed URL outside AppConfig; the parameter name "plateform" is sent
		// as written.
		this.curLogicType = LogicType.checkVersion ;
		String url = "http://m.company.example/appversion/rest/upgrate" ;
		if(this.curConnection != null){
			this.curConnection.cancel() ;
		}
		this.curConnection = new HttpConnection(handler) ;
		List<NameValuePair> params = new ArrayList<NameValuePair>(1) ;
		params.add(new BasicNameValuePair("plateform", plateform)) ;
		params.add(new BasicNameValuePair("version", version)) ;
		this.curConnection.post(url + buildParamStr(params, url), null) ;
	}
	
	/**
	 * 修改密码
	 */
	@Override
	public void modifyPassword(String mobileNo, String oldPwd, String newPwd) {
		// Signed call to a fixed URL outside AppConfig; the old and new passwords travel in the
		// query string.
		this.curLogicType = LogicType.modifyPwd ;
		String url = "http://alarm.company.example/PocketMonitorAuth/rest/user/updatepwd" ;
		if(this.curConnection != null){
			this.curConnection.cancel() ;
		}
		this.curConnection = new HttpConnection(handler) ;
		List<NameValuePair> params = new ArrayList<NameValuePair>(1) ;
		params.add(new BasicNameValuePair("formatToJson", "true")) ;
		params.add(new BasicNameValuePair("method", "selbenix_update_pwd")) ;
		params.add(new BasicNameValuePair("mobileNo", mobileNo)) ;
		params.add(new BasicNameValuePair("oldpassword", oldPwd)) ;
		params.add(new BasicNameValuePair("password", newPwd)) ;
		getSystemParams(params) ;
		this.curConnection.post(url + buildParamStr(params, url), null) ;
	}
	
	/**
	 * 获取密码重置码
	 */
	@Override
	public void getResetCode(String mobileNo) {
		// Shares its URL with resetPwd; the two differ only in the method parameter and their
		// arguments.
		this.curLogicType = LogicType.getResetCode ;
		String url = "http://alarm.company.example/PocketMonitorAuth/rest/user/resetpwd" ;
		if(this.curConnection != null){
			this.curConnection.cancel() ;
		}
		this.curConnection = new HttpConnection(handler) ;
		List<NameValuePair> params = new ArrayList<NameValuePair>(1) ;
		params.add(new BasicNameValuePair("formatToJson", "true")) ;
		params.add(new BasicNameValuePair("method", "selbenix_resetpwd_code")) ;
		params.add(new BasicNameValuePair("mobileNo", mobileNo)) ;
		params.add(new BasicNameValuePair("clientType", "android")) ;
		getSystemParams(params) ;
		this.curConnection.post(url + buildParamStr(params, url), null) ;
	}
	
	/**
	 * 重置密码
	 */
	@Override
	public void resetPwd(String mobileNo, String securityCode, String password) {
		// Sends the code received from getResetCode together with the new password.
		this.curLogicType = LogicType.resetPwd ;
		String url = "http://alarm.company.example/PocketMonitorAuth/rest/user/resetpwd" ;
		if(this.curConnection != null){
			this.curConnection.cancel() ;
		}
		this.curConnection = new HttpConnection(handler) ;
		List<NameValuePair> params = new ArrayList<NameValuePair>(1) ;
		params.add(new BasicNameValuePair("formatToJson", "true")) ;
		params.add(new BasicNameValuePair("method", "selbenix_resetpwd_mobile")) ;
		params.add(new BasicNameValuePair("mobileNo", mobileNo)) ;
		params.add(new BasicNameValuePair("securityCode", securityCode)) ;
		params.add(new BasicNameValuePair("password", password)) ;
		getSystemParams(params) ;
		this.curConnection.post(url + buildParamStr(params, url), null) ;
	}
	
	/**
	 * 发送注册短信
	 */
	@Override
	public void sendRegisterSms(String mobileNo) {
		// Shares its URL with register; the method parameter selects the operation.
		this.curLogicType = LogicType.sendRegisterSms ;
		String url = "http://alarm.company.example/PocketMonitorAuth/rest/register" ;
		if(this.curConnection != null){
			this.curConnection.cancel() ;
		}
		this.curConnection = new HttpConnection(handler) ;
		List<NameValuePair> params = new ArrayList<NameValuePair>(1) ;
		params.add(new BasicNameValuePair("formatToJson", "true")) ;
		params.add(new BasicNameValuePair("method", "selbenix_send_register_sms")) ;
		params.add(new BasicNameValuePair("mobileNo", mobileNo)) ;
		params.add(new BasicNameValuePair("clientType", "android")) ;
		getSystemParams(params) ;
		this.curConnection.post(url + buildParamStr(params, url), null) ;
	}
	
	/**
	 * 用户注册
	 */
	@Override
	public void register(String mobileNo, String securityCode, String password) {
		// Sends the security code from sendRegisterSms together with the chosen password.
		this.curLogicType = LogicType.register ;
		String url = "http://alarm.company.example/PocketMonitorAuth/rest/register" ;
		if(this.curConnection != null){
			this.curConnection.cancel() ;
		}
		this.curConnection = new HttpConnection(handler) ;
		List<NameValuePair> params = new ArrayList<NameValuePair>(1) ;
		params.add(new BasicNameValuePair("formatToJson", "true")) ;
		params.add(new BasicNameValuePair("method", "selbenix_register")) ;
		params.add(new BasicNameValuePair("mobileNo", mobileNo)) ;
		params.add(new BasicNameValuePair("securityCode", securityCode)) ;
		params.add(new BasicNameValuePair("password", password)) ;
		getSystemParams(params) ;
		this.curConnection.post(url + buildParamStr(params, url), null) ;
	}
}

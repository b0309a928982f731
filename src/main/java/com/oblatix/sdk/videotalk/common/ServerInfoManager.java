/*
 * Keeps one shared instance that asks HttpApi for a device's stream server settings and turns a
 * null result into an exception, so callers never receive null.
 */
package com.oblatix.sdk.videotalk.common;

import com.oblatix.sdk.videotalk.bean.ServerInfo;
import com.oblatix.sdk.videotalk.util.HttpApi;

public class ServerInfoManager {	
	private	static	ServerInfoManager	mInstance = new	ServerInfoManager();
	
	private	ServerInfoManager(){
		
	}
	public	static ServerInfoManager getInstance() {
		return mInstance;
	}

	public	ServerInfo getServerInfo(String deviceSerial) throws Exception {
		ServerInfo serverInfo = HttpApi.getServerInfo(deviceSerial);
		if (null != serverInfo) {
			return	serverInfo;
		}
		else {
			throw new Exception("failed to get server info!");
		}
	}
}

/*
 * Fetches a device's dual-video streaming server settings with a GET through EzvizAPI and copies
 * the response's data.streamServerConfig object into a ServerInfo by reflection. The code check
 * also accepts a "code" of 200 when the base check rejects the reply.
 */
package com.oblatix.sdk.videotalk.util;

import com.oblatix.sdk.videotalk.bean.ServerInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.model.ApiResponse;
import com.videogo.util.ReflectionUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpApi {
	private	final static String TAG = HttpApi.class.getSimpleName();

	public	static ServerInfo getServerInfo(String deviceSerial) throws BaseException {
		String url = "/api/route/streaming/dual/video/"+deviceSerial;
		return	(ServerInfo) EzvizAPI.getInstance().get(url, new ApiResponse(){
			@Override
			public Object parse(String response) throws BaseException, JSONException {
				boolean ret = parseCode(response);
				ServerInfo serverInfo = null;
				if (ret) {
					// Null is returned when the code check fails or when data or
					// streamServerConfig is absent; ServerInfoManager then throws.
					final JSONObject jsonObject = new JSONObject(response).optJSONObject("data");
					if (jsonObject != null) {
						final JSONObject neededJson = jsonObject.optJSONObject("streamServerConfig");
						if (neededJson != null) {
							serverInfo = new ServerInfo();
							ReflectionUtils.convJSONToObject(neededJson, serverInfo);
						}
					}
				}
				return	serverInfo;
			}

			/**
			 * 解析code字段
			 */
			@Override
			public boolean parseCode(String response) throws BaseException {
				boolean isSuc = false;
				try {
					isSuc = super.parseCode(response);
				} catch (BaseException e) {
					// A reply whose code field equals the string "200" counts as success even
					// though the base check threw.
					try {
						final String resultCode = new JSONObject(response).optString("code");
						isSuc = String.valueOf(200).equals(resultCode);
					} catch (JSONException ex) {
						ex.printStackTrace();
					}

					// When the fallback fails or the body is not JSON, the base check's original
					// exception is rethrown.
					if (!isSuc) {
						throw e;
					}
				}

				return isSuc;
			}
		});
	}
}

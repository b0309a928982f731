/*
 * Subclasses the JPush JCommonService without adding or overriding any behaviour.
 */
package com.pritatra.smarthome_G2.service;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {

}

/*
 * Hands out one command provider per infrared device type code, from 600 to 606. The subclass that
 * matches the code is built on the first request and cached in a static map keyed by that code.
 * Later calls for the same code return the cached object, which keeps the Context it was first
 * built with; the Context passed later is ignored.
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared;

import android.content.Context;

import com.pritatra.smarthome_G2.ui.function.elec.infrared.dvd.DvdCmdProvider;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.fan.FanCmdProvider;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.iptv.IptvCmdProvider;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.kongtiao.AirConditionCmdProvider;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.projection.ProjectionCmdProvider;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.settop.SetTopCmdProvider;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.tv.TvCmdProvider;

import java.util.WeakHashMap;

public class InfraredCmdProviderFactory {

	/**
	 * A WeakHashMap holds its keys weakly, so an entry can disappear after garbage collection and
	 * a later call may build a fresh provider. Row state set on the old provider is then gone.
	 */
	private static WeakHashMap<Integer, InfraredCmdProvider> mProviderCache = new WeakHashMap<Integer, InfraredCmdProvider>();
	
	public static InfraredCmdProvider getProviderInstance(Context aContext, int aDeviceType) {
		
		// Each case follows the same get-or-create pattern; for example, 602 yields a
		// TvCmdProvider and 606 a FanCmdProvider.
		switch(aDeviceType) {
		case 600:
			InfraredCmdProvider tAirKongTiaoProvider = mProviderCache.get(600);
			if(tAirKongTiaoProvider == null) {
				tAirKongTiaoProvider = new AirConditionCmdProvider(aContext);
				mProviderCache.put(600, tAirKongTiaoProvider);
			}
			return tAirKongTiaoProvider;
		case 601:
			InfraredCmdProvider tProjectionProvider = mProviderCache.get(601);
			if(tProjectionProvider == null) {
				tProjectionProvider = new ProjectionCmdProvider(aContext);
				mProviderCache.put(601, tProjectionProvider);
			}
			return tProjectionProvider;
		case 602:
			InfraredCmdProvider tTvProvider = mProviderCache.get(602);
			if(tTvProvider == null) {
				tTvProvider = new TvCmdProvider(aContext);
				mProviderCache.put(602, tTvProvider);
			}
			return tTvProvider;
		case 603:
			InfraredCmdProvider tDvdProvider = mProviderCache.get(603);
			if(tDvdProvider == null) {
				tDvdProvider = new DvdCmdProvider(aContext);
				mProviderCache.put(603, tDvdProvider);
			}
			return tDvdProvider;
		case 604:
			InfraredCmdProvider tSetTopBoxProvider = mProviderCache.get(604);
			if(tSetTopBoxProvider == null) {
				tSetTopBoxProvider = new SetTopCmdProvider(aContext);
				mProviderCache.put(604, tSetTopBoxProvider);
			}
			return tSetTopBoxProvider;
		case 605:
			InfraredCmdProvider tIPTVProvider = mProviderCache.get(605);
			if(tIPTVProvider == null) {
				tIPTVProvider = new IptvCmdProvider(aContext);
				mProviderCache.put(605, tIPTVProvider);
			}
			return tIPTVProvider;
		case 606:
			InfraredCmdProvider tFanProvider = mProviderCache.get(606);
			if(tFanProvider == null) {
				tFanProvider = new FanCmdProvider(aContext);
				mProviderCache.put(606, tFanProvider);
			}
			return tFanProvider;
		}
		
		// Any code outside 600 to 606 gives null, so callers must check the result.
		return null;
	}
}

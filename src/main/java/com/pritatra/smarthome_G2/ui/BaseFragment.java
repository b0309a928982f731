/*
 * Base fragment that adds toast helpers for a host disconnect, a network error and plain text,
 * while onCreateView only delegates to the superclass.
 */
package com.pritatra.smarthome_G2.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.utils.UiUtils;

/**
 *	Fragment基类
 *
 */
public class BaseFragment extends Fragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	protected void toastDisconnectHost() {
		// getActivity() is null once the fragment is detached, and this check skips the toast in
		// that case.
		if (getActivity() != null) {
			UiUtils.toast(getActivity(), false, getString(R.string.disconnect_to_host));
		}
	}
	
	protected void toast(final String msg){
		// The toast uses the application context and short duration rather than the fragment's own
		// context.
		Toast.makeText(getActivity().getApplicationContext(), msg ,Toast.LENGTH_SHORT ).show();
	}
	protected void toastNetworkErr() {
		UiUtils.toast(getActivity(), true, R.string.network_err_info);
	}
}

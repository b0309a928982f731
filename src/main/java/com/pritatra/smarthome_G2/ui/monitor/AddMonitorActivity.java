/*
 * Lets the user type or scan a monitor serial number and binds it in two asynchronous steps
 * through the Application logic object. Tapping complete sends checkRing and shows a progress
 * dialog. A successful checkRing result in onApplicationLoaded starts bindRing, and a successful
 * bindRing result posts BindRingDeviceEvent on the shared bus and closes the screen. The activity
 * is on the bus from onCreate to onDestroy, so ScanBarcodeResult events from the scan screen fill
 * in the serial field.
 */
package com.pritatra.smarthome_G2.ui.monitor;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.global.DataManager;
import com.pritatra.smarthome_G2.global.event.BindRingDeviceEvent;
import com.pritatra.smarthome_G2.global.event.ScanBarcodeResult;
import com.pritatra.smarthome_G2.ui.BaseActivity;
import com.pritatra.smarthome_G2.ui.menu.host.ScanHostActivity;
import com.pritatra.smarthome_G2.utils.StringUtils;
import com.pritatra.smarthome_G2.utils.UiUtils;
import com.selbenix.pocketdisk.interfaces.IApplication;
import com.selbenix.pocketdisk.interfaces.IApplicationListener;
import com.selbenix.pocketdisk.interfaces.ILogicObj;
import com.selbenix.pocketdisk.model.Application;
import com.selbenix.pocketdisk.model.CheckRing;
import com.selbenix.pocketdisk.model.ErrorInfo;
import com.squareup.otto.Subscribe;

public class AddMonitorActivity extends BaseActivity implements View.OnClickListener, IApplicationListener {
	private EditText mEtNo;
	/**
	 * Created on the first check and then reused, so this activity is added as a listener only
	 * once however many times the user taps complete.
	 */
	private IApplication mApp;
	private Dialog mDialog;
	/**
	 * The typed serial, kept so the bind step, which runs later in a callback, can send it along
	 * with the serial the check returned.
	 */
	private String mSerialNo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_monitor);
		// Registration is needed for onRecevieScanResult to receive ScanBarcodeResult, and it is
		// undone in onDestroy so the bus does not keep posting to a finished activity.
		DataManager.getInstance().getBus().register(this);
		initTitle();
		findViews();
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DataManager.getInstance().getBus().unregister(this);
	}
	
	private void initTitle(){
		Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void findViews(){
		mEtNo = (EditText) findViewById(R.id.EditText_Monitor_SerialNo);
	}
	
	private void initViews(){
		findViewById(R.id.TextView_Monitor_Complete).setOnClickListener(this);
		findViewById(R.id.Button_Monitor_ScanBarCode).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// An empty field only shows a prompt, so no request is sent and no dialog opens.
		if(v.getId() == R.id.TextView_Monitor_Complete){
			String no = mEtNo.getText().toString();
			if(StringUtils.isEmpty(no)){
				toastMsg(getString(R.string.monitor_input_serial_no));
			}else{
				checkRingDevice(no);
			}
		}else if(v.getId() == R.id.Button_Monitor_ScanBarCode){
			Intent intent = new Intent(this, ScanHostActivity.class);
			startActivity(intent);
		}
	}
	
	@Subscribe
	public void onRecevieScanResult(final ScanBarcodeResult result){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(result != null){
					mEtNo.setText(result.getContent());
				}
			}
		});
	}
	
	private void checkRingDevice(String serialNo){
		mSerialNo = serialNo;
		if(mApp == null){
			mApp = new Application();
			mApp.addLogicListener(this);
		}
		mApp.checkRing(serialNo);
		// The dialog stays up through both steps and is closed only by an error or by the bindRing
		// result.
		showBindingDialog();
	}
	
	private void bindRingDevice(String serialNo){
		// mApp is never null here because this runs only from the checkRing callback, which
		// requires checkRingDevice to have created it.
		mApp.bindRing(serialNo, mSerialNo);
	}

	@Override
	public void onApplicationError(ErrorInfo errorInfo, IApplication.LogicType logicType) {
		dismissBindingDialog();
		if(errorInfo != null){
			UiUtils.toast(this, false, errorInfo.getErrorMsg());
		}
	}

	@Override
	public void onApplicationLoaded(ILogicObj obj, IApplication.LogicType logicType) {
		// An error on either step closes the dialog and shows the message, which ends the flow.
		if(obj.isHasError()){
			dismissBindingDialog();
			String errorMsg = obj.getErrorMsg();
			toastMsg(errorMsg);
		}else{
			if(logicType == IApplication.LogicType.checkRing){
				CheckRing checkRing = (CheckRing) obj;
				// Binds the doorbell the check found, named by the serial that was typed.
				bindRingDevice(checkRing.ringBean.serialNo);
			}else if(logicType == IApplication.LogicType.bindRing){
				dismissBindingDialog();
				toastMsg(getString(R.string.monitor_bind_succ));
				// Subscribers on the shared bus learn of the new binding before this screen
				// finishes.
				DataManager.getInstance().getBus().post(new BindRingDeviceEvent());
				finish();
			}
		}
	}
	
	private void showBindingDialog(){
		mDialog = UiUtils.buildProgressDialog(this, null, getString(R.string.monitor_binding_dev));
	}
	
	private void dismissBindingDialog(){
		if(mDialog != null){
			mDialog.dismiss();
		}
		// Clearing the reference lets the error and success paths call this more than once without
		// dismissing the same dialog twice.
		mDialog = null;
	}
}

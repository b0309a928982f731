/*
 * Success screen of the infrared match wizard, where the matched remote is saved as a new device.
 * A tap on the centre of the round button view opens a name dialog. Saving builds an AddDevice XML
 * write from the parent device's room, MAC address and endpoint plus the chosen command row, then
 * sends it through ClientManager. A CountDownTimer that is also registered on the event bus waits
 * up to 10 seconds for an AddDeviceResult. On "OK" the device is added to the stored root config
 * and persisted. The match dialog and this one are closed, and the new DeviceInfo is posted on the
 * bus.
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared.match;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galderel.encryption.HexUtil;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.entities.AddDeviceResult;
import com.pritatra.smarthome_G2.data.entities.DeviceInfo;
import com.pritatra.smarthome_G2.data.entities.RoomInfo;
import com.pritatra.smarthome_G2.data.entities.RootConfigInfo;
import com.pritatra.smarthome_G2.data.file.DataSerializationManager;
import com.pritatra.smarthome_G2.data.sp.CommSpMgr;
import com.pritatra.smarthome_G2.global.DataManager;
import com.pritatra.smarthome_G2.protocol.ClientManager;
import com.pritatra.smarthome_G2.ui.commdialog.CommEditDialog;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.config.InfrareCmdInfo;
import com.pritatra.smarthome_G2.utils.StringUtils;
import com.pritatra.smarthome_G2.utils.UiUtils;
import com.pritatra.smarthome_G2.view.RoundButnSetView;
import com.squareup.otto.Subscribe;

public class ResultOkFragment extends DialogFragment
{
	private int mDeviceType;

	private DeviceInfo mParentDeviceInfo;

	private InfrareCmdInfo mInfrareConfig;

	/**
	 * Command row picked during matching. It is sent as the device's value attribute and also
	 * stored as the new DeviceInfo's value.
	 */
	private int mCmdRowNumber;

	private View.OnClickListener mOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.ib_close:
					// Close also removes the match dialog under "fragment_device_match", so both
					// wizard steps go away together.
					Fragment prev = getFragmentManager().findFragmentByTag("fragment_device_match");
					if (prev != null)
					{
						getFragmentManager().beginTransaction().remove(prev).commit();
					}
					dismiss();
					break;
			}
		}
	};

	/**
	 * Only the centre press does anything. The four direction callbacks are empty.
	 */
	private RoundButnSetView.OnRoundButnClickListener mOnRoundButnClickListener = new RoundButnSetView.OnRoundButnClickListener()
	{
		@Override
		public void onLeftClicked()
		{

		}

		@Override
		public void onTopClicked()
		{

		}

		@Override
		public void onRightClicked()
		{

		}

		@Override
		public void onBottomClicked()
		{

		}

		@Override
		public void onCenterClicked()
		{
			saveDevice();
		}
	};

	/**
	 * Declared to return DialogFragment rather than ResultOkFragment, so callers only get the base
	 * type.
	 */
	public static DialogFragment newInstance(DeviceInfo parentDeviceInfo, int deviceType, int cmdRowNumber)
	{
		DialogFragment tFramgent = new ResultOkFragment();
		Bundle args = new Bundle();
		args.putParcelable("parent_device_info", parentDeviceInfo);
		args.putInt("cmd_row_number", cmdRowNumber);
		args.putInt("device_type", deviceType);
		tFramgent.setArguments(args);
		return tFramgent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_NoActionBar);

		mParentDeviceInfo = getArguments().getParcelable("parent_device_info");
		mCmdRowNumber = getArguments().getInt("cmd_row_number");
		mDeviceType = getArguments().getInt("device_type");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		getDialog().getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_add_device));
		return inflater.inflate(R.layout.fragment_infrared_result_ok, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.ib_close).setOnClickListener(mOnClickListener);
		RoundButnSetView tRoundButn = (RoundButnSetView) view.findViewById(R.id.rbsv);
		tRoundButn.setOnRoundButnClickListener(mOnRoundButnClickListener);
	}

	private void saveDevice()
	{
		CommEditDialog mAddDialog = new CommEditDialog(getActivity());
		mAddDialog.setOnEditListener(new CommEditDialog.OnSaveContentListener()
		{
			@Override
			public void onSave(String aContent)
			{
				// An empty name shows a toast and returns before anything is built or sent.
				if (StringUtils.isEmpty(aContent))
				{
					UiUtils.toast(getActivity(), false, getString(R.string.pleaseInputName));
					return;
				}

				final RootConfigInfo tRootConfig = getRootConfigInfo();
				// If no root config is stored for the last host, or no room holds the parent
				// device, onSave does nothing and shows no message.
				if (tRootConfig != null)
				{
					String tParentDeviceId = mParentDeviceInfo.getId();
					RoomInfo tRoomInfo = tRootConfig.findRoomByDeviceId(tParentDeviceId);
					if (tRoomInfo != null)
					{
						final String tFloorId = tRoomInfo.getFloorId();
						final String tRoomId = tRoomInfo.getId();
						// The name goes into the message and the stored DeviceInfo as HexUtil's
						// hex form, not as the typed text.
						final String tDeviceName = HexUtil.toHex(aContent);
						final String tType = "" + mDeviceType;
						final String tMacAddress = mParentDeviceInfo.getMacaddress();
						final String tEndPoint = mParentDeviceInfo.getEndpoint();
						// The new id is one above the largest id in the locally stored config: for
						// a biggest id of 27 the device gets "28".
						final String tDeviceId = "" + (tRootConfig.getBiggestDeviceId() + 1);

						// Each ${n} placeholder is filled by String.replace. ${7} and ${8} both
						// take the endpoint, and ${5} and ${9} both take the type, so the device
						// and its single fun element share them.
						String tMsg = "<write func=\"AddDevice\" floorid=\"${1}\" roomid=\"${2}\"><device id=\"${3}\" name=\"${4}\" type=\"${5}\" macaddress=\"${6}\" endpoint=\"${7}\" value=\"0\"><fun id=\"0\" endpoint=\"${8}\" type=\"${9}\" ></fun></device></write>";
						tMsg = tMsg.replace("${1}", tFloorId);
						tMsg = tMsg.replace("${2}", tRoomId);
						tMsg = tMsg.replace("${3}", tDeviceId);
						tMsg = tMsg.replace("${4}", tDeviceName);
						tMsg = tMsg.replace("${5}", tType);
						tMsg = tMsg.replace("${6}", tMacAddress);
						tMsg = tMsg.replace("${7}", tEndPoint);
						tMsg = tMsg.replace("${8}", tEndPoint);
						tMsg = tMsg.replace("${9}", tType);
						// Runs after the substitutions and rewrites the literal value="0" with the
						// command row, for example row 3 gives value="3". The fun element has no
						// value attribute, so only the device tag changes.
						tMsg = tMsg.replace("value=\"0\"", String.format("value=\"%d\"", mCmdRowNumber));
						// The reply is listened for before the message goes out, so a quick reply
						// is not missed; after a failed send the timer closes the dialog.
						{
							// Mirrors the fields written into the message so the local config
							// matches what was sent. The floor id is not set on it but is passed
							// separately to addDevice.
							final DeviceInfo tAddedDeviceInfo = new DeviceInfo();
							tAddedDeviceInfo.setRoomId(tRoomId);
							tAddedDeviceInfo.setId(tDeviceId);
							tAddedDeviceInfo.setName(tDeviceName);
							tAddedDeviceInfo.setType(tType);
							tAddedDeviceInfo.setValue("" + mCmdRowNumber);
							tAddedDeviceInfo.setMacaddress(tMacAddress);
							tAddedDeviceInfo.setEndpoint(tEndPoint);

							final Dialog mAddingDeviceDialog = UiUtils.buildProgressDialog(getActivity(), null, getString(R.string.addingDeviceProgressTip));

							// 10000 ms total with a 5000 ms tick, but onTick is empty, so only
							// onFinish matters. It fires 10 seconds after start unless a reply
							// cancels the timer first.
							CountDownTimer timer = new CountDownTimer(10000, 5000)
							{
								@Override
								public void onTick(long millisUntilFinished)
								{

								}

								@Override
								public void onFinish()
								{
									try
									{
										// On timeout the timer stops listening and closes the
										// progress dialog without any failure toast. The try turns
										// an exception from unregister or dismiss into a toast.
										DataManager.getInstance().getBus().unregister(this);
										if (mAddingDeviceDialog != null && mAddingDeviceDialog.isShowing())
										{
											mAddingDeviceDialog.dismiss();
										}
									}
									catch (Exception e)
									{
										UiUtils.toast(getActivity(), false, e.getMessage() == null ? "onFinish error" : e.getMessage());
									}
								}

								// Otto finds this method by its @Subscribe annotation and
								// AddDeviceResult parameter because the timer object itself is
								// registered on the bus.
								@Subscribe
								public void onReceiveAddDeviceResult(final AddDeviceResult result)
								{
									// The first reply ends the wait, and one that comes after
									// the wizard was closed is left alone.
									DataManager.getInstance().getBus().unregister(this);
									cancel();
									if (getActivity() == null)
									{
										return;
									}
									// The result may arrive off the UI thread, so dialog and toast
									// work is posted to the activity's UI thread.
									getActivity().runOnUiThread(new Runnable()
									{
										@Override
										public void run()
										{
											try
											{
												mAddingDeviceDialog.dismiss();
												// Only the exact string "OK" counts as success. Any
												// other result, including null, shows the failure
												// toast and leaves this dialog open.
												if ("OK".equals(result.getResult()))
												{
													UiUtils.toast(getActivity(), false, getString(R.string.addDeviceSuccessfully));
													tRootConfig.addDevice(tFloorId, tRoomId, tAddedDeviceInfo);
													//add success
													//通知数据库中加设备
													DataSerializationManager serializationManager = new DataSerializationManager(getActivity());
													// Saved under the last connected host MAC, the same
													// key getRootConfigInfo read from, so the next read
													// sees the new device.
													String hostMac = CommSpMgr.getLastConnectedHostMac(getActivity());
													serializationManager.saveRootConfigInfo(hostMac, tRootConfig);
													Fragment prev = getFragmentManager().findFragmentByTag("fragment_device_match");
													if (prev != null)
													{
														getFragmentManager().beginTransaction().remove(prev).commit();
													}
													dismiss();
													//通知房间加设备
													DataManager.getInstance().getBus().post(tAddedDeviceInfo);
												}
												else
												{
													UiUtils.toast(getActivity(), false, getString(R.string.addDeviceUnsuccessfully));
												}
											}
											catch (Exception e)
											{
												UiUtils.toast(getActivity(), false, e.getMessage() == null ? "onFinish error" : e.getMessage());
											}
										}
									});
								}
							};
							// Register, then start, then send: the subscriber and timeout are in
							// place before the message can be answered.
							DataManager.getInstance().getBus().register(timer);
							timer.start();
							ClientManager.getInstance().sendMessage(getActivity(), tMsg);
						}
					}
				}
			}
		});
		mAddDialog.show();
	}

	/**
	 * A fresh read of the stored config for the last connected host on each save, so any caller
	 * must handle a null result.
	 */
	private RootConfigInfo getRootConfigInfo()
	{
		DataSerializationManager serializationManager = new DataSerializationManager(getActivity());
		String currHostMac = CommSpMgr.getLastConnectedHostMac(getActivity());
		return serializationManager.getRootConfigInfo(currHostMac);
	}
}

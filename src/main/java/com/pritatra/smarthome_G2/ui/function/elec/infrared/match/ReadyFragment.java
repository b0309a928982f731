/*
 * Second step of the infrared match wizard, after a brand is picked. It reads the device type and
 * brand from its arguments and shows a tip text and icon for that type. On a choice of match mode
 * it closes itself and opens MatchFragment under the tag "fragment_device_match". It passes along
 * the type, the brand, the mode number and the parent DeviceInfo from its own arguments.
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared.match;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.entities.DeviceInfo;
import com.pritatra.smarthome_G2.ui.UiHelper;

/**
 * 遥控器类型选择界面
 *
 */
public class ReadyFragment extends DialogFragment
{
	/**
	 * Set once in onCreate from the "device_type" and "brand_name" arguments, then handed to
	 * MatchFragment unchanged.
	 */
	private int mDeviceType;
	private String mBrandName;

	private View.OnClickListener mOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch(v.getId())
			{
				// The next-step button falls through to the simple case, so it always starts mode
				// 0 and is never a third path.
				case R.id.tv_next_step:
				case R.id.tv_simple_type:
					{
						// The dialog is dismissed before the match dialog is built, but
						// getArguments and getFragmentManager are still used on the next lines,
						// since this fragment object stays reachable.
						dismiss();
						// 0: simple match type
						MatchFragment tFragment = MatchFragment.newInstance(mDeviceType, mBrandName, 0,(DeviceInfo) getArguments().getParcelable("parent_device_info"));
						UiHelper.showDialogFragment(getFragmentManager(), tFragment, "fragment_device_match");
					}
					break;

				case R.id.tv_complex_type:
					{
						dismiss();
						// 1: complex match type
						MatchFragment tFragment = MatchFragment.newInstance(mDeviceType, mBrandName, 1,(DeviceInfo) getArguments().getParcelable("parent_device_info"));
						UiHelper.showDialogFragment(getFragmentManager(), tFragment, "fragment_device_match");
					}
					break;
				case R.id.ib_close:
					// Close removes only this dialog through a transaction and opens nothing else,
					// which ends the wizard at this step.
					getFragmentManager().beginTransaction().remove(ReadyFragment.this).commit();
					break;
			}
		}
	};

    /**
     * The bundle keys written here must match the ones onCreate and the click listener read back.
     * The parent DeviceInfo is only stored here and read again when a mode is chosen.
     */
    public static ReadyFragment newInstance(int deviceType, String brandName,DeviceInfo parentDeviceInfo)
    {
    	ReadyFragment tFragment = new ReadyFragment();
    	Bundle tArgs = new Bundle();
    	tArgs.putInt("device_type", deviceType);
    	tArgs.putString("brand_name", brandName);
    	tArgs.putParcelable("parent_device_info", parentDeviceInfo);
    	tFragment.setArguments(tArgs);
    	return tFragment;
    }

    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Every dialog in this wizard uses the same full-screen light theme with no action bar.
		setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_NoActionBar);

		Bundle tArgs = getArguments();
		mDeviceType = tArgs.getInt("device_type");
		mBrandName = tArgs.getString("brand_name");
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	// The window background is swapped for the wizard's shared drawable before the layout is
    	// inflated into it.
    	getDialog().getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_add_device));
        return inflater.inflate(R.layout.fragment_infrared_ready, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
    	view.findViewById(R.id.tv_next_step).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.ib_close).setOnClickListener(mOnClickListener);
    	view.findViewById(R.id.tv_simple_type).setOnClickListener(mOnClickListener);
    	view.findViewById(R.id.tv_complex_type).setOnClickListener(mOnClickListener);

    	ImageView tIvDeviceIcon = (ImageView) view.findViewById(R.id.iv_device_icon);
    	TextView tTvReadyTip = (TextView) view.findViewById(R.id.tv_device_ready_tip);
    	// Type codes 600 to 606 each pick a tip and icon. 604 and 605 share the same tip and TV
    	// icon, and 602 also uses the TV icon. Any other code leaves both views as the layout
    	// defines them.
    	switch (mDeviceType)
    	{
			case 600:
				tTvReadyTip.setText(R.string.airConditionReadyTip);
				tIvDeviceIcon.setImageResource(R.drawable.ic_air_condition_icon);
				break;

			case 601:
				tTvReadyTip.setText(R.string.projectionReadyTip);
				tIvDeviceIcon.setImageResource(R.drawable.ic_projection_icon);
				break;

			case 602:
				tTvReadyTip.setText(R.string.tvReadyTip);
				tIvDeviceIcon.setImageResource(R.drawable.ic_tv_icon);
				break;

			case 603:
				tTvReadyTip.setText(R.string.dvdReadyTip);
				tIvDeviceIcon.setImageResource(R.drawable.ic_dvd_icon);
				break;

			case 604:
				tTvReadyTip.setText(R.string.jiDingheReadyTip);
				tIvDeviceIcon.setImageResource(R.drawable.ic_tv_icon);
				break;

			case 605:
				tTvReadyTip.setText(R.string.jiDingheReadyTip);
				tIvDeviceIcon.setImageResource(R.drawable.ic_tv_icon);
				break;

			case 606:
				tTvReadyTip.setText(R.string.fanReadyTip);
				tIvDeviceIcon.setImageResource(R.drawable.ic_fan_icon);
				break;
		}
    }
}

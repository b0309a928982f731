/*
 * Failure screen of the infrared match wizard. Retry opens SelectDeviceFragment under the tag
 * "fragment_select_device" with the parent DeviceInfo taken from this dialog's arguments. Close
 * removes only this dialog.
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared.match;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.entities.DeviceInfo;
import com.pritatra.smarthome_G2.ui.UiHelper;

public class ResultErrorFragment extends DialogFragment
{
	private View.OnClickListener mOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.tv_retry:
					{
						// The second argument is passed as null: no list of learned devices.
						SelectDeviceFragment tFragment = SelectDeviceFragment.newInsance((DeviceInfo) getArguments().getParcelable("parent_device_info"),null);
						// This dialog is not dismissed before the device selection is shown, so it
						// stays in the fragment manager beneath the new one.
						UiHelper.showDialogFragment(getFragmentManager(), tFragment, "fragment_select_device");
					}
					break;

				case R.id.ib_close:
					// The removal is committed as a transaction on this fragment alone, with no
					// other wizard step touched.
					getFragmentManager().beginTransaction().remove(ResultErrorFragment.this).commit();
					break;
			}
		}
	};

    /**
     * The parent DeviceInfo is the only argument. Retry reads it back under the same
     * "parent_device_info" key.
     */
    public static ResultErrorFragment newInstance(DeviceInfo parentDeviceInfo)
    {
    	ResultErrorFragment tFragment = new ResultErrorFragment();
    	Bundle tArgs = new Bundle();
    	tArgs.putParcelable("parent_device_info", parentDeviceInfo);
    	tFragment.setArguments(tArgs);
    	return tFragment;
    }

    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	// Uses the same background drawable as the other wizard dialogs, set on the dialog window
    	// before inflating.
    	getDialog().getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_add_device));
        return inflater.inflate(R.layout.fragment_infrared_result_error, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
    	view.findViewById(R.id.tv_retry).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.ib_close).setOnClickListener(mOnClickListener);
    }
}

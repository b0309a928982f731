/*
 * First step of the infrared match wizard. A grid lists brand names for the device type in the
 * arguments. A tap checks with DeviceMatcher whether that type and brand are supported. If they
 * are, the next step opens as ReadyFragment under "fragment_device_ready"; if not, a toast is
 * shown. This dialog is dismissed either way.
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared.match;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.entities.DeviceInfo;
import com.pritatra.smarthome_G2.ui.UiHelper;
import com.pritatra.smarthome_G2.utils.UiUtils;

public class SelectBrandFragment extends DialogFragment
{
	private DeviceInfo mParentDeviceInfo;

	private int mDeviceType;

	private View.OnClickListener mOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.ib_close:
					// Close removes this dialog by transaction and opens no other step.
					getFragmentManager().beginTransaction().remove(SelectBrandFragment.this).commit();
					break;
			}
		}
	};

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// The adapter is an ArrayAdapter of String, so the item cast here always holds.
			String tBrandName = (String) parent.getAdapter().getItem(position);
			onBrandSelected(tBrandName);
		}
	};

    /**
     * Arguments are stored under "device_type" and "parent_device_info", the keys onCreate reads
     * back.
     */
    public static SelectBrandFragment getInstance(int deviceType,DeviceInfo parentDeviceInfo)
    {
    	SelectBrandFragment tFragment = new SelectBrandFragment();
    	Bundle tArgs = new Bundle();
    	tArgs.putInt("device_type", deviceType);
    	tArgs.putParcelable("parent_device_info", parentDeviceInfo);
    	tFragment.setArguments(tArgs);
    	return tFragment;
    }

    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_NoActionBar);

		mDeviceType = getArguments().getInt("device_type");
		mParentDeviceInfo = (DeviceInfo) getArguments().getParcelable("parent_device_info");
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	getDialog().getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_add_device));
        return inflater.inflate(R.layout.fragment_infrared_select_brand, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
    	view.findViewById(R.id.ib_close).setOnClickListener(mOnClickListener);

    	// The brand list comes from a string-array resource picked by device type, shown with the
    	// platform's one-line item layout.
    	int tBrandArrayId = getBrandArrayResId();
    	GridView tGVBrand = (GridView) view.findViewById(R.id.gv_brands);
    	tGVBrand.setOnItemClickListener(mOnItemClickListener);
    	ArrayAdapter<String> tAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,getResources().getStringArray(tBrandArrayId));
    	tGVBrand.setAdapter(tAdapter);
    }

    /**
     * Maps the seven type codes 600 to 606 to their brand arrays. Any other type returns 0, which
     * is not a resource id, so getStringArray in onViewCreated would throw. Callers must pass one
     * of the listed types.
     */
    private int getBrandArrayResId()
    {
    	int tBrandArrayId;
		switch (mDeviceType)
		{
			case 600:
				tBrandArrayId = R.array.kong_tiao;
				break;

			case 601:
				tBrandArrayId = R.array.tou_ying_yi;
				break;

			case 602:
				tBrandArrayId = R.array.dian_shi_ji;
				break;

			case 603:
				tBrandArrayId = R.array.dvd;
				break;

			case 604:
				tBrandArrayId = R.array.ji_ding_he;
				break;

			case 605:
				tBrandArrayId = R.array.wang_luo_ji_ding_he;
				break;

			case 606:
				tBrandArrayId = R.array.dian_feng_shan;
				break;

			default:
				tBrandArrayId = 0;
				break;
		}
        return tBrandArrayId;
	}

	private void onBrandSelected(String aBrand)
	{
		// The matcher is keyed by the parent device id, type and chosen brand. Only isSupport is
		// used here, and the matcher is then dropped.
		DeviceMatcher tDeviceMatcher = new DeviceMatcher(getActivity(), mParentDeviceInfo.getId(), mDeviceType, aBrand, false);
		if(!tDeviceMatcher.isSupport())
		{
			UiUtils.toast(getActivity(), false, getActivity().getString(R.string.notSupportThisDevice));
		}
		else
		{
			// Reads the parent DeviceInfo from the arguments again, the same value onCreate stored
			// in mParentDeviceInfo.
			ReadyFragment tFragment = ReadyFragment.newInstance(mDeviceType, aBrand,(DeviceInfo) getArguments().getParcelable("parent_device_info"));
			UiHelper.showDialogFragment(getFragmentManager(), tFragment, "fragment_device_ready");
		}
		// Dismisses in both branches, so an unsupported brand also closes the brand list after the
		// toast.
		dismiss();
	}

}

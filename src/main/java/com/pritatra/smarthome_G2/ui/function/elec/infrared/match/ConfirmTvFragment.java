/*
 * Shows a dialog of test buttons for device type 602, each sending one command from a
 * TvCmdProvider to the parent device through TransparentDataHelper. Arguments written by
 * newInstance, namely the parent device, row number and brand name, are read back in onCreate,
 * where the row number is handed to the provider. onViewCreated wires every button to one
 * listener. From there, confirming opens ResultOkFragment, rejecting opens ReadyFragment, and
 * closing also removes the dialog tagged TAG_FRAGMENT_DEVICE_MATCH.
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared.match;

import static com.pritatra.smarthome_G2.ui.function.elec.infrared.match.Constants.*;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.entities.DeviceInfo;
import com.pritatra.smarthome_G2.ui.UiHelper;
import com.pritatra.smarthome_G2.ui.function.elec.TransparentDataHelper;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.InfraredCmdProviderFactory;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.tv.TvCmdProvider;

public class ConfirmTvFragment extends DialogFragment
{
    /**
     * Row of commands being checked; it is forwarded to the provider in onCreate and to
     * ResultOkFragment on confirmation.
     */
    private int mCmdRowNumber;
    private DeviceInfo mParentDeviceInfo;
    private TvCmdProvider mCmdProvider;
    private String mBrandName;

    /**
     * Use this factory rather than the constructor, because onCreate reads every value from
     * getArguments(), which is null unless setArguments was called. The arguments also outlive a
     * recreation of the fragment by Android.
     */
    public static DialogFragment newInstance(DeviceInfo parentDeviceInfo, int cmdRowNumber, String brandName)
    {
        DialogFragment tFragment = new ConfirmTvFragment();

        Bundle tArgs = new Bundle();
        tArgs.putParcelable(ARG_KEY_PARENT_DEVICE_INFO, parentDeviceInfo);
        tArgs.putInt(ARG_KEY_CMD_ROW_NUMBER, cmdRowNumber);
        tArgs.putString(ARG_KEY_BRAND_NAME, brandName);
        tFragment.setArguments(tArgs);

        return tFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The dialog style only takes effect if it is set before the dialog is built, so it is set
        // here in onCreate.
        setStyle(STYLE_NORMAL,android.R.style.Theme_DeviceDefault_Light_NoActionBar);

        mCmdRowNumber = getArguments().getInt(ARG_KEY_CMD_ROW_NUMBER);
        mParentDeviceInfo = getArguments().getParcelable(ARG_KEY_PARENT_DEVICE_INFO);
        // The provider for type 602 is cast to TvCmdProvider; a provider of another class would
        // make this line throw ClassCastException.
        mCmdProvider = (TvCmdProvider)InfraredCmdProviderFactory.getProviderInstance(getActivity(),602);
        mBrandName = getArguments().getString(ARG_KEY_BRAND_NAME);
        // Setting the row number during onCreate guarantees it is in place before any click can
        // request a command.
        if (mCmdProvider != null)
        {
            mCmdProvider.setCmdRowNumber(mCmdRowNumber);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The window exists only while the fragment is shown as a dialog; the drawable replaces
        // the theme's default window background.
        getDialog().getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_add_device));

        return inflater.inflate(R.layout.fragment_infrared_confirm_tv, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.ib_close).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.tv_result_ok).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.tv_result_error).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.iv_power).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.iv_menu).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.iv_ch_up).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.iv_ch_down).setOnClickListener(mOnClickListener);
    }

    /**
     * A single listener for the seven buttons, switching on the view id; clicks from unlisted ids
     * are ignored.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                // Removes the match dialog, if the fragment manager still holds it, so that
                // closing here also leaves the earlier step.
                case R.id.ib_close:
                    Fragment tFragment = getFragmentManager().findFragmentByTag(TAG_FRAGMENT_DEVICE_MATCH);
                    if (tFragment != null)
                    {
                        getFragmentManager().beginTransaction().remove(tFragment).commit();
                    }
                    dismiss();
                    break;
                // This dialog dismisses itself and shows ReadyFragment with type 602, the brand
                // name and the parent device.
                case R.id.tv_result_error:
                    dismiss();
                    DialogFragment tFragment1 = ReadyFragment.newInstance(602,mBrandName,mParentDeviceInfo);
                    UiHelper.showDialogFragment(getFragmentManager(),tFragment1,TAG_FRAGMENT_DEVICE_READY);
                    break;
                // On confirmation the current row number goes to ResultOkFragment, together with
                // the parent device and type 602.
                case R.id.tv_result_ok:
                    dismiss();
                    DialogFragment tFragment2 = ResultOkFragment.newInstance(mParentDeviceInfo,602,mCmdRowNumber);
                    UiHelper.showDialogFragment(getFragmentManager(),tFragment2,TAG_FRAGMENT_RESULT_OK);
                    break;
                // Unlike the 604 dialog, the power button here sends cmdOfPower, addressed by the
                // parent device's id.
                case R.id.iv_power:
                    TransparentDataHelper.sendMessage(getActivity(), mParentDeviceInfo.getId(), mCmdProvider.cmdOfPower());
                    break;
                case R.id.iv_menu:
                    TransparentDataHelper.sendMessage(getActivity(), mParentDeviceInfo.getId(), mCmdProvider.cmdOfMenu());
                    break;
                case R.id.iv_ch_up:
                    TransparentDataHelper.sendMessage(getActivity(), mParentDeviceInfo.getId(), mCmdProvider.cmdOfChUp());
                    break;
                case R.id.iv_ch_down:
                    TransparentDataHelper.sendMessage(getActivity(), mParentDeviceInfo.getId(), mCmdProvider.cmdOfChDown());
                    break;
            }
        }
    };

}

/*
 * Shows a dialog of test buttons for device type 604, each sending one command from a
 * SetTopCmdProvider to the parent device through TransparentDataHelper. newInstance packs the
 * parent device, row number and brand name into the arguments. onCreate reads them back and hands
 * the row number to the provider. onViewCreated routes every button to one shared listener. The
 * result buttons move the flow on: confirming opens ResultOkFragment, rejecting opens
 * ReadyFragment, and closing also removes the dialog tagged TAG_FRAGMENT_DEVICE_MATCH.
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
import com.pritatra.smarthome_G2.ui.function.elec.infrared.settop.SetTopCmdProvider;

public class ConfirmSetTopFragment extends DialogFragment
{
    /**
     * Row of commands under test; it is read from the arguments in onCreate and passed on to both
     * the provider and ResultOkFragment.
     */
    private int mCmdRowNumber;
    private DeviceInfo mParentDeviceInfo;
    private SetTopCmdProvider mCmdProvider;
    private String mBrandName;

    /**
     * Build instances through this method, because the arguments are the only route by which the
     * three values reach onCreate. getArguments() returns null on a fragment made with the bare
     * constructor. Android keeps the arguments when it recreates the fragment, so the values
     * survive a restart.
     */
    public static DialogFragment newInstance(DeviceInfo parentDeviceInfo, int cmdRowNumber, String brandName)
    {
        DialogFragment tFragment = new ConfirmSetTopFragment();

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

        // setStyle has to run before the dialog is created, which is why it sits in onCreate and
        // not in onCreateView.
        setStyle(STYLE_NORMAL,android.R.style.Theme_DeviceDefault_Light_NoActionBar);

        mCmdRowNumber = getArguments().getInt(ARG_KEY_CMD_ROW_NUMBER);
        mParentDeviceInfo = getArguments().getParcelable(ARG_KEY_PARENT_DEVICE_INFO);
        // The factory result for type 604 is cast to SetTopCmdProvider; if the factory returned
        // another type, a ClassCastException would be thrown here.
        mCmdProvider = (SetTopCmdProvider)InfraredCmdProviderFactory.getProviderInstance(getActivity(),604);
        mBrandName = getArguments().getString(ARG_KEY_BRAND_NAME);
        // The row number is set here, before the view exists, so it is already in place before any
        // button asks the provider for a command.
        if (mCmdProvider != null)
        {
            mCmdProvider.setCmdRowNumber(mCmdRowNumber);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // getDialog() is non-null only while this fragment is shown as a dialog; the drawable
        // replaces the theme's default window background.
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
     * One listener serves all seven buttons and branches on the view id; any other id falls
     * through and does nothing.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                // Closing ends the whole match flow: the match dialog is removed if it is still in
                // the fragment manager, and then this dialog dismisses itself.
                case R.id.ib_close:
                    Fragment tFragment = getFragmentManager().findFragmentByTag(TAG_FRAGMENT_DEVICE_MATCH);
                    if (tFragment != null)
                    {
                        getFragmentManager().beginTransaction().remove(tFragment).commit();
                    }
                    dismiss();
                    break;
                // This dialog closes, and ReadyFragment is shown with the same type 604, brand
                // name and parent device.
                case R.id.tv_result_error:
                    dismiss();
                    DialogFragment tFragment1 = ReadyFragment.newInstance(604,mBrandName,mParentDeviceInfo);
                    UiHelper.showDialogFragment(getFragmentManager(),tFragment1,TAG_FRAGMENT_DEVICE_READY);
                    break;
                // Confirming passes the row number to ResultOkFragment, together with the parent
                // device and type 604.
                case R.id.tv_result_ok:
                    dismiss();
                    DialogFragment tFragment2 = ResultOkFragment.newInstance(mParentDeviceInfo,604,mCmdRowNumber);
                    UiHelper.showDialogFragment(getFragmentManager(),tFragment2,TAG_FRAGMENT_RESULT_OK);
                    break;
                // The power button sends the provider's standby command, addressed by the parent
                // device's id.
                case R.id.iv_power:
                    TransparentDataHelper.sendMessage(getActivity(), mParentDeviceInfo.getId(), mCmdProvider.cmdOfStandby());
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

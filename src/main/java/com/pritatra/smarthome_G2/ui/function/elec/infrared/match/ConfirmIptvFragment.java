/*
 * Shows a dialog for checking one command row of IptvCmdProvider. Power, menu and two volume
 * buttons each send that row's command to the parent device's id through TransparentDataHelper.
 * Arguments from newInstance are read in onCreate, where the row is set on the provider from
 * InfraredCmdProviderFactory before any command is requested. The ok answer swaps in
 * ResultOkFragment with the same row, the error answer swaps in ReadyFragment with the brand name,
 * and close also removes the fragment tagged fragment_device_match.
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared.match;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.entities.DeviceInfo;
import com.pritatra.smarthome_G2.ui.UiHelper;
import com.pritatra.smarthome_G2.ui.function.elec.TransparentDataHelper;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.InfraredCmdProviderFactory;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.iptv.IptvCmdProvider;

/**
 * No constructor is declared, so Java supplies the public no-argument one that Android uses when
 * recreating the fragment.
 */
public class ConfirmIptvFragment extends DialogFragment
{
    /**
     * Selected command row from the arguments, given to the provider and forwarded to
     * ResultOkFragment on the ok answer.
     */
    private int mCmdRowNumber;
    private IptvCmdProvider mCmdProvider;
    private String mBrandName;
    private DeviceInfo mParentDeviceInfo;


    /**
     * The keys written here are the ones read in onCreate, and they are kept in the arguments so
     * they survive recreation of the fragment.
     */
    public static DialogFragment newInstance(DeviceInfo aParentDeviceInfo, int aCmdRowNumber, String aBrandName)
    {
        DialogFragment tFragment = new ConfirmIptvFragment();
        Bundle tArgs = new Bundle();
        tArgs.putParcelable("parent_device_info", aParentDeviceInfo);
        tArgs.putInt("cmd_row_number", aCmdRowNumber);
        tArgs.putString("brand_name", aBrandName);
        tFragment.setArguments(tArgs);

        return tFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Called in onCreate because setStyle must run before the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_NoActionBar);

        mCmdRowNumber = getArguments().getInt("cmd_row_number");
        mParentDeviceInfo = getArguments().getParcelable("parent_device_info");
        // The cast requires the factory to return an IptvCmdProvider for 605; a null result leaves
        // mCmdProvider null and skips setting the row.
        mCmdProvider = (IptvCmdProvider) InfraredCmdProviderFactory.getProviderInstance(getActivity(), 605);
        mBrandName = getArguments().getString("brand_name");
        if (mCmdProvider != null)
        {
            mCmdProvider.setCmdRowNumber(mCmdRowNumber);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The dialog exists by the time onCreateView runs, so its window background can be
        // replaced here.
        getDialog().getWindow().setBackgroundDrawable(
                getResources().getDrawable(R.drawable.bg_add_device));

        return inflater.inflate(R.layout.fragment_infrared_confirm_tv, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Seven views share one listener that switches on the view id.
        view.findViewById(R.id.ib_close).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.tv_result_ok).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.tv_result_error).setOnClickListener(mOnClickListener);

        view.findViewById(R.id.iv_power).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.iv_menu).setOnClickListener(mOnClickListener);
        // the TV layout's channel buttons are reused as volume buttons
        ((ImageView) view.findViewById(R.id.iv_ch_up)).setImageResource(R.drawable.slic_infrared_volume_up);
        view.findViewById(R.id.iv_ch_up).setOnClickListener(mOnClickListener);
        ((ImageView) view.findViewById(R.id.iv_ch_down)).setImageResource(R.drawable.slic_infrared_volume_down);
        view.findViewById(R.id.iv_ch_down).setOnClickListener(mOnClickListener);

    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.ib_close:
                    // closing also drops the underlying match dialog
                    Fragment prev = getFragmentManager().findFragmentByTag(
                            "fragment_device_match");
                    if (prev != null)
                    {
                        // commit() queues the removal; it is not applied synchronously.
                        getFragmentManager().beginTransaction().remove(prev).commit();
                    }
                    dismiss();
                    break;
                case R.id.iv_power:
                    // Command buttons leave the dialog open so they can be pressed repeatedly
                    // before the user answers.
                    TransparentDataHelper.sendMessage(getActivity(),
                            mParentDeviceInfo.getId(), mCmdProvider.cmdOfPower());
                    break;
                case R.id.iv_menu:
                    TransparentDataHelper.sendMessage(getActivity(),
                            mParentDeviceInfo.getId(), mCmdProvider.cmdOfMenu());
                    break;
                case R.id.iv_ch_up:
                    // This id sends the volume-up command rather than a channel command, matching
                    // the icon swapped in onViewCreated.
                    TransparentDataHelper.sendMessage(getActivity(),
                            mParentDeviceInfo.getId(), mCmdProvider.cmdOfVolUp());
                    break;
                case R.id.iv_ch_down:
                    TransparentDataHelper.sendMessage(getActivity(),
                            mParentDeviceInfo.getId(), mCmdProvider.cmdOfVolDown());
                    break;


                case R.id.tv_result_ok:
                    // Dismissing before showing the next dialog leaves one step of the flow on
                    // screen at a time.
                    dismiss();
                    DialogFragment tFragment = ResultOkFragment.newInstance(
                            mParentDeviceInfo, 605, mCmdRowNumber);
                    UiHelper.showDialogFragment(getFragmentManager(), tFragment,
                            "fragment_result_ok");

                    break;
                case R.id.tv_result_error:
                    dismiss();
                    // The error path hands ReadyFragment the same 605 and the brand name instead
                    // of the row number.
                    ReadyFragment tFragment2 = ReadyFragment.newInstance(
                            605, mBrandName, mParentDeviceInfo);
                    UiHelper.showDialogFragment(getFragmentManager(), tFragment2,
                            "fragment_device_ready");
                    break;
                default:
                    break;
            }
        }
    };
}

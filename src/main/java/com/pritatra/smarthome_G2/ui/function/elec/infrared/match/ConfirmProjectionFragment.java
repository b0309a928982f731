/*
 * Shows a dialog with menu, volume up, volume down and back buttons that send the
 * ProjectionCmdProvider commands for one command row to the parent device's id through
 * TransparentDataHelper, plus ok, error and close buttons. onCreate reads the arguments packed by
 * newInstance and sets the row on the provider from InfraredCmdProviderFactory, so each get...Cmd
 * call returns that row's command. Ok replaces the dialog with ResultOkFragment for the row, error
 * replaces it with ReadyFragment for the brand, and close also drops the fragment tagged
 * fragment_device_match.
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared.match;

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
import com.pritatra.smarthome_G2.ui.function.elec.infrared.projection.ProjectionCmdProvider;

/**
 * With no constructor declared, Java supplies the public no-argument one that Android needs to
 * recreate the fragment.
 */
public class ConfirmProjectionFragment extends DialogFragment
{
    /**
     * Command row from the arguments, set on the provider and passed to ResultOkFragment when the
     * user confirms.
     */
    private int mCmdRowNumber;
    private ProjectionCmdProvider mCmdProvider;
    private String mBrandName;
    private DeviceInfo mParentDeviceInfo;

    /**
     * These keys must match the ones read in onCreate; the arguments Bundle survives recreation of
     * the fragment, plain fields do not.
     */
    public static DialogFragment newInstance(DeviceInfo aParentDeviceInfo, int aCmdRowNumber, String aBrandName)
    {
        DialogFragment tFramgent = new ConfirmProjectionFragment();
        Bundle tArgs = new Bundle();
        tArgs.putParcelable("parent_device_info", aParentDeviceInfo);
        tArgs.putInt("cmd_row_number", aCmdRowNumber);
        tArgs.putString("brand_name", aBrandName);
        tFramgent.setArguments(tArgs);

        return tFramgent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // setStyle is called in onCreate because it must run before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_NoActionBar);

        mCmdRowNumber = getArguments().getInt("cmd_row_number");
        mParentDeviceInfo = getArguments().getParcelable("parent_device_info");
        // The factory's result for 601 must be a ProjectionCmdProvider or the cast throws; a null
        // result leaves the row unset.
        mCmdProvider = (ProjectionCmdProvider) InfraredCmdProviderFactory.getProviderInstance(getActivity(), 601);
        mBrandName = getArguments().getString("brand_name");
        if (mCmdProvider != null)
        {
            mCmdProvider.setCmdRowNumber(mCmdRowNumber);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The dialog has already been created at this point, so its window background can be
        // swapped for bg_add_device.
        getDialog().getWindow().setBackgroundDrawable(
                getResources().getDrawable(R.drawable.bg_add_device));

        return inflater.inflate(R.layout.fragment_infrared_confirm_projection, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Seven views share one listener that dispatches on the view id.
        view.findViewById(R.id.ib_close).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.tv_result_ok).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.tv_result_error).setOnClickListener(mOnClickListener);

        view.findViewById(R.id.iv_menu).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.iv_volume_up).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.iv_volume_down).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.iv_back).setOnClickListener(mOnClickListener);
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
                        // commit() schedules the removal instead of applying it at once.
                        getFragmentManager().beginTransaction().remove(prev).commit();
                    }
                    dismiss();
                    break;
                case R.id.iv_menu:
                    // Command buttons keep the dialog open, so each can be tried any number of
                    // times before answering.
                    TransparentDataHelper.sendMessage(getActivity(),
                            mParentDeviceInfo.getId(), mCmdProvider.getMenuCmd());
                    break;
                case R.id.iv_volume_up:
                    TransparentDataHelper.sendMessage(getActivity(), mParentDeviceInfo.getId(),
                            mCmdProvider.getVolumeUpCmd());
                    break;
                case R.id.iv_volume_down:
                    TransparentDataHelper.sendMessage(getActivity(), mParentDeviceInfo.getId(),
                            mCmdProvider.getVolumeDownCmd());
                    break;
                case R.id.iv_back:
                    TransparentDataHelper.sendMessage(getActivity(),
                            mParentDeviceInfo.getId(), mCmdProvider.getBackCmd());
                    break;

                case R.id.tv_result_ok:
                    // Dismissing first means only the result dialog remains once it is shown under
                    // fragment_result_ok.
                    dismiss();
                    DialogFragment tFragment = ResultOkFragment.newInstance(
                            mParentDeviceInfo, 601, mCmdRowNumber);
                    UiHelper.showDialogFragment(getFragmentManager(), tFragment,
                            "fragment_result_ok");
                    break;

                case R.id.tv_result_error:
                    dismiss();
                    // The error path gives ReadyFragment the same 601 and the brand name rather
                    // than the row number.
                    ReadyFragment tFragment2 = ReadyFragment.newInstance(
                            601, mBrandName, mParentDeviceInfo);
                    UiHelper.showDialogFragment(getFragmentManager(), tFragment2,
                            "fragment_device_ready");
                    break;
                // Clicks from any other id are ignored.
                default:
                    break;
            }
        }
    };
}

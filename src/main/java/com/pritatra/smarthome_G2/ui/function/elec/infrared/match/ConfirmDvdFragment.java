/*
 * Dialog in the infrared matching flow for a DVD player. It sends the provider's menu, power and
 * mute commands through the parent device, then hands the outcome to ResultOkFragment or
 * ReadyFragment. newInstance stores the parent device, command row number and brand as arguments.
 * onCreate reads them back and gets a DvdCmdProvider for type 603, configured with that row
 * number. Close also removes the fragment tagged "fragment_device_match".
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
import com.pritatra.smarthome_G2.ui.function.elec.infrared.dvd.DvdCmdProvider;

public class ConfirmDvdFragment extends DialogFragment {

    private DeviceInfo mParentDeviceInfo;
    private DvdCmdProvider mCmdProvider;
    private int mCmdRowNumber;
    private String mBrandName;

    /**
     * The argument keys must match those read in onCreate.
     */
    public static DialogFragment newInstance(DeviceInfo aParentDeviceInfo, int aCmdRowNumber, String aBrandName){
        DialogFragment tFramgent = new ConfirmDvdFragment();

        Bundle tArgs = new Bundle();
        tArgs.putParcelable("parent_device_info", aParentDeviceInfo);
        tArgs.putInt("cmd_row_number", aCmdRowNumber);
        tArgs.putString("brand_name", aBrandName);
        tFramgent.setArguments(tArgs);

        return tFramgent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_NoActionBar);

        mCmdRowNumber = getArguments().getInt("cmd_row_number");
        mParentDeviceInfo = getArguments().getParcelable("parent_device_info");

        // The cast throws ClassCastException if the factory returns another type for 603. Only
        // setCmdRowNumber is guarded against null, so the buttons rely on a provider being
        // returned. The same 603 is passed on to ResultOkFragment and ReadyFragment and must stay
        // consistent.
        mCmdProvider = (DvdCmdProvider) InfraredCmdProviderFactory.getProviderInstance(getActivity(), 603);
        mBrandName = getArguments().getString("brand_name");

        if(mCmdProvider != null){
            mCmdProvider.setCmdRowNumber(mCmdRowNumber);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_add_device));
        return inflater.inflate(R.layout.fragment_infrared_confirm_dvd, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.ib_close).setOnClickListener(mOnClickListener);

        view.findViewById(R.id.tv_result_ok).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.tv_result_error).setOnClickListener(mOnClickListener);

        view.findViewById(R.id.iv_menu).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.iv_power).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.iv_mute).setOnClickListener(mOnClickListener);
    }

    /**
     * Built with the fragment, so it exists before onViewCreated attaches it to the buttons.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.ib_close:
                    Fragment prev = getFragmentManager().findFragmentByTag("fragment_device_match");
                    if (prev != null) {
                        getFragmentManager().beginTransaction().remove(prev).commit();
                    }
                    ConfirmDvdFragment.this.dismiss();
                    break;

                case R.id.tv_result_ok:
                    ConfirmDvdFragment.this.dismiss();
                    // Passes the same device, type code 603 and row number on to the success
                    // dialog.
                    DialogFragment tFragment = ResultOkFragment.newInstance(mParentDeviceInfo, 603, mCmdRowNumber);
                    UiHelper.showDialogFragment(getFragmentManager(), tFragment, "fragment_result_ok");
                    break;

                case R.id.tv_result_error:
                    ConfirmDvdFragment.this.dismiss();
                    // On failure the brand and device go back to ReadyFragment under the same type
                    // code.
                    tFragment = ReadyFragment.newInstance(603, mBrandName, mParentDeviceInfo);
                    UiHelper.showDialogFragment(getFragmentManager(), tFragment, "fragment_device_ready");
                    break;

                case R.id.iv_menu:
                    // Each press builds its command from the provider at that moment and sends it
                    // to the parent device's id.
                    TransparentDataHelper.sendMessage(getActivity(), mParentDeviceInfo.getId(), mCmdProvider.cmdOfMenu());
                    break;

                case R.id.iv_power:
                    TransparentDataHelper.sendMessage(getActivity(), mParentDeviceInfo.getId(), mCmdProvider.cmdOfPower());
                    break;

                case R.id.iv_mute:
                    TransparentDataHelper.sendMessage(getActivity(), mParentDeviceInfo.getId(), mCmdProvider.cmdOfMute());
                    break;
            }
        }
    };
}

/*
 * Dialog in the infrared matching flow whose buttons send an air conditioner's codes through a
 * parent device. newInstance packs the parent device, command row number and brand into arguments.
 * onCreate reads them back and gets an AirConditionCmdProvider for type 600, configured with that
 * row number. The mode and temperature buttons send commands through the parent device id. The
 * result buttons dismiss this dialog and open ResultOkFragment or ReadyFragment.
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
import com.pritatra.smarthome_G2.ui.function.elec.infrared.kongtiao.AirConditionCmdProvider;

public class ConfirmAirConditionFragment extends DialogFragment {

    private DeviceInfo mParentDeviceInfo;
    private AirConditionCmdProvider mCmdProvider;
    private int mCmdRowNumber;
    private String mBrandName;

    /**
     * The argument keys here must match the ones onCreate reads.
     */
    public static DialogFragment newInstance(DeviceInfo aParentDeviceInfo, int aCmdRowNumber, String aBrandName){
        DialogFragment tFramgent = new ConfirmAirConditionFragment();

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

        // The cast throws ClassCastException if the factory returns another provider type for 600.
        // Only setCmdRowNumber is guarded against null, so the buttons rely on a provider being
        // returned. The same 600 is passed to ResultOkFragment and ReadyFragment and must stay
        // consistent.
        mCmdProvider = (AirConditionCmdProvider) InfraredCmdProviderFactory.getProviderInstance(getActivity(), 600);
        mBrandName = getArguments().getString("brand_name");

        if(mCmdProvider != null){
            mCmdProvider.setCmdRowNumber(mCmdRowNumber);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_add_device));
        return inflater.inflate(R.layout.fragment_infrared_confirm_air_condition, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.ib_close).setOnClickListener(mOnClickListener);

        view.findViewById(R.id.tv_result_ok).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.tv_result_error).setOnClickListener(mOnClickListener);

        view.findViewById(R.id.iv_model).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.iv_temp_up).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.iv_temp_down).setOnClickListener(mOnClickListener);
    }

    /**
     * Built when the fragment is constructed, so it exists by the time onViewCreated attaches it
     * to the buttons.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.ib_close:
                    // Close also removes the fragment tagged "fragment_device_match" before
                    // dismissing, so neither dialog stays on screen.
                    Fragment prev = getFragmentManager().findFragmentByTag("fragment_device_match");
                    if(prev != null) {
                        getFragmentManager().beginTransaction().remove(prev).commit();
                    }
                    ConfirmAirConditionFragment.this.dismiss();
                    break;

                case R.id.tv_result_ok:
                    ConfirmAirConditionFragment.this.dismiss();
                    // Passes the same device, type code and row number on, so the tested row
                    // reaches the success dialog.
                    DialogFragment tFragment = ResultOkFragment.newInstance(mParentDeviceInfo, 600, mCmdRowNumber);
                    UiHelper.showDialogFragment(getFragmentManager(), tFragment, "fragment_result_ok");
                    break;

                case R.id.tv_result_error:
                    ConfirmAirConditionFragment.this.dismiss();
                    // On failure the brand and device go back to ReadyFragment under the same type
                    // code.
                    tFragment = ReadyFragment.newInstance(600, mBrandName, mParentDeviceInfo);
                    UiHelper.showDialogFragment(getFragmentManager(), tFragment, "fragment_device_ready");
                    break;

                case R.id.iv_model:
                    // Each press rebuilds the command from the provider's shared list; the model
                    // button always sends auto mode.
                    TransparentDataHelper.sendMessage(getActivity(), mParentDeviceInfo.getId(), mCmdProvider.getModelAutoCmd());
                    break;

                case R.id.iv_temp_up:
                    TransparentDataHelper.sendMessage(getActivity(), mParentDeviceInfo.getId(), mCmdProvider.getTempUpCmd());
                    break;

                case R.id.iv_temp_down:
                    TransparentDataHelper.sendMessage(getActivity(), mParentDeviceInfo.getId(), mCmdProvider.getTempDownCmd());
                    break;
            }
        }
    };
}

/*
 * Shows a dialog for trying one candidate code row on a device type. Tapping the picture sends
 * that row's match command to the parent device, and the next-step button moves on according to
 * the match mode. onCreate copies every argument into fields and gets a command provider for the
 * type from InfraredCmdProviderFactory, setting its row number. The click handlers then reuse
 * these fields. Mode 0 opens a type-specific confirm dialog, and any other mode starts a
 * type-specific all-key match activity that receives the same type, brand, row and parent device.
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared.match;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.entities.DeviceInfo;
import com.pritatra.smarthome_G2.ui.UiHelper;
import com.pritatra.smarthome_G2.ui.function.elec.TransparentDataHelper;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.InfraredCmdProvider;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.InfraredCmdProviderFactory;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.dvd.DvdMatchAllKeyActivity;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.fan.FanMatchAllKeyActivity;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.iptv.IptvMatchAllKeyActivity;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.kongtiao.AirMatchAllKeyActivity;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.projection.ProjectMatchAllKeyActivity;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.settop.SetTopMatchAllKeyActivity;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.tv.TvMatchAllKeyActivity;
import com.pritatra.smarthome_G2.view.RoundButnSetView;

/**
 * 测试按键的匹配测试对话框
 */

public class TestFuncFragment extends DialogFragment {

    /**
     * Set once in onCreate from the arguments; later code reads these fields rather than the
     * Bundle.
     */
    private DeviceInfo mParentDeviceInfo;
    private int mDeviceType;
    private String mBrandName;
    private InfraredCmdProvider mCmdProvider;
    private int mCmdRowNumber;
    private int mMatchModel; //匹配方式（0码库 1综合）

    /**
     * Argument keys here must match the ones read in onCreate; the match mode is stored as given,
     * and only the value 0 is treated differently in the next-step handler.
     */
    public static DialogFragment newInstance(int aDeviceType, String aBrandName, int aCmdRowNumber, DeviceInfo aParentInfo, int matchModel) {
        DialogFragment tFragment = new TestFuncFragment();
        Bundle tArgs = new Bundle();
        tArgs.putInt("device_type", aDeviceType);
        tArgs.putString("brand_name", aBrandName);
        tArgs.putInt("cmd_row_number", aCmdRowNumber);
        tArgs.putInt("match_model", matchModel);
        tArgs.putParcelable("parent_device_info", aParentInfo);
        tFragment.setArguments(tArgs);
        return tFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        mDeviceType = getArguments().getInt("device_type");
        mParentDeviceInfo = getArguments().getParcelable("parent_device_info");
        mMatchModel = getArguments().getInt("match_model");
        mBrandName = getArguments().getString("brand_name");
        mCmdRowNumber = getArguments().getInt("cmd_row_number");

        // The factory may return null, which is checked here. When a provider exists, it gets the
        // row number before any match command is requested from it.
        mCmdProvider = InfraredCmdProviderFactory.getProviderInstance(getActivity(), mDeviceType);
        if (mCmdProvider != null) {
            mCmdProvider.setCmdRowNumber(mCmdRowNumber);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //设置对话框背景
        getDialog().getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_add_device));
        View tView = inflater.inflate(R.layout.fragment_infrared_test_func, container, false);
        return tView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView tIvTestFunc = (ImageView) view.findViewById(R.id.iv_test_func);
        tIvTestFunc.setOnClickListener(mOnClickListener);
        // The picture depends on mDeviceType through getTestFuncRes, so the type must already be
        // read in onCreate, which runs before onViewCreated.
        tIvTestFunc.setImageResource(getTestFuncRes());
        view.findViewById(R.id.ib_close).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.tv_next_step).setOnClickListener(mOnClickListener);
        RoundButnSetView tRoundButn = (RoundButnSetView) view.findViewById(R.id.rbsv);
        // Each callback of this listener has an empty body, so pressing the round buttons sends
        // nothing.
        tRoundButn.setOnRoundButnClickListener(mOnRoundButnClickListener);
        TextView tTvTip = (TextView) view.findViewById(R.id.tv_func_test_tip);
        tTvTip.setText(getTipText());
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ib_close:
                    // Closing also removes any fragment tagged "fragment_device_match" if one is
                    // present, and then dismisses this dialog, so both dialogs go away together.
                    Fragment prev = getFragmentManager().findFragmentByTag("fragment_device_match");
                    if (prev != null) {
                        getFragmentManager().beginTransaction().remove(prev).commit();
                    }
                    dismiss();
                    break;
                case R.id.tv_next_step:
                    // This dialog is dismissed before the next screen opens; the handler then
                    // branches on the match mode.
                    dismiss();
                    if (mMatchModel == 0) { //匹配码库，就需要确认窗口
                        jumpConfirmIptvFragment();
                    } else { //否则跳转到全部匹配窗口
                        jumpComplexMatchScreen();
                    }
                    break;
                case R.id.iv_test_func:
                    // Each tap sends the provider's match command again to the parent device's id
                    // through TransparentDataHelper, so the user can retry before moving on.
                    TransparentDataHelper.sendMessage(getActivity(), mParentDeviceInfo.getId(), mCmdProvider.getMatchCmd());
                    break;
            }
        }
    };

    private RoundButnSetView.OnRoundButnClickListener mOnRoundButnClickListener = new RoundButnSetView.OnRoundButnClickListener() {
        @Override
        public void onLeftClicked() {

        }

        @Override
        public void onTopClicked() {

        }

        @Override
        public void onRightClicked() {

        }

        @Override
        public void onBottomClicked() {

        }

        @Override
        public void onCenterClicked() {

        }
    };

    //根据当前遥控器类型，显示图片和文字提示
    private int getTestFuncRes() {
        // Several types share an image: 600, 601 and 606 use the power drawable, and 602, 604 and
        // 605 use volume-up. Any other type returns 0.
        switch (mDeviceType) {
            case 600:
                return R.drawable.slic_air_condition_power;
            case 601:
                return R.drawable.slic_air_condition_power;
            case 602:
                return R.drawable.slic_infrared_volume_up;
            case 603:
                return R.drawable.slic_dvd_close;
            case 604:
                return R.drawable.slic_infrared_volume_up;
            case 605:
                return R.drawable.slic_infrared_volume_up;
            case 606:
                return R.drawable.slic_air_condition_power;
        }
        return 0;
    }

    private String getTipText() {
        // Types 604 and 605 share the set-top-box tip; any other type gives an empty string.
        switch (mDeviceType) {
            case 600:
                return getString(R.string.airConditionTestFuncTip);
            case 601:
                return getString(R.string.projectionTestFuncTip);
            case 602:
                return getString(R.string.TvTestFuncTip);
            case 603:
                return getString(R.string.dvdTestFuncTip);
            case 604:
                return getString(R.string.setTopBoxTestFuncTip);
            case 605:
                return getString(R.string.setTopBoxTestFuncTip);
            case 606:
                return getString(R.string.fanTestFuncTip);
        }
        return "";
    }

    /**
     * 跳转至确认功能键页面,单按钮的匹配，只要确认是否可以匹配就可以了
     */
    private void jumpConfirmIptvFragment() {
        // Every type shows its confirm dialog under the same tag "fragment_confirm_func", passing
        // the parent device, row number and brand. A type outside 600 to 606 shows nothing.
        switch (mDeviceType) {
            case 600: {
                DialogFragment tFragment = ConfirmAirConditionFragment.newInstance(mParentDeviceInfo, mCmdRowNumber, mBrandName);
                UiHelper.showDialogFragment(getFragmentManager(), tFragment, "fragment_confirm_func");
            }
            break;
            case 601: {
                DialogFragment tFragment = ConfirmProjectionFragment.newInstance(mParentDeviceInfo, mCmdRowNumber, mBrandName);
                UiHelper.showDialogFragment(getFragmentManager(), tFragment, "fragment_confirm_func");
            }
            break;
            case 602: {
                DialogFragment tFragment = ConfirmTvFragment.newInstance(mParentDeviceInfo, mCmdRowNumber, mBrandName);
                UiHelper.showDialogFragment(getFragmentManager(), tFragment, "fragment_confirm_func");
            }
            break;
            case 603: {
                DialogFragment tFragment = ConfirmDvdFragment.newInstance(mParentDeviceInfo, mCmdRowNumber, mBrandName);
                UiHelper.showDialogFragment(getFragmentManager(), tFragment, "fragment_confirm_func");
            }
            break;
            case 604: {
                DialogFragment tFragment = ConfirmSetTopFragment.newInstance(mParentDeviceInfo, mCmdRowNumber, mBrandName);
                UiHelper.showDialogFragment(getFragmentManager(), tFragment, "fragment_confirm_func");
            }
            break;
            case 605: {
                DialogFragment tFragment = ConfirmIptvFragment.newInstance(mParentDeviceInfo, mCmdRowNumber, mBrandName);
                UiHelper.showDialogFragment(getFragmentManager(), tFragment, "fragment_confirm_func");
            }
            break;
            case 606: {
                DialogFragment tFragment = ConfirmFanFragment.newInstance(mParentDeviceInfo, mCmdRowNumber, mBrandName);
                UiHelper.showDialogFragment(getFragmentManager(), tFragment, "fragment_confirm_func");
            }
            break;
        }
    }

    /**
     * 综合匹配的直接跳转至全键匹配
     */
    private void jumpComplexMatchScreen() {
        // Picks the all-key match activity for the type code, for example 602 gives
        // TvMatchAllKeyActivity.
        Class<?> cls = null;
        switch (mDeviceType) {
            case 600:
                cls = AirMatchAllKeyActivity.class;
                break;
            case 601:
                cls = ProjectMatchAllKeyActivity.class;
                break;
            case 602:
                cls = TvMatchAllKeyActivity.class;
                break;
            case 603:
                cls = DvdMatchAllKeyActivity.class;
                break;
            case 604:
                cls = SetTopMatchAllKeyActivity.class;
                break;
            case 605:
                cls = IptvMatchAllKeyActivity.class;
                break;
            case 606:
                cls = FanMatchAllKeyActivity.class;
                break;
        }
        // The extras reuse the argument key names, so the activity receives the type, brand, row
        // and parent device just as this fragment got them; the cast selects the Parcelable
        // overload of putExtra.
        Intent intent = new Intent(getActivity(), cls);
        intent.putExtra("device_type", mDeviceType);
        intent.putExtra("brand_name", mBrandName);
        intent.putExtra("cmd_row_number", mCmdRowNumber);
        intent.putExtra("parent_device_info", (Parcelable) mParentDeviceInfo);
        getActivity().startActivity(intent);
    }
}

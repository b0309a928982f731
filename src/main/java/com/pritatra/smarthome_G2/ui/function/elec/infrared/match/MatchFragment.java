/*
 * Runs the matching step for one device type and brand: a DeviceMatcher works through command rows
 * for the parent device while an animated progress image plays. onCreate builds the matcher with a
 * provider from InfraredCmdProviderFactory, or shows a toast and dismisses when isSupport() is
 * false. onResume starts the animation and the matcher, and onPause stops the matcher. The
 * listener keeps the latest row number and shows an index/total counter. Pressing the bottom round
 * button opens TestFuncFragment for that row, while a stop at the last row opens
 * ResultErrorFragment.
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared.match;

import static com.pritatra.smarthome_G2.ui.function.elec.infrared.match.Constants.*;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.entities.DeviceInfo;
import com.pritatra.smarthome_G2.ui.UiHelper;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.InfraredCmdProvider;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.InfraredCmdProviderFactory;
import com.pritatra.smarthome_G2.utils.UiUtils;
import com.pritatra.smarthome_G2.view.RoundButnSetView;

public class MatchFragment extends DialogFragment {
    static final String TAG_LOG = "MatchFragment";
    /**
     * Row number from the latest onMatch callback; it stays 0 until the first callback arrives,
     * and it is the value the bottom button hands to TestFuncFragment.
     */
    private int mCurrentCmdRowNumber;

    /**
     * Packs the four values as arguments so that onCreate can read them back, including after
     * Android recreates the fragment.
     */
    public static MatchFragment newInstance(int deviceType, String brandName, int matchModel,
                                            DeviceInfo parentDeviceInfo) {
        MatchFragment tFragment = new MatchFragment();

        Bundle tArgs = new Bundle();
        tArgs.putInt(ARG_KEY_DEVICE_TYPE, deviceType);
        tArgs.putString(ARG_KEY_BRAND_NAME, brandName);
        tArgs.putInt(ARG_KEY_MATCH_MODEL, matchModel);
        tArgs.putParcelable(ARG_KEY_PARENT_DEVICE_INFO, parentDeviceInfo);
        tFragment.setArguments(tArgs);

        return tFragment;
    }

    private String mBrandName;
    private int mDeviceType;
    private int mMatchModel;
    private DeviceInfo mParentDeviceInfo;

    private DeviceMatcher mDeviceMatcher;
    private AnimationDrawable mAnimationProgress;
    private TextView curMatherTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_NoActionBar);

        Bundle tArgs = getArguments();
        mDeviceType = tArgs.getInt(ARG_KEY_DEVICE_TYPE);
        mBrandName = tArgs.getString(ARG_KEY_BRAND_NAME);
        mParentDeviceInfo = tArgs.getParcelable(ARG_KEY_PARENT_DEVICE_INFO);
        mMatchModel = tArgs.getInt(ARG_KEY_MATCH_MODEL);

        // The provider is created before the support check but is only handed to the matcher when
        // the matcher reports support.
        InfraredCmdProvider tCmdProvider = InfraredCmdProviderFactory.getProviderInstance(getActivity(), mDeviceType);
        mDeviceMatcher = new DeviceMatcher(getActivity(), mParentDeviceInfo.getId(), mDeviceType, mBrandName, false);

        if (mDeviceMatcher.isSupport()) {
            mDeviceMatcher.setDeviceMatchListener(mMatchListener);
            mDeviceMatcher.setCmdProvider(tCmdProvider);
        } else {
            // When isSupport() is false, the user gets a toast and the dialog is dismissed without
            // the listener or provider being set.
            UiUtils.toast(getActivity(), false, getActivity().getString(R.string.notSupportThisDevice));
            dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping on pause keeps the matcher from running while the dialog is not in the
        // foreground; onResume starts it again.
        stopMatch();
    }

    @Override
    public void onResume() {
        super.onResume();
        // mAnimationProgress is assigned in onViewCreated, which runs before onResume, so it is
        // already set by this point.
        mAnimationProgress.start();
        doMatch();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the matcher once more at teardown, after any earlier stop from onPause.
        mDeviceMatcher.stop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_add_device));
        return inflater.inflate(R.layout.fragment_infrared_match, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.ib_close).setOnClickListener(mOnClickListener);

        RoundButnSetView tView = (RoundButnSetView) view.findViewById(R.id.rbsv_match_control);
        tView.setOnRoundButnClickListener(mRoundButnClickListener);
        curMatherTextView = (TextView) view.findViewById(R.id.tv_match_num);
        TextView tTvMatchTip = (TextView) view.findViewById(R.id.tv_match_tip);
        // Picks the tip text by device type; 604 and 605 share one string, and any other value
        // keeps the layout's own text.
        switch (mDeviceType) {
            case 600:
                tTvMatchTip.setText(R.string.airConditionMatchTip);
                break;
            case 606:
                tTvMatchTip.setText(R.string.fanMatchTip);
                break;
            case 601:
                tTvMatchTip.setText(R.string.projectionMatchTip);
                break;
            case 602:
                tTvMatchTip.setText(R.string.tvMatchTip);
                break;
            case 603:
                tTvMatchTip.setText(R.string.dvdMatchTip);
                break;
            case 604:
                tTvMatchTip.setText(R.string.jidingheMatchTip);
                break;
            case 605:
                tTvMatchTip.setText(R.string.jidingheMatchTip);
                break;
        }

        ImageView tIvMatchProgress = (ImageView) view.findViewById(R.id.iv_match_progress);
        // This cast succeeds only if the ImageView's drawable in the layout is an
        // AnimationDrawable.
        mAnimationProgress = (AnimationDrawable) tIvMatchProgress.getDrawable();
    }

    private RoundButnSetView.OnRoundButnClickListener mRoundButnClickListener = new RoundButnSetView.OnRoundButnClickListener() {
        @Override
        public void onLeftClicked() {
        }

        @Override
        public void onTopClicked() {

        }

        @Override
        public void onRightClicked() {

        }

        // Matching is stopped before the dialog goes away. The row last stored by onMatch, for
        // example 57, goes to TestFuncFragment along with the type, brand, parent device and match
        // model.
        @Override
        public void onBottomClicked() {
            stopMatch();
            dismiss();
            DialogFragment tFragment = TestFuncFragment.newInstance(mDeviceType, mBrandName, mCurrentCmdRowNumber,
                    mParentDeviceInfo, mMatchModel);
            UiHelper.showDialogFragment(getFragmentManager(), tFragment, TAG_FRAGMENT_TEST_FUNC);
        }

        @Override
        public void onCenterClicked() {
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ib_close:
                    // Close removes this fragment in a transaction instead of calling dismiss();
                    // the removal still runs onPause and onDestroy, which stop the matcher.
                    getFragmentManager().beginTransaction().remove(MatchFragment.this).commit();
                    break;
            }
        }
    };

    private DeviceMatcher.DeviceMatcherListener mMatchListener = new DeviceMatcher.DeviceMatcherListener() {
        @Override
        public void onStart(int total) {

        }

        @Override
        public void onMatch(int currentRowNumber, int currentRowIndex, int total) {
            String tLog = getActivity().getString(R.string.dev_matching, currentRowIndex, total, currentRowNumber);
            mCurrentCmdRowNumber = currentRowNumber;
            String text = currentRowIndex + "/" + total;
            curMatherTextView.setText(text);
            Log.i(TAG_LOG, tLog);
        }

        @Override
        public void onStop(int currentRowIndex, int total) {
            // Only a stop with the index equal to total closes this dialog and opens
            // ResultErrorFragment; a stop below total changes nothing here.
            if (currentRowIndex == total) {
                Log.i(TAG_LOG, "匹配失败！");
                dismiss();
                DialogFragment tFragment = ResultErrorFragment.newInstance(mParentDeviceInfo);
                UiHelper.showDialogFragment(getFragmentManager(), tFragment, TAG_FRAGMENT_RESULT_ERROR);
            }
        }
    };

    /**
     * doMatch and stopMatch wrap the matcher so that the lifecycle methods and the bottom button
     * start and stop it the same way.
     */
    private void doMatch() {
        mDeviceMatcher.start();
    }

    private void stopMatch() {
        mDeviceMatcher.stop();
    }

}

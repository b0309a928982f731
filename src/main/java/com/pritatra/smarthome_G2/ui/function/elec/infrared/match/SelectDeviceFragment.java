/*
 * Shows a full-screen dialog that lists device types from a string-array resource, and sends a tap
 * through a second, two-item list dialog into one of two flows. The first item turns the tapped
 * label into a numeric type code and replaces this dialog with a brand picker. The second item
 * first counts the parent device's learned entries and, if fewer than six, starts a study activity
 * chosen by type. Both flows read the parent device, and the overflow check reads the
 * learned-device list, from the fragment arguments that newInsance stores.
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared.match;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.entities.DeviceInfo;
import com.pritatra.smarthome_G2.ui.UiHelper;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.study.AirConditionStudyActivity;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.study.DvdStudyActivity;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.study.FanStudyActivity;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.study.IpTvStudyActivity;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.study.ProjectStudyActivity;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.study.SetTopStudyActivity;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.study.TvStudyActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 选择需要匹配的设备
 */

public class SelectDeviceFragment extends DialogFragment {

    /**
     * Stores both values in the arguments Bundle under "parent_device_info" and
     * "study_device_list", the keys later read back by the brand, study and overflow paths, so
     * they are kept when the fragment is recreated.
     */
    public static SelectDeviceFragment newInsance(DeviceInfo parentDeviceInfo, ArrayList<DeviceInfo> mInfraredDevList) {

        SelectDeviceFragment tFragment = new SelectDeviceFragment();
        Bundle tArgs = new Bundle();
        tArgs.putParcelable("parent_device_info", parentDeviceInfo);
        tArgs.putParcelableArrayList("study_device_list", mInfraredDevList);
        tFragment.setArguments(tArgs);
        return tFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is built in onCreateDialog, otherwise the theme is
        // not applied.
        setStyle(STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //设置对话框背景
        getDialog().getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_add_device));
        // attachToRoot is false because the DialogFragment places the returned view into its own
        // dialog window.
        View tView = inflater.inflate(R.layout.fragment_infrared_select_device, container, false);
        return tView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.ib_close).setOnClickListener(mOnClickListener);
        ListView tListView = (ListView) view.findViewById(R.id.lv_device_types);

        // The item click passes the displayed label text on as the type key, so every entry in
        // R.array.device_types must equal one of the Chinese or English case labels in the two
        // type switches, or a tap does nothing.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.device_types));
        tListView.setAdapter(adapter);
        tListView.setOnItemClickListener(mOnItemClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closing removes this fragment through its own transaction instead of calling
            // dismiss().
            getFragmentManager().beginTransaction().remove(SelectDeviceFragment.this).commit();
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The adapter is the String ArrayAdapter set in onViewCreated, so the cast holds and
            // getItem returns the label shown at that row.
            ArrayAdapter<String> tAdapter = (ArrayAdapter<String>) parent.getAdapter();
            final String tTypeName = tAdapter.getItem(position);
            //弹出选择学习或者码库选频框
            selectFunctiongDiolag(tTypeName);
        }
    };

    private void onDeviceTypeSelected(String aTypeName) {
        // Zero marks an unmatched label; for example "TV" or "电视机" gives 602, while any label
        // outside the switch leaves 0 and the dialog stays open.
        int tDeviceType = 0;
        switch (aTypeName) {
            case "空调":
            case "Air Condition":
                tDeviceType = 600;
                break;
            case "投影仪":
            case "Projector":
                tDeviceType = 601;
                break;
            case "电视机":
            case "TV":
                tDeviceType = 602;
                break;
            case "DVD":
                tDeviceType = 603;
                break;
            case "机顶盒":
            case "Settop":
                tDeviceType = 604;
                break;
            case "网络机顶盒":
            case "IPTV":
                tDeviceType = 605;
                break;
            case "电风扇":
            case "Fan":
                tDeviceType = 606;
                break;
        }

        if (tDeviceType != 0) {
            // This dialog closes first, then the brand picker opens under the tag
            // "fragment_select_brand" with the type code and the same parent device.
            dismiss();
            SelectBrandFragment tFragment = SelectBrandFragment.getInstance(tDeviceType, (DeviceInfo) getArguments().getParcelable("parent_device_info"));
            UiHelper.showDialogFragment(getFragmentManager(), tFragment, "fragment_select_brand");
        }
    }

    private void studyDeviceTypeSelected(String aTypeName) {
        // Each matched label starts its own study activity with the same code that
        // onDeviceTypeSelected uses; an unmatched label starts nothing and leaves the dialog open.
        int tDeviceType = 0;
        switch (aTypeName) {
            case "空调":
            case "Air Condition":
                tDeviceType = 600;
                startStudyActivity(tDeviceType, AirConditionStudyActivity.class);
                break;
            case "投影仪":
            case "Projector":
                tDeviceType = 601;
                startStudyActivity(tDeviceType, ProjectStudyActivity.class);
                break;
            case "电视机":
            case "TV":
                tDeviceType = 602;
                startStudyActivity(tDeviceType, TvStudyActivity.class);
                break;
            case "DVD":
                tDeviceType = 603;
                startStudyActivity(tDeviceType, DvdStudyActivity.class);
                break;
            case "机顶盒":
            case "Settop":
                tDeviceType = 604;
                startStudyActivity(tDeviceType, SetTopStudyActivity.class);
                break;
            case "网络机顶盒":
            case "IPTV":
                tDeviceType = 605;
                startStudyActivity(tDeviceType, IpTvStudyActivity.class);
                break;
            case "电风扇":
            case "Fan":
                tDeviceType = 606;
                startStudyActivity(tDeviceType, FanStudyActivity.class);
                break;
        }
    }

    /**
     * The receiving activity gets the type code, the parent device and a study_state of 0; the
     * cast selects the Parcelable overload of putExtra.
     */
    private void startStudyActivity(int tDeviceType, Class<?> cls) {
        dismiss();
        DeviceInfo mDeviceInfo = getArguments().getParcelable("parent_device_info");
        Intent intent = new Intent(getActivity(), cls);
        intent.putExtra("device_type", tDeviceType);
        intent.putExtra("parent_device_info", (Parcelable) mDeviceInfo);
        intent.putExtra("study_state", 0);
        getActivity().startActivity(intent);
    }

    /**
     * 码库或者学习选择List框
     *
     * @param tTypeName
     */
    private void selectFunctiongDiolag(final String tTypeName) {
        // The order of the two labels matters: index 0 runs the code-library flow, and any other
        // index runs the study flow.
        String[] strs = new String[]{"码库匹配", "红外学习"};
        ArrayAdapter mAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, strs);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setAdapter(mAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This closes only the chooser list; the dismiss() further down closes the whole
                // fragment.
                dialog.dismiss();
                if (which == 0) {
                    onDeviceTypeSelected(tTypeName);
                } else {
                    // When the limit is reached a toast is shown and the fragment closes, so no
                    // study activity is started.
                    if (checkStudyDeviceOverflow()) {
                        Toast.makeText(getActivity(), "学习类型遥控器已满，不能再添加！", Toast.LENGTH_SHORT).show();
                        dismiss();
                    } else {
                        studyDeviceTypeSelected(tTypeName);
                    }
                }
            }
        });
        Dialog mListDialog = builder.create();
        mListDialog.show();
    }

    //判断学习类型是否已满
    private boolean checkStudyDeviceOverflow() {
        // Counts list entries whose MAC address equals the parent's and whose value passes
        // checkStudyCmdBaseValue, and returns true as soon as the count reaches 6. For example,
        // six such entries among nine give true, while five give false. A null list returns false,
        // so study is allowed.
        int count = 0;
        DeviceInfo mDeviceInfo = getArguments().getParcelable("parent_device_info");
        List<DeviceInfo> mDeviceList = getArguments().getParcelableArrayList("study_device_list");
        // Retry from the error screen passes no list, which counts as none learned. Every device
        // in the list must have a non-null MAC address and value.
        if (mDeviceList == null) {
            return false;
        }
        for (DeviceInfo info : mDeviceList) {
            // equals is called on each list entry's MAC address, with the parent's address as the
            // argument.
            if(info.getMacaddress().equals(mDeviceInfo.getMacaddress())){
                if (checkStudyCmdBaseValue(info.getValue()))
                    count++;
                if (count == 6) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Returns true only for the six strings "-2" to "-7": the first switch maps them to 0 to 5,
     * and the second accepts exactly that range. For example, "-4" becomes 2 and gives true, while
     * "-1" or "5" keep -1 and give false.
     */
    private boolean checkStudyCmdBaseValue(String value) {
        int tAttrValue = -1;

        switch (value) {
            case "-2":
                tAttrValue = 0;
                break;
            case "-3":
                tAttrValue = 1;
                break;
            case "-4":
                tAttrValue = 2;
                break;
            case "-5":
                tAttrValue = 3;
                break;
            case "-6":
                tAttrValue = 4;
                break;
            case "-7":
                tAttrValue = 5;
                break;
        }
        boolean flag = false;
        switch (tAttrValue) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                flag = true;
                break;
        }
        return flag;
    }
}

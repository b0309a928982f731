/*
 * Shows a dialog listing the devices of type "24" from the configuration stored for the most
 * recently connected host, and lets the user mark at most one of them as bound to the ring whose
 * serial number is passed in. The constructor builds the list and reads the id currently bound to
 * that ring. onCreate hands both to MyAdapter, which toggles the id on each tap. The completion
 * button dismisses the dialog and passes the final id, possibly null, to the registered
 * OnDeviceSelectListener; the dialog itself stores nothing.
 */
package com.pritatra.smarthome_G2.ui.monitor.ring;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galderel.encryption.HexUtil;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.entities.DeviceInfo;
import com.pritatra.smarthome_G2.data.entities.RootConfigInfo;
import com.pritatra.smarthome_G2.data.file.DataSerializationManager;
import com.pritatra.smarthome_G2.data.sp.CommSpMgr;
import com.pritatra.smarthome_G2.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/** 门铃关联门锁 */
public class AddDoorLockDialog extends Dialog
{
    /** 数据源 */
    private List<DeviceInfo> mDataList = new ArrayList<DeviceInfo>();
    private ListView mListView;
    /** 门铃的序列号 */
    private String mRingSerialNo;
    /**
     * Id of the device currently shown as bound. It starts as the stored binding for this ring, is
     * replaced or cleared by taps in the list, and is the value the completion button reports; it
     * is null after the user deselects the marked row.
     */
    private String mCurrBindDoorDevId;

    private OnDeviceSelectListener mOnDeviceSelectListener;

    /**
     * Keeps the name and selection views of one list row, so getView can reuse a recycled row
     * without looking them up again.
     */
    private class MyViewHolder
    {
        View itemView;
        TextView tvName;
        ImageView imgSelect;

        public MyViewHolder(View itemView)
        {
            this.itemView = itemView;
            tvName = (TextView) itemView.findViewById(R.id.TextView_Device_Name);
            imgSelect = (ImageView) itemView.findViewById(R.id.ImageView_Device_Select);
        }
    }

    /**
     * Candidates are collected before any view exists, so mDataList is complete when onCreate
     * gives it to the adapter. If no host MAC is stored, or its config or device list is missing,
     * the list stays empty and the dialog shows no rows.
     */
    public AddDoorLockDialog(Context context, String ringSerialNo)
    {
        super(context, R.style.Custom_Dialog);
        mRingSerialNo = ringSerialNo;
        // 获取当前主机配置好的门锁设备
        String currMac = CommSpMgr.getLastConnectedHostMac(context);
        if (!StringUtils.isEmpty(currMac))
        {
            DataSerializationManager dataSerializationManager = new DataSerializationManager(context);
            RootConfigInfo rootConfigInfo = dataSerializationManager.getRootConfigInfo(currMac);
            if (rootConfigInfo != null)
            {
                List<DeviceInfo> allDeviceList = rootConfigInfo.getAllDeviceList();
                if (allDeviceList != null)
                {
                    // Devices keep the order of the host's device list, and any type other than
                    // "24" is skipped.
                    for (DeviceInfo info : allDeviceList)
                    {
                        // 门锁
                        if ("24".equals(info.getType()))
                        {
                            mDataList.add(info);
                        }
                    }
                }
            }
        }

        // The stored id need not match any listed device; in that case no row is drawn as
        // selected, but the id is still reported if the user confirms without tapping.
        mCurrBindDoorDevId = CommSpMgr.getRingDoorLock(context, mRingSerialNo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_add_fav);

        TextView tvTitle = (TextView) findViewById(R.id.TextView_Title);
        tvTitle.setText(R.string.pls_sel_open_lock);

        mListView = (ListView) findViewById(R.id.ListView_Device_List);
        MyAdapter myAdapter = new MyAdapter(mDataList);
        mListView.setAdapter(myAdapter);
        // The same adapter draws the rows and handles taps, so rendering and selection both read
        // mCurrBindDoorDevId.
        mListView.setOnItemClickListener(myAdapter);

        findViewById(R.id.TextView_AddFav_Complete).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Dismisses first, then reports; without a listener the button only closes the
                // dialog.
                dismiss();
                if (mOnDeviceSelectListener != null)
                {
                    mOnDeviceSelectListener.onSelect(mCurrBindDoorDevId);
                }
            }
        });
    }

    public void setOnDeviceSelectListener(OnDeviceSelectListener onDeviceSelectListener)
    {
        mOnDeviceSelectListener = onDeviceSelectListener;
    }

    class MyAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
    {
        private List<DeviceInfo> list;

        public MyAdapter(List<DeviceInfo> list)
        {
            this.list = list;
        }

        @Override
        public int getCount()
        {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position)
        {
            return list.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
        {
            DeviceInfo subSysDevice = (DeviceInfo) getItem(position);
            // Tapping the marked row clears the binding, and tapping any other row makes it the
            // single selection. The tapped row's icon changes at once, and notifyDataSetChanged
            // redraws the other rows so a previously marked row turns gray.
            if (subSysDevice.getId().equals(mCurrBindDoorDevId))
            {
                ((ImageView) view.findViewById(R.id.ImageView_Device_Select)).setImageResource(R.drawable.icon_select_gray);
                mCurrBindDoorDevId = null;
            }
            else
            {
                ((ImageView) view.findViewById(R.id.ImageView_Device_Select)).setImageResource(R.drawable.icon_select_green);
                mCurrBindDoorDevId = subSysDevice.getId();
            }
            // 刷新其它条目，取消之前选中项的标记
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_ring_add_lock, null);
                MyViewHolder holder = new MyViewHolder(convertView);
                convertView.setTag(holder);
            }

            MyViewHolder holder = (MyViewHolder) convertView.getTag();
            DeviceInfo subSysDevice = list.get(position);
            // The name passes through StringUtils.getUnnullString before HexUtil.fromHex converts
            // it for display.
            holder.tvName.setText(HexUtil.fromHex(StringUtils.getUnnullString(subSysDevice.getName())));
            // Each bind sets the icon explicitly, green or gray, because a recycled row may still
            // show another device's state.
            if (subSysDevice.getId().equals(mCurrBindDoorDevId))
            {
                holder.imgSelect.setImageResource(R.drawable.icon_select_green);
            }
            else
            {
                holder.imgSelect.setImageResource(R.drawable.icon_select_gray);
            }

            return convertView;
        }
    }

    /**
     * Called once when the user confirms, with the chosen device id or null when nothing is
     * marked.
     */
    public interface OnDeviceSelectListener
    {
        void onSelect(String devId);
    }
}

/*
 * A single-choice picker over the floor list given to the constructor. Tapping a row stores that
 * floor's id and redraws the list so the row shows the green icon. The complete button dismisses
 * the dialog and hands the chosen FloorInfo to the listener. The adapter and the button share the
 * selection as the id in mSelectedFloorId, and it is looked up again in the list when the button
 * is pressed.
 */
package com.pritatra.smarthome_G2.ui.setting;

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
import com.pritatra.smarthome_G2.data.entities.FloorInfo;
import com.pritatra.smarthome_G2.utils.StringUtils;

import java.util.List;

public class FloorListDialog extends Dialog {
    private List<FloorInfo> mDataList;
    private ListView mListView;
    private OnFloorSelectListener mListener;
    /**
     * Null until a row is tapped. Pressing complete with a null selection just dismisses the
     * dialog.
     */
    private String mSelectedFloorId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_floor_list);

        mListView = (ListView) findViewById(R.id.ListView_Device_List);

        // The adapter holds the same list reference the constructor received, and it also acts as
        // the item click listener.
        MyAdapter adapter = new MyAdapter(mDataList);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(adapter);

        findViewById(R.id.TextView_AddFav_Complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes first, so the dialog closes even when nothing is chosen or no
                // match is found.
                FloorListDialog.this.dismiss();

                if (mSelectedFloorId == null) {
                    return;
                }

                FloorInfo floorInfo = null;

                if (mDataList != null) {
                    // A linear search by id. The first match wins, so with duplicate ids the
                    // earliest floor is returned.
                    for (FloorInfo floor : mDataList) {
                        if (mSelectedFloorId.equals(floor.getId())) {
                            floorInfo = floor;
                            break;
                        }
                    }
                }

                if (floorInfo != null && mListener != null) {
                    mListener.onSelect(floorInfo);
                }
            }
        });
    }

    public void setOnDeviceSelectListener(OnFloorSelectListener listener) {
        this.mListener = listener;
    }

    public FloorListDialog(Context context, List<FloorInfo> dataList) {
        super(context, R.style.Custom_Dialog);

        this.mDataList = dataList;
    }

    class MyAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        private List<FloorInfo> list;

        public MyAdapter(List<FloorInfo> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list shows zero rows instead of failing.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Recycled rows keep their holder in the tag. A holder is created only when a row is
            // newly inflated.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_floor_list, null);
                MyViewHolder holder = new MyViewHolder(view);
                view.setTag(holder);
            }

            MyViewHolder holder = (MyViewHolder) view.getTag();
            FloorInfo floorInfo = list.get(position);

            // The stored name goes through StringUtils.getUnnullString and then HexUtil.fromHex
            // before display. This is the counterpart of the toHex used when CreateFloorActivity
            // sends a name.
            holder.tvName.setText(HexUtil.fromHex(StringUtils.getUnnullString(floorInfo.getName())));

            // The comparison is made on the floor's id, so a null selection matches no row and
            // every row shows gray until a tap.
            if (floorInfo.getId().equals(mSelectedFloorId)) {
                holder.imgSelect.setImageResource(R.drawable.icon_select_green);
            } else {
                holder.imgSelect.setImageResource(R.drawable.icon_select_gray);
            }

            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            FloorInfo floorInfo = (FloorInfo) getItem(position);
            mSelectedFloorId = floorInfo.getId();

            // A full redraw is needed so the previously chosen row turns gray and the new one
            // turns green.
            notifyDataSetChanged();
        }

        class MyViewHolder {
            ImageView imgIcon;
            TextView tvName;
            ImageView imgSelect;
            View itemView;

            public MyViewHolder(View itemView) {
                this.itemView = itemView;

                tvName = (TextView) itemView.findViewById(R.id.TextView_Device_Name);
                imgIcon = (ImageView) itemView.findViewById(R.id.ImageView_Device_Icon);
                imgSelect = (ImageView) itemView.findViewById(R.id.ImageView_Device_Select);
            }
        }
    }

    public interface OnFloorSelectListener {
        void onSelect(FloorInfo floorInfo);
    }
}

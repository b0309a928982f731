/*
 * Lists floors with an edit and a delete button per row, and turns those buttons into commands
 * sent through ClientManager. Floor names are kept encoded: rows display HexUtil.fromHex of the
 * stored name, and edits are sent as HexUtil.toHex of the typed text. Both buttons share one
 * listener, which finds its FloorInfo through a view tag set at bind time. Only setData,
 * deleteFloor and updateFloor change the local list, so sending a command does not alter the rows
 * by itself.
 */
package com.pritatra.smarthome_G2.ui.setting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galderel.encryption.HexUtil;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.entities.FloorInfo;
import com.pritatra.smarthome_G2.global.DataManager;
import com.pritatra.smarthome_G2.protocol.ClientManager;
import com.pritatra.smarthome_G2.ui.commdialog.CommEditDialog;
import com.pritatra.smarthome_G2.ui.commdialog.WarningDialog;
import com.pritatra.smarthome_G2.utils.StringUtils;
import com.pritatra.smarthome_G2.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class FloorListAdapter extends RecyclerView.Adapter<FloorListAdapter.FloorHolder> {

    private LayoutInflater mInflater;
    /**
     * Held by reference, so setData and getDataList share one list object with the caller.
     */
    private List<FloorInfo> mDataList;
    private Context mContext;

    public FloorListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    public void setData(List<FloorInfo> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Removes the first floor whose id matches, then redraws; an unknown id only redraws, and a
     * null list does nothing. The break right after remove matters, because continuing the
     * for-each over the modified list would throw ConcurrentModificationException.
     */
    public void deleteFloor(String id) {
        if(mDataList != null) {
            for(FloorInfo data : mDataList) {
                if(data.getId().equals(id)) {
                    mDataList.remove(data);
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Renames the floor with a matching id, or appends a new FloorInfo when none matches, creating
     * the list if needed. An id already present returns null; a new id returns the added object.
     */
    public FloorInfo updateFloor(String id, String name) {
        boolean exist = false;
        if(mDataList != null) {
            for(FloorInfo data : mDataList) {
                if(data.getId().equals(id)) {
                    exist = true;
                    data.setName(name);
                    break;
                }
            }
        }
        FloorInfo data = null;
        if(!exist) {
            data = new FloorInfo();
            data.setId(id);
            data.setName(name);
            if(mDataList == null) {
                mDataList = new ArrayList<>();
            }
            mDataList.add(data);
        }
        notifyDataSetChanged();
        return data;
    }

    public List<FloorInfo> getDataList() {
        return mDataList;
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public FloorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FloorHolder holder = new FloorHolder(mInflater.inflate(R.layout.list_item_floor, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(FloorHolder holder, int position) {
        FloorInfo data = mDataList.get(position);
        holder.tvName.setText(HexUtil.fromHex(data.getName()));
        // R.string.app_name serves only as a tag key, and mOnClickListener reads the same key to
        // find this row's floor.
        holder.imgUpdate.setTag(R.string.app_name, data);
        holder.imgDelete.setTag(R.string.app_name, data);
        holder.imgUpdate.setOnClickListener(mOnClickListener);
        holder.imgDelete.setOnClickListener(mOnClickListener);
    }

    class FloorHolder extends RecyclerView.ViewHolder {

        TextView tvName;
        ImageView imgUpdate;
        ImageView imgDelete;

        public FloorHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_Name);

            imgUpdate = (ImageView) itemView.findViewById(R.id.img_Update);
            imgDelete = (ImageView) itemView.findViewById(R.id.img_Delete);

        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A view without this tag yields null, and the click is ignored.
            final FloorInfo data = (FloorInfo) v.getTag(R.string.app_name);
            if(data == null) {
                return;
            }
            if(v.getId() == R.id.img_Update) {
                CommEditDialog dialog = new CommEditDialog(mContext);
                dialog.setContent(HexUtil.fromHex(data.getName()));
                dialog.setOnEditListener(new CommEditDialog.OnSaveContentListener() {
                    @Override
                    public void onSave(String content) {
                        // An empty name is rejected with a toast, and nothing is sent.
                        if(StringUtils.isEmpty(content)) {
                            UiUtils.toast(mContext, false, R.string.floor_pls_input_name);
                            return;
                        }
                        String name = HexUtil.toHex(content);
                        String msg = "<write func=\"SetFloorAttri\" id=\"${1}\" name=\"${2}\"/>".replace("${1}", data.getId())
                                .replace("${2}", name);
                        // DataManager gets the encoded name only when sendMessage reports success;
                        // this adapter's row is not changed here.
                        if(ClientManager.getInstance().sendMessage(mContext, msg)) {
                            DataManager.getInstance().setFloorName(data.getId(), name);
                        }
                    }
                });
                dialog.show();
            } else if(v.getId() == R.id.img_Delete) {
                WarningDialog dialog = new WarningDialog(mContext);
                dialog.setMsg(mContext.getString(R.string.confirm_delete));
                dialog.setOnDialogClickListener(new WarningDialog.OnExitDialogClickListener() {
                    @Override
                    public void onClickOk() {
                        // Deleting only sends the command; the row stays until deleteFloor is
                        // called.
                        String msg = "<write func=\"DeleteFloor\" id=\"${1}\" />".replace("${1}", data.getId());
                        ClientManager.getInstance().sendMessage(mContext, msg);
                    }

                    @Override
                    public void onClickCancel() {

                    }
                });
                dialog.show();
            }
        }
    };
}

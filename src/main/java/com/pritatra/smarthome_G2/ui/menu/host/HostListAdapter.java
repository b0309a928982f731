/*
 * Shows the saved hosts as rows labelled by MAC address; tapping one opens HostSettingActivity for
 * that host. The list is supplied by setData and held by reference, and a null list counts as zero
 * rows. Each row's position is stored as a view tag at bind time, and the click handler uses it to
 * look the host up.
 */
package com.pritatra.smarthome_G2.ui.menu.host;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.database.table.LuxconHostInfo;

import java.util.List;

public class HostListAdapter extends RecyclerView.Adapter<HostListAdapter.HostViewHolder>
{
    private Context mContext;
    /**
     * Null until setData is called, which getItemCount treats as an empty list.
     */
    private List<LuxconHostInfo> mDataList;

    public HostListAdapter(Context context)
    {
        mContext = context;
    }

    public void setData(List<LuxconHostInfo> list)
    {
        // Only the reference is stored; later changes made by the caller show up only after
        // another setData or notify call.
        mDataList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public HostViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_host, null);
        HostViewHolder hostViewHolder = new HostViewHolder(view);
        // One listener per holder; it uses the position tag from the latest bind, e.g. the third
        // row carries tag 2 and opens mDataList.get(2).
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Integer pos = (Integer) v.getTag(R.string.app_name);
                LuxconHostInfo hostInfo = mDataList.get(pos);
                Intent intent = new Intent(mContext, HostSettingActivity.class);
                // The host is identified to the settings screen by its MAC address under the key
                // "host_id".
                intent.putExtra("host_id", hostInfo.getMac());
                mContext.startActivity(intent);
            }
        });

        return hostViewHolder;
    }

    @Override
    public void onBindViewHolder(HostViewHolder holder, int position)
    {
        LuxconHostInfo data = mDataList.get(position);
        holder.tvName.setText(data.getMac());
        // Autoboxed to an Integer, which the click handler casts back.
        holder.itemView.setTag(R.string.app_name, position);
    }

    class HostViewHolder extends RecyclerView.ViewHolder
    {
        TextView tvName;

        public HostViewHolder(View itemView)
        {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.TextView_Host_Name);
        }
    }
}

/*
 * Backs a ListView of search results. addData appends a gateway unless an entry with the same
 * non-null id is already listed, clearData empties the list, and each change calls
 * notifyDataSetChanged so the list redraws. Rows use the platform two-line layout.
 */
package com.pritatra.smarthome_G2.ui.menu.host;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritatra.smarthome_G2.data.entities.SearchGateway;

import java.util.ArrayList;
import java.util.List;

/**
 * Gateways found by the LAN search, one row each with its id and address; a gateway is listed once.
 */
public class SearchHostListAdapter extends BaseAdapter
{
    private Context mContext;
    private List<SearchGateway> mDataList = new ArrayList<>();

    public SearchHostListAdapter(Context context)
    {
        mContext = context;
    }

    public void addData(SearchGateway gateway)
    {
        for (SearchGateway g : mDataList)
        {
            // An entry with a null id never matches, so a gateway without an id is appended every
            // time it is added.
            if (g.getId() != null && g.getId().equals(gateway.getId()))
            {
                return;
            }
        }
        mDataList.add(gateway);
        notifyDataSetChanged();
    }

    public void clearData()
    {
        mDataList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position serves as the id, so ids shift whenever the list is cleared and refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Reuses the recycled row when one is given and inflates a new row only when none is
        // available.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        SearchGateway data = mDataList.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(data.getId());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(data.getIp());
        return convertView;
    }
}

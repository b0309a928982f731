/*
 * Shows a list of plain strings in a RecyclerView, one list_item_chat row per entry. setData
 * stores the caller's list by reference and redraws every row, so that same list is read at bind
 * time.
 */
package com.pritatra.smarthome_G2.ui.setting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritatra.smarthome_G2.R;

import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatHoder> {

    private LayoutInflater mInflater;
    private List<String> mDataList;

    public ChatAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<String> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Until setData is called the list is null, so the adapter reports zero rows and
        // onBindViewHolder is never reached.
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public ChatHoder onCreateViewHolder(ViewGroup parent, int viewType) {
        ChatHoder holder = new ChatHoder(mInflater.inflate(R.layout.list_item_chat, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(ChatHoder holder, int position) {
        holder.tvContent.setText(mDataList.get(position));
    }

    class ChatHoder extends RecyclerView.ViewHolder {

        TextView tvContent;

        public ChatHoder(View view) {
            super(view);
            tvContent = (TextView) view.findViewById(R.id.tv_Content);
        }
    }
}

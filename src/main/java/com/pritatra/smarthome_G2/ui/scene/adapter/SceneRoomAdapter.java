/*
 * Shows a list of rooms as tab items and tracks which one is selected. setData supplies the list,
 * onCreateViewHolder inflates each row and makes the adapter its click listener, and
 * onBindViewHolder writes the row position into a keyed view tag. A click reads that tag back,
 * stores it as the selected index, reports it to the optional listener and redraws, so the checked
 * tab follows the last click or setSelectedIndex call.
 */
package com.pritatra.smarthome_G2.ui.scene.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galderel.encryption.HexUtil;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.entities.RoomInfo;
import com.pritatra.smarthome_G2.view.TabItemLayout;

import java.util.List;

public class SceneRoomAdapter extends RecyclerView.Adapter<SceneRoomAdapter.RoomViewHolder> implements View.OnClickListener
{
	private Context mContext;
	private List<RoomInfo> mRoomList;
	
	/**
	 * -1 means no tab is checked, since no bound position can equal it.
	 */
	private int mSelectedIndex=-1;
	private OnRoomItemClickListener mOnRoomItemClickListener;
	
	public SceneRoomAdapter(Context context)
	{
		mContext=context;
	}
	
	public void setData(List<RoomInfo> roomList)
	{
		mRoomList=roomList;
		notifyDataSetChanged();
	}
	
	public List<RoomInfo> getData()
	{
		return mRoomList;
	}
	
	public void setOnRoomItemClickListener(OnRoomItemClickListener listener)
	{
		mOnRoomItemClickListener=listener;
	}

	/**
	 * There is no range check: an index outside 0..count-1 simply leaves every tab unchecked.
	 */
	public void setSelectedIndex(int index)
	{
		mSelectedIndex=index;
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) 
	{
		// The tag is set in onBindViewHolder under the R.string.app_name key, so it holds the
		// position this row was last bound to.
		int position=(int)v.getTag(R.string.app_name);
		mSelectedIndex=position;
		if(mOnRoomItemClickListener!=null)
		{
			mOnRoomItemClickListener.onRoomItemClick(position, mRoomList.get(position));
		}
		
		// Redraws all rows so the previously checked tab unchecks and the clicked one checks.
		notifyDataSetChanged();
	}
	
	@Override
	public int getItemCount() 
	{
		return mRoomList==null?0:mRoomList.size();
	}

	@Override
	public RoomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) 
	{
		View root=LayoutInflater.from(mContext).inflate(R.layout.list_item_scene_room, null);
		RoomViewHolder holder=new RoomViewHolder(root);
		root.setOnClickListener(this);
		return holder;
	}

	@Override
	public void onBindViewHolder(RoomViewHolder holder, int position) 
	{
		RoomInfo roomInfo=mRoomList.get(position);
		holder.tabLayout.setName(HexUtil.fromHex(roomInfo.getName()));
		// Stored under a resource id key rather than as the plain tag; onClick reads it back with
		// the same key.
		holder.itemView.setTag(R.string.app_name, position);
		// every room uses the same tab icon
		holder.tabLayout.setIcon(R.drawable.icon_room_green);
		// Set both ways because a recycled view keeps the checked state of whatever room it showed
		// before.
		if(mSelectedIndex==position)
			holder.tabLayout.setChecked(true);
		else
			holder.tabLayout.setChecked(false);
	}
	
	class RoomViewHolder extends RecyclerView.ViewHolder
	{
		TabItemLayout tabLayout;

		public RoomViewHolder(View itemView) 
		{
			super(itemView);
			tabLayout=(TabItemLayout)itemView.findViewById(R.id.TabItemLayout_Scene_Room);
		}	
	}
	
	public interface OnRoomItemClickListener
	{
		void onRoomItemClick(int index, RoomInfo roomInfo);
	}
}

/*
 * Lists a scene's device actions, each row showing a device name and its delay, and lets the user
 * delete one by long-pressing it. onBindViewHolder stores the row position as the plain tag of the
 * top layout, the view given the adapter as long-click listener in onCreateViewHolder. A long
 * press reads that position and shows a one-item dialog; choosing the item removes that entry from
 * the list passed to setData and redraws, so the caller's list is changed in place.
 */
package com.pritatra.smarthome_G2.ui.scene.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galderel.encryption.HexUtil;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.ui.scene.util.WrappedSceneDeviceInfo;
import com.pritatra.smarthome_G2.utils.StringUtils;

import java.util.List;

public class SceneSingleActionAdapter extends RecyclerView.Adapter<SceneSingleActionAdapter.DevActionViewHolder> implements View.OnLongClickListener
{
	private static final String TAG="SceneSingleActionAdapter";
	
	private Context mContext;
	private List<WrappedSceneDeviceInfo> mDataList;
	
	public SceneSingleActionAdapter(Context context)
	{
		mContext=context;
	}
	
	public void setData(List<WrappedSceneDeviceInfo> deviceList)
	{
		mDataList=deviceList;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() 
	{
		return mDataList==null?0:mDataList.size();
	}

	@Override
	public boolean onLongClick(View view) 
	{
		// The position is captured when the dialog opens; after a removal notifyDataSetChanged
		// rebinds every row, so the tags match the new positions before the next long press.
		final Integer position = (Integer) view.getTag();
			  AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			  builder.setItems(new String[]{mContext.getString(R.string.delete)},
					  new DialogInterface.OnClickListener() 
			    {
			        public void onClick(DialogInterface dialog, int index) 
			        {
			        	// intValue() makes this call remove(int), deleting by index, rather than
			        	// remove(Object) searching for an equal Integer.
			        	mDataList.remove(position.intValue());
			        	notifyDataSetChanged();
			        }
			    });
			  
			  builder.create().show();
		
		// Returning true consumes the long press so no ordinary click is delivered after it.
		return true;
	}

	@Override
	public DevActionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) 
	{
		View root=LayoutInflater.from(mContext).inflate(R.layout.list_item_dev_single_action, null);
		DevActionViewHolder holder=new DevActionViewHolder(root);
		holder.layoutTop.setOnLongClickListener(this);
		return holder;
	}

	@Override
	public void onBindViewHolder(final DevActionViewHolder holder, int position) 
	{
		
		WrappedSceneDeviceInfo wrappedSceneDeviceInfo=mDataList.get(position);
		
		holder.layoutTop.setTag(Integer.valueOf(position));
		
		holder.tvName.setText(HexUtil.fromHex(wrappedSceneDeviceInfo.deviceInfo.getName()));
		
		// An empty tick is shown as zero; for example a tick of "5" fills the delay_second format
		// with "5", and an empty one fills it with "0".
		String tick="0";
		if(!StringUtils.isEmpty(wrappedSceneDeviceInfo.tick))
		{
			tick=wrappedSceneDeviceInfo.tick;
		}
		holder.tvTick.setText(mContext.getString(R.string.delay_second, tick));
	}
	
	class DevActionViewHolder extends RecyclerView.ViewHolder
	{
		View layoutTop;
		TextView tvName;
		TextView tvTick;

		public DevActionViewHolder(View itemView) 
		{
			super(itemView);
			tvName=(TextView)itemView.findViewById(R.id.TextView_Scene_Name);
			tvTick=(TextView)itemView.findViewById(R.id.TextView_Scene_Tick);
			layoutTop=itemView.findViewById(R.id.RelativeLayout_Top);
		}
		
	}
}

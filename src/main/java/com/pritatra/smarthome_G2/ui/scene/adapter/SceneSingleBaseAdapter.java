/*
 * Shows the same device action rows for a ListView: each row has the device name and its delay,
 * and its delete view opens a one-item dialog that removes that entry. getView builds a row, tags
 * the delete view with the row's position and makes the adapter its click listener; onClick reads
 * the tag back and, when the user picks the dialog item, removes that index from the list given to
 * setData and refreshes. The removal edits that list in place.
 */
package com.pritatra.smarthome_G2.ui.scene.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galderel.encryption.HexUtil;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.ui.scene.util.WrappedSceneDeviceInfo;
import com.pritatra.smarthome_G2.utils.StringUtils;

import java.util.List;

public class SceneSingleBaseAdapter extends BaseAdapter  implements View.OnClickListener
{
	private static final String TAG="SceneSingleActionAdapter";
	
	private Context mContext;
	private List<WrappedSceneDeviceInfo> mDataList;
	
	public SceneSingleBaseAdapter(Context context)
	{
		mContext=context;
	}
	
	public void setData(List<WrappedSceneDeviceInfo> deviceList)
	{
		mDataList=deviceList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList==null?0:mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	/**
	 * The position doubles as the id, so ids shift down when an earlier entry is deleted.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		WrappedSceneDeviceInfo wrappedSceneDeviceInfo=mDataList.get(position);
		// convertView is not used: each call inflates a new row and holder, so the listener and
		// position tag are set afresh every time.
		View root=LayoutInflater.from(mContext).inflate(R.layout.list_item_dev_single_action, null);
		SingleDevActionViewHolder holder=new SingleDevActionViewHolder(root);
		
		holder.tvDelet.setOnClickListener(this);
		holder.tvDelet.setTag(Integer.valueOf(position));
		
		holder.tvName.setText(HexUtil.fromHex(wrappedSceneDeviceInfo.deviceInfo.getName()));
		
		// Falls back to "0" when the tick is empty, so the delay text always carries a number.
		String tick="0";
		if(!StringUtils.isEmpty(wrappedSceneDeviceInfo.tick))
		{
			tick=wrappedSceneDeviceInfo.tick;
		}
		holder.tvTick.setText(mContext.getString(R.string.delay_second, tick));
		return root;
	}
	
	
	 @Override
	 public void onClick(View view) 
	 {
		 final Integer position = (Integer) view.getTag();
		  AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		  builder.setItems(new String[]{mContext.getString(R.string.delete)},
				  new DialogInterface.OnClickListener() 
		    {
		        public void onClick(DialogInterface dialog, int index) 
		        {
		        	// intValue() selects remove(int), deleting by index rather than looking for an
		        	// equal Integer object.
		        	mDataList.remove(position.intValue());
		        	notifyDataSetChanged();
		        }
		    });
		  
		  builder.create().show();
	 }
	
	class SingleDevActionViewHolder
	{
		View tvDelet;
		TextView tvName;
		TextView tvTick;

		public SingleDevActionViewHolder(View itemView) 
		{
			tvName=(TextView)itemView.findViewById(R.id.TextView_Scene_Name);
			tvTick=(TextView)itemView.findViewById(R.id.TextView_Scene_Tick);
			tvDelet=itemView.findViewById(R.id.drag_list_item_delect);
		}
		
	}
}

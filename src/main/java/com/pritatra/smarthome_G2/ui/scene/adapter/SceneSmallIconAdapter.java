/*
 * Shows a list of small scene icons and tracks one selected image. The constructor takes the icon
 * list and starts with the image returned by SceneImageManager's getSecurityImageInfo as the
 * selection; setSelected can move it by key. Each bound icon is tagged with its position, and a
 * click on it makes that image the selection, notifies the optional listener and redraws. The
 * selected image draws its selected resource and every other image its default one.
 */
package com.pritatra.smarthome_G2.ui.scene.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.ui.scene.util.SceneImageInfo;
import com.pritatra.smarthome_G2.ui.scene.util.SceneImageManager;

import java.util.List;

public class SceneSmallIconAdapter extends RecyclerView.Adapter<SceneSmallIconAdapter.SceneIconViewHolder> implements View.OnClickListener
{
	private Context mContext;
	private List<SceneImageInfo> mImgList;
	/**
	 * Compared by reference in onBindViewHolder and onClick, so an icon shows as selected only
	 * when this is the very object held in the list.
	 */
	private SceneImageInfo mSelectedImg;
	
	private OnSmallIconItemClickListener mOnSmallIconItemClickListener;
	
	public SceneSmallIconAdapter(Context context, List<SceneImageInfo> imgList)
	{
		mContext=context;
		mImgList=imgList;
		mSelectedImg=SceneImageManager.getInstance(context.getApplicationContext()).getSecurityImageInfo();
	}
	
	/**
	 * Matches by key with equals and stops at the first hit; an unknown key or a null list leaves
	 * the selection unchanged and triggers no redraw.
	 */
	public void setSelected(String sceneKey)
	{
		if(mImgList!=null)
		{
			for(SceneImageInfo info:mImgList)
			{
				if(info.key.equals(sceneKey))
				{
					mSelectedImg=info;
					notifyDataSetChanged();
					break;
				}
			}
		}
	}
	
	public SceneImageInfo getSelectedImage()
	{
		return mSelectedImg;
	}
	
	public void setOnSmallIconItemClickListener(OnSmallIconItemClickListener listener)
	{
		mOnSmallIconItemClickListener=listener;
	}

	@Override
	public int getItemCount() 
	{
		return mImgList==null?0:mImgList.size();
	}

	@Override
	public void onClick(View v)
	{
		// Only the icon image is registered as a click source in onCreateViewHolder; clicks from
		// any other view are ignored.
		if(v.getId()==R.id.ImageView_Scene_Icon)
		{
			Integer indexObj=(Integer)v.getTag();
			int index=indexObj;
			SceneImageInfo imgInfo=mImgList.get(index);
			// Clicking the icon that is already selected does nothing: no listener call and no
			// redraw.
			if(imgInfo!=mSelectedImg)
			{
				mSelectedImg=imgInfo;
				if(mOnSmallIconItemClickListener!=null)
					mOnSmallIconItemClickListener.onItemClick(imgInfo);
				notifyDataSetChanged();
			}
		}
	}

	@Override
	public SceneIconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) 
	{
		View root=LayoutInflater.from(mContext).inflate(R.layout.list_item_small_scene_icon, null);
		SceneIconViewHolder holder=new SceneIconViewHolder(root);
		holder.imgIcon.setOnClickListener(this);
		return holder;
	}

	@Override
	public void onBindViewHolder(SceneIconViewHolder holder, int position) 
	{
		SceneImageInfo imgInfo=mImgList.get(position);
		// Both branches set a resource, so a recycled view never keeps the image of the row it
		// showed before.
		if(imgInfo==mSelectedImg)
		{
			holder.imgIcon.setImageResource(imgInfo.samllSelectedResId);
		}
		else
		{
			holder.imgIcon.setImageResource(imgInfo.smallDefaultResId);	
		}
		holder.imgIcon.setTag(Integer.valueOf(position));
	}
	
	class SceneIconViewHolder extends RecyclerView.ViewHolder
	{
		ImageView imgIcon;

		public SceneIconViewHolder(View itemView) 
		{
			super(itemView);
			imgIcon=(ImageView)itemView.findViewById(R.id.ImageView_Scene_Icon);
		}
		
	}
	
	public interface OnSmallIconItemClickListener
	{
		void onItemClick(SceneImageInfo imgInfo);
	}
}

/*
 * Shows a list of room icons as a single-choice picker, drawing the chosen icon with its selected
 * image and the rest with their default image. The adapter is the click handler for every icon.
 * onBindViewHolder stores the row position in the icon's tag, and onClick reads it back to change
 * the selection, notify the listener and redraw. setSelected picks an icon by key without
 * notifying the listener.
 */
package com.pritatra.smarthome_G2.ui.setting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.ui.setting.entities.RoomImageInfo;

import java.util.List;

public class RoomSmallIconAdapter extends RecyclerView.Adapter<RoomSmallIconAdapter.SceneIconViewHolder>
        implements View.OnClickListener {

    private List<RoomImageInfo> mImgList;
    private Context mContext;
    /**
     * Compared by identity with list items; null means nothing is selected, so every icon shows
     * its default image.
     */
    private RoomImageInfo mSelectedImg;
    private OnSmallIconItemClickListener mOnSmallIconItemClickListener;

    public RoomSmallIconAdapter(Context context, List<RoomImageInfo> iconsList) {
        mContext = context;
        mImgList = iconsList;
    }

    /**
     * Selects the first icon whose key matches; with no match, the selection stays unchanged and
     * nothing is redrawn.
     */
    public void setSelected(String key) {
        if(mImgList != null) {
            for (RoomImageInfo info : mImgList) {
                if (info.key.equals(key)) {
                    mSelectedImg = info;
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    public RoomImageInfo getSelectedImage() {
        return mSelectedImg;
    }

    public void setOnSmallIconItemClickListener(OnSmallIconItemClickListener listener) {
        mOnSmallIconItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mImgList == null ? 0 : mImgList.size();
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.ImageView_Scene_Icon) {
            Integer pos = (Integer) v.getTag();
            RoomImageInfo imageInfo = mImgList.get(pos);
            // Tapping the icon that is already selected does nothing, so the listener fires only
            // when the choice changes.
            if(imageInfo != mSelectedImg) {
                mSelectedImg = imageInfo;
                if(mOnSmallIconItemClickListener != null) {
                    mOnSmallIconItemClickListener.onItemClick(imageInfo);
                }
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public SceneIconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.list_item_small_scene_icon, null);
        SceneIconViewHolder holder = new SceneIconViewHolder(v);
        // The listener is attached once per holder rather than per bind, because the position is
        // read from the tag and not captured.
        holder.imgIcon.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(SceneIconViewHolder holder, int position) {
        RoomImageInfo info = mImgList.get(position);
        int resId = info == mSelectedImg ? info.selectedResId : info.defaultResId;
        holder.imgIcon.setImageResource(resId);
        holder.imgIcon.setTag(position);
    }

    class SceneIconViewHolder extends RecyclerView.ViewHolder {

        ImageView imgIcon;

        public SceneIconViewHolder(View v) {
            super(v);
            imgIcon = (ImageView) v.findViewById(R.id.ImageView_Scene_Icon);
        }
    }

    public interface OnSmallIconItemClickListener {
        void onItemClick(RoomImageInfo imageInfo);
    }
}

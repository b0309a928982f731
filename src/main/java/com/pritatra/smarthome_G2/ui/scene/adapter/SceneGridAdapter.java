/*
 * Shows scenes as a grid of icons with names and forwards taps and long presses on an icon to
 * optional listeners as the tapped SceneInfo. The scene list is set by reference through setData,
 * read back by getData and shrunk in place by deleteScene. Each icon's image is looked up by the
 * scene's image key, with a selected and a default variant, and a home icon is used when the key
 * has no match.
 */
package com.pritatra.smarthome_G2.ui.scene.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galderel.encryption.HexUtil;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.entities.SceneInfo;
import com.pritatra.smarthome_G2.ui.scene.util.SceneImageInfo;
import com.pritatra.smarthome_G2.ui.scene.util.SceneImageManager;
import com.pritatra.smarthome_G2.utils.Logger;
import com.pritatra.smarthome_G2.utils.StringUtils;

import java.util.List;

/**
 * 场景在网格布局的Adapter
 */
public class SceneGridAdapter extends RecyclerView.Adapter<SceneGridAdapter.SceneHolder> implements View.OnClickListener, View.OnLongClickListener {
    private OnSceneItemClickListener mOnSceneItemClickListener;
    private OnSceneItemLongClickListener mOnSceneItemLongClickListener;
    private Context mContext;
    /**
     * Same object as passed to setData, so deleteScene also removes the scene from the caller's
     * list.
     */
    private List<SceneInfo> mSceneList;

    public SceneGridAdapter(Context context) {
        mContext = context;
    }

    public void setOnSceneItemClickListener(OnSceneItemClickListener listener) {
        mOnSceneItemClickListener = listener;
    }

    public void setOnSceneItemLongClickListener(OnSceneItemLongClickListener listener) {
        this.mOnSceneItemLongClickListener = listener;
    }

    /**
     * Assigning a new list triggers a full rebind; null shows an empty grid.
     */
    public void setData(List<SceneInfo> sceneList) {
        mSceneList = sceneList;
        notifyDataSetChanged();
    }

    /**
     * 删除场景
     *
     * @param id 场景ID
     */
    public void deleteScene(String id) {
        // Only the first scene with a matching ID is removed, and nothing is redrawn when none
        // matches. Each scene's ID must be non-null, because equals is called on it.
        if (mSceneList != null) {
            SceneInfo tmp = null;
            for (SceneInfo sceneInfo : mSceneList) {
                if (sceneInfo.getId().equals(id)) {
                    tmp = sceneInfo;
                    break;
                }
            }
            if (tmp != null) {
                mSceneList.remove(tmp);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 获取数据
     *
     * @return 列表
     */
    public List<SceneInfo> getData() {
        return mSceneList;
    }

    @Override
    public void onClick(View v) {
        // The tag is the position set in onBindViewHolder, and only the icon carries it and the
        // listeners.
        Integer pos = (Integer) v.getTag();
        SceneInfo sceneInfo = mSceneList.get(pos);
        if (mOnSceneItemClickListener != null) {
            mOnSceneItemClickListener.onSceneItemClick(sceneInfo);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        Integer pos = (Integer) v.getTag();
        // Returning true consumes the long press, so no ordinary click follows it.
        SceneInfo sceneInfo = mSceneList.get(pos);
        if (mOnSceneItemLongClickListener != null) {
            mOnSceneItemLongClickListener.onSceneItemLongClick(sceneInfo);
        }
        return true;
    }

    @Override
    public int getItemCount() {
        return mSceneList == null ? 0 : mSceneList.size();
    }

    @Override
    public SceneHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_scene_info, null);
        SceneHolder holder = new SceneHolder(view);
        // Only the icon reacts to taps; the name text is not clickable.
        holder.imgIcon.setOnClickListener(this);
        holder.imgIcon.setOnLongClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(SceneHolder holder, int position) {
        SceneInfo data = mSceneList.get(position);
        holder.tvName.setText(HexUtil.fromHex(data.getName()));
        // The image key goes through getUnnullString before the lookup, and the manager is fetched
        // with the application context.
        SceneImageInfo sceneImageInfo = SceneImageManager.getInstance(mContext.getApplicationContext()).
                getSceneImageByKey(StringUtils.getUnnullString(data.getImage()));

        if (sceneImageInfo != null) {
            // The icon pair is chosen by the scene's selected flag, so highlighting a scene only
            // needs its flag changed and the list rebound.
            holder.imgIcon.setImageResource(data.isSelected() ? sceneImageInfo.selectedResId : sceneImageInfo.defaultResId);
        } else {
            // Scenes whose key has no registered image fall back to the home icons.
            holder.imgIcon.setImageResource(data.isSelected() ? R.drawable.home_selected_icon : R.drawable.home_default_icon);
        }
        // Set on every bind so a recycled icon reports its current row.
        holder.imgIcon.setTag(position);
        Logger.d("Scene", "scene Id = " + data.getId() + "," + data.isSelected());
    }

    /**
     * 单个场景view的Holder
     */
    class SceneHolder extends RecyclerView.ViewHolder {
        ImageView imgIcon;
        TextView tvName;

        public SceneHolder(View itemView) {
            super(itemView);
            imgIcon = (ImageView) itemView.findViewById(R.id.ImageView_Scene_Icon);
            tvName = (TextView) itemView.findViewById(R.id.TextView_Scene_Name);
        }
    }

    /**
     * item的点击监听器
     */
    public interface OnSceneItemClickListener {
        void onSceneItemClick(SceneInfo sceneInfo);
    }

    /**
     * item的长击监听器
     */
    public interface OnSceneItemLongClickListener {
        void onSceneItemLongClick(SceneInfo sceneInfo);
    }
}

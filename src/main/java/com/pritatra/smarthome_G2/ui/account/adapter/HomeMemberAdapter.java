/*
 * Binds a list of members to rows showing an image resource and a name, and forwards row taps and
 * long presses to an optional listener with the row's view and its current adapter position. The
 * list is held by reference, so later changes to it only show after a notify call.
 */
package com.pritatra.smarthome_G2.ui.account.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.entities.account.MemberRoleInfo;

import java.util.List;

public class HomeMemberAdapter extends RecyclerView.Adapter<HomeMemberAdapter.MemberHolder> {

	private LayoutInflater mInflater;

	private List<MemberRoleInfo> mDatas;

	private OnItemClickListener mOnItemClickListener;

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}
	
	public HomeMemberAdapter(Context context, List<MemberRoleInfo> list) {
		this.mInflater = LayoutInflater.from(context);
		this.mDatas = list;
		notifyDataSetChanged();
	}
	@Override
	public MemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		MemberHolder holder = new MemberHolder(mInflater.inflate(
							R.layout.list_item_member, parent, false));
		return holder;
	}

	@Override
	public void onBindViewHolder(final MemberHolder holder, int position) {
		MemberRoleInfo data = mDatas.get(position);
		holder.imgPhoto.setImageResource(data.getResId());
		holder.tvName.setText(data.getName());
		// Click handlers are attached only when a listener is already set at bind time, so
		// setOnItemClickListener must be called before rows are bound to take effect.
		if(mOnItemClickListener != null){
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is read when the tap happens rather than captured at bind time,
					// so it stays right after rows move.
					int pos = holder.getPosition();
					mOnItemClickListener.onItemClick(holder.itemView, pos);
				}
			});
			holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					int pos = holder.getPosition();
					mOnItemClickListener.onItemLongClick(holder.itemView, pos);
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
			
		}
	}
	
	public MemberRoleInfo getItemAtPosition(int position){
		return mDatas.get(position);
	}
	
	@Override
	public int getItemCount() {
		// A null list shows no rows instead of failing.
		return mDatas != null ? mDatas.size() : 0;
	}
	
	class MemberHolder extends RecyclerView.ViewHolder {
		ImageView imgPhoto;
		TextView tvName;
		public MemberHolder(View view) {
			super(view);
			imgPhoto = (ImageView) view.findViewById(R.id.ImageView_Member_Photo);
			tvName = (TextView) view.findViewById(R.id.TextView_Member_Name);
		}
	} 
	
	public interface OnItemClickListener {
		void onItemClick(View view, int position);

		void onItemLongClick(View view, int position);
	}
}

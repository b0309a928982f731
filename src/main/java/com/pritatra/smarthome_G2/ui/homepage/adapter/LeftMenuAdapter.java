/*
 * Backs an expandable side menu with four fixed groups: host switch, account, theme and logout.
 * Only the first group expands, and it lists known gateways. Its children form one flat list, with
 * the outer-network gateways first and the inner-network gateways after them. Both getChildView
 * and getGateway map a child position onto that list in the same way. Callers fill the two lists
 * and set the selected gateway, and each change calls notifyDataSetChanged. Clicks on rows are
 * reported through OnExpandListClickListener with the positions the row was last bound to.
 */
package com.pritatra.smarthome_G2.ui.homepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.database.HostInfoDao;
import com.pritatra.smarthome_G2.data.database.table.LuxconHostInfo;
import com.pritatra.smarthome_G2.data.entities.SearchGateway;
import com.pritatra.smarthome_G2.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class LeftMenuAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private String[] mMenuArr = null;
	/**
	 * One icon per group, in the same order as mMenuArr. Both arrays are indexed by groupPosition.
	 */
	private int[] mMenuIconResArr = {R.drawable.gateway_icon, R.drawable.master_manage_icon, R.drawable.theme_icon, R.drawable.cancelled_icon};
	/**
	 * Each list is shown in group 0. Outer entries occupy child positions 0..outSize-1 and inner
	 * entries follow them.
	 */
	private List<SearchGateway> mOuterList = new ArrayList<SearchGateway>();
	private List<SearchGateway> mInnerList = new ArrayList<SearchGateway>();
	private SearchGateway mSelectedGateway = null;
	private OnExpandListClickListener mOnExpandListClickListener;
	
	public LeftMenuAdapter(Context context) {
		mContext = context;
		mMenuArr = new String[] {context.getString(R.string.menu_host_switch), 
				mContext.getString(R.string.menu_account_magage), 
				mContext.getString(R.string.menu_theme_skin),
				mContext.getString(R.string.logout)};
	}
	
	public void setOnExpandListClickListener(OnExpandListClickListener listener) {
		mOnExpandListClickListener = listener;
	}
	
	/**
	 * 添加内网网关数据
	 * @param data
	 */
	public void addInnerGateway(SearchGateway data) {
		// An entry whose id is already present is dropped without a refresh. Ids are compared with
		// equals, so data.getId() must not be null.
		for(SearchGateway g:mInnerList) {
			if(g.getId().equals(data.getId())) {
				return;
			}
		}
		mInnerList.add(data);
		notifyDataSetChanged();
	}
	
	/**
	 * This bulk variant does not check for duplicate ids. It refreshes the view even when the list
	 * is null.
	 */
	public void addInnerGateway(List<SearchGateway> list) {
		if(list != null) {
			mInnerList.addAll(list);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * 清空内网网关数据
	 */
	public void clearInner() {
		mInnerList.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * 添加外网网关数据
	 * @param data
	 */
	public void addOuterGateway(SearchGateway data) {
		for(SearchGateway g:mOuterList) {
			if(g.getId().equals(data.getId())) {
				return;
			}
		}
		mOuterList.add(data);
		notifyDataSetChanged();
	}
	
	/**
	 * 清空外网网关数据
	 */
	public void clearOuter() {
		mOuterList.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * 获取网关
	 * @param groupPosition
	 * @param childPosition
	 * @return
	 */
	public SearchGateway getGateway(int groupPosition, int childPosition) {
		// groupPosition is ignored. For example, with 2 outer and 3 inner entries, childPosition 3
		// gives inner index 1 and childPosition 5 gives null.
		int outSize = mOuterList.size();
		int inSize = mInnerList.size();
		if(childPosition < outSize) {
			SearchGateway data = mOuterList.get(childPosition);
			return data;
		} else {
			int index = childPosition - outSize;
			if(index < inSize) {
				SearchGateway data = mInnerList.get(index);
				return data;
			} else {
				return null;
			}
		}
	}
	
	/**
	 * 设置选中网关
	 * @param data
	 */
	public void setSelectedGateway(SearchGateway data) {
		mSelectedGateway = data;
		notifyDataSetChanged();
	}
	
	/**
	 * 获取选中网关
	 * @return
	 */
	public SearchGateway getSelectedGateway() {
		return mSelectedGateway;
	}
	
	/**
	 * 根据mac地址获取网关
	 * @param mac
	 * @param isInner
	 * @return
	 */
	public SearchGateway getGatewayByMac(String mac, boolean isInner) {
		// Only the list chosen by isInner is searched. The mac is matched against each gateway's
		// id.
		if(mInnerList != null && isInner) {
			for(SearchGateway gateway : mInnerList) {
				if(gateway.getId().equals(mac)) {
					return gateway;
				}
			}
		}
		if(mOuterList != null && !isInner) {
			for(SearchGateway gateway : mOuterList) {
				if(gateway.getId().equals(mac)) {
					return gateway;
				}
			}
		}
		return null;
	}
	
	/**
	 * 获取主机组数量
	 * @return
	 */
	public int getHostsCount() {
		// Queries the database on every call, and this runs for each bind of group 0. An exception
		// is printed and the method reports 0.
		int count = 0;
		HostInfoDao dao = new HostInfoDao(mContext);
		try {
			List<LuxconHostInfo> list = dao.queryAll();
			if(list != null) {
				count = list.size();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		// Only group 0 has children, one for each gateway in either list.
		if(groupPosition == 0) {
			int size = mOuterList.size() + mInnerList.size();
			Logger.d("MainActivity", "adapter count = "+size);
			return size;
		} else {
			return 0;
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return mMenuArr.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View contentView = convertView;
		if(contentView == null) {
			contentView = LayoutInflater.from(mContext).inflate(R.layout.list_item_main_menu_group, null);
			GroupViewHolder viewHolder = new GroupViewHolder();
			viewHolder.imgIcon = (ImageView)contentView.findViewById(R.id.ImageView_Main_Menu_Icon);
			viewHolder.tvName = (TextView)contentView.findViewById(R.id.TextView_Main_Menu_Name);
			viewHolder.imgArr = (ImageView)contentView.findViewById(R.id.ImageView_Main_Menu_Arrow);
			contentView.setTag(viewHolder);
			// The listener is attached once, when the row is inflated. Because the row is
			// recycled, it reads the position from the tag that is rewritten on every bind.
			contentView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mOnExpandListClickListener != null) {
						int groupPosition = (Integer)v.getTag(R.string.app_name);
						mOnExpandListClickListener.onClickGroup(groupPosition);
					}
				}
			});
		}
		
		GroupViewHolder viewHolder = (GroupViewHolder)contentView.getTag();
		viewHolder.imgIcon.setImageResource(mMenuIconResArr[groupPosition]);
		if(groupPosition == 0) {
			int hostsCount = getHostsCount();
			viewHolder.tvName.setText(mMenuArr[groupPosition]+"("+hostsCount+")");
			// With no stored hosts, the arrow slot shows a different icon instead of the expand or
			// collapse arrow.
			if(hostsCount == 0) {
				viewHolder.imgArr.setImageResource(R.drawable.camera_zoom_in_default);
			} else {
				viewHolder.imgArr.setImageResource(isExpanded ? R.drawable.up_arrow : R.drawable.down_arrow);
			}
		} else {
			viewHolder.imgArr.setImageResource(R.drawable.next_arrow);
			viewHolder.tvName.setText(mMenuArr[groupPosition]);
		}
		// The resource id serves only as a unique tag key. It keeps the position separate from the
		// view holder stored in the default tag.
		contentView.setTag(R.string.app_name, groupPosition);
		
		return contentView;
	}
	
	static class GroupViewHolder {
		ImageView imgIcon;
		TextView tvName;
		ImageView imgArr;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View contentView = convertView;
		
		if(contentView == null) {
			contentView = LayoutInflater.from(mContext).inflate(R.layout.list_item_main_menu_child, null);
			ChildViewHolder viewHolder = new ChildViewHolder();
			viewHolder.imgIcon = (ImageView)contentView.findViewById(R.id.ImageView_Main_Menu_Icon);
			viewHolder.tvName = (TextView)contentView.findViewById(R.id.TextView_Main_Menu_Name);
			viewHolder.tvType = (TextView)contentView.findViewById(R.id.ImageView_Main_Menu_Type);
			viewHolder.imgOnWork = (ImageView)contentView.findViewById(R.id.ImageView_Main_Menu_OnWork_Icon);
			contentView.setTag(viewHolder);
			contentView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mOnExpandListClickListener != null) {
						int groupPosition = (Integer)v.getTag(R.string.app_name);
						int childPosition = (Integer)v.getTag(R.string.action_settings);
						mOnExpandListClickListener.onClickChild(groupPosition, childPosition);
					}
				}
			});
		}
		
		ChildViewHolder viewHolder = (ChildViewHolder)contentView.getTag();
		viewHolder.imgIcon.setImageResource(R.drawable.house_default_icon);
		
		int outSize = mOuterList.size();
		int inSize = mInnerList.size();
		// Uses the same flat mapping as getGateway. The on-work marker shows only when the
		// selected gateway belongs to the same list, by isInner, and isSame matches it.
		if(childPosition < outSize) {
			SearchGateway data = mOuterList.get(childPosition);
			viewHolder.tvName.setText(data.getId());
			viewHolder.tvType.setText(R.string.outnet);
			if(mSelectedGateway != null && !mSelectedGateway.isInner() && mSelectedGateway.isSame(data)) {
				viewHolder.imgOnWork.setVisibility(View.VISIBLE);
			} else {
				viewHolder.imgOnWork.setVisibility(View.INVISIBLE);
			}
		} else {
			int index = childPosition - outSize;
			if(index < inSize) {
				SearchGateway data = mInnerList.get(index);
				viewHolder.tvName.setText(data.getId());
				viewHolder.tvType.setText(R.string.innet);
				if(mSelectedGateway != null && mSelectedGateway.isInner() && mSelectedGateway.isSame(data)) {
					viewHolder.imgOnWork.setVisibility(View.VISIBLE);
				} else {
					viewHolder.imgOnWork.setVisibility(View.INVISIBLE);
				}
			}
		}
		
		// Both positions are rewritten on each bind, so the click listener reports the row's
		// current place rather than the place it had when inflated.
		contentView.setTag(R.string.app_name, groupPosition);
		contentView.setTag(R.string.action_settings, childPosition);
		
		return contentView;
	}
	
	static class ChildViewHolder {
		ImageView imgIcon;
		TextView tvName;
		TextView tvType;
		ImageView imgOnWork;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Receives group and child clicks. The positions can be passed to getGateway to get the
	 * clicked gateway.
	 */
	public static interface OnExpandListClickListener {
		void onClickGroup(int groupPosition);
		void onClickChild(int groupPosition, int childPosition);
	}

}

/*
 * Shows a paged list of door-ring alarm log entries. The activity creates an Application object,
 * registers itself as its listener and requests the first page with an empty tid. Results come
 * back through onApplicationLoaded, which parses the returned JSON into AlarmLogBean items and
 * appends them to the adapter. When the list's load-more callback fires, it requests the next page
 * using the tid of the last item shown. Errors on the alarm list show a retry message in the list
 * footer.
 */
package com.pritatra.smarthome_G2.ui.monitor.ring;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.ui.BaseActivity;
import com.pritatra.smarthome_G2.utils.Logger;
import com.pritatra.smarthome_G2.utils.StringUtils;
import com.pritatra.smarthome_G2.view.EndlessRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selbenix.pocketdisk.bean.AlarmLogBean;
import com.selbenix.pocketdisk.bean.AlarmLogList;
import com.selbenix.pocketdisk.interfaces.IApplication;
import com.selbenix.pocketdisk.interfaces.IApplicationListener;
import com.selbenix.pocketdisk.interfaces.ILogicObj;
import com.selbenix.pocketdisk.model.AlarmList;
import com.selbenix.pocketdisk.model.Application;
import com.selbenix.pocketdisk.model.ErrorInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 门铃消息列表页面
 */
public class RingNewsActivity extends BaseActivity implements IApplicationListener{
	private final static String TAG = "RingNewsActivity";
	private EndlessRecyclerView mRecycleView;
	private NewsAdapter mAdapter;
	/**
	 * The load-more listener reads this field only when it fires, so it must be assigned in
	 * initViews before any load-more callback runs.
	 */
	private IApplication mApp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ring_news);
		setSkinBackground(R.id.RelativeLayout_Main_Content);
		
		// findViews must run before initViews, because initViews uses mRecycleView right away.
		initTitle();
		findViews();
		initViews();
	}
	
	private void initTitle() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
	
	private void findViews(){
		mRecycleView = (EndlessRecyclerView) findViewById(R.id.RecyclerView_Ring_News);
	}
	
	private void initViews(){
		mAdapter = new NewsAdapter();
		mRecycleView.setAdapter(mAdapter);
		
		// Paging uses the tid of the oldest loaded entry as a cursor. When no tid is available,
		// the footer is set to completed and hidden, which ends paging.
		mRecycleView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
		    @Override
			public void onLoadMore() {
                Logger.d(TAG,"onLoadMore.....");
                String minTid = mAdapter.getMinTid();
                Logger.d(TAG,"min tid = " + minTid);
				if(!StringUtils.isEmpty(minTid)) {
                    mApp.getAlarmList(minTid);
                }else{
                    mRecycleView.showLoadingComplete("");
                    mRecycleView.hideLoadigView();
                }
			}
		});
		
		// The loading footer is shown before the first request so the list shows progress while it
		// is still empty.
		mRecycleView.showLoadingMore(getString(R.string.loading_data));
		
		mApp = new Application();
		mApp.addLogicListener(this);
		// An empty tid asks for the first page. Later pages pass the last item's tid from the
		// load-more listener.
		mApp.getAlarmList("");
	}

    @Override
    public void onApplicationLoaded(ILogicObj obj, IApplication.LogicType type) {
        // Only the alarmList logic type is handled here. Results of any other type are ignored.
        if(obj.isHasError()){
            if(type ==  IApplication.LogicType.alarmList) {
                mRecycleView.showLoadingError(getString(R.string.load_error_and_retry));
            }
        }else{
            if(type == IApplication.LogicType.alarmList) {
                AlarmList alarmList = (AlarmList) obj;
                Gson gson = new Gson();
                // The result carries raw JSON in mJsonStr, which Gson maps onto AlarmLogList to
                // get the log beans.
                AlarmLogList alarmLogList = gson.fromJson(alarmList.mJsonStr, AlarmLogList.class);
                ArrayList<AlarmLogBean> alarmLogBeanList = (ArrayList<AlarmLogBean>) alarmLogList.getAlarmLogs();
                // A null or empty page means no more data. The footer is marked complete and
                // hidden, and prepareToLoadMore is skipped, so no further page is requested.
                if (alarmLogBeanList == null || alarmLogBeanList.isEmpty()) {
                    mRecycleView.showLoadingComplete("");
                    mRecycleView.hideLoadigView();
                    return;
                }
                addDatas(alarmLogBeanList);
                Logger.d(TAG, "add data " + alarmLogBeanList.size());
                // After the page is appended, the footer goes back to loading and
                // prepareToLoadMore re-arms the list, so the next scroll to the end triggers
                // onLoadMore again.
                mRecycleView.showLoadingMore(getString(R.string.loading_data));
                mRecycleView.prepareToLoadMore();
            }
        }
    }

    @Override
    public void onApplicationError(ErrorInfo obj, IApplication.LogicType type) {
        // Uses the same retry message as the error branch of onApplicationLoaded.
        if(type == IApplication.LogicType.alarmList) {
            mRecycleView.showLoadingError(getString(R.string.load_error_and_retry));
        }
    }

    private void addDatas(List<AlarmLogBean> list){
        mAdapter.addData(list);
    }

    /**
     * Holds every loaded page in arrival order. The adapter is also the click listener for both
     * buttons of every row, and tells them apart by view id.
     */
    class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> implements View.OnClickListener {

        /**
         * Stays null until the first addData call. getItemCount reports zero in that state.
         */
        private List<AlarmLogBean> mDataList;
        /**
         * Formats each entry's creation time to minute precision, with no seconds.
         */
        private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        public NewsAdapter() {
        }

        /**
         * Returns the tid of the last appended item, which is the cursor for the next page. It
         * returns null before any data has been added.
         */
        public String getMinTid(){
            if(mDataList != null)
                return mDataList.get(mDataList.size()-1).getTid();
            return null;
        }

        /**
         * Creates the list lazily, appends the new page and refreshes the whole list.
         */
        public void addData(List<AlarmLogBean> list){
            if(mDataList == null)
                mDataList = new ArrayList<AlarmLogBean>();
            if(list != null)
                mDataList.addAll(list);

            notifyDataSetChanged();
        }

        @Override
        public void onClick(View v) {
            // The tag holds the bean bound in onBindViewHolder, so a recycled row always opens its
            // current entry.
            if(v.getId() == R.id.LinearLayout_Ring_News_CheckMsg){
                AlarmLogBean bean = (AlarmLogBean) v.getTag();
                if(bean != null){
                    Logger.d(TAG, "type = " +  bean.getAlarmType() + "," + bean.getFile() + "," + bean.getMsgUrl() + "," + bean.getMsgId());
                    String msgUrl = bean.getMsgUrl();
                    if(StringUtils.isEmpty(msgUrl)) {
                        toastMsg(getString(R.string.ring_no_msg));
                    } else {
                        Uri uri = Uri.parse(msgUrl);
                        Intent it = new Intent(Intent.ACTION_VIEW);
                        it.setDataAndType(uri, "video/*");
                        startActivity(it);
                    }
                }
            }else if(v.getId() == R.id.LinearLayout_Ring_News_Monitor){
                // The monitor button closes this list and returns to the previous screen.
                finish();
            }
        }

        @Override
        public int getItemCount() {
            return mDataList == null ? 0:mDataList.size();
        }

        @Override
        public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(RingNewsActivity.this).inflate(R.layout.list_item_ring_news, null);
            NewsViewHolder holder = new NewsViewHolder(itemView);
            // Listeners are attached once per holder. The data comes from the view tag at click
            // time instead of being captured here.
            holder.layoutCheckMsg.setOnClickListener(this);
            holder.layoutMonitor.setOnClickListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(NewsViewHolder holder, int position) {
            AlarmLogBean bean = mDataList.get(position);
            holder.tvTime.setText(mDateFormat.format(bean.getCreateTime()));
            holder.tvName.setText(R.string.enter_door_ring);

            // The alarm type arrives as a string and is parsed to pick the state text. For
            // example, "3" parses to 3, which selects the press-and-message text and loads the
            // thumbnail. Values other than 0, 1, 3 and 4 fall back to the press text.
            int type = Integer.valueOf(bean.getAlarmType());
            holder.layoutCheckMsg.setTag(bean);
            // Rows that are not low battery show the thumbnail center-cropped. When there is no
            // thumbnail, the image is cleared so a recycled row does not keep an old picture.
            if(type != 4) {
                if (bean.getThumb() != null) {
                    ImageLoader.getInstance().displayImage(bean.getThumb(), holder.imgThumb);
                    holder.imgThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    holder.imgThumb.setImageDrawable(null);
                }
            }

            if(type == 0)
                holder.tvState.setText(R.string.ring_someone_press);
            else if(type == 1)
                holder.tvState.setText(R.string.ring_someone_stay_long);
            else if(type == 3)
                holder.tvState.setText(R.string.ring_someone_press_and_msg);
            else if(type == 4){
                // Low-battery entries replace the thumbnail with a fixed centered icon.
                holder.tvState.setText(R.string.ring_low_battery);
                holder.imgThumb.setImageResource(R.drawable.ring_news_low_power);
                holder.imgThumb.setScaleType(ImageView.ScaleType.CENTER);
            }else{
                holder.tvState.setText(R.string.ring_someone_press);
            }
        }

        /**
         * Looks up the row's child views once per inflated row, so binding does not search the
         * view tree again.
         */
        class NewsViewHolder extends RecyclerView.ViewHolder{

            ImageView imgThumb;
            TextView tvName;
            TextView tvState;
            TextView tvTime;
            View layoutCheckMsg;
            View layoutMonitor;

            public NewsViewHolder(View itemView) {
                super(itemView);
                imgThumb = (ImageView) itemView.findViewById(R.id.ImageView_Ring_Msg_Image);
                tvName = (TextView) itemView.findViewById(R.id.TextView_Ring_Msg_Name);
                tvState = (TextView) itemView.findViewById(R.id.TextView_Ring_Msg_State);
                tvTime = (TextView) itemView.findViewById(R.id.TextView_Ring_Msg_Time);
                layoutCheckMsg = itemView.findViewById(R.id.LinearLayout_Ring_News_CheckMsg);
                layoutMonitor = itemView.findViewById(R.id.LinearLayout_Ring_News_Monitor);
            }
        }

    }

}

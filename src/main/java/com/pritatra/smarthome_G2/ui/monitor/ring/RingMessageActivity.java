/*
 * Shows doorbell messages for a chosen time range, grouped by calendar day into pinned-header
 * sections with up to three thumbnails per row. Choosing a tab works out a start and end date
 * through DateUtils and asks an Application object for the message list. The result comes back
 * through the IApplicationListener callbacks, which pass the JSON string, or null on error, to
 * setDatas. setDatas parses it with Gson and hands the beans to the adapter, which rebuilds its
 * day-keyed map and sorted key list before refreshing the list. Tapping a thumbnail opens that
 * message's file URL in a video player through ACTION_VIEW.
 */
package com.pritatra.smarthome_G2.ui.monitor.ring;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galderel.pinnedheaderlistview.PinnedHeaderAdapter;
import com.galderel.pinnedheaderlistview.PinnedHeaderListView;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.ui.BaseActivity;
import com.pritatra.smarthome_G2.utils.DateUtils;
import com.pritatra.smarthome_G2.utils.Logger;
import com.pritatra.smarthome_G2.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selbenix.pocketdisk.bean.MessageBean;
import com.selbenix.pocketdisk.bean.MessageBeanList;
import com.selbenix.pocketdisk.interfaces.IApplication;
import com.selbenix.pocketdisk.interfaces.IApplicationListener;
import com.selbenix.pocketdisk.interfaces.ILogicObj;
import com.selbenix.pocketdisk.model.Application;
import com.selbenix.pocketdisk.model.ErrorInfo;
import com.selbenix.pocketdisk.model.MsgList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 可视对讲消息界面
 */

public class RingMessageActivity extends BaseActivity implements View.OnClickListener, IApplicationListener
{
    private static final String         TAG             = "RingMessageActivity";

    private TextView                    mTvOneWeek;
    private TextView                    mTvOneMonth;
    private TextView                    mTvThreeMonth;
    /**
     * Ordered so that each array index matches the tabIndex given to changeTab: 0 asks for 7 days,
     * 1 for 30 and 2 for 90.
     */
    private TextView[]                  mTvTabArr;

    private PinnedHeaderListView        mListView;
    private MessageAdapter              mAdapter;

    /**
     * Created lazily by the first getDatas call and reused for every later tab change.
     */
    private Application                 mApp;

    /**
     * Starts at -1 so that the changeTab(0) call in onCreate is not skipped by the equality check
     * at the top of changeTab.
     */
    private int                         mCurrTab = -1;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_ring_message );
        initTitle();
        findViews();
        initViews();
        // Must come after initViews, because the request it starts ends in mAdapter.updateDatas
        // and the tab array must already be filled.
        changeTab( 0 );
    }

    private void initTitle()
    {
        Toolbar toolbar = (Toolbar)findViewById( R.id.Toolbar );
        toolbar.setNavigationOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick( View v )
            {
                finish();
            }
        } );
    }

    private void findViews()
    {
        mTvOneWeek = (TextView)findViewById( R.id.TextView_Ring_MsgOneWeek );
        mTvOneMonth = (TextView)findViewById( R.id.TextView_Ring_MsgOneMonth );
        mTvThreeMonth = (TextView)findViewById( R.id.TextView_Ring_MsgThreeMonth );
        mTvTabArr = new TextView[]{ mTvOneWeek, mTvOneMonth, mTvThreeMonth };
    }

    private void initViews()
    {
        mTvOneWeek.setOnClickListener( this );
        mTvOneMonth.setOnClickListener( this );
        mTvThreeMonth.setOnClickListener( this );
        mListView = (PinnedHeaderListView)findViewById( R.id.PinnedHeaderListView_Ring_Msg );
        mAdapter = new MessageAdapter();
        mListView.setAdapter( mAdapter );
    }

    @Override
    public void onClick( View v )
    {
        if ( v.getId() == R.id.TextView_Ring_MsgOneWeek )
        {
            changeTab( 0 );
        }
        else if ( v.getId() == R.id.TextView_Ring_MsgOneMonth )
        {
            changeTab( 1 );
        }
        else if ( v.getId() == R.id.TextView_Ring_MsgThreeMonth )
        {
            changeTab( 2 );
        }
    }

    private void changeTab( int tabIndex )
    {
        // Tapping the tab that is already selected sends no new request and keeps the current
        // list.
        if ( tabIndex == mCurrTab ) return;
        for ( int i = 0; i < mTvTabArr.length; i++ )
        {
            // Every tab's background is reset to 0 (fully transparent) so that only the newly
            // chosen tab stays highlighted.
            mTvTabArr[i].setBackgroundColor( 0 );
        }
        mTvTabArr[tabIndex].setBackgroundColor( 0xFF545454 );
        mCurrTab = tabIndex;

        if ( tabIndex == 0 )
        {
            // The day offset is passed as a negative number, -7 here and -30 or -90 in the other
            // branches, while the end date is always today from DateUtils.
            String startDate = DateUtils.getDateBeforeDays( -7 );
            String endDate = DateUtils.getCurrDate();
            getDatas( startDate, endDate );
        }
        else if ( tabIndex == 1 )
        {
            String startDate = DateUtils.getDateBeforeDays( -30 );
            String endDate = DateUtils.getCurrDate();
            getDatas( startDate, endDate );
        }
        else if ( tabIndex == 2 )
        {
            String startDate = DateUtils.getDateBeforeDays( -90 );
            String endDate = DateUtils.getCurrDate();
            getDatas( startDate, endDate );
        }
    }

    private void getDatas( String startDate, String endDate )
    {
        Logger.d( TAG, String.format( "startDate = %s, endDate = %s", startDate, endDate ) );
        if ( mApp == null )
        {
            mApp = new Application();
        }
        // Registers this activity so the reply reaches onApplicationLoaded or onApplicationError;
        // it runs again on each tab change with the same Application instance.
        mApp.addLogicListener( this );
        mApp.getMsgList( startDate, endDate );
    }

    @Override
    public void onApplicationLoaded( ILogicObj obj, IApplication.LogicType type )
    {
        // On a failed msgList load the adapter is cleared, so rows from the previous tab do not
        // stay on screen. The error text is toasted for any logic type, but only when it is not
        // empty.
        if ( obj.isHasError() )
        {
            if ( type == IApplication.LogicType.msgList )
            {
               setDatas( null );
            }
            if ( !TextUtils.isEmpty( obj.getErrorMsg() ) )
            {
                toastMsg( obj.getErrorMsg() );
            }
        }
        else
        {
            if ( type == IApplication.LogicType.msgList )
            {
                // The cast relies on the type being msgList; mJsonStr holds the raw JSON that
                // setDatas parses.
                MsgList list = (MsgList) obj;
                setDatas( list.mJsonStr );
            }
        }
    }

    @Override
    public void onApplicationError( ErrorInfo obj, IApplication.LogicType type )
    {
        if ( type == IApplication.LogicType.msgList )
        {
            setDatas( null );
        }
        // Unlike onApplicationLoaded, this callback checks its argument for null before reading
        // the error message.
        if ( obj != null && !TextUtils.isEmpty( obj.getErrorMsg() ) )
        {
            toastMsg( obj.getErrorMsg() );
        }
    }

    private void setDatas( String jsonStr )
    {
        // A null or empty string clears the adapter, which then reports zero sections.
        if ( StringUtils.isEmpty( jsonStr ) )
        {
            updateDatas( null );
        }
        else
        {
            Gson g = new Gson();
            // Gson maps the whole JSON document onto MessageBeanList, and only its inner list is
            // passed on.
            MessageBeanList beanList = g.fromJson( jsonStr, MessageBeanList.class );
            ArrayList<MessageBean> msgBeanList = (ArrayList<MessageBean>) beanList.getList();
            updateDatas( msgBeanList );
        }
    }

    private void updateDatas( List<MessageBean> msgList )
    {
        mAdapter.updateDatas( msgList );
    }

    class MessageAdapter extends PinnedHeaderAdapter implements View.OnClickListener
    {
        /**
         * Keys in yyyy-MM-dd form have zero-padded fields, so sorting them as strings also sorts
         * them by date. Both formatters use the default locale and time zone.
         */
        private SimpleDateFormat           DATE_FORMAT          = new SimpleDateFormat( "yyyy-MM-dd" );
        private SimpleDateFormat           TIME_FORMAT          = new SimpleDateFormat( "HH:mm:ss" );

        /**
         * Maps each day key to that day's messages in the order they arrived; mKeyList holds the
         * same keys sorted, and section i is mKeyList.get(i).
         */
        private Map<String, List<MessageBean>> mDataMap = new HashMap<String, List<MessageBean>>();
        private List<String> mKeyList = new ArrayList<>();

        public void updateDatas( List<MessageBean> list )
        {
            // Clearing both structures first means a null or empty list ends with no sections.
            mDataMap.clear();
            if ( list != null && !list.isEmpty() )
            {
                for ( MessageBean messageBean : list )
                {
                    Date date = messageBean.getCreateTime();
                    // Messages created on the same calendar day get the same key, so they fall
                    // into one section.
                    String d = DATE_FORMAT.format( date );
                    List<MessageBean> beanList = mDataMap.get( d );
                    if ( beanList == null )
                    {
                        beanList = new ArrayList<>();
                        mDataMap.put( d, beanList );
                    }
                    beanList.add( messageBean );
                }
            }
            mKeyList.clear();
            // The keys come from a HashMap, so they are sorted afterwards to keep the day sections
            // in date order.
            for ( Map.Entry<String, List<MessageBean>> entry : mDataMap.entrySet() )
            {
                mKeyList.add( entry.getKey() );
            }
            // The sort is ascending, so the earliest day becomes section 0 at the top of the list.
            Collections.sort( mKeyList );
            notifyDataSetChanged();
        }

        @Override
        public void onClick( View v )
        {
            // The tag is the file URL set in getSectionItemView; empty slots have a null tag, so
            // tapping them does nothing.
            if ( v.getTag() == null )
            {
                return;
            }

            String url = (String) v.getTag();

            Uri uri = Uri.parse( url );
            //调用系统自带的播放器
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "video/*" );
            startActivity(intent);
        }

        @Override
        public int getCountForSection( int section )
        {
            List<MessageBean> list = mDataMap.get( mKeyList.get(section) );
            int count = ( list == null ? 0 : list.size() ) ;
            // The row count is the ceiling of count / 3. For example, 7 messages give 7 % 3 = 1,
            // so 2 + 1 = 3 rows; 6 give 2 rows; 0 give 0 rows.
            int tmp = count % 3;
            if ( tmp == 0 )
            {
                return count / 3;
            }
            else
            {
                return ( count / 3 + 1 );
            }
        }

        @Override
        public int getSectionCount()
        {
            return mKeyList.size();
        }

        private MessageBean getItem( int section, int position, int index )
        {
            if ( section < mKeyList.size() )
            {
                List<MessageBean> list = mDataMap.get( mKeyList.get( section ) );
                // Turns a row and slot into a flat list index. With 7 messages, row 2 slot 0 is
                // index 6, while slots 1 and 2 (indices 7 and 8) are past the end and return null.
                int i = position * 3 + index;
                if ( list != null && i < list.size() )
                {
                    return list.get(i);
                }
            }
            return null;
        }

        @Override
        public View getSectionItemView( int section, int position, View convertView, ViewGroup parent )
        {
            View view = convertView;
            if ( view == null )
            {
                // The holder and the three click listeners are set up only when a new row is
                // inflated; recycled rows reuse them through the view's tag.
                view = LayoutInflater.from(RingMessageActivity.this).inflate( R.layout.list_item_ring_msg_content, null );
                ViewHolder holder = new ViewHolder();
                holder.layoutContent1 = view.findViewById( R.id.LinearLayout_Ring_Content1 );
                holder.img1 = (ImageView)view.findViewById( R.id.ImageView_Ring_Msg_Image );
                holder.tvTime1 = (TextView)view.findViewById( R.id.TextView_Ring_Msg_Time );
                holder.layoutContent2 = view.findViewById( R.id.LinearLayout_Ring_Content2 );
                holder.img2 = (ImageView)view.findViewById( R.id.ImageView_Ring_Msg_Image2 );
                holder.tvTime2 = (TextView)view.findViewById( R.id.TextView_Ring_Msg_Time2 );
                holder.layoutContent3 = view.findViewById( R.id.LinearLayout_Ring_Content3 );
                holder.img3 = (ImageView)view.findViewById( R.id.ImageView_Ring_Msg_Image3 );
                holder.tvTime3 = (TextView)view.findViewById( R.id.TextView_Ring_Msg_Time3 );
                holder.layoutContent1.setOnClickListener( this );
                holder.layoutContent2.setOnClickListener( this );
                holder.layoutContent3.setOnClickListener( this );
                view.setTag( holder );
            }

            MessageBean data;
            ViewHolder holder = (ViewHolder)view.getTag();
            data = getItem( section, position, 0 );
            // The first slot needs no hiding branch, because every row index is below ceil(count /
            // 3), so position * 3 always falls inside the day's list.
            if ( data != null )
            {
                holder.layoutContent1.setVisibility( View.VISIBLE );
                holder.tvTime1.setText( TIME_FORMAT.format( data.getCreateTime() ) );
                ImageLoader.getInstance().displayImage( data.getThumb(), holder.img1 );
                // The file URL is stored on the slot container so that the adapter's onClick can
                // open it.
                holder.layoutContent1.setTag( data.getFile() );
            }

            data = getItem( section, position, 1 );
            if ( data != null )
            {
                holder.layoutContent2.setVisibility( View.VISIBLE );
                holder.tvTime2.setText( TIME_FORMAT.format( data.getCreateTime() ) );
                ImageLoader.getInstance().displayImage( data.getThumb(), holder.img2 );
                holder.layoutContent2.setTag( data.getFile() );
            }
            else
            {
                // INVISIBLE keeps the empty slot's space in the row. Clearing the tag stops a
                // recycled row from opening the video of a message it showed earlier.
                holder.layoutContent2.setVisibility( View.INVISIBLE );
                holder.layoutContent2.setTag( null );
            }

            data = getItem( section, position, 2 );
            if ( data != null )
            {
                holder.layoutContent3.setVisibility( View.VISIBLE );
                holder.tvTime3.setText( TIME_FORMAT.format( data.getCreateTime() ) );
                ImageLoader.getInstance().displayImage( data.getThumb(), holder.img3 );

                holder.layoutContent3.setTag( data.getFile() );
            }
            else
            {
                holder.layoutContent3.setVisibility( View.INVISIBLE );
                holder.layoutContent3.setTag( null );
            }
            return view;
        }

        @Override
        public View getSectionHeaderView( int section, View convertView, ViewGroup parent )
        {
            View view = convertView;
            if ( view == null )
            {
                view = LayoutInflater.from(RingMessageActivity.this).inflate( R.layout.list_item_ring_msg_date_header, null );
            }
            TextView tvDate = (TextView)view.findViewById( R.id.TextView_Ring_Msg_Name );
            // The header shows the yyyy-MM-dd day key itself.
            tvDate.setText( mKeyList.get(section) );
            return view;
        }

        /**
         * Caches the container, thumbnail and time label for each of the three slots in a row, so
         * findViewById runs only at inflation.
         */
        class ViewHolder
        {
            View layoutContent1;
            ImageView       img1;
            TextView        tvTime1;

            View layoutContent2;
            ImageView       img2;
            TextView        tvTime2;

            View layoutContent3;
            ImageView       img3;
            TextView        tvTime3;
        }
    }
}

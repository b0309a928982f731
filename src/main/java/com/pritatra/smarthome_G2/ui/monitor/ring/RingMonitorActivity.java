/*
 * Hosts the live doorbell view for one RingBean, taken from the launching intent or from saved
 * state, and wires the control buttons to it. A DoorView is created in onCreate, added to the
 * container and readied with a CameraClientInfo built from the bean. Playback starts in onResume,
 * stops in onPause, and logOut is called in onDestroy. The snapshot, recording and microphone
 * controls call DoorView methods, the lock button sends an OpenDoor XML command through
 * ClientManager after a password length check, and other buttons open the settings, message and
 * news screens. An UnbindEvent from the event bus closes the screen.
 */
package com.pritatra.smarthome_G2.ui.monitor.ring;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.sp.CommSpMgr;
import com.pritatra.smarthome_G2.global.AppConfig;
import com.pritatra.smarthome_G2.global.DataManager;
import com.pritatra.smarthome_G2.global.event.UnbindEvent;
import com.pritatra.smarthome_G2.protocol.ClientManager;
import com.pritatra.smarthome_G2.ui.BaseActivity;
import com.pritatra.smarthome_G2.ui.commdialog.CommEditDialog;
import com.pritatra.smarthome_G2.utils.Logger;
import com.pritatra.smarthome_G2.utils.StorageUtils;
import com.pritatra.smarthome_G2.utils.StringUtils;
import com.pritatra.smarthome_G2.utils.UiUtils;
import com.pritatra.smarthome_G2.view.CheckableImageView;
import com.selbenix.doorbell.act.DoorView;
import com.selbenix.pocketdisk.bean.RingBean;
import com.selbenix.pocketdisk.doorbell.CameraClientInfo;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 可视对讲主界面
 */
public class RingMonitorActivity extends BaseActivity implements View.OnClickListener, CheckableImageView.OnCheckedChangeListener
{
    private static final String TAG                               = "RingMonitorActivity";
    public static final String  EXTRA_KEY_RING_INFO               = "ring_info";

    private TextView         mTvDeviceName;
    private LinearLayout     mLayoutContainer;
    private CheckableImageView mImgVideo;
    private CheckableImageView mImgMic;
    private ImageView        mImgCamera;
    private ImageView        mImgLock;

    /**
     * Filled in onCreate before initContentViews reads serialNo, and saved in onSaveInstanceState
     * so it survives the activity being recreated.
     */
    private RingBean         mRingInfo;

    private boolean          mSendAudio = false;

    /**
     * True between startVideo and stopVideo. It decides whether a video toggle starts or stops
     * recording, and whether stopPlay must end a recording first.
     */
    private boolean          mIsVedioing = false;

    private DoorView mDoorView;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_ring_monitor );
        setSkinBackground( R.id.RelativeLayout_Main_Content );

        mRingInfo = (RingBean) getIntent().getSerializableExtra( EXTRA_KEY_RING_INFO );
        if ( mRingInfo == null )
        {
            // Saved state is checked only when the intent carries no bean.
            if ( savedInstanceState != null )
            {
                mRingInfo = (RingBean)savedInstanceState.getSerializable( EXTRA_KEY_RING_INFO );
            }
        }

        // Registered for the whole lifetime of the activity and unregistered in onDestroy, so
        // onReceiveUnbindEvent can fire at any point in between.
        DataManager.getInstance().getBus().register( this );

        initTitle();
        findViews();
        initContentViews();
    }

    @Override
    protected void onSaveInstanceState( Bundle outState )
    {
        super.onSaveInstanceState( outState );
        outState.putSerializable( EXTRA_KEY_RING_INFO, mRingInfo );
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
        mTvDeviceName = (TextView)findViewById( R.id.TextView_Security_Name );
        mLayoutContainer = (LinearLayout)findViewById( R.id.LinearLayout_Monitor_Container );

        findViewById( R.id.ImageView_Func_Setting ).setOnClickListener( this );

        mImgCamera = (ImageView)findViewById( R.id.ImageView_Ring_Camera );
        mImgVideo = (CheckableImageView)findViewById( R.id.ImageView_Ring_Video );
        mImgMic = (CheckableImageView)findViewById( R.id.ImageView_Ring_Mic );
        mImgLock = (ImageView)findViewById( R.id.ImageView_Ring_Lock );
    }

    @Override
    public void onClick( View v )
    {
        if ( v.getId() == R.id.ImageView_Func_Setting )
        {
            Intent intent = new Intent( this, RingSettingActivity.class );
            intent.putExtra( EXTRA_KEY_RING_INFO, mRingInfo );
            startActivity( intent );
        }
        else if ( v.getId() == R.id.ImageView_Ring_Camera )
        {
            takeSnapshot();
        }
        else if ( v.getId() == R.id.ImageView_Ring_Lock )
        {
            // The door lock device id is stored per ring serial number. If none is set, the user
            // is told to configure one and no password dialog is shown.
            final String doorDevId = CommSpMgr.getRingDoorLock( this, mRingInfo.serialNo );
            if ( StringUtils.isEmpty( doorDevId ) )
            {
                toastMsg( getString(R.string.pls_set_open_lock) );
                return;
            }
            CommEditDialog dialog = new CommEditDialog( this );
            dialog.setHint( getString( R.string.pls_input_lock_pwd ) );
            dialog.setOnEditListener( new CommEditDialog.OnSaveContentListener(){
                @Override
                public void onSave( String content )
                {
                    // The password must be 6 to 12 characters long, inclusive; 5 characters are
                    // rejected and 12 are accepted.
                    if ( content.length() < 6 || content.length() > 12 )
                    {
                        UiUtils.toast( RingMonitorActivity.this, false, R.string.lock_pwd_limit );
                        return;
                    }
                    // String.replace swaps each literal placeholder for the text given, so device
                    // id D1 and password 123456 produce deviceid="D1" pwd="123456".
                    String msg = "<write func=\"OpenDoor\" deviceid=\"${1}\" pwd=\"${2}\"/>".replace( "${1}", doorDevId ).replace( "${2}", content );
                    ClientManager.getInstance().sendMessage( RingMonitorActivity.this, msg );
                }
            } );
            dialog.show();
        }
        else if ( v.getId() == R.id.ImageView_Ring_Message )
        {
            Intent intent = new Intent( this, RingMessageActivity.class );
            startActivity( intent );
        }
        else if ( v.getId() == R.id.ImageView_Ring_News )
        {
            Intent intent = new Intent( this, RingNewsActivity.class );
            startActivity( intent );
        }
        else if ( v.getId() == R.id.ImageView_Ring_Message )
        {
            Intent intent = new Intent( this, RingMessageActivity.class );
            startActivity( intent );
        }
        else if ( v.getId() == R.id.ImageView_Ring_News )
        {
            Intent intent = new Intent( this, RingNewsActivity.class );
            startActivity( intent );
        }
    }

    @Override
    public void onCheckedChanged( CheckableImageView pView, boolean isChecked )
    {
        if ( pView == mImgVideo )
        {
            // Recording needs external storage to be mounted; if it is not, the toggle returns
            // without changing mIsVedioing.
            boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
            if ( !sdCardExist )
            {
                toastMsg(getString(R.string.sd_card_not_exists));
                return;
            }

            // The same checked-change event starts or stops recording depending on mIsVedioing,
            // not on isChecked.
            if(!mIsVedioing)
            {
                startVideo();
            }
            else
            {
                stopVideo();
                toastMsg(getString(R.string.video_succ));
            }
        }
        else if ( pView == mImgMic )
        {
            // Each mic toggle calls trrigerAudio once and flips mSendAudio to match.
            mDoorView.trrigerAudio();
            mSendAudio = !mSendAudio;
        }
    }

    private void initContentViews()
    {
        mTvDeviceName.setText( mRingInfo.serialNo );
        mImgCamera.setOnClickListener( this );
        mImgLock.setOnClickListener( this );
        // The video and mic controls report checked-state changes, while the camera, lock, message
        // and news views use plain clicks.
        mImgVideo.setOnCheckedChangeListener( this );
        mImgMic.setOnCheckedChangeListener( this );
        findViewById( R.id.ImageView_Ring_Message ).setOnClickListener( this );
        findViewById( R.id.ImageView_Ring_News ).setOnClickListener( this );
        // Runs last, because the DoorView needs mLayoutContainer from findViews and the mRingInfo
        // loaded in onCreate.
        initDoorViews();
    }

    private void initDoorViews()
    {
        mDoorView = new DoorView( this, "1" );
        // The DoorView fills the container in both directions with no margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins( 0, 0, 0, 0 );
        mLayoutContainer.addView( mDoorView, params );
        // ready receives the bean converted by switchBean before onResume calls play.
        mDoorView.ready( switchBean( mRingInfo ) );
    }

    /**
     * Copies the eight RingBean fields, in constructor order, into the CameraClientInfo the
     * DoorView works with, and logs them first.
     */
    public CameraClientInfo switchBean( RingBean bean )
    {
        Logger.d( TAG, String.format("id=%d,name=%s, seriaoNp=%s,status=%d,nvrNo=%s,authCode=%s,sipAddr=%s,sipPort=%s",
                bean.id,bean.name, bean.serialNo,bean.status,bean.nvrNo,bean.authCode,bean.sipAddress,bean.sipPort));
        return new CameraClientInfo(bean.id, bean.name, bean.serialNo,
                bean.status, bean.nvrNo, bean.authCode, bean.sipAddress, bean.sipPort);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if ( mDoorView != null )
        {
            Logger.d( TAG, "start play..." );
            mDoorView.play();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        Logger.d( TAG, "stop play..." );
        stopPlay();
    }

    public void stopPlay()
    {
        if ( mDoorView != null )
        {
            // While recording, a click on the video toggle is simulated before the DoorView stream
            // is stopped, so pausing the screen also goes through the toggle's recording path.
            if ( mIsVedioing )
            {
                mImgVideo.performClick();
            }
            mDoorView.stopPlay();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if ( mDoorView != null )
        {
            // logOut runs only when a DoorView was created, and the bus is unregistered after it.
            mDoorView.logOut();
        }
        DataManager.getInstance().getBus().unregister( this );
        Logger.d( TAG, "onDestry()..." );
    }

    private void takeSnapshot()
    {
        // mkdir creates only the last directory level. The file is named with the current
        // millisecond timestamp plus .jpg.
        File cacheDir = StorageUtils.getOwnCacheDirectory( this, AppConfig.RING_IMGAGE_CACHE_PATH );
        if ( !cacheDir.exists() )
        {
            cacheDir.mkdir();
        }
        String fileName = cacheDir.getAbsolutePath() + File.separator + String.valueOf( System.currentTimeMillis() ) + ".jpg";
        mDoorView.snap( fileName );
        toastMsg(getString(R.string.screenshot_succ));
    }

    private void startVideo()
    {
        // The flag is set before recording starts, so a pause that arrives during recording goes
        // through stopPlay's recording branch.
        mIsVedioing = true;
        final File cacheDir = StorageUtils.getOwnCacheDirectory( this, AppConfig.RING_VIDEO_CACHE_PATH );
        // The pattern uses dashes and an underscore instead of colons, so the timestamp can be
        // used as an .mp4 file name.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault());
        String date = sDateFormat.format(new Date());
        String  strPath = cacheDir.getAbsolutePath() + File.separator + date + ".mp4";
        mDoorView.startRecVideo( strPath );
    }

    private void stopVideo()
    {
        mIsVedioing = false;
        mDoorView.stopRecVideo();
    }

    @Subscribe
    public void onReceiveUnbindEvent( UnbindEvent event )
    {
        // Otto delivers events on the thread that posts them, so finish is moved onto the UI
        // thread.
        runOnUiThread( new Runnable(){
            @Override
            public void run()
            {
                finish();
            }
        } );
    }
}

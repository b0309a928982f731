/*
 * Lists devices the host reports while joining is allowed, and lets the user locate, dismiss or
 * add each one. Tapping the count-down text sends a PermitJoinNet write through ClientManager. A
 * PermitJoinNetResult from the Otto bus then opens a 60-second window, which mCountDownTask ticks
 * down on mHandler. NotifyDeviceResult events that arrive while mPermitJoinNet is true go into
 * DeviceAdapter. The adapter drops duplicates by MAC address plus endpoint, and drops devices
 * already stored in the root config. Tapping a row opens AddDeviceActivity and remembers that row,
 * and an AddDeviceResult of "OK" removes it.
 */
package com.pritatra.smarthome_G2.ui.menu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.entities.AddDeviceResult;
import com.pritatra.smarthome_G2.data.entities.DeviceInfo;
import com.pritatra.smarthome_G2.data.entities.NotifyDeviceResult;
import com.pritatra.smarthome_G2.data.entities.PermitJoinNetResult;
import com.pritatra.smarthome_G2.data.entities.RootConfigInfo;
import com.pritatra.smarthome_G2.data.file.DataSerializationManager;
import com.pritatra.smarthome_G2.data.sp.CommSpMgr;
import com.pritatra.smarthome_G2.global.DataManager;
import com.pritatra.smarthome_G2.global.DeviceType;
import com.pritatra.smarthome_G2.protocol.ClientManager;
import com.pritatra.smarthome_G2.ui.BaseActivity;
import com.pritatra.smarthome_G2.ui.function.NewDeviceInterface;
import com.pritatra.smarthome_G2.utils.Logger;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FindDeviceActivity extends BaseActivity implements View.OnClickListener
{
    private static final String TAG = "FindDeviceActivity";

    private TextView mTvCountDown;
    private RecyclerView mRecycleViewDevList;
    private DeviceAdapter mAdapter;
    
    /**
     * Created with no looper argument during construction, so it binds to the activity's thread;
     * bus handlers post through it so that view and adapter changes run there.
     */
    private Handler mHandler = new Handler();
    /**
     * Seconds left in the join window: set to 60 when a permit result arrives, and ends at -1 when
     * the window closes.
     */
    private int mCountDownSec;
    /**
     * Gate for accepting new devices: true from a PermitJoinNetResult until the count-down passes
     * zero, and false before any permit.
     */
    private boolean mPermitJoinNet = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        // Subscribes the @Subscribe methods below; the matching unregister in onDestroy stops
        // delivery after the activity is gone.
        DataManager.getInstance().getBus().register(this);
        
        initTitles();
        findViews();
        initViews();
        
        // Second entry point for new devices, with the same mPermitJoinNet gate as
        // onReceiveNewDevice, but it calls addData without posting to mHandler.
        newDeviceInterface = new NewDeviceInterface() 
		{
			
			@Override
			public void onNewDevice(NotifyDeviceResult result) 
			{
				System.out.println("onNewDevice");
				if (mPermitJoinNet)
				{
					mAdapter.addData(result);
				}
			}
		};
		
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        DataManager.getInstance().getBus().unregister(this);
    }

    private void initTitles()
    {
    	Toolbar toolbar = (Toolbar)findViewById(R.id.Toolbar);
		
		toolbar.setNavigationOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
    
    }
    
    private void findViews()
    {
        mTvCountDown = (TextView) findViewById(R.id.TextView_Device_AllowAccessNet);
        mTvCountDown.setOnClickListener(this);
    }
    
    private void initViews()
    {
        mRecycleViewDevList = (RecyclerView) findViewById(R.id.RecyclerView_Device);
        mRecycleViewDevList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new DeviceAdapter();
        mRecycleViewDevList.setAdapter(mAdapter);
    }
    
    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.TextView_Device_AllowAccessNet)
        {
            // The tap only sends the request; the count-down starts when the PermitJoinNetResult
            // arrives, not here.
            String msg = "<write func=\"PermitJoinNet\" flag=\"true\" />";
            ClientManager.getInstance().sendMessage(this, msg);
        }
    }
    
    @Subscribe
    public void onReceivePermitJoinNet(PermitJoinNetResult result)
    {
        // Clearing any pending tick first means a repeated permit result restarts the window at 60
        // instead of running two ticks per second.
        mHandler.removeCallbacks(mCountDownTask);
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mPermitJoinNet = true;
                mCountDownSec = 60;
                displayCountDown(mCountDownSec);
                // The first tick runs one second later and shows 59.
                mHandler.postDelayed(mCountDownTask, 1000);
            }
        });
    }
    
    @Subscribe
    public void onReceiveNewDevice(final NotifyDeviceResult result)
    {
    	Logger.d(TAG, "onReceiveNewDevice:"+result.toString());
    	
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Devices reported while the window is closed are dropped, not kept for later.
                if (mPermitJoinNet)
                {
                    mAdapter.addData(result);
                }
            }
        });
    }
   
    private void displayCountDown(int sec)
    {
        // The format string takes sec as its number, e.g. 59 on the first tick.
        mTvCountDown.setText(String.format(getString(R.string.join_net_coout_down), sec));
    }
    
    @Subscribe
    public void onReceiveAddDeviceResult(final AddDeviceResult result)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                Logger.d(TAG, "add device result...");
                // Only the exact string "OK" clears the row; any other result, including null,
                // leaves the list unchanged.
                if ("OK".equals(result.getResult()))
                {
                    mAdapter.deleteCurrJoinNetDevice();
                }
            }
        });
    }

    /**
     * Decrements, then either reschedules itself or closes the window. Trace: 60 is shown at
     * start, and ticks show 59 down to 0. The next tick makes -1, which sets mPermitJoinNet false
     * and restores the permit label, so the window lasts about 61 seconds.
     */
    Runnable mCountDownTask = new Runnable()
    {
        @Override
        public void run()
        {
            mCountDownSec--;
            if (mCountDownSec < 0)
            {
                mPermitJoinNet = false;
                mTvCountDown.setText(R.string.permit_dev_join_net);
            }
            else
            {
                displayCountDown(mCountDownSec);
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Holds the candidate devices in arrival order; mCurrDevice is the row last sent to
     * AddDeviceActivity, or null.
     */
    class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder> implements View.OnClickListener
    {
        private List<NotifyDeviceResult> mDataList = new ArrayList<>();
        private NotifyDeviceResult mCurrDevice;
        
        public DeviceAdapter()
        {
        }

        /**
         * A device is skipped if a listed entry has the same MAC address and endpoint, or if
         * cheakDeviceEixst finds it in the stored config; otherwise it is appended and the whole
         * list refreshed.
         */
        public void addData(NotifyDeviceResult data)
        {
            for (NotifyDeviceResult dev : mDataList)
            {
                if (dev.getMacaddress().equals(data.getMacaddress())
                        && dev.getEndpoint().equals(data.getEndpoint()))
                {
                    return;
                }
            }
            
            if (cheakDeviceEixst(data.getMacaddress(), data.getEndpoint()))
            {
            	return;
            }
            
            mDataList.add(data);
            notifyDataSetChanged();
        }
        
        /**
         * List.remove matches by equals. The refresh runs even when mCurrDevice is null and
         * nothing was removed.
         */
        public void deleteCurrJoinNetDevice()
        {
            if (mCurrDevice != null)
            {
                Logger.d(TAG, "delete device...");
                mDataList.remove(mCurrDevice);
                mCurrDevice = null;
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount()
        {
            return mDataList.size();
        }
        
        @Override
        public void onClick(View v)
        {
            // All three clickable views carry the row's NotifyDeviceResult under the
            // R.string.app_name key, set in onBindViewHolder.
            NotifyDeviceResult result = (NotifyDeviceResult) v.getTag(R.string.app_name);
            if (v.getId() == R.id.ImageView_Device_Find)
            {
                // ${1} and ${2} are literal markers, replaced by the row's MAC address and
                // endpoint.
                String msg = "<write func=\"SelectDevice\" macaddress=\"${1}\" endpoint=\"${2}\" />";
                msg = msg.replace("${1}", result.getMacaddress()).replace("${2}", result.getEndpoint());
                Logger.d(TAG, "find device: " + msg);
                ClientManager.getInstance().sendMessage(FindDeviceActivity.this, msg);
            }
            else if (v.getId() == R.id.ImageView_Device_Delete)
            {
                mDataList.remove(result);
                notifyDataSetChanged();
            }
            else
            {
            	// Rows whose exist value is "true" are shown grey and ignore taps on the row.
            	if ("true".equals(result.getExist()))
            	{
            		return;
            	}
            	
                // Remembered so that a later AddDeviceResult of "OK" removes this row via
                // deleteCurrJoinNetDevice.
                mCurrDevice = result;
                Intent intent = new Intent(FindDeviceActivity.this, AddDeviceActivity.class);
                intent.putExtra("device", result);
                startActivity(intent);
            }
        }

        @Override
        public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {

            View view = LayoutInflater.from(FindDeviceActivity.this).inflate(R.layout.list_item_add_device, null);
            DeviceViewHolder holder = new DeviceViewHolder(view);
            holder.imgFind.setOnClickListener(this);
            holder.itemView.setOnClickListener(this);
            holder.imgDelete.setOnClickListener(this);
            
            // Returning true consumes every touch, so the click listener set above does not fire
            // for this icon. Instead the SelectDevice message is sent on ACTION_DOWN, and the icon
            // shows the pressed image until ACTION_UP.
            holder.imgFind.setOnTouchListener(new View.OnTouchListener() 
    		{
    			
    			@Override
    			public boolean onTouch(View v, MotionEvent event) 
    			{
    				switch(event.getAction())
    				{
    				case MotionEvent.ACTION_DOWN:
    					NotifyDeviceResult result = (NotifyDeviceResult) v.getTag(R.string.app_name);  
    			        String msg = "<write func=\"SelectDevice\" macaddress=\"${1}\" endpoint=\"${2}\" />";
    			        msg = msg.replace("${1}", result.getMacaddress()).replace("${2}", result.getEndpoint());
    			        Logger.d(TAG, "find device: " + msg);
    			        ClientManager.getInstance().sendMessage(FindDeviceActivity.this, msg);
    			        holder.imgFind.setImageResource(R.drawable.camera_zoom_in_default);
    					break;
    				case MotionEvent.ACTION_MOVE:
    					break;
    				case MotionEvent.ACTION_UP:
    					holder.imgFind.setImageResource(R.drawable.gray_find_default_icon);
    					break;
    				}
    				return true;
    			}
    		});
            
            return holder;
        }

        @Override
        public void onBindViewHolder(DeviceViewHolder holder, int position)
        {
            NotifyDeviceResult data = mDataList.get(position);
            // An unknown type id yields null, and the row then falls back to the generic
            // R.string.device name.
            DeviceType deviceType = DeviceType.getDeviceTypeById(data.getType());
            Logger.d(TAG, "devType = " + data.getType());
            holder.tvName.setText(getString(deviceType != null ? deviceType.getName() : R.string.device));

            // Tags are reset on every bind because holders are recycled across positions.
            holder.imgFind.setTag(R.string.app_name, data);
            holder.itemView.setTag(R.string.app_name, data);
            holder.imgDelete.setTag(R.string.app_name, data);
            
            // Both branches set a colour, so a recycled holder never keeps the grey from an
            // earlier existing device.
            if ("true".equals(data.getExist())) 
            {
				holder.tvName.setTextColor(0xff999999);
			}
            else
			{
				holder.tvName.setTextColor(0xff0D0D0D);
			}
        }

        class DeviceViewHolder extends RecyclerView.ViewHolder
        {
            TextView tvName;
            ImageView imgFind;
            ImageView imgDelete;

            public DeviceViewHolder(View itemView)
            {
                super(itemView);
                tvName = (TextView) itemView.findViewById(R.id.TextView_Device_Name);
                imgFind = (ImageView) itemView.findViewById(R.id.ImageView_Device_Find);
                imgDelete = (ImageView) itemView.findViewById(R.id.ImageView_Device_Delete);
            }
        }
    }
    
    /**
     * @Description  检测设备是否存在设备列表中
     */
    private boolean cheakDeviceEixst(final String macAddress, final String endPoint)
    {
		// Reads the root config saved for the last connected host's MAC on every call. If there is
		// no config, or the device list is null, the result is false and the device is accepted.
		DataSerializationManager mDataSerializationManager = new DataSerializationManager(this);
		String mCurrHostMac = CommSpMgr.getLastConnectedHostMac(this);
		RootConfigInfo mRootConfigInfo = mDataSerializationManager.getRootConfigInfo(mCurrHostMac);
		
		if (mRootConfigInfo == null) 
		{
			Logger.d(TAG, "rootconfig info is null.");
			return false;
		}
		
		List<DeviceInfo> dList = mRootConfigInfo.getAllDeviceList();
		if (dList != null) 
		{
			Iterator<DeviceInfo> iterater = dList.iterator();
			while (iterater.hasNext()) 
			{
				DeviceInfo dev = iterater.next();
				String _macAddress = dev.getMacaddress();
				String _endPoint = dev.getEndpoint();
				// Config entries missing a MAC or an endpoint cannot match and are skipped.
				if (_macAddress == null || _endPoint == null) 
				{
					continue;
				}
				
				if (_macAddress.equals(macAddress) && _endPoint.equals(endPoint)) 
				{
					return true;
				}
			}
		}
	
		return false;
	
	}
    
}

/*
 * Shows one weather forecast day per ViewPager page: setData stores a WeatherResponse and takes
 * its daily list, and instantiateItem inflates a banner for each day with an icon, a temperature
 * range, the wind, a date and the city saved in CommSpMgr. The refresh icon posts a
 * RefreshWeatherEvent on the shared bus, so new data arrives through a later setData call.
 * notifyDataSetChanged and getItemPosition work together so that every page already shown is
 * rebuilt after a data change instead of being reused.
 */
package com.pritatra.smarthome_G2.ui.homepage.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.entities.account.WeatherResponse;
import com.pritatra.smarthome_G2.data.sp.CommSpMgr;
import com.pritatra.smarthome_G2.global.DataManager;
import com.pritatra.smarthome_G2.global.event.RefreshWeatherEvent;
import com.pritatra.smarthome_G2.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class WeatherAdapter extends PagerAdapter {

    private Context mContext;

    private LayoutInflater mInflater;

    private WeatherResponse mRespone = null;

    /**
     * Daily entries backing the pages; setData replaces it with an empty list when given null, so
     * page count is 0 until real data arrives.
     */
    private List<WeatherResponse.DailyBean> mForecast;

    /**
     * Number of pages still to be reported as changed since the last notifyDataSetChanged;
     * getItemPosition counts it down.
     */
    private int mChildCount = 0;

    /**
     * Shared by the locate and refresh icons of every page; it tells them apart by view id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ImageView_Locate) {

            } else if (id == R.id.ImageView_Refresh) {
                // The adapter does not fetch anything itself; a bus subscriber is expected to
                // reload and call setData.
                DataManager.getInstance().getBus().post(new RefreshWeatherEvent());
            }
        }
    };

    public WeatherAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // Starts with an empty list so getCount and instantiateItem have a non-null list before
        // any response is set.
        setData(null);
    }

    /**
     * Passing null clears the pages; any call resets mChildCount through the overridden
     * notifyDataSetChanged.
     */
    public void setData(WeatherResponse data) {
        mRespone = data;
        if(mRespone != null)
        {
            mForecast = mRespone.getDaily();
        }
        else
        {
            mForecast = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Guards against a response whose daily list is null, which would otherwise give a null
        // mForecast.
        return mForecast != null ? mForecast.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View bannerView = mInflater.inflate(R.layout.weather_banner_item, container, false);
        ImageView imgLocate = (ImageView) bannerView.findViewById(R.id.ImageView_Locate);
        TextView tvAddr = (TextView) bannerView.findViewById(R.id.TextView_Addr);
        ImageView imgPhoto = (ImageView) bannerView.findViewById(R.id.ImageView_Photo);
        ImageView imgRefresh = (ImageView) bannerView.findViewById(R.id.ImageView_Refresh);
        TextView tvRefreshTime = (TextView) bannerView.findViewById(R.id.TextView_Refresh_Time);
        TextView tvWeather = (TextView) bannerView.findViewById(R.id.TextView_Weather);
        TextView tvTempRange = (TextView) bannerView.findViewById(R.id.TextView_Temp_Range);
        TextView tvWind = (TextView) bannerView.findViewById(R.id.TextView_Wind);
        TextView tvDate = (TextView) bannerView.findViewById(R.id.TextView_Date);

        // Position indexes straight into the daily list, so page 0 is the first forecast day.
        WeatherResponse.DailyBean cast = mForecast.get(position);
        //set data
        tvAddr.setText(CommSpMgr.getLocCity(mContext));
        String photo = cast.getTextDay();
        // The day text is matched against single characters in this order and the first hit wins,
        // so text containing both the rain and cloud characters gets the rain icon; text matching
        // none falls back to the cloud icon.
        if(photo.contains("雨"))
        {
            imgPhoto.setImageResource(R.drawable.middle_rain_icon);
        }
        else if(photo.contains("云"))
        {
            imgPhoto.setImageResource(R.drawable.clound_icon);
        }
        else if(photo.contains("雪"))
        {
            imgPhoto.setImageResource(R.drawable.small_snow_icon);
        }
        else if(photo.contains("尘") || photo.contains("霾") || photo.contains("沙"))
        {
            imgPhoto.setImageResource(R.drawable.send_icon);
        }
        else if(photo.contains("雾"))
        {
            imgPhoto.setImageResource(R.drawable.fog_icon);
        }
        else if(photo.contains("晴"))
        {
            imgPhoto.setImageResource(R.drawable.sun_shine_icon);
        }
        else
        {
            imgPhoto.setImageResource(R.drawable.clound_icon);
        }

        long refresh_time = CommSpMgr.getWeatherTime(mContext);
        tvRefreshTime.setText(DateUtils.getWeatherRefreshTime(refresh_time, mContext));
        tvWeather.setText(cast.getTextDay());
        // Shows the maximum first, for example max 30 and min 22 give "30~22℃".
        tvTempRange.setText(cast.getTempMax() + "~" + cast.getTempMin() + "℃");
        tvWind.setText(cast.getWindDirDay());
        // Each page uses the same stored refresh time and differs only by its position.
        tvDate.setText(DateUtils.getWeatherDate(refresh_time, position, mContext));

        //setListener
        imgLocate.setOnClickListener(mOnClickListener);
        imgRefresh.setOnClickListener(mOnClickListener);

        // ViewPager requires the page to be added to the container here; returning the view itself
        // is what isViewFromObject compares against.
        container.addView(bannerView);
        return bannerView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void notifyDataSetChanged() {
        // Records the new page count before the base class asks for item positions, so
        // getItemPosition can mark that many pages as changed.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes ViewPager destroy and re-create the page; after
        // mChildCount pages have been marked, later queries fall back to the default. For example,
        // with 3 days the next 3 position queries each return POSITION_NONE.
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }
}

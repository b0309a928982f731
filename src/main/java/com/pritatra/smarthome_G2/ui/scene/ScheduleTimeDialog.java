/*
 * A dialog that collects a scene schedule: an on/off switch, a repeat mode (chosen weekdays or one
 * calendar date), and a start and an end time. Both times come from one shared 24-hour TimePicker.
 * onCreate wires the controls to onClick and starts in weekly mode. Tapping the start or end label
 * picks which field later picker changes write into, through onTimeChanged. The final complete
 * button checks the collected state, dismisses the dialog, and passes either "off" or the full
 * schedule to the registered OnScheduleTimeSetListener.
 */
package com.pritatra.smarthome_G2.ui.scene;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.kyleduo.switchbutton.SwitchButton;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.utils.Logger;
import com.pritatra.smarthome_G2.utils.StringUtils;
import com.pritatra.smarthome_G2.utils.UiUtils;
import com.pritatra.smarthome_G2.view.CheckableImageView;

public class ScheduleTimeDialog extends Dialog implements View.OnClickListener, TimePicker.OnTimeChangedListener{

    private static final String TAG = "ScheduleTimeDialog";
    private SwitchButton mSwitchBtn;
    private ImageView mImgArr;
    private View mLayoutScheduleTypeChoice;
    private View mLayoutWeek;
    private View mLayoutDate;
    private TextView mTvScheduleType;
    private TextView mTvYear;
    private TextView mTvMonth;
    private TextView mTvDay;
    private CheckableImageView[] mCheckableViewArr;
    private TextView mTvStartTime;
    private TextView mTvEndTime;
    private View mLayoutDatePicker;
    private View mLayoutChooseTime;
    private TimePicker mTimePicker;
    private DatePicker mDatePicker;

    // 0 = weekly period, 1 = specific date
    private int mRepeatType = -1;
    /**
     * Stays zero until the date picker's complete button is tapped; the final complete branch
     * reads zero as "no specific date chosen". mMonth is stored 1-based.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Both times are "HH:mm" strings built by constructTimeFormatStr. Each stays null until the
     * picker changes while that field is the selected one.
     */
    private String mStartTime;
    private String mEndTime;
    /**
     * Decides whether onTimeChanged writes mStartTime or mEndTime. It starts true to match the
     * start label being marked selected in onCreate.
     */
    private boolean mStartTimeSelected = true;
    private OnScheduleTimeSetListener mOnScheduleTimeSetListener;

    public ScheduleTimeDialog(Context context) {
        super(context, R.style.Custom_Dialog);
    }

    public void setOnScheduleTimeSetListener(OnScheduleTimeSetListener l){
        mOnScheduleTimeSetListener = l;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_scene_schedule_time);
        mSwitchBtn = (SwitchButton) findViewById(R.id.SwitchButton_Schedule);
        findViewById(R.id.RelativeLayout_Schedule_Type).setOnClickListener(this);
        mImgArr = (ImageView) findViewById(R.id.ImageView_Schedule_Arr);
        mTvScheduleType = (TextView) findViewById(R.id.TextView_Schedule_Type);
        mLayoutScheduleTypeChoice = findViewById(R.id.LinearLayout_Schedule_TypeChoice);
        mLayoutWeek = findViewById(R.id.LinearLayout_Schedule_Week);
        mLayoutDate = findViewById(R.id.LinearLayout_Schedule_Date);
        mTvYear = (TextView) findViewById(R.id.TextView_Schedule_Year);
        mTvMonth = (TextView) findViewById(R.id.TextView_Schedule_Month);
        mTvDay = (TextView) findViewById(R.id.TextView_Schedule_Day);
        mCheckableViewArr = new CheckableImageView[7];
        mCheckableViewArr[0] = (CheckableImageView) findViewById(R.id.CheckableImageView_Schedule_Week1);
        mCheckableViewArr[1] = (CheckableImageView) findViewById(R.id.CheckableImageView_Schedule_Week2);
        mCheckableViewArr[2] = (CheckableImageView) findViewById(R.id.CheckableImageView_Schedule_Week3);
        mCheckableViewArr[3] = (CheckableImageView) findViewById(R.id.CheckableImageView_Schedule_Week4);
        mCheckableViewArr[4] = (CheckableImageView) findViewById(R.id.CheckableImageView_Schedule_Week5);
        mCheckableViewArr[5] = (CheckableImageView) findViewById(R.id.CheckableImageView_Schedule_Week6);
        mCheckableViewArr[6] = (CheckableImageView) findViewById(R.id.CheckableImageView_Schedule_Week7);
        mTvStartTime = (TextView) findViewById(R.id.TextView_Schedule_StartTime);
        mTvEndTime = (TextView) findViewById(R.id.TextView_Schedule_EndTime);
        mTvStartTime.setSelected(true);
        mTimePicker = (TimePicker) findViewById(R.id.TimePicker_Schedule);
        mDatePicker = (DatePicker) findViewById(R.id.DatePicker_Schedule);

        findViewById(R.id.TextView_Schedule_Period).setOnClickListener(this);
        findViewById(R.id.TextView_Schedule_SpecificDate).setOnClickListener(this);
        mLayoutDate.setOnClickListener(this);
        mLayoutDatePicker = findViewById(R.id.RelativeLayout_Schedule_Date);
        mLayoutChooseTime = findViewById(R.id.LinearLayout_Schedule_ChooseTime);
        mTvStartTime.setOnClickListener(this);
        mTvEndTime.setOnClickListener(this);
        mTimePicker.setIs24HourView(true);
        mTimePicker.setOnTimeChangedListener(this);
        // mRepeatType starts at -1, so the early return in changeRepeatType does not skip this
        // first call, and the weekday row is shown.
        changeRepeatType(0);
        mLayoutDate.setVisibility(View.GONE);

        findViewById(R.id.TextView_Schedule_Date_Cancel).setOnClickListener(this);
        findViewById(R.id.TextView_Schedule_Date_Complete).setOnClickListener(this);
        findViewById(R.id.TextView_Schedule_Complete).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // onClick dispatches on the clicked view id. Every branch except the final complete button
        // only changes visibility or the stored selection.
        if(v.getId() == R.id.RelativeLayout_Schedule_Type) {
            // Tapping the type row only opens the choice list; it closes again when one of the two
            // options is picked.
            if(mLayoutScheduleTypeChoice.getVisibility() != View.VISIBLE) {
                mLayoutScheduleTypeChoice.setVisibility(View.VISIBLE);
                mImgArr.setImageResource(R.drawable.single_arrow_up_default);
            }
        } else if(v.getId() == R.id.TextView_Schedule_Period) {
            mImgArr.setImageResource(R.drawable.single_arrow_down_default);
            mLayoutScheduleTypeChoice.setVisibility(View.GONE);
            changeRepeatType(0);
        } else if(v.getId() == R.id.TextView_Schedule_SpecificDate) {
            mImgArr.setImageResource(R.drawable.single_arrow_down_default);
            mLayoutScheduleTypeChoice.setVisibility(View.GONE);
            changeRepeatType(1);
        } else if(v.getId() == R.id.TextView_Schedule_StartTime) {
            mStartTimeSelected = true;
            mTvStartTime.setSelected(true);
            mTvEndTime.setSelected(false);
            // The picker is moved to the stored time only when it is exactly "HH:mm". For example
            // "07:05" gives hour 7 from substring(0,2) and minute 5 from substring(3,5). Moving
            // the picker reports back through onTimeChanged into the field just selected.
            if(!StringUtils.isEmpty(mStartTime) && mStartTime.length() == 5) {
                mTimePicker.setCurrentHour(Integer.valueOf(mStartTime.substring(0, 2)));
                mTimePicker.setCurrentMinute(Integer.valueOf(mStartTime.substring(3, 5)));
            }
        } else if(v.getId() == R.id.TextView_Schedule_EndTime) {
            // Mirrors the start branch, so picker changes now land in mEndTime.
            mStartTimeSelected = false;
            mTvStartTime.setSelected(false);
            mTvEndTime.setSelected(true);
            if(!StringUtils.isEmpty(mEndTime) && mEndTime.length() == 5) {
                mTimePicker.setCurrentHour(Integer.valueOf(mEndTime.substring(0, 2)));
                mTimePicker.setCurrentMinute(Integer.valueOf(mEndTime.substring(3, 5)));
            }
        } else if(v.getId() == R.id.LinearLayout_Schedule_Date) {
            mLayoutDatePicker.setVisibility(View.VISIBLE);
            mLayoutChooseTime.setVisibility(View.GONE);
        } else if(v.getId() == R.id.TextView_Schedule_Date_Complete) {
            mLayoutDatePicker.setVisibility(View.GONE);
            mLayoutChooseTime.setVisibility(View.VISIBLE);
            mYear = mDatePicker.getYear();
            // DatePicker months are zero-based, so January arrives as 0 and is stored as 1.
            mMonth = mDatePicker.getMonth()+1;
            mDay = mDatePicker.getDayOfMonth();
            mTvYear.setText(""+mYear);
            mTvMonth.setText(""+mMonth);
            mTvDay.setText(""+mDay);
        } else if(v.getId() == R.id.TextView_Schedule_Date_Cancel) {
            // Cancel hides the picker and leaves any previously confirmed date and its labels
            // unchanged.
            mLayoutDatePicker.setVisibility(View.GONE);
            mLayoutChooseTime.setVisibility(View.VISIBLE);
        } else if(v.getId() == R.id.TextView_Schedule_Complete) {
            // With the switch off, no validation runs. The listener gets false, repeat type 0 and
            // nulls.
            if(!mSwitchBtn.isChecked()){
                dismiss();
                if(mOnScheduleTimeSetListener != null) {
                    mOnScheduleTimeSetListener.onTimeSet(false, 0, null, null, null, null);
                }
                return;
            }
            String dayOfWeek = null;
            if(mRepeatType == 0) {
                // Builds a list of checked array positions with a leading comma. For example,
                // boxes 0, 2 and 5 give ",0,2,5", which substring(1) turns into "0,2,5". Positions
                // follow the Week1 to Week7 views in order.
                dayOfWeek = "";
                for(int i=0;i<mCheckableViewArr.length;i++) {
                    boolean selected = mCheckableViewArr[i].isChecked();
                    if(selected) {
                        dayOfWeek += ","+i;
                    }
                }
                // An empty string means no day is checked, so a toast is shown and the dialog
                // stays open.
                if(StringUtils.isEmpty(dayOfWeek)) {
                    UiUtils.toast(getContext(),false,getContext().getString(R.string.pls_sel_repeat_period));
                    return;
                }
                dayOfWeek = dayOfWeek.substring(1);
            } else if(mRepeatType == 1) {
                if(mYear == 0) {
                    UiUtils.toast(getContext(),false,getContext().getString(R.string.pls_complete_special_date));
                    return;
                }
            }
            // The times are only filled by onTimeChanged. The user must move the picker at least
            // once with each label selected, or these checks stop the dialog from completing.
            if(StringUtils.isEmpty(mStartTime)){
                UiUtils.toast(getContext(),false,getContext().getString(R.string.pls_complete_start_date));
                return;
            }
            if(StringUtils.isEmpty(mEndTime)){
                UiUtils.toast(getContext(),false,getContext().getString(R.string.pls_complete_finish_date));
                return;
            }

            // The dialog is dismissed before the listener runs. In weekly mode specialDate stays
            // null; in date mode dayOfWeek stays null.
            dismiss();
            if(mOnScheduleTimeSetListener != null) {
                String specialDate = null;
                if(mRepeatType == 1) {
                    // Each field is zero-padded to yyyy-MM-dd, so month 3 and day 7 become "03"
                    // and "07".
                    specialDate = String.format("%04d-%02d-%02d", mYear,mMonth,mDay);
                }
                mOnScheduleTimeSetListener.onTimeSet(true, mRepeatType, specialDate, dayOfWeek, mStartTime, mEndTime);
            }
        }
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        Logger.d(TAG, "onTimeChanged : "+hourOfDay+":"+minute);
        // The new value goes only to the field chosen by the last start or end tap, and its label
        // is refreshed to match.
        String timeStr = constructTimeFormatStr(hourOfDay, minute);
        if(mStartTimeSelected) {
            mStartTime = timeStr;
            mTvStartTime.setText(getContext().getString(R.string.start, mStartTime));
        } else {
            mEndTime = timeStr;
            mTvEndTime.setText(getContext().getString(R.string.end, mEndTime));
        }
    }

    /**
     * Returns early when the type is unchanged. A value other than 0 or 1 is stored but changes no
     * views.
     */
    private void changeRepeatType(int type) {
        if(mRepeatType == type) return;
        mRepeatType = type;
        if(type == 0) {
            mTvScheduleType.setText(R.string.period);
            mLayoutWeek.setVisibility(View.VISIBLE);
            mLayoutDate.setVisibility(View.GONE);
        } else if(type == 1) {
            mTvScheduleType.setText(R.string.special_date);
            mLayoutWeek.setVisibility(View.GONE);
            mLayoutDate.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pads the hour and the minute to two digits each. For example, 9 and 5 give "09:05", and 13
     * and 30 give "13:30".
     */
    private String constructTimeFormatStr(int hour,int min) {
        StringBuffer sb = new StringBuffer();
        if(hour<10) {
            sb.append("0");
        }
        sb.append(hour);
        sb.append(":");
        if(min<10) {
            sb.append("0");
        }
        sb.append(min);
        return sb.toString();
    }

    /**
     * 定时设置完成的监听
     */
    public interface OnScheduleTimeSetListener{
        /**
         * startSchedule false carries no schedule data. With repeatType 0, dayOfWeek holds the
         * comma list; with 1, specialDate holds yyyy-MM-dd. Times are "HH:mm".
         */
        void onTimeSet(boolean startSchedule,int repeatType,String specialDate, String dayOfWeek, String startTime, String endTime);
    }
}

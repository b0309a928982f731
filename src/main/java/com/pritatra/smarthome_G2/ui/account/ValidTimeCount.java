/*
 * Drives the get-code button during a countdown. Each tick shows the whole seconds left with an
 * "s" suffix and blocks clicks, and the finish restores the label and clickability.
 */
package com.pritatra.smarthome_G2.ui.account;

import android.os.CountDownTimer;
import android.widget.Button;

import com.pritatra.smarthome_G2.R;

public class ValidTimeCount extends CountDownTimer
{
    private Button mBtnGetValid;

    public ValidTimeCount(long millisInFuture, long countDownInterval, Button butView)
    {
        super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        this.mBtnGetValid = butView;
    }

    @Override
    public void onTick(long millisUntilFinished)
    {
        mBtnGetValid.setTextSize(14);
        // Integer division drops the part of a second, so 45800 ms left shows "45s".
        mBtnGetValid.setText((millisUntilFinished / 1000) + "s");
        mBtnGetValid.setClickable(false);
        mBtnGetValid.setBackgroundResource(R.drawable.icon_valid_code);

    }

    @Override
    public void onFinish()
    {
        mBtnGetValid.setText(R.string.get_valid_code);
        mBtnGetValid.setBackgroundResource(R.drawable.icon_valid_code);
        mBtnGetValid.setClickable(true);
    }
}

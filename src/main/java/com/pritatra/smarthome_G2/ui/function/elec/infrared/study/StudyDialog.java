/*
 * Dialog whose text can be set either before or after it is shown. setMsg keeps the text and
 * writes it at once when the view is already bound, and onCreate applies any text set earlier. The
 * Cancel button dismisses the dialog first and then tells the listener.
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared.study;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pritatra.smarthome_G2.R;

/**
 * Shows the learning countdown of a study screen with a Cancel button.
 */
public class StudyDialog extends Dialog implements View.OnClickListener {
    private TextView mTvContent;
    private OnExitDialogClickListener mOnClickListener;
    private String msg;

    public StudyDialog(Context context) {
        super(context, R.style.Custom_Dialog);
    }

    public void setMsg(String msg) {
        this.msg = msg;
        // mTvContent stays null until onCreate runs on the first show, so until then the text is
        // only kept for later.
        if (mTvContent != null) {
            mTvContent.setText(msg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_study);
        mTvContent = (TextView) findViewById(R.id.tv_content);
        if (msg != null) {
            mTvContent.setText(msg);
        }
        findViewById(R.id.TextView_Cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Without a listener, Cancel only closes the dialog.
        if (mOnClickListener != null) {
            mOnClickListener.onClickCancel();
        }
    }

    public void setOnDialogClickListener(OnExitDialogClickListener dialogClickListener) {
        mOnClickListener = dialogClickListener;
    }

    public interface OnExitDialogClickListener {
        void onClickCancel();
    }
}

/*
 * Shows a styled dialog with a message and Ok and Cancel buttons, each of which dismisses the
 * dialog and then tells an optional listener which one was pressed. The message may be set before
 * or after the views exist, because setMsg stores it and onCreate applies it.
 */
package com.pritatra.smarthome_G2.ui.account;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pritatra.smarthome_G2.R;

public class WarningDialog extends Dialog implements View.OnClickListener {

    private TextView mTvContent;
    private OnExitDialogClickListener mOnClickListener;
    private String msg;

    public WarningDialog(Context context) {
        super(context, R.style.Custom_Dialog);
    }

    /**
     * Stores the text so onCreate can apply it later; if the dialog is already created, the view
     * is updated at once.
     */
    public void setMsg(String msg) {
        this.msg = msg;
        if (mTvContent != null) {
            mTvContent.setText(msg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_warning);
        mTvContent = (TextView) findViewById(R.id.TextView_Dialog_Content);
        mTvContent.setText(msg);
        findViewById(R.id.TextView_Ok).setOnClickListener(this);
        findViewById(R.id.TextView_Cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Either button dismisses the dialog first, even when no listener is set, and then reports
        // the choice.
        if (v.getId() == R.id.TextView_Ok) {
            dismiss();
            if (mOnClickListener != null) {
                mOnClickListener.onClickOk();
            }
        } else if (v.getId() == R.id.TextView_Cancel) {
            dismiss();
            if (mOnClickListener != null) {
                mOnClickListener.onClickCancel();
            }
        }
    }

    public void setOnDialogClickListener(OnExitDialogClickListener dialogClickListener) {
        mOnClickListener = dialogClickListener;
    }

    public interface OnExitDialogClickListener {
        void onClickOk();

        void onClickCancel();
    }
}

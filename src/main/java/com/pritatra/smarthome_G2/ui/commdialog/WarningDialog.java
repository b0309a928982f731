/*
 * Confirm/cancel dialog whose message can be set before or after creation. The button labels come
 * from the dialog_warning layout. Either button dismisses the dialog first, then calls the
 * matching OnExitDialogClickListener method if a listener is set.
 */
package com.pritatra.smarthome_G2.ui.commdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pritatra.smarthome_G2.R;

public class WarningDialog extends Dialog implements View.OnClickListener {

    private TextView mTvContent;

    private String msg;

    private OnExitDialogClickListener mOnClickListener;

    public WarningDialog(Context context) {
        super(context, R.style.Custom_Dialog);
    }

    /**
     * Stores the message for onCreate and also updates the view once it exists. The last call
     * wins.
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
    public void onClick(View view) {
        // Dismissing happens before the callback, and a missing listener makes both buttons simple
        // close actions.
        if (view.getId() == R.id.TextView_Ok) {
            dismiss();
            if (mOnClickListener != null) {
                mOnClickListener.onClickOk();
            }

        } else if (view.getId() == R.id.TextView_Cancel) {
            dismiss();
            if (mOnClickListener != null) {
                mOnClickListener.onClickCancel();
            }
        }
    }

    public void setOnDialogClickListener(OnExitDialogClickListener onExitDialogClickListener) {
        this.mOnClickListener = onExitDialogClickListener;
    }

    public interface OnExitDialogClickListener {
        void onClickOk();

        void onClickCancel();
    }
}

/*
 * Two-button message dialog with settable text and button labels. It reports which button was
 * pressed through OnCommDialogClickListener. The message and labels are stored in fields and
 * applied in onCreate, and setters called later also update the views that already exist. Both
 * buttons dismiss the dialog before invoking the callback.
 */
package com.pritatra.smarthome_G2.ui.commdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pritatra.smarthome_G2.R;

public class CommMsgDialog extends Dialog implements View.OnClickListener {

    private TextView mTvContent;
    private TextView mTvOk;
    private TextView mTvCancel;

    private String msg;
    private String mOkLabel;
    private String mCancelLabel;

    private OnCommDialogClickListener mOnClickListener;


    public CommMsgDialog(Context context) {
        super(context, R.style.Custom_Dialog);
    }

    public void setMsg(String msg) {
        this.msg = msg;
        if (mTvContent != null) {
            mTvContent.setText(msg);
        }
    }

    /**
     * After onCreate, a null label is written to the button as null. Before onCreate, a null label
     * leaves the layout's default text in place.
     */
    public void setBtnLabel(String okLabel, String canaelLabel) {
        this.mOkLabel = okLabel;
        this.mCancelLabel = canaelLabel;
        if (mTvOk != null) {
            mTvOk.setText(okLabel);
        }
        if (mTvCancel != null) {
            mTvCancel.setText(mCancelLabel);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comm_msg);
        mTvContent = (TextView) findViewById(R.id.TextView_Dialog_Content);
        mTvContent.setText(msg);
        mTvOk = (TextView) findViewById(R.id.TextView_Ok);
        mTvOk.setOnClickListener(this);
        mTvCancel = (TextView) findViewById(R.id.TextView_Cancel);
        mTvCancel.setOnClickListener(this);
        // Labels are applied only when set, so unset buttons keep the text from the layout.
        if (mOkLabel != null) {
            mTvOk.setText(mOkLabel);
        }
        if (mCancelLabel != null) {
            mTvCancel.setText(mCancelLabel);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.TextView_Ok) {
            // The dialog is dismissed before the callback runs, so the listener may safely open
            // another dialog. Without a listener, the button only closes the dialog.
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

    public void setOnDialogClickListener(OnCommDialogClickListener onDialogClickListener) {
        this.mOnClickListener = onDialogClickListener;
    }

    public interface OnCommDialogClickListener {
        void onClickOk();

        void onClickCancel();
    }

}

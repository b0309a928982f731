/*
 * Shows a four-option dialog in the Custom_Dialog style. The host-MAC, search and scan options
 * forward the clicked view to the registered OnDialogClickListener, so the caller tells them apart
 * by view id; Cancel only closes the dialog. With no listener set, every option just closes it.
 */
package com.pritatra.smarthome_G2.ui.menu.host;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.pritatra.smarthome_G2.R;

public class AddHostDialog extends Dialog implements View.OnClickListener
{
    /**
     * May stay null; each branch checks it before calling.
     */
    private OnDialogClickListener mOnClickListener;

    public AddHostDialog(Context context)
    {
        super(context, R.style.Custom_Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_add_host);
        findViewById(R.id.TextView_AddHost_HostMac).setOnClickListener(this);
        findViewById(R.id.TextView_AddHost_Search).setOnClickListener(this);
        findViewById(R.id.TextView_AddHost_Scan).setOnClickListener(this);
        findViewById(R.id.TextView_AddHost_Cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // This option notifies the listener before dismissing, while search and scan dismiss first
        // and then notify.
        if (v.getId() == R.id.TextView_AddHost_HostMac)
        {
            if (mOnClickListener != null)
            {
                mOnClickListener.onClick(v);
            }
            dismiss();
        }
        else if (v.getId() == R.id.TextView_AddHost_Search)
        {
            dismiss();
            if (mOnClickListener != null)
            {
                mOnClickListener.onClick(v);
            }
        }
        else if (v.getId() == R.id.TextView_AddHost_Scan)
        {
            dismiss();
            if (mOnClickListener != null)
            {
                mOnClickListener.onClick(v);
            }
        }
        else if (v.getId() == R.id.TextView_AddHost_Cancel)
        {
            dismiss();
        }
    }

    /**
     * Read at click time, so it can be set before or after the dialog is shown.
     */
    public void setOnDialogClickListener(OnDialogClickListener dialogClickListener)
    {
        mOnClickListener = dialogClickListener;
    }
}

/*
 * Shows a message with OK and Cancel buttons in the Custom_Dialog style. The text can be supplied
 * before or after the dialog builds its views, because msg is stored and applied in both setMsg
 * and onCreate. Each button closes the dialog and then reports through OnCommDialogClickListener,
 * if one is set.
 */
package com.pritatra.smarthome_G2.ui.menu.host;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pritatra.smarthome_G2.R;

public class CommMsgDialog extends Dialog implements View.OnClickListener
{

    private TextView mTvContent;
    private OnCommDialogClickListener mOnClickListener;
    
    /**
     * Kept so that text set before onCreate is still displayed once the view exists.
     */
    private String msg;

    public CommMsgDialog(Context context)
    {
        super(context, R.style.Custom_Dialog);
    }
    
    public void setMsg(String _msg)
    {
    	msg = _msg;
    	// mTvContent is null until onCreate runs; in that case the text is applied there instead.
    	if (mTvContent != null) 
    	{
    		mTvContent.setText(msg);
		}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_comm_msg);
        
        mTvContent = (TextView) findViewById(R.id.TextView_Dialog_Content);
        mTvContent.setText(msg);
		findViewById(R.id.TextView_Ok).setOnClickListener(this);
		findViewById(R.id.TextView_Cancel).setOnClickListener(this);

    }

    @Override
    public void onClick(View v)
    {
        // Both buttons dismiss first, so the dialog is already closing when the callback runs.
        if (v.getId() == R.id.TextView_Ok)
        {
        	dismiss();
        	if (mOnClickListener != null)
            {
                mOnClickListener.onClickOk();
            }
        }else if (v.getId() == R.id.TextView_Cancel)
        {
        	dismiss();
        	if (mOnClickListener != null)
            {
                mOnClickListener.onClickCancel();
            }
        }
    }

    public void setOnDialogClickListener(OnCommDialogClickListener dialogClickListener)
    {
        mOnClickListener = dialogClickListener;
    }
    
    /**
     * Callers implement this to learn which button closed the dialog.
     */
    public interface OnCommDialogClickListener
    {
        public void onClickOk();
        public void onClickCancel();
    }
    
}

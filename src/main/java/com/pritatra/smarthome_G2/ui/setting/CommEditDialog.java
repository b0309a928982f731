/*
 * A text-entry dialog with OK and Cancel buttons. The caller sets the starting text and a save
 * listener. OK dismisses the dialog and passes the typed text to the listener unless that text is
 * empty. Cancel only dismisses. Text set before onCreate is held in mContent and put into the
 * field when the view is built.
 */
package com.pritatra.smarthome_G2.ui.setting;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.utils.StringUtils;

public class CommEditDialog extends Dialog implements View.OnClickListener
{
    private EditText mEtContent;
    private String mContent;
    private OnSaveContentListener mOnSaveContentListener;

    public void setOnEditListener(OnSaveContentListener listener){
        this.mOnSaveContentListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_comm_edit);

        mEtContent = (EditText)findViewById(R.id.et_Content);
        findViewById(R.id.tv_Ok).setOnClickListener(this);
        findViewById(R.id.tv_Cancel).setOnClickListener(this);

        mEtContent.setText(mContent);
    }

    public CommEditDialog(Context context){
        super(context, R.style.Custom_Dialog);
    }

    public void setContent(String content){
        this.mContent = content;

        // Before the dialog is first shown the EditText does not exist yet, so the text waits in
        // mContent for onCreate. The cursor goes to the end of the text, or to 0 when the text is
        // null.
        if(mEtContent != null){
            mEtContent.setText(mContent);
            mEtContent.setSelection(mContent != null ? mContent.length() : 0);
        }
    }

    @Override
    public void onClick(View v){
        if(v.getId() == R.id.tv_Ok){
            dismiss();
            String content = mEtContent.getText().toString();
            // A missing listener and text that StringUtils.isEmpty rejects both end in a plain
            // dismiss, so the caller sees no difference from Cancel.
            if(mOnSaveContentListener != null && !StringUtils.isEmpty(content)){
                mOnSaveContentListener.onSave(content);
            }
        }else if(v.getId() == R.id.tv_Cancel){
            dismiss();
        }
    }

    public interface OnSaveContentListener{
        void onSave(String content);
    }
}

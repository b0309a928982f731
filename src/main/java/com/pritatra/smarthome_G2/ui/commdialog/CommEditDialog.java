/*
 * Single-field text edit dialog. The caller sets the initial text and hint, shows the dialog, and
 * receives the entered text through OnSaveContentListener when OK is pressed. Both values are kept
 * in fields until onCreate builds the views, because the EditText does not exist before then.
 * Either button closes the dialog.
 */
package com.pritatra.smarthome_G2.ui.commdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.utils.StringUtils;

public class CommEditDialog extends Dialog implements View.OnClickListener {

    private String mContent;
    private String mHint;
    private EditText mEtContent;

    private OnSaveContentListener mOnSaveContentListener;

    public void setOnEditListener(OnSaveContentListener onSaveContentListener) {
        this.mOnSaveContentListener = onSaveContentListener;
    }

    public CommEditDialog(Context context) {
        super(context, R.style.Custom_Dialog);
    }

    /**
     * Before onCreate this only stores the text, and onCreate applies it later. After onCreate it
     * also updates the field.
     */
    public void setContent(String content) {
        this.mContent = content;
        if(mEtContent!=null){
            mEtContent.setText(content);
            // Puts the cursor after the new text. For null content the cursor goes to position 0.
            mEtContent.setSelection(mContent!=null?mContent.length():0);
        }
    }

    /**
     * This only stores the hint, which onCreate applies, so a call made after the dialog is first
     * created has no visible effect.
     */
    public void setHint(String hint) {
        this.mHint = hint;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comm_edit);
        mEtContent = (EditText) findViewById(R.id.et_Content);
        findViewById(R.id.tv_Ok).setOnClickListener(this);
        findViewById(R.id.tv_Cancel).setOnClickListener(this);
        mEtContent.setText(this.mContent);
        mEtContent.setHint(this.mHint);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_Ok) {
            dismiss();
            String name = mEtContent.getText().toString();
            if(mOnSaveContentListener!=null){
                // Empty input is dropped: the dialog is already dismissed, but onSave is not
                // called.
                if(StringUtils.isEmpty(name))return;
                mOnSaveContentListener.onSave(name);
            }
        } else if (v.getId() == R.id.tv_Cancel) {
            dismiss();
        }
    }

    public interface OnSaveContentListener{
        void onSave(String content);
    }
}

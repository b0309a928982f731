/*
 * Shows a styled two-choice dialog and reports which of its two text rows was tapped. onCreate
 * makes the dialog itself the click handler for both rows. onClick closes the dialog, then
 * forwards the choice to the listener set through setOnSelectDialogClickListener.
 */
package com.pritatra.smarthome_G2.ui.setting;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pritatra.smarthome_G2.R;

public class SelectPhotoDialog extends Dialog implements View.OnClickListener {

    private TextView mTvFromAlbum;
    private TextView mTvTakePhoto;
    /**
     * Optional; when it is null, a tap still dismisses the dialog but nothing is notified.
     */
    private OnSelectDialogClickListener mOnClickListener;

    public SelectPhotoDialog(Context context) {
        super(context, R.style.Custom_Dialog);        
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_photo);

        mTvFromAlbum = (TextView) findViewById(R.id.tv_from_album);
        mTvTakePhoto = (TextView) findViewById(R.id.tv_take_photo);

        mTvFromAlbum.setOnClickListener(this);
        mTvTakePhoto.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_from_album) {
            // Both branches dismiss first, so the dialog is already closed when the callback runs.
            dismiss();
            if(mOnClickListener != null) {
                mOnClickListener.onSelectFromAlbum();
            }
        } else if(v.getId() == R.id.tv_take_photo) {
            dismiss();
            if(mOnClickListener != null) {
                mOnClickListener.onTakePhoto();
            }
        }
    }
    
    public void setOnSelectDialogClickListener(OnSelectDialogClickListener listener) {
        mOnClickListener = listener;
    }
    
    public interface OnSelectDialogClickListener {
        void onSelectFromAlbum();
        void onTakePhoto();
    }
}

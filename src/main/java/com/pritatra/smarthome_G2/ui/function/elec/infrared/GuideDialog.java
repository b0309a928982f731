/*
 * Shows a dialog in a custom style with a message, a frame animation and OK and Cancel buttons. A
 * message passed to setMsg(String) before the views exist is kept in msg and applied in onCreate.
 * The animation is only fetched in onCreate, which Dialog.show() runs on first display, so onShow
 * calls show() before starting it. Either button stops the animation, dismisses the dialog and
 * then tells the listener, if one is set, which button was pressed.
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.smarthome_G2.R;

public class GuideDialog extends Dialog implements View.OnClickListener {
    private AnimationDrawable mAnimationProgress;
    private TextView mTvContent;
    private OnExitDialogClickListener mOnClickListener;
    private String msg;

    /**
     * Only the String overload keeps the text in msg; the int overload is dropped if called before
     * onCreate, while mTvContent is not looked up yet.
     */
    public void setMsg(String msg) {
        this.msg = msg;
        if (mTvContent != null) {
            mTvContent.setText(msg);
        }
    }

    public void setMsg(int msgId) {
        if (mTvContent != null) {
            mTvContent.setText(msgId);
        }
    }

    public GuideDialog(Context context) {
        // Dialog content and window appearance come from R.style.Custom_Dialog instead of the
        // default dialog theme.
        super(context, R.style.Custom_Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_guide);
        mTvContent = (TextView) findViewById(R.id.tv_content);
        if (msg != null) {
            mTvContent.setText(msg);
        }

                ImageView tIvMatchProgress = (ImageView)findViewById(R.id.iv_match_progress);
        // The image's drawable must be an animation-list for this cast to work; the reference
        // stays null until onCreate has run.
        mAnimationProgress = (AnimationDrawable) tIvMatchProgress.getDrawable();

        findViewById(R.id.TextView_Ok).setOnClickListener(this);
        findViewById(R.id.TextView_Cancel).setOnClickListener(this);
    }

    public void onShow() {
        // show() must come first: on the first display it runs onCreate, which sets
        // mAnimationProgress, so starting the animation earlier would do nothing.
        this.show();
        if (mAnimationProgress != null) {
            mAnimationProgress.start();
        }
    }

    /**
     * Only stops the animation; the dialog stays on screen until dismiss() is called, as both
     * buttons do.
     */
    public void onDissmiss() {
        if (mAnimationProgress != null) {
            mAnimationProgress.stop();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.TextView_Ok) {
            if (mAnimationProgress != null) {
                mAnimationProgress.stop();
            }
            // The dialog is dismissed before the callback runs, so a listener that opens another
            // screen or dialog does not find this one still showing.
            this.dismiss();
            if (mOnClickListener != null) {
                mOnClickListener.onClickOk();
            }
        } else if (v.getId() == R.id.TextView_Cancel) {
            if (mAnimationProgress != null) {
                mAnimationProgress.stop();
            }
            this.dismiss();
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

/*
 * Shows a color picker in a dialog and reports the picked color to a listener. The picker's
 * afterColorChange callback stores the last color in a field, and pressing OK dismisses the dialog
 * and hands that stored value to the listener, if one is set. If the picker never reported a
 * change, the listener receives 0, the field's default.
 */
package com.pritatra.smarthome_G2.ui.scene;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.utils.Logger;
import com.pritatra.smarthome_G2.view.ColorPickView;

public class AdjustColorDialog extends Dialog {

    private OnColorSelectListener mListener;

    private ColorPickView mColorPickView;

    /**
     * Holds the color from the most recent afterColorChange call, read when OK is pressed.
     */
    private int color;

    public AdjustColorDialog(Context context) {
        super(context, R.style.Custom_Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_adjust_color);

        mColorPickView = findViewById(R.id.ColorPickView_Light);
        mColorPickView.setOnColorChangedListener(new ColorPickView.OnColorChangedListener() {
            @Override
            public void onColorChange(int color) {

            }

            @Override
            public void afterColorChange(int lastColor) {
                String colorHex = Integer.toHexString(lastColor);

                Logger.d("AdjustColor","after color change ..." +  lastColor+"/"+colorHex);
                AdjustColorDialog.this.color = lastColor;
            }
        });

        findViewById(R.id.Button_OK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The listener is read at click time, so it may be set any time before OK is
                // pressed.
                if(mListener != null) {
                    mListener.onColorSelect(color);
                }
            }
        });
    }

    public void setOnColorSelectListener(OnColorSelectListener listener) {
        mListener = listener;
    }

    public interface OnColorSelectListener {
        void onColorSelect(int color);
    }
}

/*
 * Click callback that gets the clicked view, so one handler can branch on its id.
 */
package com.pritatra.smarthome_G2.ui.menu.host;

import android.view.View;

public interface OnDialogClickListener {
    void onClick(View v);
}

/*
 * Reads a barcode with a zxing-based scanner screen and posts its text on the shared bus as a
 * ScanBarcodeResult, which HostManageActivity uses as the MAC of a host to add.
 */
package com.pritatra.smarthome_G2.ui.menu.host;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.zxing.Result;
import com.galderel.barscanner.zxing.ScannerActivity;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.global.DataManager;
import com.pritatra.smarthome_G2.global.event.ScanBarcodeResult;
import com.pritatra.smarthome_G2.utils.Logger;

public class ScanHostActivity extends ScannerActivity {
    private static final String TAG = "Scan";

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
    }

    @Override
    public void handleResult(Result rawResult) {
        // A missing or empty result shows a toast and returns; the scanner screen stays open and
        // nothing is posted.
        if(rawResult == null || TextUtils.isEmpty(rawResult.getText())) {
            Toast.makeText(this, R.string.scan_fail, Toast.LENGTH_SHORT).show();
            return;
        }

        String barCode = rawResult.getText();
        Logger.d(TAG, "bar code : " + barCode);
        // The scanner screen is closed before the result is posted.
        finish();

        ScanBarcodeResult data = new ScanBarcodeResult();
        data.setContent(barCode);
        DataManager.getInstance().getBus().post(data);
    }
}

/*
 * Decodes a barcode from an image the user picks from the gallery and passes the outcome to
 * handleResult. onCreate wires the back, torch and gallery views to onClick. The gallery button
 * starts a content picker under REQ_CODE_GALLERY, and onActivityResult sends an accepted pick
 * through decode. In this class the torch button only flips mTorchOn and its icon; nothing else
 * here reads the flag.
 */
package com.galderel.barscanner.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;

/**
 * Barcode scanner screen built on zxing: back, torch and a gallery button whose picked image is
 * decoded; subclasses get the decoded result (null when nothing is found) in handleResult.
 */
public class ScannerActivity extends Activity implements View.OnClickListener {
    /**
     * Request code that onActivityResult matches, so results of other launches never reach decode.
     */
    private static final int REQ_CODE_GALLERY = 1;
    private boolean mTorchOn;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.hjy_activity_zxing_scanner);
        findViewById(R.id.ImageButton_Scanner_Back).setOnClickListener(this);
        findViewById(R.id.ImageView_Scanner_Torch).setOnClickListener(this);
        findViewById(R.id.Button_Scanner_Gallery).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ImageButton_Scanner_Back) {
            finish();
        } else if (v.getId() == R.id.ImageView_Scanner_Torch) {
            // The flag flips first and the icon follows the new state: the on drawable when true,
            // the off drawable when false.
            mTorchOn = !mTorchOn;
            ((ImageView) v).setImageResource(mTorchOn ? R.drawable.barcode_torch_on : R.drawable.barcode_torch_off);
        } else if (v.getId() == R.id.Button_Scanner_Gallery) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, REQ_CODE_GALLERY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request or an intent without a URI calls neither decode nor
        // handleResult, so a subclass hears nothing in that case.
        if (requestCode == REQ_CODE_GALLERY && resultCode == RESULT_OK && data != null && data.getData() != null) {
            handleResult(decode(data));
        }
    }

    /**
     * Reads the picked image into ARGB pixels and runs zxing's multi-format reader over a
     * hybrid-binarized copy. Any exception ends in null, including the reader's not-found and the
     * null bitmap that decodeStream gives for a stream that is not an image.
     */
    private Result decode(Intent data) {
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            Bitmap bmp = BitmapFactory.decodeStream(in);
            in.close();
            int w = bmp.getWidth(), h = bmp.getHeight();
            int[] pixels = new int[w * h];
            // A stride of w packs rows back to back, so the w*h array holds the picture exactly; a
            // 640x480 image fills 307200 ints.
            bmp.getPixels(pixels, 0, w, 0, 0, w, h);
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))));
        } catch (Exception e) {
            return null;
        }
    }

    public void handleResult(Result rawResult) {
    }
}

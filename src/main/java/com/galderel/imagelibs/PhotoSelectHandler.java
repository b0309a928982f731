// Photo picker of the image library: camera or gallery over Android's own intents, centre-cropped to a file.
package com.galderel.imagelibs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The owning activity must forward its onActivityResult here. Both pickers answer through the
 * listener: onImageSelected after the cropped JPEG is written, or onFail on an empty result or any
 * exception.
 */
public class PhotoSelectHandler {
    /**
     * Both starters use these request codes and onActivityResult checks them; results with other
     * codes are left alone.
     */
    private static final int REQUEST_GALLERY = 0x7a01;
    private static final int REQUEST_CAMERA = 0x7a02;

    private final Activity mActivity;
    private final File mCacheDir;
    /**
     * Zero until setCropWidthAndHeight is called, and while either value is zero or less, crop
     * returns the picture unchanged.
     */
    private int mCropWidth, mCropHeight;
    private OnImageSelectedListener mListener;

    public PhotoSelectHandler(Activity activity, File cacheDir) {
        mActivity = activity;
        mCacheDir = cacheDir;
    }

    public void setCropWidthAndHeight(int width, int height) {
        mCropWidth = width;
        mCropHeight = height;
    }

    public void setOnImageSelectedListener(OnImageSelectedListener listener) {
        mListener = listener;
    }

    public void pickPhotoFromGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        mActivity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /** The camera app hands back its small picture in the "data" extra. */
    public void takePhoto() {
        mActivity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result returns here without touching the listener, so neither
        // onImageSelected nor onFail fires.
        if ((requestCode != REQUEST_GALLERY && requestCode != REQUEST_CAMERA) || resultCode != Activity.RESULT_OK) {
            return;
        }
        try {
            Bitmap src = null;
            if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
                InputStream in = mActivity.getContentResolver().openInputStream(data.getData());
                src = BitmapFactory.decodeStream(in);
                in.close();
            } else if (requestCode == REQUEST_CAMERA && data != null) {
                Bundle extras = data.getExtras();
                // A camera result without extras, or without a bitmap under "data", leaves src
                // null and ends in onFail.
                src = extras == null ? null : (Bitmap) extras.get("data");
            }
            if (src == null) {
                fail();
                return;
            }
            // The name is fixed, so each selection overwrites the last file; a listener that keeps
            // the image has to copy it before the next pick.
            File file = new File(mCacheDir, "photo_select.jpg");
            // The directory has to exist before FileOutputStream opens the file, or the open
            // throws and the pick ends in onFail.
            mCacheDir.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            crop(src).compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            if (mListener != null) {
                mListener.onImageSelected(data, file);
            }
        } catch (Exception e) {
            fail();
        }
    }

    /** Centre part of the picture with the crop's aspect, scaled to the crop size (the whole picture when none is set). */
    private Bitmap crop(Bitmap src) {
        if (mCropWidth <= 0 || mCropHeight <= 0) {
            return src;
        }
        int w = src.getWidth(), h = src.getHeight();
        // Compares aspect ratios by cross-multiplying. A 4000x3000 picture with a 100x100 crop has
        // 4000*100 > 3000*100, so it is the wider one and w becomes 3000*100/100 = 3000.
        if (w * mCropHeight > h * mCropWidth) {
            w = h * mCropWidth / mCropHeight;
        } else {
            h = w * mCropHeight / mCropWidth;
        }
        // The part is centred: for the 4000x3000 example, x starts at (4000-3000)/2 = 500 and y at
        // 0.
        Bitmap part = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
        // The 3000x3000 part is then scaled with filtering to exactly 100x100.
        return Bitmap.createScaledBitmap(part, mCropWidth, mCropHeight, true);
    }

    private void fail() {
        if (mListener != null) {
            mListener.onFail();
        }
    }

    public interface OnImageSelectedListener {
        void onImageSelected(Intent data, File imgFile);

        void onFail();
    }
}

package com.pritatra.smarthome_G2.data.file;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java serialization of one object per file in the app's private files folder.
 */
public class DataSerializationUtil {

    private Context mContext;

    public DataSerializationUtil(Context context) {
        mContext = context;
    }

    /**
     * Failures are only printed, and the caller isn't told. A failed write can leave a partial
     * file behind. data must be Serializable.
     */
    public void save(String fileName, Object data) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(mContext.getFilesDir(), fileName)))) {
            out.writeObject(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored object, or null when the file doesn't exist.
     */
    public Object readObject(String fileName) throws Exception {
        // An existing but corrupt or incompatible file throws rather than returning null.
        File file = new File(mContext.getFilesDir(), fileName);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        }
    }
}

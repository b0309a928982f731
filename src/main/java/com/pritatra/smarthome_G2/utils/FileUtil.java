/*
 * File helpers: readable size text in 1024-based units, the total byte size of a folder tree, and
 * recursive deletion.
 */
package com.pritatra.smarthome_G2.utils;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtil {

    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.0");
        // Examples: 500 gives "500B", 1536 gives "1.5KB", 1048576 gives "1.0MB".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / 1048576.0) + "MB";
        }
        return df.format(size / 1073741824.0) + "GB";
    }

    public static long getFileDirSize(String dirPath) {
        return size(new File(dirPath));
    }

    private static long size(File file) {
        File[] files = file.listFiles();
        // listFiles is null for a plain file and for a missing or unreadable folder; only a file
        // adds its length, anything else adds 0.
        if (files == null) {
            return file.isFile() ? file.length() : 0;
        }
        long total = 0;
        for (File f : files) {
            total += size(f);
        }
        return total;
    }

    /** Deletes the file, or the folder and all it holds. */
    public static void deleteFile(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        File[] files = file.listFiles();
        // Children go first because File.delete fails on a non-empty folder.
        if (files != null) {
            for (File f : files) {
                delete(f);
            }
        }
        // The result is ignored, so a failed delete is silent.
        file.delete();
    }
}

/*
 * Keeps the infrared configuration as text in one file, infraredconfig.crt, inside the directory
 * StorageUtils.getOwnCacheDirectory returns for AppConfig.INFRARED_CACHE_PATH. The constructor
 * resolves that path and creates the directory and an empty file, so a first read finds the file
 * and returns an empty string. writeSDcardConfig replaces the whole file and readSDcardConfig
 * returns its text. Both skip the work when external storage is not mounted, and both print
 * exceptions instead of passing them on.
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared.config;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.pritatra.smarthome_G2.global.AppConfig;
import com.pritatra.smarthome_G2.utils.StorageUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public class InfrareCmdStorage {

	private File mFilePath;
	// 存储文件名
	private String mConfigFileName = "infraredconfig.crt";
	private Context mContext;

	public InfrareCmdStorage(Context context) {

		mContext = context;
		this.init();
	}

	/**
	 * 路径初始化
	 */
	private void init() {

		// sd卡指定路径
		File dir = StorageUtils.getOwnCacheDirectory(mContext,
				AppConfig.INFRARED_CACHE_PATH);

		// 判断文件文件夹是否存在,如果不存在就创建，否则不创建
		if (!dir.exists()) {
			// mkdir creates only the last directory level, and its result is not checked.
			dir.mkdir();
		}
		mFilePath = new File(dir, mConfigFileName);
		if (!mFilePath.exists()) {
			// 若该文件不存在，则创建
			try {
				// A failure here is ignored; a later read then shows the missing-file toast.
				mFilePath.createNewFile();
			} catch (Exception e) {
			}
		}

	}

	/**
	 * 将字符串存取到SD卡中，覆盖原有内容
	 * 
	 * @param configBuffer
	 *            需要写入SD卡中的字符串
	 */
	public void writeSDcardConfig(String configBuffer) {

		try {
			String status = Environment.getExternalStorageState();
			// 判断sdcard是否存在
			if (status.equals(Environment.MEDIA_MOUNTED)) {
				// 得到sdcard的目录
				File sdCardDir = Environment.getExternalStorageDirectory();
				// 打开指定文件对应的输出流
				FileOutputStream outputStream = new FileOutputStream(mFilePath);
				// 把内容写入mFilePath文件中
				outputStream.write(configBuffer.getBytes());
				// 关闭输出流
				outputStream.close();
				Toast.makeText(mContext, "数据保存成功！", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String readSDcardConfig() {
		StringBuffer strsBuffer = new StringBuffer();
		try {
			String status = Environment.getExternalStorageState();
			// 判断sdcard是否存在
			if (status.equals(Environment.MEDIA_MOUNTED)) {
				if (mFilePath.exists()) {

					FileInputStream File_R = new FileInputStream(mFilePath);
					BufferedReader reads = new BufferedReader(
							new InputStreamReader(File_R));
					String st;
					while ((st = reads.readLine()) != null) {
						// readLine drops line breaks, so multi-line content comes back joined with
						// no separator.
						strsBuffer.append(st);
					}

					File_R.close();
				} else {

					Toast.makeText(mContext, "该目录下文件不存在", Toast.LENGTH_LONG)
							.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Empty when storage is unmounted, the file is missing or empty, or reading fails before
		// any line is appended.
		return strsBuffer.toString();
	}

}

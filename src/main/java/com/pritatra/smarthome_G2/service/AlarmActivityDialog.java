/*
 * Shows an alarm dialog naming the device passed in the intent extra "device". It plays a looping
 * raw alarm sound that starts one second after creation. The ok button stops the sound and closes
 * the dialog, and the player is released in onDestroy.
 */
package com.pritatra.smarthome_G2.service;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.galderel.encryption.HexUtil;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.entities.DeviceInfo;

public class AlarmActivityDialog extends Activity {

	private MediaPlayer mMediaPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_activity_alarm);
		// The hardware volume keys then adjust the music stream, which is the stream
		// MediaPlayer.create plays on by default.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		DeviceInfo tInfo = getIntent().getParcelableExtra("device");

		TextView tTvMsg = (TextView) findViewById(R.id.msg);
		tTvMsg.setText(HexUtil.fromHex(tInfo.getName()) + "入侵报警");

		mMediaPlayer = MediaPlayer.create(this, R.raw.alarm);
		mMediaPlayer.setLooping(true);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// onDestroy sets the field to null, so a start that runs after the activity is
				// gone is skipped.
				if (mMediaPlayer != null) {
					mMediaPlayer.start();
				}
			}
		}, 1000);

		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMediaPlayer != null) {
					mMediaPlayer.stop();
				}

				AlarmActivityDialog.this.finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		mMediaPlayer.release();
		mMediaPlayer = null;
	}

}

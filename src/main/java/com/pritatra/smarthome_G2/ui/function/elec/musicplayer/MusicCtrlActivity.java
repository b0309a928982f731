/*
 * Screen that controls one music player device through MusicController, and keeps its widgets in
 * line with replies delivered on the app's event bus. Taps on buttons, the play toggle and the
 * volume bar become controller requests. The device id comes from the launching intent or the
 * saved state. State reports update the repeat icon, the volume maximum, the play toggle and the
 * playing animation. Track names are cached in mMusicMap from list entries and single track
 * replies, and the list dialog and state handler read that cache.
 */
package com.pritatra.smarthome_G2.ui.function.elec.musicplayer;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galderel.encryption.HexUtil;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.database.FavoriteDeviceDao;
import com.pritatra.smarthome_G2.data.entities.DeviceInfo;
import com.pritatra.smarthome_G2.data.entities.MusicDetailInfo;
import com.pritatra.smarthome_G2.data.entities.transparent.MusicInfo;
import com.pritatra.smarthome_G2.data.entities.transparent.MusicPlayerStateInfo;
import com.pritatra.smarthome_G2.data.sp.CommSpMgr;
import com.pritatra.smarthome_G2.global.DataManager;
import com.pritatra.smarthome_G2.ui.BaseActivity;
import com.pritatra.smarthome_G2.ui.UiHelper;
import com.pritatra.smarthome_G2.view.CheckableImageView;
import com.pritatra.smarthome_G2.view.VerticalSeekBar;
import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class MusicCtrlActivity extends BaseActivity implements
		MusicListFragment.OnMusicSelectListener {

	private String mHostId;
	private FavoriteDeviceDao mFavDeviceDao;
	private DeviceInfo mDeviceInfo;
	private CheckableImageView mCivFavorite;
	private CheckableImageView mCivPlay;
	private TextView mTvMusicName;
	private TextView mTvDeviceName;
	private VerticalSeekBar mVSBVolume;
	private MusicController mMusicController;
	private MusicPlayerStateInfo mMusicPlayerStateInfo;
	private ImageView mIvRepeatMode;
	private ImageView iv_power;
	/**
	 * Track names keyed by device index. Written by getMusicInfoList and onMusicInfoResponse, and
	 * read by onPlayStateResponse and the list dialog.
	 */
	private HashMap<Integer, MusicInfo> mMusicMap = new HashMap<>();
	/**
	 * Becomes true on the first list entry. From then on onMusicInfoResponse ignores every reply.
	 */
	private boolean mListMusicFlag = false;
	/**
	 * The local power state. It starts false and flips on each power tap without waiting for the
	 * device, so the first tap sends requestPoweron.
	 */
	private boolean isPowerOn = false;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subscribes the @Subscribe handlers below for state, track info and list events.
		// onDestroy unregisters them.
		DataManager.getInstance().getBus().register(this);
		// The controller must exist before setupData, which sets its device id and sends the list
		// request.
		mMusicController = new MusicController(this);
		setContentView(R.layout.activity_music_ctrl);
		findViewById(R.id.RelativeLayout_Main_Content).setBackgroundResource(getSkinBigResId());
		setupData(savedInstanceState);
		assignViews();
		setupViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Asks for the player state on every resume. The reply comes back through
		// onPlayStateResponse.
		mMusicController.requestCurrentState();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Kept so that a recreated activity controls the same device.
		outState.putParcelable("device_info", mDeviceInfo);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DataManager.getInstance().getBus().unregister(this);
	}

	/**
	 * A saved instance state overrides the intent extra. The device id is set before
	 * requestMusicList because sendMessage sends nothing without an id.
	 */
	private void setupData(Bundle savedInstanceState) {
		mHostId = CommSpMgr.getLastConnectedHostMac(getBaseContext());
		mFavDeviceDao = new FavoriteDeviceDao(this);
		mDeviceInfo = getIntent().getParcelableExtra("device_info");
		if (savedInstanceState != null) {
			mDeviceInfo = savedInstanceState
					.getParcelable("device_info");
		}
		if (mDeviceInfo != null) {
			mMusicController.setDeviceId(mDeviceInfo.getId());
		}
		mMusicController.requestMusicList();
	}

	private void assignViews() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
		toolbar.setNavigationOnClickListener(mOnClickListener);
		mCivFavorite = (CheckableImageView) findViewById(R.id.civ_func_favorite);
		mCivFavorite.setOnCheckedChangeListener(mOnCheckedChangeListener);

		mCivPlay = (CheckableImageView) findViewById(R.id.civ_music_play);
		mCivPlay.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mIvRepeatMode = (ImageView) findViewById(R.id.iv_music_repeat_model);
		
		iv_power = (ImageView) findViewById(R.id.civ_music_power);
		iv_power.setOnClickListener(mOnClickListener);
		mIvRepeatMode.setOnClickListener(mOnClickListener);
		findViewById(R.id.iv_music_next).setOnClickListener(mOnClickListener);
		findViewById(R.id.iv_music_previous).setOnClickListener(
				mOnClickListener);
		findViewById(R.id.iv_music_repeat_model).setOnClickListener(
				mOnClickListener);
		
		final ImageView iv_vol_dec = (ImageView) findViewById(R.id.iv_music_volume_min);
		final ImageView iv_vol_inc = (ImageView) findViewById(R.id.iv_music_volume_max);
		iv_vol_dec.setOnClickListener(mOnClickListener);
		iv_vol_inc.setOnClickListener(mOnClickListener);
		// Swaps between the pressed and normal images on down and up. Returning false leaves the
		// click listener free to send the volume command.
		iv_vol_dec.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					iv_vol_dec.setImageResource(R.drawable.ic_infrared_volume_down_p);
					break;
				
				case MotionEvent.ACTION_UP:
					iv_vol_dec.setImageResource(R.drawable.ic_infrared_volume_down_n);
					break;
				}
				return false;
			}
		});
		
		iv_vol_inc.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					iv_vol_inc.setImageResource(R.drawable.ic_infrared_volume_up_p);
					break;
				
				case MotionEvent.ACTION_UP:
					iv_vol_inc.setImageResource(R.drawable.ic_infrared_volume_up_n);
					break;
				}
				return false;
			}
		});
		
		mTvDeviceName = (TextView) findViewById(R.id.tv_device_name);
		mTvMusicName = (TextView) super.findViewById(R.id.tv_music_name);
		mVSBVolume = (VerticalSeekBar) super.findViewById(R.id.vsb_music_volume);
		mVSBVolume.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
		super.findViewById(R.id.iv_music_list).setOnClickListener(
				mOnClickListener);
		
	}

	/**
	 * Requires a non-null mDeviceInfo. The device name is stored hex-encoded and decoded for
	 * display with HexUtil.fromHex.
	 */
	private void setupViews() {
		mCivFavorite.setChecked(
				mFavDeviceDao.isExists(mDeviceInfo.getId(), mHostId), false);
		mTvDeviceName.setText(HexUtil.fromHex(mDeviceInfo.getName()));
	}

	private void updateRepeatModeUi(RepeatMode aMode) {
		if (aMode != null) {
			switch (aMode) {
			case LIST_REPEAT:
				mIvRepeatMode
						.setImageResource(R.drawable.selector_music_repeat_list);
				break;
			case SINGLE_REPEAT:
				mIvRepeatMode
						.setImageResource(R.drawable.selector_music_repeat_single);
				break;
			case RANDOM:
				mIvRepeatMode
						.setImageResource(R.drawable.selector_music_repeat_random);
				break;
			case SEQUENCE:
				mIvRepeatMode
						.setImageResource(R.drawable.selector_music_repeat_sequence);
				break;
			}
		}
	}

	/**
	 * Applies the latest state report. A repeat code outside 0 to 3 falls back to LIST_REPEAT. The
	 * controller is synced so the next repeat tap advances from the device's mode.
	 */
	private void updatePlayerStateInfo() {
		if (mMusicPlayerStateInfo != null) {
			RepeatMode tRepeatMode = RepeatMode.LIST_REPEAT;
			// Device repeat mode codes: 0 list repeat, 1 single repeat, 2 sequence, 3 random
			switch (mMusicPlayerStateInfo.getRepeatMode()) {
			case 0:
				tRepeatMode = RepeatMode.LIST_REPEAT;
				break;
			case 3:
				tRepeatMode = RepeatMode.RANDOM;
				break;
			case 2:
				tRepeatMode = RepeatMode.SEQUENCE;
				break;
			case 1:
				tRepeatMode = RepeatMode.SINGLE_REPEAT;
				break;
			}
			mMusicController.setCurrentRepeatMode(tRepeatMode);
			updateRepeatModeUi(tRepeatMode);
			mVSBVolume.setMax(mMusicPlayerStateInfo.getMaxVolume());

			// Only playState 1 counts as playing. Any other value unchecks the toggle and stops
			// the animation.
			boolean isPlaying = (mMusicPlayerStateInfo.getPlayState() == 1) ? true : false;
			if (isPlaying) {
				mCivPlay.setChecked(true, false);
			} else {
				mCivPlay.setChecked(false, false);
			}

			playAnimation(isPlaying);
		}

	}

	/**
	 * Starts the music_playing animation on iv_music_state when playing, and clears it otherwise.
	 */
	private void playAnimation(boolean isPlay){
		if (isPlay) {
			findViewById(R.id.iv_music_state).startAnimation(
					AnimationUtils.loadAnimation(getBaseContext(),
							R.anim.music_playing));
		} else {
			findViewById(R.id.iv_music_state).clearAnimation();
		}
	}

	/**
	 * Sends a request for each control. The default branch also covers the toolbar navigation
	 * icon, so any unlisted view closes the screen.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_music_next:
				mMusicController.requestNext();
				break;
			case R.id.iv_music_previous:
				mMusicController.requestPrevious();
				break;
			case R.id.iv_music_repeat_model:
				// The returned mode is the new one on success and the old one on failure, so the
				// icon always matches the controller's mode.
				RepeatMode tCurrentMode = mMusicController.requestNexRepeatMode();
				updateRepeatModeUi(tCurrentMode);
				break;
			case R.id.iv_music_list:
				// Passes the cached values as they stand at this moment. Tracks whose names have
				// not arrived yet are not in the list.
				MusicListFragment tFragment = MusicListFragment
						.newInstance(MusicCtrlActivity.this.mMusicMap.values());
				tFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
				UiHelper.showDialogFragment(getSupportFragmentManager(),
						tFragment,"tag_framgent_music_list");
				break;
			case R.id.iv_music_volume_max:
				mMusicController.requestVolumeUp();
				break;
			case R.id.iv_music_volume_min:
				mMusicController.requestVolumeDown();
				break;
			case R.id.civ_music_power:
				// Flips the flag and icon before sending, and the send result is not checked.
				if(isPowerOn){
					isPowerOn = false;
					iv_power.setImageResource(R.drawable.wind_power_off);
					mMusicController.requestPoweroff();
				}else{
					isPowerOn = true;
					iv_power.setImageResource(R.drawable.wind_power_on);
					mMusicController.requestPoweron();
				}
				break;
			default:
				MusicCtrlActivity.this.finish();
				break;
			}
		}
	};


	/**
	 * 监听手动调节音量时的监听器
	 */
	private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// A request goes out only when fromUser is false, that is, for progress changes not
			// flagged as user initiated.
			if (!fromUser) {
				mMusicController.requestSetVolume(progress);
			}
		}
	};

	/**
	 * The favorite toggle writes to or removes from the favorites table for this device and host.
	 * The play toggle sends play or pause.
	 */
	private CheckableImageView.OnCheckedChangeListener mOnCheckedChangeListener = new CheckableImageView.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CheckableImageView pView, boolean isChecked) {
			switch (pView.getId()) {
			case R.id.civ_func_favorite:
				if (isChecked) {
					mFavDeviceDao.saveFavoriteDevice(mDeviceInfo, mHostId);
				} else {
					mFavDeviceDao.deleteFavriteDevice(mDeviceInfo.getId(),
							mHostId);
				}
				break;

			case R.id.civ_music_play:
				boolean tResult;
				if (isChecked) {
					tResult = mMusicController.requestPlay();
				} else {
					tResult = mMusicController.requestPause();
				}
				// When the send fails, the toggle is set back to its previous state.
				if (!tResult) {
					mCivPlay.setChecked(!isChecked, false);
				}

				// Read after the possible revert, so the animation follows the state the toggle
				// actually shows.
				boolean isPlay = pView.isChecked();

				playAnimation(isPlay);
				break;

			}

		}
	};


	@Subscribe
	public void onPlayStateResponse(final MusicPlayerStateInfo aResponseInfo) {
		// Views are only touched inside runOnUiThread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Reports for any other device id are ignored.
				if (mDeviceInfo.getId().equals(aResponseInfo.getDeviceId())) {
					MusicInfo tInfo = mMusicMap.get(aResponseInfo
							.getMusicIndex());
					if (tInfo != null && tInfo.getMusicName() != null) {
						mTvMusicName.setText(tInfo.getMusicName());
					} else {
						// When the name is not cached, it asks the device for that index. The
						// answer arrives in onMusicInfoResponse.
						mMusicController.requestMusciInfo(aResponseInfo
								.getMusicIndex());
					}

					mMusicPlayerStateInfo = aResponseInfo;
					updatePlayerStateInfo();
				}
			}
		});
	}

	@Subscribe
	public void onMusicInfoResponse(final MusicInfo aMusicInfo) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mListMusicFlag) {
					return;
				}
				if (aMusicInfo.getMusicName() == null) {
					MusicInfo tInfo = mMusicMap.get(aMusicInfo
							.getMusicIndex());
				} else {

					mTvMusicName.setText(aMusicInfo.getMusicName());

				}

				// The entry is stored even when its name is null.
				mMusicMap.put(aMusicInfo.getMusicIndex(), aMusicInfo);
			}
		});
	}


	@Subscribe
	public void getMusicInfoList(MusicDetailInfo aMusicInfo) {
		if(aMusicInfo != null){
			mListMusicFlag = true;
			MusicInfo tInfo = new MusicInfo();
			tInfo.setMusicIndex(aMusicInfo.getMusicIndex());
			tInfo.setMusicName(aMusicInfo.getMusicName());
			mMusicMap.put(aMusicInfo.getMusicIndex(),tInfo);

		}
	}


	@Override
	public void onMusicSelected(MusicInfo aInfo) {
		mTvMusicName.setText(aInfo.getMusicName());
		mMusicController.requestPlayMusic(aInfo.getMusicIndex());
	}

}

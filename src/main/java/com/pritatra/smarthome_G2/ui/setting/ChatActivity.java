/*
 * A chat screen: typed text is appended to an in-memory list given to `ChatAdapter`, and an
 * empty-state view is shown while the adapter has no items. The photo button opens a dialog
 * choosing gallery or camera through `PhotoSelectHandler`. That handler receives its results
 * through the forwarded `onActivityResult`. A selected image is decoded into `mBmp`, replacing the
 * previous bitmap. Nothing is stored beyond the activity.
 */
package com.pritatra.smarthome_G2.ui.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galderel.imagelibs.PhotoSelectHandler;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.global.AppConfig;
import com.pritatra.smarthome_G2.global.Constants;
import com.pritatra.smarthome_G2.ui.BaseActivity;
import com.pritatra.smarthome_G2.ui.setting.adapter.ChatAdapter;
import com.pritatra.smarthome_G2.utils.StorageUtils;
import com.pritatra.smarthome_G2.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mImgPhoto;
	private EditText mEtContent;
	private TextView mTvSend;
	private View mLayoutEmpty;

	private RecyclerView mRecyclerView;
	private List<String> mDataList;
	private ChatAdapter mAdapter;
	private PhotoSelectHandler mPhotoHandler;
	/**
	 * The last selected image; the previous one is recycled before it is replaced.
	 */
	private Bitmap mBmp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		findViews();
		initViews();
	}
	
	private void findViews() {
		mImgPhoto = (ImageView) findViewById(R.id.img_Photo);
		mEtContent = (EditText) findViewById(R.id.et_Content);
		mTvSend = (TextView) findViewById(R.id.tv_Send);
		mLayoutEmpty = findViewById(R.id.LinearLayout_Chat_Empty);
		mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerView_Floor_List);
	}
	
	private void initViews() {
		Toolbar toolbar = (Toolbar)findViewById(R.id.Toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mImgPhoto.setOnClickListener(this);
		mTvSend.setOnClickListener(this);
		
		File cropPhotoCacheDir = StorageUtils.getOwnCacheDirectory(this, AppConfig.IMAGE_CACHE_PATH);
		mPhotoHandler = new PhotoSelectHandler(this, cropPhotoCacheDir);
		// Crop size is 78 density-independent units in pixels. For example, density 2.0 gives 156
		// by 156.
		mPhotoHandler.setCropWidthAndHeight((int) (78 * Constants.SCREEN_DENSITY),
				(int) (78 * Constants.SCREEN_DENSITY));
		mPhotoHandler.setOnImageSelectedListener(new PhotoSelectHandler.OnImageSelectedListener() {
			@Override
			public void onImageSelected(Intent data, File imgFile) {
				// Frees the old bitmap's pixel memory before decoding the new file, skipping one
				// that is already recycled.
				if (null != mBmp && !mBmp.isRecycled()) {
					mBmp.recycle();

				}
				mBmp = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), null);
			}
			@Override
			public void onFail() {
				toastMsg(R.string.process_fail);
			}
		});
		
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mAdapter = new ChatAdapter(this);
		mRecyclerView.setAdapter(mAdapter);
		
		// Starts empty, so `displayInfo` shows the empty view until the first message is sent.
		mDataList = new ArrayList<String>();
		displayInfo();
	}

	private void displayInfo(){
		// Reads the adapter's count rather than `mDataList`, so it reflects whatever the adapter
		// currently holds.
		if (mAdapter.getItemCount()>0){
			mLayoutEmpty.setVisibility(View.GONE);
		}else {
			mLayoutEmpty.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_Photo) {
			showSelectDialog();
		} else if (v.getId() == R.id.tv_Send) {
			sendContent();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding lets the photo handler receive the gallery and camera results it started.
		mPhotoHandler.onActivityResult(requestCode, resultCode, data);
	}


	private void showSelectDialog() {
		SelectPhotoDialog dialog = new SelectPhotoDialog(this);
		dialog.setOnSelectDialogClickListener(new SelectPhotoDialog.OnSelectDialogClickListener() {
			@Override
			public void onSelectFromAlbum() {
				mPhotoHandler.pickPhotoFromGallery();
			}
			@Override
			public void onTakePhoto() {
				mPhotoHandler.takePhoto();
			}
		});
		dialog.show();
	}
	
	private void sendContent(){
		String content = mEtContent.getText().toString();
		// Empty input is ignored and the field is left untouched.
		if (StringUtils.isEmpty(content))
			return;
		mEtContent.setText("");
		mDataList.add(content);
		// Passes the same growing list each time, so the adapter always receives every message
		// sent so far.
		mAdapter.setData(mDataList);
		displayInfo();
	}
}

/*
 * Shows a dialog listing music entries and hands the tapped entry to a selection listener.
 * newInstance copies the given collection into an ArrayList stored in the arguments bundle,
 * onCreate reads it back, and onViewCreated binds it to a one-line ArrayAdapter. A tap passes the
 * row's MusicInfo to the listener and then dismisses the dialog. The listener comes from
 * setOnMusicSelectListener or, when the host activity implements the interface, from onAttach.
 */
package com.pritatra.smarthome_G2.ui.function.elec.musicplayer;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.entities.transparent.MusicInfo;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 音乐列表
 * 
 */
public class MusicListFragment extends DialogFragment{

	private static final String ARG_KEY_MUSIC_ARRAY = "music_array";

	/**
	 * Filled by setOnMusicSelectListener or in onAttach, so a host activity that implements the
	 * interface replaces a listener set before the fragment was attached.
	 */
	private OnMusicSelectListener mOnMusicSelectListener;

	public interface OnMusicSelectListener {
		void onMusicSelected(MusicInfo aInfo);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every id, including the toolbar navigation button, falls through to dismiss, so this
			// listener only ever closes the dialog.
			switch (v.getId()) {
			case R.id.Toolbar:
			default:
				dismiss();
				break;
			}
		}
	};

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The item is read back from the adapter, so it is the MusicInfo at the tapped row of
			// mMusicArrayList.
			MusicInfo tInfo = (MusicInfo) parent.getAdapter().getItem(position);
			mOnMusicSelectListener.onMusicSelected(tInfo);
			dismiss();
		}
	};

	private ListView tLvMusicList;
	private ArrayList<MusicInfo> mMusicArrayList;

	public void setOnMusicSelectListener(OnMusicSelectListener aListener) {
		mOnMusicSelectListener = aListener;
	}

	public static MusicListFragment newInstance(Collection<MusicInfo> aInfos) {
		MusicListFragment tFragment = new MusicListFragment();
		// Collection转为ArrayList
		ArrayList<MusicInfo> tInfos = new ArrayList<MusicInfo>();
		for (MusicInfo info : aInfos) {
			tInfos.add(info);
		}
		Bundle tArgs = new Bundle();
		tArgs.putParcelableArrayList(ARG_KEY_MUSIC_ARRAY, tInfos);
		tFragment.setArguments(tArgs);
		return tFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// 确认宿主Activity是否实现监听器
		if (activity instanceof OnMusicSelectListener) {
			mOnMusicSelectListener = (OnMusicSelectListener) activity;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list is read from the arguments rather than a field, so it is available again when
		// the fragment is recreated.
		mMusicArrayList = getArguments().getParcelableArrayList(ARG_KEY_MUSIC_ARRAY);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_music_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Toolbar toolbar = (Toolbar) view.findViewById(R.id.Toolbar);
		toolbar.setNavigationOnClickListener(mOnClickListener);
		tLvMusicList = (ListView) view.findViewById(R.id.lv_music_list);
		tLvMusicList.setOnItemClickListener(mOnItemClickListener);

		// simple_list_item_1 shows one line per entry, using each MusicInfo's toString text.
		ArrayAdapter<MusicInfo> tAdapter = new ArrayAdapter<MusicInfo>(getActivity(), android.R.layout.simple_list_item_1,
				mMusicArrayList);
		tLvMusicList.setAdapter(tAdapter);
	}

}

package com.pritatra.smarthome_G2.ui.monitor.ring;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.global.AppConfig;
import com.pritatra.smarthome_G2.ui.BaseActivity;
import com.pritatra.smarthome_G2.utils.DateUtils;
import com.pritatra.smarthome_G2.utils.FileUtil;
import com.pritatra.smarthome_G2.utils.StorageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RingLocalImageActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * True while the list is in selection mode. The adapter reads it on bind and on click, so
     * every change must be followed by a refresh, which changeEditState performs.
     */
    private boolean mIsEdit = false;
    private TextView mTvEdit;
    private RecyclerView mRecyvlerView;
    private View mLayoutEdit;

    private ImageAdapter mImageAdapter;

    /** 0门铃图片通话图片，1摄像头的抓拍图片 */
    public static final String EXTRA_KEY_TYPE = "type";
    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ring_local_image);

        mType = getIntent().getIntExtra(EXTRA_KEY_TYPE, 0);
        // A recreated activity takes the type from saved state, overriding the intent; the intent
        // default of 0 applies only when the extra is absent on first launch.
        if (savedInstanceState != null)
        {
            mType = savedInstanceState.getInt(EXTRA_KEY_TYPE);
        }

        initTitle();

        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        outState.putInt(EXTRA_KEY_TYPE, mType);
    }

    private void initTitle()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        mTvEdit = (TextView) findViewById(R.id.TextView_Ring_Edit);
        mTvEdit.setOnClickListener(this);
    }

    private void initViews()
    {
        mLayoutEdit = findViewById(R.id.LinearLayout_Ring_Edit);
        mLayoutEdit.setVisibility(View.GONE);

        mRecyvlerView = (RecyclerView) findViewById(R.id.RecyclerView_Ring);
        mRecyvlerView.setLayoutManager(new LinearLayoutManager(this));

        findViewById(R.id.TextView_Ring_SelectAll).setOnClickListener(this);
        findViewById(R.id.TextView_Ring_Delete).setOnClickListener(this);

        // Only 0 selects the ring path; 1 or any other value falls through to the camera snapshot
        // path.
        String cachePath = mType == 0 ? AppConfig.RING_IMGAGE_CACHE_PATH : AppConfig.CAMERA_IMAGE_CACHE_PATH;
        File file = StorageUtils.getOwnCacheDirectory(this, cachePath);
        // Creates the directory when missing so listFiles has a directory to read. If creation
        // fails, listFiles returns null and the adapter reports zero rows.
        if (!file.exists())
        {
            file.mkdir();
        }

        // The array is read once; files added to the directory later appear only after the
        // activity builds its views again.
        File[] files = file.listFiles();
        mImageAdapter = new ImageAdapter(files);
        mRecyvlerView.setAdapter(mImageAdapter);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.TextView_Ring_Edit)
        {
            mIsEdit = !mIsEdit;
            changeEditState();
        }
        else if (v.getId() == R.id.TextView_Ring_Delete)
        {
            // Edit mode is turned off before deletion, so the refreshed list hides the selection
            // icons.
            mIsEdit = false;
            changeEditState();
            mImageAdapter.deleteSelectedFile();
        }
        else if (v.getId() == R.id.TextView_Ring_SelectAll)
        {
            // Marks every current position as selected without changing mIsEdit.
            mImageAdapter.selectAll();
        }
    }

    private void changeEditState()
    {
        mTvEdit.setText(getString(mIsEdit ? R.string.complete : R.string.edit));
        mLayoutEdit.setVisibility(mIsEdit ? View.VISIBLE : View.GONE);
        mImageAdapter.notifyDataSetChanged();
    }

    /**
     * Adapts the File array read at start-up. Selection lives in mStateMap keyed by adapter
     * position, where a missing key means unselected.
     */
    class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder>
    {
        private File[] mFileArr;
        private Map<Integer, Boolean> mStateMap = new HashMap<Integer, Boolean>();

        public ImageAdapter(File[] files)
        {
            mFileArr = files;
        }

        /**
         * Puts true for positions 0 to length-1; with a null array the map is left as it is and no
         * refresh happens.
         */
        public void selectAll()
        {
            if (mFileArr != null)
            {
                for (int i = 0; i < mFileArr.length; i++)
                {
                    mStateMap.put(i, true);
                }

                notifyDataSetChanged();
            }
        }

        /**
         * Walks the array in order, deleting each selected file and keeping the rest. For files
         * [a, b, c] with only position 1 selected, b is deleted and the array becomes [a, c]. The
         * result of File.delete is not checked, so a selected file leaves the list either way. The
         * map is cleared afterwards because positions shift once rows are removed.
         */
        public void deleteSelectedFile()
        {
            if (mFileArr != null)
            {
                List<File> list = new ArrayList<File>();
                for (int i = 0; i < mFileArr.length; i++)
                {
                    Boolean selected = mStateMap.get(i);
                    if (selected != null && selected)
                    {
                        mFileArr[i].delete();
                    }
                    else
                    {
                        list.add(mFileArr[i]);
                    }
                }

                // When every file was selected this gives an empty array, and getItemCount returns
                // 0.
                mFileArr = new File[list.size()];
                list.toArray(mFileArr);
                mStateMap.clear();
                notifyDataSetChanged();
            }
        }

        @Override
        public int getItemCount()
        {
            return mFileArr == null ? 0 : mFileArr.length;
        }

        @Override
        public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(RingLocalImageActivity.this).inflate(R.layout.list_item_ring_image, null);
            ImageHolder imageHolder = new ImageHolder(view);
            // One listener per holder reads the position from the view tag set in
            // onBindViewHolder, so it follows whatever file the holder is currently bound to.
            imageHolder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Integer position = (Integer) v.getTag(R.string.app_name);
                    if (!mIsEdit)
                    {
                        Intent intent = new Intent();
                        intent.setClass(RingLocalImageActivity.this, ViewImageActivity.class);
                        intent.putExtra("url", "file://" + mFileArr[position].getAbsolutePath());
                        startActivity(intent);
                    }
                    else
                    {
                        Boolean selected = mStateMap.get(position);
                        // A missing or false entry becomes true, and true becomes false; the
                        // refresh then redraws the icon.
                        selected = selected != null && selected ? false : true;

                        mStateMap.put(position, selected);
                        notifyDataSetChanged();
                    }
                }
            });

            return imageHolder;
        }

        @Override
        public void onBindViewHolder(ImageHolder holder, int position)
        {
            // Outside edit mode the icon is INVISIBLE rather than GONE, so it keeps its space and
            // the row does not shift when edit mode toggles.
            holder.imgSelect.setVisibility(mIsEdit ? View.VISIBLE : View.INVISIBLE);
            File file = mFileArr[position];
            holder.tvName.setText(file.getName());
            long lastModified = file.lastModified();
            long length = file.length();
            holder.tvDate.setText(DateUtils.parseDate(lastModified));
            holder.tvSize.setText(FileUtil.formatFileSize(length));
            // The R.string.app_name id serves as the tag key here and in the click listener.
            holder.itemView.setTag(R.string.app_name, position);

            // This fixed drawable is shown until ImageLoader replaces it with the file's own
            // image.
            holder.imgIcon.setImageResource(R.drawable.local_video);

            Boolean selected = mStateMap.get(position);
            if (selected != null && selected)
            {
                holder.imgSelect.setImageResource(R.drawable.icon_select_green);
            }
            else
            {
                holder.imgSelect.setImageResource(R.drawable.icon_select_gray);
            }

            ImageLoader.getInstance().displayImage("file://" + file.getAbsolutePath(), holder.imgIcon);
        }

        class ImageHolder extends RecyclerView.ViewHolder
        {
            ImageView imgIcon;
            TextView tvName;
            TextView tvDate;
            TextView tvSize;
            ImageView imgSelect;

            public ImageHolder(View itemView)
            {
                super(itemView);
                imgIcon = (ImageView) itemView.findViewById(R.id.ImageView_Ring_Icon);
                tvName = (TextView) itemView.findViewById(R.id.TextView_Ring_Name);
                tvDate = (TextView) itemView.findViewById(R.id.TextView_Ring_Date);
                tvSize = (TextView) itemView.findViewById(R.id.TextView_Ring_Size);
                imgSelect = (ImageView) itemView.findViewById(R.id.ImageView_Ring_Select);
            }
        }
    }
}

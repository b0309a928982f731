package com.pritatra.smarthome_G2.ui.monitor.ring;

import android.content.Intent;
import android.net.Uri;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RingLocalVideoActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * True while rows can be selected. The adapter reads it on every bind and tap, so each change
     * needs a refresh, which changeEditState provides.
     */
    private boolean mIsEdit = false;
    private TextView mTvEdit;
    private RecyclerView mRecyvlerView;
    private View mLayoutEdit;

    private ImageAdapter mImageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ring_local_video);

        initTitle();

        initViews();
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

        // Creates the directory when missing so listFiles has something to read. If that fails,
        // listFiles returns null and the list shows zero rows.
        File file = StorageUtils.getOwnCacheDirectory(this, AppConfig.RING_VIDEO_CACHE_PATH);
        if (!file.exists())
        {
            file.mkdir();
        }

        // The array is read once; videos saved later appear only after the activity builds its
        // views again.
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
            // Edit mode ends before deletion, so the refreshed list no longer shows selection
            // icons.
            mIsEdit = false;
            changeEditState();
            mImageAdapter.deleteSelectedFile();
        }
        else if (v.getId() == R.id.TextView_Ring_SelectAll)
        {
            // Marks every current row as selected; edit mode is left as it is.
            mImageAdapter.selectAll();
        }
    }

    private void changeEditState()
    {
        // Uses the resource-id overload of setText, switching the label between the complete and
        // edit strings.
        mTvEdit.setText(mIsEdit ? R.string.complete : R.string.edit);
        mLayoutEdit.setVisibility(mIsEdit ? View.VISIBLE : View.GONE);
        mImageAdapter.notifyDataSetChanged();
    }

    /**
     * Wraps the File array read at start-up. mStateMap maps adapter position to selection, and a
     * missing key counts as unselected.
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
         * Puts true for every position from 0 to length-1; a null array means no map change and no
         * refresh.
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
         * Keeps unselected files in their order and deletes the selected ones. For [a, b, c] with
         * positions 0 and 2 selected, a and c are deleted and the array becomes [b]. The return
         * value of File.delete is not checked, so a selected file leaves the list either way. The
         * map is then cleared because surviving rows take new positions.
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

                // When nothing remains the array becomes null rather than empty. getItemCount
                // still returns 0, and later selectAll or delete calls do nothing.
                if (list.size() > 0)
                {
                    mFileArr = new File[list.size()];
                    list.toArray(mFileArr);
                }
                else
                {
                    mFileArr = null;
                }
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
            View view = LayoutInflater.from(RingLocalVideoActivity.this).inflate(R.layout.list_item_ring_image, null);
            ImageHolder imageHolder = new ImageHolder(view);
            imageHolder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The position comes from the tag set in onBindViewHolder, so the listener
                    // created once per holder follows the row it is bound to.
                    Integer position = (Integer) v.getTag(R.string.app_name);
                    if (!mIsEdit)
                    {
                        Uri uri = Uri.parse(mFileArr[position].getAbsolutePath());
                        Intent intent = new Intent(Intent.ACTION_VIEW); // android.intent.action.VIEW
                        intent.setDataAndType(uri, "video/*");
                        startActivity(intent);
                    }
                    else
                    {
                        Boolean selected = mStateMap.get(position);
                        // A missing or false entry becomes true and true becomes false, then the
                        // list is redrawn.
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
            // INVISIBLE keeps the icon's space, so rows keep the same layout in both modes.
            holder.imgSelect.setVisibility(mIsEdit ? View.VISIBLE : View.INVISIBLE);
            File file = mFileArr[position];
            holder.tvName.setText(file.getName());
            long lastModified = file.lastModified();
            long length = file.length();
            holder.tvDate.setText(DateUtils.parseDate(lastModified));
            holder.tvSize.setText(FileUtil.formatFileSize(length));
            // R.string.app_name is only the tag key, and the click listener reads it with the same
            // key.
            holder.itemView.setTag(R.string.app_name, position);

            // Every row shows the same local_video drawable; no thumbnail is loaded from the file.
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
        }

        /**
         * Holds the row views looked up once, so binding only sets text and images.
         */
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

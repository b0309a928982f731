/*
 * Lists six background skins in a three-column grid and lets the user pick one. The three arrays
 * are index-aligned: position i holds the display name, the drawable id and the drawable name
 * saved to preferences. A tap stores the name, redraws the grid so the in-use mark moves, updates
 * this screen's background and posts a ChangeSkinEvent for other listeners. The saved name is
 * turned back into a drawable id by getSkinResId, which falls back to the default background.
 */
package com.pritatra.smarthome_G2.ui.menu;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.sp.CommSpMgr;
import com.pritatra.smarthome_G2.global.DataManager;
import com.pritatra.smarthome_G2.global.event.ChangeSkinEvent;
import com.pritatra.smarthome_G2.ui.BaseActivity;
import com.pritatra.smarthome_G2.utils.CommUtils;
import com.pritatra.smarthome_G2.utils.StringUtils;

public class ChangeSkinActivity extends BaseActivity {

    /**
     * Filled in onCreate because the names come from string resources that need the activity.
     */
    private String[] mSkinNameArr = null;

    private int[] mSkinResArr = {R.drawable.default_bg, R.drawable.still_life_bg, R.drawable.wheat_bg,
            R.drawable.sand_bg, R.drawable.blurry_bg, R.drawable.blue_sky_bg};

    /**
     * Saved names must match the drawable resource names, since getSkinResId looks them up by
     * name.
     */
    private String[] mSkinResName = {"default_bg", "still_life_bg", "wheat_bg", "sand_bg", "blurry_bg", "blue_sky_bg"};

    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_theme);

        mSkinNameArr = new String[] {getString(R.string.skin_default), getString(R.string.skin_still_life),
                    getString(R.string.skin_wheat), getString(R.string.skin_sand), getString(R.string.skin_blurry), getString(R.string.skin_night_sky)};

        Toolbar bar = (Toolbar) findViewById(R.id.Toolbar);
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerView_Skin);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        SkinAdapter adapter = new SkinAdapter(this);
        mRecyclerView.setAdapter(adapter);

        setBackground();
    }

    private void setBackground()
    {
        View view = findViewById(R.id.RelativeLayout_Main_Content);
        view.setBackgroundResource(getSkinBigResId());
    }

    /**
     * An empty saved name or one that resolves to no drawable (id 0) both give default_bg, so the
     * default item is marked in either case.
     */
    private int getSkinResId()
    {
        String skinBg = CommSpMgr.getSkinBg(this);
        if(StringUtils.isEmpty(skinBg))
        {
            return R.drawable.default_bg;
        }

        int resId = CommUtils.getDrawableResIdByName(this, skinBg);
        return resId != 0 ? resId : R.drawable.default_bg;
    }

    class SkinAdapter extends RecyclerView.Adapter<SkinAdapter.SkinViewHolder>
    {
        private Context mContext;

        public SkinAdapter(Context context)
        {
            mContext = context;
        }

        @Override
        public SkinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_skin, null);
            SkinViewHolder holder = new SkinViewHolder(view);

            // The click handler is made once per holder and reads the position from the tag, so a
            // recycled holder acts on the item it currently shows.
            holder.imgSkin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag(R.string.app_name);
                    // Saving before notifyDataSetChanged lets the rebind read the new choice when
                    // it places the in-use mark.
                    CommSpMgr.saveSkigBg(mContext, mSkinResName[pos]);
                    SkinAdapter.this.notifyDataSetChanged();
                    setBackground();
                    // Other screens learn of the change only through this event; this screen
                    // updates its own background directly.
                    DataManager.getInstance().getBus().post(new ChangeSkinEvent());
                }
            });

            return holder;
        }

        @Override
        public void onBindViewHolder(SkinViewHolder holder, int position) {
            holder.tvName.setText(mSkinNameArr[position]);
            holder.imgSkin.setImageResource(mSkinResArr[position]);
            // Reads the saved skin on every bind, so the mark always follows the stored
            // preference.
            int resId = getSkinResId();
            holder.imgUsing.setVisibility(resId == mSkinResArr[position] ? View.VISIBLE : View.INVISIBLE);

            // R.string.app_name is used only as a tag key here; the value is the adapter position
            // read by the click handler.
            holder.imgSkin.setTag(R.string.app_name, position);
        }

        @Override
        public int getItemCount() {
            // Fixed at six, the length of each of the three skin arrays; changing the skin list
            // means changing all of them together.
            return 6;
        }

        class SkinViewHolder extends RecyclerView.ViewHolder {

            ImageView imgSkin;
            ImageView imgUsing;
            TextView tvName;

            public SkinViewHolder(View itemView) {
                super(itemView);
                imgSkin = (ImageView) itemView.findViewById(R.id.ImageView_Skin_Thumb);
                imgUsing = (ImageView) itemView.findViewById(R.id.ImageView_Skin_Use);
                tvName = (TextView) itemView.findViewById(R.id.TextView_Skin_Name);
            }
        }
    }
}

/*
 * A settings screen for three reminder options stored in CommSpMgr: instant messages, offline
 * messages and vibration. Each option's row shows a select or unselect icon based on its stored
 * value. Tapping a row reads the stored value, writes its negation and redraws only that icon.
 */
package com.pritatra.smarthome_G2.ui.setting;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.sp.CommSpMgr;
import com.pritatra.smarthome_G2.ui.BaseActivity;

public class RemindActivity extends BaseActivity implements View.OnClickListener {
    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    private static final String TAG = "RemindActivity";

    private TextView mTvRing;
    /**
     * Fixed order: 0 is instant, 1 is offline, 2 is vibrate. findViews must fill the array before
     * initViews reads it, or the setImageResource calls hit null.
     */
    private ImageView[] mImgSelect = new ImageView[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_remind);;

        findViews();
        initViews();
    }

    private void findViews() {
        mTvRing = (TextView) findViewById(R.id.tv_Ring);
        mImgSelect[0] = (ImageView) findViewById(R.id.ImageView_Remind_Real);
        mImgSelect[1] = (ImageView) findViewById(R.id.ImageView_Remind_Offline);
        mImgSelect[2] = (ImageView) findViewById(R.id.ImageView_Remind_Vibrate);
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);;
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.RelativeLayout_Remind_Real).setOnClickListener(this);
        findViewById(R.id.RelativeLayout_Remind_Offline).setOnClickListener(this);
        findViewById(R.id.RelativeLayout_Remind_Ring).setOnClickListener(this);
        findViewById(R.id.RelativeLayout_Remind_Vibrate).setOnClickListener(this);

        // The icons are drawn from the stored values, so the screen matches the saved state every
        // time it opens.
        boolean receiveInstantMsg = CommSpMgr.isReceiveInstantMsg(this);
        boolean receiveOfflineMsg = CommSpMgr.isReceiveOfflineMsg(this);
        boolean vibrate = CommSpMgr.isVibrate(this);

        mImgSelect[0].setImageResource(receiveInstantMsg ? R.drawable.select_icon : R.drawable.unselect_icon);
        mImgSelect[1].setImageResource(receiveOfflineMsg ? R.drawable.select_icon : R.drawable.unselect_icon);
        mImgSelect[2].setImageResource(vibrate ? R.drawable.select_icon : R.drawable.unselect_icon);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.RelativeLayout_Remind_Real) {
            // The toggle reads the stored value, not the icon. For example, a stored true writes
            // false and shows unselect_icon.
            boolean select = CommSpMgr.isReceiveInstantMsg(this);
            CommSpMgr.setReceiveInstantMsg(this, !select);
            mImgSelect[0].setImageResource(!select ? R.drawable.select_icon : R.drawable.unselect_icon);
        } else if (v.getId() == R.id.RelativeLayout_Remind_Offline) {
            // Same read-negate-write pattern as the instant option, applied to the offline flag
            // and icon 1.
            boolean select = CommSpMgr.isReceiveOfflineMsg(this);
            CommSpMgr.setReceiveOfflineMsg(this, !select);
            mImgSelect[1].setImageResource(!select ? R.drawable.select_icon : R.drawable.unselect_icon);
        } else if (v.getId() == R.id.RelativeLayout_Remind_Vibrate) {
            // Same pattern for vibration and icon 2. Each tap is saved at once, so nothing needs
            // saving on exit.
            boolean select = CommSpMgr.isVibrate(this);
            CommSpMgr.setVibrate(this, !select);
            mImgSelect[2].setImageResource(!select ? R.drawable.select_icon : R.drawable.unselect_icon);
        } else if (v.getId() == R.id.RelativeLayout_Remind_Ring) {

        }
    }
}

/*
 * Pops up a list made of an all-areas row followed by each floor's name. A tap closes the popup
 * and posts a SelectFloorEvent on the DataManager bus that carries the chosen floor, or null for
 * all areas.
 */
package com.pritatra.smarthome_G2.ui.scene;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galderel.encryption.HexUtil;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.entities.FloorInfo;
import com.pritatra.smarthome_G2.global.DataManager;
import com.pritatra.smarthome_G2.global.event.SelectFloorEvent;

import java.util.List;

public class FilterFloorPopWindow extends PopupWindow {
    private List<FloorInfo> mFloorList;
    private String[] mFloorNameArr;

    public FilterFloorPopWindow(Context context, List<FloorInfo> floorList) {
        super(context);

        View v = LayoutInflater.from(context).inflate(R.layout.pop_window_scene_filter, null);
        setContentView(v);

        mFloorList = floorList;

        ListView listView = (ListView) v.findViewById(R.id.ListView_Scene_Filter);

        // One slot more than the floors, for the all-areas row; a null list gives one slot and the
        // loop below never runs. Example: 3 floors give 4 names, with floor i at index i + 1.
        mFloorNameArr = new String[(mFloorList == null ? 0 : mFloorList.size()) + 1];
        mFloorNameArr[0] = context.getString(R.string.all_area);
        for (int i = 0; i < mFloorNameArr.length - 1; i++) {
            mFloorNameArr[i + 1] = HexUtil.fromHex(mFloorList.get(i).getName());
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, android.R.id.text1, mFloorNameArr);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();

                SelectFloorEvent event = new SelectFloorEvent();
                if (position == 0) {
                    event.data = null;
                } else {
                    // Subtracting one undoes the shift made by the first row.
                    event.data = mFloorList.get(position - 1);
                }
                DataManager.getInstance().getBus().post(event);
            }
        });

        // A background set together with focusable and outside touch lets a tap outside the window
        // close the popup.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
    }
}

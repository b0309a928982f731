/*
 * Fragment for the "More" tab; its inflated layout has a single wired entry, and tapping it opens
 * ChatActivity.
 */
package com.pritatra.smarthome_G2.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.ui.BaseFragment;
import com.pritatra.smarthome_G2.ui.setting.ChatActivity;

/**
 * "More" tab of the control screen: the chat screen, which nothing else opens.
 */
public class MoreMainFragment extends BaseFragment {

    /**
     * Public no-argument constructor, which Android needs to re-create the fragment after a
     * restore.
     */
    public MoreMainFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        view.findViewById(R.id.TextView_More_Chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() is used as the context; the click can only happen while the view,
                // and so the fragment's activity, exist.
                startActivity(new Intent(getActivity(), ChatActivity.class));
            }
        });
        return view;
    }
}

package com.pritatra.smarthome_G2.ui.more;

import com.pritatra.smarthome_G2.ui.BaseFragment;

/**
 * "More" tab of the control screen; like the area tab it has no view of its own yet.
 */
public class MoreMainFragment extends BaseFragment {

    public MoreMainFragment() {
        super();
    }
}

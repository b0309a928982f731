/*
 * Adds no behaviour of its own; its only member is a no-argument constructor that delegates to
 * BaseFragment.
 */
package com.pritatra.smarthome_G2.ui.area;

import com.pritatra.smarthome_G2.ui.BaseFragment;

/**
 * 分区布控界面
 */

public class AreaMainFragment extends BaseFragment {

    public AreaMainFragment() {
        super();
    }
}
